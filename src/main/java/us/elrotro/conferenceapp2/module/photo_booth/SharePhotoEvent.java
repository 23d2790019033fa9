/*
 * Mutable holder for a single PhotoBoothPhotoModel, set at construction and replaceable through
 * its setter; it carries no other state.
 */
package us.elrotro.conferenceapp2.module.photo_booth;

/**
 * Carries the user photo to be shared
 *
 */
public class SharePhotoEvent
{
    private PhotoBoothPhotoModel userPhoto;

    public SharePhotoEvent(PhotoBoothPhotoModel userPhoto)
    {
        this.userPhoto = userPhoto;
    }

    public PhotoBoothPhotoModel getUserPhoto()
    {
        return  userPhoto;
    }

    public void setUserPhoto(PhotoBoothPhotoModel userPhoto)
    {
        this.userPhoto = userPhoto;
    }
}
