/*
 * Read-only Gson mapping of a component_id and component_name pair; with no setters, a field stays
 * null when the JSON lacks its key.
 */
package us.elrotro.conferenceapp2.module.beacons.model;

import com.google.gson.annotations.SerializedName;

public class ComponentBeacon {

    @SerializedName("component_id")
    private Integer componentId;
    @SerializedName("component_name")
    private String componentName;

    public Integer getComponentId() {
        return componentId;
    }

    public String getComponentName() {
        return componentName;
    }
}
