/*
 * Holds one SocialMediaUser, set at construction and replaceable through the setter, so it can be
 * passed around as a single event value.
 */
package us.elrotro.conferenceapp2.module.login;

public class SocialMediaDisconnectEvent {
    private SocialMediaUser socialUser;

    public SocialMediaUser getSocialUser() {
        return socialUser;
    }

    public void setSocialUser(SocialMediaUser socialUser) {
        this.socialUser = socialUser;
    }

    public SocialMediaDisconnectEvent(SocialMediaUser socialUser) {
        this.socialUser = socialUser;
    }
}
