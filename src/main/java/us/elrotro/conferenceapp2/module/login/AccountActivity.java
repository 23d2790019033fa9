/*
 * Entry screen for authentication: a pager of intro pages with login, register, skip and "not now"
 * buttons. Intent extras decide whether signing in may be skipped and whether to notify, and both
 * flags are passed to the pager adapter and to the login and register screens. A
 * shared-preferences flag makes only the first launch start on the first page, while later
 * launches open on the last page. Button visibility follows the current page and the skippable
 * flag, both at setup and on every page change. Activity results go to an observer helper and to
 * the LinkedIn session manager.
 */
package us.elrotro.conferenceapp2.module.login;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.linkedin.platform.LISessionManager;
import com.viewpagerindicator.CirclePageIndicator;

import de.greenrobot.event.EventBus;

import us.elrotro.conferenceapp2.Constant;
import us.elrotro.conferenceapp2.customviews.CustomViewPager;
import us.elrotro.conferenceapp2.managers.GoogleAnalyticsManager;
import us.elrotro.conferenceapp2.model.ConfigModel;
import us.elrotro.conferenceapp2.ui.BaseActivity;
import us.elrotro.conferenceapp2.utils.ActivityResult;
import us.elrotro.conferenceapp2.utils.OnActivityResultObserver;
import us.elrotro.conferenceapp2.utils.graphics.GraphicsUtils;
import us.elrotro.conferenceapp2.utils.state_lists.PressedEffectStateListDrawable;
import us.elrotro.conferenceappdemo.BuildConfig;
import us.elrotro.conferenceappdemo.R;

/**
 * This activity first shown login page,
 **/
public class AccountActivity extends BaseActivity {
  /**
   * Extra keys read in onCreate and forwarded unchanged to LoginActivity and RegisterActivity.
   */
  public static final String EXTRA_IS_SKIPPABLE = "is_skippable";
  public static final String EXTRA_LOGGED_USER_TYPE = "logged_user_type";
  public static final String EXTRA_NOTIFY = "notify";

  /**
   * Preference key whose empty value means the intro pages have never been shown.
   */
  private static final String IS_FIRST_TIME_SHOWN = "is_first_time_shown";

  /**
   * Public and static, taken from the build config. When true, the bottom container is hidden in
   * setUp.
   */
  public static Boolean mHideBoardingAndSocial = BuildConfig.HIDE_BOARDING;

