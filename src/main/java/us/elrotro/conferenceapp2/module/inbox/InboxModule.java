/*
 * Opens the inbox screen after an authorisation step. launch() builds authorisation parameters
 * from actionParams, registers a listener on an AuthorisationModule and launches it. When
 * authorisation finishes, the listener shows InboxFragment with the module id, an inboxAsModule
 * flag and the raw user_id, then marks the module launched. Unlike the id check in
 * prepareModule(), launch() does not check the id itself. setFeature() accepts only feature 100.
 */
package us.elrotro.conferenceapp2.module.inbox;

import android.os.Bundle;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import us.elrotro.conferenceapp2.managers.CustomFragmentManager;
import us.elrotro.conferenceapp2.module.BaseModule;
import us.elrotro.conferenceapp2.module.login.AuthorisationModule;
import us.elrotro.conferenceapp2.module.networking.private_messages.InboxFragment;

public class InboxModule extends BaseModule {

    public static final String TAG = "inbox";

    public static final int FEATURE_SAMPLE = 100;

    /**
     * Holds only "default" mapped to 0, and the map is unmodifiable.
     */
    public static final Map<String, Integer> ALLOWED_ACTION_MODES;

    public static final List<String> ALLOWED_FEATURES;

    static {
        Map<String,Integer> aMap = new HashMap<>();
        aMap.put("default", 0);
        ALLOWED_ACTION_MODES = Collections.unmodifiableMap(aMap);

        List<String> mList = new ArrayList<>();
        ALLOWED_FEATURES = Collections.unmodifiableList(mList);
    }

    /**
     * Lets a caller supply its own tag; the other constructor uses "inbox".
     */
    public InboxModule(String tag, String id, Map<String, String> actionParams) {
        super(tag, id, actionParams);
    }

    public InboxModule(String id, Map<String, String> actionParams) {
        super(TAG, id, actionParams);
    }

    @Override
    protected void prepareModule() {
        // check params
        if (this.id == null || this.id.equals("")) {
            throw new NullPointerException("id cannot be null");
        }
    }

    @Override
    protected void prepareModule(String actionType) {
    }

    @Override
    public boolean launch() throws ModuleNotPreparedException {

        Map<String, String> authParams = new HashMap<>();
        if (actionParams.get("menuType") != null && actionParams.get("menuType").equals("true")) {
            authParams.put("is_menu_type", "true");
        }
        // A user_id of "0" is kept out of the authorisation params, but the fragment arguments
        // below still receive the raw value, which may be "0" or null.
        if (actionParams.get("user_id") != null && !actionParams.get("user_id").equals(String.valueOf(0))) {
            authParams.put("user_id", actionParams.get("user_id"));
        }
        if (actionParams.get("menu_row_position") != null) {
            authParams.put("menu_row_position", actionParams.get("menu_row_position"));
        }
        authParams.put("default", "1");

        AuthorisationModule authMod = new AuthorisationModule(this.tag, this.id, authParams);
        authMod.prepareModule(new ModuleListener() {
            @Override
            public void onModuleActionFinished() {
                InboxFragment mFrag = new InboxFragment();
                Bundle args = new Bundle();
                args.putString("moduleId", id);
                args.putBoolean("inboxAsModule", true);
                args.putString("user_id", actionParams.get("user_id"));
                mFrag.setArguments(args);
                // Uses InboxFragment.TAG for both names here, not this module's tag and id.
                CustomFragmentManager.getInstance().replaceWithAnimationAndAddToBackStack(mFrag, InboxFragment.TAG, InboxFragment.TAG);
                launched = true;
            }
        });
        authMod.launch();
        return true;
    }

    @Override
    public boolean setFeature(int featureId) {
        // Any id other than FEATURE_SAMPLE skips the switch and returns false.
        boolean returnValue = false;
        switch (featureId) {
            case FEATURE_SAMPLE:
                returnValue = setSampleFeature();
                break;
        }
        return returnValue;
    }

    private boolean setSampleFeature() {
        this.getFeatures().add(FEATURE_SAMPLE);
        return true;
    }
}
