/*
 * Parcelable, mutable holder of a location on a map module: the component id, a QR string, a
 * partner string and optional Coordinates. Coordinates are written as two doubles behind a
 * presence byte rather than as a Parcelable object. The Parcel constructor reads the fields back
 * in exactly the order writeToParcel writes them.
 */
package us.elrotro.conferenceapp2.module.galrivo.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.galrivo.android.common.sdk.model.Coordinates;

/**
 * The user's location on an indoor map module: a scanned QR code or a chosen partner's stand,
 * and the coordinates found for it on the map.
 */
public class CurrentLocation implements Parcelable {
  private String componentId;
  private String qr;
  private String partner;
  private Coordinates coordinates;

  /**
   * Leaves every field null; callers fill them through the setters.
   */
  public CurrentLocation() {
  }

  protected CurrentLocation(Parcel in) {
    componentId = in.readString();
    qr = in.readString();
    partner = in.readString();
    // Presence byte: 1 means latitude then longitude follow, and 0 leaves coordinates null. For
    // example, (48.1, 11.5) is written as 1, 48.1, 11.5.
    if (in.readByte() == 1) {
      // Latitude is read first, matching the order in which writeToParcel writes the two doubles.
      double latitude = in.readDouble();
      coordinates = new Coordinates(latitude, in.readDouble());
    }
  }

  public static final Creator<CurrentLocation> CREATOR = new Creator<CurrentLocation>() {
    @Override
    public CurrentLocation createFromParcel(Parcel in) {
      return new CurrentLocation(in);
    }

    @Override
    public CurrentLocation[] newArray(int size) {
      return new CurrentLocation[size];
    }
  };

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    // The three strings go first, then the flag and the doubles; the constructor reads them in
    // this same order.
    dest.writeString(componentId);
    dest.writeString(qr);
    dest.writeString(partner);
    dest.writeByte((byte) (coordinates != null ? 1 : 0));
    if (coordinates != null) {
      dest.writeDouble(coordinates.getLatitude());
      dest.writeDouble(coordinates.getLongitude());
    }
  }

  public String getComponentId() {
    return componentId;
  }

  public void setComponentId(String componentId) {
    this.componentId = componentId;
  }

  public String getQr() {
    return qr;
  }

  public void setQr(String qr) {
    this.qr = qr;
  }

  public String getPartner() {
    return partner;
  }

  public void setPartner(String partner) {
    this.partner = partner;
  }

  public Coordinates getCoordinates() {
    return coordinates;
  }

  public void setCoordinates(Coordinates coordinates) {
    this.coordinates = coordinates;
  }
}
