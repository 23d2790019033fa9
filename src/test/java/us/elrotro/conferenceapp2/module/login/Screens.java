package us.elrotro.conferenceapp2.module.login;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.widget.AbsListView;
import android.widget.TextView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import us.elrotro.conferenceapp2.MainFragmentActivity;
import us.elrotro.conferenceapp2.Program;
import us.elrotro.conferenceappdemo.R;

/** What a user does beyond a tap on a text: the menu, the screens the app opens, lists scrolled, fields typed in, views without a text tapped, signing in. */
public final class Screens {

    private Screens() {
    }

    private static final List<ActivityController<? extends Activity>> OPENED = new ArrayList<>();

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

    /** Opens a module from the side menu. */
    public static void menu(String label) throws InterruptedException {
        MainFragmentActivity.getDrawerLayout().openDrawer(Gravity.START);
        Program.settle();
        reveal(label);
        Program.tap(label);
    }

    /**
     * Signs in on the account screen that the app opened (as a module that needs a user does), goes on ("skip") to the
     * profile, and back to the main screen.
     */
    public static void signIn(String email, String password) throws Exception {
        open();
        tap(R.id.login_button);
        open();
        type(R.id.email, email);
        type(R.id.password, password);
        tap(R.id.send);
        if (!Program.texts().contains("You are logged in.")) {
            throw new AssertionError("not signed in: " + Program.texts());
        }
        tap(com.meetingapplication.parisbreast.R.id.skip_button);
        open();
        closeAll();
    }

    /** Scrolls the lists on screen until {@code text} shows. */
    public static void reveal(String text) throws InterruptedException {
        List<View> windows = WindowManagerGlobal.getInstance().getWindowViews();
        for (int w = windows.size() - 1; w >= 0 && Program.find(text) == null; w--) {
            scroll(windows.get(w), text);
        }
    }

    private static boolean scroll(View view, String text) {
        if (view instanceof AbsListView && view.isShown()) {
            AbsListView list = (AbsListView) view;
            for (int p = 0; p < list.getCount(); p++) {
                list.setSelection(p);
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
                if (Program.find(text) != null) {
                    return true;
                }
            }
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (scroll(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    /** Taps the view of that id in the topmost window that shows it. */
    public static void tap(int id) throws InterruptedException {
        view(id).performClick();
        Program.settle();
    }

    /** Types {@code text} into the field of that id. */
    public static void type(int id, String text) {
        ((TextView) view(id)).setText(text);
    }

    /** The view of that id in the topmost window that shows it. */
    @SuppressWarnings("unchecked")
    public static <T extends View> T view(int id) {
        List<View> windows = WindowManagerGlobal.getInstance().getWindowViews();
        for (int w = windows.size() - 1; w >= 0; w--) {
            View v = windows.get(w).findViewById(id);
            if (v != null && v.isShown()) {
                return (T) v;
            }
        }
        throw new AssertionError("no view " + id + " on screen: " + Program.texts());
    }
}
