/*
 * Holds one conference as Gson parses it from the back-end, with each field tied to its JSON key.
 * The string getters return the field passed through JSONParser.parseItem, while the setters store
 * the given string unchanged. A value that is set and then read therefore passes through parseItem
 * on the way out. The id is the value MotherActivity uses to open the conference.
 */
package us.elrotro.conferenceapp2.mother;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import us.elrotro.conferenceapp2.managers.JSONParser;

/**
 * A conference of the multi-conference ("mother") app, as listed by the back-end.
 */
public class ConferenceObject {

    @Expose
    @SerializedName("id")
    private int id;

    @Expose
    @SerializedName("name")
    private String name;

    @Expose
    @SerializedName("logo_url")
    private String logoUrl;

    @Expose
    @SerializedName("icon_url")
    private String iconUrl;

    @Expose
    @SerializedName("banner_url")
    private String bannerUrl;

    @Expose
    @SerializedName("place")
    private String place;

    @Expose
    @SerializedName("date")
    private String date;

    @Expose
    @SerializedName("time")
    private String time;

    /**
     * Filled from JSON, though no getter in this class returns the timestamps.
     */
    @Expose
    @SerializedName("timestamp")
    private long timestamp;

    @Expose
    @SerializedName("start_timestamp")
    private long startTimestamp;

    @Expose
    @SerializedName("end_timestamp")
    private long endTimestamp;

    /**
     * The argument order differs from the field order: id and the three timestamps come last.
     */
    public ConferenceObject(String name, String logoUrl, String place, String date, String time, String bannerUrl,
                            String iconUrl, int id, long timestamp, long startTimestamp, long endTimestamp) {
        this.name = name;
        this.logoUrl = logoUrl;
        this.place = place;
        this.date = date;
        this.time = time;
        this.bannerUrl = bannerUrl;
        this.iconUrl = iconUrl;
        this.id = id;
        this.timestamp = timestamp;
        this.startTimestamp = startTimestamp;
        this.endTimestamp = endTimestamp;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return JSONParser.parseItem(name);
    }

    public String getDate() {
        return JSONParser.parseItem(date);
    }

    public String getLogoUrl() {
        return JSONParser.parseItem(logoUrl);
    }

    /**
     * Stored unchanged; getLogoUrl applies parseItem when the value is read.
     */
    public void setLogoUrl(String logoUrl) {
        this.logoUrl = logoUrl;
    }

    public String getIconUrl() {
        return JSONParser.parseItem(iconUrl);
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public String getBannerUrl() {
        return JSONParser.parseItem(bannerUrl);
    }

    public void setBannerUrl(String bannerUrl) {
        this.bannerUrl = bannerUrl;
    }
}
