/*
 * Logs the user into the app server in the background with a Twitter profile id and email, and
 * reports the outcome as a Boolean. Callers set the profile id and email before executing, because
 * doInBackground reads them into the request body. A 200 or 201 reply has its body parsed by
 * JSONParser.parseMainUserProfile. onPostExecute passes the outcome to the listener taken from the
 * first execute argument.
 */
package us.elrotro.conferenceapp2.module.login.twitter;

import java.net.HttpURLConnection;

import org.json.JSONException;
import org.json.JSONObject;

import us.elrotro.conferenceapp2.Constant;
import us.elrotro.conferenceapp2.asynctask.AsyncTaskBase;
import us.elrotro.conferenceapp2.asynctask.AsyncTaskListener;
import us.elrotro.conferenceapp2.managers.JSONParser;
import us.elrotro.conferenceapp2.model.ServerResponseModel;
import us.elrotro.conferenceapp2.network.ServerManager;

public class TwitterLoginAsyncTask extends AsyncTaskBase<AsyncTaskListener, String, Boolean > {
	
	public static final String TAG = TwitterLoginAsyncTask.class.getName();
    private AsyncTaskListener callback = null;

	private String profileId;	
	private String email;

    public TwitterLoginAsyncTask() {
        super(TAG);
    }

    public TwitterLoginAsyncTask(boolean registrable) {
        super(TAG, registrable);
    }

    public TwitterLoginAsyncTask(boolean registrable, boolean cancelExisting) {
        super(TAG, registrable, cancelExisting);
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    public String getProfileId() {
		return profileId;
	}

    public void setProfileId(String profileId) {
		this.profileId = profileId;
	}

    public void setEmail(String email) {
		this.email = email;
	}

	@Override
	protected Boolean  doInBackground(AsyncTaskListener... params) {
    	if (params != null) callback = (AsyncTaskListener)params[0];
        Boolean  result = false;
        if (!isCancelled()) {
        	String jsonUser = null;
    		try {
    			jsonUser = ServerManager.prepareJSONDataString(prepareJSONObject());
    		} catch (JSONException e) {
    			// Returns null rather than false when the body cannot be built, so the listener
    			// can receive true, false or null.
    			return null;
    		}
            if (!isCancelled()) {
            	ServerResponseModel response = ServerManager.
            			getInstance().postJSONToServer(Constant.CONFIGURATION_AUTHORISATION + "/login/twitter", jsonUser, true);
            	// Any other status, or no response at all, leaves result false.
            	if (response != null && (response.getStatusCode() == HttpURLConnection.HTTP_OK || response.getStatusCode() == HttpURLConnection.HTTP_CREATED)) {
            		try {
						JSONParser.parseMainUserProfile(response.getBody());
	            		// Set only after parsing succeeds; a parse failure keeps false.
	            		result = true;
	                    
					} catch (JSONException e) {
						e.printStackTrace();
					}
            	}
            }
        }
        return result;
    }
	
	private JSONObject prepareJSONObject() throws JSONException{
		
		JSONObject result = new JSONObject(); 
		
		// APP_ID is sent as a string, so 42 becomes "42".
		result.put("app_id", String.valueOf(Constant.APP_ID));
		// Android's JSONObject.put removes the key for a null value, so an unset profile id or
		// email is left out of the body.
		result.put("twitter_user_id", this.profileId);
		result.put("email", this.email);
		
		return result;
	}

    @Override
    protected void onProgressUpdate(String... text) {
        super.onProgressUpdate(text);
    }

    @Override
    protected void onPostExecute(Boolean result) {
        super.onPostExecute(result);
        if (callback != null) callback.onTaskFinished(result);
    }
}
