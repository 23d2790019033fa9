/*
 * Feed wall post decoded by Gson and passed between screens as a Parcelable, with nested
 * Attachment and Comment lists rebuilt through their own CREATORs. Identity rests only on the
 * server id, so equals and hashCode treat copies of one post as the same regardless of counters or
 * comments. The author is kept outside the parcel: user is transient and filled by setUser, while
 * getCurrentUser looks the author up by userId. writeToParcel and the Parcel constructor share one
 * field order, and any new field must follow it in both.
 */
package us.elrotro.conferenceapp2.module.feedwall.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

import us.elrotro.conferenceapp2.module.networking.UserModel;

/**
 * A post on the feed wall, with its likes, attachments and latest comments.
 */
public class WallThread implements Parcelable {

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
     * When the key is absent from the JSON the initializer's false stays, but an explicit JSON
     * null still sets null, which is why it is read as a boxed value.
     */
    @Expose
    @SerializedName("liked_by_me")
    private Boolean likedByMe = false;

    @Expose
    @SerializedName("likes_counter")
    private Integer likesCounter;

    @Expose
    @SerializedName("comments_counter")
    private Integer commentsCounter;

    /**
     * Both lists start empty, so a thread built without these keys yields empty lists rather than
     * null.
     */
    @Expose
    @SerializedName("attachments")
    private List<Attachment> attachments = new ArrayList<>();

    @Expose
    @SerializedName("last_comments")
    private List<Comment> lastComments = new ArrayList<>();

    // the author found in the users table; unknown authors are fetched from the server
    private transient UserModel user;

    public WallThread() {
    }

    protected WallThread(Parcel in) {
        id = (Integer) in.readValue(Integer.class.getClassLoader());
        userId = (Integer) in.readValue(Integer.class.getClassLoader());
        content = in.readString();
        createdAt = in.readString();
        // likedByMe goes through readValue and writeValue, so a null Boolean comes back as null.
        likedByMe = (Boolean) in.readValue(Boolean.class.getClassLoader());
        likesCounter = (Integer) in.readValue(Integer.class.getClassLoader());
        commentsCounter = (Integer) in.readValue(Integer.class.getClassLoader());
        // createTypedArrayList rebuilds each element through Attachment.CREATOR or
        // Comment.CREATOR, and a list written as null by writeTypedList comes back as null.
        attachments = in.createTypedArrayList(Attachment.CREATOR);
        lastComments = in.createTypedArrayList(Comment.CREATOR);
    }

    public static final Creator<WallThread> CREATOR = new Creator<WallThread>() {
        @Override
        public WallThread createFromParcel(Parcel in) {
            return new WallThread(in);
        }

        @Override
        public WallThread[] newArray(int size) {
            return new WallThread[size];
        }
    };

    public Integer getId() {
        return id;
    }

    public Integer getUserId() {
        return userId;
    }

    public String getContent() {
        return content;
    }

    public String getCreatedAt() {
        return createdAt;
    }

    public Boolean getLikedByMe() {
        return likedByMe;
    }

    public Integer getLikesCounter() {
        return likesCounter;
    }

    public Integer getCommentsCounter() {
        return commentsCounter;
    }

    /**
     * Takes a primitive, so the counter can be changed here but not set back to null.
     */
    public void setCommentsCounter(int commentsCounter) {
        this.commentsCounter = commentsCounter;
    }

    public List<Attachment> getAttachments() {
        return attachments;
    }

    public List<Comment> getLastComments() {
        return lastComments;
    }

    public UserModel getUser() {
        return user;
    }

    public void setUser(UserModel user) {
        this.user = user;
    }

    /**
     * @return the author as stored in the users table
     */
    public UserModel getCurrentUser() {
        // Unlike getUser, this calls UserModel.get on every call instead of using the user field,
        // and a null userId becomes the key "null".
        return UserModel.get(String.valueOf(userId));
    }

    // A thread is the same thread whatever page brought it
    @Override
    public boolean equals(Object o) {
        // Two threads with the same id are equal even if their likes or comments differ, and
        // equals returns false whenever this thread's id is null.
        return o instanceof WallThread && id != null && id.equals(((WallThread) o).id);
    }

    @Override
    public int hashCode() {
        // A null id hashes to 0, which stays consistent with equals because such a thread never
        // compares equal.
        return id != null ? id.hashCode() : 0;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(id);
        dest.writeValue(userId);
        dest.writeString(content);
        dest.writeString(createdAt);
        dest.writeValue(likedByMe);
        dest.writeValue(likesCounter);
        dest.writeValue(commentsCounter);
        // The lists are written after the scalar values, in the order the Parcel constructor reads
        // them.
        dest.writeTypedList(attachments);
        dest.writeTypedList(lastComments);
    }
}
