/*
 * Represents a partner both as a Gson-mapped object, through the @SerializedName keys on its
 * fields, and as a row of a SQLite table reached through the shared Database instance. Incoming
 * partners are written with create, checked against a stored copy with compare and patched column
 * by column with update. All three pass string fields through JSONParser.parseItem, so incoming
 * and stored values are handled in the same form. Reads go through fromCursor, which takes the
 * category color from the caller because only the queries that join the category table can supply
 * it. Color and attributes are never written to the partner table.
 */
package us.elrotro.conferenceapp2.module.partners;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import us.elrotro.conferenceapp2.database.Database;
import us.elrotro.conferenceapp2.managers.JSONParser;
import us.elrotro.conferenceapp2.model.AttributeModel;

public class PartnerModel {

    /**
     * Names shared by every statement here. TABLE_NAME_RECALL adds the dot needed to qualify a
     * column in the joined queries, e.g. TABLE_NAME_RECALL + COLUMN_NAME_ID gives partner._id.
     */
    public static final String TABLE_NAME = "partner";
    public static final String TABLE_NAME_RECALL = TABLE_NAME + ".";
    public static final String COLUMN_NAME_ID = "_id";
    public static final String COLUMN_NAME_NAME = "name";
    public static final String COLUMN_NAME_DESCRIPTION = "description";
    public static final String COLUMN_NAME_EMAIL = "email";
    public static final String COLUMN_NAME_CATEGORY_ID = "category_id";
    public static final String COLUMN_NAME_WEBSITE = "website";
    public static final String COLUMN_NAME_PHONE = "phone";
    public static final String COLUMN_NAME_FACEBOOK_URL = "facebook_url";
    public static final String COLUMN_NAME_LINKEDIN_URL = "linkedin_url";
    public static final String COLUMN_NAME_TWITTER_URL = "twitter_url";
    public static final String COLUMN_NAME_GOOGLE_PLUS_URL = "google_plus_url";
    public static final String COLUMN_NAME_LOGO_URL = "logo_url";
    public static final String COLUMN_NAME_SUBNAME = "subname";
    public static final String COLUMN_NAME_INSTAGRAM_URL = "linstagram_url";
    public static final String COLUMN_NAME_YOUTUBE_URL = "youtube_url";
    public static final String COLUMN_NAME_LOGO_THUMB_URL = "logo_thumb_url";
    public static final String COLUMN_NAME_SORT = "sort";
    public static final String COLUMN_NAME_MODULE_ID = "module_id";

    /**
     * Gson keys for deserialization; the JSON key component_id fills moduleId. The constructor
     * leaves attributes unset, so objects built from the database have none.
     */
    @Expose @SerializedName("id") private String id;
    @Expose @SerializedName("name") private String name;
    @Expose @SerializedName("description") private String description;
    @Expose @SerializedName("email") private String email;
    @Expose @SerializedName("category_id") private String categoryId;
    @Expose @SerializedName("website") private String website;
    @Expose @SerializedName("phone") private String phone;
    @Expose @SerializedName("facebook_url") private String facebookUrl;
    @Expose @SerializedName("linkedin_url") private String linkedinUrl;
    @Expose @SerializedName("twitter_url") private String twitterUrl;
    @Expose @SerializedName("google_plus_url") private String googlePlusUrl;
    @Expose @SerializedName("logo_url") private String logoUrl;
    @Expose @SerializedName("subname") private String subname;
    @Expose @SerializedName("instagram_url") private String instagramUrl;
    @Expose @SerializedName("youtube_url") private String youtubeUrl;
    @Expose @SerializedName("logo_thumb_url") private String logoThumbUrl;
    @Expose @SerializedName("sort") private int sort;
    @Expose @SerializedName("component_id") private String moduleId;
    @Expose @SerializedName("attributes") private List<AttributeModel> attributes;
    /**
     * Not annotated for Gson. It receives the constructor's last argument: the joined category
     * color, or null from queries that do not join.
     */
    private String color;

