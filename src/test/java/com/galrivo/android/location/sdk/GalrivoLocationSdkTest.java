/*
 * Robolectric tests of the location SDK against a stub server that starts once per class; its URL
 * reaches the SDK through two system properties. Before each test the SDK is set up with a key,
 * location and Bluetooth permissions are granted, and BLE, Bluetooth and GPS are enabled; after
 * each, any service the test built is destroyed and the SDK reset. The tests register SDK
 * listeners, wait in startForegroundService for the SDK to ask for a positioning service, and
 * build it by hand. They then feed beacon frames with scan or scanUntil and poll with waitFor,
 * which runs the main looper while SDK threads work.
 */
package com.galrivo.android.location.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Notification;
import android.app.job.JobScheduler;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanRecord;
import android.bluetooth.le.ScanResult;
import android.bluetooth.le.ScanSettings;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;

import com.galrivo.android.common.sdk.GalrivoSdk;
import com.galrivo.android.common.sdk.listeners.generic.Action1;
import com.galrivo.android.common.sdk.model.GalrivoMapIdentifier;
import com.galrivo.android.common.sdk.model.Coordinates;
import com.galrivo.android.common.sdk.model.GalrivoPosition;
import com.galrivo.android.common.sdk.model.proximity.GalrivoProximityEvent;
import com.galrivo.android.common.sdk.model.proximity.GalrivoProximityEventShape;
import com.galrivo.android.location.R;
import com.galrivo.android.location.modules.location.service.impl.ForegroundPositioningService;
import com.galrivo.android.location.modules.location.service.impl.StickyPositioningService;
import com.galrivo.android.location.modules.proximity.background.BackgroundScanJobService;
import com.galrivo.android.location.modules.proximity.background.BootReceiver;
import com.galrivo.android.location.sdk.background.EmptyBackgroundNotificationBuilder;
import com.galrivo.android.location.sdk.model.GalrivoLocationSdkError;
import com.galrivo.android.location.sdk.model.GalrivoLocationSdkState;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;
import java.util.stream.Collectors;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;

import stubserver.galrivo.GalrivoServer;

