/*
 * Carries a single token string that Gson decodes from a JSON response.
 */
package us.elrotro.conferenceapp2.module.gamifications.common.response

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class MyQrResponse {

    @Expose
    @SerializedName("token")
    var token: String? = null

}