    /**
     * Stores the arguments as given. The parameter order differs from the field order (email comes
     * before description, phone before website), so callers must follow this signature.
     */
    public PartnerModel(String id, String name, String email, String description, String phone, String website, String logoUrl, String logoThumbUrl, String facebookUrl, String googlePlusUrl, String linkedinUrl, String twitterUrl, String instagramUrl, String youtubeUrl, String moduleId, String categoryId, String subname, int sort, String color) {
        this.id = id;
        this.name = name;
        this.email = email;
        this.description = description;
        this.phone = phone;
        this.website = website;
        this.logoUrl = logoUrl;
        this.logoThumbUrl = logoThumbUrl;
        this.facebookUrl = facebookUrl;
        this.googlePlusUrl = googlePlusUrl;
        this.linkedinUrl = linkedinUrl;
        this.twitterUrl = twitterUrl;
        this.instagramUrl = instagramUrl;
        this.youtubeUrl = youtubeUrl;
        this.moduleId = moduleId;
        this.categoryId = categoryId;
        this.subname = subname;
        this.sort = sort;
        this.color = color;
    }

    /**
     * Builds a row from the given partner, converting each string with JSONParser.parseItem and
     * storing sort as is, and inserts it, replacing any row that clashes on a unique or
     * primary-key constraint. It then reads the row back by the converted id, so the result is a
     * fresh database object with a null color and no attributes. A null result means no row with
     * that id exists.
     */
    public static PartnerModel create(PartnerModel partner) {
        ContentValues values = new ContentValues();
        values.put(COLUMN_NAME_ID, JSONParser.parseItem(partner.getId()));
        values.put(COLUMN_NAME_NAME, JSONParser.parseItem(partner.getName()));
        values.put(COLUMN_NAME_DESCRIPTION, JSONParser.parseItem(partner.getDescription()));
        values.put(COLUMN_NAME_EMAIL, JSONParser.parseItem(partner.getEmail()));
        values.put(COLUMN_NAME_CATEGORY_ID, JSONParser.parseItem(partner.getCategoryId()));
        values.put(COLUMN_NAME_WEBSITE, JSONParser.parseItem(partner.getWebsite()));
        values.put(COLUMN_NAME_PHONE, JSONParser.parseItem(partner.getPhone()));
        values.put(COLUMN_NAME_FACEBOOK_URL, JSONParser.parseItem(partner.getFacebookUrl()));
        values.put(COLUMN_NAME_LINKEDIN_URL, JSONParser.parseItem(partner.getLinkedinUrl()));
        values.put(COLUMN_NAME_TWITTER_URL, JSONParser.parseItem(partner.getTwitterUrl()));
        values.put(COLUMN_NAME_GOOGLE_PLUS_URL, JSONParser.parseItem(partner.getGooglePlusUrl()));
        values.put(COLUMN_NAME_LOGO_URL, JSONParser.parseItem(partner.getLogoUrl()));
        values.put(COLUMN_NAME_SUBNAME, JSONParser.parseItem(partner.getSubname()));
        values.put(COLUMN_NAME_INSTAGRAM_URL, JSONParser.parseItem(partner.getInstagramUrl()));
        values.put(COLUMN_NAME_YOUTUBE_URL, JSONParser.parseItem(partner.getYoutubeUrl()));
        values.put(COLUMN_NAME_LOGO_THUMB_URL, JSONParser.parseItem(partner.getLogoThumbUrl()));
        values.put(COLUMN_NAME_SORT, partner.getSort());
        values.put(COLUMN_NAME_MODULE_ID, JSONParser.parseItem(partner.getModuleId()));
        Database.getInstance().getDatabase().insertWithOnConflict(TABLE_NAME, null, values, SQLiteDatabase.CONFLICT_REPLACE);
        return get(JSONParser.parseItem(partner.getId()));
    }

