/*
 * Opens a ShoutboxFragment after an AuthorisationModule step finishes. launch reads actionType,
 * requires a non-empty id, and copies selected launch parameters into a fresh map for the
 * AuthorisationModule. When that module reports completion, the listener builds the fragment
 * arguments from the features list, the module id and an optional user_id. It then shows the
 * fragment through CustomFragmentManager and sets launched. setFeature accepts only
 * FEATURE_SAMPLE.
 */
package us.elrotro.conferenceapp2.module.networking;

import android.os.Bundle;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import us.elrotro.conferenceapp2.managers.CustomFragmentManager;
import us.elrotro.conferenceapp2.module.BaseModule;
import us.elrotro.conferenceapp2.module.login.AuthorisationModule;
import us.elrotro.conferenceapp2.module.networking.shoutbox.ShoutboxFragment;

public final class NetworkingModule extends BaseModule {

    public static final String TAG = "networking";

    /**
     * Maps actionType names to action modes. Only "default" (0) is registered, and the map is
     * unmodifiable once the static block has run.
     */
    public static final Map<String, Integer> ALLOWED_ACTION_MODES;

    /**
     * Left empty by the static block and unmodifiable afterwards.
     */
    public static final List<String> ALLOWED_FEATURES;

    public static final int ACTION_MODE_SAMPLE = 1;

    public static final int FEATURE_SAMPLE = 100;

    static {
        Map<String, Integer> map = new HashMap<String, Integer>();
        map.put("default", 0);
        ALLOWED_ACTION_MODES = Collections.unmodifiableMap(map);
        List<String> list = new ArrayList<String>();
        ALLOWED_FEATURES = Collections.unmodifiableList(list);
    }

    /**
     * Set by launch from actionType; names missing from ALLOWED_ACTION_MODES fall back to 0.
     */
    private int actionMode = 0;

    public NetworkingModule(String id, Map<String, String> actionParams) {
        super(TAG, id, actionParams);
    }

    /**
     * Rejects a null or empty id with NullPointerException. launch repeats the same check but
     * throws ModuleNotPreparedException instead.
     */
    @Override
    protected void prepareModule() throws NullPointerException {
        if (id == null || id.equals("")) {
            throw new NullPointerException("id cannot be null");
        }
    }

    @Override
    protected void prepareModule(String actionMode) {
    }

    @Override
    public boolean launch() throws BaseModule.ModuleNotPreparedException {
        // actionMode is updated before the id check, so it changes even when launch then throws.
        String action = (String) actionParams.get("actionType");
        if (action != null) {
            actionMode = ALLOWED_ACTION_MODES.get(action) == null ? 0 : ALLOWED_ACTION_MODES.get(action);
        }

        if (id == null || id.equals("")) {
            throw new BaseModule.ModuleNotPreparedException("id cannot be null");
        }

        Map<String, String> map = new HashMap<String, String>();

        if (actionParams.get("menuType") != null && actionParams.get("menuType").equals("true")) {
            map.put("is_menu_type", "true");
        }

        // A user_id of "0" is treated like a missing one, so the fragment then gets no user_id
        // argument.
        if (actionParams.get("user_id") != null && !actionParams.get("user_id").equals(String.valueOf(0))) {
            map.put("user_id", actionParams.get("user_id"));
        }

        if (actionParams.get("menu_row_position") != null) {
            map.put("menu_row_position", actionParams.get("menu_row_position"));
        }

        map.put("default", "1");

        AuthorisationModule authMod = new AuthorisationModule(tag, id, map);

        // The listener is handed over before authMod.launch() is called. It reads the local map,
        // so whatever keys were copied above decide the fragment arguments.
        authMod.prepareModule(new ModuleListener() {
            @Override
            public void onModuleActionFinished() {
                ShoutboxFragment fr = new ShoutboxFragment();
                Bundle args = new Bundle();
                args.putIntegerArrayList("features", features);
                if (map.containsKey("user_id")) {
                    args.putString("user_id", map.get("user_id"));
                }
                args.putString("moduleId", id);
                fr.setArguments(args);
                CustomFragmentManager.getInstance().replaceAndAddToBackStack(fr, tag, id);
                launched = true;
            }
        });

        authMod.launch();

        // Returns true as soon as the authorisation step has been started; launched becomes true
        // only later, when the listener runs.
        return true;
    }

    /**
     * Returns false and leaves the features unchanged for any value other than FEATURE_SAMPLE.
     */
    @Override
    public boolean setFeature(int feature) {
        boolean result = false;
        switch (feature) {
            case FEATURE_SAMPLE:
                result = setSampleFeature();
                break;
            default:
                break;
        }
        return result;
    }

    private boolean setSampleFeature() {
        getFeatures().add(FEATURE_SAMPLE);
        return true;
    }
}
