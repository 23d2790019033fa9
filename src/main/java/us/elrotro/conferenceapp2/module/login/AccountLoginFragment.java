/*
 * A login screen that signs a user in by email and password or through Facebook, Google+ or
 * LinkedIn, and also offers a forgot-password dialog and a link to the register screen. A click
 * validates the form, or takes a cached social user, then starts an async authentication task and
 * shows the shared progress dialog. A successful result runs a subscription task whose boolean
 * outcome is posted as an authentication event. A GDPR result opens a consent dialog whose answer
 * returns through areTermsAgreed and reruns the login with the GDPR flag. EventBus events bring in
 * connected social users and result codes for edit profile, share, cancel and retry, which read
 * the shared loggedUserType, mSocialUser and task fields.
 */
package us.elrotro.conferenceapp2.module.login;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.design.widget.Snackbar;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.InputType;
import android.util.Log;
import android.util.SparseArray;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import de.greenrobot.event.EventBus;

import us.elrotro.conferenceapp2.Constant;
import us.elrotro.conferenceapp2.asynctask.AsyncTaskBase;
import us.elrotro.conferenceapp2.asynctask.AsyncTaskListener;
import us.elrotro.conferenceapp2.customviews.CustomButton;
import us.elrotro.conferenceapp2.customviews.CustomTextView;
import us.elrotro.conferenceapp2.managers.GoogleAnalyticsManager;
import us.elrotro.conferenceapp2.model.ConfigModel;
import us.elrotro.conferenceapp2.model.MainUserModel;
import us.elrotro.conferenceapp2.module.login.facebook.FacebookLoginHelper;
import us.elrotro.conferenceapp2.module.login.gplus.GooglePlusLoginHelper;
import us.elrotro.conferenceapp2.module.login.linkedin.LinkedInLoginHelper;
import us.elrotro.conferenceapp2.module.login.twitter.GetTwitterTokenAsyncTask;
import us.elrotro.conferenceapp2.module.login.twitter.TwitterLoginHelper;
import us.elrotro.conferenceapp2.network.NetworkUtils;
import us.elrotro.conferenceapp2.utils.UIUtils;
import us.elrotro.conferenceapp2.utils.graphics.GraphicsUtils;
import us.elrotro.conferenceappdemo.R;

/**
 * Implements IsGDPRApproved so that the GDPRDialog opened from the login callbacks can report the
 * user's consent, together with the login type it was opened for, back to areTermsAgreed.
 */
