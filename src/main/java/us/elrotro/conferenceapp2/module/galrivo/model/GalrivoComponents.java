/*
 * Gson model grouping one component with its maps and QR codes, read from the JSON keys
 * "component", "maps" and "qrcodes". Its getters and setters only read and write those three
 * fields.
 */
package us.elrotro.conferenceapp2.module.galrivo.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class GalrivoComponents {
  @SerializedName("component") private GalriVoComponent component;
  @SerializedName("maps") private List<GalrivoMapModel> maps;
  /**
   * The JSON key is all lowercase, while the field is camel case.
   */
  @SerializedName("qrcodes") private List<GalrivoQrCode> qrCodes;

  public GalriVoComponent getComponent() {
    return component;
  }

  public void setComponent(GalriVoComponent component) {
    this.component = component;
  }

  public List<GalrivoMapModel> getMaps() {
    return maps;
  }

  public void setMaps(List<GalrivoMapModel> maps) {
    this.maps = maps;
  }

  public List<GalrivoQrCode> getQrCodes() {
    return qrCodes;
  }

  public void setQrCodes(List<GalrivoQrCode> qrCodes) {
    this.qrCodes = qrCodes;
  }
}
