/*
 * One Robolectric test opens the "Practical info" module, checks that two page titles are listed,
 * and taps one of them. It then takes the topmost HTML5WebView and compares, exactly, the HTML
 * that Robolectric's shadow recorded as the last loadDataWithBaseURL call.
 */
package us.elrotro.conferenceapp2.module.webview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.List;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubserver.conference.ConferenceServer;
import us.elrotro.conferenceapp2.Program;
import us.elrotro.conferenceapp2.module.Screen;

/** The web pages module: its list of pages, and a page opened from it. */
@RunWith(RobolectricTestRunner.class)
public class WebViewTest {

    private static ConferenceServer server;

    @BeforeClass
    public static void backEnd() throws Exception {
        server = Program.server();
    }

    @Before
    public void sampleConference() throws Exception {
        // Reset before the test, like the other suites that share the server.
        server.reset();
    }

    @Test
    public void thePagesAreListedAndOneOpensWithItsContent() throws Exception {
        Program.start();
        Screen.open("Practical info");
        assertTrue(Program.texts().toString(), Program.texts().containsAll(List.of("Getting there", "Wi-Fi")));

        Program.tap("Getting there");

        HTML5WebView page = Program.topmost(HTML5WebView.class);
        // The page reaches the view through loadDataWithBaseURL rather than as a URL; the shadow
        // keeps only the last such call, and the comparison is exact.
        assertEquals("<h1>Getting there</h1><p>Tram 9 or 25 to the Centre stop.</p>", shadowOf(page).getLastLoadDataWithBaseURL().data);
    }
}
