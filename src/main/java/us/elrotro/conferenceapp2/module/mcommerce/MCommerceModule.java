/*
 * Entry point of the mcommerce section. `launch` reads `actionType` from the action parameters and
 * maps it to a mode; every mode then opens `MCommerceProductListFragment` with the module id and
 * enabled features and pushes it onto the back stack. `prepareModule` and `launch` both reject an
 * empty id. Features are added through `setFeature`, which accepts only `FEATURE_SAMPLE`.
 */
package us.elrotro.conferenceapp2.module.mcommerce;

import android.os.Bundle;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import us.elrotro.conferenceapp2.managers.CustomFragmentManager;
import us.elrotro.conferenceapp2.module.BaseFragment;
import us.elrotro.conferenceapp2.module.BaseModule;

public class MCommerceModule extends BaseModule {
    public static final String TAG = "mcommerce";

    public static final int FEATURE_SAMPLE = 100;

    /**
     * Built empty in the static block and wrapped unmodifiable.
     */
    public static final List<String> ALLOWED_FEATURES;

    public static final int ACTION_MODE_SAMPLE = 1;

    /**
     * Maps action type strings to modes; only "default", mapping to 0, is present.
     */
    public static final Map<String, Integer> ALLOWED_ACTION_MODES;

    int actionMode = 0;

    public MCommerceModule(String id, Map<String, String> actionParams) {
        super(TAG, id, actionParams);
    }

    @Override
    protected void prepareModule(String tag) {
        // do nothing
    }

    @Override
    protected void prepareModule() throws NullPointerException {
        if (id == null || id.equals("")) {
            throw new NullPointerException("id cannot be null");
        }
    }

    @Override
    public boolean launch() throws ModuleNotPreparedException {

        String actionStr = actionParams.get("actionType");
        if (actionStr != null) {
            // An unknown action string maps to 0, and "default" also maps to 0, so both reach the
            // default branch.
            actionMode = ALLOWED_ACTION_MODES.get(actionStr) == null ? 0 : ALLOWED_ACTION_MODES.get(actionStr);
        }
        switch (actionMode) {
            case ACTION_MODE_SAMPLE:
            // `ACTION_MODE_SAMPLE` and default share one branch, so every mode opens the same
            // product list.
            default:
                if (id == null || id.equals("")) {
                    // The id is checked again here as a checked exception, so launching without a
                    // usable id fails before any fragment is built.
                    throw new ModuleNotPreparedException("id cannot be null");
                }

                BaseFragment newFragment = new MCommerceProductListFragment();
                Bundle b = new Bundle();
                // The fragment reads the enabled features and module id from these argument keys.
                b.putIntegerArrayList("features", features);
                b.putString("moduleId", id);
                newFragment.setArguments(b);

                CustomFragmentManager.getInstance().replaceAndAddToBackStack(newFragment, tag, id);
                // `launched` is set only after the fragment transaction was requested.
                launched = true;
                return true;
        }
    }

    static {
        Map<String, Integer> aMap = new HashMap<String, Integer>();
        aMap.put("default", 0);

        ALLOWED_ACTION_MODES = Collections.unmodifiableMap(aMap);

        List<String> aList = new ArrayList<String>();
        ALLOWED_FEATURES = Collections.unmodifiableList(aList);
    }

    @Override
    public boolean setFeature(int sf) {
        // Returns false for any other code, so the caller can tell the feature was not applied.
        switch (sf) {
            case FEATURE_SAMPLE:
                return setSampleFeature();
            default:
                return false;
        }
    }

    private boolean setSampleFeature() {
        getFeatures().add(FEATURE_SAMPLE);
        return true;
    }
}
