/*
 * Exercises the media and news screens of the app started against the stub server, which is reset
 * before each test, on the tall 360×1200 dp screen that @Config sets. The tests check two things
 * after a tap: the server's request log, whose entries hold method, route and status, and the
 * intents the activity started. Before reading the intent a tap causes, the test empties the queue
 * of intents started earlier. The last test edits the server's configuration and backend JSON
 * before starting the app, so the news sources it loads have ids that differ from their places in
 * the list.
 */
package us.elrotro.conferenceapp2.module.media;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.google.gson.JsonArray;
import com.google.gson.JsonParser;

import java.util.List;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import stubserver.conference.ConferenceServer;
import us.elrotro.conferenceapp2.MainFragmentActivity;
import us.elrotro.conferenceapp2.Program;
import us.elrotro.conferenceapp2.customviews.CustomDynamicHeightImageView;
import us.elrotro.conferenceapp2.module.Screen;

/** The media and the news: a category's videos and photos opened; a tweet's link opened from the news, the news filtered by source, two sources of one type (the back-end's own ids) apart. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1200dp")
public class MediaTest {

    private static ConferenceServer server;

    @BeforeClass
    public static void backEnd() throws Exception {
        server = Program.server();
    }

    @Before
    public void sampleConference() throws Exception {
        server.reset();
    }

    @Test
    public void aCategorysVideoPlaysAndAPhotoOpensInTheGallery() throws Exception {
        MainFragmentActivity activity = Program.start();
        Screen.open("Media");
        assertTrue(Program.texts().toString(), Program.texts().containsAll(List.of("Photos of day one", "Talk recordings", "Podcast")));

        Program.tap("Talk recordings");
        // Proves that opening the category fetched its videos from the server and got a 200.
        assertTrue(server.requests().toString(), server.requests().contains("GET media/15/videos/2 200"));
        // Each getNextStartedActivity call removes one queued intent, so looping until null
        // empties the queue; without this, the intent read after the tap could be one queued at
        // start.
        while (shadowOf(activity).getNextStartedActivity() != null) {
            // what the start asked for (permissions)
        }
        Program.tap("Opening keynote");
        Intent video = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, video.getAction());
        assertEquals("https://video.example/keynote", video.getDataString());

        // Goes back from the videos to the categories so that the photo category can be opened.
        Screen.back();
        Program.tap("Photos of day one");
        assertTrue(server.requests().toString(), server.requests().contains("GET media/15/photos/1 200"));
        // The photo is clicked directly on the topmost view of that class; settle then runs the
        // posted work before the started intent is read.
        Program.topmost(CustomDynamicHeightImageView.class).performClick();
        Program.settle();
        Intent gallery = shadowOf(activity).getNextStartedActivity();
        assertEquals(PhotoMediaGalleryPagerActivity.class.getName(), gallery.getComponent().getClassName());
        // The extra is the string "1", the same as the last segment of the photos route requested
        // above.
        assertEquals("1", gallery.getStringExtra("category_id"));
    }

    @Test
    public void aTweetOpensItsLinkAndTheSourcesFilterHidesTheTweets() throws Exception {
        MainFragmentActivity activity = Program.start();
        Screen.open("News");
        List<String> news = Program.texts();
        assertTrue(news.toString(), news.containsAll(List.of("Welcome", "Doors open at 8:30; badges at the registration desk.", "Great first workshop! #osd2031")));
        // Empties the start's intents, as in the first test, so the next intent read is the
        // tweet's.
        while (shadowOf(activity).getNextStartedActivity() != null) {
            // what the start asked for (permissions)
        }
        Program.tap("Great first workshop! #osd2031");
        Intent tweet = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, tweet.getAction());
        assertEquals("https://twitter.example/osd/1", tweet.getDataString());

        // More opens the source filter; tapping the hashtag source unticks it, which hides the
        // tweet but keeps the organisers' news.
        Screen.action("More");
        Program.tap("#osd2031");
        assertFalse(Program.texts().toString(), Program.texts().contains("Great first workshop! #osd2031"));
        assertTrue(Program.texts().contains("Doors open at 8:30; badges at the registration desk."));
        // the organisers' news, now first in the list, has no link to open
        Program.tap("Doors open at 8:30; badges at the registration desk.");
        // Null means the tap started nothing; this holds only because the queue was emptied before
        // and the tweet's intent was already taken at the earlier read.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void untickingOneOfTwoNewsSourcesOfTheSameTypeHidesOnlyItsNewsUntilTickedAgain() throws Exception {
        // the back-end's own source ids, not 1..n in the order listed
        JsonArray sources = server.configuration().getAsJsonArray("components_social_feed").get(0).getAsJsonObject().getAsJsonArray("sources");
        // Gives the first source the id 12 and points the first news item at it, so news has to be
        // matched to its source by id and not by its place in the list.
        sources.get(0).getAsJsonObject().addProperty("id", "12");
        server.backend().getAsJsonArray("news").get(0).getAsJsonObject().addProperty("source_id", "12");
        // Adds a second source of the same type, news, with id 7, and an item of its own, so two
        // sources of one type exist.
        sources.add(JsonParser.parseString("{\"id\": \"7\", \"type_name\": \"news\", \"name\": \"Hardware lab desk\", \"component_id\": \"13\"}"));
        server.backend().getAsJsonArray("news").add(JsonParser.parseString("{\"id\": \"3\", \"source_id\": \"7\", \"component_id\": \"13\", \"date\": 1937050000,"
                + " \"source_type_name\": \"news\", \"text\": \"Soldering irons free until noon.\", \"url\": \"\", \"title\": \"Lab\", \"photo_url\": \"\"}"));
        Program.start();
        Screen.open("News");

        Screen.action("More");
        // Unticking Organisers hides its item while the item from source 7 stays; a filter keyed
        // on the type would have hidden both.
        Program.tap("Organisers");
        assertFalse(Program.texts().toString(), Program.texts().contains("Doors open at 8:30; badges at the registration desk."));
        assertTrue(Program.texts().toString(), Program.texts().contains("Soldering irons free until noon."));

        // A second tap on the same entry ticks the source again, and its item comes back.
        Program.tap("Organisers");
        assertTrue(Program.texts().toString(), Program.texts().contains("Doors open at 8:30; badges at the registration desk."));
    }
}
