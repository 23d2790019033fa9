/*
 * Registers a new account either from the name, email and password form or from a social profile,
 * then subscribes the user to the app. Social sign-in helpers deliver profiles as
 * SocialMediaConnectedEvent through EventBus. onEvent caches each profile in socialUsers by type
 * and calls register, which fills a RegisterAsyncTask and branches on its AuthenticationResult.
 * When the account already exists, a background login runs with the stored profile id.
 * AuthorizationDialog choices come back as AuthorizationResultEvent and lead to profile editing,
 * sharing, cancelling or a silent retry picked by loggedUserType; onDestroy cancels running tasks
 * and unregisters from EventBus.
 */
package us.elrotro.conferenceapp2.module.login;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.Uri;
import android.os.AsyncTask.Status;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.InputType;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.style.RelativeSizeSpan;
import android.util.SparseArray;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.linkedin.platform.LISessionManager;

import de.greenrobot.event.EventBus;

import us.elrotro.conferenceapp2.Constant;
import us.elrotro.conferenceapp2.asynctask.AsyncTaskListener;
import us.elrotro.conferenceapp2.customviews.CustomTextView;
import us.elrotro.conferenceapp2.managers.GoogleAnalyticsManager;
import us.elrotro.conferenceapp2.model.ConfigModel;
import us.elrotro.conferenceapp2.model.MainUserModel;
import us.elrotro.conferenceapp2.module.login.facebook.FacebookLoginAsyncTask;
import us.elrotro.conferenceapp2.module.login.facebook.FacebookLoginHelper;
import us.elrotro.conferenceapp2.module.login.gplus.GooglePlusLoginAsyncTask;
import us.elrotro.conferenceapp2.module.login.gplus.GooglePlusLoginHelper;
import us.elrotro.conferenceapp2.module.login.linkedin.LinkedInLoginAsyncTask;
import us.elrotro.conferenceapp2.module.login.linkedin.LinkedInLoginHelper;
import us.elrotro.conferenceapp2.module.login.twitter.GetTwitterTokenAsyncTask;
import us.elrotro.conferenceapp2.module.login.twitter.TwitterLoginAsyncTask;
import us.elrotro.conferenceapp2.module.login.twitter.TwitterLoginHelper;
import us.elrotro.conferenceapp2.module.networking.UserModel;
import us.elrotro.conferenceapp2.network.NetworkUtils;
import us.elrotro.conferenceapp2.ui.BaseActivity;
import us.elrotro.conferenceapp2.utils.ActivityResult;
import us.elrotro.conferenceapp2.utils.CustomClickableSpan;
import us.elrotro.conferenceapp2.utils.OnActivityResultObserver;
import us.elrotro.conferenceappdemo.R;

/**
 * Full-screen registration screen. It uses a translucent status bar on API 19 and later, and keeps
 * its action bar feature but hides the bar.
 */
public class RegisterActivity extends BaseActivity {

	private CustomTextView haveAccountTv, goLogInTv, titleTv, termsAndPrivacyTv;
	private View facebookLoginIv, gPlusLoginIv, linkedInLoginIv;
	private EditText nameEt, emailEt, passwordEt;
	private Button sendBtn;
	private FacebookLoginHelper facebookLogin;
	private GooglePlusLoginHelper gPlusLogin;
	private TwitterLoginHelper twitterLogin;
	private LinkedInLoginHelper linkedinLogin;
	private String twToken, lnToken;
	/**
	 * Source of the most recent registration attempt. Values 1 to 4 are the social types, also
	 * used as keys in socialUsers; 5 is the form; 0 means neither has happened yet. Result 4 from
	 * the dialog uses it to repeat the same registration.
	 */
	private int loggedUserType = 0;
	/**
	 * Latest registration task; each register call replaces it. It is cancelled in onDestroy or on
	 * dialog result 1, but only while it is still RUNNING.
	 */
	private RegisterAsyncTask register;
	private GetTwitterTokenAsyncTask twTask;
	/**
	 * Subscription task started after a successful registration or background login; onDestroy
	 * cancels it if it is still running.
	 */
	private SubscribeUserToAppAsyncTask subscribeTask;

