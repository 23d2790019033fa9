/*
 * Entry point for the favourites module: it checks that an id is present and opens
 * FavoritesListFragment with the feature list and module id as arguments. The constructor adds
 * FEATURE_SAMPLE straight away, and setFeature recognises only that one code. The actionType
 * parameter is checked against ALLOWED_ACTION_MODES, which holds just "default" mapped to 0.
 */
package us.elrotro.conferenceapp2.module.favourites;

import android.os.Bundle;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import us.elrotro.conferenceapp2.managers.CustomFragmentManager;
import us.elrotro.conferenceapp2.module.BaseModule;

public class FavoritesModule extends BaseModule {

    public final static String TAG = "favorites";

    /**
     * Read-only map from an actionType parameter value to a mode number; only "default" is
     * present.
     */
    public final static Map<String, Integer> ALLOWED_ACTION_MODES;
    static {
        Map<String, Integer> actionModes = new HashMap<String, Integer>();
        actionModes.put("default", 0);
        ALLOWED_ACTION_MODES = Collections.unmodifiableMap(actionModes);
    }

    /**
     * Read-only and empty: no feature names are listed as allowed.
     */
    public final static List<String> ALLOWED_FEATURES;
    static {
        List<String> allowedFeatures = new ArrayList<String>();
        ALLOWED_FEATURES = Collections.unmodifiableList(allowedFeatures);
    }

    // FEATURES
    public final static int FEATURE_SAMPLE           = 100;

    // ACTION MODES
    public final static int ACTION_MODE_SAMPLE = 001;
    public final static int ACTION_MODE_EVENT_DETAILS = 002;

    /**
     * The base class receives tag, id and parameters; the sample feature is added before launch is
     * ever called.
     */
    public FavoritesModule(String id, Map<String, String> actionParams) {
        super(TAG, id, actionParams);

        setSampleFeature();
    }

    @Override
    protected void prepareModule() {

        // An empty string is rejected the same way as null.
        if (id == null || id.equals("")) {
            throw new NullPointerException("id cannot be null");
        }
    }

    @Override
    protected void prepareModule(String actionMode) {

    }

    @Override
    public boolean launch() throws ModuleNotPreparedException {

        String actionMode = actionParams.get("actionType");

        // the action mode is looked up but not acted upon
        if (actionMode != null && ALLOWED_ACTION_MODES.get(actionMode) != null) {
            ALLOWED_ACTION_MODES.get(actionMode).intValue();
        }

        // Same check as prepareModule, but raised as the declared ModuleNotPreparedException so
        // callers of launch can catch it.
        if (id == null || id.equals("")) {
            throw new ModuleNotPreparedException("id cannot be null");
        }

        // Launch module as per usual
        FavoritesListFragment moduleFragment = new FavoritesListFragment();
        // The fragment receives the feature list under "features" and the module id under
        // "moduleId".
        Bundle args = new Bundle();
        args.putIntegerArrayList("features", features);
        args.putString("moduleId", id);
        moduleFragment.setArguments(args);
        // Swaps in the list fragment and records the change on the back stack; launched is set
        // only after that call returns.
        CustomFragmentManager.getInstance().replaceAndAddToBackStack(moduleFragment, tag, id);
        launched = true;
        return true;
    }

    // FEATURE SETTERS

    @Override
    public boolean setFeature(int feature) {

        // Feature codes other than FEATURE_SAMPLE fall through the switch and return false.
        boolean isSet = false;
        switch (feature) {

            case FEATURE_SAMPLE:

                isSet = setSampleFeature();
                break;

        }

        return isSet;
    }

    private boolean setSampleFeature() {

        getFeatures().add(FEATURE_SAMPLE);
        return true;
    }
}
