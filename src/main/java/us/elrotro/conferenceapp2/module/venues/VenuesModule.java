/*
 * Registers a module under the tag "venues" that needs a non-empty id and, when launched, shows a
 * VenuesFragment. launch() puts the module's feature list and id into the fragment's arguments,
 * then pushes the fragment onto the back stack through CustomFragmentManager. setFeature only
 * recognises FEATURE_SAMPLE, and setSampleFeature is what adds it to the feature list.
 */
package us.elrotro.conferenceapp2.module.venues;

import android.os.Bundle;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import us.elrotro.conferenceapp2.managers.CustomFragmentManager;
import us.elrotro.conferenceapp2.module.BaseModule;

public class VenuesModule extends BaseModule {

    /**
     * Passed to the superclass constructor as the module tag.
     */
    public static final String TAG = "venues";

    public static final int ACTION_MODE_SAMPLE = 1;

    public static final int FEATURE_SAMPLE = 100;



    /**
     * Maps action-type strings to mode numbers, and only "default" (mapped to 0) is present. The
     * map is unmodifiable, so a put throws UnsupportedOperationException.
     */
    public static final Map<String,Integer> ALLOWED_ACTION_MODES;
    /**
     * Left empty and wrapped as unmodifiable, so nothing can be added to it later.
     */
    public static final List<String> ALLOWED_FEATURES;

    static {
        Map<String, Integer> aMap = new HashMap<String, Integer>();

        aMap.put("default", 0);

        ALLOWED_ACTION_MODES = Collections.unmodifiableMap(aMap);

        List<String> aList = new ArrayList<String>();

        ALLOWED_FEATURES = Collections.unmodifiableList(aList);
    }


    public VenuesModule(String id, Map<String, String> actionParams) {
        super(TAG, id, actionParams);
    }


    @Override
    protected void prepareModule(String actionMode) {


    }

    @Override
    protected void prepareModule() throws NullPointerException {

        // Both null and "" count as a missing id, and both raise the same exception.
        if (id == null || id.equals("")) {
            throw new NullPointerException("id cannot be null");
        }

    }


    @Override
    public boolean launch() throws ModuleNotPreparedException {
        String actionType = actionParams.get("actionType");
        int actionMode;

        // Both null checks are needed because unboxing a null Integer throws: an actionType of
        // "sample" is not in the map and is skipped, while "default" gives 0.
        if (actionType != null  && ALLOWED_ACTION_MODES.get(actionType) != null)
            actionMode = ALLOWED_ACTION_MODES.get(actionType);

        // This runs before any fragment is built, so an unprepared module changes nothing on
        // screen.
        if (this.id == null || this.id.equals("")){
            throw new ModuleNotPreparedException("id cannot be null");
        }

        VenuesFragment fragment = new VenuesFragment();
        Bundle arguments = new Bundle();
        // The feature ids go in under "features" and the id under "moduleId".
        arguments.putIntegerArrayList("features", this.features);
        arguments.putString("moduleId", this.id);
        fragment.setArguments(arguments);

        // The fragment is registered with both the module tag and the id, and launched is set only
        // after that succeeds.
        CustomFragmentManager.getInstance().replaceAndAddToBackStack(fragment,this.tag,this.id);
        this.launched = true;
        return true;
    }


    /**
     * Helper for setting a feature
     */
    @Override
    public boolean setFeature(int featureId) {
        boolean response = false;

        // Unknown ids match no case and return false: setFeature(1) gives false, while
        // setFeature(100) adds 100 and gives true.
        switch(featureId) {
            case FEATURE_SAMPLE:
                response = setSampleFeature();
                break;
        }

        return response;

    }

    private boolean setSampleFeature() {
        // Nothing checks for duplicates, so calling this twice stores 100 twice.
        this.getFeatures().add(FEATURE_SAMPLE);
        return true;
    }
}
