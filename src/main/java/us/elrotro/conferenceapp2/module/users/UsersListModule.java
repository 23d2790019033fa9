/*
 * Opens the users list screen: launch builds a UsersListFragment whose arguments carry this
 * module's id and a flag marking it as opened from a module, then pushes it through
 * CustomFragmentManager with a back-stack entry so Back returns to the previous screen. Only the
 * no-argument prepareModule validates anything; the mode variant does nothing.
 */
package us.elrotro.conferenceapp2.module.users;

import android.os.Bundle;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import us.elrotro.conferenceapp2.managers.CustomFragmentManager;
import us.elrotro.conferenceapp2.module.BaseModule;
import us.elrotro.conferenceapp2.module.networking.UsersListFragment;

public class UsersListModule extends BaseModule {

    public static final String TAG = "users_list";

    public static final int FEATURE_SAMPLE = 100;


    /**
     * Holds exactly one mode, "default" mapped to 0, and is read-only after the static block.
     */
    public static final Map<String, Integer> ALLOWED_ACTION_MODES;

    static {
        Map<String, Integer> aMap = new HashMap<>();
        aMap.put("default", 0);

        ALLOWED_ACTION_MODES = Collections.unmodifiableMap(aMap);
    }

    /**
     * Left empty, so no feature names are listed here even though setFeature accepts
     * FEATURE_SAMPLE.
     */
    public static final List<String> ALLOWED_FEATURES;

    static {
        List<String> aList = new ArrayList<>();


        ALLOWED_FEATURES = Collections.unmodifiableList(aList);
    }


    public UsersListModule(String tag, String id, Map<String, String> actionParams) {
        super(tag, id, actionParams);
    }

    public UsersListModule(String id, Map<String, String> actionParams) {
        super(TAG, id, actionParams);
    }


    @Override
    protected void prepareModule(String mode) {

    }


    @Override
    protected void prepareModule() {
        // Both an empty and a null id end in a NullPointerException, the null case from calling
        // equals on it.
        if (id.equals("") || id == null) {
            throw new NullPointerException("id cannot be null");
        }
    }

    @Override
    public boolean launch() throws BaseModule.ModuleNotPreparedException {
        UsersListFragment mFrag = new UsersListFragment();
        Bundle args = new Bundle();
        args.putString("moduleId", id);
        args.putBoolean("usersListAsModule", true);
        mFrag.setArguments(args);
        CustomFragmentManager.getInstance().replaceWithAnimationAndAddToBackStack(mFrag, UsersListFragment.TAG, UsersListFragment.TAG);


        return true;
    }

    @Override
    public boolean setFeature(int featureId) {
        boolean result;
        // Only FEATURE_SAMPLE is recognised; any other id returns false and leaves the feature set
        // unchanged.
        switch(featureId) {
            case FEATURE_SAMPLE:
                result = setSampleFeature();
                break;
            default:
                result = false;
        }
        return result;
    }

    private boolean setSampleFeature() {
        getFeatures().add(FEATURE_SAMPLE);
        return true;
    }
}
