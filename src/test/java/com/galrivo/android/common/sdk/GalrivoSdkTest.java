/*
 * Exercises the SDK's entry points against a local stub server that all tests in the class share.
 * It covers configuration and its answer cache, the building, POI types, logotypes, tags, maps and
 * map objects, visitor setup and sign-in, event tracking into a message queue, and how HTTP
 * failures reach blocking and callback tasks. Both the API URL and the queue endpoint properties
 * point at the stub before any test runs. Each test starts from an SDK initialised with the
 * application context, and the SDK is reset afterwards so a key or sign-in from one test does not
 * carry into the next.
 */
package com.galrivo.android.common.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Application;
import android.os.Looper;

import com.galrivo.android.common.exceptions.UninitializedSdkException;
import com.galrivo.android.common.modules.tracking.events.GalrivoTrackingEvent;
import com.galrivo.android.common.sdk.model.Coordinates;
import com.galrivo.android.common.sdk.model.GalrivoBuilding;
import com.galrivo.android.common.sdk.model.GalrivoMap;
import com.galrivo.android.common.sdk.model.GalrivoObjectId;
import com.galrivo.android.common.sdk.model.GalrivoPoiType;
import com.galrivo.android.common.sdk.model.RegisteredVisitor;
import com.galrivo.android.common.sdk.model.Visitor;
import com.galrivo.android.common.sdk.task.GalrivoTask;
import com.galrivo.android.common.tasks.exceptions.HttpException;

