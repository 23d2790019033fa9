/*
 * Runs the account registration screen: a name, email and password form, plus Facebook, Google
 * Plus and LinkedIn buttons, all of which require both consent checkboxes to be ticked. Form
 * submissions and cached social profiles go through register(), which runs RegisterAsyncTask and,
 * on success, SubscribeUserToAppAsyncTask, then reports the outcome as authentication events;
 * loginWithSocial follows the same chain through SocialAuthAsyncTask. Results come back through
 * the EventBus onEvent handlers. Connected social profiles are cached in socialUsers by type, and
 * loggedUserType records the last route so a retry result can rerun register with the same data.
 * onCreateView registers with EventBus and builds the helpers in setUp, which onResume relies on;
 * onDestroyView cancels running tasks and unregisters.
 */
package us.elrotro.conferenceapp2.module.login;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.design.widget.Snackbar;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.InputType;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.RelativeSizeSpan;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import butterknife.BindView;
import butterknife.ButterKnife;

import de.greenrobot.event.EventBus;

import us.elrotro.conferenceapp2.Constant;
import us.elrotro.conferenceapp2.asynctask.AsyncTaskBase;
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
import us.elrotro.conferenceapp2.utils.CustomClickableSpan;
import us.elrotro.conferenceappdemo.R;

/**
 * Fragment shown inside the login frame; it replaces itself with AccountLoginFragment or leaves
 * for AccountActivity or the profile editor.
 */
public class AccountRegisterFragment extends Fragment {

    //region Variables
    public static final String TAG = MainUserProfileFragment.class.getName();
    /**
     * Hex colour string passed to Color.parseColor for the authorization dialog; it is the
     * config's secondary colour, or a fixed fallback when no config exists for the app id.
     */
    private String color;

    private View facebookLoginIv;
    private View gPlusLoginIv;
    private View linkedInLoginIv;

    private CustomTextView titleTv;
    private CustomTextView haveAccountTv;
    private CustomTextView goLogInTv;

    private EditText nameEt;
    private EditText emailEt;
    private EditText passwordEt;
    private Button sendBtn;
    private TextView termsAndPrivacyTv;

    private CheckBox privacyCheckBox;
    private CheckBox servicesCheckBox;

    private FacebookLoginHelper facebookLogin;
    private GooglePlusLoginHelper gPlusLogin;
    private TwitterLoginHelper twitterLogin;
    private LinkedInLoginHelper linkedinLogin;
    /**
     * Latest registration task; every register() call overwrites it, and it is cancelled on view
     * destruction or when the dialog reports result 1.
     */
    private RegisterAsyncTask register;

    private GetTwitterTokenAsyncTask twTask;
    /**
     * Filled asynchronously by the Twitter token task started in setUp, and then handed to
     * twitterLogin.
     */
    private String twToken;
    private String lnToken;
    /**
     * Read from the fragment arguments and forwarded unchanged to AccountActivity,
     * AccountLoginFragment and the edit profile screen.
     */
    private boolean notify = false;
    private boolean isSkippable;
    private ConfigModel config;
    /**
     * Route of the last attempt: 1 Facebook, 2 Twitter, 3 LinkedIn, 4 Google Plus, 5 the email
     * form, 0 none yet; a retry result (4) uses it to choose which data to resend.
     */
    private int loggedUserType = 0;
    private SubscribeUserToAppAsyncTask subscribeTask;
    private SocialAuthAsyncTask mSocialAuthTask;
    /**
     * Keyed by the same type codes, it holds the latest connected profile per network, so a second
     * tap on that network's button registers directly instead of logging in again.
     */
    private SparseArray<SocialMediaUser> socialUsers = new SparseArray<>();

    @BindView(R.id.socials)
    LinearLayout socials;
    //endregion

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (Build.VERSION.SDK_INT >= 19) {
            // Translucent status bar
            getActivity().getWindow().setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
                    WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }

        View view = inflater.inflate(R.layout.authorization_register_activity_layout, container, false);
        // Binding must happen before the next lines touch the bound socials layout.
        ButterKnife.bind(this, view);
        ConfigModel appConfig = ConfigModel.getByAppId(String.valueOf(Constant.APP_ID));
        // Social buttons are hidden only when a config exists and its social login flag is 0; with
        // no config they stay visible.
        socials.setVisibility(appConfig != null && appConfig.getSocialLogin() == 0 ? View.GONE : View.VISIBLE);

