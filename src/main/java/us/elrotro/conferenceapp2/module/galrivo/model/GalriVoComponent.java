/*
 * Gson fills these fields from the galrivo component's JSON using the keys in @SerializedName, and
 * the getters and setters only read and write them.
 */
package us.elrotro.conferenceapp2.module.galrivo.model;

import com.google.gson.annotations.SerializedName;

public class GalriVoComponent {
  /**
   * The id fields are Integer, so they read null when their key is missing from the JSON; the
   * setters take int and always leave a value.
   */
  @SerializedName("component_id") private Integer componentId;
  @SerializedName("component_name") private String componentName;
  @SerializedName("partners_component_id") private Integer partnersComponentId;
  /**
   * A missing qr_visibility key leaves this primitive false.
   */
  @SerializedName("qr_visibility") private boolean qrVisibility;

  public GalriVoComponent() {
  }

  public Integer getComponentId() {
    return componentId;
  }

  public void setComponentId(int componentId) {
    this.componentId = componentId;
  }

  public String getComponentName() {
    return componentName;
  }

  public void setComponentName(String componentName) {
    this.componentName = componentName;
  }

  public Integer getPartnersComponentId() {
    return partnersComponentId;
  }

  public void setPartnersComponentId(int partnersComponentId) {
    this.partnersComponentId = partnersComponentId;
  }

  public boolean getQrVisibility() {
    return qrVisibility;
  }

  public void setQrVisibility(boolean qrVisibility) {
    this.qrVisibility = qrVisibility;
  }
}
