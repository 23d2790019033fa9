/*
 * Full-screen splash dialog whose progress wheel spins until EventBus progress events arrive, then
 * shows determinate progress from item counts or a download percentage. In mother builds it can
 * hold the running DownloadConfigurationAsyncTask, set by ConfigurationManager, so cancelling the
 * dialog cancels that download before returning to the mother app. Other builds finish the main
 * activity on cancel. It registers with EventBus when built; dismiss unregisters it and discards
 * the dialog.
 */
package us.elrotro.conferenceapp2.configuration;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;

import de.greenrobot.event.EventBus;

import us.elrotro.conferenceapp2.MainFragmentActivity;
import us.elrotro.conferenceapp2.customviews.CustomProgressWheel;
import us.elrotro.conferenceapp2.module.menu.MenuFragment;
import us.elrotro.conferenceapp2.utils.CustomLog;
import us.elrotro.conferenceappdemo.BuildConfig;
import us.elrotro.conferenceappdemo.R;

public class SplashScreen
{
	private static final String LOG_TAG = SplashScreen.class.getName();

	private CustomProgressWheel progress;

	private Dialog splash;

	/**
	 * Null until setTask is called; the cancel listener cancels the task only when one is present.
	 */
	private DownloadConfigurationAsyncTask task;

	private static SplashScreen instance;

	public SplashScreen(Context context)
	{
		EventBus.getDefault().register(this);

		splash = new Dialog(context, android.R.style.Theme_Holo_Light_NoActionBar);
		splash.setContentView(R.layout.splash_layout);
		splash.setCancelable(true);
		splash.setOnCancelListener(new DialogInterface.OnCancelListener()
		{
			@Override
			public void onCancel(DialogInterface dialog)
			{
				if (BuildConfig.IS_MOTHER)
				{
					if (task != null)
					{
						task.cancelTask();
					}
					MenuFragment.returnToMother(MainFragmentActivity.getActivity());
				} else
				{
					MainFragmentActivity.getActivity().finish();
				}
			}
		});
		progress = (CustomProgressWheel) splash.findViewById(R.id.progress);
		progress.setProgress(0);
		progress.setText(String.valueOf(0));
		progress.spin();
	}

	public DownloadConfigurationAsyncTask getTask()
	{
		return task;
	}

	public void setTask(DownloadConfigurationAsyncTask task)
	{
		this.task = task;
	}

	/**
	 * Every call replaces the stored instance with a new dialog and a new EventBus registration.
	 */
	public static void initialize(Context context)
	{
		instance = new SplashScreen(context);
		CustomLog.debug(LOG_TAG, "Initialized.");
	}

	public static boolean isInitialized()
	{
		return (instance != null);
	}

	public static SplashScreen getInstance()
	{
		return instance;
	}

	public boolean isShowing()
	{
		return splash != null ? instance.splash.isShowing() : false;
	}

	/**
	 * Uses the same mapping as NoConfigurationScreen: items become 0–360 degrees and a 0–100
	 * percentage, truncated below 360 or 100 items and rounded up otherwise, and capped at both
	 * limits. Example: 3 of 400 items gives ceil(2.7) = 3 degrees and ceil(0.75) = 1 percent.
	 */
	public void onEvent(UpdateConfigurationProgressEvent event)
	{
		if (progress.isSpinning())
		{
			progress.stopSpinning();
		}
		if (progress != null)
		{
			int counter = 0;
			if (event.getAllItemsCount() < 360)
			{
				float multiplayer = 360f / (float) event.getAllItemsCount();
				counter = (int) (event.getItemsCounter() * multiplayer);
				progress.setProgress(counter <= 360 ? counter : 360);
			} else {
				float multiplayer = 360f / (float) event.getAllItemsCount();
				counter = (int) Math.ceil(event.getItemsCounter() * multiplayer);
				progress.setProgress(counter <= 360 ? counter : 360);			
			}

			if (event.getAllItemsCount() < 100)
			{
				float multiplayerText = 100f / (float) event.getAllItemsCount();
				counter = (int) (event.getItemsCounter() * multiplayerText);	
				progress.setText(String.valueOf(counter > 100 ? 100 : counter));
			} else {
				float multiplayerText = 100f/ (float) event.getAllItemsCount();
				counter = (int) Math.ceil(event.getItemsCounter() * multiplayerText);	
				progress.setText(String.valueOf(counter > 100 ? 100 : counter));
			}
		}
	}

	/**
	 * Stops the spin, then scales a 0–100 progress by 3.6 for the wheel, so 25 gives 90 degrees
	 * with text 25.
	 */
	public void onEvent(UpdateDownloadingProgressEvent event)
	{
		if (progress.isSpinning())
		{
			progress.stopSpinning();
		}
		if (progress != null)
		{
			progress.setProgress((int) (event.getProgress() * 3.6f));
			progress.setText(String.valueOf(event.getProgress()));
		}
	}

	/**
	 * Resets the wheel to 0 and restarts spinning before showing, so a reused splash does not
	 * start from the last progress. A splash whose dialog was dismissed only logs.
	 */
	public void show()
	{
		if (progress != null)
		{
			progress.setProgress(0);
			progress.setText(String.valueOf(0));
			progress.spin();
		}
		if (instance.splash == null)
		{
			CustomLog.debug(LOG_TAG, "Splash.getInstance().splash is null. You must initialize Splash.");
			return;
		}
		if (!isShowing())
		{
			CustomLog.debug(LOG_TAG, "Showing.");
			instance.splash.show();
		} else
		{
			CustomLog.debug(LOG_TAG, "Already shown.");
		}
	}

	/**
	 * Unregisters before the null check, so events stop even when the splash is already dismissed.
	 * The dialog is then dropped, and later show calls only log.
	 */
	public void dismiss()
	{
		EventBus.getDefault().unregister(this);
		if (instance.splash == null)
		{
			CustomLog.debug(LOG_TAG, "Splash.getInstance().splash is null. You must initialize Splash.");
			return;
		}
		if (isShowing())
		{
			CustomLog.debug(LOG_TAG, "Dismissing.");
			instance.splash.dismiss();
			instance.splash = null;
		} else
		{
			CustomLog.debug(LOG_TAG, "Already dismissed.");
		}
	}
}
