/*
 * Gson target for a response that groups one component with its beacons and its beacon events,
 * mapped from the keys component, beacons_list and beacons_events. A list is null, not empty, when
 * its key is absent, so callers must check for null before iterating.
 */
package us.elrotro.conferenceapp2.module.beacons.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ComponentBeacons {

    @SerializedName("component")
    private ComponentBeacon componentBeacon;

    public ComponentBeacon getComponentBeacon() {
        return componentBeacon;
    }

    public void setComponentBeacon(ComponentBeacon componentBeacon) {
        this.componentBeacon = componentBeacon;
    }

    @SerializedName("beacons_list")
    private List<BeaconModel> beaconList;

    public List<BeaconModel> getBeaconList() {
        return beaconList;
    }

    public void setBeaconList(List<BeaconModel> beaconList) {
        this.beaconList = beaconList;
    }

    @SerializedName("beacons_events")
    private List<BeaconEvent> beaconEvents;

    public List<BeaconEvent> getBeaconEvents() {
        return beaconEvents;
    }

    public void setBeaconEvents(List<BeaconEvent> beaconEvents) {
        this.beaconEvents = beaconEvents;
    }
}
