/*
 * Runs the login screen, which offers e-mail/password login and Facebook, Google+ and LinkedIn
 * login, starts the matching background tasks and reports outcomes through EventBus. A social
 * button either reuses a SocialMediaUser already cached in socialUsers under its type code or
 * starts that provider's helper. When a SocialMediaConnectedEvent arrives, socialLogin records
 * loggedUserType and starts a login task; on success a SubscribeUserToAppAsyncTask follows and a
 * simple authentication event is posted. While this runs, AuthorizationDialog is shown, and the
 * AuthorizationResultEvent it leads to picks the next step (edit profile, share, cancel or retry
 * by loggedUserType). onCreate must bind views, pick the color and initialize the dialog before
 * setUp, and onDestroy cancels running tasks and unregisters.
 */
package us.elrotro.conferenceapp2.module.login;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.InputType;
import android.util.SparseArray;
import android.view.ContextThemeWrapper;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.linkedin.platform.LISessionManager;

import de.greenrobot.event.EventBus;

import us.elrotro.conferenceapp2.Constant;
import us.elrotro.conferenceapp2.asynctask.AsyncTaskListener;
import us.elrotro.conferenceapp2.managers.GoogleAnalyticsManager;
import us.elrotro.conferenceapp2.model.ConfigModel;
import us.elrotro.conferenceapp2.model.MainUserModel;
import us.elrotro.conferenceapp2.module.login.facebook.FacebookLoginHelper;
import us.elrotro.conferenceapp2.module.login.gplus.GooglePlusLoginHelper;
import us.elrotro.conferenceapp2.module.login.linkedin.LinkedInLoginAsyncTask;
import us.elrotro.conferenceapp2.module.login.linkedin.LinkedInLoginHelper;
import us.elrotro.conferenceapp2.module.login.twitter.GetTwitterTokenAsyncTask;
import us.elrotro.conferenceapp2.module.login.twitter.TwitterLoginAsyncTask;
import us.elrotro.conferenceapp2.module.login.twitter.TwitterLoginHelper;
import us.elrotro.conferenceapp2.network.NetworkUtils;
import us.elrotro.conferenceapp2.ui.BaseActivity;
import us.elrotro.conferenceapp2.utils.ActivityResult;
import us.elrotro.conferenceapp2.utils.OnActivityResultObserver;
import us.elrotro.conferenceapp2.utils.UIUtils;
import us.elrotro.conferenceapp2.utils.graphics.GraphicsUtils;
import us.elrotro.conferenceapp2.utils.state_lists.PressedEffectStateListDrawable;
import us.elrotro.conferenceappdemo.R;

/**
 * Holds per-screen login state in the fields declared further down; everything is driven from UI
 * callbacks, task callbacks and EventBus onEvent methods on this instance.
 */
