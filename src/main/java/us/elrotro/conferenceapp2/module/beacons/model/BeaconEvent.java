/*
 * Holds one beacon-triggered action, filled by Gson from the JSON keys in the @SerializedName
 * annotations and passed between Android components as a Parcelable. All fields are boxed or
 * String, so any key missing from the JSON stays null. writeToParcel and the Parcel constructor
 * write and read the same ten fields in the same order, and CREATOR rebuilds instances through
 * that constructor. getActionTypeObject turns the raw action_type string into a Type constant.
 */
package us.elrotro.conferenceapp2.module.beacons.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class BeaconEvent implements Parcelable {

    /**
     * Constant names must match the action_type strings exactly, because getActionTypeObject uses
     * valueOf, which is case-sensitive.
     */
    public enum Type {
        standard, component, event, survey, partners
    }

    @SerializedName("id")
    private Integer id;
    @SerializedName("beacon_id")
    private Integer beaconId;

    @SerializedName("action_type")
    private String actionType;
    /**
     * A null action_type gives standard. Any other value must spell a constant exactly: "survey"
     * gives survey, while "Survey" or "partner" makes valueOf throw IllegalArgumentException.
     */
    public Type getActionTypeObject(){
        return actionType == null ? Type.standard : Type.valueOf(actionType);
    }

    /**
     * Integer rather than int, so an absent or null JSON value stays null instead of becoming 0.
     */
    @SerializedName("target_component_id")
    private Integer targetComponentId;
    @SerializedName("target_event_id")
    private Integer targetEventId;
    @SerializedName("target_survey_id")
    private Integer targetSurveyId;
    @SerializedName("target_exhibitor_id")
    private Integer targetExhibitorId;

    @SerializedName("action_menu")
    private String actionMenu;

    @SerializedName("title")
    private String title;
    @SerializedName("description")
    private String description;

    /**
     * @return The id
     */
    public Integer getId() {
        return id;
    }

    /**
     * @param id The id
     */
    public void setId(Integer id) {
        this.id = id;
    }

    public Integer getBeaconId() {
        return beaconId;
    }

    public void setBeaconId(Integer beaconId) {
        this.beaconId = beaconId;
    }

    /**
     * @return The actionType
     */
    public String getActionType() {
        return actionType;
    }

    /**
     * @param actionType The action_type
     */
    public void setActionType(String actionType) {
        this.actionType = actionType;
    }

    /**
     * @return The targetComponentId
     */
    public Integer getTargetComponentId() {
        return targetComponentId;
    }

    /**
     * @param targetComponentId The target_component_id
     */
    public void setTargetComponentId(Integer targetComponentId) {
        this.targetComponentId = targetComponentId;
    }

    public Integer getTargetEventId() {
        return targetEventId;
    }

    public void setTargetEventId(Integer targetEventId) {
        this.targetEventId = targetEventId;
    }

    public Integer getTargetSurveyId() {
        return targetSurveyId;
    }

    public void setTargetSurveyId(Integer targetSurveyId) {
        this.targetSurveyId = targetSurveyId;
    }

    public Integer getTargetExhibitorId() {
        return targetExhibitorId;
    }

    public void setTargetExhibitorId(Integer targetExhibitorId) {
        this.targetExhibitorId = targetExhibitorId;
    }

    public String getActionMenu() {
        return actionMenu;
    }

    public void setActionMenu(String actionMenu) {
        this.actionMenu = actionMenu;
    }

    /**
     * @return The title
     */
    public String getTitle() {
        return title;
    }

    /**
     * @param title The title
     */
    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * @return The description
     */
    public String getDescription() {
        return description;
    }

    /**
     * @param description The description
     */
    public void setDescription(String description) {
        this.description = description;
    }

    @Override
    public int describeContents() {
        // Zero means the parcelled contents hold no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeValue tags each Integer with its type and accepts null, and writeString also
        // accepts null. Any change to this order must also be made in the Parcel constructor, or
        // every later field is read back shifted.
        dest.writeValue(this.id);
        dest.writeValue(this.beaconId);
        dest.writeString(this.actionType);
        dest.writeValue(this.targetComponentId);
        dest.writeValue(this.targetEventId);
        dest.writeValue(this.targetSurveyId);
        dest.writeValue(this.targetExhibitorId);
        dest.writeString(this.actionMenu);
        dest.writeString(this.title);
        dest.writeString(this.description);
    }

    public BeaconEvent() {
    }

    /**
     * Reads the fields in the same order as writeToParcel. A new field has to be added at the same
     * position in both places.
     */
    protected BeaconEvent(Parcel in) {
        // The cast holds because writeValue stored either an Integer or null for this slot.
        this.id = (Integer) in.readValue(Integer.class.getClassLoader());
        this.beaconId = (Integer) in.readValue(Integer.class.getClassLoader());
        this.actionType = in.readString();
        this.targetComponentId = (Integer) in.readValue(Integer.class.getClassLoader());
        this.targetEventId = (Integer) in.readValue(Integer.class.getClassLoader());
        this.targetSurveyId = (Integer) in.readValue(Integer.class.getClassLoader());
        this.targetExhibitorId = (Integer) in.readValue(Integer.class.getClassLoader());
        this.actionMenu = in.readString();
        this.title = in.readString();
        this.description = in.readString();
    }

    /**
     * Android finds this static field by the name CREATOR when it unparcels a BeaconEvent, for
     * example the BEACON_MODEL extra that BeaconsService puts on its notification intent.
     */
    public static final Parcelable.Creator<BeaconEvent> CREATOR = new Parcelable.Creator<BeaconEvent>() {
        @Override
        public BeaconEvent createFromParcel(Parcel source) {
            return new BeaconEvent(source);
        }

        @Override
        public BeaconEvent[] newArray(int size) {
            return new BeaconEvent[size];
        }
    };
}
