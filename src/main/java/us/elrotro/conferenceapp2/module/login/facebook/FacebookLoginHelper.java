/*
 * Runs Facebook sign-in for an activity through the SimpleFacebook library and turns the outcome
 * into EventBus events. The constructor sets the library configuration and subscribes to
 * OnActivityResultObserver, whose notifications update forwards to the library. onResume must run
 * before any login or logout, since those paths do nothing while the SimpleFacebook instance is
 * null. A successful login fetches selected profile fields, builds a SocialMediaUser, then fetches
 * the friend list for its connection count. Plain login ends in a sticky
 * SocialMediaConnectedEvent, while a channel connect runs SocialConnectAsyncTask and posts its
 * AuthorizationCompletedEvent; onDestroy removes the subscription.
 */
package us.elrotro.conferenceapp2.module.login.facebook;

import android.app.Activity;
import android.content.Intent;
import android.widget.Toast;

import com.sromku.simple.fb.Permission;
import com.sromku.simple.fb.SimpleFacebook;
import com.sromku.simple.fb.SimpleFacebookConfiguration;
import com.sromku.simple.fb.entities.Profile;
import com.sromku.simple.fb.entities.Work;
import com.sromku.simple.fb.listeners.OnFriendsListener;
import com.sromku.simple.fb.listeners.OnLoginListener;
import com.sromku.simple.fb.listeners.OnLogoutListener;
import com.sromku.simple.fb.listeners.OnProfileListener;

import de.greenrobot.event.EventBus;

import java.util.List;
import java.util.Observable;
import java.util.Observer;

import us.elrotro.conferenceapp2.asynctask.AsyncTaskListener;
import us.elrotro.conferenceapp2.managers.GoogleAnalyticsManager;
import us.elrotro.conferenceapp2.module.login.AuthenticationResult;
import us.elrotro.conferenceapp2.module.login.AuthorizationCompletedEvent;
import us.elrotro.conferenceapp2.module.login.LoginType;
import us.elrotro.conferenceapp2.module.login.SocialConnectAsyncTask;
import us.elrotro.conferenceapp2.module.login.SocialMediaConnectedEvent;
import us.elrotro.conferenceapp2.module.login.SocialMediaDisconnectEvent;
import us.elrotro.conferenceapp2.module.login.SocialMediaUser;
import us.elrotro.conferenceapp2.network.NetworkUtils;
import us.elrotro.conferenceapp2.utils.ActivityResult;
import us.elrotro.conferenceapp2.utils.OnActivityResultObserver;
import us.elrotro.conferenceapp2.utils.StringUtils;
import us.elrotro.conferenceapp2.utils.UIUtils;

public class FacebookLoginHelper implements Observer {

    /**
     * Holds only the most recent channel-connect task; each connectToSocial call replaces it.
     */
    private SocialConnectAsyncTask mSocialConnectAuthTask;
    private Activity activity;
    /**
     * Null until onResume; every Facebook call checks it first, so calls made earlier are skipped
     * without any message.
     */
    private SimpleFacebook mSimpleFacebook;
    /**
     * Copied into every SocialMediaUser this helper builds; loginGDPR sets it and nothing resets
     * it, so later login or connect calls on the same helper also carry true.
     */
    private Boolean isGDPR = false;

    private Permission[] permissions = new Permission[]{
            Permission.USER_PHOTOS,
            Permission.EMAIL,
            Permission.PUBLIC_PROFILE,
            Permission.USER_FRIENDS,
            Permission.USER_ABOUT_ME
    };

    /**
     * Registers with the shared OnActivityResultObserver, so the owner must call onDestroy to drop
     * that registration; until then the observer keeps a reference to this helper and, through it,
     * the activity.
     */
    public FacebookLoginHelper(Activity activity) {
        this.activity = activity;

        // initialize facebook configuration
        SimpleFacebookConfiguration configuration = new SimpleFacebookConfiguration.Builder()
                .setAppId(activity.getString(us.elrotro.conferenceappdemo.R.string.facebook_id))
                .setNamespace(activity.getString(com.kbeanie.imagechooser.R.string.app_name))
                .setPermissions(permissions)
                .build();
        // The configuration is set through a static method, so it applies to the library as a
        // whole rather than to this helper; a later helper built with another activity sets it
        // again.
        SimpleFacebook.setConfiguration(configuration);

        //observe activity result
        OnActivityResultObserver.getInstance().addObserver(this);
    }

    public Activity getActivity() {
        return activity;
    }

