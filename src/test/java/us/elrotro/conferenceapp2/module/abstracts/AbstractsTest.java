/*
 * Checks the abstracts screen. One abstract's session is shifted so that it started ten minutes
 * ago and ends in an hour. The abstract is then opened through its category, and its author,
 * summary and average rating are checked. A touch on its rating bar must then raise the vote count
 * and leave a vote of 1 on the server. The configuration is edited between the reset and
 * Program.start, so the reset cannot undo the edit.
 */
package us.elrotro.conferenceapp2.module.abstracts;

import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.view.MotionEvent;

import com.google.gson.JsonObject;

import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubserver.conference.ConferenceServer;
import us.elrotro.conferenceapp2.Program;
import us.elrotro.conferenceapp2.module.Screen;
import us.elrotro.conferenceapp2.customviews.CustomNumberRatingBar;
import us.elrotro.conferenceapp2.module.login.Screens;
import us.elrotro.conferenceappdemo.R;

/** The abstracts by category: one opened with its author, and rated once its session has started. */
@RunWith(RobolectricTestRunner.class)
public class AbstractsTest {

    private static ConferenceServer server;

    @BeforeClass
    public static void backEnd() throws Exception {
        server = Program.server();
    }

    @Test
    public void anAbstractOpensFromItsCategoryAndIsRatedOnceItStarted() throws Exception {
        server.reset();
        JsonObject posters = server.configuration().getAsJsonArray("components_abstract").get(0).getAsJsonObject()
                .getAsJsonArray("abstract").get(0).getAsJsonObject();
        // Times are in seconds: now minus 600 is ten minutes ago and now plus 3600 an hour ahead,
        // so the session is running when it is rated.
        posters.addProperty("time_start", System.currentTimeMillis() / 1000 - 600);
        posters.addProperty("time_stop", System.currentTimeMillis() / 1000 + 3600);
        Program.start();
        Screen.open("Abstracts");
        Program.tap("Research");
        Program.tap("The bus factor of open source");
        assertTrue(Program.texts().toString(), Program.texts().containsAll(List.of(
                "Dr Clara Jensen", "How we measured the bus factor of 500 packages.", "Average rating:  4.0 (1)")));

        CustomNumberRatingBar stars = (CustomNumberRatingBar) Screen.find(R.id.rate_ratingbar, true);
                long now = SystemClock.uptimeMillis();
        // A press and a release 50 ms later at x 0, y 5, the bar's left edge, which the stored
        // rate of 1 below shows to be the lowest rating.
        stars.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 0, 5, 0));
        stars.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 0, 5, 0));
        Program.settle();

        // The existing vote and the new one average (4.0 + 1) / 2 = 2.5 over two votes.
        assertTrue(Program.texts().toString(), Program.texts().contains("Average rating:  2.5 (2)"));
        // The check searches the whole array's JSON text, so it passes if any stored vote has rate
        // 1.
        assertTrue(server.backend().getAsJsonArray("abstract_votes").toString().contains("\"rate\":1"));
    }
}
