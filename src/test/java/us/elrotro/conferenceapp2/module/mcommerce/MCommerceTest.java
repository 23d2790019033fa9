/*
 * Drives the shop through the running app against the stub conference server, which
 * sampleConference resets before each test. The one test runs in order through the product list,
 * the product's details, the quantity and total, the order form's validation, one failed send and
 * its retry. It then reads the stored order back from the server's backend JSON, so the check
 * covers what reached the server and not only what the screens show.
 */
package us.elrotro.conferenceapp2.module.mcommerce;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.List;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubserver.conference.ConferenceServer;
import us.elrotro.conferenceapp2.Program;
import us.elrotro.conferenceapp2.module.Screen;
import us.elrotro.conferenceappdemo.R;

/** The shop: its products, one product's details, and its order, refused until the address is complete, sent again after a failure. */
@RunWith(RobolectricTestRunner.class)
public class MCommerceTest {

    /**
     * Set once for the class in backEnd, then reset before each test by sampleConference.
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
    public void aShopperOpensAProductAndOrdersTwoAgainAfterAFailedSending() throws Exception {
        Program.start();
        Screen.open("Shop");
        assertTrue(Program.texts().toString(), Program.texts().containsAll(List.of("OSD 2031 HOODIE", "ENAMEL MUG")));

        Program.tap("OSD 2031 HOODIE");
        // the price and the promotional price, each with its VAT
        assertTrue(Program.texts().toString(), Program.texts().containsAll(List.of("A warm hoodie made of organic cotton.", "123.0 EUR", "98.4 EUR")));

        Screen.tap(R.id.buy_button);
        // One tap raises the quantity to two, which the stored order confirms at the end, so the
        // total is twice the promotional price: 2 × 98.4 = 196.80 EUR.
        Screen.tap(R.id.rise_count_button);
        // two at the promotional price with its VAT
        assertTrue(Program.texts().toString(), Program.texts().contains("196.80 EUR"));
        // Ordering with the form still empty must put an error on the first-name field;
        // String.valueOf turns a missing error into the text "null", so the assertion fails with a
        // readable message.
        Screen.tap(R.id.order_button);
        assertEquals("This field cannot be empty.", String.valueOf(field(R.id.first_name).getError()));
        fill(R.id.first_name, "Ewa");
        fill(R.id.last_name, "Nowak");
        // This e-mail has no domain suffix while every other field is filled, so the next order is
        // refused on the e-mail field.
        fill(R.id.email, "ewa@example");
        fill(R.id.phone, "+48 600 000 000");
        fill(R.id.street, "Long");
        fill(R.id.number, "5");
        fill(R.id.postal_code, "00-001");
        fill(R.id.city, "Warsaw");
        Screen.tap(R.id.order_button);
        assertEquals("Invalid e-mail address.", String.valueOf(field(R.id.email).getError()));

        fill(R.id.email, "ewa@example.com");
        // Asks the server to fail one request to the order route, so the first send shows the
        // failure text and the try-again tap goes through.
        server.fail("POST mcommerce/26/order", 1);
        Screen.tap(R.id.order_button);
        assertTrue(Program.texts().toString(), Program.texts().contains("Your order could not be sent."));
        Screen.tap(R.id.try_again_button);
        assertTrue(Program.texts().toString(), Program.texts().contains("Your order has been sent."));

        // The failed attempt left nothing behind: there is exactly one stored order, for product
        // 501, quantity 2 and the corrected e-mail.
        JsonArray orders = server.backend().getAsJsonArray("orders");
        assertEquals(1, orders.size());
        JsonObject order = orders.get(0).getAsJsonObject();
        assertEquals(501, order.get("product_id").getAsInt());
        assertEquals(2, order.get("quantity").getAsInt());
        assertEquals("ewa@example.com", order.get("email").getAsString());
    }

    private static EditText field(int id) {
        return (EditText) Screen.find(id, true);
    }

    /**
     * Replaces the whole value with setText, so the e-mail field can be filled a second time with
     * the corrected address.
     */
    private static void fill(int id, String text) {
        field(id).setText(text);
    }
}
