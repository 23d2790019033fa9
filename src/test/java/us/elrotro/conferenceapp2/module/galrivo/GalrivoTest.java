/*
 * Opens the indoor map, steps between its floors with the arrow buttons, and taps a stand to reach
 * its partner's details. The map view draws on a GL surface that Robolectric never renders, so
 * shown() calls the renderer's surface callbacks by hand with a do-nothing GL10, then repeatedly
 * runs the main looper until the map reports the wanted floor. Floor names are checked both on the
 * map view and among the screen's texts. The server is reset before the test so the map and
 * partner data come from the seeded conference.
 */
package us.elrotro.conferenceapp2.module.galrivo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import com.galrivo.android.map.sdk.view.GalrivoMapView;
import com.galrivo.android.map.surface.GLRendererSurfaceView;

import java.lang.reflect.Proxy;
import java.util.List;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubserver.conference.ConferenceServer;
import us.elrotro.conferenceapp2.Program;
import us.elrotro.conferenceapp2.module.Screen;
import us.elrotro.conferenceappdemo.R;

/** The indoor map: its floors, and a partner's stand tapped on it. */
@RunWith(RobolectricTestRunner.class)
public class GalrivoTest {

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
    public void theMapTurnsItsFloorsAndAStandTappedShowsItsPartnerWhoseDetailsOpen() throws Exception {
        Program.start();
        Screen.open("Indoor map");
        // The left arrow is hidden on the floor the map starts on, so there is no lower floor to
        // step to.
        GalrivoMapView map = shown("Ground floor");
        assertEquals(View.INVISIBLE, Screen.find(R.id.fragment_indoor_way_arrow_left, false).getVisibility());

        Screen.tap(R.id.fragment_indoor_way_arrow_right);
        shown("First floor");
        assertTrue(Program.texts().toString(), Program.texts().contains("First floor"));
        // The right arrow is hidden once the first floor is reached, so the map has exactly these
        // two floors to step between.
        assertEquals(View.INVISIBLE, Screen.find(R.id.fragment_indoor_way_arrow_right, false).getVisibility());
        Screen.tap(R.id.fragment_indoor_way_arrow_left);
        map = shown("Ground floor");
        assertTrue(Program.texts().toString(), Program.texts().contains("Ground floor"));

        // the user taps Hall B, the stand of partner 1
        map.getSelection().selectObjectAt(map.currentMap().objectWithId("g-hall-b").getCenterPoint(), true);
        // Lets the selection's callbacks run before the partner's name and level are read.
        Program.settle();
        assertTrue(Program.texts().toString(), Program.texts().containsAll(List.of("Free Code Foundation", "Gold partner")));
        Program.tap("Free Code Foundation");
        assertTrue(Program.texts().toString(), Program.texts().contains("Funds maintainers of critical libraries."));
    }

    /** The map on screen, drawn on a surface, once it shows the floor. */
    private static GalrivoMapView shown(String floor) throws InterruptedException {
        GalrivoMapView map = Program.topmost(GalrivoMapView.class);
        GLRendererSurfaceView surface = (GLRendererSurfaceView) map.getChildAt(0);
        // A dynamic proxy whose handler returns null for every call, so each GL10 method the
        // renderer calls does nothing.
        GL10 gl = (GL10) Proxy.newProxyInstance(GL10.class.getClassLoader(), new Class<?>[]{GL10.class}, (p, m, a) -> null);
        surface.getRenderer().onSurfaceCreated(gl, new EGLConfig() {
        });
        // Gives the renderer a 1000 by 1000 surface, as a real surface would report once laid out.
        surface.getRenderer().onSurfaceChanged(gl, 1000, 1000);
        // Polls up to 400 times, 25 ms apart (about 10 seconds), idling the main looper each time
        // so posted loading work runs; it stops early once a map is loaded and its name equals the
        // wanted floor.
        for (int i = 0; i < 400 && (map.currentMap() == null || !map.currentMap().getMapName().equals(floor)); i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
        Program.settle();
        // Fails here if the wanted floor never loaded within the polling window.
        assertEquals(floor, map.currentMap().getMapName());
        return map;
    }
}