  private CustomViewPager customViewPager;
  private AccountViewPagerAdapter adapter;
  private boolean isSkippable;
  private Button skipButton;
  private Button notNowButton;
  private boolean notify = false;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    // The translucent status bar is applied only from KitKat onward, the API level that introduced
    // this window flag.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
      Window w = this.getWindow();
      w.setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
    }

    setContentView(R.layout.authorization_account_activity_layout);

    // Without extras, both flags stay false, so the screen is not skippable and notify is off.
    Bundle bun = getIntent().getExtras();
    if (bun != null) {
      isSkippable = bun.getBoolean(EXTRA_IS_SKIPPABLE);
      notify = bun.getBoolean(EXTRA_NOTIFY);
    }

    // Must follow setContentView, because setUp looks up every view in that layout.
    setUp();
  }

  /**
   * It does all necessary setup
   */
  private void setUp() {
    Button loginButton = (Button) findViewById(R.id.login_button);
    skipButton = (Button) findViewById(com.meetingapplication.parisbreast.R.id.skip_button);
    notNowButton = (Button) findViewById(R.id.not_now);
    Button registerButton = (Button) findViewById(R.id.register_button);
    customViewPager = (CustomViewPager) findViewById(R.id.pager);
    RelativeLayout bottom_page_container = (RelativeLayout) findViewById(R.id.bottomContainer);
    adapter = new AccountViewPagerAdapter(getSupportFragmentManager(), isSkippable, notify, this);
    customViewPager.setAdapter(adapter);

    CirclePageIndicator pageIndicator = (CirclePageIndicator) findViewById(R.id.viewpager_indicator);
    pageIndicator.setViewPager(customViewPager);

    loginButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        GoogleAnalyticsManager.logEvent(AccountActivity.this, "Auth - Authorization - Login Click", null);

        showLoginScreen();
      }
    });

    skipButton.setOnClickListener(new View.OnClickListener() {

      @Override
      public void onClick(View v) {
        // Jumps to the last page, at index count minus one. For example, with four pages it lands
        // on page 3.
        customViewPager.setCurrentItem(adapter.getCount() - 1);
      }
    });

    notNowButton.setOnClickListener(new View.OnClickListener() {

      @Override
      public void onClick(View v) {
        GoogleAnalyticsManager.logEvent(AccountActivity.this, "Auth - Authorization - Sign Up Click", null);
        // Records the skip before finishing, so the skipped state is stored when the screen
        // closes.
        skipRegistration();
        finish();
      }
    });

    // The empty default marks a first launch, which writes "false" so the value is non-empty next
    // time. Later launches hide skip and open on the last page.
    String isFirtTime = getSharedPreferences("Confapp_MainUser_Prefs", Context.MODE_PRIVATE).getString(IS_FIRST_TIME_SHOWN, "");
    if (isFirtTime.equals("")) {
      getSharedPreferences("Confapp_MainUser_Prefs", Context.MODE_PRIVATE).edit().putString(IS_FIRST_TIME_SHOWN, "false").apply();
    } else {
      skipButton.setVisibility(View.GONE);
      customViewPager.setCurrentItem(adapter.getCount() - 1);
    }

    bottom_page_container.setVisibility(mHideBoardingAndSocial ? View.GONE : View.VISIBLE);

    // Sets the buttons for the starting page: page 0 shows skip, any other page shows "not now".
    if (customViewPager.getCurrentItem() == 0) {
      skipButton.setVisibility(View.VISIBLE);
      notNowButton.setVisibility(View.GONE);
    } else {
      skipButton.setVisibility(View.GONE);
      notNowButton.setVisibility(View.VISIBLE);
    }

    if (!isSkippable) {
      // if not skippable -> hide "not now" button
      notNowButton.setVisibility(View.GONE);
    }

    // Button colours come from the config for this app id. Without one, the layout's own
    // backgrounds remain.
    ConfigModel model = ConfigModel.getByAppId(String.valueOf(Constant.APP_ID));
    if (model != null) {
      registerButton.setBackground(new PressedEffectStateListDrawable(GraphicsUtils.createNormalState(getResources(),
          model.getSecondaryColor())));
      loginButton.setBackground(new PressedEffectStateListDrawable(GraphicsUtils.createNormalState(getResources(),
          model.getSecondaryColor())));
    }

    registerButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        GoogleAnalyticsManager.logEvent(AccountActivity.this, "Auth - Authorization - Skip Click", null);
        showRegisterScreen();
      }
    });

    pageIndicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

      @Override
      public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // intentionally left blank
      }

      @Override
      public void onPageSelected(int position) {

        // In skippable mode, pages before the last show skip and the last page shows "not now". In
        // forced mode, only skip is toggled, hidden on the last page, and "not now" stays hidden
        // as setUp left it. For example, with three pages, position 2 is the last.
        if (isSkippable) {

          // User can pass registration and logging in
          // Set get started button to Skip globally
          if (position < adapter.getCount() - 1) {

            skipButton.setVisibility(View.VISIBLE);
            notNowButton.setVisibility(View.GONE);
          } else {

            skipButton.setVisibility(View.GONE);
            notNowButton.setVisibility(View.VISIBLE);
          }
        } else {
          // User is forced to register / sign in

          if (position == adapter.getCount() - 1) {

            skipButton.setVisibility(View.GONE);
          } else {

            skipButton.setVisibility(View.VISIBLE);
          }
        }
      }

      @Override
      public void onPageScrollStateChanged(int state) {
        // intentionally left blank
      }
    });
  }

  /**
   * User skipped registration or he choosed "not now" button
   */
  private void skipRegistration() {
    // Written to the default shared preferences, a different file from "Confapp_MainUser_Prefs"
    // used for the first-launch flag.
    SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
    SharedPreferences.Editor editor = sharedPreferences.edit();
    editor.putBoolean("PREF_IS_REGISTRAION_SKIPPED", true);
    editor.apply();
  }

  /**
   * Move to login screen
   */
  private void showLoginScreen() {
    // Forwards both flags so the login screen applies the same rules. finish removes this screen
    // from the back stack.
    Intent intent = new Intent(this, LoginActivity.class);
    intent.putExtra(EXTRA_IS_SKIPPABLE, isSkippable);
    intent.putExtra(EXTRA_NOTIFY, notify);
    startActivity(intent);
    finish();
  }

  /**
   * Move to register screen
   */
  private void showRegisterScreen() {
    // Same hand-off as showLoginScreen, targeting RegisterActivity.
    Intent intent = new Intent(this, RegisterActivity.class);
    intent.putExtra(EXTRA_IS_SKIPPABLE, isSkippable);
    intent.putExtra(EXTRA_NOTIFY, notify);
    startActivity(intent);
    finish();
  }

  @Override
  public void onStart() {
    GoogleAnalyticsManager.logScreen(this, "Auth - Authorization");

    super.onStart();
  }

  @Override
  public void onBackPressed() {
    // When not skippable, a sticky LoginStatusEvent carrying false and the notify flag is posted,
    // so subscribers that register later still receive it. When skippable, the skip is recorded
    // and the screen finishes. In both cases super.onBackPressed runs afterwards.
    if (!isSkippable) {
      //Go back to main
      EventBus.getDefault().postSticky(new LoginStatusEvent(false, notify));
    } else {
      skipRegistration();
      finish();
    }
    super.onBackPressed();
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    // Each result is wrapped and published through OnActivityResultObserver, then passed to
    // LinkedIn's session manager so its sign-in flow can receive it.
    ActivityResult obj = new ActivityResult(requestCode, resultCode, data);
    OnActivityResultObserver.setActivityResult(obj);
    LISessionManager.getInstance(getApplicationContext()).onActivityResult(this, requestCode, resultCode, data);
  }
}
