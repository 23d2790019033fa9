/*
 * Request body for a new comment: Gson writes its single field under the key content.
 */
package us.elrotro.conferenceapp2.module.feedwall.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Body of a new comment.
 */
public class ContentComment {

    @Expose
    @SerializedName("content")
    private String content;

    public ContentComment(String content) {
        this.content = content;
    }
}
