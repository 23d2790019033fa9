/*
 * Downloads the news for one component in the background, parses it, and keeps the returned ETag
 * for the next request. setComponentId must be called before execution, because the URL and the
 * preferences key are both built from componentId. doInBackground takes an optional listener and
 * fetches CONFIGURATION_NEWS/componentId with basic authentication, passing the value saved by the
 * previous download (empty on the first run). The body is parsed as a JSON array, and the new ETag
 * is stored under PREF_LAST_NEWS_DOWNLOAD_ plus the id. onPostExecute reports true or false to the
 * listener.
 */
package us.elrotro.conferenceapp2.module.news;

import android.content.SharedPreferences;

import org.json.JSONArray;
import org.json.JSONException;

import us.elrotro.conferenceapp2.Constant;
import us.elrotro.conferenceapp2.asynctask.AsyncTaskBase;
import us.elrotro.conferenceapp2.asynctask.AsyncTaskListener;
import us.elrotro.conferenceapp2.managers.JSONParser;
import us.elrotro.conferenceapp2.model.ServerResponseModel;
import us.elrotro.conferenceapp2.network.ServerManager;

public class UpdateNewsAsyncTask extends AsyncTaskBase<AsyncTaskListener, String, Boolean>{
	public static final String TAG = UpdateNewsAsyncTask.class.getName();
	private AsyncTaskListener callback = null;
	private String componentId;
	
	public UpdateNewsAsyncTask(){
		super(TAG);
	}

	public UpdateNewsAsyncTask(boolean isRegistrable) {
		super(TAG, isRegistrable);
	}
	public UpdateNewsAsyncTask(boolean isRegistrable, boolean canWait) {
	    super(TAG, isRegistrable, canWait);
    }

	@Override
	protected void onPreExecute(){
		super.onPreExecute();
	}

	@Override
    protected Boolean doInBackground(AsyncTaskListener... params) {
		// Only the first listener is kept. Any others are ignored, and no listener leaves callback
		// null.
		if(params!=null && params.length>0)
			callback = params[0]; 
		if (!isCancelled()){
			ServerResponseModel response = ServerManager.getInstance().loadPageWithBasicAuthentication(
					Constant.CONFIGURATION_NEWS+"/"+componentId, 
					ServerManager.getInstance().getDownloadsSharedPreferences().getString("PREF_LAST_NEWS_DOWNLOAD_"+componentId, ""));
			// Cancellation is checked again after the network call, so a task cancelled meanwhile
			// skips parsing and returns false.
			if (!isCancelled() && response != null) {
				try{
					JSONParser.parseNews(new JSONArray(response.getBody()));
					SharedPreferences.Editor edit = ServerManager.getInstance().getDownloadsSharedPreferences().edit();
					// The ETag is saved only after parsing succeeds. A malformed body therefore
					// leaves the previous value in place, and the next run sends it again.
					edit.putString("PREF_LAST_NEWS_DOWNLOAD_"+componentId, response.getEtag());
					edit.commit();
					return true;
				} catch (JSONException e){
					e.printStackTrace();
					return false;
				}
			}
		}
		// Also reached when the task is cancelled or the response is null.
		return false;
    }

	@Override
	protected void onProgressUpdate(String... progress){
		super.onProgressUpdate(progress);
	}
	
	public String getComponentId() {
		return componentId;
	}

	public void setComponentId(String componentId) {
		this.componentId = componentId;
	}

	@Override
    protected void onPostExecute(Boolean result){
	    super.onPostExecute(result);
	    // Without a listener the result is dropped after the base class handles it.
	    if(callback!=null)
	    	callback.onTaskFinished(result);
	}
}
