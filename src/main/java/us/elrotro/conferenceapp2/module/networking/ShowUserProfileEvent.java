package us.elrotro.conferenceapp2.module.networking;

/**
 * Event posted when a user's avatar was tapped: his profile is to be shown.
 */
public class ShowUserProfileEvent {

    private String userId;

    public ShowUserProfileEvent(String userId) {
        this.userId = userId;
    }

    public String getUserId() {
        return userId;
    }
}
