/*
 * Abstract base for app modules, holding a tag, an id, menu flags, action parameters and a list of
 * feature codes. Subclasses implement the prepareModule overloads, setFeature and launch, where
 * launch may throw ModuleNotPreparedException. A caller registers a ModuleListener through
 * prepareModule(listener), and subclasses call runListnener to notify it.
 */
package us.elrotro.conferenceapp2.module;

import java.util.ArrayList;
import java.util.Map;

import us.elrotro.conferenceapp2.managers.CustomFragmentManager;

public abstract class BaseModule {

    private static final String LOG_TAG = BaseModule.class.getName();
    public static final int ACTION_MODE_DEFAULT = 0;
    public static final String FEATURES = "features";
    public static final String MODULE_TYPE = "moduleType";
    public static final String MODULE_ID = "moduleId";
    public static final String MENU_TYPE = "menuType";

    protected ModuleListener mlistener;
    protected String id;
    protected String tag;
    protected boolean defaultModule;
    protected boolean includedInMenu;
    protected boolean launched;

    public static final String ACTION_TYPE = "actionType";
    protected boolean hasAction;
    protected Map<String, String> actionParams;
    protected ArrayList<Integer> features;

    /**
     * Creating any module clears the shared CustomFragmentManager stack, even before launch is
     * called. params is stored as given, so a null map makes getActionMode throw
     * NullPointerException.
     */
    public BaseModule(String tag, String id, Map<String, String> params) {
        this.tag = tag;
        this.id = id;
        this.actionParams = params;
        this.features = new ArrayList<Integer>();
        CustomFragmentManager.getInstance().clearStack();
    }

    public void prepareModule(ModuleListener listener) {
        this.mlistener = listener;
    }

    protected abstract void prepareModule(String id);

    protected abstract void prepareModule();

    public abstract boolean setFeature(int feature);

    public abstract boolean launch() throws ModuleNotPreparedException;

    /**
     * Does nothing when no listener was registered.
     */
    protected void runListnener() {
        if (mlistener != null) {
            mlistener.onModuleActionFinished();
        }
    }

    public interface ModuleListener {
        public void onModuleActionFinished();
    }

    public boolean isLaunched() {
        return launched;
    }

    public void setLaunched(boolean launched) {
        this.launched = launched;
    }

    public boolean isDefaultModule() {
        return defaultModule;
    }

    public void setDefaultModule(boolean defaultModule) {
        this.defaultModule = defaultModule;
    }

    public boolean isIncludedInMenu() {
        return includedInMenu;
    }

    public void setIncludedInMenu(boolean includedInMenu) {
        this.includedInMenu = includedInMenu;
    }

    public String getTag() {
        return tag;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    /**
     * This is an inner, non-static class, so constructing it needs an enclosing BaseModule
     * instance.
     */
    public class ModuleNotPreparedException extends Exception {

        public ModuleNotPreparedException(String detailMessage) {
            super(detailMessage);
        }

        private static final long serialVersionUID = 7553492867188962249L;
    }

    /**
     * Returns the live list, so callers that change it change the module's features.
     */
    public ArrayList<Integer> getFeatures() {
        return features;
    }

    public String getActionMode() {
        return this.actionParams.get(ACTION_TYPE);
    }

    /**
     * True only when actionParams has a non-null value under ACTION_TYPE.
     */
    public boolean hasAction() {
        return getActionMode() != null;
    }
}