    /**
     * Deletes the row with the given id; true when a row was removed.
     */
    public static Boolean delete(String id) {
        String selection = COLUMN_NAME_ID + " = ?";
        String[] selelectionArgs = {String.valueOf(id)};
        return Database.getInstance().getDatabase().delete(TABLE_NAME, selection, selelectionArgs) > 0;
    }

    /**
     * ids is pasted into the IN list as written, so it must already be a comma-separated list of
     * SQL values; e.g. '4','7' removes the rows with ids 4 and 7. Returns true when at least one
     * row went away.
     */
    public static Boolean clear(String ids) {
        String selection = COLUMN_NAME_ID + " IN (" + ids + ")";
        return Database.getInstance().getDatabase().delete(TABLE_NAME, selection, null) > 0;
    }

    /**
     * True only if all sixteen stored string fields equal their converted counterparts in the
     * given partner and the sort values match; id, color and attributes are not compared. equals
     * is called on this object's fields, so they must all be non-null; a NULL column read by
     * getString would make the call throw NullPointerException.
     */
    public boolean compare(PartnerModel partner) {
        return name.equals(JSONParser.parseItem(partner.getName()))
                && description.equals(JSONParser.parseItem(partner.getDescription()))
                && email.equals(JSONParser.parseItem(partner.getEmail()))
                && categoryId.equals(JSONParser.parseItem(partner.getCategoryId()))
                && website.equals(JSONParser.parseItem(partner.getWebsite()))
                && phone.equals(JSONParser.parseItem(partner.getPhone()))
                && facebookUrl.equals(JSONParser.parseItem(partner.getFacebookUrl()))
                && linkedinUrl.equals(JSONParser.parseItem(partner.getLinkedinUrl()))
                && twitterUrl.equals(JSONParser.parseItem(partner.getTwitterUrl()))
                && googlePlusUrl.equals(JSONParser.parseItem(partner.getGooglePlusUrl()))
                && logoUrl.equals(JSONParser.parseItem(partner.getLogoUrl()))
                && subname.equals(JSONParser.parseItem(partner.getSubname()))
                && instagramUrl.equals(JSONParser.parseItem(partner.getInstagramUrl()))
                && youtubeUrl.equals(JSONParser.parseItem(partner.getYoutubeUrl()))
                && logoThumbUrl.equals(JSONParser.parseItem(partner.getLogoThumbUrl()))
                && moduleId.equals(JSONParser.parseItem(partner.getModuleId()))
                && sort == partner.getSort();
    }

