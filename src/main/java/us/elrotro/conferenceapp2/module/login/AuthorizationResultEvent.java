package us.elrotro.conferenceapp2.module.login;

/**
 * Event posted by the authorization dialog's buttons: 1 cancel, 2 show edit profile, 3 share, 4 try again.
 */
public class AuthorizationResultEvent {
    private int result;

    public AuthorizationResultEvent(int result) {
        this.result = result;
    }

    public int getResult() {
        return result;
    }
}
