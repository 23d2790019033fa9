/*
 * Drives the About screen against a stub conference back-end and checks four things. The screen
 * shows the event's contact details. A low star touch prompts only a suggestion, while a full
 * rating also offers to rate the app. Each rating reaches the back-end with its value, and a touch
 * cancelled by a scroll records nothing. Feedback that the back-end refuses once stays in its
 * field until a second send succeeds. The server is fetched once for the class and reset before
 * each test, so the back-end arrays start from the sample data.
 */
package us.elrotro.conferenceapp2.module.aboutus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.view.MotionEvent;

import java.util.List;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import stubserver.conference.ConferenceServer;
import us.elrotro.conferenceapp2.Program;
import us.elrotro.conferenceapp2.customviews.CustomStarRatingBar;
import us.elrotro.conferenceapp2.module.Screen;
import us.elrotro.conferenceappdemo.R;

/** About the event: its contact, the app rated (a high rating offers the store, a low one a suggestion), feedback sent. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1200dp")
public class AboutUsTest {

    /**
     * Shared by every test in the class; the reset in sampleConference keeps one test's ratings
     * and feedback out of the next.
     */
    private static ConferenceServer server;

    @BeforeClass
    public static void backEnd() throws Exception {
        server = Program.server();
    }

    @Before
    public void sampleConference() throws Exception {
        // The index checks below (ratings 0 and 1, feedback 0) hold only because the arrays hold
        // nothing this test did not send.
        server.reset();
    }

    @Test
    public void aHighRatingOffersTheStoreALowOneASuggestionAndBothAreSentAsIsFeedback() throws Exception {
        Program.start();
        Screen.open("About");
        assertTrue(Program.texts().toString(), Program.texts().containsAll(List.of("hello@osd.example", "+48 22 000 00 00")));

        // The false flag gives the lowest rating; the back-end stores it as 1, as the first
        // app_ratings entry checked below shows.
        Screen.touchStar(R.id.ratingstars, false);
        assertTrue(Program.texts().toString(), Program.texts().contains("Do you have an idea for the app? Send us a suggestion."));
        assertFalse(Program.texts().contains("Rate"));
        // Dismissing the prompt lets the next touch raise its own prompt, so the second message is
        // checked on its own.
        Program.tap("Later");
        Screen.touchStar(R.id.ratingstars, true);
        assertTrue(Program.texts().toString(), Program.texts().contains("Do you like the app? Rate it or send us a suggestion."));
        Program.tap("Later");
        // a touch that the screen takes over for its scroll rates nothing
        CustomStarRatingBar stars = (CustomStarRatingBar) Screen.find(R.id.ratingstars, true);
        long now = SystemClock.uptimeMillis();
        // A down followed 50 ms later by a cancel, at the same point, is what the bar receives
        // when a scrolling parent takes over the gesture; the bar must keep the 5 from the earlier
        // full touch.
        stars.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 0, 1, 0));
        stars.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_CANCEL, 0, 1, 0));
        assertEquals(5, stars.getRating(), 0);
        // Exactly two ratings, in the order touched (1 then 5): the cancelled touch adds no third
        // entry.
        assertEquals(2, server.backend().getAsJsonArray("app_ratings").size());
        assertEquals(1, server.backend().getAsJsonArray("app_ratings").get(0).getAsJsonObject().get("rate").getAsInt());
        assertEquals(5, server.backend().getAsJsonArray("app_ratings").get(1).getAsJsonObject().get("rate").getAsInt());

        android.widget.EditText feedback = (android.widget.EditText) Screen.find(R.id.feedback_edittext, true);
        feedback.setText("More coffee breaks");
        // Only the next request to this endpoint fails, so the second tap below goes through.
        server.fail("POST apps/add_about/", 1);
        Screen.tap(R.id.send_feedback_button);
        // not taken by the back-end: the user is told, and the feedback stays to be sent again
        assertEquals("No internet connection. Please try again.", ShadowToast.getTextOfLatestToast());
        assertEquals("More coffee breaks", feedback.getText().toString());
        Screen.tap(R.id.send_feedback_button);
        assertEquals("More coffee breaks", server.backend().getAsJsonArray("feedback").get(0).getAsJsonObject().get("about").getAsString());
        // The field is emptied only once the back-end has taken the text.
        assertEquals("", feedback.getText().toString());
    }
}
