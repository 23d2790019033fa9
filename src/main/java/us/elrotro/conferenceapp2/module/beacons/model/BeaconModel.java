/*
 * Gson-mapped beacon record holding a numeric id, a display name, a UUID string and the id of the
 * component it belongs to. The values are read from the keys named in the annotations or set
 * through the setters.
 */
package us.elrotro.conferenceapp2.module.beacons.model;

import com.google.gson.annotations.SerializedName;

public class BeaconModel {

    @SerializedName("id")
    private Integer id;
    @SerializedName("name")
    private String name;
    @SerializedName("uuid")
    private String uuid;
    @SerializedName("component_id")
    private Integer componentId;

    /**
     * Leaves every field null, so the boxed getters return null until JSON or a setter fills them.
     */
    public BeaconModel() {
    }

    public Integer getId() {
        return id;
    }

    /**
     * The setters take a primitive int, so once id or componentId is set it can never become null
     * again.
     */
    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public Integer getComponentId() {
        return componentId;
    }

    public void setComponentId(int componentId) {
        this.componentId = componentId;
    }
}
