package us.elrotro.conferenceapp2.module.photo_booth;

/**
 * Event posted by the share dialog's buttons: 1 cancel, 2 close, 3 share, 4 try again.
 */
public class ShareResultEvent {
    private int result;

    public ShareResultEvent(int result) {
        this.result = result;
    }

    public int getResult() {
        return result;
    }
}
