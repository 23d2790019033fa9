/*
 * Fetches all products for one component in the background, hands the JSON array to
 * JSONParser.parseProducts and tells the listener given at execution whether fresh data was
 * stored. setComponentId must be called first, because the id builds both the request path and the
 * preferences key that holds the last ETag. A cancelled task, a null response or a response
 * reporting no modification returns false without parsing.
 */
package us.elrotro.conferenceapp2.module.products;

import android.content.SharedPreferences;

import org.json.JSONArray;
import org.json.JSONException;

import us.elrotro.conferenceapp2.Constant;
import us.elrotro.conferenceapp2.asynctask.AsyncTaskBase;
import us.elrotro.conferenceapp2.asynctask.AsyncTaskListener;
import us.elrotro.conferenceapp2.managers.JSONParser;
import us.elrotro.conferenceapp2.model.ServerResponseModel;
import us.elrotro.conferenceapp2.network.ServerManager;

public class GetProductsAsyncTask extends
		AsyncTaskBase<AsyncTaskListener, String, Boolean> {

	public static final String TAG = GetProductsAsyncTask.class.getName();

	private AsyncTaskListener callback = null;

	private String componentId;

	public GetProductsAsyncTask() {
		super(TAG);
	}

	public GetProductsAsyncTask(boolean isRegistrable) {
		super(TAG, isRegistrable);
	}

	public GetProductsAsyncTask(boolean isRegistrable,
			 boolean canWait) {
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

		if (isCancelled()) {
			return false;
		}

		boolean newContentExists;

		// With componentId "12" the path is CONFIGURATION_PRODUCTS + "/12" and the stored tag is
		// read from "PREF_LAST_PRODUCTS_DOWNLOAD_12", defaulting to an empty string.
		ServerResponseModel response = ServerManager
				.getInstance()
				.loadPageWithBasicAuthentication(
						Constant.CONFIGURATION_PRODUCTS + "/" + componentId,
						ServerManager
								.getInstance()
								.getDownloadsSharedPreferences()
								.getString(
										"PREF_LAST_PRODUCTS_DOWNLOAD_"
												+ componentId, ""));

		if ((isCancelled() || response == null || !response.isModified())) {
			return false;
		}

		try {
			JSONArray productsArray = new JSONArray(response.getBody());
			JSONParser.parseProducts(productsArray);

			// The response ETag is stored only after a successful parse, so a failed parse does
			// not mark the data as current.
			SharedPreferences.Editor pref = ServerManager.getInstance()
					.getDownloadsSharedPreferences().edit();
			pref.putString("PREF_LAST_PRODUCTS_DOWNLOAD_"
					+ componentId,
					response.getEtag());
			pref.commit();
			newContentExists = true;

		} catch (JSONException e) {
			e.printStackTrace();
			newContentExists = false;
		}

		return newContentExists;
	}

	@Override
	protected void onProgressUpdate(String... values) {
		super.onProgressUpdate(values);
	}

	public String getComponentId() {
		return componentId;
	}

	public void setComponentId(String componentId) {
		this.componentId = componentId;
	}

	@Override
	protected void onPostExecute(Boolean result) {
		// Runs on the UI thread, so the listener can touch views; it is skipped when no listener
		// was passed.
		super.onPostExecute(result);

		if (callback != null) {
			callback.onTaskFinished(result);
		}
	}

}
