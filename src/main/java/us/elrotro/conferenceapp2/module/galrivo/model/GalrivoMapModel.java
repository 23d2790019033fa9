/*
 * Gson data holder for one indoor map entry: Gson fills the private fields from the JSON keys
 * named in each SerializedName, using the empty constructor, and the getters and setters give
 * plain access. A key absent from the JSON leaves an int field at 0 and a String field null, so a
 * 0 id or component id cannot be told apart from a missing one.
 */
package us.elrotro.conferenceapp2.module.galrivo.model;

import com.google.gson.annotations.SerializedName;

/**
 * A floor of the indoor map: the map and building it shows in the Galrivo SDK.
 */
public class GalrivoMapModel {
  @SerializedName("id") private int id;
  @SerializedName("galrivo_map_id") private String galrivoMapId;
  @SerializedName("component_id") private int componentId;
  @SerializedName("galrivo_building_id") private String galrivoBuildingId;
  @SerializedName("lang") private String lang;
  @SerializedName("name") private String name;

  public GalrivoMapModel() {
  }

  public int getId() {
    return id;
  }

  public void setId(int id) {
    this.id = id;
  }

  public String getGalrivoMapId() {
    return galrivoMapId;
  }

  public void setGalrivoMapId(String galrivoMapId) {
    this.galrivoMapId = galrivoMapId;
  }

  public int getComponentId() {
    return componentId;
  }

  public void setComponentId(int componentId) {
    this.componentId = componentId;
  }

  public String getGalrivoBuildingId() {
    return galrivoBuildingId;
  }

  public void setGalrivoBuildingId(String galrivoBuildingId) {
    this.galrivoBuildingId = galrivoBuildingId;
  }

  public String getLang() {
    return lang;
  }

  public void setLang(String lang) {
    this.lang = lang;
  }

  public String getName() {
    return name;
  }

  public void setName(String name) {
    this.name = name;
  }
}
