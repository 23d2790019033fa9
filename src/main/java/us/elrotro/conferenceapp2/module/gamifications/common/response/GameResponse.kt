/*
 * Holds one game record that Gson decodes from JSON, mapping each snake_case key named in
 * SerializedName onto a mutable field, with no behaviour of its own.
 */
package us.elrotro.conferenceapp2.module.gamifications.common.response

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class GameResponse {

    /**
     * Int fields keep 0 when their key is absent, and String fields stay null.
     */
    @Expose
    @SerializedName("app_id")
    var app_id: Int = 0

    @Expose
    @SerializedName("from_id")
    var from_id: String? = null

    @Expose
    @SerializedName("to_id")
    var to_id: String? = null

    @Expose
    @SerializedName("component_id")
    var component_id: String? = null

    @Expose
    @SerializedName("start_time")
    var start_time: String? = null

    @Expose
    @SerializedName("end_time")
    var end_time: Int = 0

    @Expose
    @SerializedName("status")
    var status: Int = 0

}
