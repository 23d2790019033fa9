// Stand-in for Estimote coresdk's Beacon packet: its proximity UUID, passed on as a Parcelable.
package com.estimote.coresdk.recognition.packets;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.UUID;

public class Beacon implements Parcelable {
    public static final Creator<Beacon> CREATOR = new Creator<Beacon>() {
        @Override
        public Beacon createFromParcel(Parcel in) {
            return new Beacon(UUID.fromString(in.readString()));
        }

        @Override
        public Beacon[] newArray(int size) {
            return new Beacon[size];
        }
    };

    private final UUID proximityUUID;

    private Beacon(UUID proximityUUID) {
        this.proximityUUID = proximityUUID;
    }

    public UUID getProximityUUID() {
        return proximityUUID;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Only the proximity UUID is parcelled here; Estimote's Beacon also carries major, minor,
        // MAC address and signal values.
        dest.writeString(proximityUUID.toString());
    }
}
