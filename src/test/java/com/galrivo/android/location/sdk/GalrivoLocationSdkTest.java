package com.galrivo.android.location.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanRecord;
import android.bluetooth.le.ScanResult;
import android.bluetooth.le.ScanSettings;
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
import com.galrivo.android.common.sdk.model.GalrivoPosition;
import com.galrivo.android.location.modules.location.service.impl.ForegroundPositioningService;
import com.galrivo.android.location.sdk.model.GalrivoLocationSdkError;
import com.galrivo.android.location.sdk.model.GalrivoLocationSdkState;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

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

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class GalrivoLocationSdkTest {

    static final String BUILDING = "b7c1d1a0-0001-4000-8000-000000000001";
    static final String CAFE_BEACON = "edd1e0000000000000010000000000a1";
    static final String HALL_BEACON = "edd1e0000000000000010000000000a2";
    static final String FIRST_FLOOR_BEACON = "edd1e0000000000000010000000000b1";

    static GalrivoServer server;

    Application app;
    ServiceController<?> service;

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
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        GalrivoSdk.initContext(app);
        GalrivoSdk.configure("key-1");
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.BLUETOOTH,
                Manifest.permission.BLUETOOTH_ADMIN);
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE))
                .setProviderEnabled(LocationManager.GPS_PROVIDER, true);
    }

    @After
    public void tearDown() {
        if (service != null) service.destroy();
        GalrivoSdk.reset();
    }

    @Test
    public void positionListenerStartsThePositioningServiceWhichDeliversPositionsHeadingsAndStates() {
        SensorManager sensors = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
        Sensor rotation = ShadowSensor.newInstance(Sensor.TYPE_ROTATION_VECTOR);
        shadowOf(sensors).addSensor(rotation);
        GalrivoLocationSdkInstance sdk = GalrivoLocationSdk.instance();
        List<GalrivoLocationSdkState> states = new CopyOnWriteArrayList<>();
        List<GalrivoPosition> positions = new CopyOnWriteArrayList<>();
        List<GalrivoMapIdentifier> maps = new CopyOnWriteArrayList<>();
        List<Float> headings = new CopyOnWriteArrayList<>();
        sdk.state().onChange().register(states::add);
        Action1<GalrivoMapIdentifier> mapListener = maps::add;
        Action1<Float> headingListener = headings::add;
        sdk.map().onChange().register(mapListener);
        sdk.direction().onHeadingChange().register(headingListener);
        assertEquals(GalrivoLocationSdkState.STOPPED, sdk.state().current());

        Action1<GalrivoPosition> positionListener = positions::add;
        sdk.position().onChange().register(positionListener);
        startForegroundService();
        waitFor(() -> sdk.state().current() == GalrivoLocationSdkState.DETERMINING_LOCATION && scanning());

        scan("0123456789abcdef0123456789abcdef", -40); // not a beacon of the building
        scan(CAFE_BEACON, -70);
        waitFor(() -> positions.size() == 1);
        assertEquals("m-ground-0001", positions.get(0).getMapUuid());
        assertEquals(52.229736, positions.get(0).getCoordinates().getLatitude(), 1e-9);
        assertEquals(GalrivoLocationSdkState.LOCATING_FOREGROUND, sdk.state().current());
        scan(FIRST_FLOOR_BEACON, -50);
        waitFor(() -> positions.size() == 2);
        assertEquals("m-first-0001", positions.get(1).getMapUuid());
        assertEquals(positions.get(1), sdk.position().latest());
        assertEquals(List.of(new GalrivoMapIdentifier(BUILDING, "m-ground-0001"),
                new GalrivoMapIdentifier(BUILDING, "m-first-0001")), maps);
        assertEquals(List.of(GalrivoLocationSdkState.STARTING, GalrivoLocationSdkState.DETERMINING_LOCATION,
                GalrivoLocationSdkState.LOCATING_FOREGROUND), states);

        // a rotation vector turned 90 degrees about the vertical axis
        long time = SystemClock.elapsedRealtimeNanos();
        for (int i = 0; i < 2; i++) {
            shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(rotation)
                    .setTimestamp(time + i * 20_000_000L).setValues(new float[] {0f, 0f, 0.7071068f, 0.7071068f}).build());
        }
        waitFor(() -> !headings.isEmpty());
        assertEquals(270f, headings.get(0), 0.01f);

        // the positions go to the back-end
        waitFor(() -> server.messages().stream().anyMatch(m -> m.get("body").contains("m-first-0001")));

        sdk.position().onChange().unregister(positionListener);
        sdk.map().onChange().unregister(mapListener);
        sdk.direction().onHeadingChange().unregister(headingListener);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(ForegroundPositioningService.class.getName(),
                shadowOf(app).getNextStoppedService().getComponent().getClassName());
    }

    void startForegroundService() {
        waitFor(() -> shadowOf(app).peekNextStartedService() != null);
        Intent intent = shadowOf(app).getNextStartedService();
        assertEquals(ForegroundPositioningService.class.getName(), intent.getComponent().getClassName());
        service = Robolectric.buildService(ForegroundPositioningService.class, intent).create();
    }

    static boolean scanning() {
        return !shadowOf(scanner()).getScanCallbacks().isEmpty();
    }

    static android.bluetooth.le.BluetoothLeScanner scanner() {
        return BluetoothAdapter.getDefaultAdapter().getBluetoothLeScanner();
    }

    /** Hands the scanner an Eddystone UID frame of the beacon {@code id} (namespace and instance, hex). */
    static void scan(String id, int rssi) {
        byte[] record = new byte[31];
        byte[] head = {2, 0x01, 0x06, 3, 0x03, (byte) 0xAA, (byte) 0xFE, 23, 0x16, (byte) 0xAA, (byte) 0xFE, 0x00, (byte) 0xEE};
        System.arraycopy(head, 0, record, 0, head.length);
        for (int i = 0; i < 16; i++) {
            record[head.length + i] = (byte) Integer.parseInt(id.substring(2 * i, 2 * i + 2), 16);
        }
        ScanResult result = new ScanResult(BluetoothAdapter.getDefaultAdapter().getRemoteDevice("00:11:22:33:44:55"),
                ScanRecord.parseFromBytes(record), rssi, SystemClock.elapsedRealtimeNanos());
        for (ScanCallback callback : shadowOf(scanner()).getScanCallbacks()) {
            callback.onScanResult(ScanSettings.CALLBACK_TYPE_ALL_MATCHES, result);
        }
    }

    /** Runs the main looper until {@code condition} holds (the SDK works on its own threads too). */
    static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15_000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }
}
