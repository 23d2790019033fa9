/*
 * Tests the conversation game and the scanning challenge, both driven by codes a signed-in
 * attendee scans, checks that the attendee's own drawn code reads back as their own, and checks
 * that the help desks still open once the game is taken out of the configuration. NATIVE graphics
 * mode makes bitmaps hold real pixels, which the QR decode needs. Every scan goes through scan():
 * it clicks the scan button, takes the activity the app started for a result, and answers it with
 * RESULT_OK and the code in the SCAN_RESULT extra. The outcome is read from toasts, the points
 * shown on screen, and the backend's "points" entries through points().
 */
package us.elrotro.conferenceapp2.module.gamifications;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.widget.ImageView;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import java.time.Duration;
import java.util.List;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import stubserver.conference.ConferenceServer;
import us.elrotro.conferenceapp2.Program;
import us.elrotro.conferenceapp2.module.Attendee;
import us.elrotro.conferenceapp2.module.Screen;
import us.elrotro.conferenceappdemo.R;

/** The game of conversations between attendees and the scanning challenge, both by the codes a signed-in attendee scans; the attendee's own code drawn (real pixels); the game taken out of the configuration. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GamificationTest {

    private static ConferenceServer server;

    @BeforeClass
    public static void backEnd() throws Exception {
        server = Program.server();
    }

    @Before
    public void sampleConference() throws Exception {
        server.reset();
        // Camera access is granted before each test, so pressing the scan button finds the
        // permission already given and launches the scanner.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
    }

    @Test
    public void aConversationStartedByScanningAnotherAttendeesCodeGivesBothPointsWhenItEnds() throws Exception {
        Activity activity = Program.start();
        Attendee.signIn(server);
        Screen.open("Game");
        // The signed-in attendee starts with 20 points.
        assertTrue(Program.texts().toString(), Program.texts().containsAll(List.of("Anna Kowalska", "Ben Okafor", "(20 pkt)")));

        scan(activity, "https://osd.example/api/qr/osd/gamification/anna-osd-token");
        assertTrue(Program.texts().toString(), Program.texts().contains("Conversation"));
        // when the time is up, the scanner opens again for the other's code, which ends the conversation
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(2));
        Program.settle();
        // The scanner the timer opened is answered with the other attendee's code, which the app
        // takes as the end of the conversation.
        Intent scanner = shadowOf(activity).getNextStartedActivityForResult().intent;
        shadowOf(activity).receiveResult(scanner, Activity.RESULT_OK, new Intent().putExtra("SCAN_RESULT", "https://osd.example/api/qr/osd/gamification/anna-osd-token"));
        Program.settle();
        Program.tap("End the conversation");

        List<String> texts = Program.texts();
        // Ending the conversation raises the shown total from 20 to 30 points.
        assertTrue(texts.toString(), texts.contains("(30 pkt)"));
        assertTrue(texts.toString(), server.requests().contains("POST gamification/31/stop 200"));
        // The other attendee, user 1, also receives points in component 31 on the backend.
        assertEquals("40", points("1", "31"));
    }

    @Test
    public void ownUnknownOrAlreadyMetCodesStartNoConversationAndSayWhy() throws Exception {
        Activity activity = Program.start();
        Attendee.signIn(server);
        Screen.open("Game");

        scan(activity, "https://osd.example/api/qr/osd/gamification/ben-osd-token");
        assertEquals("You cannot scan your own code.", ShadowToast.getTextOfLatestToast());
        scan(activity, "https://osd.example/api/qr/osd/gamification/nobody");
        assertEquals("This QR code is not valid.", ShadowToast.getTextOfLatestToast());
        // A game record between users 1 and 2 with status 3, which this test expects the app to
        // refuse as a pair that has already met.
        JsonObject met = new JsonObject();
        met.addProperty("from_id", "1");
        met.addProperty("to_id", "2");
        met.addProperty("status", 3);
        // The seeded backend may have no "games" array, and getAsJsonArray would then return null,
        // so an empty one is added first.
        if (!server.backend().has("games")) {
            server.backend().add("games", new JsonArray());
        }
        server.backend().getAsJsonArray("games").add(met);
        scan(activity, "https://osd.example/api/qr/osd/gamification/anna-osd-token");
        assertEquals("You already know this participant.", ShadowToast.getTextOfLatestToast());
        // None of the refused scans changed the points.
        assertTrue(Program.texts().toString(), Program.texts().contains("(20 pkt)"));
    }

    @Test
    public void aChallengeCodeGivesItsPointsOnceAndAnUnknownCodeIsRefused() throws Exception {
        Activity activity = Program.start();
        Attendee.signIn(server);
        Screen.open("Scanning challenge");

        scan(activity, "https://osd.example/challenge/booth-free-code");
        // The first scan of a challenge code shows a "+10" toast and the 10 points appear on
        // screen.
        assertEquals("+10", ShadowToast.getTextOfLatestToast());
        assertTrue(Program.texts().toString(), Program.texts().contains("(10 pkt)"));
        scan(activity, "https://osd.example/challenge/booth-free-code");
        assertEquals("You already know each other.", ShadowToast.getTextOfLatestToast());
        scan(activity, "https://osd.example/challenge/booth-unknown");
        assertEquals("Invalid code.", ShadowToast.getTextOfLatestToast());
        // Only one grant of 10 points is stored for user 2 in component 32, so the repeated scan
        // added nothing.
        assertEquals("10", points("2", "32"));
    }

    @Test
    public void yourCodeShowsTheQrCodeThatTheScannerReadsAsYourOwn() throws Exception {
        Activity activity = Program.start();
        Attendee.signIn(server);
        Screen.open("Game");
        Program.tap("Your code");

        Bitmap shown = ((BitmapDrawable) ((ImageView) activity.findViewById(R.id.qr_code)).getDrawable()).getBitmap();
        // getPixels fills this array row by row, with a stride equal to the bitmap's width, in the
        // ARGB ints that RGBLuminanceSource takes.
        int[] pixels = new int[shown.getWidth() * shown.getHeight()];
        shown.getPixels(pixels, 0, shown.getWidth(), 0, 0, shown.getWidth(), shown.getHeight());
        // ZXing reads the code's text from the image; decode throws if no QR code can be found,
        // which fails the test.
        String code = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(shown.getWidth(), shown.getHeight(), pixels)))).getText();
        Screen.back();
        // Scanning the text that was drawn must be refused as the attendee's own code, which ties
        // the image to the signed-in user.
        scan(activity, code);
        assertEquals("You cannot scan your own code.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theGameTakenOutOfTheConfigurationLeavesTheHelpDesks() throws Exception {
        Program.start();
        // An empty components_gamification array takes effect only after the app reloads on coming
        // back.
        server.configuration().add("components_gamification", new JsonArray());

        Program.leaveAndComeBack();
        Screen.open("Helpdesk");
        assertTrue(Program.texts().toString(), Program.texts().contains("Registration desk"));
    }

    /** Taps the scan button and lets the scanner read {@code code}. */
    private static void scan(Activity activity, String code) throws InterruptedException {
        activity.findViewById(R.id.code_scanner_button).performClick();
        // The scanner is not run; the intent the click started is answered directly, as if a code
        // had been read.
        Intent scanner = shadowOf(activity).getNextStartedActivityForResult().intent;
        shadowOf(activity).receiveResult(scanner, Activity.RESULT_OK, new Intent().putExtra("SCAN_RESULT", code));
        Program.settle();
    }

    /**
     * Returns the stored points of one user in one component as a string, comparing both ids as
     * strings, or "0" when there is no entry.
     */
    private static String points(String user, String module) {
        for (JsonElement p : server.backend().getAsJsonArray("points")) {
            JsonObject entry = p.getAsJsonObject();
            if (entry.get("user_id").getAsString().equals(user) && entry.get("component_id").getAsString().equals(module)) {
                return entry.get("points").getAsString();
            }
        }
        return "0";
    }
}
