/*
 * Downloads the favourites for one component and parses them with
 * JSONParser.parseMainUserFavourites. When a user is logged in, the request is scoped to that
 * user. Each request passes the ETag saved under PREF_LAST_FAVOURITES_DOWNLOAD in the downloads
 * SharedPreferences, and a successful parse replaces it with the response's ETag. The Boolean
 * outcome reaches the listener, taken from the first execute argument, in onPostExecute.
 */
package us.elrotro.conferenceapp2.module.events;

import android.content.SharedPreferences;

import org.json.JSONException;

import us.elrotro.conferenceapp2.Constant;
import us.elrotro.conferenceapp2.asynctask.AsyncTaskBase;
import us.elrotro.conferenceapp2.asynctask.AsyncTaskListener;
import us.elrotro.conferenceapp2.managers.JSONParser;
import us.elrotro.conferenceapp2.model.MainUserModel;
import us.elrotro.conferenceapp2.model.ServerResponseModel;
import us.elrotro.conferenceapp2.network.ServerManager;

public class CheckUserFavouritesAsyncTask extends AsyncTaskBase<AsyncTaskListener, String, Boolean> {

	public static final String TAG = CheckUserFavouritesAsyncTask.class.getName();

	private AsyncTaskListener callback = null;
    private String componentId;

	public CheckUserFavouritesAsyncTask() {
		super(TAG);
	}

	public CheckUserFavouritesAsyncTask(boolean isRegistrable) {
		super(TAG, isRegistrable);
	}

	public CheckUserFavouritesAsyncTask(boolean isRegistrable, boolean canWait) {
		super(TAG, isRegistrable, canWait);
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
	}

	@Override
	protected Boolean doInBackground(AsyncTaskListener... params) {

		if (params != null) {
			callback = params[0];
		}

		if (!isCancelled()) {
			ServerResponseModel serverModel;
			ServerManager serverManager = ServerManager.getInstance();

            // Logged-in users get the URL with their user ID appended after the component ID;
            // otherwise only the component path is used. Both pass the last saved ETag, or an
            // empty string when none was stored.
            if (MainUserModel.getInstance().isLogged()) {
                serverModel = ServerManager.getInstance().loadPageWithBasicAuthentication(Constant.CONFIGURATION_FAVOURITES + "/" + componentId + "/" + MainUserModel.getInstance().getId(), serverManager.getDownloadsSharedPreferences().getString("PREF_LAST_FAVOURITES_DOWNLOAD", ""));
            } else {
                serverModel = ServerManager.getInstance().loadPageWithBasicAuthentication(Constant.CONFIGURATION_FAVOURITES + "/" + componentId, serverManager.getDownloadsSharedPreferences().getString("PREF_LAST_FAVOURITES_DOWNLOAD", ""));
            }

			// A null response or any status other than 200 or 201 returns false and leaves the
			// saved ETag unchanged.
			if (serverModel != null && (serverModel.getStatusCode() == 200 || serverModel.getStatusCode() == 201)) {
				try {
					JSONParser.parseMainUserFavourites(serverModel.getBody());

					// The ETag is stored only after parsing succeeds, so a body that fails to
					// parse is not recorded and the next run still sends the older ETag.
					SharedPreferences.Editor editor = serverManager.getDownloadsSharedPreferences().edit();
					editor.putString("PREF_LAST_FAVOURITES_DOWNLOAD", serverModel.getEtag());
					// commit writes synchronously, which is why it runs here inside
					// doInBackground.
					editor.commit();
				} catch (JSONException ex) {
					return false;
				}

				return true;
			}
		}

		return false;
	}

	@Override
	protected void onProgressUpdate(String... progress) {
		super.onProgressUpdate(progress);
	}

	@Override
	protected void onPostExecute(Boolean result) {
		super.onPostExecute(result);

		if (callback != null) {
			callback.onTaskFinished(result);
		}
	}

    public String getComponentId() {
        return componentId;
    }

    public void setComponentId(String componentId) {
        this.componentId = componentId;
    }
}
