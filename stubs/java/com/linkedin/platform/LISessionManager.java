// Stand-in for the LinkedIn SDK's LISessionManager (a sign-in service, not rebuilt): a sign-in succeeds only with the
// account that a test or run hands it through setAccount, and its session gives that account's token; without one, it
// reports an error. No LinkedIn server is reached.
package com.linkedin.platform;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.linkedin.platform.errors.LIAuthError;
import com.linkedin.platform.listeners.AuthListener;
import com.linkedin.platform.utils.Scope;

import org.json.JSONObject;

public class LISessionManager {

    private static final LISessionManager instance = new LISessionManager();
    private static String accountToken;
    private static JSONObject account;

    private JSONObject member;
    private LISession session = new LISession(null);
    private Scope scope;

    /** The account that a sign-in signs in with: its access token and the member's profile as the API answers it; null for none. */
    public static synchronized void setAccount(String token, JSONObject profile) {
        accountToken = token;
        account = profile;
    }

    public static LISessionManager getInstance(Context context) {
        return instance;
    }

    public void init(Activity activity, Scope scope, AuthListener listener, boolean showGoToAppStoreDialog) {
        synchronized (LISessionManager.class) {
            member = account;
            session = new LISession(account == null ? null : new AccessToken(accountToken));
        }
        this.scope = scope;
        if (member == null) {
            listener.onAuthError(new LIAuthError("No LinkedIn account to sign in with"));
        } else {
            listener.onAuthSuccess();
        }
    }

    public LISession getSession() {
        return session;
    }

    /** The sign-in completes within init: no LinkedIn activity is started, so there is no result to take. */
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
    }

    /** The signed-in member's profile, or null. */
    JSONObject member() {
        return member;
    }
}
