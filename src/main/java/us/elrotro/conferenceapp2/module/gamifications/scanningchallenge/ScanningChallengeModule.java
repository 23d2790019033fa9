/*
 * Opens the scanning challenge screen, but only after an authorisation step. launch() turns
 * actionParams into an action mode, checks that the module id is set and builds the parameters for
 * an AuthorisationModule. It registers a listener on that module and then launches it. When the
 * listener fires, it shows ScanningChallengeTopListFragment with the module id and feature list,
 * and marks the module launched. setFeature() adds accepted feature ids through getFeatures().
 * getApiService() builds a Retrofit ApiService once and hands back the same instance after that.
 */
package us.elrotro.conferenceapp2.module.gamifications.scanningchallenge;

import android.os.Bundle;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import us.elrotro.conferenceapp2.HomeApplication;
import us.elrotro.conferenceapp2.managers.CustomFragmentManager;
import us.elrotro.conferenceapp2.module.BaseModule;
import us.elrotro.conferenceapp2.module.abstracts.ApiService;
import us.elrotro.conferenceapp2.module.login.AuthorisationModule;

public class ScanningChallengeModule extends BaseModule {

    public static final String TAG = "challenges";

    public static final int FEATURE_SAMPLE = 100;

    /**
     * Maps actionType values to modes; "default" is the only entry, and it maps to 0. The map is
     * unmodifiable, so put() throws UnsupportedOperationException.
     */
    public static final Map<String, Integer> ALLOWED_ACTION_MODES;

    /**
     * Empty and unmodifiable.
     */
    public static final List<String> ALLOWED_FEATURES;

    /**
     * Set by launch() from actionType; it stays 0 for any value not found in ALLOWED_ACTION_MODES.
     */
    private int actionMode = 0;

    static {
        Map<String,Integer> aMap = new HashMap<>();
        aMap.put("default", 0);
        ALLOWED_ACTION_MODES = Collections.unmodifiableMap(aMap);

        List<String> mList = new ArrayList<>();
        ALLOWED_FEATURES = Collections.unmodifiableList(mList);
    }

    public ScanningChallengeModule(String id, Map<String, String> actionParams) {
        super(TAG, id, actionParams);
    }

    /**
     * Throws NullPointerException for an empty id as well as a null one.
     */
    @Override
    protected void prepareModule() throws NullPointerException {
        // check params
        if (this.id == null || this.id.equals("")) {
            throw new NullPointerException("id cannot be null");
        }
    }

    @Override
    protected void prepareModule(String actionType) {
        // not needed
    }

    @Override
    public boolean launch() throws ModuleNotPreparedException {
        // check action
        String actionType = actionParams.get("actionType");
        if (actionType != null) {
            // Any value missing from the map falls back to 0, just as "default" maps to 0; with
            // "scan", for example, get() returns null and the mode becomes 0.
            this.actionMode = ALLOWED_ACTION_MODES.get(actionType) == null ? 0 : ALLOWED_ACTION_MODES.get(actionType);
        }

        // This runs after actionMode is updated, so a bad id still changes the field before the
        // exception.
        if (this.id == null || this.id.equals("")) {
            throw new ModuleNotPreparedException("id cannot be null");
        }
        // handle
        int actionMode = this.actionMode;
        Map<String, String> authParams = new HashMap<>();
        if (actionParams.get("menuType") != null && actionParams.get("menuType").equals("true")) {
            authParams.put("is_menu_type", "true");
        }
        // A user_id of "0" is treated as absent and is not passed to authorisation.
        if (actionParams.get("user_id") != null && !actionParams.get("user_id").equals(String.valueOf(0))) {
            authParams.put("user_id", actionParams.get("user_id"));
        }
        if (actionParams.get("menu_row_position") != null) {
            authParams.put("menu_row_position", actionParams.get("menu_row_position"));
        }
        // Added on every launch, whatever the other params hold.
        authParams.put("default", "1");

        AuthorisationModule authMod = new AuthorisationModule(this.tag, this.id, authParams);
        authMod.prepareModule(new ModuleListener() {
            @Override
            public void onModuleActionFinished() {
                ScanningChallengeTopListFragment fragment = new ScanningChallengeTopListFragment();

                Bundle args = new Bundle();
                args.putString("moduleId", id);
                args.putIntegerArrayList("features", features);
                fragment.setArguments(args);

                // Tagged with this module's tag and id, so the back stack entry is tied to this
                // module instance.
                CustomFragmentManager.getInstance().replaceAndAddToBackStack(fragment, tag, id);
                launched = true;
            }
        });
        // The listener must be registered before this call. The fragment appears only if
        // authorisation calls onModuleActionFinished, yet launch() returns true either way.
        authMod.launch();
        return true;
    }

    /**
     * Only FEATURE_SAMPLE (100) is accepted; any other id returns false and leaves the feature
     * list unchanged.
     */
    @Override
    public boolean setFeature(int featureId) {
        switch (featureId) {
            case FEATURE_SAMPLE:
                return setSampleFeature();
            default:
                // the action is not suported
                return false;
        }
    }

    private boolean setSampleFeature() {
        this.getFeatures().add(FEATURE_SAMPLE);
        return true;
    }

    private static ApiService mApiService;

    /**
     * The first call creates the service from the application's Retrofit instance and caches it in
     * mApiService; later calls return that cached instance.
     */
    public static ApiService getApiService() {
        if (mApiService == null) {
            mApiService = ((HomeApplication) HomeApplication.getContext()).getRetrofit().create(ApiService.class);
        } else {
            return mApiService;
        }
        return mApiService;
    }
}
