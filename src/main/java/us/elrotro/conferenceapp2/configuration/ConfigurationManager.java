/*
 * Keeps one shared Observable that starts configuration downloads and tells the rest of the app
 * when new configuration has arrived. Both download methods share the isDownloading flag, so only
 * one DownloadConfigurationAsyncTask runs at a time. A result is handled only while the main
 * activity exists, is running and is in the foreground. downloadConfiguration reports to its
 * callback and records the download time. updateApplicationIfNewConfigurationAvailable instead
 * notifies observers and MenuObserver on success.
 */
package us.elrotro.conferenceapp2.configuration;

import android.content.Context;

import java.util.Observable;

import us.elrotro.conferenceapp2.MainFragmentActivity;
import us.elrotro.conferenceapp2.asynctask.AsyncTaskListener;
import us.elrotro.conferenceapp2.module.menu.MenuModel;
import us.elrotro.conferenceapp2.module.menu.MenuObserver;
import us.elrotro.conferenceapp2.utils.CustomLog;
import us.elrotro.conferenceappdemo.BuildConfig;

public class ConfigurationManager extends Observable
{
	private static final String LOG_TAG = ConfigurationManager.class.getName();

	private static ConfigurationManager instance;

	/**
	 * Set to true once a task has been started and cleared in its listener, so while it is true
	 * both download methods return without starting another task. It is cleared even when the
	 * activity check fails, so a later call can try again.
	 */
	private boolean isDownloading;

	/**
	 * Milliseconds since the epoch, written by downloadConfiguration after a successful download,
	 * and 0 until then.
	 */
	private long lastConfigurationDownload;

	public static void initialize()
	{
		if (instance == null)
		{
			instance = new ConfigurationManager();
			CustomLog.debug(LOG_TAG, "Initialized.");
		} else
		{
			CustomLog.debug(LOG_TAG, "Already initialized.");
		}
	}

	public static ConfigurationManager getInstance()
	{
		if (instance == null)
		{
			instance = new ConfigurationManager();
		}
		return instance;
	}

	public void downloadConfiguration(final AsyncTaskListener callback, final Context context)
	{
		if (!isDownloading)
		{
			final DownloadConfigurationAsyncTask task = new DownloadConfigurationAsyncTask(context);
			task.executeTask(new AsyncTaskListener()
			{

				@Override
				public void onTaskFinished(Object returnObject)
				{
					// If the main activity is missing, stopped or in the background, the result is
					// dropped and the callback is not invoked at all.
					if (MainFragmentActivity.getActivity() != null && MainFragmentActivity.isRunning() && !MainFragmentActivity.isInBackground())
					{
						if (returnObject != null && (boolean) returnObject)
						{
							try
							{
								// If no menu row is marked default, the first row becomes the
								// default. If getFirst yields null, setIsDefault throws a
								// NullPointerException, which is caught here and only logged.
								if (MenuModel.getDefaultMenuRow() == null)
								{
									MenuModel row = MenuModel.getFirst();

									row.setIsDefault(1);
									row.save();
								}
							} catch (NullPointerException | IndexOutOfBoundsException e)
							{
								CustomLog.debug(LOG_TAG, "Cannot set default MenuRow");
							}
							
							if (callback != null)
							{
								callback.onTaskFinished(returnObject);
							}					
							setLastConfigurationDownload(System.currentTimeMillis());
						}
						else
						{
							if (callback != null)
							{
								callback.onTaskFinished(returnObject);
							}							
						}
					}
					isDownloading = false;
				}
			});

			// In mother builds the splash screen holds the task so that cancelling the splash can
			// cancel the download. SplashScreen must already be initialized, because getInstance
			// does not create it.
			if (BuildConfig.IS_MOTHER)
				SplashScreen.getInstance().setTask(task);
			isDownloading = true;
		}
	}

	public void updateApplicationIfNewConfigurationAvailable(final AsyncTaskListener	callback, Context context)
	{
		if (!isDownloading)
		{
			DownloadConfigurationAsyncTask task = new DownloadConfigurationAsyncTask(context);

			task.executeTask(new AsyncTaskListener()
			{
				@Override
				public void onTaskFinished(Object returnObject)
				{
					if (MainFragmentActivity.getActivity() != null && MainFragmentActivity.isRunning() && !MainFragmentActivity.isInBackground())
					{
						// On success, this manager's observers and MenuObserver are told to
						// refresh. The callback is invoked only on a false or null result.
						if (returnObject != null && (boolean) returnObject)
						{
							setChanged();
							notifyObservers();
							MenuObserver.update();
						} else
						{
							if (callback != null)
							{
								callback.onTaskFinished(returnObject);
							}	
						}
					}
					isDownloading = false;
				}
			});
			isDownloading = true;
		}
	}

	public static void update()
	{
		// setChanged is required, because java.util.Observable.notifyObservers does nothing unless
		// the changed flag is set.
		getInstance().setChanged();
		getInstance().notifyObservers();
	}

	public long getLastConfigurationDownload()
	{
		return lastConfigurationDownload;
	}

	public void setLastConfigurationDownload(long lastConfigurationDownload)
	{
		this.lastConfigurationDownload = lastConfigurationDownload;
	}
}
