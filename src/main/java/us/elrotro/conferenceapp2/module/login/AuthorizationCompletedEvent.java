package us.elrotro.conferenceapp2.module.login;

/**
 * Event posted when the login process was completed.
 */
public class AuthorizationCompletedEvent {
    /**
     * Carries the login status and, for server errors, the server's message.
     */
    private AuthenticationResult result;

    public AuthorizationCompletedEvent(AuthenticationResult result) {
        this.result = result;
    }

    public AuthenticationResult getResult() {
        return result;
    }
}
