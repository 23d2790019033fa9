/*
 * Holds a user profile that Gson decodes from JSON by writing the private fields directly, so a
 * key sent as null replaces the "" initializer while a missing key leaves it in place. Each
 * private profile field has a plain setter and a getter that turns a stored null into an empty
 * string, so these getters never return null even though they are typed String?. Because the
 * properties are private, Kotlin generates no accessors for them, which lets the explicit getX and
 * setX functions exist without clashing JVM signatures.
 */
package us.elrotro.conferenceapp2.module.gamifications.common.response

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class UserResponse {


    /**
     * id and name have public generated accessors with no null mapping, and id stays null when its
     * key is absent.
     */
    @Expose
    @SerializedName("id")
    var id: Int? = null

    @Expose
    @SerializedName("name")
    var name: String = ""

    @Expose
    @SerializedName("bio")
    private var bio: String? = ""

    @Expose
    @SerializedName("facebook_profile_url")
    private var facebookProfileUrl: String? = ""

    @Expose
    @SerializedName("linkedin_profile_url")
    private var linkedinProfileUrl: String? = ""

    @Expose
    @SerializedName("google_plus_profile_url")
    private var googlePlusProfileUrl: String? = ""

    @Expose
    @SerializedName("linkedin_user_id")
    private var linkedinUserId: String? = ""

    @Expose
    @SerializedName("facebook_user_id")
    private var facebookUserId: String? = ""

    @Expose
    @SerializedName("google_plus_user_id")
    private var googlePlusUserId: String? = ""

    @Expose
    @SerializedName("organization")
    private var organization: String? = ""

    @Expose
    @SerializedName("organization_role")
    private var organizationRole: String? = ""

    @Expose
    @SerializedName("description")
    private var description: String? = ""

    @Expose
    @SerializedName("photo_url")
    private var photoUrl: String? = ""

    @Expose
    @SerializedName("photo_thumb_url")
    private var photoThumbUrl: String? = ""

    // The getters below hand out "" instead of null values from the server

    fun setPhotoUrl(photoUrl: String?) {
        // Stores null as given; the matching getter still reads it back as "".
        this.photoUrl = photoUrl
    }

    fun getPhotoUrl(): String? {
        // For example, JSON "photo_url": null leaves photoUrl null and this returns "", while
        // "a.jpg" is returned unchanged.
        return if (photoUrl == null) "" else photoUrl
    }

    fun setPhotoThumbUrl(photoThumbUrl: String?) {
        this.photoThumbUrl = photoThumbUrl
    }

    fun getPhotoThumbUrl(): String? {
        return if (photoThumbUrl == null) "" else photoThumbUrl
    }

    fun setLinkedinProfileUrl(linkedinProfileUrl: String?) {
        this.linkedinProfileUrl = linkedinProfileUrl
    }

    fun getLinkedinProfileUrl(): String? {
        return if (linkedinProfileUrl == null) "" else linkedinProfileUrl
    }

    fun setFacebookProfileUrl(facebookProfileUrl: String?) {
        this.facebookProfileUrl = facebookProfileUrl
    }

    fun getFacebookProfileUrl(): String? {
        return if (facebookProfileUrl == null) "" else facebookProfileUrl
    }

    fun setGooglePlusProfileUrl(googlePlusProfileUrl: String?) {
        this.googlePlusProfileUrl = googlePlusProfileUrl
    }

    fun getGooglePlusProfileUrl(): String? {

        return if (googlePlusProfileUrl == null) "" else googlePlusProfileUrl
    }

    fun setLinkedinUserId(linkedinUserId: String?) {
        this.linkedinUserId = linkedinUserId
    }

    fun getLinkedinUserId(): String? {
        return if (linkedinUserId == null) "" else linkedinUserId
    }

    fun setFacebookUserId(facebookUserId: String?) {
        this.facebookUserId = facebookUserId
    }

    fun getFacebookUserId(): String? {
        return if (facebookUserId == null) "" else facebookUserId
    }

    fun setGooglePlusUserId(googlePlusUserId: String?) {
        this.googlePlusUserId = googlePlusUserId
    }

    fun getGooglePlusUserId(): String? {
        return if (googlePlusUserId == null) "" else googlePlusUserId
    }

    fun setOrganization(organization: String?) {
        this.organization = organization
    }

    fun getOrganization(): String? {
        return if (organization == null) "" else organization
    }

    fun setOrganizationRole(organizationRole: String?) {
        this.organizationRole = organizationRole
    }

    fun getOrganizationRole(): String? {
        return if (organizationRole == null) "" else organizationRole
    }

    fun setDescription(description: String?) {
        this.description = description
    }

    fun getDescription(): String? {
        return if (description == null) "" else description
    }

    fun setBio(bio: String?) {
        this.bio = bio
    }

    /**
     * Returns "" both when the key was missing and when it was sent as null, so callers cannot
     * tell those two cases apart.
     */
    fun getBio(): String? {
        return if (bio == null) "" else bio
    }


}
