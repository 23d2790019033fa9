// Stand-in for simple-fb's SimpleFacebook (a sign-in service, not rebuilt): signs in only with the account that a test or
// run hands it through setAccount; without one, login reports a failure. No Facebook server is reached.
package com.sromku.simple.fb;

import android.app.Activity;
import android.content.Intent;

import com.sromku.simple.fb.entities.Profile;
import com.sromku.simple.fb.listeners.OnFriendsListener;
import com.sromku.simple.fb.listeners.OnLoginListener;
import com.sromku.simple.fb.listeners.OnLogoutListener;
import com.sromku.simple.fb.listeners.OnProfileListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class SimpleFacebook {

    private static final SimpleFacebook instance = new SimpleFacebook();
    private static SimpleFacebookConfiguration configuration;
    private static String accountToken;
    private static Profile accountProfile;
    private static List<Profile> accountFriends = Collections.emptyList();

    private String accessToken;

    /** The account that a login signs in with: its access token, profile and friends; null for none. */
    public static synchronized void setAccount(String token, Profile profile, List<Profile> friends) {
        accountToken = token;
        accountProfile = profile;
        accountFriends = friends == null ? Collections.<Profile>emptyList() : new ArrayList<>(friends);
    }

    public static synchronized void setConfiguration(SimpleFacebookConfiguration config) {
        configuration = config;
    }

    public static SimpleFacebook getInstance(Activity activity) {
        return instance;
    }

    /** The sign-in completes within login: no Facebook activity is started, so there is no result to take. */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public void login(OnLoginListener listener) {
        synchronized (SimpleFacebook.class) {
            accessToken = accountToken;
        }
        if (accessToken == null) {
            listener.onFail("No Facebook account to sign in with");
            return;
        }
        List<Permission> granted = configuration == null
                ? new ArrayList<Permission>() : new ArrayList<>(configuration.permissions);
        listener.onLogin(accessToken, granted, new ArrayList<Permission>());
    }

    public void logout(OnLogoutListener listener) {
        accessToken = null;
        listener.onLogout();
    }

    /** The signed-in profile with the requested properties only; null when no one is signed in. */
    public void getProfile(Profile.Properties properties, OnProfileListener listener) {
        Profile profile;
        synchronized (SimpleFacebook.class) {
            profile = accessToken == null || accountProfile == null ? null : accountProfile.only(properties);
        }
        listener.onComplete(profile);
    }

    public void getFriends(OnFriendsListener listener) {
        List<Profile> friends;
        synchronized (SimpleFacebook.class) {
            friends = accessToken == null ? null : new ArrayList<>(accountFriends);
        }
        if (friends == null) {
            listener.onFail("Not signed in to Facebook");
        } else {
            listener.onComplete(friends);
        }
    }
}
