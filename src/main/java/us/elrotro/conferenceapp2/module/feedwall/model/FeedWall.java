/*
 * Read-only Gson mapping of a feed wall entry. It holds the ids of the wall, its component, its
 * app and the user who created it, integer flags, and two timestamps kept as raw strings.
 */
package us.elrotro.conferenceapp2.module.feedwall.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * A feed wall of the configuration (components_feedwall).
 */
public class FeedWall {

    @Expose
    @SerializedName("id")
    private Integer id;

    @Expose
    @SerializedName("component_id")
    private Integer componentId;

    @Expose
    @SerializedName("app_id")
    private Integer appId;

    @Expose
    @SerializedName("user_id")
    private Integer userId;

    @Expose
    @SerializedName("created_type")
    private Integer createdType;

    /**
     * default and public are Java keywords, hence the leading underscore; SerializedName still
     * binds these fields to the JSON keys.
     */
    @Expose
    @SerializedName("default")
    private Integer _default;

    @Expose
    @SerializedName("public")
    private Integer _public;

    /**
     * Both timestamps are kept exactly as sent, with no date parsing in this class.
     */
    @Expose
    @SerializedName("created_at")
    private String createdAt;

    @Expose
    @SerializedName("updated_at")
    private String updatedAt;

    public Integer getId() {
        return id;
    }

    public Integer getComponentId() {
        return componentId;
    }

    public Integer getAppId() {
        return appId;
    }

    public Integer getUserId() {
        return userId;
    }

    public Integer getCreatedType() {
        return createdType;
    }

    public Integer getDefault() {
        return _default;
    }

    public Integer getPublic() {
        return _public;
    }

    public String getCreatedAt() {
        return createdAt;
    }

    public String getUpdatedAt() {
        return updatedAt;
    }
}
