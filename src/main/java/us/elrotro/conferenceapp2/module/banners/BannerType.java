/*
 * JSON labels "top", "down" and "popup" map through Gson to these constants.
 */
package us.elrotro.conferenceapp2.module.banners;

import com.google.gson.annotations.SerializedName;

public enum BannerType {
    @SerializedName("top")
    TOP,
    @SerializedName("down")
    DOWN,
    @SerializedName("popup")
    POPUP
}
