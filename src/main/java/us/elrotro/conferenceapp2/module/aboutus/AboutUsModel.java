/*
 * Stores one application's about-us details (text, website, phone, logo, social links, email) as a
 * row of the about_model SQLite table, reached through the Database singleton and keyed by the app
 * id in _id. create writes a row and then reads it back with get, so the caller gets what the
 * table actually holds. get turns that row into a model. compare and update take a newer model and
 * pass each of its values through JSONParser.parseItem before setting them against this object's
 * fields. compare reports whether all of them agree, and update writes the columns picked by those
 * per-field checks.
 */
package us.elrotro.conferenceapp2.module.aboutus;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import us.elrotro.conferenceapp2.database.Database;
import us.elrotro.conferenceapp2.managers.JSONParser;

/**
 * The conference's own page (about text, contact and social links), one row per application.
 */
public class AboutUsModel {

    /**
     * Table and column names shared by create, get and update, so a rename here has to match the
     * table's schema; _id holds the app id as a string, not a generated number.
     */
    public static final String TABLE_NAME = "about_model";
    public static final String COLUMN_NAME_ID = "_id";
    public static final String COLUMN_NAME_ABOUT = "about";
    public static final String COLUMN_NAME_WEBSITE = "website";
    public static final String COLUMN_NAME_PHONE = "phone";
    public static final String COLUMN_NAME_LOGO_URL = "logo_url";
    public static final String COLUMN_NAME_FACEBOOK_URL = "facebook_url";
    public static final String COLUMN_NAME_GOOGLE_PLUS_URL = "google_plus_url";
    public static final String COLUMN_NAME_LINKEDIN_URL = "linkedin_url";
    public static final String COLUMN_NAME_TWITTER_URL = "twitter_url";
    public static final String COLUMN_NAME_YOUTUBE_URL = "youtube_url";
    public static final String COLUMN_NAME_INSTAGRAM_URL = "instagram_url";
    public static final String COLUMN_NAME_EMAIL = "email";

    /**
     * Key of the row: compare never checks it, and update uses it only to select the row to
     * change.
     */
    private String appId;
    private String about;
    private String website;
    private String phone;
    private String logoUrl;
    private String facebookUrl;
    private String googlePlusUrl;
    private String linkedinUrl;
    private String twitterUrl;
    private String youtubeUrl;
    private String instagramUrl;
    private String email;

    /**
     * Holds the values exactly as given; building a model writes nothing to the database.
     */
    public AboutUsModel(String appId, String about, String website, String phone, String logoUrl, String facebookUrl, String googlePlusUrl, String linkedinUrl, String twitterUrl, String youtubeUrl, String instagramUrl, String email) {
        this.appId = appId;
        this.about = about;
        this.website = website;
        this.phone = phone;
        this.logoUrl = logoUrl;
        this.facebookUrl = facebookUrl;
        this.googlePlusUrl = googlePlusUrl;
        this.linkedinUrl = linkedinUrl;
        this.twitterUrl = twitterUrl;
        this.youtubeUrl = youtubeUrl;
        this.instagramUrl = instagramUrl;
        this.email = email;
    }

