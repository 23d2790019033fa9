/*
 * Feed wall comment decoded by Gson and passed between screens as a Parcelable. The author is not
 * stored in the object; getCurrentUser resolves it from userId through UserModel.get.
 */
package us.elrotro.conferenceapp2.module.feedwall.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import us.elrotro.conferenceapp2.module.networking.UserModel;

/**
 * A comment under a feed wall thread.
 */
public class Comment implements Parcelable {

    @Expose
    @SerializedName("id")
    private Integer id;

    @Expose
    @SerializedName("user_id")
    private Integer userId;

    @Expose
    @SerializedName("content")
    private String content;

    @Expose
    @SerializedName("created_at")
    private String createdAt;

    /**
     * Leaves every field null until Gson or a Parcel fills it.
     */
    public Comment() {
    }

    protected Comment(Parcel in) {
        // The read order id, userId, content, createdAt mirrors writeToParcel, and both Integer
        // fields use readValue so a null survives the round trip.
        id = (Integer) in.readValue(Integer.class.getClassLoader());
        userId = (Integer) in.readValue(Integer.class.getClassLoader());
        content = in.readString();
        createdAt = in.readString();
    }

    public static final Creator<Comment> CREATOR = new Creator<Comment>() {
        @Override
        public Comment createFromParcel(Parcel in) {
            return new Comment(in);
        }

        @Override
        public Comment[] newArray(int size) {
            return new Comment[size];
        }
    };

    public Integer getUserId() {
        return userId;
    }

    public String getContent() {
        return content;
    }

    public String getCreatedAt() {
        return createdAt;
    }

    /**
     * @return the author as stored in the users table
     */
    public UserModel getCurrentUser() {
        // String.valueOf of a null userId gives the text "null", and that text becomes the lookup
        // key.
        return UserModel.get(String.valueOf(userId));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Any new field must be written here and read in the Parcel constructor at the same
        // position.
        dest.writeValue(id);
        dest.writeValue(userId);
        dest.writeString(content);
        dest.writeString(createdAt);
    }
}