public class AccountLoginFragment extends Fragment
        implements IsGDPRApproved {

    public static final String TAG = MainUserProfileFragment.class.getName();

    /**
     * Container for the social login buttons; onCreateView shows it only when the app config
     * exists and has a non-zero social login setting.
     */
    @BindView(R.id.socials) LinearLayout socials;

    /**
     * The four provider helpers are created in setUp, which onCreateView calls, so they exist
     * before onResume forwards to facebookLogin.
     */
    private FacebookLoginHelper facebookLogin;
    private GooglePlusLoginHelper gPlusLogin;
    private TwitterLoginHelper twitterLogin;
    private LinkedInLoginHelper linkedinLogin;
    private EditText emailEt;
    private EditText passwordEt;
    /**
     * Task fields are kept so that onDestroyView, and the cancel result code in onEvent, can
     * cancel whatever is still running; each new login overwrites its field, so only the latest
     * task of each kind can be cancelled.
     */
    private EmailLoginAsyncTask mailLoginTask;
    private GetTwitterTokenAsyncTask twTask;
    /**
     * Filled by the Twitter token task's callback and handed straight on to twitterLogin.
     */
    private String twToken;
    private ForgotPasswordAsyncTask forgotPasswordTask;
    private SubscribeUserToAppAsyncTask subscribeTask;

    /**
     * notify and isSkippable come from the fragment arguments and are forwarded unchanged to the
     * register fragment, the edit profile screen and AccountActivity.
     */
    private boolean notify;
    private boolean isSkippable;
    /**
     * Chooses what result code 4 retries in onEvent: 5 reruns the email login, while 1, 4 and 3
     * rerun the social login with mSocialUser; result code 1 resets it to 0.
     */
    private int loggedUserType = 0;//0 none; 5 email

    //store information about social login
    private SparseArray<SocialMediaUser> socialUsers = new SparseArray<>();
    /**
     * Most recent user from a SocialMediaConnectedEvent; the retry path reuses it, so it keeps its
     * value even when the fragment was not visible to log in at once.
     */
    private SocialMediaUser mSocialUser;

    /**
     * Set to true when consent is given, but not read anywhere in this class.
     */
    private Boolean areTermsAgreed;
    /**
     * Set to true only after LinkedIn GDPR consent; from then on, every call to loginWithSocial
     * marks its user with setGDPR(true) for the rest of this fragment's life.
     */
    private Boolean isGDPR = false;

    private SocialAuthAsyncTask mSocialAuthTask;

    private ConfigModel config;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // On API 19 and later the status bar is made translucent, so the layout draws behind it.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {
            Window w = getActivity().getWindow();
            w.setFlags(WindowManager.LayoutParams
                            .FLAG_TRANSLUCENT_STATUS,
                       WindowManager.LayoutParams
                               .FLAG_TRANSLUCENT_STATUS);

        }

        View view = inflater.inflate(R.layout.authorization_login_activity_layout, container, false);

        ButterKnife.bind(this, view);

        final ConfigModel appConfig = ConfigModel.getByAppId(String.valueOf(Constant.APP_ID));

        // With no config row, or a zero social login value, the social buttons take no space
        // (GONE, not INVISIBLE).
        socials.setVisibility(appConfig != null && appConfig.getSocialLogin() != 0 ? View.VISIBLE : View.GONE);

        // Registration here must stay paired with the unregister call in onDestroyView; without
        // it, events would keep reaching a fragment whose view is gone.
        EventBus.getDefault().register(this);
        Bundle extras = getArguments();
        // Missing arguments leave notify and isSkippable false and loggedUserType 0.
        if (extras != null) {
            this.notify = extras.getBoolean("notify");
            isSkippable = extras.getBoolean("is_skippable");
            loggedUserType = extras.getInt("logged_user_type", 0);
        }

        config = ConfigModel.getByAppId(String.valueOf(Constant.APP_ID));

        String color;

        // When no config row exists, a fixed fallback colour is used; Color.parseColor throws
        // IllegalArgumentException if the stored colour string is malformed.
        if (config != null) {
            color = config.getSecondaryColor();
        } else {
            color = "#119dda";
        }

        // The progress dialog is set up before any login runs, because the login methods and the
        // result handlers reach it only through AuthorizationDialog.getInstance().
        AuthorizationDialog.initialize(getActivity(), Color.parseColor(color), 1);

        setUp(view);

        return view;
    }

    @Override
    public void onStart() {
        GoogleAnalyticsManager.logScreen(getActivity(), "Auth - Login");
        super.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();
        facebookLogin.onResume();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Only tasks that are still RUNNING are cancelled, so their listeners, which call
        // getActivity() and the fragment manager, do not fire after the view is destroyed; pending
        // or finished tasks are left alone.
        destroyTask(mailLoginTask);
        destroyTask(twTask);
        destroyTask(mSocialAuthTask);
        destroyTask(forgotPasswordTask);
        destroyTask(subscribeTask);

        EventBus.getDefault().unregister(this);

        super.onDestroy();
    }


    /**
     * Null-safe helper that accepts any AsyncTaskBase and cancels it only while its status is
     * RUNNING.
     */
    private void destroyTask(AsyncTaskBase task) {
        if (task != null
                && task.getStatus() == AsyncTask.Status.RUNNING) {
            task.cancelTask();
        }
    }

    /**
     * The toolbar home arrow leaves login by reopening AccountActivity; any other item goes to the
     * default handling.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result;
        switch (item.getItemId()) {
            case android.R.id.home:
                backToAccount();
                result = true;
                break;
            default:
                result = super.onOptionsItemSelected(item);
        }

        return result;
    }

    /**
     * Binds fonts, click handlers and the provider helpers to the inflated view, then starts
     * fetching the Twitter token; the helpers must exist before any click or onResume reaches
     * them.
     */
    private void setUp(View view) {

        CustomTextView title = (CustomTextView) view.findViewById(R.id.loginTitle);
        title.setFont(9);

        CustomTextView noAccountTv = (CustomTextView) view.findViewById(R.id.noAccount);
        noAccountTv.setFont(2);

        CustomTextView goSignUpTv = (CustomTextView) view.findViewById(R.id.goSignUp);
        goSignUpTv.setFont(1);
        goSignUpTv.setPaintFlags(goSignUpTv.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        // Opens the register fragment in login_frame with the same notify and isSkippable flags;
        // adding it to the back stack lets Back return here, and commitAllowingStateLoss lets the
        // commit go through even after the activity state has been saved.
        goSignUpTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GoogleAnalyticsManager
                        .logEvent(getActivity(), "Auth - Authorization - Skip Click", null);

                AccountRegisterFragment fragment = new AccountRegisterFragment();
                Bundle bundle = new Bundle();
                bundle.putBoolean("notify", notify);
                bundle.putBoolean("is_skippable", isSkippable);

                fragment.setArguments(bundle);

                final FragmentManager fmgr = getActivity().getSupportFragmentManager();
                final FragmentTransaction ft = fmgr.beginTransaction();
                ft.setCustomAnimations(R.anim.fragment_slide_top_enter,
                                       R.anim.fragment_slide_top_exit,
                                       R.anim.fragment_slide_bottom_enter,
                                       R.anim.fragment_slide_bottom_exit);
                ft.replace(R.id.login_frame, fragment, AccountRegisterFragment.TAG);
                ft.addToBackStack(null);
                ft.commitAllowingStateLoss();

            }
        });

        facebookLogin = new FacebookLoginHelper(getActivity());
        gPlusLogin = new GooglePlusLoginHelper(getActivity());
        twitterLogin = new TwitterLoginHelper(getActivity());
        linkedinLogin = new LinkedInLoginHelper(getActivity());

        View facebookLoginIv = view.findViewById(R.id.login_facebook);
        View gPlusLoginIv = view.findViewById(R.id.login_gplus);
        View linkedInLoginIv = view.findViewById(R.id.login_linkedin);

        final CustomTextView forgotPasswordTv = (CustomTextView) view
                .findViewById(R.id.forgot_password);
        emailEt = (EditText) view.findViewById(R.id.email);
        passwordEt = (EditText) view.findViewById(R.id.password);
        final CustomButton sendBtn = (CustomButton) view.findViewById(R.id.send);

        forgotPasswordTv.setFont(2);
        forgotPasswordTv.setPaintFlags(forgotPasswordTv.getPaintFlags()
                                               | Paint.UNDERLINE_TEXT_FLAG);

        facebookLoginIv.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                GoogleAnalyticsManager.logEvent(getActivity(),
                                                "Auth - Login - Social Media Login",
                                                "Facebook");

                // Key 1 holds a cached Facebook user; when it is present the provider flow is
                // skipped and the backend login runs directly, otherwise the helper starts its own
                // login.
                if (socialUsers.get(1) != null) {
                    socialLogin(socialUsers.get(1), LoginType.FACEBOOK_LOGIN);
                } else {
                    facebookLogin.login();
                }
            }

        });

        gPlusLoginIv.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                GoogleAnalyticsManager.logEvent(getActivity(),
                                                "Auth - Login - Social Media Login",
                                                "GPlus");

                // Key 4 holds a cached Google+ user, with the same cached-or-helper choice.
                if (socialUsers.get(4) != null) {
                    socialLogin(socialUsers.get(4), LoginType.FACEBOOK_LOGIN);
                } else {
                    gPlusLogin.login();
                }
            }
        });

        linkedInLoginIv.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                GoogleAnalyticsManager.logEvent(getActivity(),
                                                "Auth - Login - Social Media Login",
                                                "LinkedIn");

                // Key 3 holds a cached LinkedIn user.
                if (socialUsers.get(3) != null) {
                    socialLogin(socialUsers.get(3), LoginType.LINKEDIN_LOGIN);
                } else {
                    linkedinLogin.login(true);
                }
            }
        });

        forgotPasswordTv.setTextColor(
                GraphicsUtils.createTextColorSelector(getResources(), Color.WHITE));

        // Opens the forgot-password dialog; it needs no network check here because the task
        // reports failure through its own result.
        forgotPasswordTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showForgotPasswordDialog();
            }
        });

        sendBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GoogleAnalyticsManager
                        .logEvent(getActivity(), "Auth - Login - Login Click", null);

                // The network check comes first; when offline only a toast is shown and the form
                // is not validated.
                if (NetworkUtils.isNetworkAvailable()) {

                    // Set before validation, so even a form that fails validation makes email the
                    // target of a later retry.
                    loggedUserType = 5;

                    // Old errors are cleared first, then only the first failing field gets an
                    // error: an empty email wins over an empty password, and whitespace-only input
                    // counts as empty because of trim.
                    emailEt.setError(null);
                    passwordEt.setError(null);

                    if (emailEt.getText().toString().trim().equals("")) {
                        emailEt.setError(getString(R.string.common_empty_field_error));
                    } else if (passwordEt.getText().toString().trim().equals("")) {
                        passwordEt.setError(getString(R.string.common_empty_field_error));
                    } else {
                        String mailRegex = "^[_A-Za-z0-9-\\+.]+(\\.[_A-Za-z0-9-]+)*@" +
                                "[A-Za-z0-9oles-]+(\\.[A-Za-z0-9]+)*(\\.[A-Za-z]{2,})$";

                        if (!emailEt.getText().toString().trim().matches(mailRegex)) {
                            emailEt.setError(getString(R.string.common_invalid_email_format));
                        } else {
                            loginWithEmail(true);
                        }
                    }
                } else {
                    Toast.makeText(getActivity(),
                                   getString(R.string.dialog_internet_fail),
                                   Toast.LENGTH_SHORT)
                            .show();
                }

                // The keyboard is hidden after every click, whatever the outcome; any exception,
                // such as a NullPointerException when no view has focus, is swallowed.
                try {
                    InputMethodManager mgr =
                            (InputMethodManager) getActivity()
                                    .getSystemService(Context.INPUT_METHOD_SERVICE);
                    mgr.hideSoftInputFromWindow(getActivity().getCurrentFocus()
                                                        .getWindowToken(), 0);
                } catch (Exception e) {

                }
            }
        });

        // The Twitter token is requested once per view creation so that it is ready before a
        // Twitter login needs it.
        executeTokensTasks();
    }

    /**
     * Starts the email login with the trimmed fields and maps the result to events; show is true
     * for a button click and false for a retry from onEvent, and only controls whether the
     * progress dialog is opened after the task starts.
     */
    private void loginWithEmail(boolean show) {
        mailLoginTask = new EmailLoginAsyncTask();
        mailLoginTask.setEmail(emailEt.getText().toString().trim());
        mailLoginTask.setPassword(passwordEt.getText().toString().trim());

        mailLoginTask.executeTask(new AsyncTaskListener() {

            @Override
            public void onTaskFinished(Object result) {
                AuthenticationResult res = (AuthenticationResult) result;

                // On success, the final event waits on the subscription task: true posts
                // AUTHENTICATION_SUCCESS and false posts AUTHENTICATION_FAILED.
                if (res.getStatus() == AuthenticationStatus.AUTHENTICATION_SUCCESS) {
                    subscribeTask = new SubscribeUserToAppAsyncTask();
                    subscribeTask.executeTask(new AsyncTaskListener() {

                        @Override
                        public void onTaskFinished(Object result) {
                            boolean success = (boolean) result;
                            AuthenticationUtils.postSimpleAuthenticationEvent(
                                    success ? AuthenticationStatus.AUTHENTICATION_SUCCESS : AuthenticationStatus.AUTHENTICATION_FAILED);
                        }
                    });

                    // The GDPR flag is written as soon as the login succeeds, before the
                    // subscription task has finished.
                    PreferenceManager.getDefaultSharedPreferences(getActivity()).edit()
                            .putBoolean("IS_GDPR_APPROVED", true).apply();

                } else if (res.getStatus() == AuthenticationStatus.AUTHENTICATION_GDPR) {
                    // Any earlier fragment tagged "dialog" is removed before the consent dialog is
                    // shown under that tag, so only one is ever open; an IllegalStateException,
                    // for example once the activity state has been saved, is turned into a failed
                    // event instead.
                    try {
                        FragmentTransaction ft =
                                getFragmentManager().beginTransaction();
                        Fragment prev = getFragmentManager().findFragmentByTag("dialog");
                        if (prev != null) {
                            ft.remove(prev);
                        }
                        ft.addToBackStack(null);
                        GDPRDialog dialogFragment = new GDPRDialog(AccountLoginFragment.this, LoginType.MAIL_LOGIN);
                        dialogFragment.show(ft, "dialog");
                    } catch (IllegalStateException e) {
                        Log.d("GDPR_Dialog", "Exception", e);
                        AuthenticationUtils
                                .postSimpleAuthenticationEvent(AuthenticationStatus.AUTHENTICATION_FAILED);
                    }
                } else if (res.getStatus() == AuthenticationStatus.AUTHENTICATION_BAD_LOGIN_OR_PASSWORD) {
                    // Bad credentials and whitelist refusals are passed on as their own statuses;
                    // every other status becomes AUTHENTICATION_FAILED.
                    AuthenticationUtils.postSimpleAuthenticationEvent(AuthenticationStatus.AUTHENTICATION_BAD_LOGIN_OR_PASSWORD);
                } else if (res.getStatus() == AuthenticationStatus.AUTHENTICATION_NOT_ON_WHITELIST) {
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
     * Same flow as loginWithEmail, but the task is marked isGDPR so the backend receives the
     * consent; it is reached only from areTermsAgreed after the user accepts.
     */
    private void loginWithEmailGDPR(boolean show) {
        mailLoginTask = new EmailLoginAsyncTask();
        mailLoginTask.setEmail(emailEt.getText().toString().trim());
        mailLoginTask.setPassword(passwordEt.getText().toString().trim());
        mailLoginTask.isGDPR = true;
        mailLoginTask.executeTask(new AsyncTaskListener() {

            @Override
            public void onTaskFinished(Object result) {

                // Unlike loginWithEmail, the approval flag is stored before the status is checked,
                // so it is written for every outcome, failures included.
                PreferenceManager.getDefaultSharedPreferences(getActivity()).edit()
                        .putBoolean("IS_GDPR_APPROVED", true).apply();

                AuthenticationResult res = (AuthenticationResult) result;

                if (res.getStatus() == AuthenticationStatus.AUTHENTICATION_SUCCESS) {
                    subscribeTask = new SubscribeUserToAppAsyncTask();
                    subscribeTask.executeTask(new AsyncTaskListener() {

                        @Override
                        public void onTaskFinished(Object result) {
                            boolean success = (boolean) result;
                            AuthenticationUtils.postSimpleAuthenticationEvent(
                                    success ? AuthenticationStatus.AUTHENTICATION_SUCCESS : AuthenticationStatus.AUTHENTICATION_FAILED);
                        }
                    });
                } else if (res.getStatus() == AuthenticationStatus.AUTHENTICATION_GDPR) {
                    try {
                        FragmentTransaction ft =
                                getFragmentManager().beginTransaction();
                        Fragment prev = getFragmentManager().findFragmentByTag("dialog");
                        if (prev != null) {
                            ft.remove(prev);
                        }
                        ft.addToBackStack(null);
                        GDPRDialog dialogFragment = new GDPRDialog(AccountLoginFragment.this, LoginType.MAIL_LOGIN);
                        dialogFragment.show(ft, "dialog");
                    } catch (IllegalStateException e) {
                        Log.d("GDPR_Dialog", "Exception", e);
                        AuthenticationUtils
                                .postSimpleAuthenticationEvent(AuthenticationStatus.AUTHENTICATION_FAILED);
                    }
                } else if (res.getStatus() == AuthenticationStatus.AUTHENTICATION_BAD_LOGIN_OR_PASSWORD) {
                    AuthenticationUtils.postSimpleAuthenticationEvent(AuthenticationStatus.AUTHENTICATION_BAD_LOGIN_OR_PASSWORD);
                } else if (res.getStatus() == AuthenticationStatus.AUTHENTICATION_NOT_ON_WHITELIST) {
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
     * The task is handed to twitterLogin before it runs so the helper can reach it; when it
     * finishes, the callback casts the result to String and stores the token in both places.
     */
    private void executeTokensTasks() {
        twTask = new GetTwitterTokenAsyncTask();
        twTask.setActivity(getActivity());
        twitterLogin.setTask(twTask);
        twTask.setCallback(new AsyncTaskListener() {
            @Override
            public void onTaskFinished(Object object) {
                twToken = (String) object;
                twitterLogin.setTwToken(twToken);
            }
        });

        twTask.executeTask();

    }

    /**
     * The user is always stored, so a later retry can use it, but a login starts only while this
     * fragment is visible.
     */
    public void onEvent(SocialMediaConnectedEvent event) {
        mSocialUser = event.getSocialUser();
        if (isVisible()) {
            socialLogin(mSocialUser, event.getLoginType());
        }
    }

    /**
     * Result codes: 2 opens the profile editor, 3 shares and then opens it, 1 cancels the running
     * email or social task and forgets the login type, and 4 retries the last login without
     * reopening the progress dialog; any other code is ignored.
     */
    public void onEvent(AuthorizationResultEvent event) {
        if (event.getResult() == 2) {
            showEditProfile();
        } else if (event.getResult() == 3) {
            share();
        } else if (event.getResult() == 1) {
            loggedUserType = 0;

            // Each cancelled task field is nulled so a later cancel does not touch it again.
            if (mailLoginTask != null && mailLoginTask.getStatus() == AsyncTask.Status.RUNNING) {
                mailLoginTask.cancelTask();
                mailLoginTask = null;
            }

            if (mSocialAuthTask != null && mSocialAuthTask.getStatus() == AsyncTask.Status.RUNNING) {
                mSocialAuthTask.cancelTask();
                mSocialAuthTask = null;
            }

        } else if (event.getResult() == 4) {

            // Type 2 has no retry branch, and type 0, set after a cancel, matches none of the
            // branches, so nothing is retried.
            if (loggedUserType == 5) {
                loginWithEmail(false);
            } else if (loggedUserType == 1) {
                loginWithSocial(mSocialUser, false, LoginType.FACEBOOK_LOGIN);
            } else if (loggedUserType == 4) {
                loginWithSocial(mSocialUser, false, LoginType.FACEBOOK_LOGIN);
            } else if (loggedUserType == 3) {
                loginWithSocial(mSocialUser, false, LoginType.LINKEDIN_LOGIN);
            } else if (loggedUserType == 2) {
            }
        }
    }

    /**
     * Dismisses the progress dialog, builds the share text from the freshly reloaded config, where
     * website and hashtag fall back to empty strings, opens the profile editor and finishes the
     * activity, then starts the share chooser.
     */
    private void share() {

        if (AuthorizationDialog.getInstance() != null) {
            AuthorizationDialog.getInstance().dismiss();
        }

        // The config is read again here rather than reusing the field; the formatted text needs
        // this row to exist.
        config = ConfigModel.getByAppId(String.valueOf(Constant.APP_ID));

        final Intent shareIntent = new Intent(android.content.Intent.ACTION_SEND);
        shareIntent.setType("text/plain");
        shareIntent.putExtra(Intent.EXTRA_TEXT,
                             String.format(getString(R.string.auth_share_after_reg_label),
                                           config.getName(),
                                           config.getWebsite() != null ? config.getWebsite() : "",
                                           config.getHashtag() != null ? config.getHashtag() : ""));

        showEditProfile();

        startActivity(Intent
                              .createChooser(shareIntent, getString(R.string.auth_share_dialog_title)));
    }

    /**
     * Entry point for a click or a connected event: an offline device or a null user each only
     * shows a toast, otherwise the social login runs with the progress dialog.
     */
    private void socialLogin(SocialMediaUser u,
                             LoginType loginType) {
        //check internet connection and make call to social media
        if (NetworkUtils.isNetworkAvailable()) {
            if (u != null) {
                loginWithSocial(u, true, loginType);
            } else {
                Toast.makeText(getActivity(),
                               getString(R.string.auth_social_media_account_connection_problem),
                               Toast.LENGTH_SHORT).show();
            }
        } else {
            Toast.makeText(getActivity(),
                           getString(R.string.dialog_internet_fail),
                           Toast.LENGTH_SHORT)
                    .show();
        }
    }

    /**
     * user is dereferenced here only when isGDPR is true; otherwise it is handed to the task
     * unchanged.
     */
    private void loginWithSocial(SocialMediaUser user, boolean show, LoginType loginType) {
        if (isGDPR) {
            user.setGDPR(true);
        }
        mSocialAuthTask = new SocialAuthAsyncTask(user);
        mSocialAuthTask.executeTask(new AsyncTaskListener() {
            @Override
            public void onTaskFinished(Object result) {
                AuthenticationResult authenticationResult =
                        (AuthenticationResult) result;

                // Success follows the email path: the subscription result decides the posted
                // status, and the GDPR approval flag is stored.
                if (authenticationResult.getStatus() == AuthenticationStatus.AUTHENTICATION_SUCCESS) {
                    subscribeTask = new SubscribeUserToAppAsyncTask();
                    subscribeTask.executeTask(new AsyncTaskListener() {

                        @Override
                        public void onTaskFinished(Object result) {
                            boolean success = (boolean) result;
                            AuthenticationUtils.postSimpleAuthenticationEvent(
                                    success ? AuthenticationStatus.AUTHENTICATION_SUCCESS : AuthenticationStatus.AUTHENTICATION_FAILED);
                        }
                    });
                    PreferenceManager.getDefaultSharedPreferences(getActivity()).edit()
                            .putBoolean("IS_GDPR_APPROVED", true).apply();
                } else if (authenticationResult.getStatus() == AuthenticationStatus.AUTHENTICATION_GDPR) {
                    try {
                        FragmentTransaction ft =
                                getFragmentManager().beginTransaction();
                        Fragment prev = getFragmentManager().findFragmentByTag("dialog");
                        if (prev != null) {
                            ft.remove(prev);
                        }
                        ft.addToBackStack(null);
                        // The consent dialog carries the caller's loginType, so areTermsAgreed can
                        // restart the same provider; any exception is only printed and no event is
                        // posted.
                        GDPRDialog dialogFragment = new GDPRDialog(AccountLoginFragment.this, loginType);
                        dialogFragment.show(ft, "dialog");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    // Every other status is posted as a sticky AuthorizationCompletedEvent holding
                    // the full result, not mapped to a simple status as in the email path.
                    EventBus.getDefault().postSticky(new AuthorizationCompletedEvent(authenticationResult));
                }

            }
        });

        if (show) {
            AuthorizationDialog.getInstance().show();
        }
    }

    /**
     * Asks for an email in a Holo light alert dialog; OK dismisses the alert, and a non-empty
     * entry shows a cancelable progress dialog and starts the reset task.
     */
    private void showForgotPasswordDialog() {
        AlertDialog.Builder alert = new AlertDialog.Builder(
                new ContextThemeWrapper(getActivity(), android.R.style.Theme_Holo_Light_Dialog));
        alert.setMessage(R.string.auth_forgot_password_message);

        final EditText input = new EditText(getActivity());
        input.getBackground().setColorFilter(getResources().getColor(R.color.divider_color),
                                             PorterDuff.Mode.SRC_IN);
        input.setHintTextColor(Color.LTGRAY);
        input.setHint(getString(R.string.auth_register_email_hint));
        input.setInputType(InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
        alert.setView(input);

        alert.setPositiveButton(getString(R.string.dialog_ok),
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog,
                                                        int whichButton) {
                                        input.setError(null);

                                        // Only emptiness is checked, with no trim and no format
                                        // check, so an entry of spaces is still sent; an empty
                                        // entry shows the invalid-format toast.
                                        if (!input.getText().toString().equals("")) {

                                            UIUtils
                                                    .showProgressCancelableDialog(getContext(),
                                                                                  getString(R.string.auth_checking_msg),
                                                                                  new DialogInterface.OnCancelListener() {

                                                                                      @Override
                                                                                      public void onCancel(
                                                                                              DialogInterface dialog) {
                                                                                          // Cancelling the progress dialog cancels a running
                                                                                          // reset task and drops the reference.
                                                                                          if (forgotPasswordTask != null
                                                                                                  && forgotPasswordTask
                                                                                                  .getStatus() == AsyncTask.Status.RUNNING) {
                                                                                              forgotPasswordTask
                                                                                                      .cancelTask();
                                                                                              forgotPasswordTask = null;
                                                                                          }
                                                                                      }
                                                                                  });

                                            forgotPasswordTask = new ForgotPasswordAsyncTask();
                                            forgotPasswordTask
                                                    .setEmail(input.getText().toString());
                                            forgotPasswordTask.executeTask(
                                                    new AsyncTaskListener() {

                                                        @Override
                                                        public void onTaskFinished(Object result) {
                                                            // The progress dialog is closed before the boolean
                                                            // result picks the success or the generic error
                                                            // toast.
                                                            UIUtils.closeProgressDialog();

                                                            boolean res = (boolean) result;

                                                            if (res) {
                                                                Toast.makeText(getActivity(),
                                                                               R.string.auth_reset_password_success_title,
                                                                               Toast.LENGTH_SHORT)
                                                                        .show();
                                                            } else {
                                                                Toast.makeText(getActivity(),
                                                                               getString(R.string.common_something_went_wrong),
                                                                               Toast.LENGTH_SHORT)
                                                                        .show();
                                                            }
                                                        }
                                                    });

                                        } else {
                                            Toast.makeText(getActivity(),
                                                           R.string.common_invalid_email_format,
                                                           Toast.LENGTH_SHORT)
                                                    .show();
                                        }
                                    }
                                });

        alert.setNegativeButton(getString(R.string.dialog_cancel), new DialogInterface
                .OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                dialog.dismiss();
            }
        });

        alert.show();
    }

    /**
     * Dismisses the progress dialog, marks the main user as authorized, posts a sticky
     * ProfileChangedEvent so a subscriber registered later still receives it, then opens the
     * profile editor with notify and finishes this activity.
     */
    private void showEditProfile() {
        if (AuthorizationDialog.getInstance() != null) {
            AuthorizationDialog.getInstance().dismiss();
        }

        //authorize user
        MainUserModel.getInstance().authorize();

        EventBus.getDefault().postSticky(new ProfileChangedEvent());

        Intent intent = new Intent(getActivity(), MainUserEditProfileActivity.class);
        intent.putExtra("notify", this.notify);
        startActivity(intent);
        getActivity().finish();
    }

    /**
     * Hides the keyboard, reopens AccountActivity with the skippable and notify flags, and
     * finishes the current activity.
     */
    private void backToAccount() {

        InputMethodManager mgr =
                (InputMethodManager) getActivity()
                        .getSystemService(Context.INPUT_METHOD_SERVICE);
        mgr.hideSoftInputFromWindow(getActivity().getCurrentFocus()
                                            .getWindowToken(), 0);

        Intent intent = new Intent(getActivity(), AccountActivity.class);
        intent.putExtra("is_skippable", isSkippable);
        intent.putExtra("notify", this.notify);
        startActivity(intent);
        getActivity().finish();
    }

    /**
     * Consent callback from GDPRDialog. On acceptance, Facebook and LinkedIn restart through their
     * helpers' GDPR logins, with LinkedIn also setting isGDPR for loginWithSocial, mail reruns
     * loginWithEmailGDPR with the dialog, and other types do nothing. On refusal, a snackbar is
     * shown and AUTHENTICATION_FAILED is posted.
     */
    @Override
    public void areTermsAgreed(boolean areAllTermsAgreed,
                               LoginType loginType) {
        if (areAllTermsAgreed) {
            areTermsAgreed = true;

            switch (loginType) {
                case FACEBOOK_LOGIN:
                    facebookLogin.loginGDPR();
                    break;
                case LINKEDIN_LOGIN:
                    isGDPR = true;
                    linkedinLogin.loginGDPR();
                    break;
                case MAIL_LOGIN:
                    loginWithEmailGDPR(true);
                    break;
                default:
                    break;
            }
        } else {
            Snackbar.make(getView(), R.string.gdpr_please_accept_terms_of_service, Snackbar.LENGTH_LONG)
                    .show();
            AuthenticationUtils
                    .postSimpleAuthenticationEvent(AuthenticationStatus.AUTHENTICATION_FAILED);
        }
    }
}