    public void onResume() {
        // Fetched again on each resume with the current activity; activity results and login calls
        // that arrive before the first resume find it null.
        mSimpleFacebook = SimpleFacebook.getInstance(getActivity());
    }

    public void onDestroy() {
        OnActivityResultObserver.getInstance().deleteObserver(this);
    }

    /**
     * Reached both directly and through update; when onResume has not run yet the result is
     * dropped.
     */
    public void onActivityResult(int requestCode, int responseCode, Intent intent) {
        if (mSimpleFacebook != null) {
            mSimpleFacebook.onActivityResult(requestCode, responseCode, intent);
        }
    }

    /**
     * Checks connectivity first and shows an error dialog instead of starting sign-in when there
     * is none; no event is posted in that case.
     */
    public void login() {
        if (!NetworkUtils.isNetworkAvailable()) {
            UIUtils.showOkDialogWithText(StringUtils.getInternetError());
        } else {
            signInWithFacebook(false);
        }
    }

    /**
     * Sets the flag before login, so the user built on success carries true; the flag stays set
     * even when the network check in login fails.
     */
    public void loginGDPR() {
        isGDPR = true;
        login();
    }

    /**
     * Same connectivity check as login, but signInWithFacebook(true) ends in the server connect
     * step instead of a connected event.
     */
    public void connectToChannel() {
        if (!NetworkUtils.isNetworkAvailable()) {
            UIUtils.showOkDialogWithText(StringUtils.getInternetError());
        } else {
            signInWithFacebook(true);
        }
    }

    public void logout() {
        if (!NetworkUtils.isNetworkAvailable()) {
            UIUtils.showOkDialogWithText(StringUtils.getInternetError());
        } else {
            // With no library instance, logout does nothing even though the network is available.
            if (mSimpleFacebook != null) {
                mSimpleFacebook.logout(new OnLogoutListener() {
                    @Override
                    public void onLogout() {
                        // Posted sticky so subscribers registered later still receive it; the user
                        // carries empty strings in every text field.
                        EventBus.getDefault().postSticky(new SocialMediaDisconnectEvent(new SocialMediaUser("", "", "", "", "", "", "", "", 1, 0, "", false)));
                    }
                });
            }
        }
    }

