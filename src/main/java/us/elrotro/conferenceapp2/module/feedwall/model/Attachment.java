/*
 * Gson-mapped file attachment that can also be passed between Android components as a Parcelable.
 * writeToParcel and the Parcel constructor must keep the same field order, or values end up in the
 * wrong fields.
 */
package us.elrotro.conferenceapp2.module.feedwall.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * A file attached to a feed wall thread (uploaded first, then referenced by id).
 */
public class Attachment implements Parcelable {

    @Expose
    @SerializedName("id")
    private Integer id;

    @Expose
    @SerializedName("file_content_type")
    private String fileContentType;

    @Expose
    @SerializedName("file_url")
    private String fileUrl;

    protected Attachment(Parcel in) {
        // readValue keeps a null id null, matching writeValue, and readString does the same for
        // the two strings.
        id = (Integer) in.readValue(Integer.class.getClassLoader());
        fileContentType = in.readString();
        fileUrl = in.readString();
    }

    /**
     * Android looks up this static CREATOR field to rebuild Attachment objects and arrays from a
     * Parcel.
     */
    public static final Creator<Attachment> CREATOR = new Creator<Attachment>() {
        @Override
        public Attachment createFromParcel(Parcel in) {
            return new Attachment(in);
        }

        @Override
        public Attachment[] newArray(int size) {
            return new Attachment[size];
        }
    };

    public Integer getId() {
        return id;
    }

    public String getFileContentType() {
        return fileContentType;
    }

    public String getFileUrl() {
        return fileUrl;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order id, content type, URL must match the constructor; swapping the two string
        // writes would swap them on the receiving side.
        dest.writeValue(id);
        dest.writeString(fileContentType);
        dest.writeString(fileUrl);
    }
}
