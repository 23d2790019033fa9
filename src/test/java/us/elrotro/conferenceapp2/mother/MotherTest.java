/*
 * Robolectric tests of MotherActivity, the screen that lists conferences, against the shared stub
 * server, which is reset before each test. Each test starts the activity, then types into a field,
 * taps a text or makes the server fail, and checks the screen texts, a toast, the request log or
 * the next started intent. The helper enter types into a field and fires the keyboard's action,
 * which is how the search and the login are submitted.
 */
package us.elrotro.conferenceapp2.mother;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import java.util.Collections;
import java.util.List;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import stubserver.conference.ConferenceServer;
import us.elrotro.conferenceapp2.MainFragmentActivity;
import us.elrotro.conferenceapp2.Program;
import us.elrotro.conferenceapp2.module.Screen;
import us.elrotro.conferenceappdemo.R;

/** The multi-conference app: its conferences listed (a list that cannot be had tried again), a search, a conference found by its login, the chosen one opened. */
@RunWith(RobolectricTestRunner.class)
public class MotherTest {

    /**
     * Shared by every test; set once in backEnd.
     */
    private static ConferenceServer server;

    @BeforeClass
    public static void backEnd() throws Exception {
        server = Program.server();
    }

    @Before
    public void sampleConferences() throws Exception {
        server.reset();
    }

    @Test
    public void theDedicatedConferencesAreListedUnderTheirHeadingWithTheirDates() throws Exception {
        Program.start(MotherActivity.class);

        // The list is requested from multievents/0 as soon as the activity starts.
        assertTrue(server.requests().toString(), server.requests().contains("GET multievents/0 200"));
        List<String> texts = Program.texts();
        assertTrue(texts.toString(), texts.containsAll(List.of("Conferences", "Open Source Days 2031", "20-21 May 2031", "Mobile Summit 2030", "14 March 2030")));
        // The heading must come before the first conference in the screen's text order.
        assertTrue(texts.indexOf("Conferences") < texts.indexOf("Open Source Days 2031"));
    }

    @Test
    public void aListThatCannotBeHadIsToldAndATapTriesAgain() throws Exception {
        // Set before start so that the activity's first load of the list fails.
        server.fail("GET multievents/0", 1);
        Program.start(MotherActivity.class);
        assertFalse(Program.texts().toString(), Program.texts().contains("Mobile Summit 2030"));

        Program.tap("The conferences could not be loaded. Tap to try again.");

        assertTrue(Program.texts().toString(), Program.texts().contains("Mobile Summit 2030"));
        // After the retry, the error row is gone as well as the list being shown.
        assertFalse(Program.texts().contains("The conferences could not be loaded. Tap to try again."));
    }

    @Test
    public void aSearchListsWhatItFindsAboveTheConferencesAndOneThatFindsNothingIsTold() throws Exception {
        Program.start(MotherActivity.class);

        enter(R.id.mother_search, "summit");
        List<String> texts = Program.texts();
        assertTrue(texts.toString(), texts.indexOf("Search results") < texts.indexOf("Conferences"));
        // "summit" matches Mobile Summit 2030, so it appears twice, once in the results and once
        // in the full list, while Open Source Days 2031 appears only in the list.
        assertEquals(2, Collections.frequency(texts, "Mobile Summit 2030"));
        assertEquals(1, Collections.frequency(texts, "Open Source Days 2031"));

        enter(R.id.mother_search, "biology");
        // A search that finds nothing is told by a toast, and the results heading is removed.
        assertEquals("No results.", ShadowToast.getTextOfLatestToast());
        assertFalse(Program.texts().toString(), Program.texts().contains("Search results"));
    }

    @Test
    public void aConferenceFoundByItsLoginIsOpened() throws Exception {
        MotherActivity mother = Program.start(MotherActivity.class);

        enter(R.id.mother_login, "osd2031");

        // getNextStartedActivity gives the intent the activity started, so the login "osd2031"
        // leads to MainFragmentActivity with app id 1.
        Intent opened = shadowOf(mother).getNextStartedActivity();
        assertEquals(MainFragmentActivity.class.getName(), opened.getComponent().getClassName());
        // A default of 0 keeps an intent without the extra from passing the check.
        assertEquals(1, opened.getIntExtra("extra_app_id", 0));
    }

    @Test
    public void theChosenConferenceIsOpenedWithItsConfiguration() throws Exception {
        Program.start(MotherActivity.class);

        Program.tap("Mobile Summit 2030");
        Program.next();

        // Choosing Mobile Summit 2030 loads config/2, and the assertion that follows checks texts
        // from that configuration.
        assertTrue(server.requests().toString(), server.requests().contains("GET config/2 200"));
        assertTrue(Program.texts().toString(), Program.texts().containsAll(List.of("About the summit", "hello@summit.example")));
    }

    /** Types {@code text} into the field {@code id} and presses the keyboard's action key. */
    private static void enter(int id, String text) throws InterruptedException {
        EditText field = (EditText) Screen.find(id, true);
        field.setText(text);
        // The mask keeps only the action part of the field's imeOptions, dropping flags, so
        // onEditorAction receives the same action id a press of the keyboard's action key would
        // send.
        field.onEditorAction(field.getImeOptions() & EditorInfo.IME_MASK_ACTION);
        // Called after the action, as the tests call it after other steps, before the screen is
        // read.
        Program.settle();
    }
}
