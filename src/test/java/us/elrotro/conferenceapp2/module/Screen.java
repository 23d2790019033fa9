package us.elrotro.conferenceapp2.module;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManagerGlobal;
import android.widget.ListView;

import java.time.Duration;
import java.util.List;

import us.elrotro.conferenceapp2.MainFragmentActivity;
import us.elrotro.conferenceapp2.Program;
import us.elrotro.conferenceappdemo.R;

/** The screen as the user works it: the side menu slid open and scrolled down to a row, and views without text found by their id. */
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
        if (!MainFragmentActivity.getDrawerLayout().isDrawerOpen(Gravity.START)) {
            MainFragmentActivity.getDrawerLayout().openDrawer(Gravity.START);
            Program.settle();
        }
        ListView rows = (ListView) MainFragmentActivity.getActivity().findViewById(R.id.lista);
        for (int row = 0; Program.find(label) == null && row < rows.getCount(); row++) {
            rows.setSelection(row);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
    }

    /** The view {@code id} of the topmost window that holds it, shown or (if not {@code shown}) not; null if none. */
    public static View find(int id, boolean shown) {
        List<View> windows = WindowManagerGlobal.getInstance().getWindowViews();
        for (int i = windows.size() - 1; i >= 0; i--) {
            View found = windows.get(i).findViewById(id);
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
}
