/*
 * Downloads and parses the application configuration on a background thread and reports a Boolean
 * result to the listener passed as the first task parameter. The entity tag saved after the last
 * successful parse is sent with the request. It is replaced only when parsing succeeds, so a
 * failed parse leaves the old tag in place for the next attempt.
 */
package us.elrotro.conferenceapp2.configuration;

import android.content.Context;
import android.content.SharedPreferences;

import us.elrotro.conferenceapp2.Constant;
import us.elrotro.conferenceapp2.asynctask.AsyncTaskBase;
import us.elrotro.conferenceapp2.asynctask.AsyncTaskListener;
import us.elrotro.conferenceapp2.managers.JSONParser;
import us.elrotro.conferenceapp2.network.ServerManager;

public class DownloadConfigurationAsyncTask extends AsyncTaskBase<AsyncTaskListener, String, Boolean>
{
	public static final String TAG = DownloadConfigurationAsyncTask.class.getName();

	private Context context = null;

	private AsyncTaskListener callback = null;

	public DownloadConfigurationAsyncTask(Context context)
	{
		super(TAG);
		this.context = context;
	}

	@Override
	protected void onPreExecute()
	{
		super.onPreExecute();

	}

	@Override
	protected Boolean doInBackground(AsyncTaskListener... params)
	{
		if (params != null)
		{
			// Kept for onPostExecute, which runs after this method returns; a null listener just
			// means no callback.
			this.callback = params[0];
		}

		final String etag = 
				ServerManager.getInstance().getDownloadsSharedPreferences().getString("PREF_LAST_CONF_DOWNLOAD_", "");
		ConfigurationResponse response = ServerManager.getInstance().get(Constant.CONFIGURATION_MAIN + Constant.APP_ID, etag, context);

		Boolean returnObject = false;

		if (response != null)
		{
			// The task itself is handed to the parser. The client is closed after parsing whether
			// or not parsing succeeded.
			boolean result = JSONParser.parseConfiguration(response.getStream(), this);
			response.getClient().close();
			if (result)
			{
				// commit writes synchronously, which is acceptable because this code runs off the
				// UI thread.
				SharedPreferences.Editor prefsEditor = ServerManager.getInstance().getDownloadsSharedPreferences().edit();
				prefsEditor.putString("PREF_LAST_CONF_DOWNLOAD_", response.getEtag());
				prefsEditor.commit();
				returnObject = true;
			} else
			{
				returnObject = false;
			}
		} else
		{
			// A null response from ServerManager yields false and leaves the stored tag untouched.
			returnObject = false;
		}
		return returnObject;
	}

	@Override
	protected void onProgressUpdate(String... values)
	{
		super.onProgressUpdate(values);
	}

	@Override
	protected void onPostExecute(Boolean returnObject)
	{
		super.onPostExecute(returnObject);
		if (callback != null)
		{
			callback.onTaskFinished(returnObject);
		}
	}
}