    public static AboutUsModel create(String appId, String about, String website, String phone, String logoUrl, String facebookUrl, String googlePlusUrl, String linkedinUrl, String twitterUrl, String youtubeUrl, String instagramUrl, String email) {
        // Each argument goes into the column of the same meaning, and appId goes into _id.
        ContentValues values = new ContentValues();
        values.put(COLUMN_NAME_ID, appId);
        values.put(COLUMN_NAME_ABOUT, about);
        values.put(COLUMN_NAME_WEBSITE, website);
        values.put(COLUMN_NAME_PHONE, phone);
        values.put(COLUMN_NAME_LOGO_URL, logoUrl);
        values.put(COLUMN_NAME_FACEBOOK_URL, facebookUrl);
        values.put(COLUMN_NAME_GOOGLE_PLUS_URL, googlePlusUrl);
        values.put(COLUMN_NAME_LINKEDIN_URL, linkedinUrl);
        values.put(COLUMN_NAME_TWITTER_URL, twitterUrl);
        values.put(COLUMN_NAME_YOUTUBE_URL, youtubeUrl);
        values.put(COLUMN_NAME_INSTAGRAM_URL, instagramUrl);
        values.put(COLUMN_NAME_EMAIL, email);
        // With CONFLICT_REPLACE, an insert that clashes with an existing row on a unique or
        // primary key replaces that row instead of failing, so calling create again for the same
        // app overwrites it.
        Database.getInstance().getDatabase().insertWithOnConflict(TABLE_NAME, null, values, SQLiteDatabase.CONFLICT_REPLACE);
        // The model is read back rather than built from the arguments, so it reflects what was
        // stored; it is null if no row with appId can be found.
        return get(appId);
    }

    /**
     * True only when each of the eleven content fields equals the argument's value after
     * JSONParser.parseItem; && stops at the first mismatch, and appId is not compared.
     */
    public boolean compare(AboutUsModel about) {
        return this.about.equals(JSONParser.parseItem(about.getAbout()))
                && website.equals(JSONParser.parseItem(about.getWebsite()))
                && phone.equals(JSONParser.parseItem(about.getPhone()))
                && logoUrl.equals(JSONParser.parseItem(about.getLogoUrl()))
                && facebookUrl.equals(JSONParser.parseItem(about.getFacebookUrl()))
                && googlePlusUrl.equals(JSONParser.parseItem(about.getGooglePlusUrl()))
                && linkedinUrl.equals(JSONParser.parseItem(about.getLinkedinUrl()))
                && twitterUrl.equals(JSONParser.parseItem(about.getTwitterUrl()))
                && youtubeUrl.equals(JSONParser.parseItem(about.getYoutubeUrl()))
                && instagramUrl.equals(JSONParser.parseItem(about.getInstagramUrl()))
                && email.equals(JSONParser.parseItem(about.getEmail()));
    }

    /**
     * Returns true when the UPDATE matched at least one row with this object's appId; the fields
     * of this object stay as they were, so call get to see the new values.
     */
    public Boolean update(AboutUsModel about) {
        // Only columns put into values are written; every other column keeps its stored value.
        ContentValues values = new ContentValues();
        if (!about.equals(JSONParser.parseItem(about.getAbout()))) {
            values.put(COLUMN_NAME_ABOUT, JSONParser.parseItem(about.getAbout()));
        }
        // From website on, a column is included only when this object's field differs from the
        // argument's parsed value; for example, equal websites but a new phone put just phone into
        // values.
        if (!website.equals(JSONParser.parseItem(about.getWebsite()))) {
            values.put(COLUMN_NAME_WEBSITE, JSONParser.parseItem(about.getWebsite()));
        }
        if (!phone.equals(JSONParser.parseItem(about.getPhone()))) {
            values.put(COLUMN_NAME_PHONE, JSONParser.parseItem(about.getPhone()));
        }
        if (!logoUrl.equals(JSONParser.parseItem(about.getLogoUrl()))) {
            values.put(COLUMN_NAME_LOGO_URL, JSONParser.parseItem(about.getLogoUrl()));
        }
        if (!facebookUrl.equals(JSONParser.parseItem(about.getFacebookUrl()))) {
            values.put(COLUMN_NAME_FACEBOOK_URL, JSONParser.parseItem(about.getFacebookUrl()));
        }
        if (!googlePlusUrl.equals(JSONParser.parseItem(about.getGooglePlusUrl()))) {
            values.put(COLUMN_NAME_GOOGLE_PLUS_URL, JSONParser.parseItem(about.getGooglePlusUrl()));
        }
        if (!linkedinUrl.equals(JSONParser.parseItem(about.getLinkedinUrl()))) {
            values.put(COLUMN_NAME_LINKEDIN_URL, JSONParser.parseItem(about.getLinkedinUrl()));
        }
        if (!twitterUrl.equals(JSONParser.parseItem(about.getTwitterUrl()))) {
            values.put(COLUMN_NAME_TWITTER_URL, JSONParser.parseItem(about.getTwitterUrl()));
        }
        if (!youtubeUrl.equals(JSONParser.parseItem(about.getYoutubeUrl()))) {
            values.put(COLUMN_NAME_YOUTUBE_URL, JSONParser.parseItem(about.getYoutubeUrl()));
        }
        if (!instagramUrl.equals(JSONParser.parseItem(about.getInstagramUrl()))) {
            values.put(COLUMN_NAME_INSTAGRAM_URL, JSONParser.parseItem(about.getInstagramUrl()));
        }
        if (!email.equals(JSONParser.parseItem(about.getEmail()))) {
            values.put(COLUMN_NAME_EMAIL, JSONParser.parseItem(about.getEmail()));
        }

        // The app id is bound as a ? argument instead of being pasted into the SQL text.
        String selection = COLUMN_NAME_ID + " = ?";
        String[] selelectionArgs = {String.valueOf(appId)};
        return Database.getInstance().getDatabase().update(TABLE_NAME, values, selection, selelectionArgs) > 0;
    }

