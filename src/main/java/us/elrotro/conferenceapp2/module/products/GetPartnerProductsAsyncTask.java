/*
 * Downloads the products of one partner within one component on a background thread, parses them
 * through JSONParser.parseProducts and reports to the listener passed at execution whether new
 * content was stored. The caller must call setComponentId and setPartnerId before starting the
 * task, since both ids go into the request path and the preferences key. The ETag saved under that
 * key by the last successful download is sent with the request. A cancelled task, a null response
 * or a response reporting no modification ends with false.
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
import us.elrotro.conferenceapp2.module.news.UpdateNewsAsyncTask;
import us.elrotro.conferenceapp2.network.ServerManager;

public class GetPartnerProductsAsyncTask extends AsyncTaskBase<AsyncTaskListener, String, Boolean> {

	public static final String TAG = UpdateNewsAsyncTask.class.getName();

	private AsyncTaskListener callback = null;

	private String componentId;
	private String partnerId;

	public GetPartnerProductsAsyncTask() {
		super(TAG);
	}

	public GetPartnerProductsAsyncTask(boolean isRegistrable) {
		super(TAG,
				isRegistrable);
	}

	public GetPartnerProductsAsyncTask(boolean isRegistrable,
			 boolean canWait) {
		super(TAG, isRegistrable, canWait);
	}

	public String getPartnerId() {
		return partnerId;
	}

	public void setPartnerId(String partnerId) {
		this.partnerId = partnerId;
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

		// For componentId "12" and partnerId "7" this requests CONFIGURATION_PRODUCTS +
		// "/12/partner/7" and reads the stored tag under "PREF_LAST_PRODUCTS_DOWNLOAD_127"; an
		// empty string is passed when nothing has been stored yet.
		ServerResponseModel response = ServerManager
				.getInstance()
				.loadPageWithBasicAuthentication(
						Constant.CONFIGURATION_PRODUCTS + "/" + componentId + "/partner/" +partnerId,
						ServerManager
								.getInstance()
								.getDownloadsSharedPreferences()
								.getString(
										"PREF_LAST_PRODUCTS_DOWNLOAD_"
												+ componentId + partnerId, ""));

		if ((isCancelled() || response == null || !response.isModified())) {
			return false;
		}

		try {
			JSONArray productsArray = new JSONArray(response.getBody());
			JSONParser.parseProducts(productsArray);

			// The new ETag is saved only after parsing succeeds, so a malformed body leaves the
			// old tag in place and the next run sends that old tag again.
			SharedPreferences.Editor pref = ServerManager.getInstance()
					.getDownloadsSharedPreferences().edit();
			pref.putString("PREF_LAST_PRODUCTS_DOWNLOAD_"
					+ componentId + partnerId,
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
		super.onPostExecute(result);

		if (callback != null) {
			callback.onTaskFinished(result);
		}
	}

}
