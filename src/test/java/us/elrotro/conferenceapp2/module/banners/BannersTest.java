/*
 * Checks which banner the app shows and which page each one opens. A pop-up appears on the first
 * start only, and the top banners on the speakers screen move on to the next one at each start.
 * Each test registers a browser for the expected pages, starts the app, taps a banner and reads
 * the last view intent the activity started. Two tests first append a banner copied from the
 * sample list with a new id: one bound to component 10 with its own page, one with a null type.
 * These check that neither takes a turn from the speakers' banners. The reset before each test
 * drops these additions again.
 */
package us.elrotro.conferenceapp2.module.banners;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import com.google.gson.JsonArray;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.conference.ConferenceServer;
import us.elrotro.conferenceapp2.MainFragmentActivity;
import us.elrotro.conferenceapp2.Program;
import us.elrotro.conferenceapp2.module.Screen;
import us.elrotro.conferenceappdemo.R;

/** The banners: the pop-up of the first start, and the speakers' top banner, each start the next one (whatever the agenda shows), each opening its page. */
@RunWith(RobolectricTestRunner.class)
public class BannersTest {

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
    public void thePopupShowsAtTheFirstStartAndTheTopBannersTakeTurnsEachOpeningItsPage() throws Exception {
        // Registered before the start so that the package manager has an activity for each page's
        // view intent.
        browser("https://freecode.example/", "https://patchwork.example/", "https://freecode.example/jobs");
        MainFragmentActivity activity = Program.start();
        Screen.tap(R.id.dialog_popup_banner__popupImageView);
        assertEquals("https://freecode.example/", browsed(activity));
        // Once tapped, the pop-up is gone from the screen.
        assertNull(Screen.find(R.id.dialog_popup_banner__popupImageView, true));
        Screen.open("Speakers");
        Screen.tap(R.id.topBannerImageView);
        assertEquals("https://patchwork.example/", browsed(activity));

        // A second start with the same server state shows no pop-up, and the speakers' top banner
        // has moved on to the next page.
        activity = Program.start();
        assertNull(Screen.find(R.id.dialog_popup_banner__popupImageView, true));
        Screen.open("Speakers");
        Screen.tap(R.id.topBannerImageView);
        assertEquals("https://freecode.example/jobs", browsed(activity));
    }

    @Test
    public void theAgendasOwnTopBannerLeavesTheSpeakersBannersTheirTurns() throws Exception {
        JsonArray banners = server.configuration().getAsJsonArray("components_banners").get(0).getAsJsonObject().getAsJsonArray("list");
        // A deep copy, so setting id, component and page does not change the banner it was copied
        // from.
        JsonObject agenda = banners.get(1).getAsJsonObject().deepCopy();
        agenda.addProperty("id", 4);
        // Bound to component 10, which the first tap after the start, made with no screen opened,
        // expects to be the agenda's banner.
        agenda.addProperty("source_component_id", 10);
        agenda.addProperty("redirect_url", "https://osd.example/");
        banners.add(agenda);
        browser("https://osd.example/", "https://patchwork.example/", "https://freecode.example/jobs");
        MainFragmentActivity activity = Program.start();
        // Tapped right after the start, before any screen is opened.
        Screen.tap(R.id.topBannerImageView);
        assertEquals("https://osd.example/", browsed(activity));
        Screen.open("Speakers");
        Screen.tap(R.id.topBannerImageView);
        assertEquals("https://patchwork.example/", browsed(activity));

        // Even though the agenda's banner was tapped, the speakers' banner has moved on by exactly
        // one page after the restart.
        activity = Program.start();
        Screen.open("Speakers");
        Screen.tap(R.id.topBannerImageView);
        assertEquals("https://freecode.example/jobs", browsed(activity));
    }

    @Test
    public void aBannerWithoutATypeLeavesTheOthersTheirPlaces() throws Exception {
        JsonArray banners = server.configuration().getAsJsonArray("components_banners").get(0).getAsJsonObject().getAsJsonArray("list");
        JsonObject untyped = banners.get(1).getAsJsonObject().deepCopy();
        untyped.addProperty("id", 4);
        // An explicit JSON null rather than a removed key, so the type property is present but
        // null.
        untyped.add("type", JsonNull.INSTANCE);
        banners.add(untyped);
        browser("https://patchwork.example/");
        MainFragmentActivity activity = Program.start();
        Screen.open("Speakers");
        Screen.tap(R.id.topBannerImageView);
        // The first speakers' banner is still the one shown, with the untyped entry taking no
        // place ahead of it.
        assertEquals("https://patchwork.example/", browsed(activity));
    }

    /** A browser for these pages. */
    private static void browser(String... pages) {
        // Each page gets its own ResolveInfo naming the same made-up browser activity, registered
        // with Robolectric's package manager for a view intent on exactly that URI.
        for (String page : pages) {
            ResolveInfo info = new ResolveInfo();
            info.activityInfo = new ActivityInfo();
            info.activityInfo.packageName = "browser";
            info.activityInfo.name = "browser.Browser";
            shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(page)), info);
        }
    }

    /** The page last opened in the browser. */
    private static String browsed(MainFragmentActivity activity) {
        String page = null;
        // Drains every started activity intent from the activity's shadow and keeps the data of
        // the last ACTION_VIEW one. Other intents leave the result unchanged, and null comes back
        // if no view intent was started. Because the queue is emptied, the next call sees only
        // intents started after this one.
        for (Intent i = shadowOf(activity).getNextStartedActivity(); i != null; i = shadowOf(activity).getNextStartedActivity()) {
            page = Intent.ACTION_VIEW.equals(i.getAction()) ? i.getDataString() : page;
        }
        return page;
    }
}
