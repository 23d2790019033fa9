/*
 * Opens the photo booth's wall, opens one photo's screen with Screens.open and taps like twice.
 * After each tap it reads the like count from the server's backend JSON, checking that the count
 * goes up by one and back down.
 */
package us.elrotro.conferenceapp2.module.photo_booth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.etsy.android.grid.StaggeredGridView;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubserver.conference.ConferenceServer;
import us.elrotro.conferenceapp2.Program;
import us.elrotro.conferenceapp2.module.Screen;
import us.elrotro.conferenceapp2.module.login.Screens;
import us.elrotro.conferenceappdemo.R;

/** The photo booth's wall: a photo opened from it, liked, and the like taken back. */
@RunWith(RobolectricTestRunner.class)
public class PhotoBoothTest {

    private static ConferenceServer server;

    @BeforeClass
    public static void backEnd() throws Exception {
        server = Program.server();
    }

    @Test
    public void aPhotoOfTheWallIsOpenedLikedAndUnliked() throws Exception {
        server.reset();
        Program.start();
        Screen.open("Photo booth");
        Program.tap("OK");
        // The wall shows "3", the count that the like taps below raise to 4 and lower back to 3 in
        // the backend.
        assertTrue(Program.texts().toString(), Program.texts().contains("3"));

        // Clicks the image of the grid's child at position 1; the click starts the photo's screen,
        // which Screens.open then builds from the started intent.
        Program.topmost(StaggeredGridView.class).getChildAt(1).findViewById(R.id.image).performClick();
        Screens.open();
        assertTrue(Program.texts().toString(), Program.texts().contains("The keynote hall before the doors open"));

        Screen.tap(R.id.like_icon);
        assertEquals(4, likes());
        Screen.tap(R.id.like_icon);
        assertEquals(3, likes());
    }

    private static int likes() {
        // Reads the likes of the backend's first photo, so each tap is counted only once it has
        // reached the server.
        return server.backend().getAsJsonArray("photos").get(0).getAsJsonObject().get("likes").getAsInt();
    }
}
