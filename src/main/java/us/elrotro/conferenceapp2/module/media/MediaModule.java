/*
 * Validates the module id and opens the media category screen for it. prepareModule checks that id
 * is non-empty. launch resolves the actionType parameter against ALLOWED_ACTION_MODES, checks the
 * id again, and pushes a MediaCategoryFragment that carries the id as moduleId onto the back stack
 * through CustomFragmentManager. setFeature accepts only the contest feature and records it in the
 * base module's feature collection.
 */
package us.elrotro.conferenceapp2.module.media;

import android.os.Bundle;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import us.elrotro.conferenceapp2.managers.CustomFragmentManager;
import us.elrotro.conferenceapp2.module.BaseModule;
import us.elrotro.conferenceapp2.module.BaseProgressFragment;

public final class MediaModule extends BaseModule {

    public static final String TAG = "media";

    public static final int ACTION_MODE_SAMPLE = 0x01;

    public static final int FEATURE_SAMPLE = 0x64;
    public static final int FEATURE_CONTEST = 0x3C;

    int actionMode = 0;

    /**
     * Only "default" is listed, and it maps to 0, so launch sets actionMode to 0 for any
     * actionType, whether known or not.
     */
    public static final Map<String, Integer> ALLOWED_ACTION_MODES = Collections.unmodifiableMap(
            new HashMap<String, Integer>() {{
                put("default", 0x00);
            }});

    /**
     * Empty and unmodifiable, so adding to it throws UnsupportedOperationException.
     */
    public static final List<String> ALLOWED_FEATURES = Collections.unmodifiableList(new ArrayList<String>());

    public MediaModule(String id, Map<String, String> actionParams) {
        super(TAG, id, actionParams);
    }

    @Override
    protected void prepareModule() throws NullPointerException {
        // Null and empty ids are both rejected, each with NullPointerException.
        if (id == null || id.equals("")) {
            throw new NullPointerException("id cannot be null");
        }
    }

    @Override
    protected void prepareModule(String action) {
        // action must be non-null. A non-empty action validates the id and then sets actionMode to
        // 69; an empty one only validates.
        if (!action.equals("")){
            prepareModule();
            actionMode = 69;
        } else {
            prepareModule();
        }
    }

    @Override
    public boolean launch() throws ModuleNotPreparedException {
        // When actionType is absent, actionMode keeps whatever value prepareModule left.
        String actionType = actionParams.get("actionType");
        if (actionType != null) {
            actionMode = ALLOWED_ACTION_MODES.get(actionType) == null ? 0 : ALLOWED_ACTION_MODES.get(actionType);
        }

        // The id is checked here as well, with ModuleNotPreparedException, so launch does not
        // depend on prepareModule having run.
        if (id == null || id.equals("")) {
            throw new ModuleNotPreparedException("id cannot be null");
        }

        Bundle args = new Bundle();
        BaseProgressFragment fragment = new MediaCategoryFragment();
        args.putString("moduleId", id);
        fragment.setArguments(args);
        CustomFragmentManager.getInstance().replaceAndAddToBackStack(fragment, tag, id);
        this.launched = true;
        return true;
    }

    @Override
    public boolean setFeature(int feature) {
        boolean success = false;
        switch (feature) {
            case FEATURE_CONTEST:
                success = setContestFeature();
                break;
        }
        return success;
    }

    private boolean setContestFeature() {
        getFeatures().add(FEATURE_CONTEST);
        return true;
    }
}
