/*
 * Routes a survey module launch to one of four fragments. The choice depends on how many surveys
 * the module has in SurveyModel and, for a single survey, whether it is solved and shows results.
 * prepareModule and launch both require a non-empty module id. The chosen fragment receives the
 * survey and module ids and the enabled features as Bundle arguments, and CustomFragmentManager
 * then shows it on the back stack. setFeature can enable FEATURE_SAMPLE and nothing else.
 */
package us.elrotro.conferenceapp2.module.survey;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import us.elrotro.conferenceapp2.managers.CustomFragmentManager;
import us.elrotro.conferenceapp2.module.BaseModule;

public class SurveyModule extends BaseModule {

    public static final String TAG = "surveys";
    public static final int FEATURE_SAMPLE = 100;
    public static final int ACTION_MODE_SAMPLE = 1;
    /**
     * Maps an actionType parameter to a mode number. "default" is the only key, so every launch
     * ends with actionMode 0.
     */
    public static final Map<String, Integer> ALLOWED_ACTION_MODES;

    static {
        Map<String, Integer> aMap = new HashMap<>();
        aMap.put("default", 0);
        ALLOWED_ACTION_MODES = Collections.unmodifiableMap(aMap);
    }

    /**
     * Left empty and unmodifiable.
     */
    public static final List<String> ALLOWED_FEATURES;

    static {
        List<String> aList = new ArrayList<>();
        ALLOWED_FEATURES = Collections.unmodifiableList(aList);
    }

    int actionMode = 0;

    @Override
    protected void prepareModule(String actionMode) {
    }

    public SurveyModule(String id, Map<String, String> actionParams) {
        super(TAG, id, actionParams);
    }

    /**
     * Rejects a null or empty module id with NullPointerException before launch.
     */
    @Override
    protected void prepareModule() throws NullPointerException {
        if (this.id == null || this.id.equals("")) {
            throw new NullPointerException("id cannot be null");
        }
    }

    @Override
    public boolean launch() throws ModuleNotPreparedException {
        Fragment fragment;

        // An unknown actionType falls back to 0 instead of leaving a null Integer to unbox.
        if (actionParams.get("actionType") != null) {
            actionMode = ALLOWED_ACTION_MODES.get(actionParams.get("actionType")) == null ? 0 : ALLOWED_ACTION_MODES.get(actionParams.get("actionType"));
        }

        if (this.id == null || this.id.equals("")) {
            throw new ModuleNotPreparedException("id cannot be null");
        }

        Bundle args = new Bundle();

        // A module with a single survey opens it directly; otherwise the list is shown
        if (SurveyModel.getByModuleId(this.id).size() == 1) {
            SurveyModel model = SurveyModel.getByModuleId(this.id).get(0);
            if (model.isSolved()) {
                if (model.isShowResults()) {
                    fragment = new SurveyScoresFragment();
                    args.putString("survey_id", model.getId());
                    args.putBoolean("is_single", true);
                    args.putBoolean("survey_download_data", true);
                } else {
                    fragment = new SurveyEmptyFragment();
                    args.putString("survey_id", model.getId());
                    args.putBoolean("is_single", true);
                }
            } else {
                fragment = new SurveyFragment();
                // Only this branch sets the back-stack tag; the other branches keep the tag value
                // inherited from BaseModule.
                tag = SurveyFragment.TAG;
                args.putString("survey_id", model.getId());
                args.putBoolean("is_single", true);
            }
        } else {
            // A survey_id of "0" is treated as absent and is not forwarded to the list.
            if (actionParams.get("survey_id") != null && !actionParams.get("survey_id").equals(String.valueOf(0))) {
                args.putString("survey_id", actionParams.get("survey_id"));
            }
            fragment = new SurveyListFragment();
        }

        args.putIntegerArrayList("features", features);
        args.putString("moduleId", id);
        fragment.setArguments(args);
        // The module id is passed along with the fragment and tag when the fragment is placed on
        // the back stack.
        CustomFragmentManager.getInstance().replaceAndAddToBackStack(fragment, tag, id);

        launched = true;
        return true;
    }

    /**
     * Returns false for any feature other than FEATURE_SAMPLE and leaves the feature list
     * unchanged.
     */
    @Override
    public boolean setFeature(int feature) {
        boolean status = false;
        switch (feature) {
            case FEATURE_SAMPLE:
                status = setSampleFeature();
                break;
        }
        return status;
    }

    private boolean setSampleFeature() {
        getFeatures().add(FEATURE_SAMPLE);
        return true;
    }
}
