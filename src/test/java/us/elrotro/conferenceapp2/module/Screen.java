package us.elrotro.conferenceapp2.module;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.widget.ListView;
import android.widget.SearchView;

import java.awt.image.BufferedImage;
import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;

import us.elrotro.conferenceapp2.MainFragmentActivity;
import us.elrotro.conferenceapp2.Program;
import us.elrotro.conferenceapp2.asynctask.AsyncTaskListener;
import us.elrotro.conferenceapp2.module.login.EmailLoginAsyncTask;
import us.elrotro.conferenceappdemo.R;

/** The screen as the user works it: the side menu slid open and scrolled down to a row, views without text found by their id, an action bar button, a search, a star, the back key, a picture picked in the gallery; the sign-in. */
public final class Screen {

    private Screen() {
    }

    /** Opens the module of the menu row {@code label}. */
    public static void open(String label) throws InterruptedException {
        menu(label);
        Program.tap(label);
    }

    /** Slides the menu open and scrolls it down to the row {@code label}. */
    public static void menu(String label) throws InterruptedException {
        // An open drawer is left as it is, so calling this twice does not toggle it shut.
        if (!MainFragmentActivity.getDrawerLayout().isDrawerOpen(Gravity.START)) {
            MainFragmentActivity.getDrawerLayout().openDrawer(Gravity.START);
            Program.settle();
        }
        ListView rows = (ListView) MainFragmentActivity.getActivity().findViewById(R.id.lista);
        // Stops as soon as the row is found or every row has been selected once. Each selection
        // scrolls the list, and the 50 ms idle lets it lay out the new rows before the next
        // lookup. A label that never appears ends the loop quietly, and the later tap fails
        // instead.
        for (int row = 0; Program.find(label) == null && row < rows.getCount(); row++) {
            rows.setSelection(row);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
    }

    /** The view {@code id} of the topmost window that holds it, shown or (if not {@code shown}) not; null if none. */
    public static View find(int id, boolean shown) {
        List<View> windows = WindowManagerGlobal.getInstance().getWindowViews();
        // The last window is the topmost, a dialog or pop-up over the activity, so its view wins
        // over one with the same id beneath it.
        for (int i = windows.size() - 1; i >= 0; i--) {
            View found = windows.get(i).findViewById(id);
            // With shown false, a hidden view is returned as well.
            if (found != null && (found.isShown() || !shown)) {
                return found;
            }
        }
        return null;
    }

    /** Taps the view {@code id} on screen, then lets the screen settle. */
    public static void tap(int id) throws InterruptedException {
        View view = find(id, true);
        if (view == null) {
            throw new AssertionError("not on screen: " + id + " " + Program.texts());
        }
        view.performClick();
        Program.settle();
    }

    /** Taps the action bar button described as {@code description} ("Share", "Search" ...). */
    public static void action(String description) throws InterruptedException {
        // A null description becomes the text "null", so views without one match no real name.
        View button = first(v -> description.contentEquals(String.valueOf(v.getContentDescription())) && v.isClickable());
        if (button == null) {
            throw new AssertionError("no action " + description);
        }
        button.performClick();
        Program.settle();
    }

    /** Opens the search of the action bar and types {@code text}. */
    public static void search(String text) throws InterruptedException {
        // If no search field is shown yet, the action bar's Search button brings it up; if one is
        // already open, the button is not tapped again.
        if (first(v -> v instanceof SearchView) == null) {
            action("Search");
        }
        ((SearchView) first(v -> v instanceof SearchView)).setQuery(text, false);
        Program.settle();
    }

    /** Taps the view of the given type in the row (or box) that shows {@code text}. */
    public static void tapBeside(String text, Class<? extends View> type) throws InterruptedException {
        // Climbs from the view showing the text through its parents, so the nearest clickable view
        // of the type wins. A view in the same row is taken before one in the next row. Text not
        // on screen leaves the loop unrun and ends in the error.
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

    /** Touches and releases the first star, or the last one, of the rating bar with the given id. */
    public static void touchStar(int id, boolean last) throws InterruptedException {
        View bar = find(id, true);
        // 0 is the left edge of the first star; width - 1 is the last pixel still inside the bar.
        // A bar 200 px wide is touched at 199, at half its height.
        float x = last ? bar.getWidth() - 1 : 0;
        long now = SystemClock.uptimeMillis();
        bar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, bar.getHeight() / 2f, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, bar.getHeight() / 2f, 0));
        Program.settle();
    }

    /** Picks a picture (a small JPEG) in the gallery that the app opened. */
    public static void pickPicture() throws Exception {
        // A 40 × 30 all-black JPEG in a temp file. It is answered to the request the app last
        // started for a result, so the app must have opened the gallery first.
        File picture = File.createTempFile("picture", ".jpg");
        ImageIO.write(new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "jpg", picture);
        Activity activity = MainFragmentActivity.getActivity();
        Intent gallery = shadowOf(activity).getNextStartedActivityForResult().intent;
        shadowOf(activity).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        Program.settle();
    }

    /** Presses the back key. */
    public static void back() throws InterruptedException {
        long now = SystemClock.uptimeMillis();
        // Activity.onKeyUp treats back as pressed only if the event is tracking and not cancelled;
        // without FLAG_TRACKING nothing happens.
        MainFragmentActivity.getActivity().onKeyUp(KeyEvent.KEYCODE_BACK,
                new KeyEvent(now, now, KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK, 0, 0, 0, 0, KeyEvent.FLAG_TRACKING));
        Program.settle();
    }

    /** Signs in with e-mail and password as the login screen does. */
    public static void signIn(String email, String password) throws InterruptedException {
        EmailLoginAsyncTask login = new EmailLoginAsyncTask(false, false);
        login.setEmail(email);
        login.setPassword(password);
        // No listener is told of the result; the test sees only what the task itself changes once
        // the screen settles.
        login.executeTask((AsyncTaskListener) null);
        Program.settle();
    }

    /**
     * Windows are searched from the topmost down, each depth-first in layout order. Null if no
     * shown view matches.
     */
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
        // A hidden view is skipped with all its children, so nothing inside a gone or invisible
        // parent ever matches.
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