        //Register eventBus
        EventBus.getDefault().register(AccountRegisterFragment.this);

        // Arguments are optional; without them notify and isSkippable keep their default false.
        Bundle extras = getArguments();
        if (extras != null) {
            notify = extras.getBoolean("notify");
            isSkippable = extras.getBoolean("is_skippable");
        }

        // Kept in a field, although share() reloads it before use.
        config = ConfigModel.getByAppId(String.valueOf(Constant.APP_ID));
        if (config != null) {
            color = config.getSecondaryColor();
        } else {
            color = "#119dda";
        }

        //Setup authorization dialog
        AuthorizationDialog.initialize(getActivity(), Color.parseColor(color), 2);

        // setUp creates the login helpers, so it must run before onResume calls facebookLogin.
        setUp(view);

        return view;
    }

    @Override
    public void onStart() {
        // Logs the screen on every start, including returns from the share chooser or a provider
        // login.
        GoogleAnalyticsManager.logScreen(getActivity(), "Auth - Registration");
        super.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Safe ordering: onCreateView, and with it setUp, has already created facebookLogin before
        // the first resume.
        facebookLogin.onResume();
    }

    @Override
    public void onDestroyView() {
        // Each task is cancelled only while RUNNING; finished or still pending tasks are left
        // alone and their fields kept.
        if (register != null && register.getStatus() == AsyncTask.Status.RUNNING) {
            register.cancelTask();
            register = null;
        }
        if (twTask != null && twTask.getStatus() == AsyncTask.Status.RUNNING) {
            twTask.cancelTask();
            twTask = null;
        }
        if (subscribeTask != null && subscribeTask.getStatus() == AsyncTask.Status.RUNNING) {
            subscribeTask.cancelTask();
            subscribeTask = null;
        }

        //Unregister from Event Bus
        EventBus.getDefault().unregister(AccountRegisterFragment.this);

        // Goes through destroyTask, which cancels but does not clear mSocialAuthTask.
        destroyTask(mSocialAuthTask);

        super.onDestroy();
    }

    /**
     * Accepts null and cancels only a running task, matching the checks done inline above.
     */
    private void destroyTask(AsyncTaskBase task){
        if(task != null && task.getStatus() == AsyncTask.Status.RUNNING) {
            task.cancelTask();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        boolean response;

        // The action bar Home button leaves through backToAccount; any other item falls back to
        // the default handling.
        switch (item.getItemId()) {

            // Respond to the action bar's Up/Home button
            case android.R.id.home:
                backToAccount();
                response = true;
                break;

            default:
                response = super.onOptionsItemSelected(item);
                break;

        }
        return response;
    }

    //region EventBus methods
    public void onEvent(SocialMediaConnectedEvent event) {
        // Dispatches on the network type: every type caches the profile and records
        // loggedUserType, Twitter (2) first asks the user for an email in a dialog, and Facebook,
        // LinkedIn and Google Plus go straight to loginWithSocial.
        SocialMediaUser u = event.getSocialUser();

        if (u.getType() == 1) {
            loggedUserType = 1;
            socialUsers.put(1, u);

            loginWithSocial(u);
        } else if (u.getType() == 2) {
            loggedUserType = 2;
            socialUsers.put(2, u);
            showTwitterEmailRequestDialog(u);
        } else if (u.getType() == 3) {
            loggedUserType = 3;
            socialUsers.put(3, u);
            loginWithSocial(u);
        } else if (u.getType() == 4) {
            loggedUserType = 4;
            socialUsers.put(4, u);
            loginWithSocial(u);
        }
    }

    /**
     * Handles outcomes of the authorization dialog: 1 cancels registration, 2 opens the profile
     * editor, 3 shares, and 4 retries the last route stored in loggedUserType.
     */
    public void onEvent(AuthorizationResultEvent event) {

        if (event.getResult() == 2) {
            //Show edit profile
            showEditProfile();
        } else if (event.getResult() == 3) {
            // Share
            share();
        } else if (event.getResult() == 1) {
            //Cancel register task
            if (register != null && register.getStatus() == AsyncTask.Status.RUNNING) {
                register.cancelTask();
                register = null;
            }

        } else if (event.getResult() == 4) {
            //Try again authentication
            if (loggedUserType == 5) {
                // Retries pass show as false, so this call does not show the dialog again; the
                // form fields are reread, so edits made since the first attempt are sent.
                register(null, nameEt.getText().toString(), emailEt.getText().toString().trim(), passwordEt.getText().toString().trim(), false);
            } else if (loggedUserType == 1) {
                // The profile is present because loggedUserType and the cache entry are set
                // together in the connected event handler; the retry goes through register even
                // when the first attempt used loginWithSocial.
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
    //endregion

    private void backToAccount() {
        //Hide keyboard
        InputMethodManager mgr = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        // Hides the keyboard first, then opens AccountActivity with the same flags and finishes
        // the current activity so Back does not return here.
        mgr.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(), 0);

        // Go Back
        Intent intent = new Intent(getActivity(), AccountActivity.class);
        intent.putExtra("is_skippable", isSkippable);
        intent.putExtra("notify", notify);
        startActivity(intent);
        getActivity().finish();
    }

    /**
     * For an account that already exists, tries the first non-empty social id in the order
     * Facebook, Google Plus, LinkedIn, Twitter, so only one login task runs. With no ids it
     * reports USER_EXISTS, and with a null model it reports FAILED.
     */
    private void backgroundLoginForExistingAccount(UserModel userModel) {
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
     * Starts the Twitter token request once from setUp; the task is also given to twitterLogin,
     * and when it finishes the token is stored both here and on the helper.
     */
    private void executeTokensTasks() {

        //Twitter Token Request
        twTask = new GetTwitterTokenAsyncTask();
        twTask.setActivity(getActivity());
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
     * Builds a RegisterAsyncTask from either the form (user null, password set) or a social
     * profile (password null, network ids set by type), then routes its AuthenticationResult:
     * success subscribes the user to the app, user-exists may trigger a background login, and any
     * other status is posted as a sticky AuthorizationCompletedEvent.
     */
    private void register(final SocialMediaUser user, final String name, String email, String password, final boolean show) {

        register = new RegisterAsyncTask();

        register.setEmail(email);
        register.setName(name);

        // Social registrations pass null, so no password is set for them.
        if (password != null) {
            register.setPassword(password);
        }

        if (user != null) {
            // Types map as 1 Facebook, 2 Twitter, 3 LinkedIn, 4 Google Plus; any other type sets
            // only the shared profile fields below.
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

            // Photo and organization data are copied for every social type, whatever its network.
            register.setPhotoUrl(user.getPhotoUrl());
            register.setPhotoThumbUrl(user.getPhotoThumbUrl());
            register.setOrganization(user.getCompany());
            register.setOrganizationRole(user.getPosition());
        }

        register.executeTask(new AsyncTaskListener() {
            @Override
            public void onTaskFinished(Object result) {
                AuthenticationResult authenticationResult = (AuthenticationResult) result;
                // Registration success is not reported yet; the subscribe task decides whether
                // SUCCESS or FAILED is posted.
                if (authenticationResult.getStatus() == AuthenticationStatus.AUTHENTICATION_SUCCESS) {
                    subscribeTask = new SubscribeUserToAppAsyncTask();
                    subscribeTask.executeTask(new AsyncTaskListener() {
                        @Override
                        public void onTaskFinished(Object result) {
                            boolean res = (Boolean) result;
                            AuthenticationStatus status = res ?
                                    AuthenticationStatus.AUTHENTICATION_SUCCESS :
                                    AuthenticationStatus.AUTHENTICATION_FAILED;
                            // Stores whether the subscription succeeded under IS_GDPR_APPROVED
                            // before posting, so the flag is false whenever the final status is
                            // FAILED.
                            PreferenceManager.getDefaultSharedPreferences(getActivity())
                                    .edit()
                                    .putBoolean("IS_GDPR_APPROVED", res)
                                    .apply();
                            AuthenticationUtils.postSimpleAuthenticationEvent(status);
                        }
                    });
                } else if (authenticationResult.getStatus() == AuthenticationStatus.AUTHENTICATION_NOT_ON_WHITELIST) {
                    //Dispatch event to show result that email is not on white list
                    EventBus.getDefault().postSticky(new AuthorizationCompletedEvent(authenticationResult));
                } else if (authenticationResult.getStatus() == AuthenticationStatus.AUTHENTICATION_USER_EXISTS) {
                    // Looks up the local user stored under id "-1"; when one exists, its social
                    // ids are used for a silent login instead of showing the already-registered
                    // result.
                    UserModel userModel = UserModel.get("-1");
                    if (userModel == null) {
                        //Dispatch event to show result that email is already registered
                        EventBus.getDefault().postSticky(new AuthorizationCompletedEvent(authenticationResult));
                    } else {
                        backgroundLoginForExistingAccount(userModel);
                    }
                } else {
                    //Dispatch event to show result that operation failed
                    EventBus.getDefault().postSticky(new AuthorizationCompletedEvent(authenticationResult));
                }
            }
        });

        // True for button taps, the form and the Twitter email dialog; retries pass false.
        if (show) {
            AuthorizationDialog.getInstance().show();
        }
    }

    /**
     * Registers or logs in with a connected profile through SocialAuthAsyncTask after marking it
     * GDPR-accepted. Unlike register(), a successful subscription here does not write
     * IS_GDPR_APPROVED.
     */
    private void loginWithSocial(final SocialMediaUser user) {
        user.setGDPR(true);
        mSocialAuthTask = new SocialAuthAsyncTask(user);
        mSocialAuthTask.executeTask(
                new AsyncTaskListener() {

                    @Override
                    public void onTaskFinished(Object taskResult) {
                        AuthenticationResult result = (AuthenticationResult) taskResult;

                        if (result.getStatus() == AuthenticationStatus.AUTHENTICATION_SUCCESS) {
                            subscribeTask = new SubscribeUserToAppAsyncTask();
                            subscribeTask.executeTask(new AsyncTaskListener() {
                                @Override
                                public void onTaskFinished(Object subscribeResult) {
                                    boolean res = (Boolean) subscribeResult;
                                    AuthenticationUtils.postSimpleAuthenticationEvent(res ?
                                            AuthenticationStatus.AUTHENTICATION_SUCCESS :
                                            AuthenticationStatus.AUTHENTICATION_FAILED);
                                }
                            });
                        } else {
                            //Dispatch event to show result on screen
                            EventBus.getDefault().postSticky(new AuthorizationCompletedEvent(result));
                        }
                    }
                });

        // The dialog is always shown here, right after the task starts.
        AuthorizationDialog.getInstance().show();
    }

    private void setUp(View view) {

        //Title
        titleTv = (CustomTextView) view.findViewById(R.id.loginTitle);
        titleTv.setFont(9);

        //Text - Aready have account?
        haveAccountTv = (CustomTextView) view.findViewById(R.id.haveAccount);
        haveAccountTv.setFont(2);

        //Text and clickable log into your account
        goLogInTv = (CustomTextView) view.findViewById(R.id.goLogIn);
        goLogInTv.setFont(1);
        // ORs in the underline flag so the existing paint flags are kept.
        goLogInTv.setPaintFlags(goLogInTv.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        goLogInTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                GoogleAnalyticsManager.logEvent(getActivity(), "Auth - Authorization - Login Click", null);

                // Swaps to the login fragment with the same notify and skippable flags; adding to
                // the back stack lets Back return here, and commitAllowingStateLoss lets the
                // commit go through even after the state is saved.
                AccountLoginFragment fragment = new AccountLoginFragment();

                Bundle args = new Bundle();
                args.putBoolean("notify", notify);

                args.putBoolean("is_skippable", isSkippable);
                fragment.setArguments(args);

                FragmentManager fmgr = getActivity().getSupportFragmentManager();

                FragmentTransaction ft = fmgr.beginTransaction();
                // The four animations are enter, exit, pop-enter and pop-exit, so going back
                // slides the opposite way.
                ft.setCustomAnimations(R.anim.fragment_slide_bottom_enter, R.anim.fragment_slide_bottom_exit, R.anim.fragment_slide_top_enter, R.anim.fragment_slide_top_exit);

                ft.replace(R.id.login_frame, fragment, AccountLoginFragment.TAG);
                ft.addToBackStack(null);
                ft.commitAllowingStateLoss();
            }
        });

        //Facebook, Google Plus and Linked In Login
        facebookLogin = new FacebookLoginHelper(getActivity());
        gPlusLogin = new GooglePlusLoginHelper(getActivity());
        twitterLogin = new TwitterLoginHelper(getActivity());
        linkedinLogin = new LinkedInLoginHelper(getActivity());

        facebookLoginIv = view.findViewById(R.id.login_facebook);
        gPlusLoginIv = view.findViewById(R.id.login_gplus);
        linkedInLoginIv = view.findViewById(R.id.login_linkedin);


        nameEt = (EditText) view.findViewById(R.id.name);
        emailEt = (EditText) view.findViewById(R.id.email);
        passwordEt = (EditText) view.findViewById(R.id.password);
        sendBtn = (Button) view.findViewById(R.id.send);


        privacyCheckBox = (CheckBox) view.findViewById(R.id.terms_and_privacy_checkbox);
        servicesCheckBox = (CheckBox) view.findViewById(R.id.services_checkbox);

        // Both consent boxes are required; with a cached Facebook profile it registers at once,
        // otherwise it starts the provider login, whose result arrives later as a
        // SocialMediaConnectedEvent.
        facebookLoginIv.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (privacyCheckBox.isChecked() && servicesCheckBox.isChecked()) {

                    GoogleAnalyticsManager.logEvent(getActivity(), "Auth - Registration - Social Media Registration", "Facebook");

                    SocialMediaUser user = socialUsers.get(1);
                    if(user != null){
                        register(user, user.getName(), user.getEmail(), null, true);
                    }
                    else {
                        // Facebook and LinkedIn use loginGDPR, while Google Plus below uses plain
                        // login().
                        facebookLogin.loginGDPR();
                    }
                } else {
                    Snackbar.make(getView(), R.string.gdpr_please_accept_terms_of_service, Snackbar.LENGTH_LONG).show();
                }
            }
        });

        gPlusLoginIv.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (privacyCheckBox.isChecked() && servicesCheckBox.isChecked()) {

                    GoogleAnalyticsManager.logEvent(getActivity(), "Auth - Registration - Social Media Registration", "GPlus");

                    SocialMediaUser user = socialUsers.get(4);
                    if(user != null){
                        register(user, user.getName(), user.getEmail(), null, true);
                    }
                    else {
                        gPlusLogin.login();
                    }
                } else {
                    Snackbar.make(getView(), R.string.gdpr_please_accept_terms_of_service, Snackbar.LENGTH_LONG).show();
                }
            }
        });

        linkedInLoginIv.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (privacyCheckBox.isChecked() && servicesCheckBox.isChecked()) {

                    GoogleAnalyticsManager.logEvent(getActivity(), "Auth - Registration - Social Media Registration", "LinkedIn");

                    SocialMediaUser user = socialUsers.get(3);
                    if(user != null){
                        register(user, user.getName(), user.getEmail(), null, true);
                    }
                    else {
                        linkedinLogin.loginGDPR();
                    }
                } else {
                    Snackbar.make(getView(), R.string.gdpr_please_accept_terms_of_service, Snackbar.LENGTH_LONG).show();
                }
            }
        });

        termsAndPrivacyTv = (TextView) view.findViewById(R.id.terms_and_privacy_text);

        // Each span is placed at the first occurrence of its phrase in this sentence, from indexOf
        // to indexOf plus the phrase length; for example, a phrase found at index 13 with length
        // 14 covers 13 to 27. Each phrase must appear in the sentence for setSpan to accept the
        // range.
        String termsAndPolicyString = getString(R.string.gdpr_privacy_and_terms);
        SpannableString termsAndPolicySpanString = new SpannableString(termsAndPolicyString);

        final String privacyPolicy = getString(R.string.auth_privacy_policy);
        final String termsOfUse = getString(R.string.auth_terms_of_service);
        final String readMore = getString(R.string.more);

