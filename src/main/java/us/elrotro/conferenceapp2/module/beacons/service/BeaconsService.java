/*
 * Runs as a sticky started service that monitors one Estimote region for each beacon stored
 * through BeaconDbHelper, but only when both location permissions are granted. When the device
 * enters a region, the outcome depends on whether the app is in the background. In the background
 * it posts at most one system notification for each known beacon whose event has not yet been
 * shown. In the foreground it sends the raw beacons as a local broadcast so the UI can show
 * popups. start() is the entry point that the boot receiver uses.
 */
package us.elrotro.conferenceapp2.module.beacons.service;

import android.Manifest;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.IBinder;
import android.os.Parcelable;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.LocalBroadcastManager;

import com.estimote.coresdk.observation.region.beacon.BeaconRegion;
import com.estimote.coresdk.recognition.packets.Beacon;
import com.estimote.coresdk.service.BeaconManager;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import timber.log.Timber;

import us.elrotro.conferenceapp2.HomeApplication;
import us.elrotro.conferenceapp2.MainFragmentActivity;
import us.elrotro.conferenceapp2.module.beacons.db.BeaconDbHelper;
import us.elrotro.conferenceapp2.module.beacons.model.BeaconEvent;
import us.elrotro.conferenceapp2.module.beacons.model.BeaconModel;

public class BeaconsService extends Service {

    /**
     * Receivers must register with LocalBroadcastManager for this action and read the beacons as a
     * parcelable ArrayList under KEY_INTENT_BEACONS_ARRAY.
     */
    public static final String INTENT_BEACONS = "intent_beacons";
    public static final String KEY_INTENT_BEACONS_ARRAY = "key_intent_beacons_array";

    /**
     * Created on the first start that has permission and reused by later onStartCommand calls.
     */
    private BeaconManager beaconManager;

    @SuppressWarnings("MissingPermission")
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // If either permission is missing, nothing is set up, yet START_STICKY is still returned.
        // A later start() after the permissions are granted then performs the setup.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION)
                == PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION)
                == PackageManager.PERMISSION_GRANTED) {
            if (beaconManager == null)
                beaconManager = new BeaconManager(getApplicationContext());

            // Initialize and configure BeaconManager.
            beaconManager.disconnect();
            beaconManager.connect(new BeaconManager.ServiceReadyCallback() {
                @Override
                public void onServiceReady() {
                    // Regions can only be registered once the SDK service is ready. Major and
                    // minor are null, so any beacon carrying the stored UUID enters the region.
                    List<BeaconModel> beaconModels = BeaconDbHelper.getallBeacons();
                    if (beaconModels != null) {
                        for (BeaconModel beaconModel : beaconModels) {
                            // Each beacon is tried on its own, so a null or malformed UUID, which
                            // makes UUID.fromString throw, only skips that beacon.
                            try {
                                beaconManager.startMonitoring(new BeaconRegion(
                                        beaconModel.getName(), UUID.fromString(beaconModel.getUuid()),
                                        null, null));
                            } catch (Exception e) {
                                Timber.e(e.getMessage());
                            }
                        }
                    }
                }
            });

            // Add monitoring (Region) listener.
            beaconManager.setMonitoringListener(new BeaconManager.BeaconMonitoringListener() {
                @Override
                public void onEnteredRegion(BeaconRegion beaconRegion, List<Beacon> beacons) {
                    // The app state is checked at each region entry, not when the service starts.
                    if (((HomeApplication) getApplication()).isAppInBackground())
                        showNotifications(beacons);
                    else
                        showPopups(beacons);
                }

                @Override
                public void onExitedRegion(BeaconRegion beaconRegion) {
                }
            });
        }

        // START_STICKY asks the system to recreate the service after it is killed. The intent
        // argument is never read, so the null intent it gets on restart does no harm.
        return START_STICKY;
    }

    /**
     * Show a popup for any new beacon while the app is running.
     *
     * @param beacons the list of beacons found by the system.
     */
    private void showPopups(List<Beacon> beacons) {
        // Unlike showNotifications, this path does no database lookup and no shown check.
        Intent popupIntent = new Intent(INTENT_BEACONS);
        // The list is copied into an ArrayList because the extra requires one, and this relies on
        // the SDK Beacon being Parcelable.
        popupIntent.putParcelableArrayListExtra(KEY_INTENT_BEACONS_ARRAY, new ArrayList<Parcelable>(beacons));
        LocalBroadcastManager.getInstance(this).sendBroadcast(popupIntent);
    }

    /**
     * Show a notification for any new beacon while the app is running in background.
     *
     * @param beacons the list of beacons found by the system.
     */
    private void showNotifications(List<Beacon> beacons) {
        for (Beacon beacon : beacons) {
            // Beacons are matched to records by proximity UUID alone, so beacons that share a UUID
            // resolve to the same record.
            String uuid = beacon.getProximityUUID().toString();
            BeaconModel beaconModel = BeaconDbHelper.getBeacon(uuid);

            // updateShown runs before the notification is posted, which stops a second entry into
            // the region from notifying again for the same beacon.
            if (beaconModel != null && !BeaconDbHelper.containsShown(beaconModel.getId(), beaconModel.getUuid())) {
                BeaconEvent beaconEvent = BeaconDbHelper.getEvent(beaconModel.getId());
                if (beaconEvent != null) {
                    BeaconDbHelper.updateShown(beaconModel.getId(), beaconModel.getUuid());

                    Intent notifyIntent = new Intent(this, MainFragmentActivity.class);
                    notifyIntent.putExtra("ACTION_BEACONS", 29);
                    notifyIntent.putExtra("BEACON_MODEL", beaconEvent);
                    notifyIntent.putExtra("IS_NOTIFICATION", true);
                    // SINGLE_TOP delivers the intent to an existing top instance of the activity
                    // instead of creating a new one.
                    notifyIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                            Intent.FLAG_ACTIVITY_SINGLE_TOP);

                    // Using the beacon id as the request code keeps one PendingIntent per beacon,
                    // and FLAG_UPDATE_CURRENT replaces the extras of an existing one.
                    PendingIntent notifyPendingIntent = PendingIntent.getActivities(
                            this, beaconModel.getId(), new Intent[]{notifyIntent},
                            PendingIntent.FLAG_UPDATE_CURRENT);

                    Notification notification = new Notification.Builder(this)
                            .setSmallIcon(android.R.drawable.ic_dialog_info)
                            .setContentTitle(beaconEvent.getTitle())
                            .setContentText(beaconEvent.getDescription())
                            .setAutoCancel(true)
                            .setContentIntent(notifyPendingIntent)
                            .build();
                    notification.defaults |= Notification.DEFAULT_SOUND;

                    NotificationManager notificationManager = (NotificationManager)
                            getSystemService(Context.NOTIFICATION_SERVICE);
                    // Using the beacon id as the notification id means a later notification for
                    // the same beacon replaces the earlier one.
                    notificationManager.notify(beaconModel.getId(), notification);
                }
            }
        }
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // Binding is not supported, so the service can only be started.
        return null;
    }

    public static void start(Context context) {
        context.startService(new Intent(context, BeaconsService.class));
    }
}
