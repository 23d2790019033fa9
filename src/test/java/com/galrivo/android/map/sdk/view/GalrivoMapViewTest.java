/*
 * Drives the map view end to end under Robolectric against a local map server: each test builds a
 * view, feeds its renderer a GL10 that does nothing, loads a floor and waits on the main looper
 * for the load listener. Assertions then reach into the controller's layers and programs to check
 * rooms, labels, icons, selection, navigation dots, marker figures and camera rotation. The server
 * is shared by the whole class, while the SDK and map factory are configured before and reset
 * after every test. Taps and frames are driven by hand through the surface's touch dispatch and
 * the renderer's draw call.
 */
package com.galrivo.android.map.sdk.view;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.MotionEvent;
import com.galrivo.android.common.sdk.model.GalrivoObjectParameters;
import com.galrivo.android.map.sdk.listeners.OnObjectSelectedListener;
import com.galrivo.android.map.sdk.view.camera.ScaleFactorType;
import com.galrivo.android.map.sdk.view.drawable.figures.DrawableCircle;
import com.galrivo.android.map.sdk.view.drawable.figures.DrawableIcon;
import com.galrivo.android.map.sdk.view.drawable.figures.DrawableLine;
import com.galrivo.android.map.sdk.view.drawable.figures.DrawablePolygon;
import com.galrivo.android.map.sdk.view.drawable.figures.DrawableText;
import com.galrivo.android.map.sdk.view.drawable.layers.MarkersLayer;
import com.galrivo.android.map.sdk.view.drawable.textures.BitmapTexture;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.graphics.PointF;
import android.graphics.RectF;
import android.os.Looper;
import android.view.View;

import com.galrivo.android.common.sdk.GalrivoSdk;
import com.galrivo.android.common.sdk.listeners.generic.Action0;
import com.galrivo.android.common.sdk.listeners.generic.Action1;
import com.galrivo.android.common.sdk.model.Coordinates;
import com.galrivo.android.common.sdk.model.GalrivoMap;
import com.galrivo.android.map.MapFactory;
import com.galrivo.android.map.modules.view.gl.controller.GLMapViewController;
import com.galrivo.android.map.modules.view.gl.layers.LayersCollection;
import com.galrivo.android.map.modules.view.gl.layers.items.rooms.RoomsLayer;
import com.galrivo.android.map.renderer.GLRenderer;
import com.galrivo.android.map.renderer.figures.GLFigure;
import com.galrivo.android.map.renderer.figures.GLPolygon;
import com.galrivo.android.map.renderer.programs.GLProgram;
import com.galrivo.android.map.renderer.programs.texture.GLTextProgram;
import com.galrivo.android.map.sdk.config.MapViewConfig;
import com.galrivo.android.map.surface.GLRendererSurfaceView;

