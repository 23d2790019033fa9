/*
 * Holds one leaderboard entry: Gson fills points, user id and component id from JSON, while user
 * and position carry no annotations and are set in code.
 */
package us.elrotro.conferenceapp2.module.gamifications.common.response

import android.support.annotation.DrawableRes
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import us.elrotro.conferenceapp2.module.networking.UserModel
import us.elrotro.conferenceappdemo.R

class ResponseTopList {

    @Expose
    @SerializedName("points")
    var points: Int? = null

    @Expose
    @SerializedName("user_id")
    var userId: String? = null

    @Expose
    @SerializedName("component_id")
    var componentId: Int? = null

    var user: UserModel? = null
    /**
     * Rank in the list, 0 until assigned; image reads it, so a row shows no medal until this is
     * set.
     */
    var position:Int = 0

    /**
     * Calls UserModel.get with userId on every read instead of caching the result, and passes a
     * null userId through as is.
     */
    val currentUser: UserModel?
        get() = UserModel.get(userId)

    // Medal for the first three places, 0 for everyone else
    @get:DrawableRes
    val image: Int
        get() {
            if (position == 1) {
                return R.drawable.game_1_st_place

            } else if (position == 2) {
                return R.drawable.game_2_nd_place

            } else if (position == 3) {
                return R.drawable.game_3_rd_place

            }

            return 0
        }

}
