/*
 * Opens the photo booth screen as an app module. launch maps the optional "actionType" parameter
 * to an action mode and requires a non-empty id. It then places a PhotoBoothGridFragment, given
 * the features and module id, on the back stack. setFeature accepts only FEATURE_SAMPLE.
 */
package us.elrotro.conferenceapp2.module.photo_booth;

import android.os.Bundle;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import us.elrotro.conferenceapp2.managers.CustomFragmentManager;
import us.elrotro.conferenceapp2.module.BaseModule;

public class PhotoBoothModule extends BaseModule {

    public static final String TAG = "photo_booth";

    /**
     * Holds only "default", mapped to 0; launch also treats unknown names as 0.
     */
    public static final Map<String, Integer> ALLOWED_ACTION_MODES;

    public static final int ACTION_MODE_SAMPLE = 1;

    static {
        Map<String, Integer> tmp = new HashMap<>();
        tmp.put("default", 0);

        ALLOWED_ACTION_MODES = Collections.unmodifiableMap(tmp);
    }

    int actionMode = 0;

    public static final int FEATURE_SAMPLE = 100;
    /**
     * Read-only and always empty.
     */
    public static final List<String> ALLOWED_FEATURES;

    static {
        List<String> tmp = new ArrayList<>();

        ALLOWED_FEATURES = Collections.unmodifiableList(tmp);
    }

    public PhotoBoothModule(String id, Map<String, String> actionParams) {
        super(TAG, id, actionParams);
    }

    @Override
    protected void prepareModule(String URL) {
    }

    @Override
    protected void prepareModule() throws NullPointerException {
        // A null and an empty id both raise the same exception.
        if (id == null || id.equals("")) {
            throw new NullPointerException("id cannot be null");
        }
    }

    @Override
    public boolean launch() throws ModuleNotPreparedException {
        String actionType = actionParams.get("actionType");
        if (actionType != null) {
            // For example "default" and any unlisted name both give 0; when actionType is absent
            // the mode keeps its previous value.
            actionMode = ALLOWED_ACTION_MODES.get(actionType) == null ? 0 : ALLOWED_ACTION_MODES.get(actionType);
        }
        // The id is checked again at launch, so a module that was never prepared cannot open a
        // fragment without an id.
        if (id == null || id.equals("")) {
            throw new ModuleNotPreparedException("id cannot be null");
        }
        int actionType2 = actionMode;
        //use switch operator if necessary


        PhotoBoothGridFragment fragment = new PhotoBoothGridFragment();
        Bundle args = new Bundle();
        // The fragment receives the feature list and the module id under the "moduleId" key.
        args.putIntegerArrayList("features", features);
        args.putString("moduleId", id);
        fragment.setArguments(args);
        CustomFragmentManager.getInstance().replaceAndAddToBackStack(fragment, tag, id);
        launched = true;
        return true;
    }

    @Override
    public boolean setFeature(int featureId) {
        // Only FEATURE_SAMPLE is accepted; every other id returns false and changes nothing.
        switch (featureId) {
            case FEATURE_SAMPLE:
                return setSampleFeature();
            default:
                return false;
        }
    }

    private boolean setSampleFeature() {
        // No duplicate check is made, so repeated calls add FEATURE_SAMPLE again.
        getFeatures().add(FEATURE_SAMPLE);
        return true;
    }


}
