// Stand-in for the LinkedIn SDK's AccessToken: the token that the member's sign-in was given.
package com.linkedin.platform;

public class AccessToken {

    private final String value;

    AccessToken(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
