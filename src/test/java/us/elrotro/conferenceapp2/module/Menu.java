package us.elrotro.conferenceapp2.module;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.Gravity;
import android.widget.ListView;

import java.time.Duration;

import us.elrotro.conferenceapp2.MainFragmentActivity;
import us.elrotro.conferenceapp2.Program;
import us.elrotro.conferenceappdemo.R;

/** The side menu as the user works it: slid open, scrolled down to a row, the row tapped. */
public final class Menu {

    private Menu() {
    }

    /** Opens the module of the menu row {@code label}. */
    public static void open(String label) throws InterruptedException {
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
}