import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;
import java.util.stream.Collectors;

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

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class GalrivoSdkTest {

    private static final String BUILDING = "b7c1d1a0-0001-4000-8000-000000000001";

    private static GalrivoServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        // The server lives for the whole class, so tests compare hit and message counts against
        // values read at their own start, never against zero.
        server = GalrivoServer.start();
        System.setProperty("galrivo.api.url", server.url());
        System.setProperty("galrivo.sqs.endpoint", server.url());
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Before
    public void initialise() {
        GalrivoSdk.initContext(RuntimeEnvironment.getApplication());
    }

    @After
    public void resetSdk() {
        // Reset drops the configuration; the first test shows that instance() then throws
        // UninitializedSdkException.
        GalrivoSdk.reset();
    }

    @Test
    public void configureKeepsTheKeyAndANewKeyInvalidatesTheCache() throws Throwable {
        GalrivoSdk.configure("key-1");
        assertTrue(GalrivoSdk.isConfigured());
        // Read before the calls because earlier tests may already have hit the shared server's
        // counter.
        int before = server.hits("logotypes");

        GalrivoSdk.instance().logotypes().executeBlocking();
        GalrivoSdk.instance().logotypes().executeBlocking();
        GalrivoSdk.configure("key-1");
        GalrivoSdk.instance().logotypes().executeBlocking();
        // Three calls make one hit: the repeat call and the call after configuring the same key
        // again are served from the cache. With before = 5 the count must be 6.
        assertEquals("answers are cached while the key stays", before + 1, server.hits("logotypes"));

        // A different key invalidates the cache, so this call reaches the server again; in the
        // example the count becomes 7.
        GalrivoSdk.configure("key-2");
        GalrivoSdk.instance().logotypes().executeBlocking();
        assertEquals(before + 2, server.hits("logotypes"));

        // After reset, instance() must throw; fail is reached only if it returns normally.
        GalrivoSdk.reset();
        try {
            GalrivoSdk.instance();
            fail("a reset SDK is not initialised");
        } catch (UninitializedSdkException expected) {
        }
    }

    @Test
    public void listsTheBuildingItsMapsAndTheirObjects() throws Throwable {
        GalrivoSdk.configure("key");
        GalrivoSdkInstance sdk = GalrivoSdk.instance();

        // Each list comes from the stub's fixed data, so the assertions check known first entries
        // and sizes.
        List<GalrivoBuilding> buildings = sdk.buildings().executeBlocking();
        assertEquals("Expo Centre", buildings.get(0).getName());
        List<GalrivoPoiType> poiTypes = sdk.poiTypes().executeBlocking();
        assertEquals("Information", poiTypes.get(0).getLogotype().getName());
        assertEquals(2, sdk.logotypes().executeBlocking().size());
        assertTrue(sdk.tags().executeBlocking().containsAll(List.of("talks", "food", "workshops")));

        // Maps come back in a fixed order; the first one, the ground floor, is opened next by its
        // uuid.
        List<GalrivoObjectId> maps = sdk.building().listMaps(BUILDING).executeBlocking();
        assertEquals(List.of("Ground floor", "First floor"), maps.stream().map(GalrivoObjectId::getName).collect(Collectors.toList()));

        GalrivoMap map = sdk.map().details(BUILDING, maps.get(0).getUuid()).executeBlocking();
        assertEquals("Expo Centre", map.getBuildingName());
        assertEquals(8, map.getPaths().size());
        assertEquals("Hall A", map.objectWithId("g-hall-a").getName());
        // objectsContainingCoordinates returns the objects whose area holds the point; exactly one
        // hall holds this one.
        assertEquals(List.of("g-hall-a"), map.objectsContainingCoordinates(new Coordinates(52.22986, 21.0124))
                .stream().map(o -> o.getId()).collect(Collectors.toList()));
        assertEquals(2, map.objectsWithType("poi").size());
    }

    @Test
    public void setsUpVisitorsAndSignsIn() throws Throwable {
        GalrivoSdk.configure("key");
        GalrivoSdk.instance().visitor().setup(new Visitor(null, "Jan", "jan@example.com"));
        assertTrue(GalrivoSdk.instance().visitor().isSetup());
        assertEquals("Jan", GalrivoSdk.instance().visitor().me().getName());

        List<RegisteredVisitor> visitors = GalrivoSdk.instance().visitors().list().executeBlocking();
        assertEquals("Anna", visitors.get(0).getName());
        assertEquals(2, GalrivoSdk.instance().visitors().groups().executeBlocking().size());
        assertTrue(GalrivoSdk.instance().visitors().locations().executeBlocking().isEmpty());

        // Signing in returns the visitor, replaces the configured key as the token and makes that
        // visitor the current one, as the following asserts check.
        Visitor anna = GalrivoSdk.login("expo-app", "anna@example.com", "expo2019").executeBlocking();
        assertEquals("v-anna", anna.getUuid());
        assertNotEquals("key", GalrivoSdk.INSTANCE.getToken());
        assertEquals(anna, GalrivoSdk.instance().visitor().me());
        assertEquals("Anna", GalrivoSdk.instance().auth().login("v-anna").executeBlocking().getName());
    }

    @Test
    public void tracksEventsIntoTheQueue() throws Throwable {
        GalrivoSdk.configure("key");
        GalrivoSdk.login("expo-app", "anna@example.com", "expo2019").executeBlocking();
        // The message count is read first because tracking sends asynchronously and the loop below
        // polls for a new message.
        int before = server.messages().size();

        GalrivoSdk.instance().eventTracking().track(new GalrivoTrackingEvent("map-opened", Map.of("map", "m-ground-0001")));

        // Polls up to 100 times at 100 ms, about ten seconds. If nothing arrives, get(before)
        // throws IndexOutOfBoundsException and the test fails.
        for (int i = 0; i < 100 && server.messages().size() == before; i++) {
            Thread.sleep(100);
        }
        Map<String, String> message = server.messages().get(before);
        // The body holds the JSON batch of events and is also the assertion message, shown on
        // failure; the visitor and device ids travel as separate entries of the message.
        assertTrue(message.get("body"), message.get("body").contains("\"events\":[{\"name\":\"map-opened\""));
        assertEquals("v-anna", message.get("visitor_id"));
        assertFalse(message.get("device_id").isEmpty());
    }

    @Test
    public void aWrongPasswordOrAnUnknownBuildingIsTheTasksError() throws Throwable {
        GalrivoSdk.configure("key");
        try {
            // A wrong password makes the blocking call throw a ProcessingException whose cause is
            // the HTTP 401 error.
            GalrivoSdk.login("expo-app", "anna@example.com", "wrong").executeBlocking();
            fail();
        } catch (Exception e) {
            assertTrue(e instanceof GalrivoTask.ProcessingException);
            assertEquals(401, ((HttpException) e.getCause()).getCode());
        }
        // A failed sign-in leaves no visitor set up.
        assertFalse(GalrivoSdk.instance().visitor().isSetup());

        AtomicReference<GalrivoTask.ProcessingException> error = new AtomicReference<>();
        // execute runs the task without blocking and reports a failure through the listener
        // instead of throwing.
        GalrivoSdk.instance().building().listMaps("no-such-building")
                .setOnFailedListener(error::set)
                .execute();
        for (int i = 0; i < 100 && error.get() == null; i++) {
            Thread.sleep(50);
            // Idling the Robolectric main looper runs posted callbacks; without it the listener
            // might never be called and error would stay null.
            shadowOf(Looper.getMainLooper()).idle();
        }
        // If no error arrived within about five seconds, error.get() is null and this line throws
        // NullPointerException.
        assertEquals(404, ((HttpException) error.get().getCause()).getCode());
    }
}
