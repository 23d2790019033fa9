/*
 * Exercises the beacons service by reaching into its beacon manager. With both location
 * permissions granted and Bluetooth enabled, starting the app must start BeaconsService. A service
 * built separately through Robolectric then yields, by reflection on private fields, its
 * monitoring listener and its list of monitored regions. The tests call that listener as if a
 * beacon's region had been entered. While the app is in front, the message shows on screen. After
 * the app is left, two identical entries must produce exactly one notification, whose saved intent
 * brings the app back with the message and a link to its event. The second test removes one beacon
 * event's action type and expects its message with an OK button.
 */
package us.elrotro.conferenceapp2.module.beacons;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.os.Parcel;

import com.estimote.coresdk.observation.region.beacon.BeaconRegion;
import com.estimote.coresdk.recognition.packets.Beacon;
import com.estimote.coresdk.service.BeaconManager;

import java.lang.reflect.Field;
import java.util.List;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.conference.ConferenceServer;
import us.elrotro.conferenceapp2.Program;
import us.elrotro.conferenceapp2.module.beacons.service.BeaconsService;

/** The beacons: watched once the user allows it; a beacon's message shown at once while the app is open, notified once while it is away, the notification's tap showing it and leading to its event. */
@RunWith(RobolectricTestRunner.class)
public class BeaconsTest {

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
    public void aBeaconsMessageShowsWhileTheAppIsOpenAndIsNotifiedOnceWhileAwayLeadingToItsEvent() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Permissions and the Bluetooth state are set before Program.start, the point at which the
        // service start is checked.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        Program.start();
        // The first service start recorded by the application's shadow must be the beacons
        // service.
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(BeaconsService.class.getName(), started.getComponent().getClassName());

        // A fresh instance taken through create and one start command (flags 0, start id 1). The
        // test drives this instance's listener, not the one the app asked to start.
        BeaconsService service = Robolectric.buildService(BeaconsService.class).create().startCommand(0, 1).get();
        // Private fields read by reflection: beaconManager of the service, then monitoringListener
        // of that manager.
        BeaconManager.BeaconMonitoringListener listener = (BeaconManager.BeaconMonitoringListener) field(field(service, "beaconManager"), "monitoringListener");
        List<?> regions = (List<?>) field(field(service, "beaconManager"), "monitoredRegions");
        // Two monitored regions: index 1 is entered while the app is open, index 0 while it is
        // away.
        assertEquals(2, regions.size());
        // met while the app is open: its message at once
        listener.onEnteredRegion((BeaconRegion) regions.get(1), List.of(beacon("edd1e000-0000-4000-8000-0000000000b2")));
        Program.settle();
        assertTrue(Program.texts().toString(), Program.texts().containsAll(List.of("Workshops upstairs", "The workshop rooms are on the first floor.")));
        Program.tap("OK");
        assertFalse(Program.texts().contains("Workshops upstairs"));

        // From here the app is away, so entering region 0 is expected to notify rather than show
        // the message on screen.
        Program.leave();
        listener.onEnteredRegion((BeaconRegion) regions.get(0), List.of(beacon("edd1e000-0000-4000-8000-0000000000a2")));
        // The same entry reported a second time; the single notification asserted below shows it
        // does not notify again.
        listener.onEnteredRegion((BeaconRegion) regions.get(0), List.of(beacon("edd1e000-0000-4000-8000-0000000000a2")));

        List<Notification> notifications = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
        assertEquals(1, notifications.size());
        assertEquals("The keynote starts here", notifications.get(0).extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Opening keynote in the main hall.", notifications.get(0).extras.getString(Notification.EXTRA_TEXT));

        // The saved intent inside the notification's pending intent brings the app back, as a tap
        // on the notification would.
        Program.comeBack(shadowOf(notifications.get(0).contentIntent).getSavedIntent());
        assertTrue(Program.texts().toString(), Program.texts().containsAll(List.of("The keynote starts here", "Opening keynote in the main hall.")));
        Program.tap("See details");
        assertTrue(Program.texts().toString(), Program.texts().contains("Where the movement stands and where it goes next."));
    }

    @Test
    public void aBeaconsMessageWithoutAnActionIsShownWithItsOkButton() throws Exception {
        // The second beacon event loses its action_type key before the app starts.
        server.configuration().getAsJsonArray("components_beacons").get(0).getAsJsonObject()
                .getAsJsonArray("beacons_events").get(1).getAsJsonObject().remove("action_type");
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        Program.start();

        BeaconsService service = Robolectric.buildService(BeaconsService.class).create().startCommand(0, 1).get();
        BeaconManager.BeaconMonitoringListener listener = (BeaconManager.BeaconMonitoringListener) field(field(service, "beaconManager"), "monitoringListener");
        List<?> regions = (List<?>) field(field(service, "beaconManager"), "monitoredRegions");
        listener.onEnteredRegion((BeaconRegion) regions.get(1), List.of(beacon("edd1e000-0000-4000-8000-0000000000b2")));
        Program.settle();
        assertTrue(Program.texts().toString(), Program.texts().containsAll(List.of("Workshops upstairs", "OK")));
        Program.tap("OK");
        assertFalse(Program.texts().contains("Workshops upstairs"));
    }

    /** A beacon as the radio reports it. */
    private static Beacon beacon(String uuid) {
        Parcel parcel = Parcel.obtain();
        parcel.writeString(uuid);
        // The parcel is rewound after writing, so createFromParcel reads the UUID from the start.
        parcel.setDataPosition(0);
        return Beacon.CREATOR.createFromParcel(parcel);
    }

    private static Object field(Object owner, String name) throws ReflectiveOperationException {
        // getDeclaredField finds only fields declared on the owner's own runtime class, private
        // ones included. A field inherited from a superclass throws NoSuchFieldException.
        Field f = owner.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(owner);
    }
}