import java.lang.reflect.Proxy;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;
import java.util.stream.Collectors;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import stubserver.galrivo.GalrivoServer;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class GalrivoMapViewTest {

    /**
     * The building and floor every loaded view uses; the failing-load test pairs this building
     * with an unknown floor, and the marker test switches to another floor id.
     */
    public static final String BUILDING = "b7c1d1a0-0001-4000-8000-000000000001";
    public static final String GROUND = "m-ground-0001";
    /**
     * Every GL10 call goes to a handler that ignores its arguments and returns null, so the
     * renderer's surface and frame callbacks can run on the JVM without an OpenGL context.
     */
    public static final GL10 GL = (GL10) Proxy.newProxyInstance(GL10.class.getClassLoader(), new Class<?>[]{GL10.class}, (p, m, a) -> null);

    /**
     * Started once for the class; its URL backs the API and SQS system properties, and hits() lets
     * a test check that a resource was requested.
     */
    private static GalrivoServer server;

    /** The map view with its controller in reach. */
    static class TestMapView extends GalrivoMapView {
        TestMapView(Context context) {
            super(context, new MapViewConfig(context));
        }

        /**
         * The cast assumes the view's controller is the GL implementation; any other controller
         * throws ClassCastException here.
         */
        GLMapViewController controller() {
            return (GLMapViewController) getMapViewController();
        }

        /**
         * The first child must be the GL surface view; tests call its renderer's surface and draw
         * callbacks themselves.
         */
        GLRenderer renderer() {
            return ((GLRendererSurfaceView) getChildAt(0)).getRenderer();
        }
    }

    @BeforeClass
    public static void startServer() throws Exception {
        server = GalrivoServer.start();
        // Set once before any test, so each test's SDK setup finds both endpoints already pointing
        // at the local server.
        System.setProperty("galrivo.api.url", server.url());
        System.setProperty("galrivo.sqs.endpoint", server.url());
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Before
    public void configure() {
        // Each test gets a fresh SDK context and key; reset() undoes both afterwards, along with
        // the shared MapFactory instance.
        GalrivoSdk.initContext(RuntimeEnvironment.getApplication());
        GalrivoSdk.configure("key");
    }

    @After
    public void reset() {
        GalrivoSdk.reset();
        MapFactory.INSTANCE.reset();
    }

    /** Waits, running the main looper, until [condition] holds. */
    public static void await(BooleanSupplier condition) throws InterruptedException {
        // The condition is checked before sleeping, so one already true returns at once; otherwise
        // 200 rounds of 25 ms give about five seconds, and idling the main looper each round runs
        // posted callbacks such as the load listeners.
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Re-checked after the loop so an expired wait fails with "timed out" instead of letting
        // the test go on.
        assertTrue("timed out", condition.getAsBoolean());
    }

    /** A map view on a 1000 x 1000 surface, showing the ground floor once loaded. */
    static TestMapView loadedMapView() throws InterruptedException {
        TestMapView view = new TestMapView(RuntimeEnvironment.getApplication());
        // The surface callbacks are made by hand with the no-op GL, giving the renderer a 1000 x
        // 1000 viewport before the map arrives; tap() relies on that size, with 500 as half of it.
        view.renderer().onSurfaceCreated(GL, new EGLConfig() {
        });
        view.renderer().onSurfaceChanged(GL, 1000, 1000);
        AtomicReference<GalrivoMap> loaded = new AtomicReference<>();
        // Set before load() so a completion reported during the load can't be missed.
        view.setOnMapLoadCompletedListener(new Action1<GalrivoMap>() {
            @Override
            public void onAction(GalrivoMap map) {
                loaded.set(map);
            }
        });
        view.load(BUILDING, GROUND);
        await(() -> loaded.get() != null);
        return view;
    }

    static <T extends GLFigure> T figure(List<GLProgram<?>> programs, Class<?> programType, String id) {
        // Takes the first program of the requested type, and GLProgram.class matches any program,
        // so it yields the list's first. With no match get() throws NoSuchElementException; a
        // figure of another type fails with ClassCastException where the result is assigned.
        GLProgram<?> program = programs.stream().filter(programType::isInstance).findFirst().get();
        return program.<T>getFigure(id);
    }

    @Test
    public void showsTheMapWithTriangulatedRoomsOutlineLabelsAndIcons() throws Exception {
        TestMapView view = loadedMapView();
        GalrivoMap map = view.currentMap();
        assertEquals("Ground floor", map.getMapName());
        assertEquals("Expo Centre", map.getBuildingName());

        LayersCollection layers = view.controller().getLayers();
        RoomsLayer rooms = layers.getRoomsLayer();
        GLPolygon hallA = figure(rooms.getPrograms(), GLProgram.class, "g-hall-a");
        RectF box = hallA.getBoundingBox();
        // The tolerance is relative: for a 20 x 10 box of area 200, the triangle areas must sum to
        // within 0.2 of it.
        assertEquals("the triangles cover the room", box.width() * box.height(), hallA.getArea(), box.width() * box.height() * 1e-3);
        RoomsLayer.GLRoomLabel label = figure(rooms.getPrograms(), GLTextProgram.class, "g-hall-a");
        assertEquals("Hall A", label.getText());
        // (1, 2) is in world coordinates, the same space that coordinatesToWorld returns and the
        // icon hit test below uses.
        assertFalse("the outline holds a point by the building's centre", layers.getBuildingOutlineLayer().getPrograms().get(0).getFiguresAt(1f, 2f).isEmpty());

        PointF coffee = view.controller().getCoordinatesTranslator().coordinatesToWorld(new Coordinates(52.229736, 21.0126425));
        List<String> icons = layers.getIconsLayer().getPrograms().get(0).getFiguresAt(coffee.x, coffee.y)
                .stream().map(GLFigure::getId).collect(Collectors.toList());
        assertEquals(List.of("g-coffee"), icons);
        // The frame is drawn only once the sprite sheet has been requested from the server; the
        // draw passes if it throws nothing.
        await(() -> server.hits("logotypes/sprite_sheet_128.png") > 0);
        view.renderer().onDrawFrame(GL);
    }

    @Test
    public void anUnknownMapReachesTheErrorListener() throws Exception {
        // No surface callbacks are made, since the test only waits for the failure listener;
        // afterwards currentMap() must still be null.
        TestMapView view = new TestMapView(RuntimeEnvironment.getApplication());
        AtomicBoolean failed = new AtomicBoolean();
        view.setOnMapLoadFailedListener(new Action0() {
            @Override
            public void onAction() {
                failed.set(true);
            }
        });
        view.load(BUILDING, "no-such-map");
        await(failed::get);
        assertEquals(null, view.currentMap());
    }

    /** Draws a frame once the GL thread has run what was queued for it. */
    static void drawFrame(TestMapView view) throws InterruptedException {
        // Runnables queued to the GL thread run in order, so once this one counts down everything
        // queued earlier has run; the 5-second wait fails the test instead of hanging.
        CountDownLatch queued = new CountDownLatch(1);
        ((GLRendererSurfaceView) view.getChildAt(0)).queueEvent(queued::countDown);
        assertTrue(queued.await(5, TimeUnit.SECONDS));
        view.renderer().onDrawFrame(GL);
    }

    /** Taps the surface where the camera shows the map point of [coordinates] (no rotation nor move yet). */
    static void tap(TestMapView view, Coordinates coordinates) {
        // On the 1000-pixel surface a scaled world value of 0 lands at 500, the centre, and 0.2
        // lands at 400, so larger values move left and up; this holds only while the camera is
        // unrotated and unmoved.
        PointF world = view.controller().getCoordinatesTranslator().coordinatesToWorld(coordinates);
        float scale = view.getCamera().getScale(ScaleFactorType.METRIC);
        float x = (1 - world.x * scale) * 500;
        float y = (1 - world.y * scale) * 500;
        View surface = view.getChildAt(0);
        // A DOWN at 0 ms and an UP 50 ms later at the same point make a short tap with no
        // movement.
        surface.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        surface.dispatchTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    @Test
    public void tappingARoomSelectsItAndSelectObjectAndDeselectCallTheListener() throws Exception {
        TestMapView view = loadedMapView();
        List<String> events = new ArrayList<>();
        // Logs each selection by id and each clear; refusing "g-cafe" lets the second tap show
        // what a refused room does.
        view.getSelection().setOnObjectSelectedListener(new OnObjectSelectedListener() {
            @Override
            public void onObjectSelected(GalrivoObjectParameters objectParameters) {
                events.add(objectParameters.getId());
            }

            @Override
            public void onSelectionCleared() {
                events.add("cleared");
            }

            @Override
            public boolean canObjectBeSelected(GalrivoObjectParameters objectParameters) {
                return !objectParameters.getId().equals("g-cafe");
            }
        });
        GLProgram<?> selected = view.controller().getLayers().getRoomsLayer().getSelectionLayer().getPrograms().get(0);

        tap(view, new Coordinates(52.22986, 21.0124));
        assertEquals(List.of("g-hall-a"), events);
        assertNotNull(selected.getFigure("g-hall-a"));

        // Tapping the refused cafe clears the current selection, so the listener records a clear
        // rather than a new id.
        tap(view, new Coordinates(52.229736, 21.0127));
        assertEquals("the cafe may not be selected", "cleared", events.get(1));

        // Selecting by id and deselecting both reach the listener, adding "g-lobby" then
        // "cleared"; after deselect the lobby has no figure in the selection layer.
        view.getSelection().selectObject("g-lobby", true);
        view.getSelection().deselect();
        assertEquals(List.of("g-hall-a", "cleared", "g-lobby", "cleared"), events);
        assertNull(selected.getFigure("g-lobby"));
    }

    @Test
    public void navigationFindsAPathOverThePathNodesAndStopRemovesIt() throws Exception {
        TestMapView view = loadedMapView();
        Coordinates lobbyDoor = new Coordinates(52.229745, 21.0124212);
        MapView.NavigationController navigation = view.getNavigation();
        // About 20 m over the path nodes, accepted within half a metre.
        assertEquals("lobby door, corridor, Hall B's door", 20.07, navigation.getDistance(lobbyDoor, "g-hall-b"), 0.5);

        navigation.start(lobbyDoor, "g-hall-b");
        GLProgram<?> dots = view.controller().getLayers().getNavigationPathsLayer().getPrograms().get(0);
        // Path dots are figures with ids such as "0" and "6", so at least seven exist on this
        // path; after stop() even "0" is gone.
        assertNotNull("a dot about each metre", dots.getFigure("6"));
        view.renderer().onDrawFrame(GL);

        navigation.stop();
        assertNull(dots.getFigure("0"));
    }

    @Test
    public void markerLayersTakeAndGiveUpFiguresAndGoWithTheMap() throws Exception {
        TestMapView view = loadedMapView();
        MarkersLayer markers = view.getMarker().addLayer();
        Coordinates hallA = new Coordinates(52.22986, 21.0124);
        // The zone spans latitudes 52.22983 to 52.22987 and longitudes 21.0123 to 21.0125, so it
        // contains the hall A point (52.22986, 21.0124) used for the hit tests.
        markers.add(new DrawablePolygon("zone", List.of(new Coordinates(52.22983, 21.0123), new Coordinates(52.22983, 21.0125),
                new Coordinates(52.22987, 21.0125), new Coordinates(52.22987, 21.0123)), Color.RED, Color.BLACK, 0.2f));
        markers.add(new DrawableCircle("spot", hallA, 1f, Color.BLUE, Color.BLACK, 0.1f));
        markers.add(new DrawableText("note", hallA, 1f, "Stage", Color.BLACK));
        markers.add(new DrawableLine("rope", List.of(new Coordinates(52.22979, 21.0122), new Coordinates(52.22979, 21.0128)), Color.GRAY, 0.5f));
        // Registered before the icon that refers to it as "pin".
        markers.registerTexture(new BitmapTexture("pin", Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888)));
        markers.add(new DrawableIcon("pin-1", hallA, "pin", 2f, 2f, new RectF(0f, 0f, 1f, 1f)));
        // The frame is drawn after the GL queue has run, so the added figures are in place before
        // hit-testing.
        drawFrame(view);
        assertEquals(Set.of("zone", "spot", "note", "pin-1"), new HashSet<>(markers.getFiguresAt(hallA)));
        // (52.22979, 21.0127) lies on the rope, between its ends at longitudes 21.0122 and
        // 21.0128, and south of the zone's edge at 52.22983.
        assertEquals(List.of("rope"), markers.getFiguresAt(new Coordinates(52.22979, 21.0127)));

        markers.remove("zone");
        // Removing the texture also drops the icon from the hit test, leaving only the circle and
        // the text.
        markers.removeTexture("pin");
        assertEquals(Set.of("spot", "note"), new HashSet<>(markers.getFiguresAt(hallA)));
        view.renderer().onDrawFrame(GL);

        AtomicReference<GalrivoMap> loaded = new AtomicReference<>();
        view.setOnMapLoadCompletedListener(new Action1<GalrivoMap>() {
            @Override
            public void onAction(GalrivoMap map) {
                loaded.set(map);
            }
        });
        // Loading another floor empties the layer, so markers do not carry over to a new map.
        view.load(BUILDING, "m-first-0001");
        await(() -> loaded.get() != null);
        assertTrue("another map takes the layer away", markers.getFiguresAt(hallA).isEmpty());
    }

    @Test
    public void calibrationFollowsTheHeadingUntilCompleted() throws Exception {
        TestMapView view = loadedMapView();
        Coordinates hallB = new Coordinates(52.22985, 21.0127);
        view.getPosition().setPosition(BUILDING, GROUND, hallB, false);

        view.getCalibration().start();
        assertTrue(view.getCalibration().isActive());
        // Starting calibration moves the camera onto the current position.
        assertEquals(hallB.getLatitude(), view.getCamera().getPosition().getLatitude(), 1e-7);
        assertEquals(hallB.getLongitude(), view.getCamera().getPosition().getLongitude(), 1e-7);
        view.getPosition().setHeading(30f);
        // Heading 30 gives rotation 330, that is 360 - 30.
        assertEquals("the map turns against the heading", 330f, view.getCamera().getRotation(), 1e-3);

        float angle = view.getCalibration().complete();
        assertFalse(view.getCalibration().isActive());
        // Java's % keeps the dividend's sign, so this maps any angle into [0, 360): for -330, -330
        // % 360 is -330, plus 360 is 30, and 30 % 360 is 30.
        assertEquals(30f, (angle % 360 + 360) % 360, 1e-3);
        view.getPosition().setHeading(90f);
        // Once complete() returns, a new heading no longer turns the camera.
        assertEquals("done calibrating, the map stays", 330f, view.getCamera().getRotation(), 1e-3);
    }
}
