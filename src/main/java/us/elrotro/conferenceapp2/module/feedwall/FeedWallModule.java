/*
 * Opens the feed wall screen for a module id after an authorisation step. launch reads the action
 * parameters, builds the parameter map for an AuthorisationModule, and only when that module
 * reports its action finished does the callback create a FeedWallFragment with features, moduleId
 * and an optional user_id and push it onto the back stack. launch itself returns true as soon as
 * authorisation has started, so launched becomes true later, inside the callback. One lazily
 * created Retrofit ApiService is shared through a static field.
 */
package us.elrotro.conferenceapp2.module.feedwall;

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

public class FeedWallModule extends BaseModule {

    /**
     * Value taken from ALLOWED_ACTION_MODES; stays 0 unless launch maps actionType to another
     * entry.
     */
    private int actionMode = 0;
    public static final String TAG = "feedwall";
    /**
     * Only "default" mapped to 0 is listed, so every actionType currently resolves to 0.
     */
    public static final Map<String, Integer> ALLOWED_ACTION_MODES;
    public static final List<String> ALLOWED_FEATURES;

    static {
        Map<String, Integer> actionModes = new HashMap<>();
        actionModes.put("default", 0);
        ALLOWED_ACTION_MODES = Collections.unmodifiableMap(actionModes);

        List<String> features = new ArrayList<>();
        // Left empty, so no feature names are listed as allowed.
        ALLOWED_FEATURES = Collections.unmodifiableList(features);
    }

    public FeedWallModule(String id, Map<String, String> actionParams){
        super(TAG, id, actionParams);
    }

    @Override
    protected void prepareModule() throws NullPointerException {

        // An empty id is rejected the same way as a null one.
        if ((id == null || id.equals(""))) {
            throw new NullPointerException("id cannot be null");
        }

    }

    @Override
    protected void prepareModule(String jsonData) {

    }

    @Override
    public boolean launch() throws ModuleNotPreparedException {
        String actionModeString = actionParams.get("actionType");
        if (actionModeString != null) {
            // An actionType missing from the map falls back to 0 instead of failing.
            this.actionMode = ALLOWED_ACTION_MODES.get(actionModeString) == null ? 0 : ALLOWED_ACTION_MODES.get(actionModeString);
        }
        if ((id == null || id.equals(""))) {
            throw new ModuleNotPreparedException("id cannot be null");
        }
        Map<String, String> map = new HashMap<>();
        if(actionParams.get("menuType")!=null && actionParams.get("menuType").equals("true")){
            map.put("is_menu_type" , "true");
        }
        // A user_id of "0" is left out, so in that case the fragment receives no user_id argument.
        if(actionParams.get("user_id")!=null && !actionParams.get("user_id").equals(String.valueOf(0))){
            map.put("user_id" , actionParams.get("user_id"));
        }
        if(actionParams.get("menu_row_position")!=null ){
            map.put("menu_row_position" , actionParams.get("menu_row_position"));
        }
        // default is always sent as "1", whatever the action parameters hold.
        map.put("default" , "1");
        AuthorisationModule authMod = new AuthorisationModule(tag, id, map);
        // The listener is registered before authMod.launch is called; the fragment is opened only
        // from onModuleActionFinished.
        authMod.prepareModule(new BaseModule.ModuleListener() {
            @Override
            public void onModuleActionFinished() {


                FeedWallFragment fragment = new FeedWallFragment();
                Bundle bundle = new Bundle();
                bundle.putIntegerArrayList("features", features);
                if(map.containsKey("user_id"))
                    bundle.putString("user_id",map.get("user_id"));
                bundle.putString("moduleId",id);
                fragment.setArguments(bundle);
                CustomFragmentManager customFragmentManager = CustomFragmentManager.getInstance();
                // The tag and module id go with the fragment, and launched is set only after the
                // fragment has been handed to the manager.
                customFragmentManager.replaceAndAddToBackStack(fragment, tag, id);
                launched = true;
            }
        });
        authMod.launch();
        return true;
    }

    @Override
    public boolean setFeature(int feature) {
        // Only FEATURE_SAMPLE (100) is accepted; any other value returns false and leaves the
        // feature list unchanged.
        switch (feature) {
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
    public static final int FEATURE_SAMPLE = 100;

    private static ApiService mApiService;

    /**
     * Built on the first call from the application's Retrofit instance and reused by every later
     * caller.
     */
    public static ApiService getApiService() {
        if (mApiService == null) {
            mApiService = ((HomeApplication) HomeApplication.getContext()).getRetrofit().create(ApiService.class);
        }
        return mApiService;
    }

}
