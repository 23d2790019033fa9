/*
 * Entry point of the gamification feature. launch reads its action parameters and builds a
 * parameter map for an AuthorisationModule. Once that module reports its action finished, launch
 * shows the top-list fragment on the back stack and marks the module launched. setFeature records
 * the feature codes it recognises in the inherited feature list, which is handed to the fragment.
 * One Retrofit ApiService is created lazily and shared by all instances.
 */
package us.elrotro.conferenceapp2.module.gamifications.gamification;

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

public class GamificationModule extends BaseModule {

    public static final int FEATURE_SAMPLE = 100;
    public static final String TAG = "gamification";

    /**
     * Maps the actionType parameter to a mode number. Only "default" (mode 0) is known, and the
     * static block wraps the map so it cannot change afterwards.
     */
    public static final Map<String, Integer> ALLOWED_ACTION_MODES; static {
        Map<String, Integer> aMap = new HashMap<>();
        aMap.put("default", 0);
        ALLOWED_ACTION_MODES = Collections.unmodifiableMap(aMap);
    }

    public static final List<String> ALLOWED_FEATURES = Collections.unmodifiableList(new ArrayList<String>());

    /**
     * launch sets this from actionType when that parameter is present; without it the value stays
     * as it was, initially 0.
     */
    private int actionMode = 0;
    private static ApiService mApiService;

    public GamificationModule(final String id, Map<String, String> actionParams) {
        super(TAG, id, actionParams);
    }

    @Override
    protected void prepareModule() throws NullPointerException {
        if (id.equals("") || id == null) {
            throw new NullPointerException("id cannot be null");
        }
    }

    @Override
    protected void prepareModule(String actionMode) {

    }

    @Override
    public boolean launch() throws BaseModule.ModuleNotPreparedException {
        if (actionParams.get("actionType") != null) {
            // An actionType missing from ALLOWED_ACTION_MODES falls back to 0, so "foo" gives 0,
            // the same as "default".
            actionMode = ALLOWED_ACTION_MODES.get(actionParams.get("actionType")) == null
                    ? 0 : ALLOWED_ACTION_MODES.get(actionParams.get("actionType"));
        }

        if (id.equals("") || id == null) {
            throw new BaseModule.ModuleNotPreparedException("id cannot be null");
        }

        // Only chosen parameters reach the authorisation module: is_menu_type only when menuType
        // is exactly "true", user_id unless it is "0", and menu_row_position when present.
        // "default" is always set to "1".
        Map<String, String> aMap = new HashMap();
        if (actionParams.get("menuType") != null && actionParams.get("menuType").equals("true")) {
            aMap.put("is_menu_type", "true");
        }

        if (actionParams.get("user_id") != null && !actionParams.get("user_id").equals(String.valueOf(0))) {
            aMap.put("user_id", actionParams.get("user_id"));
        }

        if (actionParams.get("menu_row_position") != null) {
            aMap.put("menu_row_position", actionParams.get("menu_row_position"));
        }
        aMap.put("default", "1");

        AuthorisationModule authMod = new AuthorisationModule(this.tag, this.id, aMap);
        // The fragment is built only inside this callback, so it appears after the authorisation
        // module signals completion. launch returns true as soon as that module starts, before
        // launched is set.
        authMod.prepareModule(new ModuleListener() {
            @Override
            public void onModuleActionFinished() {
                GamificationTopListFragment topFragment = new GamificationTopListFragment();
                Bundle args = new Bundle();
                args.putString("moduleId", id);
                // Carries the codes collected by setFeature, for example [100] after
                // setFeature(FEATURE_SAMPLE).
                args.putIntegerArrayList("features", features);
                topFragment.setArguments(args);

                // The transaction is registered under this module's tag and id, not the anonymous
                // listener's.
                CustomFragmentManager.getInstance()
                        .replaceAndAddToBackStack(topFragment, GamificationModule.this.tag,
                                GamificationModule.this.id);
                launched = true;
            }
        });
        authMod.launch();
        return true;
    }

    @Override
    public boolean setFeature(int feature) {
        switch(feature) {
            case FEATURE_SAMPLE:
                if (!setSampleFeature()) {
                    return false;
                }
                break;
            default:
                // unknown feature
                return false;
        }
        return true;
    }

    private boolean setSampleFeature() {
        getFeatures().add(GamificationModule.FEATURE_SAMPLE);
        return true;
    }

    /**
     * Built from the application's Retrofit instance on the first call and reused afterwards. The
     * cast requires the application context to be a HomeApplication.
     */
    public static ApiService getApiService() {
        if (mApiService == null) {
            mApiService = ((HomeApplication)HomeApplication.getContext()).getRetrofit().create(ApiService.class);
        }
        return mApiService;
    }

}
