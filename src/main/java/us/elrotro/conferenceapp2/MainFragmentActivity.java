/*
 * Hosts the app's main screen: a drawer layout with a menu fragment on the left and a swappable
 * content fragment on the right. Static accessors let other code reach the running activity, its
 * context, fragment manager, drawer and the shared Pusher client. onCreate sets up managers and
 * runs launchConfigurationCheck. That check either downloads the configuration first, possibly
 * behind an access code, or launches the default menu module and then checks the account. onResume
 * re-registers the beacon receiver, refreshes configuration, counters, favourites and online
 * status, and handles routing extras such as "action" and "ACTION_BEACONS" from the launching
 * intent; onPause undoes the receiver, the polling and the Pusher connection.
 */
package us.elrotro.conferenceapp2;

import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.v4.app.ActionBarDrawerToggle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.widget.DrawerLayout;
import android.text.InputType;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.crashlytics.android.Crashlytics;
import com.estimote.coresdk.common.requirements.SystemRequirementsChecker;
import com.estimote.coresdk.recognition.packets.Beacon;
import com.google.analytics.tracking.android.EasyTracker;
import com.google.firebase.messaging.FirebaseMessaging;
import com.linkedin.platform.LISessionManager;
import com.parse.ParsePush;
import com.pusher.client.Pusher;
import com.pusher.client.PusherOptions;
import com.pusher.client.channel.ChannelEventListener;
import com.pusher.client.connection.ConnectionEventListener;
import com.pusher.client.connection.ConnectionState;
import com.pusher.client.connection.ConnectionStateChange;
import com.splunk.mint.Mint;

import de.greenrobot.event.EventBus;
import de.keyboardsurfer.android.widget.crouton.Crouton;

import io.fabric.sdk.android.Fabric;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Observable;
import java.util.Observer;

import org.json.JSONException;

import us.elrotro.conferenceapp2.asynctask.AsyncTaskListener;
import us.elrotro.conferenceapp2.configuration.ConfigurationManager;
import us.elrotro.conferenceapp2.configuration.NoConfigurationObserver;
import us.elrotro.conferenceapp2.configuration.NoConfigurationScreen;
import us.elrotro.conferenceapp2.configuration.SplashScreen;
import us.elrotro.conferenceapp2.customviews.CustomDrawerLayout;
import us.elrotro.conferenceapp2.database.Database;
import us.elrotro.conferenceapp2.managers.CustomFragmentManager;
import us.elrotro.conferenceapp2.managers.GoogleAnalyticsManager;
import us.elrotro.conferenceapp2.managers.JSONParser;
import us.elrotro.conferenceapp2.model.ConfigModel;
import us.elrotro.conferenceapp2.model.MainUserModel;
import us.elrotro.conferenceapp2.model.PendingRequestModel;
import us.elrotro.conferenceapp2.module.CounterObject;
import us.elrotro.conferenceapp2.module.ModuleManager;
import us.elrotro.conferenceapp2.module.ModuleModel;
import us.elrotro.conferenceapp2.module.UpdateCountersAsyncTask;
import us.elrotro.conferenceapp2.module.abstracts.AbstractsModule;
import us.elrotro.conferenceapp2.module.appointments.GetRoomsAsyncTask;
import us.elrotro.conferenceapp2.module.banners.PopupManager;
import us.elrotro.conferenceapp2.module.beacons.db.BeaconDbHelper;
import us.elrotro.conferenceapp2.module.beacons.fragment.BeaconDialogFragment;
import us.elrotro.conferenceapp2.module.beacons.model.BeaconEvent;
import us.elrotro.conferenceapp2.module.beacons.service.BeaconsService;
import us.elrotro.conferenceapp2.module.events.AddFavouriteAsyncTask;
import us.elrotro.conferenceapp2.module.events.CheckUserFavouritesAsyncTask;
import us.elrotro.conferenceapp2.module.events.EventDetailsFragment;
import us.elrotro.conferenceapp2.module.events.EventModel;
import us.elrotro.conferenceapp2.module.events.RemoveFavouriteAsyncTask;
import us.elrotro.conferenceapp2.module.inbox.InboxCounterChangeEvent;
import us.elrotro.conferenceapp2.module.galrivo.GalriVoCurrentLocationListener;
import us.elrotro.conferenceapp2.module.galrivo.model.CurrentLocation;
import us.elrotro.conferenceapp2.module.login.AuthorisationModule;
import us.elrotro.conferenceapp2.module.login.AuthorisationObserver;
import us.elrotro.conferenceapp2.module.login.LogOutUserEvent;
import us.elrotro.conferenceapp2.module.login.LoginStatusEvent;
import us.elrotro.conferenceapp2.module.login.RefreshAccessTokenAsyncTask;
import us.elrotro.conferenceapp2.module.login.SendAccessCodeAsyncTask;
import us.elrotro.conferenceapp2.module.menu.MenuFragment;
import us.elrotro.conferenceapp2.module.menu.MenuManager;
import us.elrotro.conferenceapp2.module.menu.MenuModel;
import us.elrotro.conferenceapp2.module.menu.MenuObserver;
import us.elrotro.conferenceapp2.module.networking.NewChannelMessageEvent;
import us.elrotro.conferenceapp2.module.networking.OnlineUsersChangeEvent;
import us.elrotro.conferenceapp2.module.networking.WhoIsOnlineAsyncTask;
import us.elrotro.conferenceapp2.module.news.NewsCounterChangeEvent;
import us.elrotro.conferenceapp2.module.news.NewsListFragment;
import us.elrotro.conferenceapp2.module.partners.PartnerDetailsFragment;
import us.elrotro.conferenceapp2.module.partners.PartnerModel;
import us.elrotro.conferenceapp2.module.survey.SurveyFragment;
import us.elrotro.conferenceapp2.module.survey.SurveyModel;
import us.elrotro.conferenceapp2.module.venues.MapObserver;
import us.elrotro.conferenceapp2.network.NetworkUtils;
import us.elrotro.conferenceapp2.network.ServerManager;
import us.elrotro.conferenceapp2.notifications.local.LocalNotificationManager;
import us.elrotro.conferenceapp2.notifications.push.NotificationModel;
import us.elrotro.conferenceapp2.plurals.PluralResources;
import us.elrotro.conferenceapp2.ui.BaseActivity;
import us.elrotro.conferenceapp2.utils.ActivityResult;
import us.elrotro.conferenceapp2.utils.FileUtils;
import us.elrotro.conferenceapp2.utils.OnActivityResultObserver;
import us.elrotro.conferenceappdemo.BuildConfig;
import us.elrotro.conferenceappdemo.R;

/**
 * Also serves as observer of ConfigurationManager and NoConfigurationObserver, as the location
 * listener that keeps one current location per component, and as the click listener of the beacon
 * dialog.
 */
public class MainFragmentActivity extends BaseActivity implements Observer, GalriVoCurrentLocationListener, BeaconDialogFragment.BeaconsDialogClickListener {
    /**
     * Tag used when a Pusher subscription attempt throws in connectPusher.
     */
    public static final String LOG_TAG = MainFragmentActivity.class.getSimpleName();

    /**
     * Bundle key under which currentLocations is saved in onSaveInstanceState and read back in
     * onCreate.
     */
    public static final String KET_CURRENT_LOCATIONS = "KEY_CURRENT_LOCATIONS";
    /**
     * Default-preferences key for a counter that onCreate raises by one on each creation of the
     * activity.
     */
    public static final String POPUP_COUNTER_VIEW = "popupCounterView";

