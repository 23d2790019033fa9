/*
 * Defines the about-us module, whose launch reads an optional action type, requires a non-empty
 * id, and pushes a new AboutUsFragment onto the back stack through CustomFragmentManager. The
 * fragment gets the module id and the feature list as arguments. setFeature accepts only
 * FEATURE_SAMPLE and reports false for any other value.
 */
package us.elrotro.conferenceapp2.module.aboutus;

import android.os.Bundle;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import us.elrotro.conferenceapp2.managers.CustomFragmentManager;
import us.elrotro.conferenceapp2.module.BaseModule;

/**
 * Module for showing the About Us Fragment
 */
public final class AboutUsModule extends BaseModule{
    public static final String TAG = "abouts";

    public final static int ACTION_MODE_SAMPLE = 1;
    public final static Map<String,Integer> ALLOWED_ACTION_MODES;
    static {
        Map<String,Integer> actionModes = new HashMap<>();
        actionModes.put("default",0);
        // "default", mapped to 0, is the only accepted action type.
        ALLOWED_ACTION_MODES = Collections.unmodifiableMap(actionModes);
    }

    public final static int FEATURE_SAMPLE = 100;
    public static final List<String> ALLOWED_FEATURES;
    static{
        List<String> allFeatures = new ArrayList<>();
        // No feature names are listed, and the list cannot be modified.
        ALLOWED_FEATURES = Collections.unmodifiableList(allFeatures);
    }


    public AboutUsModule(String id, Map<String,String> actionParams) {
        super(TAG, id, actionParams);
    }

    @Override
    protected void prepareModule() throws NullPointerException {
        // A null or empty id is rejected with a NullPointerException.
        if (id == null || id.equals("")) {
            throw new NullPointerException("id cannot be null");
        }
    }

    @Override
    protected void prepareModule(String actionMode){

    }
    @Override
    public boolean launch() throws ModuleNotPreparedException{
        String actionType = actionParams.get("actionType");
        // A missing or unknown actionType leaves the value at 0, the same value as "default".
        int actionModeValue = 0;
        if(actionType!=null && ALLOWED_ACTION_MODES.get(actionType)!=null){
            actionModeValue = ALLOWED_ACTION_MODES.get(actionType);
        }

        if (id == null || id.equals("")) {
            throw new ModuleNotPreparedException("id cannot be null");
        }
        AboutUsFragment feed = new AboutUsFragment();

        Bundle bundle = new Bundle();
        // The module id is stored under "moduleId" and the feature list under "features".
        bundle.putString("moduleId", id);
        bundle.putIntegerArrayList("features",features);
        feed.setArguments(bundle);

        CustomFragmentManager.getInstance().replaceAndAddToBackStack(feed,tag,id);

        // Set only after the fragment transaction has been requested; the id check above throws
        // before this point.
        launched = true;

        return true;
    }

    /**
     * Enables the given feature if this module supports it.
     */
    @Override
    public boolean setFeature(int feature){

        // Any feature other than FEATURE_SAMPLE leaves the feature list unchanged and returns
        // false.
        boolean success = false;
        switch (feature) {
            case FEATURE_SAMPLE:
                success = setSampleFeature();
                break;

            default:
            // do nothing

        }

        return success;
    }

    private boolean setSampleFeature(){
        getFeatures().add(FEATURE_SAMPLE);
        return true;
    }


}
