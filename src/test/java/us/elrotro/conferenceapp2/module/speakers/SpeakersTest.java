/*
 * Robolectric tests of the Speakers screen on a tall 360 by 1200 dp configuration, with the stub
 * server shared through a static field and reset before each test. The first test goes from the
 * list to a speaker and on to one of her sessions, checking texts and their order. The second test
 * enters searches and checks which of the three known names stay on screen.
 */
package us.elrotro.conferenceapp2.module.speakers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.List;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import stubserver.conference.ConferenceServer;
import us.elrotro.conferenceapp2.Program;
import us.elrotro.conferenceapp2.module.Screen;

/** The speakers: the list, a speaker's details and sessions, the search. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1200dp")
public class SpeakersTest {

    /**
     * Shared by both tests; set once in backEnd.
     */
    private static ConferenceServer server;

    @BeforeClass
    public static void backEnd() throws Exception {
        server = Program.server();
    }

    @Before
    public void sampleConference() throws Exception {
        // Reset before each test, so both start from the same sample conference.
        server.reset();
    }

    @Test
    public void theListOpensASpeakerWhoseSessionOpensWithItsSpeakers() throws Exception {
        Program.start();
        Program.tap("Speakers");
        assertTrue(Program.texts().toString(), Program.texts().containsAll(List.of("Anna Kowalska", "Ben Okafor", "Clara Jensen", "Maintainer", "Denmark")));

        Program.tap("Clara Jensen");
        // Read once, so both assertions below check the same screen state.
        List<String> details = Program.texts();
        assertTrue(details.toString(), details.containsAll(List.of("Has kept a parsing library alive since 2021.", "Maintaining a library for ten years")));
        // A negative check: the keynote title must not appear among Clara Jensen's details.
        assertFalse(details.contains("Opening keynote: twenty years of open source"));

        Program.tap("Maintaining a library for ten years");
        List<String> event = Program.texts();
        assertTrue(event.toString(), event.contains("Releases, users and burnout."));
        // the session's speakers in the order the agenda gives them
        assertTrue(event.toString(), event.indexOf("Clara Jensen") < event.indexOf("Anna Kowalska") && event.indexOf("Clara Jensen") > 0);
    }

    @Test
    public void theSearchMatchesNamesRolesOrganisationsAndCountriesAndSaysWhenNothingDoes() throws Exception {
        Program.start();
        Program.tap("Speakers");

        // The query is upper case while the list shows country names such as Denmark in mixed
        // case, so this requires a match that ignores case; Ben Okafor is found and Anna Kowalska
        // is not.
        Screen.search("NIGERIA");
        assertTrue(Program.texts().contains("Ben Okafor"));
        assertFalse(Program.texts().contains("Anna Kowalska"));

        Screen.search("foundation");
        assertTrue(Program.texts().contains("Anna Kowalska"));
        assertFalse(Program.texts().contains("Ben Okafor"));

        Screen.search("kernel");
        // Filtering the three names against the screen and comparing the result with an empty list
        // makes a failure message name every speaker still shown.
        assertEquals(List.of(), List.of("Anna Kowalska", "Ben Okafor", "Clara Jensen").stream().filter(Program.texts()::contains).toList());
        assertTrue(Program.texts().toString(), Program.texts().contains("No results."));
    }
}
