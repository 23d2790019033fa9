package us.elrotro.conferenceapp2.module.login;

/**
 * Result of a login or registration request: its {@link AuthenticationStatus} and, on failure, the server's message.
 */
public class AuthenticationResult {
    private AuthenticationStatus status;
    private String message;

    public AuthenticationResult(AuthenticationStatus status) {
        this.status = status;
    }

    public AuthenticationResult(AuthenticationStatus status, String message) {
        this.status = status;
        this.message = message;
    }

    public AuthenticationStatus getStatus() {
        return status;
    }

    public String getMessage() {
        return message;
    }
}
