/*
 * Defines the interactive map module and opens its screen. The three-argument constructor enables
 * the sample feature, while the two-argument one leaves the features untouched. launch checks that
 * an id is present, packs the feature codes and the module id into a Bundle, and hands a new
 * GalriVoFragment to the shared fragment manager so it replaces the current screen and can be
 * popped off the back stack. setFeature turns numeric codes into enabled features at runtime.
 */
package us.elrotro.conferenceapp2.module.galrivo;

import android.os.Bundle;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import us.elrotro.conferenceapp2.managers.CustomFragmentManager;
import us.elrotro.conferenceapp2.module.BaseModule;
import us.elrotro.conferenceapp2.module.galrivo.fragment.GalriVoFragment;

public class GalrivoModule extends BaseModule {
    public static final String TAG = "interactive_maps";

    /**
     * Numeric feature code. setFeature recognises only this value, and it is the code appended to
     * the features list that is passed to the fragment.
     */
    private static final int FEATURE_SAMPLE = 100;

    // Put all allowed actionTypes
    public static final Map<String, Integer> ALLOWED_ACTION_MODES;
    // Put allowed features in array
    public static final List<String> ALLOWED_FEATURES;

    static {
        // Only "default" (mode 0) is registered as an action mode. ALLOWED_FEATURES is built
        // empty, so the exposed list has no entries.
        Map<String, Integer> actionModes = new HashMap<>();
        actionModes.put("default", 0);
        // Add allowed features to ALLOWED_FEATURES array
        List<String> allowedFeatures = new ArrayList<>();

        // Make unmodifiable...
        ALLOWED_ACTION_MODES = Collections.unmodifiableMap(actionModes);
        ALLOWED_FEATURES = Collections.unmodifiableList(allowedFeatures);
    }

    /**
     * Uses the module's own TAG and, unlike the three-argument constructor, does not enable the
     * sample feature.
     */
    public GalrivoModule(String id, Map<String, String> actionParams) {
        super(GalrivoModule.TAG, id, actionParams);
    }

    public GalrivoModule(String tag, String id, Map<String, String> actionParams) {
        super( tag, id, actionParams );
        // Every construction through this constructor appends FEATURE_SAMPLE to the features list.
        setSampleFeature(); //TODO set on features needed
    }

    @Override
    protected void prepareModule() {
        // Rejects both a null id and an empty id, and reports either case as a
        // NullPointerException.
        if(this.id == null || this.id.equals("")) {
            throw new NullPointerException("id cannot be null");
        }
    }

    @Override
    @SuppressWarnings("unused")
    protected void prepareModule(String actionMode) {
    }

    @Override
    public boolean launch() throws ModuleNotPreparedException {
        String actionMode = actionParams.get("actionType");
        int int_actionMode;

        if(actionMode != null) {
            if(ALLOWED_ACTION_MODES.get(actionMode) != null) {
                int_actionMode = ALLOWED_ACTION_MODES.get(actionMode);
            }
        }

        // Check if module is prepared for launch
        if(this.id == null || this.id.equals("")) {
            // The id check is made again here, so a module whose prepareModule was never called
            // still fails before any fragment is created.
            throw new ModuleNotPreparedException("id cannot be null");
        }

        // This is all good, we were asked to launch

        GalriVoFragment galriVoFragment = new GalriVoFragment();
        Bundle arguments = new Bundle();
        // Feature codes and the module id reach the fragment through its arguments, under the keys
        // "features" and "moduleId".
        arguments.putIntegerArrayList("features", features);
        arguments.putString("moduleId", id);
        galriVoFragment.setArguments(arguments);
        // Replaces the current fragment and records the transaction on the back stack under this
        // module's tag and id.
        CustomFragmentManager.getInstance().replaceAndAddToBackStack(galriVoFragment, tag, id);
        // The flag is set only after the fragment has been handed off, so an exception above
        // leaves it unchanged.
        launched = true;
        return true;
    }


    @Override
    public boolean setFeature(int feature) {
        boolean isFeatureSet = false;
        // Unrecognised codes fall through the switch and return false without touching the
        // features list.
        switch(feature) {
            case FEATURE_SAMPLE:
                isFeatureSet = this.setSampleFeature();
                break;
        }

        return isFeatureSet;
    }


    private boolean setSampleFeature() {
        // add feature to features:
        this.getFeatures().add(FEATURE_SAMPLE);
        return true;
    }
}
