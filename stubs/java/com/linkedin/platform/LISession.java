// Stand-in for the LinkedIn SDK's LISession: the sign-in's session, with the access token of the account signed in.
package com.linkedin.platform;

public class LISession {

    private final AccessToken accessToken;

    LISession(AccessToken accessToken) {
        this.accessToken = accessToken;
    }

    /** The access token, or null when no one is signed in. */
    public AccessToken getAccessToken() {
        return accessToken;
    }
}