/**
 * A plain Application is used, so no application class of the app's own runs.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class GalrivoLocationSdkTest {

    /**
     * The building id that the expected map identifiers carry. Each beacon id is 32 hex digits, or
     * 16 bytes, as scan needs. The assertions below tie CAFE_BEACON to m-ground-0001 and
     * FIRST_FLOOR_BEACON to m-first-0001.
     */
    static final String BUILDING = "b7c1d1a0-0001-4000-8000-000000000001";
    static final String CAFE_BEACON = "edd1e0000000000000010000000000a1";
    static final String HALL_BEACON = "edd1e0000000000000010000000000a2";
    static final String FIRST_FLOOR_BEACON = "edd1e0000000000000010000000000b1";

    /**
     * Shared by every test in the class, and stopped only after the last one.
     */
    static GalrivoServer server;

    Application app;
    /**
     * The service built by the current test, or null. tearDown destroys it.
     */
    ServiceController<?> service;

    @BeforeClass
    public static void startServer() throws Exception {
        server = GalrivoServer.start();
        // Both endpoints are pointed at the stub before any test touches the SDK.
        System.setProperty("galrivo.api.url", server.url());
        System.setProperty("galrivo.sqs.endpoint", server.url());
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        GalrivoSdk.initContext(app);
        GalrivoSdk.configure("key-1");
        // Every test starts with these granted; the error test takes one away itself.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.BLUETOOTH,
                Manifest.permission.BLUETOOTH_ADMIN);
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE))
                .setProviderEnabled(LocationManager.GPS_PROVIDER, true);
    }

    @After
    public void tearDown() {
        // Destroying the service and resetting the SDK keeps one test's session from running on
        // into the next.
        if (service != null) service.destroy();
        GalrivoSdk.reset();
    }

    @Test
    public void positionListenerStartsThePositioningServiceWhichDeliversPositionsHeadingsAndStates() {
        SensorManager sensors = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
        Sensor rotation = ShadowSensor.newInstance(Sensor.TYPE_ROTATION_VECTOR);
        // The heading part of the test needs a rotation vector sensor to exist.
        shadowOf(sensors).addSensor(rotation);
        GalrivoLocationSdkInstance sdk = GalrivoLocationSdk.instance();
        // Thread-safe lists, because SDK threads may add to them while the test thread reads them
        // in waitFor.
        List<GalrivoLocationSdkState> states = new CopyOnWriteArrayList<>();
        List<GalrivoPosition> positions = new CopyOnWriteArrayList<>();
        List<GalrivoMapIdentifier> maps = new CopyOnWriteArrayList<>();
        List<Float> headings = new CopyOnWriteArrayList<>();
        sdk.state().onChange().register(states::add);
        // Kept in variables so the same references can be unregistered at the end.
        Action1<GalrivoMapIdentifier> mapListener = maps::add;
        Action1<Float> headingListener = headings::add;
        sdk.map().onChange().register(mapListener);
        sdk.direction().onHeadingChange().register(headingListener);
        // Before a position listener is registered, the SDK has not started.
        assertEquals(GalrivoLocationSdkState.STOPPED, sdk.state().current());

        Action1<GalrivoPosition> positionListener = positions::add;
        sdk.position().onChange().register(positionListener);
        startForegroundService();
        // Scan frames need a registered scan callback to go to, so the test waits until the
        // service is scanning.
        waitFor(() -> sdk.state().current() == GalrivoLocationSdkState.DETERMINING_LOCATION && scanning());

        scan("0123456789abcdef0123456789abcdef", -40); // not a beacon of the building
        // The louder frame above is not a beacon of the building and yields no position, which is
        // why exactly one position is awaited after this weaker cafe frame.
        scan(CAFE_BEACON, -70);
        waitFor(() -> positions.size() == 1);
        assertEquals("m-ground-0001", positions.get(0).getMapUuid());
        // The latitude must match to within 1e-9 degrees.
        assertEquals(52.229736, positions.get(0).getCoordinates().getLatitude(), 1e-9);
        assertEquals(GalrivoLocationSdkState.LOCATING_FOREGROUND, sdk.state().current());
        // A stronger frame from the first-floor beacon moves the position to the other map.
        scan(FIRST_FLOOR_BEACON, -50);
        waitFor(() -> positions.size() == 2);
        assertEquals("m-first-0001", positions.get(1).getMapUuid());
        assertEquals(positions.get(1), sdk.position().latest());
        // Each map change reaches the map listener once, in order.
        assertEquals(List.of(new GalrivoMapIdentifier(BUILDING, "m-ground-0001"),
                new GalrivoMapIdentifier(BUILDING, "m-first-0001")), maps);
        // STOPPED is missing because it was already current when the listener was registered: only
        // later transitions are recorded.
        assertEquals(List.of(GalrivoLocationSdkState.STARTING, GalrivoLocationSdkState.DETERMINING_LOCATION,
                GalrivoLocationSdkState.LOCATING_FOREGROUND), states);

        // a rotation vector turned 90 degrees about the vertical axis
        long time = SystemClock.elapsedRealtimeNanos();
        // Two identical readings are sent, 20_000_000 ns (20 ms) apart in sensor time.
        for (int i = 0; i < 2; i++) {
            shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(rotation)
                    .setTimestamp(time + i * 20_000_000L).setValues(new float[] {0f, 0f, 0.7071068f, 0.7071068f}).build());
        }
        waitFor(() -> !headings.isEmpty());
        // The expected heading is 270 degrees, give or take 0.01.
        assertEquals(270f, headings.get(0), 0.01f);

        // the positions go to the back-end once the visitor is registered (those before are not sent)
        scanUntil(FIRST_FLOOR_BEACON, -50,
                () -> server.messages().stream().anyMatch(m -> m.get("body").contains("m-first-0001")));

        sdk.position().onChange().unregister(positionListener);
        sdk.map().onChange().unregister(mapListener);
        sdk.direction().onHeadingChange().unregister(headingListener);
        // Once the last listeners are gone and the looper has run, the SDK stops the foreground
        // service.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(ForegroundPositioningService.class.getName(),
                shadowOf(app).getNextStoppedService().getComponent().getClassName());
    }

    @Test
    public void disabledBluetoothAndAMissingPermissionReachTheCallerAsErrorsUntilMended() {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        // Bluetooth starts off so that the first error is BluetoothDisabled.
        shadowOf(adapter).setEnabled(false);
        GalrivoLocationSdkInstance sdk = GalrivoLocationSdk.instance();
        List<GalrivoLocationSdkError> errors = new CopyOnWriteArrayList<>();
        sdk.state().onError().register(errors::add);
        // A no-op position listener, there only to make the SDK start the service.
        sdk.position().onChange().register(position -> { });
        startForegroundService();
        waitFor(() -> !errors.isEmpty());
        assertEquals(GalrivoLocationSdkError.BluetoothDisabled.INSTANCE, errors.get(0));
        // The error also moves the state to ERROR.
        assertEquals(GalrivoLocationSdkState.ERROR, sdk.state().current());

        // the service checks again each second
        shadowOf(app).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        // With Bluetooth back on but the location permission denied, the second error names that
        // permission. MissingPermission is compared by value.
        shadowOf(adapter).setEnabled(true);
        waitFor(() -> errors.size() == 2);
        assertEquals(new GalrivoLocationSdkError.MissingPermission(Manifest.permission.ACCESS_FINE_LOCATION), errors.get(1));

        // Once the permission is granted the service goes on to scanning. No further error comes,
        // so the count stays at 2.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        waitFor(() -> sdk.state().current() == GalrivoLocationSdkState.DETERMINING_LOCATION && scanning());
        assertEquals(2, errors.size());
    }

    @Test
    public void enteringAndLeavingAreasFiresTheDashboardAndCustomEvents() {
        GalrivoLocationSdkInstance sdk = GalrivoLocationSdk.instance();
        List<String> dashboard = new CopyOnWriteArrayList<>();
        List<String> custom = new CopyOnWriteArrayList<>();
        List<String> listened = new CopyOnWriteArrayList<>();
        // Background listeners record each event with its source. They are static SDK settings, so
        // the finally block clears them.
        GalrivoLocationSdk.background().setDashboardProximityEventListener(
                (event, source) -> listened.add("dashboard " + event.getEventUuid() + " " + source));
        GalrivoLocationSdk.background().setCustomProximityEventListener(
                (event, source) -> listened.add("custom " + event.getEventUuid() + " " + source));
        try {
            sdk.dashboardProximityEvents().register(event -> dashboard.add(event.getEventUuid()));
            sdk.customProximityEvents().onEvent().register(event -> custom.add(event.getEventUuid()));
            // fires on leaving the hall, around its beacon
            double lat = 52.229820, lon = 21.012350, d = 0.00002;
            // An EXIT event on a square polygon of side 2d, which is 0.00004 degrees, around the
            // hall, on the building's ground map.
            sdk.customProximityEvents().add(new GalrivoProximityEvent("hall-exit", GalrivoProximityEvent.Trigger.EXIT,
                    new GalrivoProximityEventShape.Polygon(List.of(new Coordinates(lat - d, lon - d),
                            new Coordinates(lat - d, lon + d), new Coordinates(lat + d, lon + d), new Coordinates(lat + d, lon - d))),
                    BUILDING, "m-ground-0001", 0, null));
            startForegroundService();
            waitFor(() -> sdk.state().current() == GalrivoLocationSdkState.DETERMINING_LOCATION && scanning());

            // True once the latest latitude is within d of the hall. For example, 52.229830 is
            // 0.00001 away, below 0.00002, so it counts.
            BooleanSupplier inTheHall = () -> sdk.position().latest() != null
                    && Math.abs(sdk.position().latest().getCoordinates().getLatitude() - lat) < d;
            // Arriving in the hall fires nothing: the hall event only triggers on exit, and the
            // cafe has not been entered.
            scanUntil(HALL_BEACON, -60, inTheHall);
            assertEquals(List.of(), dashboard);
            assertEquals(List.of(), custom);
            // enters the cafe (an event of the dashboard), leaves the hall
            scanUntil(CAFE_BEACON, -50, () -> dashboard.size() == 1 && custom.size() == 1);
            assertEquals(List.of("e-cafe"), dashboard);
            assertEquals(List.of("hall-exit"), custom);
            // Sorting keeps the check independent of which listener fires first. Both events come
            // from a FOREGROUND source.
            assertEquals(List.of("custom hall-exit FOREGROUND", "dashboard e-cafe FOREGROUND"),
                    listened.stream().sorted().collect(Collectors.toList()));

            // After removal, a second hall-to-cafe trip fires only the dashboard event, so custom
            // keeps its single entry.
            sdk.customProximityEvents().remove("hall-exit");
            scanUntil(HALL_BEACON, -40, inTheHall);
            scanUntil(CAFE_BEACON, -30, () -> dashboard.size() == 2); // enters the cafe again
            assertEquals(List.of("hall-exit"), custom);
        } finally {
            // Cleared even if an assertion fails, so other tests don't get these listeners.
            GalrivoLocationSdk.background().setDashboardProximityEventListener(null);
            GalrivoLocationSdk.background().setCustomProximityEventListener(null);
        }
    }

    @Test
    public void backgroundScanningIsScheduledStartsTheStickyServiceOnAKnownBeaconAndIsCancelled() {
        // the building's beacons are learnt in a first foreground session
        GalrivoLocationSdkInstance sdk = GalrivoLocationSdk.instance();
        Action1<GalrivoPosition> listener = position -> { };
        sdk.position().onChange().register(listener);
        startForegroundService();
        // This first session only has to reach DETERMINING_LOCATION before it is ended.
        waitFor(() -> sdk.state().current() == GalrivoLocationSdkState.DETERMINING_LOCATION);
        sdk.position().onChange().unregister(listener);
        service.destroy();
        // Set to null so tearDown does not destroy the service a second time.
        service = null;

        JobScheduler jobs = app.getSystemService(JobScheduler.class);
        PackageManager packages = app.getPackageManager();
        ComponentName boot = new ComponentName(app, BootReceiver.class);
        // Enabling schedules a BackgroundScanJobService job and enables the boot receiver, as the
        // next two assertions check.
        GalrivoLocationSdk.background().enable(new EmptyBackgroundNotificationBuilder("visits"));
        try {
            assertEquals(BackgroundScanJobService.class.getName(),
                    jobs.getAllPendingJobs().get(0).getService().getClassName());
            assertEquals(PackageManager.COMPONENT_ENABLED_STATE_ENABLED, packages.getComponentEnabledSetting(boot));

            waitFor(GalrivoLocationSdkTest::scanning);
            scan(CAFE_BEACON, -70);
            // A known beacon seen by the background scan makes the SDK start
            // StickyPositioningService. Robolectric only records the start request, so the test
            // builds the service from the intent.
            waitFor(() -> shadowOf(app).peekNextStartedService() != null);
            Intent intent = shadowOf(app).getNextStartedService();
            assertEquals(StickyPositioningService.class.getName(), intent.getComponent().getClassName());
            service = Robolectric.buildService(StickyPositioningService.class, intent).create();
            Notification notification = shadowOf(service.get()).getLastForegroundNotification();
            // The foreground notification uses the channel given to the builder and the SDK's logo
            // as its small icon.
            assertEquals("visits", notification.getChannelId());
            assertEquals(R.drawable.galrivo_logo, notification.getSmallIcon().getResId());

            // Disabling removes every pending job and sets the boot receiver to DISABLED_USER.
            GalrivoLocationSdk.background().disable();
            assertEquals(List.of(), jobs.getAllPendingJobs());
            assertEquals(PackageManager.COMPONENT_ENABLED_STATE_DISABLED_USER, packages.getComponentEnabledSetting(boot));

            // after a reboot the boot receiver schedules the scans again
            GalrivoLocationSdk.background().enable(new EmptyBackgroundNotificationBuilder("visits"));
            // Cancelling all jobs stands in for the jobs lost at reboot; the boot broadcast then
            // puts back exactly one.
            jobs.cancelAll();
            new BootReceiver().onReceive(app, new Intent(Intent.ACTION_BOOT_COMPLETED));
            assertEquals(1, jobs.getAllPendingJobs().size());
        } finally {
            // Background scanning is disabled even after a failure, so no job or receiver state
            // leaks into other tests.
            GalrivoLocationSdk.background().disable();
        }
    }

    @Test
    public void aScanJobThatTheSystemStartsAfterBackgroundScanningWasDisabledIsFinished() {
        // Background scanning was never enabled in this test, so the job must finish at once. The
        // job parameters are passed as null.
        BackgroundScanJobService job = Robolectric.buildService(BackgroundScanJobService.class).create().get();
        job.onStartJob(null);
        assertTrue(shadowOf(job).getIsJobFinished());
    }

    /**
     * Waits for the SDK's start request, checks it is ForegroundPositioningService, and creates
     * that service from the same intent. The controller is kept in service for tearDown.
     */
    void startForegroundService() {
        waitFor(() -> shadowOf(app).peekNextStartedService() != null);
        Intent intent = shadowOf(app).getNextStartedService();
        assertEquals(ForegroundPositioningService.class.getName(), intent.getComponent().getClassName());
        service = Robolectric.buildService(ForegroundPositioningService.class, intent).create();
    }

    /**
     * True once any scan callback is registered with the shadow scanner.
     */
    static boolean scanning() {
        return !shadowOf(scanner()).getScanCallbacks().isEmpty();
    }

    static android.bluetooth.le.BluetoothLeScanner scanner() {
        return BluetoothAdapter.getDefaultAdapter().getBluetoothLeScanner();
    }

    /** Hands the scanner an Eddystone UID frame of the beacon {@code id} (namespace and instance, hex). */
    static void scan(String id, int rssi) {
        // A 31-byte record: the fixed header is 13 bytes, then 16 id bytes, which leaves the last
        // 2 bytes zero.
        byte[] record = new byte[31];
        byte[] head = {2, 0x01, 0x06, 3, 0x03, (byte) 0xAA, (byte) 0xFE, 23, 0x16, (byte) 0xAA, (byte) 0xFE, 0x00, (byte) 0xEE};
        System.arraycopy(head, 0, record, 0, head.length);
        // Each pair of hex digits becomes one byte. For example, the last pair "a1" of CAFE_BEACON
        // parses to 161 and is stored as (byte) -95.
        for (int i = 0; i < 16; i++) {
            record[head.length + i] = (byte) Integer.parseInt(id.substring(2 * i, 2 * i + 2), 16);
        }
        // Every frame uses the same device address and the current elapsed-realtime timestamp.
        ScanResult result = new ScanResult(BluetoothAdapter.getDefaultAdapter().getRemoteDevice("00:11:22:33:44:55"),
                ScanRecord.parseFromBytes(record), rssi, SystemClock.elapsedRealtimeNanos());
        // The result goes straight to every registered callback; with none registered it is
        // dropped.
        for (ScanCallback callback : shadowOf(scanner()).getScanCallbacks()) {
            callback.onScanResult(ScanSettings.CALLBACK_TYPE_ALL_MATCHES, result);
        }
    }

    /** Hands the scanner the beacon's frame every 1.5 s until {@code condition} holds. */
    static void scanUntil(String id, int rssi, BooleanSupplier condition) {
        // A one-element array so the lambda can update it. It starts at 0, so the first poll scans
        // at once.
        long[] lastScan = {0};
        waitFor(() -> {
            // waitFor polls about every 20 ms, but a frame goes out only when more than 1500 ms
            // have passed since the last one.
            if (System.currentTimeMillis() - lastScan[0] > 1500) {
                scan(id, rssi);
                lastScan[0] = System.currentTimeMillis();
            }
            return condition.getAsBoolean();
        });
    }

    /** Runs the main looper until {@code condition} holds (the SDK works on its own threads too). */
    static void waitFor(BooleanSupplier condition) {
        // Gives up after 60 s with an AssertionError.
        long end = System.currentTimeMillis() + 60_000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
            // Each round runs what is queued on the main looper, then sleeps 20 ms so SDK threads
            // can progress.
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        // A final idle runs callbacks queued as the condition became true, before the caller
        // asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
