/*
 * Robolectric tests drive the Products screen against a conference stub server that is fetched
 * once for the class and reset before each test. Each check reads either the screen's texts from
 * Program.texts() or the server's request log, whose entries read as method, path and status. The
 * first test lists the products, opens one and comes back. The second test edits the backend JSON
 * while the list is on screen, leaves and comes back, and then checks the first row's quantity
 * view.
 */
package us.elrotro.conferenceapp2.module.products;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.List;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubserver.conference.ConferenceServer;
import us.elrotro.conferenceapp2.MainFragmentActivity;
import us.elrotro.conferenceapp2.Program;
import us.elrotro.conferenceapp2.module.Screen;
import us.elrotro.conferenceappdemo.R;

/** The products module: the products with their prices, one opened with its availability, a return to them's download, and a row's dots when its product sells out. */
@RunWith(RobolectricTestRunner.class)
public class ProductsTest {

    /**
     * Static, so every test in the class shares one server, obtained once in backEnd.
     */
    private static ConferenceServer server;

    @BeforeClass
    public static void backEnd() throws Exception {
        server = Program.server();
    }

    @Before
    public void sampleConference() throws Exception {
        // Runs before each test; the second test edits the backend JSON in place, and the first
        // test's assertions read the same data.
        server.reset();
    }

    @Test
    public void theProductsAreListedOneOpensWithItsAvailabilityAndTheReturnToThemAsksOnlyForChanges() throws Exception {
        MainFragmentActivity activity = Program.start();
        Screen.open("Products");
        assertTrue(Program.texts().toString(), Program.texts().containsAll(List.of("Conference T-shirt", "60 PLN", "Sticker pack", "10 PLN")));

        Program.tap("Conference T-shirt");
        assertTrue(Program.texts().toString(), Program.texts().containsAll(List.of("Organic cotton, with the OSD 2031 logo.", "Availability", "Many")));

        activity.onBackPressed();
        Program.settle();
        // 304 is HTTP's Not Modified, so coming back made a request for products/27 that the
        // server answered without new content.
        assertTrue(server.requests().toString(), server.requests().contains("GET products/27 304"));
        assertTrue(Program.texts().toString(), Program.texts().containsAll(List.of("Conference T-shirt", "Sticker pack")));
    }

    @Test
    public void aProductSoldOutWhileListedLosesItsAvailabilityDotsWhenTheUserComesBack() throws Exception {
        Program.start();
        Screen.open("Products");
        // Index 0 is the T-shirt, as the comment below says; the edit comes after the list is
        // shown, so only a later load can reflect availability 0.
        server.backend().getAsJsonArray("products").get(0).getAsJsonObject().addProperty("availability", 0);

        Program.leaveAndComeBack();
        // the T-shirt's row, the first, shown again with its new availability
        assertNull(Screen.find(R.id.quantity_one, true).getBackground());
    }
}
