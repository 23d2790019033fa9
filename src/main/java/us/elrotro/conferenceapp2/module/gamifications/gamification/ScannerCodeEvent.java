/*
 * Holds a raw scanned string and yields the part of it after a "/gamification/" marker.
 */
package us.elrotro.conferenceapp2.module.gamifications.gamification;

public class ScannerCodeEvent {

    private String token;

    public ScannerCodeEvent(String token) {
        this.token = token;
    }

    /**
     * Returns the segment after the first marker, so "x/gamification/abc" gives "abc". With no
     * marker, nothing after it, or a null raw value, the exception is swallowed and "" is
     * returned.
     */
    public String getToken() {
        String[] strSplit;
        String token = "";
        try {
            strSplit = this.token.split("/gamification/");
            strSplit[0].toString();
            token = strSplit[1].toString();
        } catch (Exception error) {
            // something went wrong, disregard token
        }
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

}