public class LoginActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // FLAG_TRANSLUCENT_STATUS exists only from API 19, so older devices keep the normal status
        // bar.
        if (Build.VERSION.SDK_INT >= 19) {
            Window w = getWindow();
            w.setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }

        setContentView(R.layout.authorization_login_activity_layout);
        ButterKnife.bind(this);
        ConfigModel appConfig = ConfigModel.getByAppId(String.valueOf(Constant.APP_ID));
        // With no config the socials row keeps its layout visibility; otherwise a social-login
        // setting of 0 hides it and any other value shows it.
        if (appConfig != null) {
            socials.setVisibility(appConfig.getSocialLogin() != 0 ? View.VISIBLE : View.GONE);
        }

        // set up action bar
        getActionBar().setTitle(getString(R.string.auth_login_title));

        // Registering here lets the onEvent methods below receive events from this point on;
        // onDestroy unregisters to match.
        EventBus.getDefault().register(this);
        
        Bundle extras = getIntent().getExtras();
        // Without extras, notify and isSkippable stay false and loggedUserType stays 0, meaning no
        // login attempt is recorded yet.
        if(extras!=null){
        	notify = extras.getBoolean("notify");
        	isSkippable = extras.getBoolean("is_skippable");
        	loggedUserType = extras.getInt("logged_user_type", 0);
        }
        config = ConfigModel.getByAppId(String.valueOf(Constant.APP_ID));
        
        // The chosen color string feeds both the dialog below and the send button background in
        // setUp, so it must be set before either.
        if (config != null) {
			color = config.getSecondaryColor();
		} else {
			color = "#119dda";
		}
        

        // Must run before any login method calls AuthorizationDialog.getInstance().show();
        // Color.parseColor throws IllegalArgumentException if the configured color is not a
        // parseable color string.
        AuthorizationDialog.initialize(this, Color.parseColor(color), 1);
        
        // Called last because setUp uses the bound views and the color chosen above.
        setUp();
    }

    @Override
    public void onStart() {
        GoogleAnalyticsManager.logScreen(this, "Auth - Login");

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
    	// Each task is cancelled only while RUNNING; tasks still pending or already finished are
    	// left alone, and nulling the field drops the reference.
    	if (mailLoginTask != null && mailLoginTask.getStatus() == AsyncTask.Status.RUNNING) {
			mailLoginTask.cancelTask();
			mailLoginTask = null;
		}
    	if (twTask != null && twTask.getStatus() == AsyncTask.Status.RUNNING) {
			twTask.cancelTask();
			twTask = null;
		}
    	if (facebookLoginTask != null && facebookLoginTask.getStatus() == AsyncTask.Status.RUNNING) {
			facebookLoginTask.cancelTask();
			facebookLoginTask = null;
		}
    	if (twitterLoginTask != null && twitterLoginTask.getStatus() == AsyncTask.Status.RUNNING) {
			twitterLoginTask.cancelTask();
			twitterLoginTask = null;
		}
    	if (googlePlusLoginTask != null && googlePlusLoginTask.getStatus() == AsyncTask.Status.RUNNING) {
			googlePlusLoginTask.cancelTask();
			googlePlusLoginTask = null;
		}
    	if (linkedInLoginTask != null && linkedInLoginTask.getStatus() == AsyncTask.Status.RUNNING) {
			linkedInLoginTask.cancelTask();
			linkedInLoginTask = null;
		}
    	if (forgotPasswordTask != null && forgotPasswordTask.getStatus() == AsyncTask.Status.RUNNING) {
    		forgotPasswordTask.cancelTask();
    		forgotPasswordTask = null;
		}
    	if (subscribeTask != null && subscribeTask.getStatus() == AsyncTask.Status.RUNNING) {
    		subscribeTask.cancelTask();
    		subscribeTask = null;
		}
    	
        // Unregistering before super.onDestroy stops EventBus from delivering events to a
        // destroyed activity.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
    	// backToAccount starts AccountActivity and finishes this activity; super.onBackPressed
    	// then runs the normal back handling as well.
    	backToAccount();
        super.onBackPressed();
    }

    
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			// The action-bar home button takes the same path as back, and returning true marks the
			// item as handled.
			backToAccount();
			return true;

		default:
			return super.onOptionsItemSelected(item);
		}
	}
    
    
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		
		// Stores the result in OnActivityResultObserver so objects watching it can read it, then
		// passes it to the LinkedIn SDK session manager so its sign-in flow can complete.
		ActivityResult obj = new ActivityResult(requestCode, resultCode, intent);
		OnActivityResultObserver.setActivityResult(obj);
		
		LISessionManager.getInstance(getApplicationContext()).onActivityResult(this, requestCode, resultCode, intent);
	}
    
    
	/**
	 * Creates one helper per provider, wires the click handlers, and finally starts the Twitter
	 * token fetch.
	 */
	private void setUp() {
    	facebookLogin = new FacebookLoginHelper(this);
    	gPlusLogin = new GooglePlusLoginHelper(this);
    	twitterLogin = new TwitterLoginHelper(this);
    	linkedinLogin = new LinkedInLoginHelper(this);
    	
    	facebookLoginIv = findViewById(R.id.login_facebook);
    	gPlusLoginIv = findViewById(R.id.login_gplus);
    	linkedInLoginIv = findViewById(R.id.login_linkedin);
    	
    	forgotPasswordTv = (TextView) findViewById(R.id.forgot_password);
    	emailEt = (EditText) findViewById(R.id.email);
    	passwordEt = (EditText) findViewById(R.id.password);
    	sendBtn = (Button) findViewById(R.id.send);
    	
    	
    	// If a Facebook user (type 1) was cached by an earlier socialLogin, the provider sign-in
    	// is skipped and the server login is run again with that user.
    	facebookLoginIv.setOnClickListener(new View.OnClickListener() {
    		@Override
    		public void onClick(View v) {
    			GoogleAnalyticsManager.logEvent(LoginActivity.this, "Auth - Login - Social Media Login", "Facebook");
    			
    			// 1: Facebook user
    			if (socialUsers.get(1) != null) {
					socialLogin(socialUsers.get(1));
				} else {
					facebookLogin.login();
				}
    		}
    	});

		// Same reuse rule as Facebook, using type code 4 for the cached Google+ user.
		gPlusLoginIv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				GoogleAnalyticsManager.logEvent(LoginActivity.this, "Auth - Login - Social Media Login", "GPlus");
				
				// 4: Google+ user
				if (socialUsers.get(4) != null) {
					socialLogin(socialUsers.get(4));
				} else {
					gPlusLogin.login();
				}						
			}
		});

		// Same reuse rule with type code 3; otherwise the LinkedIn helper is started with true.
		linkedInLoginIv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				GoogleAnalyticsManager.logEvent(LoginActivity.this, "Auth - Login - Social Media Login", "LinkedIn");
				
				// 3: LinkedIn user
				if (socialUsers.get(3) != null) {
					socialLogin(socialUsers.get(3));
				} else {
					linkedinLogin.login(true);
				}
			}
		});
		
		forgotPasswordTv.setTextColor(GraphicsUtils.createTextColorSelector(getResources(), Color.WHITE));
		forgotPasswordTv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showForgotPasswordDialog();
			}
		});
		
		
		// View.setBackground exists only from API 16, so older versions use setBackgroundDrawable
		// with the same pressed-effect drawable built from the chosen color.
		if ( Build.VERSION.SDK_INT >= 16 ) {
		    sendBtn.setBackground(new PressedEffectStateListDrawable(GraphicsUtils.createNormalState(getResources(), color)));
		} else {
			sendBtn.setBackgroundDrawable(new PressedEffectStateListDrawable(GraphicsUtils.createNormalState(getResources(), color)));
		}
		sendBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				GoogleAnalyticsManager.logEvent(LoginActivity.this, "Auth - Login - Login Click", null);
				
				// loggedUserType becomes 5 before validation, so a later retry event replays
				// e-mail login even if this click failed validation.
				if (NetworkUtils.isNetworkAvailable()) {
		    		// 5: e-mail login
		    		loggedUserType = 5;
		    		// Old errors are cleared first; checks then run in order, and only the first
		    		// failing one sets an error: empty e-mail, empty password, then e-mail format.
		    		emailEt.setError(null);
			    	passwordEt.setError(null);

					if (emailEt.getText().toString().trim().equals("")) {
						emailEt.setError(getString(R.string.common_empty_field_error));
					} else if (passwordEt.getText().toString().trim().equals("")) {
						passwordEt.setError(getString(R.string.common_empty_field_error));
					} else if(!emailEt.getText().toString().trim().matches("^[_A-Za-z0-9-\\+.]+(\\.[_A-Za-z0-9-]+)*@[A-Za-z0-9oles-]+(\\.[A-Za-z0-9]+)*(\\.[A-Za-z]{2,})$")){
						emailEt.setError(getString(R.string.common_invalid_email_format));
					} else {						
						loginWithEmail(true);
					}
		    	} else {
		    		Toast.makeText(LoginActivity.this, getString(R.string.dialog_internet_fail), Toast.LENGTH_SHORT).show();
		    	}
		    	
				// getCurrentFocus can return null, and the resulting exception is caught so hiding
				// the keyboard never stops the click handler.
				try {
					InputMethodManager mgr = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
					mgr.hideSoftInputFromWindow(LoginActivity.this.getCurrentFocus().getWindowToken(), 0);
				} catch (Exception e) {}
			}
		});
		// The Twitter token fetch starts as soon as the screen is set up, independent of any
		// button press.
		executeTokensTasks();
	}
	
	
	/**
	 * Reads the e-mail and password fields when called, so a retry sends whatever the fields hold
	 * at that moment; show is true for a first attempt and false for a retry from the dialog.
	 */
	private void loginWithEmail(boolean show) {
		mailLoginTask = new EmailLoginAsyncTask();
    	mailLoginTask.setEmail(emailEt.getText().toString().trim());
    	mailLoginTask.setPassword(passwordEt.getText().toString().trim());
    	mailLoginTask.executeTask(new AsyncTaskListener() {
			@Override
			public void onTaskFinished(Object result) {
				final AuthenticationResult authenticationResult = (AuthenticationResult) result;
				// On success the subscribe task decides the final event: true posts
				// AUTHENTICATION_SUCCESS, false posts AUTHENTICATION_FAILED.
				if(authenticationResult.getStatus()== AuthenticationStatus.AUTHENTICATION_SUCCESS){
					subscribeTask = new SubscribeUserToAppAsyncTask();
					subscribeTask.executeTask(new AsyncTaskListener() {
						
						@Override
						public void onTaskFinished(Object result) {
							boolean success = (Boolean) result;
			      			AuthenticationUtils.postSimpleAuthenticationEvent(success ? AuthenticationStatus.AUTHENTICATION_SUCCESS : AuthenticationStatus.AUTHENTICATION_FAILED);
						}
					});
					// The IS_GDPR_APPROVED preference is written right after the subscribe task
					// starts, without waiting for its result.
					PreferenceManager.getDefaultSharedPreferences(LoginActivity.this).edit().putBoolean("IS_GDPR_APPROVED", true).apply();

				} else if (authenticationResult.getStatus() == AuthenticationStatus.AUTHENTICATION_BAD_LOGIN_OR_PASSWORD) {
					AuthenticationUtils.postSimpleAuthenticationEvent(AuthenticationStatus.AUTHENTICATION_BAD_LOGIN_OR_PASSWORD);
				} else if (authenticationResult.getStatus() == AuthenticationStatus.AUTHENTICATION_NOT_ON_WHITELIST) {
					AuthenticationUtils.postSimpleAuthenticationEvent(AuthenticationStatus.AUTHENTICATION_NOT_ON_WHITELIST);
				} else {
					AuthenticationUtils.postSimpleAuthenticationEvent(AuthenticationStatus.AUTHENTICATION_FAILED);
				}
			}
		});
		
		if (show) {
			AuthorizationDialog.getInstance().show();
		}
	}
	
	/**
	 * The token task gets this activity and is handed to the Twitter helper; when it finishes, the
	 * token is saved in twToken and also given to the helper.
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
	 * EventBus calls this by its onEvent name when a SocialMediaConnectedEvent is posted; a null
	 * user here ends in the connection-problem toast in socialLogin.
	 */
	public void onEvent(SocialMediaConnectedEvent event) {
		SocialMediaUser u = event.getSocialUser();
		socialLogin(u);
	}
	

	public void onEvent(AuthorizationResultEvent event) {
	    // 2: show user details, 3: share app, 1: cancel running tasks, 4: try again
	    if (event.getResult() == 2) {
	      showEditProfile();
	    } else if (event.getResult() == 3) {
	      share();
	    } else if (event.getResult() == 1) {
	    	// Resetting to 0 means a later retry event matches no branch and starts nothing.
	    	loggedUserType = 0;
	    	
	    	// Only the five login tasks are cancelled here; the Twitter token, subscribe and
	    	// forgot-password tasks are not touched.
	    	if (mailLoginTask != null && mailLoginTask.getStatus() == AsyncTask.Status.RUNNING) {
				mailLoginTask.cancelTask();
				mailLoginTask = null;
			}
	    	if (facebookLoginTask != null && facebookLoginTask.getStatus() == AsyncTask.Status.RUNNING) {
				facebookLoginTask.cancelTask();
				facebookLoginTask = null;
			}
	    	if (twitterLoginTask != null && twitterLoginTask.getStatus() == AsyncTask.Status.RUNNING) {
				twitterLoginTask.cancelTask();
				twitterLoginTask = null;
			}
	    	if (googlePlusLoginTask != null && googlePlusLoginTask.getStatus() == AsyncTask.Status.RUNNING) {
				googlePlusLoginTask.cancelTask();
				googlePlusLoginTask = null;
			}
	    	if (linkedInLoginTask != null && linkedInLoginTask.getStatus() == AsyncTask.Status.RUNNING) {
				linkedInLoginTask.cancelTask();
				linkedInLoginTask = null;
			}
	    } else if (event.getResult() == 4) {
	    	// Retry replays the last attempt by its type code using the cached users, passing
	    	// false so the dialog is not shown again.
	    	if (loggedUserType == 5) {
	    		loginWithEmail(false);
	    	} else if (loggedUserType == 1) {
	    		loginWithFacebook(socialUsers.get(1), false);
			} else if (loggedUserType == 4) {
				loginWithGooglePlus(socialUsers.get(4), false);
			} else if (loggedUserType == 3) {
				loginWithLinkedIn(socialUsers.get(3), false);
			} else if (loggedUserType == 2) {
			}
	    }
	}
	

	/**
	 * Builds the share text from the app's name, website and hashtag, using empty strings for a
	 * missing website or hashtag.
	 */
	private void share() {
	    if (AuthorizationDialog.getInstance() != null)
	      AuthorizationDialog.getInstance().dismiss();

	    config = ConfigModel.getByAppId(String.valueOf(Constant.APP_ID));

	    Intent shareIntent = new Intent(android.content.Intent.ACTION_SEND);
	    shareIntent.setType("text/plain");
	    shareIntent.putExtra(android.content.Intent.EXTRA_TEXT, String.format(getString(R.string.auth_share_after_reg_label), config.getName(),
	        config.getWebsite() != null ? config.getWebsite() : "", config.getHashtag() != null ? config.getHashtag() : ""));
	    // The edit-profile screen is started and this activity finished before the chooser is
	    // started, so the chooser opens after the edit-profile launch.
	    showEditProfile();
	    startActivity(Intent.createChooser(shareIntent, getString(R.string.auth_share_dialog_title)));
	}
	  
	
	
	
	/**
	 * Passed on unchanged to the edit-profile and account screens.
	 */
	private boolean notify=false;
	private String lnToken;
	/**
	 * Code of the last login attempt: 0 none, 1 Facebook, 2 Twitter, 3 LinkedIn, 4 Google+, 5
	 * e-mail; the retry branch of onEvent reads it.
	 */
	private int loggedUserType = 0;
	/**
	 * Cache of connected social users keyed by the same type codes; socialLogin fills it, and the
	 * click handlers and retry read it.
	 */
	private SparseArray<SocialMediaUser> socialUsers = new SparseArray<>();
	
	private FacebookLoginHelper facebookLogin;
	private GooglePlusLoginHelper gPlusLogin;
	
	private TwitterLoginHelper twitterLogin;
	private LinkedInLoginHelper linkedinLogin;
	
	private View facebookLoginIv, gPlusLoginIv, linkedInLoginIv;
	
	private TextView forgotPasswordTv;
	private EditText emailEt;
	private EditText passwordEt;
	private Button sendBtn;
	
	/**
	 * Running tasks are kept in fields so onDestroy and the cancel event can stop them;
	 * subscribeTask is shared by every login path, and each new success overwrites it.
	 */
	private EmailLoginAsyncTask mailLoginTask;
	private TwitterLoginAsyncTask twitterLoginTask;
	private RegisterAsyncTask facebookLoginTask;
	private GetTwitterTokenAsyncTask twTask;
	private ForgotPasswordAsyncTask forgotPasswordTask;
	private RegisterAsyncTask googlePlusLoginTask;
	private LinkedInLoginAsyncTask linkedInLoginTask;
	private SubscribeUserToAppAsyncTask subscribeTask;
	private boolean isSkippable;
	private String twToken;
	private String color;
	private ConfigModel config;
	
	/**
	 * Bound by ButterKnife.bind in onCreate, which must run before the visibility is set.
	 */
	@BindView(R.id.socials) LinearLayout socials; 

