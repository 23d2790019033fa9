package us.elrotro.conferenceapp2.module.feedwall.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Body of a new feed wall thread: its text and the ids of the uploaded attachments.
 */
public class NewPost {

    @Expose
    @SerializedName("feedwall_id")
    private Integer feedwallId;

    @Expose
    @SerializedName("content")
    private String content;

    @Expose
    @SerializedName("attachments")
    private List<Integer> attachments;

    public NewPost(Integer feedwallId, String content, List<Integer> attachments) {
        this.feedwallId = feedwallId;
        this.content = content;
        this.attachments = attachments;
    }
}
