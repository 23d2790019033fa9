/*
 * Shows the map fragment in a Robolectric host activity against a stub server. It checks that the
 * host is told the fragment is ready and that the progress view shows until a map loads and then
 * hides. It also checks that the load listener receives the map and that a second fragment, given
 * no map, loads the last one shown. The test drives rendering by hand, calling the GL renderer's
 * surface callbacks with a GL stub shared with the map view tests. After each test the SDK and
 * both factories are reset so nothing one test created reaches the next.
 */
package com.galrivo.android.fragments.sdk.map;

import static com.galrivo.android.map.sdk.view.GalrivoMapViewTest.BUILDING;
import static com.galrivo.android.map.sdk.view.GalrivoMapViewTest.GL;
import static com.galrivo.android.map.sdk.view.GalrivoMapViewTest.GROUND;
import static com.galrivo.android.map.sdk.view.GalrivoMapViewTest.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.galrivo.android.common.sdk.GalrivoSdk;
import com.galrivo.android.common.sdk.model.GalrivoMap;
import com.galrivo.android.fragments.FragmentsFactory;
import com.galrivo.android.fragments.R;
import com.galrivo.android.map.MapFactory;
import com.galrivo.android.map.sdk.view.GalrivoMapView;
import com.galrivo.android.map.surface.GLRendererSurfaceView;

import javax.microedition.khronos.egl.EGLConfig;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import stubserver.galrivo.GalrivoServer;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class GalrivoMapFragmentTest {

    private static GalrivoServer server;

    /** An activity that takes the map fragment once it is ready. */
    public static class HostActivity extends FragmentActivity implements MapFragment.OnMapFragmentReadyListener {
        /**
         * Set by the fragment when it is ready; show asserts it is the very fragment it added.
         */
        MapFragment ready;

        @Override
        public void onMapFragmentReady(MapFragment fragment) {
            ready = fragment;
        }
    }

    @BeforeClass
    public static void startServer() throws Exception {
        server = GalrivoServer.start();
        System.setProperty("galrivo.api.url", server.url());
        System.setProperty("galrivo.sqs.endpoint", server.url());
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Before
    public void configure() {
        GalrivoSdk.initContext(RuntimeEnvironment.getApplication());
        // Configured before each test because every fragment shown here uses the SDK.
        GalrivoSdk.configure("key");
    }

    @After
    public void reset() {
        GalrivoSdk.reset();
        // Resetting the singleton factories keeps what one test created out of the next.
        MapFactory.INSTANCE.reset();
        FragmentsFactory.INSTANCE.reset();
    }

    private static GalrivoMapFragment show(GalrivoMapFragment.Config config) {
        HostActivity activity = Robolectric.buildActivity(HostActivity.class).setup().get();
        GalrivoMapFragment fragment = GalrivoMapFragment.newInstance(activity, config);
        // commitNow attaches the fragment synchronously, so its view exists and the activity has
        // been told of it by the next assertion.
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        assertEquals("the activity gets the fragment", fragment, activity.ready);
        GalrivoMapView mapView = fragment.getView().findViewById(R.id.galrivoMapView);
        // The map view's first child is the GL surface, and its renderer's creation and size
        // callbacks are called directly with the shared GL stub and an empty EGL config.
        GLRendererSurfaceView surface = (GLRendererSurfaceView) mapView.getChildAt(0);
        surface.getRenderer().onSurfaceCreated(GL, new EGLConfig() {
        });
        // A 1000 by 1000 surface size gives the renderer a viewport to draw into.
        surface.getRenderer().onSurfaceChanged(GL, 1000, 1000);
        return fragment;
    }

    @Test
    public void showsTheMapWithItsProgressAndLoadsTheLastOneNextTime() throws Exception {
        // The Config flags are positional: with the first one true the positioning button shows,
        // and with it false in the second fragment the button is gone.
        GalrivoMapFragment fragment = show(new GalrivoMapFragment.Config(true, false, true, true));
        View progress = fragment.getView().findViewById(R.id.progressView);
        // Progress is visible before any map has been loaded.
        assertEquals(View.VISIBLE, progress.getVisibility());
        assertEquals("positioning can be started", View.VISIBLE, fragment.getView().findViewById(R.id.fab).getVisibility());

        GalrivoMap[] loaded = new GalrivoMap[1];
        fragment.getMapView().setOnMapLoadCompletedListener(map -> loaded[0] = map);
        fragment.getMapView().load(BUILDING, GROUND);
        // await polls until the map is set and the progress view is gone, so finishing a load must
        // hide the progress.
        await(() -> fragment.getCurrentMap() != null && progress.getVisibility() == View.GONE);
        assertEquals("the host hears of the map", GROUND, loaded[0].getMapUuid());
        assertEquals("Ground floor", fragment.getCurrentMap().getMapName());

        // The second fragment is given no map to load, yet it opens the ground floor, the last one
        // shown.
        GalrivoMapFragment next = show(new GalrivoMapFragment.Config(false, false, true, true));
        await(() -> next.getCurrentMap() != null);
        assertEquals(GROUND, next.getCurrentMap().getMapUuid());
        assertEquals("no button asked for", View.GONE, next.getView().findViewById(R.id.fab).getVisibility());
    }
}