    /**
     * Static so isInBackground can be read without an instance. It is set true in onPause and
     * false in onResume, and it gates the screen changes in continueAfterConfigCheck and the
     * who-is-online polling.
     */
    private static boolean inBackground;
    /**
     * Built by preparePlurals; if the constructor throws, the field keeps whatever value it held
     * before.
     */
    public static PluralResources pluralResources;
    /**
     * Cleared by the first askForPermissions call, so the beacon requirements check runs at most
     * once per activity instance.
     */
    private boolean shouldAskForBeaconPermission = true;
    /**
     * Compared with the view passed to onDrawerOpened to decide which of the two drawers has just
     * opened.
     */
    private View leftDrawerView, rightDrawerView;
    /**
     * Set from a completed LoginStatusEvent and consumed once in the next onResume, which then
     * calls AuthorisationObserver.setUpContent.
     */
    private boolean startAuthContent = false;
    /**
     * Assigned in onCreate and used by the static setDrawerContent and clearDrawerContent, which
     * only touch it while isRunning is true.
     */
    private static FragmentManager fm;
    private static CustomDrawerLayout drawerLayout;
    /**
     * The last fragment given to setDrawerContent. It is stored even when the activity is not
     * running, so clearDrawerContent can later remove it.
     */
    private static Fragment drawerContent;
    /**
     * True from onCreate until onDestroy. Static drawer helpers and the who-is-online polling
     * check it before acting.
     */
    private static boolean isRunning;
    private static ActionBarDrawerToggle drawerToggle;
    /**
     * Single client created in initializeManagers and shared through static accessors. onResume
     * connects it, onPause disconnects it, and onDestroy unsubscribes the app channel.
     */
    private static Pusher pusher;
    /**
     * True while the first configuration download started by launchConfigurationCheck is pending.
     * During that time onResume skips the configuration refresh and the sync and routing steps,
     * and askForPermissions does nothing.
     */
    private boolean downloadingConfiguration = false;
    /**
     * Set by a back press at the root of the stack and reset 2000 ms later, so only a second press
     * inside that window finishes the activity.
     */
    private boolean doubleBackToExitPressedOnce = false;
    /**
     * Only read and written through isStart and setIsStart in this class.
     */
    private boolean isStart = false;
    /**
     * Registered in onResume and unregistered in onPause, so beacon dialogs only appear while the
     * activity is in the foreground. Each beacon in the broadcast list opens its own dialog keyed
     * by its proximity UUID, so a broadcast carrying three beacons makes three show calls.
     */
    private final BroadcastReceiver beaconsReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            ArrayList<Beacon> beacons = intent.getParcelableArrayListExtra(BeaconsService.KEY_INTENT_BEACONS_ARRAY);
            for (Beacon beacon : beacons) {
                BeaconDialogFragment.show(getSupportFragmentManager(), beacon.getProximityUUID());
            }
        }
    };
    /**
     * Set when a drawer opens. On close, the elapsed milliseconds are logged; a drawer opened at
     * 10000 ms and closed at 13500 ms logs 3500.
     */
    private long menuOpenedTimestamp;
    /**
     * Fragment placed in R.id.menu_fragment during onCreate. Its lastSelectedItem picks the row to
     * relaunch after an incomplete login.
     */
    private MenuFragment menu;
    /**
     * Created in onCreate with the support fragment manager. It counts entries for popups and
     * loads banners once configuration is ready.
     */
    private PopupManager popupManager;
    /**
     * Set through updateDesiredLocation and returned as-is by getDesiredLocationTag.
     */
    private String desiredLocationTag;
    /**
     * Null until the first updateCurrentLocation call or a restore from saved state. It holds at
     * most one entry per component id.
     */
    private ArrayList<CurrentLocation> currentLocations;
    /**
     * Static reference to the most recently created instance, set in onCreate. Static helpers such
     * as reloadConfiguration and getContext depend on it.
     */
    private static Context context;
    /**
     * Set at the very start of onCreate so that code reached from super.onCreate and
     * initializeManagers can already call getActivity.
     */
    private static MainFragmentActivity activity;
    /**
     * Both fields are replaced after each who-is-online result. onPause removes only the latest
     * pending runnable.
     */
    private Handler handler;
    private Runnable whoIsOnlineRunnable;

    public static boolean isInBackground() {
        return inBackground;
    }

    private void setInBackground(boolean mInBackground) {
        inBackground = mInBackground;
    }

    public static Context getContext() {
        return context;
    }

    private void setContext(Context context) {
        this.context = context;
    }

    public static MainFragmentActivity getActivity() {
        return activity;
    }

    private void setActivity(MainFragmentActivity activity) {
        this.activity = activity;
    }

    public static DrawerLayout getDrawerLayout() {
        return drawerLayout;
    }

    public static void setDrawerLayout(CustomDrawerLayout drawerLayout) {
        MainFragmentActivity.drawerLayout = drawerLayout;
    }

    public static Fragment getDrawerContent() {
        return drawerContent;
    }

    /**
     * While running, replaces whatever is in the right-hand drawer container with the given
     * fragment. commitAllowingStateLoss lets the change go through even after instance state was
     * saved. When not running, the fragment is only stored.
     */
    public static void setDrawerContent(Fragment drawerContent) {
        MainFragmentActivity.drawerContent = drawerContent;
        if (isRunning()) {
            fm.beginTransaction().replace(R.id.drawer_content, drawerContent).commitAllowingStateLoss();
        }
    }

    /**
     * Removes the stored drawer fragment from the manager but keeps the static reference to it.
     */
    public static void clearDrawerContent() {
        if (isRunning() && MainFragmentActivity.drawerContent != null) {
            fm.beginTransaction().remove(MainFragmentActivity.drawerContent).commitAllowingStateLoss();
        }
    }

    public static ActionBarDrawerToggle getmDrawerToggle() {
        return drawerToggle;
    }

    public static void setmDrawerToggle(ActionBarDrawerToggle mDrawerToggle) {
        MainFragmentActivity.drawerToggle = mDrawerToggle;
    }

    public static boolean isRunning() {
        return isRunning;
    }

    public static void setRunning(boolean running) {
        isRunning = running;
    }

    public static Pusher getPusher() {
        return pusher;
    }

    public static void setPusher(Pusher pusher) {
        MainFragmentActivity.pusher = pusher;
    }

    /**
     * Relies on the Pusher client created in initializeManagers. getChannel returns null for a
     * channel that was never subscribed, so both conditions must hold.
     */
    public static boolean isSubscribedToChannel(String channelName) {
        return MainFragmentActivity.getPusher().getChannel(channelName) != null && MainFragmentActivity.getPusher().getChannel(channelName).isSubscribed();
    }

    /**
     * Uses the static context, so it only works after an instance has run onCreate.
     */
    public static void reloadConfiguration() {
        ConfigurationManager.getInstance().updateApplicationIfNewConfigurationAvailable(null, MainFragmentActivity.context);
    }

    /**
     * Must run after setActivity and setContext, because the screens and managers are built with
     * getContext and getActivity. It registers this instance with EventBus and both observables,
     * and onDestroy removes each of those registrations.
     */
    private void initializeManagers() {
        // Pusher's own service, or the one at the host and port of the settings pusher.host and pusher.port, unencrypted
        pusher = System.getProperty("pusher.host") == null ? new Pusher("YOUR_PUSHER_APP_KEY") : new Pusher("YOUR_PUSHER_APP_KEY",
                new PusherOptions().setHost(System.getProperty("pusher.host")).setWsPort(Integer.getInteger("pusher.port", 80)).setEncrypted(false));
        Database.initialize(getContext());
        LocalNotificationManager.initialize(getContext());
        CustomFragmentManager.initialize();
        ConfigurationManager.initialize();
        // Registration makes the public onEvent(LoginStatusEvent) and onEvent(LogOutUserEvent)
        // methods receive posted events.
        EventBus.getDefault().register(this);
        ConfigurationManager.getInstance().addObserver(this);
        NoConfigurationObserver.getInstance().addObserver(this);
        MenuManager.initialize();
        NoConfigurationScreen.initialize(getActivity());
        SplashScreen.initialize(getActivity());
    }

    /**
     * Stores the device's ANDROID_ID under "device_id" only when no value or an empty one is
     * stored, so an existing id is never overwritten.
     */
    private void createDeviceId() {
        SharedPreferences preferences = ServerManager.getInstance().getUserSharedPreferences();
        String deviceId = preferences.getString("device_id", "");
        if (deviceId.equals("")) {
            SharedPreferences.Editor editor = preferences.edit();
            String uniqueID = Settings.Secure.getString(getContext().getContentResolver(), android.provider.Settings.Secure.ANDROID_ID);
            editor.putString("device_id", uniqueID);
            editor.apply();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        ActivityResult activityResult = new ActivityResult(requestCode, resultCode, data);
        OnActivityResultObserver.setActivityResult(activityResult);
        LISessionManager sm = LISessionManager.getInstance(getApplicationContext());
        sm.onActivityResult(this, requestCode, resultCode, data);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        drawerToggle.onConfigurationChanged(newConfig);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        Fabric.with(this, new Crashlytics());
        requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);
        setActivity(this);
        super.onCreate(savedInstanceState);

        // Restores the saved location list only when the saved bundle actually contains one.
        if (savedInstanceState != null && (ArrayList<CurrentLocation>) savedInstanceState.<CurrentLocation>getParcelableArrayList(KET_CURRENT_LOCATIONS) != null) {
            this.currentLocations = savedInstanceState.getParcelableArrayList(KET_CURRENT_LOCATIONS);
        }

        setTitle(R.string.app_name);

        setContext(this);

        setRunning(true);

        // A transparent drawable replaces the action bar icon, so only the drawer toggle and title
        // show.
        getActionBar().setIcon(new ColorDrawable(ContextCompat.getColor(MainFragmentActivity.context, android.R.color.transparent)));

        if (BuildConfig.IS_MOTHER) {
            Bundle extras = getIntent().getExtras();
            if (extras != null) {
                // getInt returns 0 when the extra is missing, so the app id becomes 0 in that
                // case.
                Constant.setAPP_ID(extras.getInt("extra_app_id"));
            }
        }

        String language = Locale.getDefault().getLanguage();
        // Locale.getLanguage gives the lowercase language code, for example "en" for an English
        // default locale.
        Constant.setAPP_LANGUAGE(language);

        initializeManagers();

        SharedPreferences preferences = ServerManager.getInstance().getDownloadsSharedPreferences();
        String date = preferences.getString("PREF_LAST_CONF_DOWNLOAD_", "");


        // An empty last-download date means no configuration has ever been downloaded.
        // launchConfigurationCheck uses the same test to start the first download.
        if (date.equals("")) {
            SplashScreen.getInstance().show();
        }

        fm = getSupportFragmentManager();
        prepareActionBar();
        prepareBugsense();
        preparePlurals();

        setContentView(R.layout.content_frame);

        leftDrawerView = findViewById(R.id.menu_fragment);
        rightDrawerView = findViewById(R.id.drawer_content);
        // Must be set before prepareDrawerToggle, which reads it through getDrawerLayout.
        setDrawerLayout((CustomDrawerLayout) findViewById(R.id.drawer_layout));

        menu = new MenuFragment();
        fm.beginTransaction().replace(R.id.menu_fragment, menu).commitAllowingStateLoss();

        prepareDrawerToggle();

        createDeviceId();

        // Increment Popup counter view
        final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        // A stored value of 4 is read, becomes 5 and is written back asynchronously by apply.
        int viewsCounter = prefs.getInt(POPUP_COUNTER_VIEW, 0);
        viewsCounter++;
        prefs.edit().putInt(POPUP_COUNTER_VIEW, viewsCounter).apply();

        popupManager = new PopupManager(this, fm);
        popupManager.updateEntranceCounterForPopup();

        // Runs after the layout, menu fragment and drawer toggle exist, because both of its paths
        // reload the menu and may open the drawer.
        launchConfigurationCheck();

        // A token refresh starts only when a non-empty refresh token is stored and the user is
        // authorised; its result is ignored.
        if(MainUserModel.getRefreshToken()!= null && MainUserModel.getRefreshToken().length() > 0 && MainUserModel.getInstance().isAuthorised())
        {
            RefreshAccessTokenAsyncTask refreshAccessTokenAsyncTask = new RefreshAccessTokenAsyncTask(false);
            refreshAccessTokenAsyncTask.executeTask(new AsyncTaskListener() {
                @Override
                public void onTaskFinished(Object result) {}
            });
        }
    }

    @Override
    protected void onDestroy() {
        setRunning(false);
        Crouton.cancelAllCroutons();
        ConfigurationManager.getInstance().deleteObserver(this);
        NoConfigurationObserver.getInstance().deleteObserver(this);
        EventBus.getDefault().unregister(this);
        String channelName = "app-" + Constant.APP_ID;
        if (isSubscribedToChannel(channelName)) {
            getPusher().unsubscribe(channelName);
        }
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        setInBackground(true);
        LocalBroadcastManager.getInstance(this).unregisterReceiver(beaconsReceiver);
        if (handler != null && whoIsOnlineRunnable != null) {
            handler.removeCallbacks(whoIsOnlineRunnable);
        }
        if (getPusher() != null) {
            getPusher().disconnect();
        }
        super.onPause();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
    }

    @Override
    protected void onResume() {
        setInBackground(false);
        LocalBroadcastManager.getInstance(this).registerReceiver(beaconsReceiver, new IntentFilter(BeaconsService.INTENT_BEACONS));
        if (startAuthContent) {
            AuthorisationObserver.setUpContent();
            startAuthContent = false;
        }

        // A configuration refresh happens only when online, the no-configuration screen is hidden
        // and no first download is pending.
        if (NetworkUtils.isNetworkAvailable() && !NoConfigurationScreen.getInstance().isShowing() && !downloadingConfiguration) {
            AbstractsModule.getConfiguration();
            ConfigurationManager.getInstance().updateApplicationIfNewConfigurationAvailable(null, MainFragmentActivity.context);
        }

        checkCounters();

        super.onResume();

        // Skipped during the first download; continueAfterConfigCheck and checkAccount call
        // setUpPush and setUpBeaconsActions themselves once configuration exists.
        if (!downloadingConfiguration) {
            updateFavourites();
            updateWhoIsOnlineStatus();
            setUpPush();
            setUpBeaconsActions();
            updateUser();
        }

        // Runs on every resume because onPause disconnects the client.
        connectPusher();

        // Cancels all of the app's status-bar notifications and deletes the stored notification
        // models as soon as the user is back in the app.
        clearNotifications();
    }

    @Override
    public void startActivity(Intent intent) {
        super.startActivity(intent);
        setUpPush();
    }

    /**
     * checkWithDefaultDialogs may show system dialogs and returns whether beacon requirements are
     * met; the service starts only in that case. The flag is cleared whether or not the service
     * started.
     */
    private void askForPermissions() {
        if (shouldAskForBeaconPermission && !downloadingConfiguration && BeaconDbHelper.exists() && SystemRequirementsChecker.checkWithDefaultDialogs(this)) {
            BeaconsService.start(this);
        }
        shouldAskForBeaconPermission = false;
    }

    private void showBanner() {
        // Delegates to PopupManager; called only after configuration has loaded and a startup
        // screen was dismissed.
        popupManager.loadBanners();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        outState.putString("WORKAROUND_FOR_BUG_19917_KEY", "WORKAROUND_FOR_BUG_19917_VALUE");
        super.onSaveInstanceState(outState);
        if (this.currentLocations != null) {
            outState.putParcelableArrayList(KET_CURRENT_LOCATIONS, this.currentLocations);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        EasyTracker.getInstance(this).activityStop(this);
    }

    /**
     * When a drawer opens, the soft keyboard is hidden; getCurrentFocus returns null when no view
     * has focus, and the catch absorbs the resulting exception. Opening one drawer closes the
     * other, so at most one is open at a time.
     */
    private void prepareDrawerToggle() {
        setmDrawerToggle(new ActionBarDrawerToggle(this, getDrawerLayout(), R.drawable.custom_ico_nav_menu, R.string.common_drawer_open, R.string.common_drawer_close) {
            public void onDrawerOpened(View drawerView) {
                menuOpenedTimestamp = System.currentTimeMillis();
                try {
                    InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    inputManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                } catch (Exception ignore) {
                }

                // The left drawer is the menu at Gravity.START and the right drawer is the content
                // at Gravity.END, matching the views found in onCreate.
                if (drawerView.equals(leftDrawerView)) {
                    if (getDrawerLayout().isDrawerOpen(Gravity.END)) {
                        getDrawerLayout().closeDrawer(Gravity.END);
                    }
                } else if (drawerView.equals(rightDrawerView)) {
                    if (getDrawerLayout().isDrawerOpen(Gravity.START)) {
                        getDrawerLayout().closeDrawer(Gravity.START);
                    }
                }
            }

            public void onDrawerClosed(View view) {
                GoogleAnalyticsManager.logTime(MainFragmentActivity.getContext(), System.currentTimeMillis() - menuOpenedTimestamp, "Time - Menu Open");
                // let the map initialize once the menu is closed
                MapObserver.canInitialize();
            }
        });
        // The toggle becomes the layout's only drawer listener, so the open and close handlers
        // above receive every drawer event.
        getDrawerLayout().setDrawerListener(getmDrawerToggle());
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        getmDrawerToggle().syncState();
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        boolean result;
        if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0)) {
            try {
                InputMethodManager inputManager = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
                inputManager.hideSoftInputFromWindow(this.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            } catch (Exception ignore) {
            }

            if (CustomFragmentManager.getInstance().getLocalStackCount() <= 1) {
                if (MainFragmentActivity.getDrawerLayout().isDrawerOpen(Gravity.START)) {
                    MainFragmentActivity.getDrawerLayout().closeDrawer(Gravity.START);
                } else {
                    if (doubleBackToExitPressedOnce) {
                        finish();
                    }
                    this.doubleBackToExitPressedOnce = true;
                    Toast.makeText(MainFragmentActivity.this, R.string.common_double_back_press_to_exit, Toast.LENGTH_SHORT).show();
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            doubleBackToExitPressedOnce = false;
                        }
                    }, 2000);
                }
                result = true;
            } else {
                CustomFragmentManager.getInstance().clearLastItemFromStack();
                result = super.onKeyUp(keyCode, event);
            }
        } else {
            result = super.onKeyUp(keyCode, event);
        }
        return result;
    }

    /**
     * Cancels every notification posted by this app, then deletes the stored notification models
     * so both stay in step.
     */
    private void clearNotifications() {
        NotificationManager nm = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        nm.cancelAll();
        NotificationModel.deleteAll();
    }

    /**
     * Connects only when not already CONNECTED and listens to every state change. When the
     * connection becomes CONNECTED, it subscribes once to "app-<APP_ID>" for the "update" and
     * "new-channel-message" events. Pusher callbacks do not run on the main thread, so each
     * handler moves its work there with runOnUiThread.
     */
    private void connectPusher() {
        if (!MainFragmentActivity.getPusher().getConnection().getState().equals(ConnectionState.CONNECTED)) {
            MainFragmentActivity.getPusher().connect(new ConnectionEventListener() {
                @Override
                public void onConnectionStateChange(ConnectionStateChange stateChange) {
                    if (stateChange.getCurrentState().equals(ConnectionState.CONNECTED)) {
                        String channelName = "app-" + Constant.APP_ID;
                        if (!MainFragmentActivity.isSubscribedToChannel(channelName)) {
                            try {
                                MainFragmentActivity.getPusher().subscribe("app-" + Constant.APP_ID, new ChannelEventListener() {
                                    @Override
                                    public void onEvent(String channelName, String event, final String data) {
                                        // An "update" event carries a configuration layout; it is
                                        // parsed and then the configuration and menu observers are
                                        // notified. A JSONException skips both notifications.
                                        if (event.equals("update")) {
                                            GoogleAnalyticsManager.logEvent(MainFragmentActivity.getActivity(), "Pusher New Layout", null);
                                            runOnUiThread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    try {
                                                        JSONParser.parseConfigurationLayout(data);
                                                        ConfigurationManager.update();
                                                        MenuObserver.update();
                                                    } catch (JSONException ignored) {
                                                    }
                                                }
                                            });
                                        } else if (event.equals("new-channel-message")) {
                                            // Channel messages are handled only for logged-in
                                            // users. A sticky NewChannelMessageEvent is posted
                                            // only for a non-null, non-empty channel id, so
                                            // subscribers that register later still get the latest
                                            // one.
                                            if (MainUserModel.getInstance().isLogged()) {
                                                runOnUiThread(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        try {
                                                            String channelId = JSONParser.parseShoutboxChannelNewMessage(data);
                                                            if (channelId != null && !channelId.equals("")) {
                                                                EventBus.getDefault().postSticky(new NewChannelMessageEvent(channelId));
                                                            }
                                                        } catch (JSONException ignored) {
                                                        }
                                                    }
                                                });
                                            }
                                        }
                                    }

                                    @Override
                                    public void onSubscriptionSucceeded(String channelName) {
                                    }
                                }, "update", "new-channel-message");
                            } catch (Exception e) {
                                Log.e(LOG_TAG, e.getMessage());
                            }
                        }
                    }
                }

                @Override
                public void onError(String message, String code, Exception e) {
                    // Retries with a plain connect; the listener passed to the first connect keeps
                    // handling state changes.
                    MainFragmentActivity.getPusher().connect();
                }
            }, ConnectionState.ALL);
        }
    }

    /**
     * Counter results of type "social_feed" become NewsCounterChangeEvent and "inbox" becomes
     * InboxCounterChangeEvent; other types and a null result are ignored. Both events are sticky,
     * so screens created later still see the latest counts.
     */
    private void checkCounters() {
        UpdateCountersAsyncTask countersAsyncTask = new UpdateCountersAsyncTask();
        countersAsyncTask.executeTask(new AsyncTaskListener() {
            @Override
            public void onTaskFinished(Object result) {
                List<CounterObject> counterObjects = (List<CounterObject>) result;
                if (counterObjects != null) {
                    for (CounterObject co : counterObjects) {
                        if (co.getType().equals("social_feed")) {
                            EventBus.getDefault().postSticky(new NewsCounterChangeEvent(co.getCounter(), co.getModuleId()));
                        } else if (co.getType().equals("inbox")) {
                            EventBus.getDefault().postSticky(new InboxCounterChangeEvent(co.getCounter(), co.getModuleId()));
                        }
                    }
                }
            }
        });
    }

    /**
     * Maps the first "/" segment of a push action to the code switched on by setUpPush. For
     * example, "m/1/2/3" gives prefix "m", internal action 0 and code 0x17, while "timetables/5"
     * returns 0x18 directly. An unknown prefix sets action to -1, which leaves value at 0, and 0
     * matches no case in setUpPush.
     */
    private int getActionCode(String moduleAction) {

        String[] moduleActionArray = moduleAction.split("/");

        String moduleType = moduleActionArray[0];

        int action;
        int value = 0;
        switch (moduleType) {
            case "m":
                action = 0;
                break;
            case "s":
                action = 1;
                break;
            case "sf":
                action = 2;
                break;
            case "c":
                action = 3;
                break;
            case "bm":
                action = 4;
                break;
            case "timetables":// event reminder
                return 0x18;
            default:
                action = -1;
                break;
        }

        switch (action) {
            case 0:// inbox message
                value = 0x17;
                break;
            case 1:// survey
                value = 0x19;
                break;
            case 2:// news
                value = 0x1A;
                break;
            case 3:// consultant
                value = 0x1B;
                break;
            case 4:// bookme
                value = 0x1C;
                break;
        }
        return value;
    }

    /**
     * Reloads the menu first so modules launched below see current rows. It then routes an
     * "action" extra to the matching module by slicing the action on "/". Removing "action" at the
     * end keeps later onResume or startActivity calls from routing the same push again.
     */
    private void setUpPush() {
        MenuManager.getInstance().reloadMenuRows();
        MenuObserver.update();
        Map<String, String> moduleSettings;
        String moduleAction = getIntent().getStringExtra("action");
        if (moduleAction != null) {
            int action = getActionCode(moduleAction);
            switch (action) {
                // Requires a known user id. For an action "m/1/2/3" the settings are moduleType
                // "2", user_id "3" and action_id "inbox/2".
                case 0x17: {
                    String userId = MainUserModel.getInstance().getId();
                    if (userId != null) {
                        moduleSettings = new HashMap<>();
                        moduleSettings.put("moduleType", moduleAction.split("/")[2]);
                        moduleSettings.put("user_id", moduleAction.split("/")[3]);
                        moduleSettings.put("action_id", "inbox/" + moduleAction.split("/")[2]);
                        ModuleManager.getInstance().launchModule(moduleSettings);
                    }
                    dismissSplashScreen();
                    getIntent().removeExtra("user_id");
                    break;
                }
                // Needs an "event_id" extra and a stored EventModel; otherwise nothing happens and
                // the splash stays. If the timetable list is on top, the details are pushed over
                // it. If details are already on top, the old one is removed first so details do
                // not stack. Otherwise the module named by segment 1 is launched and asked to
                // select the event.
                case 0x18: {
                    String eventId = getIntent().getStringExtra("event_id");
                    if (eventId != null) {
                        EventModel model = EventModel.get(eventId);
                        if (model != null) {
                            if (CustomFragmentManager.getInstance().getLastFragmentTag().equals("timetables")) {
                                EventDetailsFragment mFrag = new EventDetailsFragment();
                                Bundle args = new Bundle();
                                args.putString("moduleId", moduleAction.split("/")[1]);
                                args.putString("event_id", eventId);
                                mFrag.setArguments(args);
                                CustomFragmentManager.getInstance().replaceWithAnimationAndAddToBackStack(mFrag, EventDetailsFragment.TAG, EventDetailsFragment.TAG);
                            } else if ((CustomFragmentManager.getInstance().getLastFragmentTag()).equals(EventDetailsFragment.TAG)) {
                                // clear last fragment from stack here
                                CustomFragmentManager.getInstance().remove(CustomFragmentManager.getInstance().getLastFragment());
                                EventDetailsFragment mFrag = new EventDetailsFragment();
                                Bundle args = new Bundle();
                                args.putString("moduleId", moduleAction.split("/")[1]);
                                args.putString("event_id", eventId);
                                mFrag.setArguments(args);
                                CustomFragmentManager.getInstance().replaceWithAnimationAndAddToBackStack(mFrag, EventDetailsFragment.TAG, EventDetailsFragment.TAG);
                            } else {
                                moduleSettings = new HashMap<>();
                                moduleSettings.put("moduleType", moduleAction.split("/")[1]);
                                moduleSettings.put("event_id", eventId);
                                moduleSettings.put("action_id", moduleAction);
                                ModuleManager.getInstance().launchExternalyModuleAndFindSelection(moduleSettings);
                            }

                            dismissSplashScreen();
                            getIntent().removeExtra("event_id");
                        }
                    }
                    break;
                }
                // Segment 2 is the module type and segment 3 is the survey id; an action with
                // fewer than four segments throws ArrayIndexOutOfBoundsException here.
                case 0x19: {
                    String surveyId = moduleAction.split("/")[3];
                    if (surveyId != null) {
                        moduleSettings = new HashMap<>();
                        moduleSettings.put("moduleType", moduleAction.split("/")[2]);
                        moduleSettings.put("survey_id", surveyId);
                        moduleSettings.put("action_id", moduleAction);
                        ModuleManager.getInstance().launchExternalyModuleAndFindSelection(moduleSettings);
                    }
                    dismissSplashScreen();
                    getIntent().removeExtra("survey_id");
                    break;
                }
                // Launches the module from segment 2 only when the news list is not already on
                // top; the splash is dismissed only in that case.
                case 0x1A:
                    if (!CustomFragmentManager.getInstance().getLastFragmentTag().equals(NewsListFragment.TAG)) {
                        moduleSettings = new HashMap<>();
                        moduleSettings.put("moduleType", moduleAction.split("/")[2]);
                        moduleSettings.put("action_id", moduleAction);
                        ModuleManager.getInstance().launchExternalyModuleAndFindSelection(moduleSettings);
                        dismissSplashScreen();
                    }

                    break;
                // The consultant id comes from a separate intent extra, while the module type
                // comes from segment 2 of the action.
                case 0x1B: {
                    String consultantId = getIntent().getStringExtra("consultant_id");
                    if (consultantId != null) {
                        moduleSettings = new HashMap<>();
                        moduleSettings.put("moduleType", moduleAction.split("/")[2]);
                        moduleSettings.put("consultant_id", consultantId);
                        moduleSettings.put("action_id", moduleAction);
                        ModuleManager.getInstance().launchExternalyModuleAndFindSelection(moduleSettings);
                    }
                    dismissSplashScreen();
                    getIntent().removeExtra("consultant_id");
                    break;
                }
                // Segment 2 gives the module type and segment 3 the appointment id; only the
                // module type and the full action go into the settings.
                case 0x1C: {
                    String appointmentId = moduleAction.split("/")[3];
                    String moduleId = moduleAction.split("/")[2];

                    if (appointmentId != null) {
                        moduleSettings = new HashMap<>();
                        moduleSettings.put("moduleType", moduleId);
                        moduleSettings.put("action_id", moduleAction);
                        ModuleManager.getInstance().launchExternalyModuleAndFindSelection(moduleSettings);
                    }
                    dismissSplashScreen();
                    getIntent().removeExtra("invitation_id");
                    break;
                }
            }
            getIntent().removeExtra("action");
        }
    }

    /**
     * The guard keeps dismiss from being called on a splash that is not showing.
     */
    private void dismissSplashScreen() {
        if (SplashScreen.getInstance().isShowing()) {
            SplashScreen.getInstance().dismiss();
        }
    }

    private void prepareActionBar() {
        // Home-as-up lets taps on the home icon reach the drawer toggle. The indeterminate
        // progress enabled in onCreate starts hidden.
        getActionBar().setDisplayHomeAsUpEnabled(true);
        setProgressBarIndeterminateVisibility(false);
    }

    private void prepareBugsense() {
        // Network monitoring is turned off before the session starts, so only crash and session
        // data are reported.
        Mint.disableNetworkMonitoring();
        Mint.initAndStartSession(this, Constant.BUGSENSE_KEY);
    }

    /**
     * Either exception is printed and swallowed, leaving pluralResources as it was.
     */
    private void preparePlurals() {
        try {
            pluralResources = new PluralResources(getResources());
        } catch (SecurityException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void update(Observable observable, Object data) {
        if (observable instanceof ConfigurationManager) {
            Toast.makeText(this, R.string.configuration_update_msg, Toast.LENGTH_SHORT).show();
        } else if (observable instanceof NoConfigurationObserver) {
            launchConfigurationCheck();
        }
    }

    /**
     * A completed login only records whether onResume should set up authorisation content. An
     * incomplete login under a "close" or "whitelist" login type leaves the conference, returning
     * to the parent app in IS_MOTHER builds and finishing otherwise. Under other login types it
     * relaunches the last selected menu row. Nothing happens when no config exists for the app id.
     */
    public void onEvent(LoginStatusEvent event) {
        if (event.isComplete()) {
            startAuthContent = event.isNotifyAuthorisationModule();
        } else {
            ConfigModel config = ConfigModel.getByAppId(String.valueOf(Constant.APP_ID));
            if (config != null) {
                if (config.getLoginType().equals("close") || config.getLoginType().equals("whitelist")) {
                    if (BuildConfig.IS_MOTHER) {
                        MenuFragment.returnToMother(getActivity());
                    } else {
                        finish();
                    }
                } else {
                    List<MenuModel> rows = MenuManager.getInstance().getMenuRows();
                    MenuManager.getInstance().launchMenuRow(rows.get(menu.lastSelectedItem));
                }
            }
        }
    }

    /**
     * With no stored download date, the flag is set and the configuration downloads
     * asynchronously. Its callback clears the flag, reloads the menu and either asks for an access
     * code or continues. With a stored date, the menu is reloaded and the default row launched;
     * only a successful launch sets up tracking keys and checks the account. The rooms request
     * starts on both paths, before any download has finished.
     */
    private void launchConfigurationCheck() {
        SharedPreferences preferences = ServerManager.getInstance().getDownloadsSharedPreferences();
        String date = preferences.getString("PREF_LAST_CONF_DOWNLOAD_", "");
        if (date.equals("")) {
            AbstractsModule.getConfiguration();
            downloadingConfiguration = true;
            ConfigurationManager.getInstance().downloadConfiguration(new AsyncTaskListener() {
                public void onTaskFinished(Object result) {
                    Boolean res = (Boolean) result;
                    downloadingConfiguration = false;
                    MenuManager.getInstance().reloadMenuRows();
                    // The menu observer is notified only when the download reports success; the
                    // rows were reloaded either way.
                    if (res) {
                        MenuObserver.update();
                    }
                    // check if access code is required
                    ConfigModel config = ConfigModel.getByAppId(String.valueOf(Constant.APP_ID));
                    // When the configuration requires an access code, continueAfterConfigCheck
                    // runs only after askForAccessCode gets a code the server accepts.
                    if (config != null && config.isAccessCodeRequired()) {
                        askForAccessCode(false);
                    } else {
                        continueAfterConfigCheck();
                    }
                }
            }, getContext());
        } else {
            MenuManager.getInstance().reloadMenuRows();
            MenuObserver.update();
            MenuModel defModule = MenuModel.getDefaultMenuRow();
            if (defModule != null) {
                if (ModuleManager.getInstance().launchModuleAndFindSelection(defModule.getAction())) {
                    setUpKeys();
                    checkAccount();
                }
            }
        }

        checkForAppointmentsRooms();
    }

    /**
     * Clears the IS_LOADING_EVENT preference, then launches the default menu row. On success, it
     * sets up keys and, in the foreground, dismisses whichever startup screen is showing and runs
     * the first-run steps. On failure it shows a reset no-configuration screen and hides the
     * splash. In the background neither branch changes any screen.
     */
    private void continueAfterConfigCheck() {
        SharedPreferences preferences1 = PreferenceManager.getDefaultSharedPreferences(getContext());
        preferences1.edit().putBoolean("IS_LOADING_EVENT", false).apply();
        MenuModel defModule = MenuModel.getDefaultMenuRow();
        if (defModule != null && ModuleManager.getInstance().launchModuleAndFindSelection(defModule.getAction())) {
            setUpKeys();
            if (BuildConfig.IS_MOTHER) {
                // The logo file name is the decimal string of the logo URL's hashCode, so a
                // hashCode of -123 reads the file "-123".
                menu.setConferenceImage(FileUtils.getBitmapFromFile(String.valueOf(ConfigModel.getByAppId(String.valueOf(Constant.getAPP_ID())).getLogoUrl().hashCode()), 1, 32));
            }
            if (!isInBackground()) {
                if (SplashScreen.getInstance().isShowing()) {
                    SplashScreen.getInstance().dismiss();
                    showMenuForFirstTime();
                    checkAccount();
                    checkForFavourites();
                    showBanner();
                    askForPermissions();
                }
                if (NoConfigurationScreen.getInstance().isShowing()) {
                    NoConfigurationScreen.getInstance().dismiss();
                    showMenuForFirstTime();
                    showBanner();
                    askForPermissions();
                }
            }
        } else {
            if (!isInBackground()) {
                NoConfigurationScreen.getInstance().reset();
                NoConfigurationScreen.getInstance().show();
                SplashScreen.getInstance().dismiss();
            }
        }
    }

    /**
     * Tags analytics with the app id and starts the activity session that onStop ends. It
     * subscribes push to "app-<id>" through Parse when enableParse is true, or to the topic
     * "/topics/app-<id>" through Firebase when only enableFirebase is true. Parse wins when both
     * are true. Nothing happens without a config.
     */
    private void setUpKeys() {
        ConfigModel config = ConfigModel.getByAppId(String.valueOf(Constant.APP_ID));
        if (config != null) {
            EasyTracker tracker = EasyTracker.getInstance(this);
            tracker.set("&aid", String.valueOf(Constant.APP_ID));
            tracker.activityStart(this);

            if (MainFragmentActivity.getContext().getResources().getBoolean(R.bool.enableParse)) {
                ParsePush.subscribeInBackground("app-" + config.getAppId());
            } else if (MainFragmentActivity.getContext().getResources().getBoolean(R.bool.enableFirebase)) {
                FirebaseMessaging.getInstance().subscribeToTopic("/topics/app-" + config.getAppId());
            }
            Mint.addExtraData("app_name", config.getName());
        }
    }

    /**
     * Skipped when there is no config or the selected menu row is "feedwall". Closed and whitelist
     * apps start login for unauthorised users. Open apps start login unless the user skipped
     * registration or is authorised. Otherwise a logged-in user without "IS_GDPR_APPROVED" is
     * logged out, and then push and beacon routing run.
     */
    private void checkAccount() {
        ConfigModel config = ConfigModel.getByAppId(String.valueOf(Constant.APP_ID));
        if (config != null && !MenuManager.getInstance().getSelectedMenuRow().getLabel().equals("feedwall")) {
            if ((config.getLoginType().equals("close") || config.getLoginType().equals("whitelist")) && !MainUserModel.getInstance().isAuthorised()) {
                AuthorisationModule.startLogin(getActivity(), false, false);
            } else {
                SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);
                boolean skip = preferences.getBoolean("PREF_IS_REGISTRAION_SKIPPED", false);
                if (config.getLoginType().equals("open") && !skip && !MainUserModel.getInstance().isAuthorised()) {
                    AuthorisationModule.startLogin(getActivity(), true, false);
                } else {
                    if (MainUserModel.getInstance().isLogged() && !PreferenceManager.getDefaultSharedPreferences(this).getBoolean("IS_GDPR_APPROVED", false)) {
                        logoutUser();
                    }

                    setUpPush();
                    setUpBeaconsActions();
                }
            }
        }
    }

    /**
     * A stored code is re-sent behind a progress dialog. On rejection it is deleted and this
     * method is called again with afterFailed true. That call finds no stored code and shows the
     * input dialog with the invalid-code message. The input dialog cannot be cancelled by tapping
     * outside it. A code the server accepts is saved under "ACCESS_CODE" before continuing, so
     * later starts skip the prompt.
     */
    public void askForAccessCode(final boolean afterFailed) {
        final SendAccessCodeAsyncTask sendCodeTask = new SendAccessCodeAsyncTask();
        final MaterialDialog.Builder progressDlgBuilder = new MaterialDialog.Builder(this)
                .title(R.string.configuration_authorization_code_title)
                .content(getString(R.string.configuration_code_sending_message))
                .progress(true, 0);

        String currentAccessCode = null;
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(HomeApplication.getContext());
        if (sharedPreferences.contains("ACCESS_CODE")) {
            currentAccessCode = sharedPreferences.getString("ACCESS_CODE", "");
        }

        if (currentAccessCode != null && currentAccessCode.length() > 0) {
            final MaterialDialog progressDialog = progressDlgBuilder.show();
            sendCodeTask.setCode(currentAccessCode);
            sendCodeTask.executeTask(new AsyncTaskListener() {
                public void onTaskFinished(Object result) {
                    progressDialog.dismiss();
                    boolean res = (Boolean) result;
                    if (res) {
                        continueAfterConfigCheck();
                    } else {
                        PreferenceManager.getDefaultSharedPreferences(HomeApplication.getContext()).edit().remove("ACCESS_CODE").apply();
                        askForAccessCode(true);
                    }
                }
            });
        } else {
            MaterialDialog.Builder dialogBuilder = new MaterialDialog.Builder(this)
                    .title(R.string.configuration_authorization_code_title)
                    .content(afterFailed ? R.string.configuration_code_invalid : R.string.configuration_authorization_code_info)
                    .positiveText(R.string.configuration_authorization_submit)
                    .cancelable(false)
                    .inputType(InputType.TYPE_CLASS_TEXT)
                    .input(getString(R.string.configuration_code_placeholder), null, false, new MaterialDialog.InputCallback() {
                        @Override
                        public void onInput(@NonNull MaterialDialog dialog, CharSequence input) {
                            // Empty input sends nothing; a rejected code reopens the dialog
                            // through a recursive call with afterFailed true.
                            if (input.length() > 0) {
                                final CharSequence accessCode = input;
                                final MaterialDialog progressDialog = progressDlgBuilder.show();
                                sendCodeTask.setCode(input.toString());
                                sendCodeTask.executeTask(new AsyncTaskListener() {
                                    public void onTaskFinished(Object result) {
                                        progressDialog.dismiss();
                                        boolean res = (Boolean) result;
                                        if (res) {
                                            SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(HomeApplication.getContext());
                                            SharedPreferences.Editor editor = sharedPreferences.edit();
                                            editor.putString("ACCESS_CODE", accessCode.toString());
                                            editor.apply();
                                            continueAfterConfigCheck();
                                        } else {
                                            askForAccessCode(true);
                                        }
                                    }
                                });
                            }
                        }
                    })
                    .onNegative(new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                            logoutUser();
                        }
                    });

            // The negative button, which logs the user out, exists only in IS_MOTHER builds.
            if (BuildConfig.IS_MOTHER) {
                dialogBuilder.negativeText(R.string.configuration_authorization_cancel);
            }

            dialogBuilder.show();
        }
    }

    /**
     * Logs out only a logged-in user. IS_MOTHER builds then return to the parent app; other builds
     * reopen the access-code dialog in its failed state.
     */
    public void logoutUser() {
        if (MainUserModel.getInstance().isLogged()) {
            MainUserModel.getInstance().logout(MainFragmentActivity.getContext());
        }

        if (BuildConfig.IS_MOTHER) {
            MenuFragment.returnToMother(getActivity());
        } else {
            askForAccessCode(true);
        }
    }

    /**
     * Reruns the configuration check. With a stored download date this relaunches the default
     * module and rechecks the account, which can start login again.
     */
    public void onEvent(LogOutUserEvent event) {
        launchConfigurationCheck();
    }

    /**
     * The preference defaults to true, so the drawer opens only on the first call; the flag is
     * then stored as false.
     */
    public void showMenuForFirstTime() {
        SharedPreferences preferences = ServerManager.getInstance().getDownloadsSharedPreferences();
        if (preferences.getBoolean("menu first show", true)) {
            showMenu();
            SharedPreferences.Editor editor = preferences.edit();
            editor.putBoolean("menu first show", false);
            editor.apply();
        }
    }

    /**
     * The 1500 ms delay lets the first screen settle before the menu drawer slides open on the
     * main thread.
     */
    private void showMenu() {
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                MainFragmentActivity.getDrawerLayout().openDrawer(Gravity.START);
            }
        }, 1500);
    }

    /**
     * Runs only when a "favorites" module exists; the task is started with no listener, so its
     * result is not used here.
     */
    private void checkForFavourites() {
        ModuleModel favModule = ModuleModel.getByType("favorites");
        if (favModule != null) {
            CheckUserFavouritesAsyncTask checkTask = new CheckUserFavouritesAsyncTask();
            checkTask.setComponentId(favModule.getId());
            checkTask.executeTask((AsyncTaskListener) null);
        }
    }

    /**
     * Started on every configuration check with no listener, so its result is not used here.
     */
    private void checkForAppointmentsRooms() {
        GetRoomsAsyncTask roomsTask = new GetRoomsAsyncTask();
        roomsTask.executeTask((AsyncTaskListener) null);
    }

    /**
     * Replays queued favourite changes for events while online. Type 1 adds a favourite; any other
     * type removes it, with the object id parsed as an int, so "15" becomes 15 and non-numeric
     * text throws NumberFormatException. A pending request is deleted only when its task reports
     * true, so failed requests are retried on the next resume.
     */
    private void updateFavourites() {
        if (NetworkUtils.isNetworkAvailable()) {
            ModuleModel favModule = ModuleModel.getByType("favorites");
            if (favModule != null) {
                List<PendingRequestModel> pendingRequests = PendingRequestModel.getAll();
                for (final PendingRequestModel p : pendingRequests) {
                    if (p.getObjectType().equals("event")) {
                        if (p.getType() == 1) {
                            AddFavouriteAsyncTask addTask = new AddFavouriteAsyncTask(false);
                            addTask.setComponentId(favModule.getId());
                            addTask.setObjectId(p.getObjectId());
                            addTask.setObjectType("event");
                            addTask.executeTask(new AsyncTaskListener() {
                                @Override
                                public void onTaskFinished(Object result) {
                                    Boolean res = (Boolean) result;
                                    if (res) {
                                        PendingRequestModel.delete(p.getId());
                                    }
                                }
                            });
                        } else {
                            RemoveFavouriteAsyncTask removeTask = new RemoveFavouriteAsyncTask(false);
                            removeTask.setComponentId(favModule.getId());
                            removeTask.setId(Integer.parseInt(p.getObjectId()));
                            removeTask.executeTask(new AsyncTaskListener() {
                                @Override
                                public void onTaskFinished(Object result) {
                                    Boolean res = (Boolean) result;
                                    if (res) {
                                        PendingRequestModel.delete(p.getId());
                                    }
                                }
                            });
                        }
                    }
                }
            }
        }
    }

    private void updateUser() {
    }

    /**
     * Polls only while running, in the foreground and logged in. A successful poll posts a sticky
     * OnlineUsersChangeEvent. Each result, successful or not, schedules the next poll 1000*60*2 =
     * 120000 ms later. The runnable checks the state again before polling.
     */
    private void updateWhoIsOnlineStatus() {
        if (isRunning() && !isInBackground()) {
            if (MainUserModel.getInstance().isLogged()) {
                WhoIsOnlineAsyncTask wioTask = new WhoIsOnlineAsyncTask();
                wioTask.executeTask(new AsyncTaskListener() {
                    @Override
                    public void onTaskFinished(Object result) {
                        boolean res = (Boolean) result;
                        if (res) {
                            EventBus.getDefault().postSticky(new OnlineUsersChangeEvent());
                        }

                        handler = new Handler();
                        whoIsOnlineRunnable = new Runnable() {
                            @Override
                            public void run() {
                                if (isRunning() && !isInBackground()) {
                                    updateWhoIsOnlineStatus();
                                }
                            }
                        };
                        handler.postDelayed(whoIsOnlineRunnable, 1000 * 60 * 2);
                    }
                });
            }
        }
    }

    @Override
    public void updateCurrentLocation(CurrentLocation currentLocation) {
        if (this.currentLocations != null) {
            for (CurrentLocation currentLocationIterator : this.currentLocations){
                if (currentLocationIterator.getComponentId().equals(currentLocation.getComponentId())) {
                    currentLocationIterator.setCoordinates(currentLocation.getCoordinates());
                    currentLocationIterator.setPartner(currentLocation.getPartner());
                    currentLocationIterator.setQr(currentLocation.getQr());
                    return;
                }
            }
        } else {
            ArrayList<CurrentLocation> currentLocations1 = new ArrayList<>();
            this.currentLocations = currentLocations1;
            this.currentLocations.add(currentLocation);
            return;
        }

        this.currentLocations.add(currentLocation);
    }

    @Override
    public void updateDesiredLocation(String desiredLocationTag) {
        if (desiredLocationTag == null) {
            if (this.desiredLocationTag != null) {
                this.desiredLocationTag = null;
            }
        } else {
            this.desiredLocationTag = desiredLocationTag;
        }
    }

    @Override
    public String getDesiredLocationTag() {
        return desiredLocationTag;
    }

    @Override
    public List<CurrentLocation> getLocations() {
        return currentLocations;
    }

    /**
     * Reloads the menu so showComponent sees current rows. Only an "ACTION_BEACONS" extra of 29 is
     * handled; a missing extra gives -1. A notification-originated beacon opens the dialog so the
     * user chooses; otherwise the action runs immediately.
     */
    private void setUpBeaconsActions() {
        MenuManager.getInstance().reloadMenuRows();
        MenuObserver.update();

        Intent intent = getIntent();
        int actionResult = intent.getIntExtra("ACTION_BEACONS", -1);

        if (actionResult == 29) {
            BeaconEvent beaconEvent = getIntent().getParcelableExtra("BEACON_MODEL");

            boolean isNotification = getIntent().getBooleanExtra("IS_NOTIFICATION", false);
            if (isNotification) {
                BeaconDialogFragment.show(getSupportFragmentManager(), beaconEvent);
            } else {
                onBeaconsDialogButtonClicked(beaconEvent);
            }
        }
    }

    @Override
    public void onBeaconsDialogButtonClicked(final BeaconEvent beaconEvent) {
                switch (beaconEvent.getActionTypeObject()) {
                    case event:
                        showEventDetails(beaconEvent);
                        break;
                    case partners:
                        showExhibitor(beaconEvent);
                        break;
                    case survey:
                        showSurvey(beaconEvent);
                        break;
                    case component:
                        showComponent(beaconEvent);
                        break;
                }
    }

    /**
     * Looks up the event by the beacon's target id as a string and does nothing when it is not
     * stored. Unlike the survey and partner screens, this one is added without an animation.
     */
    private void showEventDetails(BeaconEvent beaconEvent) {
        EventDetailsFragment mFrag = new EventDetailsFragment();
        EventModel eventModel = EventModel.get(String.valueOf(beaconEvent.getTargetEventId()));
        if (eventModel != null) {
            Bundle args = new Bundle();
            args.putString("moduleId", eventModel.getModuleId());
            args.putString("event_id", eventModel.getId());
            mFrag.setArguments(args);
            CustomFragmentManager.getInstance().replaceAndAddToBackStack(mFrag, EventDetailsFragment.TAG, EventDetailsFragment.TAG);
        }
    }

    /**
     * Opens the survey only when a SurveyModel exists for the beacon's target survey id.
     */
    private void showSurvey (BeaconEvent beaconEvent) {
        SurveyFragment mFrag = new SurveyFragment();
        SurveyModel surveyModel = SurveyModel.get(String.valueOf(beaconEvent.getTargetSurveyId()));
        if (surveyModel != null) {
            Bundle args = new Bundle();
            args.putString("moduleId", surveyModel.getModuleId());
            args.putString("survey_id", surveyModel.getId());
            mFrag.setArguments(args);
            CustomFragmentManager.getInstance().replaceWithAnimationAndAddToBackStack(mFrag, SurveyFragment.TAG, SurveyFragment.TAG);
        }
    }

    /**
     * Opens partner details only when a PartnerModel exists for the beacon's target exhibitor id.
     */
    private void showExhibitor ( BeaconEvent beaconEvent){
        PartnerDetailsFragment mFrag = new PartnerDetailsFragment();
        PartnerModel partnerModel = PartnerModel.get(String.valueOf(beaconEvent.getTargetExhibitorId()));
        if (partnerModel != null) {
            Bundle args = new Bundle();
            args.putString("moduleId", partnerModel.getModuleId());
            args.putString("partner_id", partnerModel.getId());
            mFrag.setArguments(args);
            CustomFragmentManager.getInstance().replaceWithAnimationAndAddToBackStack(mFrag, PartnerDetailsFragment.TAG, PartnerDetailsFragment.TAG);
        }
    }

    /**
     * Launches the first menu row whose module id equals the beacon's target component id as a
     * string; with no match, nothing happens.
     */
    private void showComponent ( BeaconEvent beaconEvent){
        MenuManager menuManager = MenuManager.getInstance();
        List<MenuModel> rows = menuManager.getMenuRows();
        for (MenuModel menuModel : rows) {
            if (menuModel.getModuleId().equals(String.valueOf(beaconEvent.getTargetComponentId()))) {
                menuManager.launchMenuRow(menuModel);
                break;
            }
        }
    }

    public boolean isStart(){
        return this.isStart;
    }

    public void setIsStart(boolean isStart){
        this.isStart = isStart;
    }
}