    /**
     * Returns null when no row has this appId; if the query yields several rows, each one replaces
     * model and the last is kept.
     */
    public static AboutUsModel get(String appId) {
        // Only the fixed table and column names are concatenated; appId is bound as a parameter.
        Cursor c = Database.getInstance().getDatabase().rawQuery("SELECT * FROM " + TABLE_NAME + " where " + COLUMN_NAME_ID + " = ?", new String[]{appId});
        AboutUsModel model = null;
        while (c.moveToNext()) {
            // Columns are looked up by name, so their order in the table does not matter.
            String about = c.getString(c.getColumnIndex(COLUMN_NAME_ABOUT));
            String website = c.getString(c.getColumnIndex(COLUMN_NAME_WEBSITE));
            String phone = c.getString(c.getColumnIndex(COLUMN_NAME_PHONE));
            String logoUrl = c.getString(c.getColumnIndex(COLUMN_NAME_LOGO_URL));
            String facebookUrl = c.getString(c.getColumnIndex(COLUMN_NAME_FACEBOOK_URL));
            String googlePlusUrl = c.getString(c.getColumnIndex(COLUMN_NAME_GOOGLE_PLUS_URL));
            String linkedinUrl = c.getString(c.getColumnIndex(COLUMN_NAME_LINKEDIN_URL));
            String twitterUrl = c.getString(c.getColumnIndex(COLUMN_NAME_TWITTER_URL));
            String youtubeUrl = c.getString(c.getColumnIndex(COLUMN_NAME_YOUTUBE_URL));
            String instagramUrl = c.getString(c.getColumnIndex(COLUMN_NAME_INSTAGRAM_URL));
            String email = c.getString(c.getColumnIndex(COLUMN_NAME_EMAIL));
            model = new AboutUsModel(appId, about, website, phone, logoUrl, facebookUrl, googlePlusUrl, linkedinUrl, twitterUrl, youtubeUrl, instagramUrl, email);
        }
        // The cursor is closed before returning; the model keeps plain strings copied out of it.
        c.close();
        return model;
    }

    /**
     * Getters return the stored value unchanged; compare and update pass the argument's getter
     * results through JSONParser.parseItem.
     */
    public String getAbout() {
        return about;
    }

    public String getWebsite() {
        return website;
    }

    public String getPhone() {
        return phone;
    }

    public String getLogoUrl() {
        return logoUrl;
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

    public String getYoutubeUrl() {
        return youtubeUrl;
    }

    public String getInstagramUrl() {
        return instagramUrl;
    }

    public String getEmail() {
        return email;
    }
}
