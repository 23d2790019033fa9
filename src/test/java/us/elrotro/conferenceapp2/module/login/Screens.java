package us.elrotro.conferenceapp2.module.login;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.view.View;
import android.view.WindowManagerGlobal;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import us.elrotro.conferenceapp2.Program;
import us.elrotro.conferenceapp2.module.Screen;
import us.elrotro.conferenceappdemo.R;

/** What a user does beyond the menu and taps: the screens the app opens, fields typed in, signing in. */
public final class Screens {

    private static final List<ActivityController<? extends Activity>> OPENED = new ArrayList<>();

    private Screens() {
    }

    /** Opens the screen that the app started last, as Android would, and lets it settle. */
    public static Activity open() throws Exception {
        Intent intent = null;
        for (Intent i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity(); i != null;
                i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) {
            intent = i.getComponent() != null ? i : intent;
        }
        if (intent == null) {
            throw new AssertionError("no screen started");
        }
        ActivityController<? extends Activity> screen = Robolectric.buildActivity(
                Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup();
        OPENED.add(screen);
        Program.settle();
        return screen.get();
    }

    /** The phone turned: the screen on top made anew with its saved state, as Android does. */
    public static void turn() throws InterruptedException {
        OPENED.get(OPENED.size() - 1).recreate();
        Program.settle();
    }

    /** Back to the main screen: the screens opened on top of it closed, with their dialogs. */
    public static void closeAll() throws InterruptedException {
        for (ActivityController<? extends Activity> screen : OPENED) {
            screen.pause().stop().destroy();
        }
        OPENED.clear();
        for (View window : WindowManagerGlobal.getInstance().getWindowViews()) {
            Context c = window.getContext();
            while (!(c instanceof Activity) && c instanceof ContextWrapper) {
                c = ((ContextWrapper) c).getBaseContext();
            }
            if (c instanceof Activity && ((Activity) c).isDestroyed()) {
                WindowManagerGlobal.getInstance().removeView(window, true);
            }
        }
        Program.settle();
    }

    /**
     * Signs in on the account screen that the app opened (as a module that needs a user does), goes on ("skip") to the
     * profile, and back to the main screen.
     */
    public static void signIn(String email, String password) throws Exception {
        open();
        signInToProfile(email, password);
        closeAll();
    }

    /** Signs in ("Log in", e-mail and password) on the account screen on top and goes on ("skip") to the profile's editing screen. */
    public static Activity signInToProfile(String email, String password) throws Exception {
        Screen.tap(R.id.login_button);
        open();
        type(R.id.email, email);
        type(R.id.password, password);
        Screen.tap(R.id.send);
        if (!Program.texts().contains("You are logged in.")) {
            throw new AssertionError("not signed in: " + Program.texts());
        }
        Screen.tap(com.meetingapplication.parisbreast.R.id.skip_button);
        return open();
    }

    /** Types {@code text} into the field of that id. */
    public static void type(int id, String text) {
        ((TextView) Screen.find(id, true)).setText(text);
    }
}
