/*
 * Exercises the agenda, My agenda and an event's page against the stub back-end. Some tests edit
 * the server's timetable configuration before Program.start so the app loads the changed data. The
 * helpers agenda and header read the on-screen texts: agenda keeps day headers and the sample
 * event names, and header finds a day's header row to tap. The online helper switches the emulated
 * mobile network, which the offline favourite test uses to show that changes made without a
 * connection reach the back-end once when the app returns.
 */
package us.elrotro.conferenceapp2.module.events;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.CompoundButton;
import android.widget.EditText;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.List;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import stubserver.conference.ConferenceServer;
import us.elrotro.conferenceapp2.Program;
import us.elrotro.conferenceapp2.module.Screen;
import us.elrotro.conferenceappdemo.R;

/** The agenda and My agenda: the list searched, its rows' speakers, its days filtered; an event's details, its favourite mark (online and offline), its rating, its questions and attachments. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1200dp")
public class EventsTest {

    /**
     * Fetched once for the class; reset before each test so favourites, questions and attachment
     * requests start from the sample data.
     */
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
    public void anEventMarkedAsFavouriteIsInMyAgendaUntilItIsUnmarked() throws Exception {
        Program.start();
        Program.tap("Workshop: your first patch");
        List<String> details = Program.texts();
        assertTrue(details.toString(), details.containsAll(List.of("Bring a laptop: we fix a real bug together.", "Ben Okafor")));
        // not rated before it starts
        assertTrue(details.toString(), details.stream().anyMatch(t -> t.startsWith("Rating available from ")));
        assertFalse(details.contains("Be the first to rate."));

        Screen.action("Add to favourites");
        assertTrue(server.requests().toString(), server.requests().contains("POST favourites 200"));
        // The workshop is event 102 of the sample timetable; its attachment request below carries
        // the same id.
        assertEquals("102", server.backend().getAsJsonArray("favourites").get(0).getAsJsonObject().get("object_id").getAsString());

        Screen.open("My agenda");
        assertTrue(Program.texts().toString(), Program.texts().contains("Workshop: your first patch"));
        assertFalse(Program.texts().contains("Opening keynote: twenty years of open source"));

        Program.tap("Workshop: your first patch");
        // The same action toggles the mark; on a marked event it sends the removal instead of a
        // second add.
        Screen.action("Add to favourites");
        assertTrue(server.requests().toString(), server.requests().contains("POST favourites/remove 200"));
        assertEquals(0, server.backend().getAsJsonArray("favourites").size());

        // Going back lands on My agenda, which now has no events and shows its empty-state text.
        Screen.back();
        assertTrue(Program.texts().toString(), Program.texts().contains("No favourite sessions yet."));
        assertFalse(Program.texts().contains("Workshop: your first patch"));
    }

    @Test
    public void anEventIsRatedOnceItHasStartedAndTheRatingsAreShown() throws Exception {
        // With these start and end values the keynote counts as started, so its page offers a
        // first rating instead of the "Rating available from" text.
        JsonObject keynote = event(0);
        keynote.addProperty("start", "1000");
        keynote.addProperty("end", "4600");
        Program.start();
        Program.tap("Opening keynote: twenty years of open source");
        assertTrue(Program.texts().toString(), Program.texts().contains("Be the first to rate."));

        Screen.touchStar(R.id.rate_ratingbar, true);

        // The path carries the timetable component (10) and the keynote's event id (101).
        assertTrue(server.requests().toString(), server.requests().contains("POST schedule/10/events/101/vote 200"));
        // Average then number of votes: one full-star vote gives "5.0 (1)".
        assertTrue(Program.texts().toString(), Program.texts().contains("Rating: 5.0 (1)"));
    }

    @Test
    public void aSignedInAttendeeAsksForTheAttachmentsVotesForAQuestionAndAsksOne() throws Exception {
        // One question by user 1 on the workshop, with no votes, is placed in the back-end before
        // the app starts so the event page loads it.
        server.backend().add("questions", JsonParser.parseString("[{\"id\": 1, \"component_id\": \"10\", \"object_type\": \"event\", \"object_id\": \"102\","
                + " \"user_id\": 1, \"question\": \"Is the bug a real one?\", \"votes\": 0, \"timestamp\": 1937030000}]"));
        Program.start();
        // The signed-in user is user 2 in the back-end, as the attachment request's user_id shows.
        Screen.signIn("ben@osd.example", "ben-secret");
        Program.tap("Workshop: your first patch");
        assertTrue(Program.texts().toString(), Program.texts().containsAll(List.of("Ask for the attachments of this session by e-mail.", "Is the bug a real one?", "Anna Kowalska")));

        Screen.tap(R.id.ask_button);
        assertEquals("The attachments will be sent to your e-mail address.", ShadowToast.getTextOfLatestToast());
        assertTrue(Program.texts().toString(), Program.texts().contains("The attachments will be sent to you."));
        JsonObject request = server.backend().getAsJsonArray("attachment_requests").get(0).getAsJsonObject();
        assertEquals("102", request.get("event_id").getAsString());
        assertEquals("2", request.get("user_id").getAsString());

        // Two taps on the vote button leave the question at 1 vote, not 2.
        Screen.tap(R.id.event_question__button);
        Screen.tap(R.id.event_question__button);
        // This is the back-end's own array, so later sends show up in it without fetching it
        // again.
        JsonArray questions = server.backend().getAsJsonArray("questions");
        assertEquals(1, questions.get(0).getAsJsonObject().get("votes").getAsInt());
        assertTrue(Program.texts().toString(), Program.texts().contains("1"));

        // The question field is the topmost EditText on the event page.
        Program.topmost(EditText.class).setText("Which bug do we fix?");
        Screen.tap(R.id.act_question__send);
        assertTrue(Program.texts().toString(), Program.texts().contains("Which bug do we fix?"));
        // The new question is appended after the seeded one, at index 1.
        assertEquals("102", questions.get(1).getAsJsonObject().get("object_id").getAsString());
        assertEquals("Which bug do we fix?", questions.get(1).getAsJsonObject().get("question").getAsString());

        // refused by the back-end: the question stays as it was asked
        Program.topmost(EditText.class).setText("Is there a second part?");
        // Only this one send fails; the size check below shows the back-end still holds just two
        // questions.
        server.fail("POST questions", 1);
        Screen.tap(R.id.act_question__send);
        assertTrue(Program.texts().toString(), Program.texts().contains("Is there a second part?"));
        assertEquals(2, questions.size());
    }

    @Test
    public void theAgendaIsSearchedShowsEachEventsSpeakersAndHidesAnUntickedDay() throws Exception {
        // the keynote among the workshops: without them, Tuesday leaves the list
        event(0).addProperty("path_id", "2");
        Program.start();
        // A row's second line is its room, a bar, then its speakers joined by commas.
        assertTrue(Program.texts().toString(), Program.texts().contains("Main hall | Clara Jensen, Anna Kowalska"));

        // Only the closing panel matches "panel", so the keynote row is gone.
        Screen.search("panel");
        assertTrue(Program.texts().toString(), Program.texts().contains("Closing panel"));
        assertFalse(Program.texts().contains("Opening keynote: twenty years of open source"));

        Screen.action("More");
        // the search leaves no workshop in the list: the filter's box is the one "Workshops" on screen
        Program.tap("Workshops");
        assertFalse(Program.texts().contains("Workshop: your first patch"));
        // The closing panel is a Wednesday event, so unticking Wednesday takes it off the list;
        // the check follows the restart.
        Program.tap("Wednesday");
        // the next start lays the days out as their boxes left them
        Program.start();
        // The unticked day is still left out after the new start.
        assertFalse(Program.texts().toString(), Program.texts().contains("Closing panel"));
    }

    @Test
    public void aSearchThatNarrowsTheDaysThenClearedShowsEachDayOnceAsItsBoxSays() throws Exception {
        Program.start();
        Screen.search("panel");
        // The search leaves one day, Wednesday, with its one matching event under its header.
        assertEquals(List.of("Wednesday", "Closing panel"), agenda());

        Screen.search("");
        // Clearing the search brings back every day, each header once, with the events in
        // timetable order.
        assertEquals(List.of("Tuesday", "Opening keynote: twenty years of open source", "Workshop: your first patch",
                "Wednesday", "Maintaining a library for ten years", "Closing panel"), agenda());

        // Tuesday closed by its header stays closed once a search that finds nothing is cleared
        Program.tap(header("Tuesday"));
        Screen.search("no such session");
        Screen.search("");
        // The closed Tuesday shows its header but none of its events, while Wednesday stays open.
        assertEquals(List.of("Tuesday", "Wednesday", "Maintaining a library for ten years", "Closing panel"), agenda());
    }

    @Test
    public void aDaysBoxAndHeaderChangeOnlyTheirOwnDayWhileATrackLeavesAnotherDayOut() throws Exception {
        // the keynote among the workshops: without them, Tuesday leaves the list; a third day, Thursday
        event(0).addProperty("path_id", "2");
        // The timetable is edited in place before the start, so the app loads three days.
        JsonObject timetable = server.configuration().getAsJsonArray("components_timetables").get(0).getAsJsonObject();
        // Thursday and the party are deep copies of the Wednesday day (days index 1) and event 3,
        // so the originals keep their ids and names.
        JsonObject thursday = timetable.getAsJsonArray("days").get(1).getAsJsonObject().deepCopy();
        thursday.addProperty("id", "3");
        thursday.addProperty("name", "Thursday");
        thursday.addProperty("date", "2031-05-22");
        thursday.addProperty("timestamp", 1937174400);
        // Appended after Wednesday, Thursday becomes the third header in the list.
        timetable.getAsJsonArray("days").add(thursday);
        JsonObject party = event(3).deepCopy();
        party.addProperty("id", "105");
        party.addProperty("day_id", "3");
        party.addProperty("name", "Release party");
        party.addProperty("start", "1937210400");
        party.addProperty("end", "1937214000");
        timetable.getAsJsonArray("events").add(party);
        Program.start();
        // a search before each box, so that no row shows "Workshops" beside it
        Screen.search("panel");
        Screen.action("More");
        Program.tap("Wednesday");
        Screen.search("panel");
        Screen.action("More");
        // After these taps Wednesday and the workshops track are both unticked.
        Program.tap("Workshops");

        // Tapping Thursday's header unticks Thursday's own box, as the checks below show, while
        // Tuesday's stays ticked.
        Program.tap(header("Thursday"));

        assertTrue(((CompoundButton) Program.find("Tuesday")).isChecked());
        assertFalse(((CompoundButton) Program.find("Wednesday")).isChecked());
        assertFalse(((CompoundButton) Program.find("Thursday")).isChecked());
        // the workshops back: Tuesday, left alone, is open
        Program.tap("Workshops");
        assertEquals(List.of("Tuesday", "Opening keynote: twenty years of open source", "Workshop: your first patch",
                "Wednesday", "Thursday"), agenda());
        assertTrue(((CompoundButton) Program.find("Tuesday")).isChecked());
    }

    @Test
    public void favouritesChangedOfflineReachTheBackEndOnceAndAnOnlineRemovalKeepsThem() throws Exception {
        Program.start();
        // Everything up to online(true) happens without a connection.
        online(false);
        Program.tap("Workshop: your first patch");
        Screen.action("Add to favourites");
        Screen.back();
        // marked and unmarked offline: nothing is sent for it
        Program.tap("Maintaining a library for ten years");
        Screen.action("Add to favourites");
        Screen.action("Add to favourites");
        Screen.back();
        // The marks from here on are made with the network back.
        online(true);
        // marked and unmarked online (the back-end's favourite 1 both times), unmarked offline the second time
        Program.tap("Opening keynote: twenty years of open source");
        Screen.action("Add to favourites");
        Screen.action("Add to favourites");
        Screen.action("Add to favourites");
        online(false);
        Screen.action("Add to favourites");
        online(true);

        // Two returns to the app; the checks below show the offline changes are sent only once.
        Program.leaveAndComeBack();
        Program.leaveAndComeBack();

        JsonArray favourites = server.backend().getAsJsonArray("favourites");
        // Only the workshop, marked offline, stays a favourite. The keynote's last offline removal
        // and the library session's add-then-remove leave nothing.
        assertEquals(favourites.toString(), 1, favourites.size());
        assertEquals("102", favourites.get(0).getAsJsonObject().get("object_id").getAsString());
        // Two removals in all: the keynote's online one and its offline one sent on return.
        assertEquals(List.of("POST favourites/remove 200", "POST favourites/remove 200"),
                server.requests().stream().filter(r -> r.startsWith("POST favourites/remove")).toList());
    }

    /** The list's day headers (by their days' names) and events' names, top to bottom. */
    private static List<String> agenda() {
        // Only these four sample event names count as event rows; other texts such as a row's room
        // and speakers are dropped.
        List<String> events = List.of("Opening keynote: twenty years of open source", "Workshop: your first patch",
                "Maintaining a library for ten years", "Closing panel");
        // Headers are kept by their " // " and cut back to the day's name, so "Wednesday // …"
        // becomes "Wednesday".
        return Program.texts().stream().filter(t -> events.contains(t) || t.contains(" // ")).map(t -> t.replaceAll(" // .*", "")).toList();
    }

    /** The text of the list's header of the day named {@code day} ("Tuesday // 5/20/31"). */
    private static String header(String day) {
        // Throws NoSuchElementException when no header for that day is on screen, which fails the
        // test at the tap.
        return Program.texts().stream().filter(t -> t.startsWith(day + " // ")).findFirst().orElseThrow();
    }

    /** The device's mobile network connected or not (it has no Wi-Fi). */
    private static void online(boolean connected) {
        // Only the mobile network's state is changed, through Robolectric's shadow of its
        // NetworkInfo.
        ConnectivityManager network = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(network.getNetworkInfo(ConnectivityManager.TYPE_MOBILE)).setConnectionStatus(connected ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED);
    }

    /**
     * Returns the live object from the server's configuration, so changes made before
     * Program.start reach the app. Index 0 is the opening keynote.
     */
    private static JsonObject event(int index) {
        return server.configuration().getAsJsonArray("components_timetables").get(0).getAsJsonObject()
                .getAsJsonArray("events").get(index).getAsJsonObject();
    }
}
