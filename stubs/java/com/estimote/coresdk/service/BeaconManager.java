// Stand-in for Estimote coresdk's BeaconManager: no radio; keeps what it is given, hears no device or beacon.
package com.estimote.coresdk.service;

import android.content.Context;

import com.estimote.coresdk.observation.region.beacon.BeaconRegion;
import com.estimote.coresdk.recognition.packets.Beacon;
import com.estimote.coresdk.recognition.packets.ConfigurableDevice;

import java.util.ArrayList;
import java.util.List;

public class BeaconManager {
    private final List<BeaconRegion> monitoredRegions = new ArrayList<>();
    private final List<byte[]> writtenMeshMessages = new ArrayList<>();
    private BeaconMonitoringListener monitoringListener;
    private ConfigurableDevicesListener configurableDevicesListener;
    private boolean connected;

    public BeaconManager(Context context) {
    }

    public void connect(ServiceReadyCallback callback) {
        connected = true;
        // Ready is reported at once, inside connect; Estimote's manager reports it later, once its
        // scanning service is bound.
        callback.onServiceReady();
    }

    public void disconnect() {
        connected = false;
        monitoredRegions.clear();
    }

    public void setMonitoringListener(BeaconMonitoringListener listener) {
        monitoringListener = listener;
    }

    public void startMonitoring(BeaconRegion region) {
        // The region is only recorded; no enter or exit event ever reaches the monitoring
        // listener.
        monitoredRegions.add(region);
    }

    public void setConfigurableDevicesListener(ConfigurableDevicesListener listener) {
        configurableDevicesListener = listener;
    }

    public void startConfigurableDevicesDiscovery() {
        if (connected && configurableDevicesListener != null) {
            // Discovery reports one empty list at once and nothing after it.
            configurableDevicesListener.onConfigurableDevicesFound(new ArrayList<ConfigurableDevice>());
        }
    }

    public void stopConfigurableDevicesDiscovery() {
    }

    public void writeMeshMessage(byte[] message, MeshMessageCallback callback) {
        if (!connected) {
            callback.onError(new IllegalStateException("Not connected"));
            return;
        }
        writtenMeshMessages.add(message.clone());
        callback.onSuccess();
    }

    public List<byte[]> getWrittenMeshMessages() {
        return writtenMeshMessages;
    }

    public interface ServiceReadyCallback {
        void onServiceReady();
    }

    public interface BeaconMonitoringListener {
        void onEnteredRegion(BeaconRegion region, List<Beacon> beacons);

        void onExitedRegion(BeaconRegion region);
    }

    public interface ConfigurableDevicesListener {
        void onConfigurableDevicesFound(List<ConfigurableDevice> devices);
    }

    public interface MeshMessageCallback {
        void onSuccess();

        void onError(Exception e);
    }
}