    /**
     * Collects only the columns whose converted incoming value differs from this object's field;
     * e.g. if only the phone differs, values holds just the phone column. This object's fields are
     * not changed, so a second call with the same partner writes the same columns again. Fields
     * must be non-null, as for compare. When nothing differs the values stay empty and
     * SQLiteDatabase.update throws IllegalArgumentException, so call this only after compare
     * returned false. Returns true when a row was updated.
     */
    public Boolean update(PartnerModel partner) {
        ContentValues values = new ContentValues();
        if (!name.equals(JSONParser.parseItem(partner.getName()))) {
            values.put(COLUMN_NAME_NAME, JSONParser.parseItem(partner.getName()));
        }
        if (!description.equals(JSONParser.parseItem(partner.getDescription()))) {
            values.put(COLUMN_NAME_DESCRIPTION, JSONParser.parseItem(partner.getDescription()));
        }
        if (!email.equals(JSONParser.parseItem(partner.getEmail()))) {
            values.put(COLUMN_NAME_EMAIL, JSONParser.parseItem(partner.getEmail()));
        }
        if (!categoryId.equals(JSONParser.parseItem(partner.getCategoryId()))) {
            values.put(COLUMN_NAME_CATEGORY_ID, JSONParser.parseItem(partner.getCategoryId()));
        }
        if (!website.equals(JSONParser.parseItem(partner.getWebsite()))) {
            values.put(COLUMN_NAME_WEBSITE, JSONParser.parseItem(partner.getWebsite()));
        }
        if (!phone.equals(JSONParser.parseItem(partner.getPhone()))) {
            values.put(COLUMN_NAME_PHONE, JSONParser.parseItem(partner.getPhone()));
        }
        if (!facebookUrl.equals(JSONParser.parseItem(partner.getFacebookUrl()))) {
            values.put(COLUMN_NAME_FACEBOOK_URL, JSONParser.parseItem(partner.getFacebookUrl()));
        }
        if (!linkedinUrl.equals(JSONParser.parseItem(partner.getLinkedinUrl()))) {
            values.put(COLUMN_NAME_LINKEDIN_URL, JSONParser.parseItem(partner.getLinkedinUrl()));
        }
        if (!twitterUrl.equals(JSONParser.parseItem(partner.getTwitterUrl()))) {
            values.put(COLUMN_NAME_TWITTER_URL, JSONParser.parseItem(partner.getTwitterUrl()));
        }
        if (!googlePlusUrl.equals(JSONParser.parseItem(partner.getGooglePlusUrl()))) {
            values.put(COLUMN_NAME_GOOGLE_PLUS_URL, JSONParser.parseItem(partner.getGooglePlusUrl()));
        }
        if (!logoUrl.equals(JSONParser.parseItem(partner.getLogoUrl()))) {
            values.put(COLUMN_NAME_LOGO_URL, JSONParser.parseItem(partner.getLogoUrl()));
        }
        if (!subname.equals(JSONParser.parseItem(partner.getSubname()))) {
            values.put(COLUMN_NAME_SUBNAME, JSONParser.parseItem(partner.getSubname()));
        }
        if (!instagramUrl.equals(JSONParser.parseItem(partner.getInstagramUrl()))) {
            values.put(COLUMN_NAME_INSTAGRAM_URL, JSONParser.parseItem(partner.getInstagramUrl()));
        }
        if (!youtubeUrl.equals(JSONParser.parseItem(partner.getYoutubeUrl()))) {
            values.put(COLUMN_NAME_YOUTUBE_URL, JSONParser.parseItem(partner.getYoutubeUrl()));
        }
        if (!logoThumbUrl.equals(JSONParser.parseItem(partner.getLogoThumbUrl()))) {
            values.put(COLUMN_NAME_LOGO_THUMB_URL, JSONParser.parseItem(partner.getLogoThumbUrl()));
        }
        if (!moduleId.equals(JSONParser.parseItem(partner.getModuleId()))) {
            values.put(COLUMN_NAME_MODULE_ID, JSONParser.parseItem(partner.getModuleId()));
        }
        if (sort != partner.getSort()) {
            values.put(COLUMN_NAME_SORT, partner.getSort());
        }

        // The row is chosen by this object's id; the incoming partner's id is never read here.
        String selection = COLUMN_NAME_ID + " = ?";
        String[] selelectionArgs = {String.valueOf(id)};
        return Database.getInstance().getDatabase().update(TABLE_NAME, values, selection, selelectionArgs) > 0;
    }

    /**
     * Reads the row by id without joining the category table, so color is null. With several
     * matches the last one wins; with none the result is null.
     */
    public static PartnerModel get(String id) {
        Cursor c = Database.getInstance().getDatabase().rawQuery("SELECT * FROM " + TABLE_NAME + " where " + COLUMN_NAME_ID + " = ?", new String[]{id});
        PartnerModel partner = null;
        while (c.moveToNext()) {
            partner = fromCursor(c, null);
        }
        c.close();
        return partner;
    }

    /**
     * The partner of a map object's tag.
     */
    public static PartnerModel getById(String id) {
        // Same lookup as get, including the null color.
        return get(id);
    }

