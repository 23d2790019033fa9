/*
 * Launches a screen that needs a logged-in, authorised user: if the user already qualifies, the
 * fragment stack is cleared, the menu row is selected and the listener runs; otherwise
 * AccountActivity opens for login. While login is pending, the module is registered on the
 * AuthorisationObserver singleton, and update() unregisters it and repeats the same check when
 * that observable notifies. prepareModule must run before launch; both reject a null or empty id,
 * and launch also reads the menu row position from actionParams.
 */
package us.elrotro.conferenceapp2.module.login;

import android.app.Activity;
import android.content.Intent;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Observable;
import java.util.Observer;

import us.elrotro.conferenceapp2.MainFragmentActivity;
import us.elrotro.conferenceapp2.managers.CustomFragmentManager;
import us.elrotro.conferenceapp2.model.MainUserModel;
import us.elrotro.conferenceapp2.module.BaseModule;
import us.elrotro.conferenceapp2.module.menu.MenuManager;

/**
 * Purpose of this module is to perform login operation
 */
public class AuthorisationModule extends BaseModule implements Observer {

    public static final String IS_MENU_TYPE = "is_menu_type";
    public static final String IS_MODULE = "is_module";
    public static final String TAG = "AuthorisationModule";
    /**
     * Maps the actionType value from actionParams to a mode code; only "default" (0) is defined.
     */
    public static final Map<String , Integer> ALLOWED_ACTION_MODES;
    public static final List<Integer> ALLOWED_FEATURES;
    public static final int FEATURE_SAMPLE = 100;
    /**
     * Menu row selected when content is shown; it stays 0 unless launch finds a menu_row_position
     * parameter.
     */
    private int menuRowPosition;


    // Allowed action modes and features of this module
    static {
        Map<String, Integer> aMap = new HashMap<>();
        aMap.put("default", 0);

        // Wrapped as unmodifiable so other code cannot add or change modes at runtime.
        ALLOWED_ACTION_MODES = Collections.unmodifiableMap(aMap);

        List<Integer> features = new ArrayList<>();
        ALLOWED_FEATURES = Collections.unmodifiableList(features);
    }


    /**
     * contentName is not passed on; the module always registers under TAG.
     */
    public AuthorisationModule(String contentName, String id, Map<String, String> actionParams){
        super(TAG, id, actionParams);
    }

    /**
     * Opens the login screen from any activity, passing the two flags as the is_skippable and
     * notify extras.
     */
    public static void startLogin(Activity activity, boolean isSkippable, boolean isNotify) {
        Intent intent = new Intent(activity, AccountActivity.class);
        intent.putExtra("is_skippable", isSkippable);
        intent.putExtra("notify", isNotify);
        activity.startActivity(intent);
    }

    @Override
    protected void prepareModule() {
        // An empty id is rejected as well as a null one, both with NullPointerException.
        if (id == null || id.equals("")) {
            throw new NullPointerException("id cannot be null");
        }

        // Set possible features
        setSampleFeature();
    }

    @Override
    public void prepareModule(ModuleListener moduleListener){
        // The listener is stored first so that runContent can later hand control to it.
        mlistener = moduleListener;
        prepareModule();
    }

    @Override
    public boolean launch() throws ModuleNotPreparedException {

        // If the module is in non-default mode, we need to extract
        // additional configuration options from params
        String mode = actionParams.get("actionType");
        // Checking for null and for a known name avoids unboxing a null Integer in the switch.
        if (mode != null && ALLOWED_ACTION_MODES.get(mode) != null) {
            switch (ALLOWED_ACTION_MODES.get(mode)) {
            }
        }
        if (id == null || id.equals("")) {
            throw new ModuleNotPreparedException("id cannot be null");
        }
        // A value such as "3" selects row 3; a non-numeric value makes Integer.parseInt throw
        // NumberFormatException.
        if (actionParams.get("menu_row_position") != null) {
            menuRowPosition = Integer.parseInt(actionParams.get("menu_row_position"));
        }
        // launched is set after either branch, including when only the login screen was opened.
        authorisationModeStart();
        // If everything went okay, change state of the module
        launched = true;
        return true;
    }

    @Override
    public boolean setFeature(int featureID) {
        // Unknown feature ids return false and leave the feature list unchanged.
        switch (featureID) {
            case FEATURE_SAMPLE:
                return setSampleFeature();
            default:
                return false;
        }
    }
    @Override
    protected void prepareModule(String noId) {
        prepareModule();
    }

    private void authorisationModeStart() {
        if (isLoginNecessary()) {
            runLogin();
        } else { // already logged in, show the content
            // The fragment back stack is emptied before the content is shown.
            CustomFragmentManager.getInstance().clearStack();
            runContent();
        }
    }

    private boolean isLoginNecessary() {
        // Login is skipped only when both flags are true; for example, a user who is logged in but
        // not authorised is sent to login again.
        if (MainUserModel.getInstance().isLogged() & MainUserModel.getInstance().isAuthorised()) {
            return false;
        } else {
            return true;
        }
    }

    private void runLogin() {
        // Registration happens before the activity starts so that a later
        // AuthorisationObserver.setUpContent call reaches this module.
        AuthorisationObserver.getInstance().addObserver(this);
        Intent intent = new Intent(MainFragmentActivity.getActivity(), AccountActivity.class);
        // Login opened this way cannot be skipped and always requests notification.
        intent.putExtra("is_skippable", false);
        intent.putExtra("notify", true);

        MainFragmentActivity.getActivity().startActivity(intent);
    }

    private void runContent() {
        MenuManager.getInstance().setSelectedMenuRowPosition(menuRowPosition);
        runListnener();
    }

    private boolean setSampleFeature(){
        getFeatures().add(FEATURE_SAMPLE);
        return true;
    }

    @Override
    public void update(Observable observable, Object o) {
        if (observable instanceof AuthorisationObserver) {
            // The module unregisters before re-checking, so one notification triggers one check;
            // runLogin registers it again if the user still does not qualify.
            observable.deleteObserver(this);
            authorisationModeStart();
        }
    }
}
