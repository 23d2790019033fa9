package us.elrotro.conferenceapp2.module.login;

/**
 * Statuses that can be acquired when completing login request
 */
public enum AuthenticationStatus {
    /**
     * The server error mapping in AuthenticationUtils never yields SUCCESS, BAD_WRITING_TO_SERVER
     * or GDPR.
     */
    AUTHENTICATION_SUCCESS,
    AUTHENTICATION_FAILED,
    AUTHENTICATION_NOT_ON_WHITELIST,
    AUTHENTICATION_USER_EXISTS,
    AUTHENTICATION_BAD_LOGIN_OR_PASSWORD,
    AUTHENTICATION_BAD_WRITING_TO_SERVER,
    AUTHENTICATION_GDPR;
}
