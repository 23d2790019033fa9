package us.elrotro.conferenceapp2.module.photo_booth;

/**
 * Event posted when publishing a photo ended, successfully or not.
 */
public class UploadPhotoCompleteEvent {
    private boolean result;

    public UploadPhotoCompleteEvent(boolean result) {
        this.result = result;
    }

    public boolean isResult() {
        return result;
    }
}
