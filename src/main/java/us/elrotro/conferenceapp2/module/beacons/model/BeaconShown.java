package us.elrotro.conferenceapp2.module.beacons.model;

/**
 * A beacon whose event has been shown already: the beacon's id and UUID.
 */
public class BeaconShown {

    private Integer id;
    private String uuid;

    public BeaconShown() {
    }

    public Integer getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }
}