	private ConfigModel config;
	private String color;

	/**
	 * Both flags come from the launching intent. They are forwarded unchanged to AccountActivity,
	 * and notify also goes to the edit-profile screen.
	 */
	private boolean notify = false;
	private boolean isSkippable;
	
	@BindView(R.id.socials)
	LinearLayout socials;

	/**
	 * Last connected profile per social type. A second tap on the same button reuses it instead of
	 * signing in again.
	 */
	private SparseArray<SocialMediaUser> socialUsers = new SparseArray<>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (Build.VERSION.SDK_INT >= 19) {
			getWindow().setFlags(
					WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
					WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		}
		// requestFeature has to come before setContentView, because the platform rejects window
		// features requested after content is set.
		getWindow().requestFeature(Window.FEATURE_ACTION_BAR);
		getActionBar().hide();
		setContentView(R.layout.authorization_register_activity_layout);
		// Binding must follow setContentView so that the socials view can be found in the inflated
		// layout.
		ButterKnife.bind(this);
		ConfigModel appConfig = ConfigModel.getByAppId(String.valueOf(Constant.APP_ID));
		// A socialLogin value of 0 hides the whole row of social buttons; with no config the row
		// keeps its layout visibility.
		if (appConfig != null)
			socials.setVisibility(appConfig.getSocialLogin() == 0 ? View.GONE : View.VISIBLE);
		// Registration enables the onEvent handlers below. It is undone in onDestroy so no events
		// reach a destroyed activity.
		EventBus.getDefault().register(this);
		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			notify = extras.getBoolean("notify");
			isSkippable = extras.getBoolean("is_skippable");
		}
		// The secondary colour tints the authorization dialog, with a fixed hex fallback when no
		// config is stored. Color.parseColor throws if the stored string cannot be parsed.
		config = ConfigModel.getByAppId(String.valueOf(Constant.APP_ID));
		if (config != null) color = config.getSecondaryColor();
		else color = "#119dda";
		// The dialog is initialized before setUp because any later register call with show set to
		// true relies on AuthorizationDialog.getInstance() to show it.
		AuthorizationDialog.initialize(this, Color.parseColor(color), 2);
		setUp();
	}

	@Override
	public void onStart() {
		GoogleAnalyticsManager.logScreen(this, "Auth - Registration");
		super.onStart();
	}

	@Override
	public void onResume() {
		super.onResume();
		// facebookLogin is created in setUp during onCreate, so it is already set when onResume
		// first runs.
		facebookLogin.onResume();
	}

	@Override
	protected void onDestroy() {
		// Only tasks still in the RUNNING state are cancelled; finished or pending ones are left
		// as they are.
		if (register != null && register.getStatus() == Status.RUNNING) {
			register.cancelTask();
			register = null;
		}
		if (twTask != null && twTask.getStatus() == Status.RUNNING) {
			twTask.cancelTask();
			twTask = null;
		}
		if (subscribeTask != null && subscribeTask.getStatus() == Status.RUNNING) {
			subscribeTask.cancelTask();
			subscribeTask = null;
		}
		EventBus.getDefault().unregister(this);
		super.onDestroy();
	}

	@Override
	public void onBackPressed() {
		// backToAccount already starts AccountActivity and finishes this screen; super then
		// applies the default back handling on top.
		backToAccount();
		super.onBackPressed();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			// The Up button takes the same route as Back and consumes the event.
			backToAccount();
			return true;
		default:
			return super.onOptionsItemSelected(item);
		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The result is wrapped and handed to OnActivityResultObserver. The raw values also go to
		// LISessionManager so a LinkedIn sign-in started here can complete.
		ActivityResult activityResult = new ActivityResult(requestCode, resultCode, data);
		OnActivityResultObserver.setActivityResult(activityResult);
		LISessionManager.getInstance(getApplicationContext()).onActivityResult(this, requestCode, resultCode, data);
	}

	/**
	 * Types 1, 3 and 4 register at once with the dialog shown. Type 2 first asks for an email in a
	 * dialog. Any other type is ignored, and in every case loggedUserType records the source for
	 * later retries.
	 */
	public void onEvent(SocialMediaConnectedEvent event) {
		SocialMediaUser u = event.getSocialUser();
		if (u.getType() == 1) {
			loggedUserType = 1;
			socialUsers.put(1, u);
			register(u, u.getName(), u.getEmail(), null, true);
		} else if (u.getType() == 2) {
			loggedUserType = 2;
			socialUsers.put(2, u);
			showTwitterEmailRequestDialog(u);
		} else if (u.getType() == 3) {
			loggedUserType = 3;
			socialUsers.put(3, u);
			 register(u, u.getName(), u.getEmail(), null, true);
		} else if (u.getType() == 4) {
			loggedUserType = 4;
			socialUsers.put(4, u);
			register(u, u.getName(), u.getEmail(), null, true);
		}
	}

	public void onEvent(AuthorizationResultEvent event) {

		// Result 2 opens profile editing, 3 shares then opens profile editing, 1 cancels a running
		// registration, and 4 repeats the last registration without showing the dialog again.
		if (event.getResult() == 2) {
			showEditProfile();
		} else if (event.getResult() == 3) {
			share();
		} else if (event.getResult() == 1) {
			if (register != null && register.getStatus() == Status.RUNNING) {
				register.cancelTask();
				register = null;
			}
		} else if (event.getResult() == 4) {
			// For the form (5), the fields are read again, so edits made after the first submit
			// are sent. For social types the cached profile is reused, and the type 2 profile
			// carries the email typed in the dialog. If loggedUserType is 0, nothing happens.
			if (loggedUserType == 5) {
				register(null, nameEt.getText().toString(), emailEt.getText().toString().trim(), passwordEt.getText()
						.toString().trim(), false);
			} else if (loggedUserType == 1) {
				SocialMediaUser u = socialUsers.get(1);
				register(u, u.getName(), u.getEmail(), null, false);
			} else if (loggedUserType == 4) {
				SocialMediaUser u = socialUsers.get(4);
				register(u, u.getName(), u.getEmail(), null, false);
			} else if (loggedUserType == 3) {
				SocialMediaUser u = socialUsers.get(3);
				register(u, u.getName(), u.getEmail(), null, false);
			} else if (loggedUserType == 2) {
				SocialMediaUser u = socialUsers.get(2);
				register(u, u.getName(), u.getEmail(), null, false);
			}
		}
	}

	/**
	 * Hides the soft keyboard only when some view has focus, then returns to AccountActivity with
	 * both flags and closes this screen.
	 */
	private void backToAccount() {
		InputMethodManager mgr = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
		View focused = getCurrentFocus();
		if (focused != null)
			mgr.hideSoftInputFromWindow(focused.getWindowToken(), 0);
		Intent intent = new Intent(this, AccountActivity.class);
		intent.putExtra("is_skippable", isSkippable);
		intent.putExtra("notify", notify);
		startActivity(intent);
		finish();
	}

	/**
	 * Login in background for already existing user
	 */
	private void backgroundLoginForExistingAccount(UserModel userModel) {
		// The first non-empty id wins, checked in the order Facebook, Google Plus, LinkedIn,
		// Twitter. For example, a model with facebookId "" and a Google Plus id runs
		// GooglePlusLoginAsyncTask. With no id, AUTHENTICATION_USER_EXISTS is posted; with a null
		// model, AUTHENTICATION_FAILED is posted.
		if (userModel != null) {
			if (userModel.getFacebookId() != null && !userModel.getFacebookId().equals("")) {
				FacebookLoginAsyncTask task = new FacebookLoginAsyncTask();
				task.setProfileId(userModel.getFacebookId());
				task.executeTask(new BackgroundLoginTaskListener());
			} else if (userModel.getGooglePlusId() != null && !userModel.getGooglePlusId().equals("")) {
				GooglePlusLoginAsyncTask task = new GooglePlusLoginAsyncTask();
				task.setProfileId(userModel.getGooglePlusId());
				task.executeTask(new BackgroundLoginTaskListener());
			} else if (userModel.getLinkedInId() != null && !userModel.getLinkedInId().equals("")) {
				LinkedInLoginAsyncTask task = new LinkedInLoginAsyncTask();
				task.setProfileId(userModel.getLinkedInId());
				task.executeTask(new BackgroundLoginTaskListener());
			} else if (userModel.getTwitterId() != null && !userModel.getTwitterId().equals("")) {
				TwitterLoginAsyncTask task = new TwitterLoginAsyncTask();
				task.setProfileId(userModel.getTwitterId());
				task.executeTask(new BackgroundLoginTaskListener());
			} else {
				AuthenticationUtils.postSimpleAuthenticationEvent(AuthenticationStatus.AUTHENTICATION_USER_EXISTS);
			}
		} else {
			AuthenticationUtils.postSimpleAuthenticationEvent(AuthenticationStatus.AUTHENTICATION_FAILED);
		}
	}
	
	/**
	 * The Twitter token is requested once when the screen is set up. The task is also handed to
	 * twitterLogin, and the token is stored both here and in the helper when the task finishes.
	 */
	private void executeTokensTasks() {
		twTask = new GetTwitterTokenAsyncTask();
		twTask.setActivity(this);
		twitterLogin.setTask(twTask);
		twTask.setCallback(new AsyncTaskListener() {
			@Override
			public void onTaskFinished(Object result) {
				twToken = (String) result;
				twitterLogin.setTwToken(twToken);
			}
		});
		twTask.executeTask();
	}

	/**
	 * The password is set only when it is non-null, so social registrations send none. The profile
	 * id, URL and connection count go to the fields matching the user's type, while photo,
	 * organization and role are copied for any social user.
	 */
	private void register(SocialMediaUser user, String name, String email, String password, boolean show) {
		register = new RegisterAsyncTask();
		register.setEmail(email);
		register.setName(name);
		if (password != null)
			register.setPassword(password);
		if (user != null) {
			if (user.getType() == 1) {
				register.setFacebookUserId(user.getProfileId());
				register.setFacebookProfileUrl(user.getProfileUrl());
				register.setFacebookFriendsCounter(user.getConnectionsCounter());
			} else if (user.getType() == 2) {
				register.setTwitterUserId(user.getProfileId());
				register.setTwitterProfileUrl(user.getProfileUrl());
				register.setTwitterFollowersCounter(user.getConnectionsCounter());
			} else if (user.getType() == 3) {
				register.setLinkedinUserId(user.getProfileId());
				register.setLinkedinProfileUrl(user.getProfileUrl());
				register.setLinkedInConnectionsCounter(user.getConnectionsCounter());
			} else if (user.getType() == 4) {
				register.setGooglePlusUserId(user.getProfileId());
				register.setGooglePlusProfileUrl(user.getProfileUrl());
				register.setGooglePlusFriendsCounter(user.getConnectionsCounter());
			}
			register.setPhotoUrl(user.getPhotoUrl());
			register.setPhotoThumbUrl(user.getPhotoThumbUrl());
			register.setOrganization(user.getCompany());
			register.setOrganizationRole(user.getPosition());
		}
		register.executeTask(new AsyncTaskListener() {
			@Override
			public void onTaskFinished(Object result) {
				// AUTHENTICATION_SUCCESS chains the subscription task and posts SUCCESS or FAILED
				// from its Boolean result. AUTHENTICATION_USER_EXISTS may switch to a background
				// login. Every other status is posted as a sticky AuthorizationCompletedEvent.
				AuthenticationResult authenticationResult = (AuthenticationResult) result;
				if (authenticationResult.getStatus() == AuthenticationStatus.AUTHENTICATION_SUCCESS) {					
					subscribeTask = new SubscribeUserToAppAsyncTask();
					subscribeTask.executeTask(new AsyncTaskListener() {
						@Override
						public void onTaskFinished(Object result) {
							boolean success = (Boolean) result;
							AuthenticationUtils.postSimpleAuthenticationEvent(success ? 
									AuthenticationStatus.AUTHENTICATION_SUCCESS : AuthenticationStatus.AUTHENTICATION_FAILED);
						}
					});
					// The IS_GDPR_APPROVED flag is written as soon as registration succeeds,
					// before the subscription result is known.
					PreferenceManager.getDefaultSharedPreferences(RegisterActivity.this).edit().putBoolean("IS_GDPR_APPROVED", true).apply();
				} else if (authenticationResult.getStatus() == AuthenticationStatus.AUTHENTICATION_NOT_ON_WHITELIST) {
					EventBus.getDefault().postSticky(new AuthorizationCompletedEvent(authenticationResult));
				} else if (authenticationResult.getStatus() == AuthenticationStatus.AUTHENTICATION_USER_EXISTS) {
					// A locally stored user under the id "-1" allows a background login with its
					// social id. Without one, the user-exists result goes out as a sticky event.
					UserModel userModel = UserModel.get("-1");
					if (userModel == null) {
						EventBus.getDefault().postSticky(new AuthorizationCompletedEvent(authenticationResult));
					} else {
						backgroundLoginForExistingAccount(userModel);
					}
				} else {
					EventBus.getDefault().postSticky(new AuthorizationCompletedEvent(authenticationResult));
				}
			}
		});

		// The dialog is shown after the task starts; retries triggered by dialog result 4 pass
		// false.
		if (show)
			AuthorizationDialog.getInstance().show();

	}

	private void setUp() {
		titleTv = (CustomTextView) findViewById(R.id.loginTitle);
		titleTv.setFont(9);
		haveAccountTv = (CustomTextView) findViewById(R.id.haveAccount);
		haveAccountTv.setFont(2);
		goLogInTv = (CustomTextView) findViewById(R.id.goLogIn);
		goLogInTv.setFont(1);
		// The underline flag is OR'd into the existing paint flags so the other flags are kept.
		goLogInTv.setPaintFlags(goLogInTv.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
		// This link only closes the screen, after logging the click event.
		goLogInTv.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				GoogleAnalyticsManager.logEvent(RegisterActivity.this, "Auth - Authorization - Skip Click", null);
				finish();
			}
		});

		facebookLogin = new FacebookLoginHelper(this);
		gPlusLogin = new GooglePlusLoginHelper(this);
		twitterLogin = new TwitterLoginHelper(this);
		linkedinLogin = new LinkedInLoginHelper(this);
		facebookLoginIv = findViewById(R.id.login_facebook);
		gPlusLoginIv = findViewById(R.id.login_gplus);
		linkedInLoginIv = findViewById(R.id.login_linkedin);
		nameEt = (EditText) findViewById(R.id.name);
		emailEt = (EditText) findViewById(R.id.email);
		passwordEt = (EditText) findViewById(R.id.password);
		sendBtn = (Button) findViewById(R.id.send);
		facebookLoginIv.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				GoogleAnalyticsManager.logEvent(RegisterActivity.this,
						"Auth - Registration - Social Media Registration", "Facebook");
				// A cached profile registers straight away; otherwise the helper starts a new
				// sign-in, whose profile arrives later through onEvent.
				SocialMediaUser user = socialUsers.get(1);
				if (user != null)
					register(user, user.getName(), user.getEmail(), null, true);
				else
					facebookLogin.login();
			}
		});
		gPlusLoginIv.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				GoogleAnalyticsManager.logEvent(RegisterActivity.this,
						"Auth - Registration - Social Media Registration", "GPlus");
				SocialMediaUser user = socialUsers.get(4);
				if (user != null)
					register(user, user.getName(), user.getEmail(), null, true);
				else
					gPlusLogin.login();
			}
		});
		linkedInLoginIv.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				GoogleAnalyticsManager.logEvent(RegisterActivity.this,
						"Auth - Registration - Social Media Registration", "LinkedIn");
				SocialMediaUser user = socialUsers.get(3);
				if (user != null)
					register(user, user.getName(), user.getEmail(), null, true);
				else
					linkedinLogin.login(true);
			}
		});
		
		termsAndPrivacyTv = (CustomTextView) findViewById(R.id.terms_and_privacy_text);
		
		termsAndPrivacyTv.setFont(1);
		
		// The message string must contain both link phrases. Each span covers the range from
		// indexOf of the phrase to that index plus the phrase length, and indexOf returns -1 when
		// the phrase is missing.
		String termsAndPolicyString = getString(R.string.auth_register_terms_and_privacy_msg);
		SpannableString termsAndPolicySpanString = new SpannableString(termsAndPolicyString);
		String privacyPolicy = getString(R.string.auth_privacy_policy);
		String termsOfUse = getString(R.string.auth_terms_of_service);
		termsAndPolicySpanString.setSpan(new CustomClickableSpan(Color.WHITE) {

			@Override
			public void onClick(View widget) {				
				Intent i = new Intent(Intent.ACTION_VIEW);
				// The privacy URL is the resource prefix with APP_ID appended. The terms link
				// below is built the same way.
				i.setData(Uri.parse(getString(R.string.common_privacy_policy_url) + Constant.APP_ID));
				startActivity(i);
			}

		}, termsAndPolicyString.indexOf(privacyPolicy), termsAndPolicyString.indexOf(privacyPolicy) + privacyPolicy.length(),
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		
		termsAndPolicySpanString.setSpan(new CustomClickableSpan(Color.WHITE) {

			@Override
			public void onClick(View widget) {
				Intent i = new Intent(Intent.ACTION_VIEW);
				i.setData(Uri.parse(getString(R.string.common_terms_of_use_url) + Constant.APP_ID));
				startActivity(i);
			}

		}, termsAndPolicyString.indexOf(termsOfUse), termsAndPolicyString.indexOf(termsOfUse) + termsOfUse.length(),
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		
		//Setting font size for span
		termsAndPolicySpanString.setSpan(new RelativeSizeSpan(1.2f), termsAndPolicyString.indexOf(privacyPolicy), 
				termsAndPolicyString.indexOf(privacyPolicy) + privacyPolicy.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		// Both link phrases are drawn 1.2 times the text size of the rest of the message.
		termsAndPolicySpanString.setSpan(new RelativeSizeSpan(1.2f), termsAndPolicyString.indexOf(termsOfUse), 
				termsAndPolicyString.indexOf(termsOfUse) + termsOfUse.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		
		
		termsAndPrivacyTv.setText(termsAndPolicySpanString);
		// LinkMovementMethod is needed for taps on the ClickableSpan ranges to reach their
		// onClick.
		termsAndPrivacyTv.setMovementMethod(LinkMovementMethod.getInstance());
		
		sendBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				GoogleAnalyticsManager.logEvent(RegisterActivity.this, "Auth - Registration - Login Click", null);
				if (NetworkUtils.isNetworkAvailable()) {
					// The type is set before validation, so a later result-4 retry re-reads the
					// form even if this submit failed a check.
					loggedUserType = 5;
					emailEt.setError(null);
					passwordEt.setError(null);
					nameEt.setError(null);
					if (nameEt.getText().toString().trim().equals("")) {
						nameEt.setError(getString(R.string.common_empty_field_error));
					} else if (emailEt.getText().toString().trim().equals("")) {
						emailEt.setError(getString(R.string.common_empty_field_error));
					} else if (passwordEt.getText().toString().trim().equals("")) {
						passwordEt.setError(getString(R.string.common_empty_field_error));
					}
					else if  (!emailEt.getText().toString().trim()
							.matches("^[_A-Za-z0-9-\\+.]+(\\.[_A-Za-z0-9-]+)*@[A-Za-z0-9-]+(\\.[A-Za-z0-9]+)*(\\.[A-Za-z]{2,})$")) {
						emailEt.setError(getString(R.string.common_invalid_email_format));
					} else {
						// The name is sent as typed, while the email and password are trimmed.
						register(null, nameEt.getText().toString(), emailEt.getText().toString().trim(), passwordEt.getText().toString()
								.trim(), true);
					}
				} else {
					Toast.makeText(RegisterActivity.this, getString(R.string.dialog_internet_fail), Toast.LENGTH_SHORT).show();
				}

				// getCurrentFocus can return null when nothing has focus; any exception while
				// hiding the keyboard is ignored.
				try {
					InputMethodManager mgr = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
					mgr.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
				} catch (Exception e) {
					//ignore e
				}
			}
		});

		// Starts the Twitter token request as the last step of setup.
		executeTokensTasks();
	}

	/**
	 * The share text fills the name, website and hashtag from a fresh config read, with empty
	 * strings when website or hashtag is null. showEditProfile starts the edit screen and finishes
	 * this one before the chooser is launched.
	 */
	private void share() {
		if (AuthorizationDialog.getInstance() != null)
			AuthorizationDialog.getInstance().dismiss();
		config = ConfigModel.getByAppId(String.valueOf(Constant.APP_ID));
		Intent shareIntent = new Intent(Intent.ACTION_SEND);
		shareIntent.setType("text/plain");
		shareIntent.putExtra(Intent.EXTRA_TEXT, String.format(getString(R.string.auth_share_after_reg_label), config.getName(),
				config.getWebsite() != null ? config.getWebsite() : "", config.getHashtag() != null ? config.getHashtag() : ""));			
		showEditProfile();
		startActivity(Intent.createChooser(shareIntent, getString(R.string.auth_share_dialog_title)));
	}

	private void showEditProfile() {
		if (AuthorizationDialog.getInstance() != null)
			AuthorizationDialog.getInstance().dismiss();
		// The main user is marked authorized, and a sticky ProfileChangedEvent is posted before
		// the edit screen opens, carrying notify.
		MainUserModel.getInstance().authorize();
		EventBus.getDefault().postSticky(new ProfileChangedEvent());
		Intent intent = new Intent(this, MainUserEditProfileActivity.class);
		intent.putExtra("notify", notify);
		startActivity(intent);
		finish();
	}

	/**
	 * The typed email is stored on the cached type 2 profile and passed to register as entered.
	 * Cancel only closes the dialog, so loggedUserType stays 2.
	 */
	private void showTwitterEmailRequestDialog(final SocialMediaUser user) {

		AlertDialog.Builder alert = new AlertDialog.Builder(this);

		alert.setMessage(R.string.auth_twitter_email_request_dialog_msg);

		// Set an EditText view to get user input 
		final EditText input = new EditText(this);
		input.setHint(getString(R.string.auth_register_email_hint));
		input.setInputType(InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
		alert.setView(input);

		alert.setPositiveButton(getString(R.string.dialog_ok), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int whichButton) {
				String email = input.getText().toString();
				socialUsers.get(2).setEmail(email);
				register(user, user.getName(), email, null, true);
			}
		});

		alert.setNegativeButton(getString(R.string.dialog_cancel), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int whichButton) {
				dialog.dismiss();
			}
		});

		alert.show();
	}

	/**
	 * Reacts to the Boolean result of a background login. Success chains the subscription task,
	 * and only a successful subscription finishes this activity; any false result posts
	 * AUTHENTICATION_FAILED.
	 */
	private class BackgroundLoginTaskListener implements AsyncTaskListener {

		@Override
		public void onTaskFinished(Object result) {

			boolean res = (Boolean) result;
			if (res) {
				subscribeTask = new SubscribeUserToAppAsyncTask();
				subscribeTask.executeTask(new AsyncTaskListener() {

					@Override
					public void onTaskFinished(Object result) {
						boolean res = (Boolean) result;
						if (res) {
							AuthenticationUtils.postSimpleAuthenticationEvent(AuthenticationStatus.AUTHENTICATION_SUCCESS);
							finish();
						} else {
							AuthenticationUtils.postSimpleAuthenticationEvent(AuthenticationStatus.AUTHENTICATION_FAILED);
						}
					}
				});
			} else {
				AuthenticationUtils.postSimpleAuthenticationEvent(AuthenticationStatus.AUTHENTICATION_FAILED);
			}
		}
	}
}
