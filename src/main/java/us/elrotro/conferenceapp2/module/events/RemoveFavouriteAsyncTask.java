/*
 * Background task that asks the server to delete one favourite. The caller sets the component id
 * and the favourite id, then executes the task with a listener. doInBackground builds the JSON,
 * posts it and passes a 200 body to JSONParser.parseRemoveFavourites. onPostExecute then reports
 * true or false to that listener. Both setters must run before execute, because doInBackground
 * reads those fields.
 */
package us.elrotro.conferenceapp2.module.events;

import org.json.JSONException;
import org.json.JSONObject;

import us.elrotro.conferenceapp2.Constant;
import us.elrotro.conferenceapp2.asynctask.AsyncTaskBase;
import us.elrotro.conferenceapp2.asynctask.AsyncTaskListener;
import us.elrotro.conferenceapp2.managers.JSONParser;
import us.elrotro.conferenceapp2.model.MainUserModel;
import us.elrotro.conferenceapp2.model.ServerResponseModel;
import us.elrotro.conferenceapp2.network.ServerManager;

public class RemoveFavouriteAsyncTask extends AsyncTaskBase<AsyncTaskListener, String, Boolean> {

	public static final String TAG = RemoveFavouriteAsyncTask.class.getName();

	/**
	 * Captured in doInBackground from the first execute argument and read in onPostExecute; when
	 * it is null, no one is notified.
	 */
	private AsyncTaskListener callback = null;

	private String componentId;
	private int id;

	public RemoveFavouriteAsyncTask() {
		super(TAG);
	}

	public RemoveFavouriteAsyncTask(boolean isRegistrable) {
		super(TAG, isRegistrable);
	}

	public void setComponentId(String componentId) {
		this.componentId = componentId;
	}

	/**
	 * @param id the server's id of the favourite (the request id of the add)
	 */
	public void setId(int id) {
		this.id = id;
	}

	@Override
	protected Boolean doInBackground(AsyncTaskListener... params) {

		if (params != null) {
			callback = params[0];
		}

		// Prepare the string to be sent to the server
		String json;
		try {
			// A failure while building the JSON ends the task with false before any network call
			// is made.
			json = ServerManager.prepareJSONDataString(prepareJSONObject());
		} catch (JSONException ex) {
			return false;
		}

		// If the task was cancelled before the request, the post is skipped and the task returns
		// false.
		if (!isCancelled()) {
			ServerResponseModel response = ServerManager.getInstance().postJSONToServer(Constant.CONFIGURATION_FAVOURITES + "/remove", json, true);
			// A null response or any status other than 200 counts as failure; the body is parsed
			// only on a 200.
			if (response != null && response.getStatusCode() == 200) {

				try {
					// A parse error turns a removal the server accepted into a false result.
					JSONParser.parseRemoveFavourites(response.getBody());
				} catch (JSONException ex) {
					return false;
				}

				return true;
			}
		}

		return false;
	}

	private JSONObject prepareJSONObject() throws JSONException {

		JSONObject removeFav = new JSONObject();

		removeFav.put("app_id", Constant.APP_ID);
		removeFav.put("component_id", componentId);
		removeFav.put("favorite_id", id);

		// user_id is added only for a logged-in user; otherwise the request carries just the app,
		// component and favourite ids.
		if (MainUserModel.getInstance().isLogged()) {
			removeFav.put("user_id", MainUserModel.getInstance().getId());
		}

		return removeFav;
	}

	@Override
	protected void onPostExecute(Boolean result) {
		super.onPostExecute(result);

		if (callback != null) {
			callback.onTaskFinished(result);
		}
	}
}
