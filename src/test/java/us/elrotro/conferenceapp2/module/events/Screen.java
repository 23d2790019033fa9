package us.elrotro.conferenceapp2.module.events;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.widget.ListView;
import android.widget.SearchView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import us.elrotro.conferenceapp2.MainFragmentActivity;
import us.elrotro.conferenceapp2.Program;
import us.elrotro.conferenceapp2.asynctask.AsyncTaskListener;
import us.elrotro.conferenceapp2.module.login.EmailLoginAsyncTask;
import us.elrotro.conferenceappdemo.R;

/** What a user does beyond tapping a text: a menu row further down, an action bar button, a search, a button without a text, a star; the sign-in. */
public final class Screen {

    private Screen() {
    }

    /** Slides the side menu open, scrolls to the row {@code label} and taps it. */
    public static void menu(String label) throws InterruptedException {
        if (!MainFragmentActivity.getDrawerLayout().isDrawerOpen(Gravity.START)) {
            MainFragmentActivity.getDrawerLayout().openDrawer(Gravity.START);
            Program.settle();
        }
        ListView rows = (ListView) MainFragmentActivity.getActivity().findViewById(R.id.lista);
        for (int row = 0; Program.find(label) == null && row < rows.getCount(); row++) {
            rows.setSelection(row);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
        Program.tap(label);
    }

    /** Taps the action bar button described as {@code description} ("Share", "Search" ...). */
    public static void action(String description) throws InterruptedException {
        View button = first(v -> description.contentEquals(String.valueOf(v.getContentDescription())) && v.isClickable());
        if (button == null) {
            throw new AssertionError("no action " + description);
        }
        button.performClick();
        Program.settle();
    }

    /** Opens the search of the action bar and types {@code text}. */
    public static void search(String text) throws InterruptedException {
        if (first(v -> v instanceof SearchView) == null) {
            action("Search");
        }
        ((SearchView) first(v -> v instanceof SearchView)).setQuery(text, false);
        Program.settle();
    }

    /** Taps the view of the given type in the row (or box) that shows {@code text}. */
    public static void tapBeside(String text, Class<? extends View> type) throws InterruptedException {
        for (View row = Program.find(text); row != null; row = row.getParent() instanceof View ? (View) row.getParent() : null) {
            List<View> found = new ArrayList<>();
            collect(row, v -> type.isInstance(v) && v.isClickable(), found);
            if (!found.isEmpty()) {
                found.get(0).performClick();
                Program.settle();
                return;
            }
        }
        throw new AssertionError("nothing to tap beside " + text);
    }

    /** Taps the button (or image) with the given id, shown on the topmost screen. */
    public static void tap(int id) throws InterruptedException {
        View button = first(v -> v.getId() == id);
        if (button == null) {
            throw new AssertionError("no view " + id + " " + Program.texts());
        }
        button.performClick();
        Program.settle();
    }

    /** Touches and releases the first star, or the last one, of the rating bar with the given id. */
    public static void touchStar(int id, boolean last) throws InterruptedException {
        View bar = first(v -> v.getId() == id);
        float x = last ? bar.getWidth() - 1 : 0;
        long now = SystemClock.uptimeMillis();
        bar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, bar.getHeight() / 2f, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, bar.getHeight() / 2f, 0));
        Program.settle();
    }

    /** Presses the back key. */
    public static void back() throws InterruptedException {
        long now = SystemClock.uptimeMillis();
        MainFragmentActivity.getActivity().onKeyUp(KeyEvent.KEYCODE_BACK,
                new KeyEvent(now, now, KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK, 0, 0, 0, 0, KeyEvent.FLAG_TRACKING));
        Program.settle();
    }

    /** Signs in with e-mail and password as the login screen does. */
    public static void signIn(String email, String password) throws InterruptedException {
        EmailLoginAsyncTask login = new EmailLoginAsyncTask(false, false);
        login.setEmail(email);
        login.setPassword(password);
        login.executeTask((AsyncTaskListener) null);
        Program.settle();
    }

    private static View first(Check check) {
        List<View> windows = WindowManagerGlobal.getInstance().getWindowViews();
        for (int i = windows.size() - 1; i >= 0; i--) {
            List<View> found = new ArrayList<>();
            collect(windows.get(i), check, found);
            if (!found.isEmpty()) {
                return found.get(0);
            }
        }
        return null;
    }

    private static void collect(View view, Check check, List<View> found) {
        if (!view.isShown()) {
            return;
        }
        if (check.matches(view)) {
            found.add(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), check, found);
            }
        }
    }

    private interface Check {
        boolean matches(View view);
    }
}
