package us.elrotro.conferenceapp2.module.galrivo.model;

import com.google.gson.annotations.SerializedName;

/**
 * A QR code put up in the building: scanning it sets the user's location to its place on the map.
 */
public class GalrivoQrCode {
  @SerializedName("id") private int id;
  @SerializedName("galrivo_place_id") private String galrivoPlaceId;
  @SerializedName("component_id") private String componentId;
  @SerializedName("name") private String name;

  public GalrivoQrCode() {
  }

  public int getId() {
    return id;
  }

  public void setId(int id) {
    this.id = id;
  }

  public String getGalrivoPlaceId() {
    return galrivoPlaceId;
  }

  public void setGalrivoPlaceId(String galrivoPlaceId) {
    this.galrivoPlaceId = galrivoPlaceId;
  }

  public String getComponentId() {
    return componentId;
  }

  public void setComponentId(String componentId) {
    this.componentId = componentId;
  }

  public String getName() {
    return name;
  }

  public void setName(String name) {
    this.name = name;
  }
}
