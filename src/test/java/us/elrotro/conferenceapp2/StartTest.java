/*
 * Checks how the app gets and keeps its event configuration: the first download, the conditional
 * request on a later start, a change picked up when the user returns or reported while the app
 * runs, a layout missing a menu colour, and a failed download retried by a tap. Each test edits
 * the conference server's JSON before or after Program.start, then asserts on the request log, the
 * on-screen texts, the latest toast, or a view's colour.
 */
package us.elrotro.conferenceapp2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;

import com.google.gson.JsonObject;

import java.util.List;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import stubserver.conference.ConferenceServer;
import us.elrotro.conferenceapp2.module.Screen;
import us.elrotro.conferenceappdemo.R;

/** The start: the configuration's download, the default module, what a later start does with the stored configuration, and an edit of it that comes in live. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    private static ConferenceServer server;

    @BeforeClass
    public static void backEnd() throws Exception {
        // Must run before the application is created, so the app reads the server URLs that this
        // call publishes.
        server = Program.server();
    }

    @Before
    public void sampleConference() throws Exception {
        // Restores the sample conference before each test, so no test's edits reach another.
        server.reset();
    }

    @Test
    public void theFirstStartDownloadsTheConfigurationAndShowsTheDefaultModuleWithItsMenu() throws Exception {
        Program.start();

        // A 200 entry for this path means the whole configuration was downloaded.
        assertTrue(server.requests().toString(), server.requests().contains("GET config/1 200"));
        List<String> texts = Program.texts();
        assertTrue(texts.toString(), texts.contains("Opening keynote: twenty years of open source"));
        assertTrue(texts.contains("Main hall | Anna Kowalska"));
        // the menu slides open on the first start, the default module's row selected
        assertTrue(texts.toString(), texts.containsAll(List.of("Agenda", "Speakers", "Partners", "Venues")));
    }

    @Test
    public void aLaterStartShowsTheStoredConfigurationAndAsksOnlyWhetherItChanged() throws Exception {
        Program.start();
        // Counting the requests first confines the check to what the second start sends.
        int first = server.requests().size();

        // Program.start clears the app's singletons but keeps its stored data, so the app can ask
        // whether the stored copy changed and the server answers 304.
        Program.start();

        assertTrue(server.requests().subList(first, server.requests().size()).contains("GET config/1 304"));
        assertTrue(Program.texts().toString(), Program.texts().contains("Workshop: your first patch"));
        // the menu opens by itself only the first time
        assertFalse(Program.texts().toString(), Program.texts().contains("Venues"));
    }

    @Test
    public void aChangedConfigurationIsTakenWhenTheUserComesBack() throws Exception {
        Program.start();
        // Renames the first event of the first timetable in place, after the app has already
        // stored its copy.
        JsonObject keynote = server.configuration().getAsJsonArray("components_timetables").get(0).getAsJsonObject()
                .getAsJsonArray("events").get(0).getAsJsonObject();
        keynote.addProperty("name", "Opening keynote, moved to the morning");

        // The new name reaches the screen only if the app, on its return, took the changed
        // configuration.
        Program.leaveAndComeBack();

        assertEquals("The event has been updated.", ShadowToast.getTextOfLatestToast());
        assertTrue(Program.texts().toString(), Program.texts().contains("Opening keynote, moved to the morning"));
    }

    @Test
    public void anEditedConfigurationReachesTheRunningAppAtOnce() throws Exception {
        Program.start();
        assertNull(ShadowToast.getTextOfLatestToast());

        server.configuration().getAsJsonObject("app").getAsJsonObject("layout").addProperty("master_color", "#7B1FA2");
        // configurationEdited tells the running app about the change with no restart and no
        // return; settle lets the resulting work finish.
        server.configurationEdited();
        Program.settle();

        assertEquals("The event has been updated.", ShadowToast.getTextOfLatestToast());
        // The menu list's background must now have the new master colour.
        assertEquals(Color.parseColor("#7B1FA2"), ((ColorDrawable) Screen.find(R.id.lista, true).getBackground()).getColor());
    }

    @Test
    public void aConfigurationWithoutTheMenusColoursShowsTheMenuInTheDefaultOnes() throws Exception {
        // Removing this key checks that a layout without a menu colour still shows every menu row.
        server.configuration().getAsJsonObject("app").getAsJsonObject("layout").remove("select_text_color");
        Program.start();

        assertTrue(Program.texts().toString(), Program.texts().containsAll(List.of("Agenda", "Speakers", "Partners", "Venues")));
    }

    @Test
    public void aServerErrorShowsTheNoConfigurationScreenWhoseTapTriesAgain() throws Exception {
        // The next two answers to this request fail; the start must end on the error screen, and
        // the tap's retry must load the event.
        server.fail("GET config/1", 2);
        Program.start();

        assertTrue(Program.texts().toString(), Program.texts().contains("The event could not be loaded. Tap to try again."));
        assertFalse(Program.texts().toString(), Program.texts().contains("Maintaining a library for ten years"));

        Program.tap("The event could not be loaded. Tap to try again.");

        assertTrue(Program.texts().toString(), Program.texts().contains("Maintaining a library for ten years"));
        assertFalse(Program.texts().toString(), Program.texts().contains("The event could not be loaded. Tap to try again."));
    }
}
