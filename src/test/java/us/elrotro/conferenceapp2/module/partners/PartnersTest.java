/*
 * Exercises the partners and venues screens against the stub server, which is reset before each
 * test, on a tall screen. The partner tests open a partner by its logo or by its name and check
 * its details, the request for its products and the browser intent of its link. The venue test
 * finds the SupportMapFragment by walking the fragment tree and gets its GoogleMap. It then drives
 * the map with touch events sent to the pixel position of the pin, which the map's projection
 * works out.
 */
package us.elrotro.conferenceapp2.module.partners;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Point;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.Marker;

import java.util.ArrayList;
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
import us.elrotro.conferenceapp2.module.Screen;
import us.elrotro.conferenceappdemo.R;

/** The partners and the venues: a partner's details, products and contact; a venue's pin, its details and its partners. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1200dp")
public class PartnersTest {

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
    public void aPartnersLogoOpensItsDetailsWithItsProductsAndItsWebsiteOpensInTheBrowser() throws Exception {
        MainFragmentActivity activity = Program.start();
        Screen.open("Partners");
        assertTrue(Program.texts().toString(), Program.texts().containsAll(List.of("GOLD PARTNERS", "COMMUNITY")));

        // Taps an image view beside the GOLD PARTNERS heading, that is, a logo of that tier.
        Screen.tapBeside("GOLD PARTNERS", ImageView.class);
        List<String> details = Program.texts();
        assertTrue(details.toString(), details.containsAll(List.of("Free Code Foundation", "Funds maintainers of critical libraries.", "contact@freecode.example")));
        // The other partner's description is absent, so the details belong only to the partner
        // tapped.
        assertFalse(details.contains("A community that mentors first-time contributors."));
        // the partner's own products, still after they were asked for again
        assertTrue(server.requests().toString(), server.requests().contains("GET products/12/partner/1 200"));
        assertTrue(details.toString(), details.containsAll(List.of("PRODUCTS", "Conference T-shirt")));
        // A product absent from the partner's products is not listed.
        assertFalse(details.contains("Sticker pack"));

        // the contact's own link, in the list's header
        Program.find("https://freecode.example/").performClick();
        Intent browser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("https://freecode.example/", browser.getDataString());
    }

    @Test
    public void theExhibitorsLayoutListsThePartnersByNameAndOpensThem() throws Exception {
        // Switches the first partners component to the exhibitors layout before start, so the list
        // shows names with their tiers.
        server.configuration().getAsJsonArray("components_partners").get(0).getAsJsonObject().getAsJsonObject("component")
                .addProperty("component_layout", "exhibitors");
        Program.start();
        Program.tap("Partners");
        assertTrue(Program.texts().toString(), Program.texts().containsAll(List.of("Free Code Foundation", "Gold partner", "Patchwork", "Community partner")));

        Program.tap("Patchwork");
        assertTrue(Program.texts().toString(), Program.texts().containsAll(List.of("A community that mentors first-time contributors.", "hi@patchwork.example")));
    }

    @Test
    public void aVenuesPinShowsItsWindowWhoseTapShowsTheDetailsAndTheVenuesPartners() throws Exception {
        Program.start();
        Program.tap("Venues");
        // Dismisses with OK what opening Venues shows, so the map can take the touches.
        Program.tap("OK");

        GoogleMap map = map();
        Marker expo = null;
        for (Marker marker : map.getMarkers()) {
            // Picks the pin by its exact latitude; if no marker matches, expo stays null and the
            // first use below throws a NullPointerException.
            expo = marker.getPosition().latitude == 52.2297 ? marker : expo;
        }
        assertEquals(2, map.getMarkers().size());
        // the pin, which shows its window above it and centres it, then the window
        View view = mapFragment().getView();
        // The projection turns the pin's position into pixels in the map's view, the view that
        // receives the touches.
        Point pin = map.getProjection().toScreenLocation(expo.getPosition());
        touch(view, pin.x, pin.y);
        assertTrue(expo.isInfoWindowShown());
        // Worked out again because tapping the pin centres the map on it and so moves it on the
        // screen.
        pin = map.getProjection().toScreenLocation(expo.getPosition());
        // Taps upward 8 px at a time from the pin until the venue's address shows or the top is
        // reached, so the tap lands on the window above the pin whatever its height; a pin at
        // y=600 is tried at 600, 592, 584 and so on.
        for (int y = pin.y; y > 0 && !Program.texts().contains("Emilii Plater 1, Warsaw"); y -= 8) {
            touch(view, pin.x, y);
        }
        Program.settle();
        assertTrue(Program.texts().toString(), Program.texts().containsAll(List.of("Expo Centre", "Emilii Plater 1, Warsaw", "The conference's halls.")));

        // The venue's partners include the gold partner but not the community one.
        Screen.tap(R.id.partners_button);
        assertTrue(Program.texts().toString(), Program.texts().contains("GOLD PARTNERS"));
        assertFalse(Program.texts().contains("COMMUNITY"));
    }

    /**
     * The map arrives through a callback: settle lets it run, and the one-element array carries
     * the map out of the lambda. The result is null if the callback did not run.
     */
    private static GoogleMap map() throws InterruptedException {
        GoogleMap[] map = new GoogleMap[1];
        mapFragment().getMapAsync(m -> map[0] = m);
        Program.settle();
        return map[0];
    }

    private static SupportMapFragment mapFragment() {
        // The list grows while it is read by index: each fragment's children are appended, so the
        // walk goes breadth-first through nested fragments and skips null entries. It throws
        // AssertionError when no map fragment is found.
        List<Fragment> fragments = new ArrayList<>(MainFragmentActivity.getActivity().getSupportFragmentManager().getFragments());
        for (int i = 0; i < fragments.size(); i++) {
            Fragment f = fragments.get(i);
            if (f instanceof SupportMapFragment) {
                return (SupportMapFragment) f;
            }
            if (f != null && f.getChildFragmentManager().getFragments() != null) {
                fragments.addAll(f.getChildFragmentManager().getFragments());
            }
        }
        throw new AssertionError("no map");
    }

    private static void touch(View view, float x, float y) {
        long now = SystemClock.uptimeMillis();
        // A down and an up at the same point, 50 ms apart, make a tap; idling the main looper runs
        // what the tap posted before the method returns.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }
}
