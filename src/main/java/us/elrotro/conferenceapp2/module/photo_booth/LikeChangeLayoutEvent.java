/*
 * Mutable holder for a single photo id string, passed around as an event object; the id can be
 * replaced after construction.
 */
package us.elrotro.conferenceapp2.module.photo_booth;

public class LikeChangeLayoutEvent {
    private String userPhotoId ;

    public LikeChangeLayoutEvent(String userPhotoId) {
        this.userPhotoId = userPhotoId;
    }

    public String getUserPhotoId() {
        return userPhotoId;
    }

    public void setUserPhotoId(String userPhotoId) {
        this.userPhotoId = userPhotoId;
    }
}