//        Privacy policy span
        termsAndPolicySpanString.setSpan(new CustomClickableSpan(-1) {
            @Override
            public void onClick(View widget) {
                // Opens the privacy policy address from resources in whatever app handles
                // ACTION_VIEW.
                Intent i = new Intent(Intent.ACTION_VIEW);
                i.setData(Uri.parse(getString(R.string.common_privacy_policy_url)));
                startActivity(i);
            }
        }, termsAndPolicyString.indexOf(privacyPolicy), termsAndPolicyString.indexOf(privacyPolicy) + privacyPolicy.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

//        TOS span
        termsAndPolicySpanString.setSpan(new CustomClickableSpan(-1) {
            @Override
            public void onClick(View widget) {
                Intent i = new Intent(Intent.ACTION_VIEW);
                i.setData(Uri.parse(getString(R.string.common_terms_of_use_url)));
                startActivity(i);
            }
        }, termsAndPolicyString.indexOf(termsOfUse), termsAndPolicyString.indexOf(termsOfUse) + termsOfUse.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        // Show App services info
        termsAndPolicySpanString.setSpan((new CustomClickableSpan(-1) {
            @Override
            public void onClick(View widget) {
                // Toggles the app services text below between GONE and VISIBLE on each tap of the
                // read-more phrase.
                TextView appFun = (TextView) view.findViewById(R.id.app_services_text);
                if (appFun.getVisibility() == View.GONE)
                    appFun.setVisibility(View.VISIBLE);
                else
                    appFun.setVisibility(View.GONE);
            }

        }), termsAndPolicyString.indexOf(readMore), termsAndPolicyString.indexOf(readMore) + readMore.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);


//        Setting span TextSize(20%)
        termsAndPolicySpanString.setSpan(new RelativeSizeSpan(1.2f), termsAndPolicyString.indexOf(privacyPolicy), termsAndPolicyString.indexOf(privacyPolicy) + privacyPolicy.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // The same 1.2x size as the privacy phrase, so all three clickable phrases stand out from
        // the rest of the text.
        termsAndPolicySpanString.setSpan(new RelativeSizeSpan(1.2f), termsAndPolicyString.indexOf(termsOfUse), termsAndPolicyString.indexOf(termsOfUse) + termsOfUse.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        termsAndPolicySpanString.setSpan(new RelativeSizeSpan(1.2f), termsAndPolicyString.indexOf(readMore), termsAndPolicyString.indexOf(readMore) + readMore.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

// App Services info
        String gdprServices = getString(R.string.gdpr_services);
        // A second spannable for the services text; only its read-more phrase is made clickable
        // and enlarged, using the same first-occurrence rule.
        SpannableString firmAdress = new SpannableString(getString(R.string.gdpr_services));
        firmAdress.setSpan((new CustomClickableSpan(-1) {
            @Override
            public void onClick(View widget) {
                Intent i = new Intent(Intent.ACTION_VIEW);
                i.setData(Uri.parse("https://company.example/gdpr"));
                startActivity(i);
            }
        }), gdprServices.indexOf(readMore), gdprServices.indexOf(readMore) + readMore.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        firmAdress.setSpan(new RelativeSizeSpan(1.2f), gdprServices.indexOf(readMore), gdprServices.indexOf(readMore) + readMore.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        TextView gdprTextView = (TextView) view.findViewById(R.id.services_text);
        gdprTextView.setText(firmAdress);
        // LinkMovementMethod is what lets clickable spans receive taps; without it the spans
        // render but do nothing.
        gdprTextView.setMovementMethod(LinkMovementMethod.getInstance());

        // Set after all spans are attached so the TextView shows the finished text.
        termsAndPrivacyTv.setText(termsAndPolicySpanString);
        termsAndPrivacyTv.setMovementMethod(LinkMovementMethod.getInstance());

        sendBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Validates in a fixed order (name empty, email empty, password empty, email
                // format) and shows only the first error, after clearing old errors.
                // loggedUserType is set to 5 before validation, so a later retry uses the form
                // fields.
                if (privacyCheckBox.isChecked() && servicesCheckBox.isChecked()) {
                    GoogleAnalyticsManager.logEvent(getActivity(), "Auth - Registration - Login Click", null);
                    if (NetworkUtils.isNetworkAvailable()) {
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
                        } else if (!isEmailValid(emailEt.getText().toString().trim())) {
                            // Checks the format only after all three fields are non-empty, so an
                            // empty email shows the empty-field error, never the format error.
                            emailEt.setError(getString(R.string.common_invalid_email_format));
                        } else {
                            // No errors, register
                            register(null, nameEt.getText().toString(), emailEt.getText().toString().trim(), passwordEt.getText().toString().trim(), true);
                        }
                    } else {
                        Toast.makeText(getActivity(), getString(R.string.dialog_internet_fail), Toast.LENGTH_SHORT).show();
                    }

                    // The keyboard is hidden whatever the validation or network outcome; any
                    // failure, such as having no focused view, is swallowed.
                    try {
                        //Hide keyboard
                        InputMethodManager mgr = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                        mgr.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(), 0);
                    } catch (Exception e) {
                    }

                } else {
                    Snackbar.make(getView(), R.string.gdpr_please_accept_terms_of_service, Snackbar.LENGTH_LONG).show();
                }
            }
        });

        // Call asynctask for twitter token request
        executeTokensTasks();
    }

    /**
     * Dismisses the dialog, fills the share text with the config name, website and hashtag (an
     * empty string when website or hashtag is null), opens the profile editor, and then launches
     * the share chooser.
     */
    private void share() {
        if (AuthorizationDialog.getInstance() != null) {
            AuthorizationDialog.getInstance().dismiss();
        }

        config = ConfigModel.getByAppId(String.valueOf(Constant.APP_ID));
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType("text/plain");
        shareIntent.putExtra(Intent.EXTRA_TEXT, String.format(getString(R.string.auth_share_after_reg_label), config.getName(), config.getWebsite() != null ? config.getWebsite() : "", config.getHashtag() != null ? config.getHashtag() : ""));

        // This runs before the chooser is started; showEditProfile finishes the activity, and the
        // chooser is still launched from it afterwards.
        showEditProfile();

        startActivity(Intent.createChooser(shareIntent, getString(R.string.auth_share_dialog_title)));
    }

    private void showEditProfile() {
        if (AuthorizationDialog.getInstance() != null) {
            AuthorizationDialog.getInstance().dismiss();
        }

        // Marks the main user as authorized, then posts the profile change sticky so subscribers
        // that register later still receive it.
        MainUserModel.getInstance().authorize();
        EventBus.getDefault().postSticky(new ProfileChangedEvent());

        Intent intent = new Intent(getActivity(), MainUserEditProfileActivity.class);
        intent.putExtra("notify", notify);
        startActivity(intent);
        getActivity().finish();
    }

    private boolean isEmailValid(String email) {
        String em = email;

        String regex = "^[_A-Za-z0-9-\\+.]+(\\.[_A-Za-z0-9-]+)*@[A-Za-z0-9oles-]+(\\.[A-Za-z0-9]+)*(\\.[A-Za-z]{2,})$";
        Pattern pattern = Pattern.compile(regex);
        Matcher matcher = pattern.matcher(em);
        return matcher.matches();
    }

    /**
     * Asks a Twitter user for an email, since the registration needs one. OK stores the typed text
     * on the cached profile and registers with the dialog shown; Cancel only closes the prompt and
     * keeps the profile cached.
     */
    private void showTwitterEmailRequestDialog(final SocialMediaUser user) {
        AlertDialog.Builder alert = new AlertDialog.Builder(getActivity());

        alert.setMessage(R.string.auth_twitter_email_request_dialog_msg);

// Set an EditText view to get user input
        final EditText input = new EditText(getActivity());
        input.setHint(getString(R.string.auth_register_email_hint));
        input.setInputType(InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
        alert.setView(input);

        alert.setPositiveButton(getString(R.string.dialog_ok), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                String email = input.getText().toString();

                // Writes the email into the cached profile so a later retry or button tap reuses
                // it.
                socialUsers.get(2).setEmail(email);
                register(user, user.getName(), email, null, true);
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
     * Receives a Boolean from a background social login; on true it subscribes the user to the
     * app, and any false along the way posts FAILED.
     */
    private class BackgroundLoginTaskListener implements AsyncTaskListener {

        @Override
        public void onTaskFinished(Object result) {
            boolean res = (Boolean) result;
            if (res) {
                subscribeTask = new SubscribeUserToAppAsyncTask();
                subscribeTask.executeTask(new AsyncTaskListener() {
                    @Override
                    public void onTaskFinished(Object subscribeResult) {
                        boolean res = (Boolean) subscribeResult;
                        if (res) {
                            AuthenticationUtils.postSimpleAuthenticationEvent(AuthenticationStatus.AUTHENTICATION_SUCCESS);
                            // On full success it posts SUCCESS and finishes the activity itself,
                            // without opening the profile editor.
                            getActivity().finish();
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
