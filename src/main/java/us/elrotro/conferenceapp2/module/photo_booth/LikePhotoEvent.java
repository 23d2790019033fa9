/*
 * Mutable wrapper around one PhotoBoothPhotoModel, passed as an event; the setter lets the same
 * instance carry a different photo.
 */
package us.elrotro.conferenceapp2.module.photo_booth;

public class LikePhotoEvent {
    private PhotoBoothPhotoModel userPhoto;

    public LikePhotoEvent(PhotoBoothPhotoModel userPhoto) {
        this.userPhoto = userPhoto;
    }

    public PhotoBoothPhotoModel getUserPhoto() {
        return userPhoto;
    }

    public void setUserPhoto(PhotoBoothPhotoModel userPhoto) {
        this.userPhoto = userPhoto;
    }
}