    /**
     * The partner with the color of its category.
     */
    public static PartnerModel getWithColor(String id) {
        // The LEFT OUTER JOIN keeps the partner even when no category row matches; the category
        // color then comes back NULL and is turned into an empty string. Selecting partner.*
        // instead of * keeps the category's columns out of the result, so fromCursor's lookups by
        // name only see the partner's columns. Aliasing the color as category_color gives it a
        // name of its own.
        Cursor c = Database.getInstance().getDatabase().rawQuery("SELECT " + TABLE_NAME + ".*, " + PartnersCategoryModel.TABLE_NAME_RECALL + PartnersCategoryModel.COLUMN_NAME_COLOR + " AS category_color FROM " + TABLE_NAME + " LEFT OUTER JOIN " + PartnersCategoryModel.TABLE_NAME + " ON " + TABLE_NAME_RECALL + COLUMN_NAME_CATEGORY_ID + " = " + PartnersCategoryModel.TABLE_NAME_RECALL + PartnersCategoryModel.COLUMN_NAME_ID + " where " + TABLE_NAME_RECALL + COLUMN_NAME_ID + " = ?", new String[]{id});
        PartnerModel partner = null;
        while (c.moveToNext()) {
            String color = c.getString(c.getColumnIndex("category_color"));
            partner = fromCursor(c, color != null ? color : "");
        }
        c.close();
        return partner;
    }

    /**
     * Keys every stored partner by its id; a later row with an id already seen replaces the
     * earlier entry. Colors are null.
     */
    public static HashMap<String, PartnerModel> getAllAsMap() {
        HashMap<String, PartnerModel> partners = new HashMap<>();
        Cursor c = Database.getInstance().getDatabase().rawQuery("SELECT * FROM " + TABLE_NAME, null);
        while (c.moveToNext()) {
            PartnerModel partner = fromCursor(c, null);
            partners.put(partner.getId(), partner);
        }
        c.close();
        return partners;
    }

    /**
     * The partners of a module, ordered by their sort and name.
     */
    public static List<PartnerModel> getAllByComponentId(String componentId) {
        List<PartnerModel> partners = new ArrayList<>();
        // Orders by sort, then by name for ties: sorts 2, 1, 1 with names C, B, A come out as A
        // (1), B (1), C (2). Color is null.
        Cursor c = Database.getInstance().getDatabase().rawQuery("SELECT * FROM " + TABLE_NAME + " where " + COLUMN_NAME_MODULE_ID + " = ? ORDER BY " + COLUMN_NAME_SORT + ", " + COLUMN_NAME_NAME, new String[]{componentId});
        while (c.moveToNext()) {
            partners.add(fromCursor(c, null));
        }
        c.close();
        return partners;
    }

    /**
     * The partners of a module whose category is shown by the filter, with the category's color.
     */
    public static List<PartnerModel> getAllVisible(String moduleId) {
        List<PartnerModel> partners = new ArrayList<>();
        // The INNER JOIN drops partners with no matching category, and only categories with
        // visible = 1 pass. Columns are qualified with the table name because two tables are
        // joined. The color is passed on as read, so a NULL category color gives a null color,
        // unlike getWithColor.
        Cursor c = Database.getInstance().getDatabase().rawQuery("SELECT " + TABLE_NAME + ".*, " + PartnersCategoryModel.TABLE_NAME_RECALL + PartnersCategoryModel.COLUMN_NAME_COLOR + " AS category_color FROM " + TABLE_NAME + " INNER JOIN " + PartnersCategoryModel.TABLE_NAME + " ON " + TABLE_NAME_RECALL + COLUMN_NAME_CATEGORY_ID + " = " + PartnersCategoryModel.TABLE_NAME_RECALL + PartnersCategoryModel.COLUMN_NAME_ID + " where " + TABLE_NAME_RECALL + COLUMN_NAME_MODULE_ID + " = ? AND " + PartnersCategoryModel.TABLE_NAME_RECALL + PartnersCategoryModel.COLUMN_NAME_VISIBLE + " = 1 ORDER BY " + TABLE_NAME_RECALL + COLUMN_NAME_SORT + ", " + TABLE_NAME_RECALL + COLUMN_NAME_NAME, new String[]{moduleId});
        while (c.moveToNext()) {
            partners.add(fromCursor(c, c.getString(c.getColumnIndex("category_color"))));
        }
        c.close();
        return partners;
    }

