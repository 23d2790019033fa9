package us.elrotro.conferenceapp2.module.login;

/**
 * Event posted when a social media account was connected (the user is null when its profile could not be read).
 */
public class SocialMediaConnectedEvent {
    private SocialMediaUser socialUser;
    private LoginType loginType;

    public SocialMediaConnectedEvent(SocialMediaUser socialUser, LoginType loginType) {
        this.socialUser = socialUser;
        this.loginType = loginType;
    }

    public SocialMediaUser getSocialUser() {
        return socialUser;
    }

    public LoginType getLoginType() {
        return loginType;
    }
}
