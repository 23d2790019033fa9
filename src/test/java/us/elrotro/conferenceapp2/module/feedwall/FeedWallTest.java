/*
 * Runs the feed wall of a signed-in attendee against the stub back-end. It checks the post order,
 * likes given and taken back, paging, comments, new posts with and without a picture, and a wall
 * reloaded after a failed first load. Each test keeps the activity returned by Program.start.
 * After each test, closeTheWall empties its fragment manager so the wall from one test is gone
 * before the next starts. The helpers thread and likes read posts straight from the back-end's
 * threads array.
 */
package us.elrotro.conferenceapp2.module.feedwall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStream;
import java.net.URL;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import stubserver.conference.ConferenceServer;
import us.elrotro.conferenceapp2.Program;
import us.elrotro.conferenceapp2.module.Attendee;
import us.elrotro.conferenceapp2.module.Screen;
import us.elrotro.conferenceappdemo.R;

/** The feed wall of a signed-in attendee: its posts, likes, comments and a new post. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1000dp")
public class FeedWallTest {

    private static ConferenceServer server;
    /**
     * Every test sets this from Program.start; closeTheWall reads it after each test.
     */
    private FragmentActivity activity;

    @BeforeClass
    public static void backEnd() throws Exception {
        server = Program.server();
    }

    @Before
    public void sampleConference() throws Exception {
        server.reset();
    }

    /** The wall lets go of its receiver within its own test: the next test's start no longer knows it. */
    @After
    public void closeTheWall() throws InterruptedException {
        FragmentManager fragments = activity.getSupportFragmentManager();
        // A null name with POP_BACK_STACK_INCLUSIVE pops every back-stack entry, not only those
        // above a named one.
        fragments.popBackStackImmediate(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
        FragmentTransaction removal = fragments.beginTransaction();
        for (Fragment f : fragments.getFragments()) {
            // getFragments can list null slots, which cannot be removed.
            if (f != null) {
                removal.remove(f);
            }
        }
        // Runs at once, even if the activity has already saved its state, so nothing is left
        // pending for the next test.
        removal.commitNowAllowingStateLoss();
        // Lets the work queued by the removals finish before the next test starts.
        Program.settle();
    }

    @Test
    public void aWallThatCouldNotBeLoadedIsLoadedWhenTheUserComesBack() throws Exception {
        // Only the first load of the wall's threads fails.
        server.fail("GET feedwall/feedwalls/1/threads", 1);
        activity = Program.start();
        Attendee.signIn(server);
        Program.tap("Feed wall");
        assertFalse(Program.texts().toString(), Program.texts().contains("The slides of the keynote are online."));

        // Coming back to the app loads the wall again, and this time the request succeeds.
        Program.leaveAndComeBack();
        assertTrue(Program.texts().toString(), Program.texts().contains("The slides of the keynote are online."));
    }

    @Test
    public void theWallShowsThePostsNewestFirstAndALikeIsCountedThenTakenBack() throws Exception {
        activity = Program.start();
        Attendee.signIn(server);
        Program.tap("Feed wall");

        List<String> texts = Program.texts();
        // The newer post must be found and come before the older one.
        assertTrue(texts.toString(), texts.indexOf("Who is going to the packaging workshop?") >= 0
                && texts.indexOf("Who is going to the packaging workshop?") < texts.indexOf("The slides of the keynote are online."));
        assertTrue(texts.toString(), texts.containsAll(List.of("Anna Kowalska", "Ben Okafor", "Comments (4)", "Like (0)")));

        // The post already has one like; the signed-in user's like makes two and changes the
        // label.
        Program.tap("Like (1)");
        assertTrue(Program.texts().toString(), Program.texts().contains("You like it (2)"));
        // The check is on the likes' JSON text, which now mentions user 2.
        assertTrue(likes().contains("2"));

        Program.tap("You like it (2)");
        assertTrue(Program.texts().toString(), Program.texts().contains("Like (1)"));
        assertFalse(likes().contains("2"));
    }

    @Test
    public void aWallLongerThanAPageShowsTheLastPostOfThePageWhenScrolledTo() throws Exception {
        // Twenty posts a minute apart, Post 1 oldest and Post 20 newest; add replaces the sample
        // threads with these.
        JsonArray threads = new JsonArray();
        for (int i = 1; i <= 20; i++) {
            threads.add(JsonParser.parseString("{\"id\": " + i + ", \"feedwall_id\": \"1\", \"user_id\": 1, \"content\": \"Post " + i
                    + "\", \"created_at\": \"2031-05-12T08:" + (10 + i) + ":00\", \"likes\": [], \"attachments\": [], \"comments\": []}"));
        }
        server.backend().add("threads", threads);
        activity = Program.start();
        Attendee.signIn(server);
        Program.tap("Feed wall");

        // the tenth post, the last of the first page, while the next page does not come
        server.fail("GET feedwall/feedwalls/1/threads", 1);
        ((RecyclerView) activity.findViewById(R.id.wall_recycler_view)).scrollToPosition(9);
        Program.settle();
        // The last post of the loaded page still shows although loading the next page fails.
        assertTrue(Program.texts().toString(), Program.texts().contains("Post 11"));
    }

    @Test
    public void aCommentOnAPostComesFirstAndIsCounted() throws Exception {
        activity = Program.start();
        Attendee.signIn(server);
        Program.tap("Feed wall");
        // Opens the post's own page, where its comments are listed newest first.
        Program.tap("The slides of the keynote are online.");
        List<String> texts = Program.texts();
        assertTrue(texts.toString(), texts.indexOf("Tomorrow, in the Media module.") >= 0
                && texts.indexOf("Tomorrow, in the Media module.") < texts.indexOf("You are welcome."));

        ((EditText) activity.findViewById(R.id.specific_post_edit_text)).setText("See you there");
        activity.findViewById(R.id.specific_post_send).performClick();
        // Lets the send and the page's reload finish before reading the texts.
        Program.settle();

        texts = Program.texts();
        // Four sample comments plus the new one.
        assertTrue(texts.toString(), texts.contains("Comments (5)"));
        assertTrue(texts.toString(), texts.indexOf("See you there") >= 0 && texts.indexOf("See you there") < texts.indexOf("Tomorrow, in the Media module."));
        JsonArray comments = thread(1).getAsJsonArray("comments");
        // The back-end appends the comment as the fifth entry, with the signed-in user 2 as
        // author.
        assertEquals("See you there", comments.get(4).getAsJsonObject().get("content").getAsString());
        assertEquals(2, comments.get(4).getAsJsonObject().get("user_id").getAsInt());

        activity.onBackPressed();
        Program.settle();
        // The wall's count also shows five after going back.
        assertTrue(Program.texts().toString(), Program.texts().contains("Comments (5)"));
    }

    @Test
    public void aNewPostComesFirstOnTheWall() throws Exception {
        activity = Program.start();
        Attendee.signIn(server);
        Program.tap("Feed wall");

        activity.findViewById(R.id.wall_add_post_fab).performClick();
        // The add button opens the new-post form.
        Program.settle();
        ((EditText) activity.findViewById(R.id.new_post_text)).setText("Lunch is served in hall B");
        // Only the first send is refused.
        server.fail("POST feedwall/thread", 1);
        activity.findViewById(R.id.new_post_send).performClick();
        Program.settle();
        // not taken by the back-end: the user is told, and sends it again
        assertEquals("No internet connection. Please try again.", ShadowToast.getTextOfLatestToast());
        // After the failure the send button is enabled again, so the text can be resent without
        // retyping.
        assertTrue(activity.findViewById(R.id.new_post_send).isEnabled());
        activity.findViewById(R.id.new_post_send).performClick();
        Program.settle();

        List<String> texts = Program.texts();
        // The new post is the top row: its author is the first text and its content the third.
        assertEquals(texts.toString(), 0, texts.indexOf("Ben Okafor"));
        assertEquals(texts.toString(), 2, texts.indexOf("Lunch is served in hall B"));
        // The back-end gives the new post id 3.
        JsonObject post = thread(3);
        assertEquals("Lunch is served in hall B", post.get("content").getAsString());
        assertEquals("1", post.get("feedwall_id").getAsString());
    }

    @Test
    public void aPostWithAPictureIsMadeWithThePictureAttached() throws Exception {
        activity = Program.start();
        Attendee.signIn(server);
        Program.tap("Feed wall");

        activity.findViewById(R.id.wall_add_post_fab).performClick();
        Program.settle();
        // The camera button starts picking a picture; Screen.pickPicture supplies one.
        activity.findViewById(R.id.new_post_camera).performClick();
        Screen.pickPicture();
        ((EditText) activity.findViewById(R.id.new_post_text)).setText("The poster wall in hall C");
        activity.findViewById(R.id.new_post_send).performClick();
        Program.settle();

        assertTrue(Program.texts().toString(), Program.texts().contains("The poster wall in hall C"));
        JsonObject picture = thread(3).getAsJsonArray("attachments").get(0).getAsJsonObject();
        assertEquals("image/jpg", picture.get("file_content_type").getAsString());
        // the picture is served at the address the post shows
        try (InputStream served = new URL(picture.get("file_url").getAsString()).openStream()) {
            assertEquals(picture.get("size").getAsInt(), served.readAllBytes().length);
        }
    }

    /**
     * Looks the post up by id in the back-end's threads array; a missing id fails the test with an
     * AssertionError.
     */
    private static JsonObject thread(int id) {
        for (JsonElement t : server.backend().getAsJsonArray("threads")) {
            if (t.getAsJsonObject().get("id").getAsInt() == id) {
                return t.getAsJsonObject();
            }
        }
        throw new AssertionError("no thread " + id);
    }

    private static String likes() {
        // The likes are returned as JSON text, so callers check them by substring.
        return thread(1).getAsJsonArray("likes").toString();
    }
}