/**
 * Checks the network first, then stores the user and its type before starting the login, so a
 * later click or retry can reuse them.
 */
private void socialLogin(SocialMediaUser u){
		
		if (NetworkUtils.isNetworkAvailable()) {
			if (u != null) {
				// user types: 1 Facebook, 2 Twitter, 3 LinkedIn, 4 Google+
				if (u.getType() == 1) {
					loggedUserType = 1;
					socialUsers.put(1, u);
					loginWithFacebook(u, true);
				} else if (u.getType() == 2) {
					// For type 2 the user is cached and the type recorded, but no login task is
					// started here.
					loggedUserType = 2;
					socialUsers.put(2, u);
				} else if (u.getType() == 3) {
					loggedUserType = 3;
					socialUsers.put(3, u);
					loginWithLinkedIn(u, true);
				} else if (u.getType() == 4) {
					loggedUserType = 4;
					socialUsers.put(4, u);
					loginWithGooglePlus(u, true);
				}
				
			} else {
				Toast.makeText(LoginActivity.this, getString(R.string.auth_social_media_account_connection_problem), Toast.LENGTH_SHORT).show();
			}
		} else {
			Toast.makeText(LoginActivity.this, getString(R.string.dialog_internet_fail), Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Copies the Facebook profile fields into a RegisterAsyncTask; the same task class serves
	 * Google+ with different setters.
	 */
	private void loginWithFacebook(SocialMediaUser user, boolean show) {
		facebookLoginTask = new RegisterAsyncTask();
		facebookLoginTask.setFacebookUserId(user.getProfileId());
		facebookLoginTask.setFacebookProfileUrl(user.getProfileUrl());
		facebookLoginTask.setFacebookFriendsCounter(user.getConnectionsCounter());
		facebookLoginTask.setName(user.getName());
		facebookLoginTask.setEmail(user.getEmail());
		facebookLoginTask.setPhotoUrl(user.getPhotoUrl());
		facebookLoginTask.setPhotoThumbUrl(user.getPhotoThumbUrl());
		
		facebookLoginTask.setOrganization(user.getCompany());
		facebookLoginTask.setOrganizationRole(user.getPosition());

		facebookLoginTask.executeTask(new AsyncTaskListener() {
			@Override
			public void onTaskFinished(Object result) {
				
				final AuthenticationResult authenticationResult = (AuthenticationResult) result;
        // Success runs the subscribe step, which posts the simple event; any other result is
        // posted sticky as an AuthorizationCompletedEvent carrying the whole result, so
        // subscribers that register later still get it.
        if (authenticationResult.getStatus()== AuthenticationStatus.AUTHENTICATION_SUCCESS) {
          subscribeTask = new SubscribeUserToAppAsyncTask();
          subscribeTask.executeTask(new AsyncTaskListener() {

            @Override
            public void onTaskFinished(Object result) {
              boolean success = (Boolean) result;
              AuthenticationUtils.postSimpleAuthenticationEvent(success ? AuthenticationStatus.AUTHENTICATION_SUCCESS : AuthenticationStatus.AUTHENTICATION_FAILED);
            }
          });
        } else EventBus.getDefault().postSticky(new AuthorizationCompletedEvent(authenticationResult));
      }
    });
	
		if (show) {
			AuthorizationDialog.getInstance().show();
		}
	}
	
	/**
	 * Asks for an address in a dialog and sends it to ForgotPasswordAsyncTask while a cancelable
	 * progress dialog is shown.
	 */
	private void showForgotPasswordDialog()
	{
		AlertDialog.Builder alert = new AlertDialog.Builder(new ContextThemeWrapper(LoginActivity.this, android.R.style.Theme_Holo_Light_Dialog));

		alert.setMessage(R.string.auth_forgot_password_message);

		final EditText input = new EditText(LoginActivity.this);
		
		input.getBackground().setColorFilter(getResources().getColor(R.color.divider_color), PorterDuff.Mode.SRC_IN);
		  input.setHintTextColor(getResources().getColor(R.color.white_edittext_hint_color));
		  input.setHintTextColor(Color.LTGRAY); 
		  
		  input.setInputType(InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
		  
		alert.setView(input);
		alert.setPositiveButton(getString(R.string.dialog_ok), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
				
				input.setError(null);
				// Only an empty entry is rejected here, with the invalid-format toast; the text is
				// not trimmed or checked against the e-mail pattern.
				if(!input.getText().toString().equals(""))
				{
					UIUtils.showProgressCancelableDialog(LoginActivity.this, getString(R.string.auth_checking_msg),
            new android.content.DialogInterface.OnCancelListener() {
              @Override
              public void onCancel(DialogInterface dialog) {
                // Cancelling the progress dialog stops the reset task only while it is RUNNING.
                if (forgotPasswordTask != null && forgotPasswordTask.getStatus() == AsyncTask.Status.RUNNING) {
                  forgotPasswordTask.cancelTask();
                  forgotPasswordTask = null;
                }
              }
            });

					forgotPasswordTask = new ForgotPasswordAsyncTask();
					forgotPasswordTask.setEmail(input.getText().toString());
					
					forgotPasswordTask.executeTask(new AsyncTaskListener() {
						
						@Override
						public void onTaskFinished(Object result) {
							// The progress dialog is closed first, then the Boolean result chooses
							// the success or generic-error toast.
							UIUtils.closeProgressDialog();
							boolean res = (Boolean)result;
							if(res)
							{
								Toast.makeText(LoginActivity.this, R.string.auth_reset_password_success_title, Toast.LENGTH_SHORT).show();
							}
							else
							{
								Toast.makeText(LoginActivity.this, getString(R.string.common_something_went_wrong), Toast.LENGTH_SHORT).show();
							}
						}
					});
				}
				else
				{
					Toast.makeText(LoginActivity.this, R.string.common_invalid_email_format, Toast.LENGTH_SHORT).show();
				}
				
			}
		});

		alert.setNegativeButton(getString(R.string.dialog_cancel), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
				dialog.dismiss();
			}
		});

		alert.show();
	}
	
	/**
	 * Same flow as loginWithFacebook, filling the Google+ id, profile URL and connection count
	 * instead.
	 */
	private void loginWithGooglePlus(SocialMediaUser user, boolean show) {
		googlePlusLoginTask = new RegisterAsyncTask();
		googlePlusLoginTask.setGooglePlusUserId(user.getProfileId());
		googlePlusLoginTask.setGooglePlusProfileUrl(user.getProfileUrl());
		googlePlusLoginTask.setGooglePlusFriendsCounter(user.getConnectionsCounter());
		googlePlusLoginTask.setName(user.getName());
		googlePlusLoginTask.setEmail(user.getEmail());
		googlePlusLoginTask.setPhotoUrl(user.getPhotoUrl());
		googlePlusLoginTask.setPhotoThumbUrl(user.getPhotoThumbUrl());
		
		googlePlusLoginTask.setOrganization(user.getCompany());
		googlePlusLoginTask.setOrganizationRole(user.getPosition());

		googlePlusLoginTask.executeTask(new AsyncTaskListener() {
			@Override
			public void onTaskFinished(Object result) {
				
				final AuthenticationResult authenticationResult = (AuthenticationResult) result;
        if (authenticationResult.getStatus()== AuthenticationStatus.AUTHENTICATION_SUCCESS) {
          subscribeTask = new SubscribeUserToAppAsyncTask();
          subscribeTask.executeTask(new AsyncTaskListener() {

            @Override
            public void onTaskFinished(Object result) {
              boolean success = (Boolean) result;
              AuthenticationUtils.postSimpleAuthenticationEvent(success ? AuthenticationStatus.AUTHENTICATION_SUCCESS : AuthenticationStatus.AUTHENTICATION_FAILED);
            }
          });
        } else EventBus.getDefault().postSticky(new AuthorizationCompletedEvent(authenticationResult));
      }
    });
	
		if (show) {
			AuthorizationDialog.getInstance().show();
		}
	}
	
	/**
	 * The LinkedIn task only sends the e-mail and profile id and returns a Boolean rather than an
	 * AuthenticationResult.
	 */
	private void loginWithLinkedIn(SocialMediaUser user, boolean show) {
		linkedInLoginTask = new LinkedInLoginAsyncTask();
		linkedInLoginTask.setEmail(user.getEmail());
		linkedInLoginTask.setProfileId(user.getProfileId());

		linkedInLoginTask.executeTask(new AsyncTaskListener() {
			@Override
			public void onTaskFinished(Object result) {
				boolean res = (Boolean) result;
				// Both steps must return true to post AUTHENTICATION_SUCCESS and finish this
				// activity; false from either step posts AUTHENTICATION_FAILED.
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
		});
	
		if (show) {
			AuthorizationDialog.getInstance().show();
		}
	}


	
	/**
	 * Marks the main user as authorized, posts a sticky ProfileChangedEvent so screens that
	 * register later still receive it, then opens the profile editor with notify and finishes this
	 * screen so back does not return here.
	 */
	private void showEditProfile() {
    if (AuthorizationDialog.getInstance() != null)
      AuthorizationDialog.getInstance().dismiss();
    
    MainUserModel.getInstance().authorize();
	    
	    EventBus.getDefault().postSticky(new ProfileChangedEvent());
	    
	    Intent intent = new Intent(this, MainUserEditProfileActivity.class);
	    intent.putExtra("notify", notify);
	    startActivity(intent);
	    
	    finish();
	}
	
	/**
	 * Hides the keyboard only when a view has focus, then returns to AccountActivity with the same
	 * is_skippable and notify values this screen received, and finishes this screen.
	 */
	private void backToAccount() {
  	InputMethodManager mgr = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
  	if (this.getCurrentFocus() != null)
  		mgr.hideSoftInputFromWindow(this.getCurrentFocus().getWindowToken(), 0);
		
		Intent intent = new Intent(LoginActivity.this, AccountActivity.class);
		intent.putExtra("is_skippable", isSkippable);
    intent.putExtra("notify", notify);
		startActivity(intent);
  	finish();
  }
}