    /**
     * Starts the library login and, on success, a chain of profile and friends requests;
     * connectToChannel decides which event the chain ends in.
     */
    private void signInWithFacebook(final boolean connectToChannel) {
        if (mSimpleFacebook != null) {
            mSimpleFacebook.login(new OnLoginListener() {
                @Override
                public void onLogin(final String accessToken, List<Permission> list, List<Permission> list1) {
                    // The instance is checked again because this callback runs later; when it is
                    // null the progress dialog is just closed and no event is posted.
                    if (mSimpleFacebook != null) {
                        // Only these profile fields are requested; the code below falls back when
                        // the link or names are missing.
                        Profile.Properties properties = new Profile.Properties.Builder()
                                .add(Profile.Properties.ID)
                                .add(Profile.Properties.FIRST_NAME)
                                .add(Profile.Properties.LAST_NAME)
                                .add(Profile.Properties.EMAIL)
                                .add(Profile.Properties.LINK)
                                .add(Profile.Properties.COVER)
                                .add(Profile.Properties.WORK)
                                .add(Profile.Properties.EDUCATION)
                                .add(Profile.Properties.PICTURE)
                                .build();

                        mSimpleFacebook.getProfile(properties, new OnProfileListener() {
                            @Override
                            public void onComplete(Profile profile) {
                                // Closed before the null check so the dialog goes away on both
                                // outcomes.
                                UIUtils.closeProgressDialog();

                                if (profile != null) {
                                    GoogleAnalyticsManager.logEvent(activity, "Query Connect Social Facebook", "OK");

                                    String employer = "";
                                    String position = "";

                                    List<Work> works = profile.getWork();
                                    if (works != null && works.size() > 0) {
                                        // The last entry of the work list is taken as the current
                                        // job: with works [A, B], employer and position come from
                                        // B, and each stays empty when that entry lacks it.
                                        Work currentJob = works.get(works.size() - 1);
                                        if (currentJob != null) {
                                            if (currentJob.getEmployer() != null) {
                                                employer = currentJob.getEmployer().getName();
                                            }

                                            if (currentJob.getPosition() != null) {
                                                position = currentJob.getPosition();
                                            }
                                        }
                                    }

                                    String name = profile.getFirstName() + " " + profile.getLastName();

                                    // The profile's full name is used only when both first and
                                    // last name are null.
                                    if (profile.getFirstName() == null && profile.getLastName() == null) {
                                        name = profile.getName();
                                    }

                                    String profileLink = profile.getLink();
                                    if (profileLink == null) {
                                        // Without a link, the profile address is built from the
                                        // Facebook base address plus the id.
                                        profileLink = "https://www.facebook.com/" + profile.getId();
                                    }

                                    // The two picture addresses differ only in size, 720 by 720
                                    // and 180 by 180 pixels, both built from the profile id; the
                                    // access token from login and the current GDPR flag are stored
                                    // in the user.
                                    final SocialMediaUser user = new SocialMediaUser(
                                            profile.getId(),
                                            profileLink,
                                            name,
                                            "http://graph.facebook.com/" + profile.getId() + "/picture?type=large&height=720&width=720",
                                            "http://graph.facebook.com/" + profile.getId() + "/picture?type=large&height=180&width=180",
                                            profile.getEmail(),
                                            employer,
                                            position,
                                            1,
                                            0,
                                            accessToken,
                                            isGDPR
                                    );

                                    // to show number of connection
                                    mSimpleFacebook.getFriends(new OnFriendsListener() {
                                        @Override
                                        public void onException(Throwable throwable) {
                                            // A failed friends lookup still completes a plain
                                            // login, with the connection counter left as set in
                                            // the constructor; during a channel connect nothing is
                                            // posted here.
                                            if (!connectToChannel) {
                                                EventBus.getDefault().postSticky(new SocialMediaConnectedEvent(user, LoginType.FACEBOOK_LOGIN));
                                            }
                                        }

                                        @Override
                                        public void onFail(String s) {
                                            if (!connectToChannel) {
                                                EventBus.getDefault().postSticky(new SocialMediaConnectedEvent(user, LoginType.FACEBOOK_LOGIN));
                                            }
                                        }

                                        @Override
                                        public void onComplete(List<Profile> response) {
                                            // The counter is the size of the returned list, set
                                            // before the user is passed on, so both branches below
                                            // see the count.
                                            user.setConnectionsCounter(response.size());

                                            if (connectToChannel) {
                                                connectToSocial(user, true);
                                            } else {
                                                EventBus.getDefault().postSticky(new SocialMediaConnectedEvent(user, LoginType.FACEBOOK_LOGIN));
                                            }
                                        }
                                    });
                                } else {
                                    GoogleAnalyticsManager.logEvent(activity, "Query Connect Social Facebook", "Error");

                                    // A null profile still posts a connected event, with a null
                                    // user, so subscribers must handle null to learn that sign-in
                                    // failed.
                                    EventBus.getDefault().postSticky(new SocialMediaConnectedEvent(null, LoginType.FACEBOOK_LOGIN));
                                }
                            }
                        });
                    } else {
                        UIUtils.closeProgressDialog();
                    }
                }

                // Cancelling shows nothing and posts no event.
                @Override
                public void onCancel() {
                }

                @Override
                public void onFail(String s) {
                    // Failure and exception both show the same short toast and post no event.
                    Toast.makeText(activity, activity.getString(us.elrotro.conferenceappdemo.R.string.auth_facebook_connection_failed), Toast.LENGTH_SHORT).show();
                }

                @Override
                public void onException(Throwable throwable) {
                    Toast.makeText(activity, activity.getString(us.elrotro.conferenceappdemo.R.string.auth_facebook_connection_failed), Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

    /**
     * Runs the server connect task for the user and posts its outcome as a sticky
     * AuthorizationCompletedEvent.
     */
    private void connectToSocial(SocialMediaUser socialMediaUser, boolean action) {
        mSocialConnectAuthTask = new SocialConnectAsyncTask(socialMediaUser);
        mSocialConnectAuthTask.executeTask(new AsyncTaskListener() {
            @Override
            public void onTaskFinished(Object body) {
                // The task's result is cast to AuthenticationResult; a null body passes the cast
                // and is posted as a null result.
                AuthenticationResult taskResult = (AuthenticationResult) body;

                EventBus.getDefault().postSticky(new AuthorizationCompletedEvent(taskResult));
            }
        });
    }

    @Override
    public void update(Observable observable, Object data) {
        // Only ActivityResult notifications from OnActivityResultObserver are forwarded; any other
        // observable or payload is ignored.
        if (observable instanceof OnActivityResultObserver && data instanceof ActivityResult) {
            ActivityResult activityResult = (ActivityResult) data;

            onActivityResult(activityResult.requestCode, activityResult.resultCode, activityResult.intent);
        }
    }
}