    /**
     * Reads the partner columns by name and attaches the color supplied by the caller; attributes
     * are left unset.
     */
    private static PartnerModel fromCursor(Cursor c, String color) {
        String id = c.getString(c.getColumnIndex(COLUMN_NAME_ID));
        String name = c.getString(c.getColumnIndex(COLUMN_NAME_NAME));
        String description = c.getString(c.getColumnIndex(COLUMN_NAME_DESCRIPTION));
        String email = c.getString(c.getColumnIndex(COLUMN_NAME_EMAIL));
        String categoryId = c.getString(c.getColumnIndex(COLUMN_NAME_CATEGORY_ID));
        String website = c.getString(c.getColumnIndex(COLUMN_NAME_WEBSITE));
        String phone = c.getString(c.getColumnIndex(COLUMN_NAME_PHONE));
        String facebookUrl = c.getString(c.getColumnIndex(COLUMN_NAME_FACEBOOK_URL));
        String linkedinUrl = c.getString(c.getColumnIndex(COLUMN_NAME_LINKEDIN_URL));
        String twitterUrl = c.getString(c.getColumnIndex(COLUMN_NAME_TWITTER_URL));
        String googlePlusUrl = c.getString(c.getColumnIndex(COLUMN_NAME_GOOGLE_PLUS_URL));
        String logoUrl = c.getString(c.getColumnIndex(COLUMN_NAME_LOGO_URL));
        String subname = c.getString(c.getColumnIndex(COLUMN_NAME_SUBNAME));
        String instagramUrl = c.getString(c.getColumnIndex(COLUMN_NAME_INSTAGRAM_URL));
        String youtubeUrl = c.getString(c.getColumnIndex(COLUMN_NAME_YOUTUBE_URL));
        String logoThumbUrl = c.getString(c.getColumnIndex(COLUMN_NAME_LOGO_THUMB_URL));
        int sort = c.getInt(c.getColumnIndex(COLUMN_NAME_SORT));
        String moduleId = c.getString(c.getColumnIndex(COLUMN_NAME_MODULE_ID));
        return new PartnerModel(id, name, email, description, phone, website, logoUrl, logoThumbUrl, facebookUrl, googlePlusUrl, linkedinUrl, twitterUrl, instagramUrl, youtubeUrl, moduleId, categoryId, subname, sort, color);
    }

    /**
     * Objects built from the database return null here, since neither fromCursor nor the
     * constructor sets attributes.
     */
    public List<AttributeModel> getAttributes() {
        return attributes;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getEmail() {
        return email;
    }

    public String getDescription() {
        return description;
    }

    public String getPhone() {
        return phone;
    }

    public String getWebsite() {
        return website;
    }

    public String getLogoUrl() {
        return logoUrl;
    }

    public String getLogoThumbUrl() {
        return logoThumbUrl;
    }

    public String getFacebookUrl() {
        return facebookUrl;
    }

    public String getGooglePlusUrl() {
        return googlePlusUrl;
    }

    public String getLinkedinUrl() {
        return linkedinUrl;
    }

    public String getTwitterUrl() {
        return twitterUrl;
    }

    public String getInstagramUrl() {
        return instagramUrl;
    }

    public String getYoutubeUrl() {
        return youtubeUrl;
    }

    public String getModuleId() {
        return moduleId;
    }

    public String getCategoryId() {
        return categoryId;
    }

    public String getSubname() {
        return subname;
    }

    public int getSort() {
        return sort;
    }

    /**
     * The category color attached when the object was read: the color or an empty string from
     * getWithColor, the raw category value from getAllVisible, and null from the other reads.
     */
    public String getColor() {
        return color;
    }
}
