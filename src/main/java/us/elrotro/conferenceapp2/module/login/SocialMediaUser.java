/*
 * Holds the profile fields read from a social network, set once through the constructor; only the
 * email, the connection count and the GDPR flag can change afterwards.
 */
package us.elrotro.conferenceapp2.module.login;

/**
 * A user's profile as read from a social network.
 * Types: 1 Facebook, 2 Twitter, 3 LinkedIn, 4 Google+.
 */
public class SocialMediaUser {
    private String profileId;
    private String profileUrl;
    private String name;
    private String photoUrl;
    private String photoThumbUrl;
    private String email;
    private String company;
    private String position;
    private int type;
    private int connectionsCounter;
    private String token;
    /**
     * Boxed, so it is null when the constructor is given null; getGDPR then returns null, and
     * unboxing that in a caller throws.
     */
    private Boolean isGDPR;

    /**
     * Arguments are positional and adjacent ones share a type (eight Strings in a row, then two
     * ints), so a swapped pair still compiles and silently lands in the wrong field.
     */
    public SocialMediaUser(String profileId, String profileUrl, String name, String photoUrl, String photoThumbUrl,
                           String email, String company, String position, int type, int connectionsCounter,
                           String token, Boolean isGDPR) {
        this.profileId = profileId;
        this.profileUrl = profileUrl;
        this.name = name;
        this.photoUrl = photoUrl;
        this.photoThumbUrl = photoThumbUrl;
        this.email = email;
        this.company = company;
        this.position = position;
        this.type = type;
        this.connectionsCounter = connectionsCounter;
        this.token = token;
        this.isGDPR = isGDPR;
    }

    public String getProfileId() {
        return profileId;
    }

    public String getProfileUrl() {
        return profileUrl;
    }

    public String getName() {
        return name;
    }

    public String getPhotoUrl() {
        return photoUrl;
    }

    public String getPhotoThumbUrl() {
        return photoThumbUrl;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getCompany() {
        return company;
    }

    public String getPosition() {
        return position;
    }

    public int getType() {
        return type;
    }

    public int getConnectionsCounter() {
        return connectionsCounter;
    }

    public void setConnectionsCounter(int connectionsCounter) {
        this.connectionsCounter = connectionsCounter;
    }

    public String getToken() {
        return token;
    }

    public Boolean getGDPR() {
        return isGDPR;
    }

    /**
     * Takes a primitive, so after this call the flag is never null.
     */
    public void setGDPR(boolean isGDPR) {
        this.isGDPR = isGDPR;
    }
}
