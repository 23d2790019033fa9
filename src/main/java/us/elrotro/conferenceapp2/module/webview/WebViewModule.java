package us.elrotro.conferenceapp2.module.webview;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import us.elrotro.conferenceapp2.managers.CustomFragmentManager;
import us.elrotro.conferenceapp2.module.BaseModule;

/**
 * Module that shows stored webview content for one module id, either as a single page or as a
 * category list.
 */
final public class WebViewModule extends BaseModule {

    public static final String TAG = "webviews";

    /**
     * Mapping action mode names to their numerical values.
     */
    public static final Map<String, Integer> ALLOWED_ACTION_MODES;
    static {
        // "default" is the only action mode accepted.
        Map<String, Integer> map = new HashMap<String, Integer>();
        map.put("default", 0);
        ALLOWED_ACTION_MODES = Collections.unmodifiableMap(map);
    }

    private String loadAction;

    public static final int FEATURE_SAMPLE = 100;

    /**
     * The feature list which this module supports.
     */
    public static final List<String> ALLOWED_FEATURES;
    static {
        // No features are listed, although setFeature still accepts FEATURE_SAMPLE.
        List<String> list = new ArrayList<>();

        ALLOWED_FEATURES = Collections.unmodifiableList(list);
    }

    public WebViewModule(String id, Map<String, String> actionParams) {
        super(TAG, id, actionParams);
    }

    /**
     * Prepares the module for the given action mode; nothing is needed here.
     * @param actionMode String
     */
    @Override
    protected void prepareModule(String actionMode) {
    }

    /**
     * Rejects both a null and an empty id.
     */
    @Override
    protected void prepareModule() throws NullPointerException {
        if (id == null || id.equals(""))
            throw new NullPointerException("id cannot be null");

    }

    /**
     * Opens the webview content of this module.
     * @return  boolean     The success of the operation.
     * @throws ModuleNotPreparedException If the module has no id.
     */
    @Override
    public boolean launch() throws ModuleNotPreparedException {

        //Check for available action modes.
        String actionType = actionParams.get("actionType");
        if (actionType != null && ALLOWED_ACTION_MODES.get(actionType) != null) {
            switch (ALLOWED_ACTION_MODES.get(actionType)) {

            }
        }

        // Checked before the categories are looked up by id.
        if (id == null || id.equals(""))
            throw new ModuleNotPreparedException("id cannot be null");

        Fragment fragment;
        Bundle args = new Bundle();

        List<WebViewCategoryModel> webViewCategories = WebViewCategoryModel.getByModuleId(id);

        // With more than one category the list is shown. With one, its content opens directly;
        // with none, the single view gets null content.
        if (webViewCategories.size() > 1) {
            fragment = new WebViewCategoryListFragment();
        } else {
            fragment = new WebViewFragment();
            args.putBoolean("single_webview", true);
            args.putString("webview_content", webViewCategories.size() == 1 ?
                    webViewCategories.get(0).getFinalContent() : null);
        }

        // These arguments are set on whichever fragment was chosen above.
        args.putIntegerArrayList("features", features);
        args.putString("moduleId", id);
        fragment.setArguments(args);

        CustomFragmentManager.getInstance().
                replaceAndAddToBackStack(fragment, this.tag, id);
        launched = true;

        return true;
    }

    /**
     * Set which features this module will support.
     * @param	feature    Integer identifying the feature.
     * @return  boolean     The success of the operation.
     */
    @Override
    public boolean setFeature(int feature) {
        boolean result = false;

        switch (feature) {
            case FEATURE_SAMPLE:
                result = setSampleFeature();
                break;
        }

        return result;
    }

    /**
     * A sample feature function.
     * @return Boolean      The success of the operation.
     */
    private boolean setSampleFeature() {
        getFeatures().add(FEATURE_SAMPLE);
        return true;
    }

    public String getLoadAction() {
        return loadAction;
    }

    /**
     * The scheme is optional, so "example.com" matches, but at least one dot is required.
     * matches() tests the whole string, and a null argument throws.
     */
    public static boolean isUrl(String url) {
        String regularExpression =
                "((http|ftp|https):\\/\\/)?[\\w\\-_]+(\\.[\\w\\-_]+)+([\\w\\-\\.,@?^=%&amp;:/~\\+#]*[\\w\\-\\@?^=%&amp;/~\\+#])?";
        return url.matches(regularExpression);
    }
}
