/*
 * Full-screen dialog shown when there is no configuration, offering a retry and then showing its
 * progress. Tapping the text while the network is available swaps it for a spinning wheel, resets
 * the parser's item counter and notifies NoConfigurationObserver so the application can start a
 * download. EventBus progress events then drive the wheel and its percentage text. Cancelling
 * returns to the mother app in mother builds and finishes the main activity otherwise. The
 * instance registers with EventBus when built; dismiss unregisters it and drops the dialog.
 */
package us.elrotro.conferenceapp2.configuration;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.TextView;

import de.greenrobot.event.EventBus;

import us.elrotro.conferenceapp2.MainFragmentActivity;
import us.elrotro.conferenceapp2.customviews.CustomProgressWheel;
import us.elrotro.conferenceapp2.managers.JSONParser;
import us.elrotro.conferenceapp2.module.menu.MenuFragment;
import us.elrotro.conferenceapp2.network.NetworkUtils;
import us.elrotro.conferenceapp2.utils.CustomLog;
import us.elrotro.conferenceappdemo.BuildConfig;
import us.elrotro.conferenceappdemo.R;

public class NoConfigurationScreen
{
	private static final String LOG_TAG = NoConfigurationScreen.class.getName();

	private CustomProgressWheel progress;

	private View progressView;

	/**
	 * Set to null by dismiss, after which show and isShowing treat the screen as gone.
	 */
	private Dialog noConfScreen;

	private static NoConfigurationScreen instance;

	private TextView noConfTv;

	public NoConfigurationScreen(Context context)
	{
		EventBus.getDefault().register(this);

		noConfScreen = new Dialog(context, android.R.style.Theme_Holo_Light_NoActionBar);
		noConfScreen.setContentView(R.layout.no_configuration_layout);
		noConfScreen.setCancelable(true);
		noConfScreen.setOnCancelListener(new DialogInterface.OnCancelListener()
		{
			@Override
			public void onCancel(DialogInterface dialog)
			{
				if (BuildConfig.IS_MOTHER)
				{
					MenuFragment.returnToMother(MainFragmentActivity.getActivity());
				} else
				{
					MainFragmentActivity.getActivity().finish();
				}
			}
		});
		progress = (CustomProgressWheel) noConfScreen.findViewById(R.id.progress);
		noConfTv = (TextView) noConfScreen.findViewById(R.id.no_conf_text);
		progressView = noConfScreen.findViewById(R.id.progress_view);
		progress.setProgress(0);
		progress.setText(String.valueOf(0));
		noConfTv.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				if (NetworkUtils.isNetworkAvailable())
				{
					noConfTv.setVisibility(View.GONE);
					progress.setProgress(0);
					progress.spin();
					// The parser's item counter is set back to 0 so a new attempt does not
					// continue the previous count.
					JSONParser.setItemCounter(0);
					progress.setText(String.valueOf(0));
					progressView.setVisibility(View.VISIBLE);
					NoConfigurationObserver.notifyApplication();
				}
			}
		});
	}

	/**
	 * Maps items processed to the wheel's 0–360 range and to a 0–100 percentage, stopping the
	 * indeterminate spin on the first event. Below 360 items (or 100 for the text) the value is
	 * truncated; otherwise it is rounded up so any nonzero fraction counts, and both values are
	 * capped. Example: 10 of 50 items gives 10×7.2 = 72 degrees and 10×2 = 20 percent, while 1 of
	 * 720 items gives ceil(0.5) = 1 degree and ceil(0.139) = 1 percent.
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
			// With a total of 0 the float multiplier is infinite. Zero items then gives NaN, which
			// casts to 0, and any other count casts to Integer.MAX_VALUE and is capped at 360 (or
			// 100 for the text).
			if (event.getAllItemsCount() < 360)
			{
				float multiplayer = 360f / (float) event.getAllItemsCount();
				counter = (int) (event.getItemsCounter() * multiplayer);
				progress.setProgress(counter <= 360 ? counter : 360);
			} else
			{
				float multiplayer = 360f / (float) event.getAllItemsCount();
				counter = (int) Math.ceil(event.getItemsCounter() * multiplayer);
				progress.setProgress(counter <= 360 ? counter : 360);
			}

			if (event.getAllItemsCount() < 100)
			{
				float multiplayerText = 100f / (float) event.getAllItemsCount();
				counter = (int) (event.getItemsCounter() * multiplayerText);
				progress.setText(String.valueOf(counter > 100 ? 100 : counter));
			} else
			{
				float multiplayerText = 100f / (float) event.getAllItemsCount();
				counter = (int) Math.ceil(event.getItemsCounter() * multiplayerText);
				progress.setText(String.valueOf(counter > 100 ? 100 : counter));
			}
		}
	}

	/**
	 * Treats progress as a percentage: multiplying by 3.6 maps 0–100 onto 0–360, so 50 shows as
	 * 180 degrees with text 50. This handler does not stop the spin.
	 */
	public void onEvent(UpdateDownloadingProgressEvent event)
	{
		if (progress != null)
		{
			progress.setProgress((int) (event.getProgress() * 3.6f));
			progress.setText(String.valueOf(event.getProgress()));
		}
	}

	/**
	 * Each call builds a new screen with its own dialog and EventBus registration, and replaces
	 * the stored instance.
	 */
	public static void initialize(Context context)
	{
		instance = new NoConfigurationScreen(context);
		CustomLog.debug(LOG_TAG, "Initialized.");
	}

	public static boolean isInitialized()
	{
		return (instance != null);
	}

	/**
	 * Restores the retry state, hiding the progress and showing the tap-to-retry text. It acts on
	 * the stored instance, not necessarily on this object.
	 */
	public void reset()
	{
		instance.progressView.setVisibility(View.GONE);
		instance.noConfTv.setVisibility(View.VISIBLE);
	}

	public static NoConfigurationScreen getInstance()
	{
		return instance;
	}

	public boolean isShowing()
	{
		return noConfScreen == null ? false : instance.noConfScreen.isShowing();
	}

	public void show()
	{
		if (instance.noConfScreen == null)
		{
			CustomLog.debug(LOG_TAG, "NoConfigurationScreen.getInstance().noConfigurationScreen is null. You must initialize NoConfigurationScreen.");
			return;
		}
		if (!isShowing())
		{
			CustomLog.debug(LOG_TAG, "Showing.");
			instance.noConfScreen.show();
		} else
		{
			CustomLog.debug(LOG_TAG, "Already shown.");
		}
	}

	/**
	 * Unregisters from EventBus first, so progress events stop even if the dialog is already gone.
	 * After dismissing, the dialog is dropped and later show calls only log.
	 */
	public void dismiss()
	{
		EventBus.getDefault().unregister(this);
		if (instance.noConfScreen == null)
		{
			CustomLog.debug(LOG_TAG, "NoConfigurationScreen.getInstance().noConfigurationScreen is null. You must initialize NoConfigurationScreen.");
			return;
		}
		if (isShowing())
		{
			CustomLog.debug(LOG_TAG, "Dismissing.");
			instance.noConfScreen.dismiss();
			instance.noConfScreen = null;
		} else
		{
			CustomLog.debug(LOG_TAG, "Already dismissed.");
		}
	}
}
