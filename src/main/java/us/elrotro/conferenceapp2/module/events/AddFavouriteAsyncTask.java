/*
 * Sends one favourite entry to the favourites endpoint and reports whether it was accepted. The
 * caller sets the component ID, object ID and object type through the setters before running the
 * task, and passes the listener as the first execute argument. doInBackground builds the request
 * body with prepareJSONObject, posts it, and on acceptance hands the response body to
 * JSONParser.parseAddFavourites. onPostExecute then passes the Boolean outcome to the listener.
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

public class AddFavouriteAsyncTask extends AsyncTaskBase<AsyncTaskListener, String, Boolean> {

	public static final String TAG = AddFavouriteAsyncTask.class.getName();

	/**
	 * Set from the first execute argument in doInBackground and read in onPostExecute; it stays
	 * null when no argument array is given, so no one is notified.
	 */
	private AsyncTaskListener callback = null;

	private String componentId;
    private String objectId;
    private String objectType;

    public AddFavouriteAsyncTask() {
		super(TAG);
	}

	public AddFavouriteAsyncTask(boolean isRegistrable) {
		super(TAG, isRegistrable);
	}

	public AddFavouriteAsyncTask(boolean isRegistrable, boolean canWait) {
		super(TAG, isRegistrable, canWait);
	}

    public String getComponentId() {
        return componentId;
    }

    public void setComponentId(String componentId) {
        this.componentId = componentId;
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

		// Prepare the string to be sent to the server
		String json;
		try {
			json = ServerManager.prepareJSONDataString(prepareJSONObject());
		} catch (JSONException ex) {
			// A failure while building the JSON ends the task with false before any network call
			// is made.
			return false;
		}

		// A task cancelled before this point skips the post and falls through to the final false.
		if (!isCancelled()) {
			ServerManager serverManager = ServerManager.getInstance();

			ServerResponseModel response = serverManager.postJSONToServer(Constant.CONFIGURATION_FAVOURITES, json, true);
			// Only status 200 or 201 counts as success; a null response or any other code returns
			// false.
			if (response != null && (response.getStatusCode() == 200 || response.getStatusCode() == 201)) {

				try {
					// Parsing is part of success: a JSONException here turns a post the server
					// accepted into a false result.
					JSONParser.parseAddFavourites(response.getBody());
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

	/**
	 * Prepares the JSON object that will later be uploaded to server
	 * 
	 * @return Returns the JSON as a JSONObject
	 * 
	 * @throws JSONException
	 *             If the JSON object could not be correctly built
	 */
	private JSONObject prepareJSONObject() throws JSONException {

		// Root Object
		JSONObject addFav = new JSONObject();

		addFav.put("app_id", Constant.APP_ID);
        addFav.put("component_id", componentId);
        addFav.put("object_id", objectId);
        addFav.put("object_type", objectType);

        // user_id is sent only for a logged-in user, so a favourite added while logged out carries
        // no user field.
        if (MainUserModel.getInstance().isLogged()) {
            addFav.put("user_id", MainUserModel.getInstance().getId());
        }

		return addFav;
	}

	@Override
	protected void onPostExecute(Boolean result) {
		super.onPostExecute(result);

		if (callback != null) {
			callback.onTaskFinished(result);
		}
	}

    public String getObjectType() {
        return objectType;
    }

    public void setObjectType(String objectType) {
        this.objectType = objectType;
    }

    public String getObjectId() {
        return objectId;
    }

    public void setObjectId(String objectId) {
        this.objectId = objectId;
    }
}
