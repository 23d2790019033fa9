/*
 * Describes the appointments screen as a launchable module. launch checks the id and copies
 * selected action parameters into extras. It then runs an AuthorisationModule whose completion
 * callback opens AppointmentsFragment with the module id and the feature list. launched is set
 * only inside that callback, after launch has already returned true. Action modes and features are
 * checked against small fixed tables, and only FEATURE_SAMPLE can be enabled.
 */
package us.elrotro.conferenceapp2.module.appointments;

import android.os.Bundle;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import us.elrotro.conferenceapp2.managers.CustomFragmentManager;
import us.elrotro.conferenceapp2.module.BaseModule;
import us.elrotro.conferenceapp2.module.login.AuthorisationModule;

public class AppointmentsModule extends BaseModule{

    public static int moduleId;
    public static final String TAG = "appointments";


    //action modes constants
    public final static int ACTION_MODE_SAMPLE = 1;

    //action modes possible String value
    public final static Map<String,Integer> ALLOWED_ACTION_MODES;
    /**
     * The only accepted action mode string is "default", mapped to 0, and the map cannot be
     * modified after this block.
     */
    static
    {
        Map<String,Integer> aMap = new HashMap<String,Integer>();
        aMap.put("default", 0);
        ALLOWED_ACTION_MODES = Collections.unmodifiableMap(aMap);
    }

    //features constants
    public final static int FEATURE_SAMPLE = 100;
    public final static List<String> ALLOWED_FEATURES;
    /**
     * The feature name list is empty and cannot be modified.
     */
    static
    {
        List<String> aFeatures = new ArrayList<>();
        ALLOWED_FEATURES = Collections.unmodifiableList(aFeatures);
    }

    public AppointmentsModule(String id, Map<String, String> actionParams){
        super(TAG, id, actionParams);
    }

    @Override
    protected void prepareModule()
    {
        // A null or empty id is rejected before the module is used.
        if(id == null || id.equals("")) throw new NullPointerException("id cannot be null");
    }

    @Override
    protected void prepareModule(String actionMode){

    }

    @Override
    public boolean launch() throws BaseModule.ModuleNotPreparedException {
        String actionType = actionParams.get("actionType");
        int currActionMode = 0;
        // A missing or unknown actionType leaves the mode at 0.
        if (actionType != null && ALLOWED_ACTION_MODES.get(actionType) != null){
            currActionMode = ALLOWED_ACTION_MODES.get(actionType);
        }
        if(id == null || id.equals("")) throw new BaseModule.ModuleNotPreparedException("id cannot be null");

        //extras
        Map<String, String> extras = new HashMap<>();
        if (actionParams.get("menuType") != null && actionParams.get("menuType").equals("true")){
            extras.put("is_menu_type", "true");
        }
        // A user id of "0" is treated as absent and is not passed on.
        if (actionParams.get("user_id") != null && !actionParams.get("user_id").equals(String.valueOf(0))){
            extras.put("user_id", actionParams.get("user_id"));
        }
        if (actionParams.get("menu_row_position") != null){
            extras.put("menu_row_position", actionParams.get("menu_row_position"));
        }
        // The authorisation module runs under this module's tag and id, and the fragment appears
        // only when it reports its action finished.
        AuthorisationModule authMod = new AuthorisationModule(this.tag, this.id, extras);
        authMod.prepareModule(new ModuleListener() {
            @Override
            public void onModuleActionFinished() {
                Bundle bundle = new Bundle();
                bundle.putString("moduleId", id);
                bundle.putIntegerArrayList("features", features);
                AppointmentsFragment fragment = new AppointmentsFragment();
                fragment.setArguments(bundle);
                fragment.mModuleId = id;
                CustomFragmentManager.getInstance().replaceAndAddToBackStack(fragment, tag, id);
                launched = true;
            }
        });
        authMod.launch();

        return true;
    }

    /**
     * Returns true only for FEATURE_SAMPLE; any other value is refused and changes nothing.
     */
    @Override
    public boolean setFeature(int featureType){
        boolean featureSet = false;
        switch(featureType){
            case FEATURE_SAMPLE:
                featureSet = this.setSampleFeature();
                break;
            default:
                featureSet = false;
        }
        return featureSet;
    }

    private boolean setSampleFeature(){
        this.getFeatures().add(FEATURE_SAMPLE);
        return true;
    }
}
