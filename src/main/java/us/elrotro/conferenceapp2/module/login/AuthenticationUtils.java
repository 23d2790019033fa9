/*
 * Turns server error responses into AuthenticationResult objects by mapping the numeric error code
 * to an AuthenticationStatus, and broadcasts authentication outcomes on the default EventBus as
 * AuthorizationCompletedEvent instances that carry only a status.
 */
package us.elrotro.conferenceapp2.module.login;

import de.greenrobot.event.EventBus;

import us.elrotro.conferenceapp2.model.ServerErrorResponse;

/**
 * Utilities for authentication.
 */
public class AuthenticationUtils {

    /**
     * @param errorResponse the error response from the server
     * @return object containing {@link AuthenticationStatus} of failure.
     */
    public static AuthenticationResult getAuthenticationErrorResult(ServerErrorResponse errorResponse) {
        AuthenticationStatus authenticationStatus;
        // Codes map as: 101 to user exists, 102 and 202 to not on whitelist, 201 to bad login or
        // password; 100 and any other code, e.g. 500, become AUTHENTICATION_FAILED.
        if (errorResponse.getErrorNumber() == 101) {
            authenticationStatus = AuthenticationStatus.AUTHENTICATION_USER_EXISTS;
        } else if (errorResponse.getErrorNumber() == 102) {
            authenticationStatus = AuthenticationStatus.AUTHENTICATION_NOT_ON_WHITELIST;
        } else if (errorResponse.getErrorNumber() == 201) {
            authenticationStatus = AuthenticationStatus.AUTHENTICATION_BAD_LOGIN_OR_PASSWORD;
        } else if (errorResponse.getErrorNumber() == 202) {
            authenticationStatus = AuthenticationStatus.AUTHENTICATION_NOT_ON_WHITELIST;
        } else if (errorResponse.getErrorNumber() == 100) {
            authenticationStatus = AuthenticationStatus.AUTHENTICATION_FAILED;
        } else {
            authenticationStatus = AuthenticationStatus.AUTHENTICATION_FAILED;
        }
        // The server's message is kept with the status so the receiver can show the server's own
        // explanation.
        return new AuthenticationResult(authenticationStatus, errorResponse.getMessage());
    }

    /**
     * Posts a simple authentication event, with no additional login info, only the {@link AuthenticationStatus}
     */
    public static void postSimpleAuthenticationEvent(AuthenticationStatus status) {
        // postSticky keeps the latest event on the bus, so a subscriber that registers after this
        // call still receives it.
        EventBus.getDefault().postSticky(new AuthorizationCompletedEvent(new AuthenticationResult(status)));
    }
}
