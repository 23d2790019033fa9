/*
 * Wraps the feedwalls array of one configuration entry; getFeedwalls returns the parsed list
 * itself, or null when the key is absent.
 */
package us.elrotro.conferenceapp2.module.feedwall.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * One entry of the configuration's components_feedwall.
 */
public class FeedWallComponents {

    @Expose
    @SerializedName("feedwalls")
    private List<FeedWall> feedwalls;

    public List<FeedWall> getFeedwalls() {
        return feedwalls;
    }
}
