/*
 * Maps one conference configuration row of the SQLite "config" table to an object and back,
 * through the shared Database instance. create replaces the rows of an app id with a new one and
 * returns it as read back by getByAppId, so the result carries the _id the database assigned.
 * compare and update both rely on toContentValues, which writes every column except _id and passes
 * text values through JSONParser.parseItem. No setter changes a field, and update writes the
 * database without refreshing the object.
 */
package us.elrotro.conferenceapp2.model;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import us.elrotro.conferenceapp2.database.Database;
import us.elrotro.conferenceapp2.managers.JSONParser;

/**
 * The configuration of a conference (application): name, logo, login type and layout colours,
 * kept in the "config" table.
 */
public class ConfigModel {
    /**
     * toContentValues never puts COLUMN_NAME_ID, so inserts and updates leave _id to the database.
     */
    public static final String TABLE_NAME = "config";
    public static final String COLUMN_NAME_ID = "_id";
    public static final String COLUMN_NAME_NAME = "name";
    public static final String COLUMN_NAME_APP_ID = "app_id";
    public static final String COLUMN_NAME_LOGO_URL = "logo_url";
    public static final String COLUMN_NAME_WEBSITE = "website";
    public static final String COLUMN_NAME_ICON_URL = "icon_url";
    public static final String COLUMN_NAME_LOGIN_TYPE = "login_type";
    public static final String COLUMN_NAME_TEXT_COLOR = "text_color";
    public static final String COLUMN_NAME_MASTER_COLOR = "master_color";
    public static final String COLUMN_NAME_SECONDARY_COLOR = "secondary_color";
    public static final String COLUMN_NAME_SELECT_COLOR = "select_color";
    public static final String COLUMN_NAME_SELECT_TEXT_COLOR = "select_text_color";
    public static final String COLUMN_NAME_APP_LOGIN = "app_login";
    public static final String COLUMN_NAME_TIMEZONE = "timezone";
    public static final String COLUMN_NAME_HASHTAG = "hashtag";
    public static final String COLUMN_NAME_CODE_AUTHORIZATION_REQUIRED = "code_authorization_required";
    public static final String COLUMN_NAME_SOCIAL_LOGIN = "social_login";
    public static final String COLUMN_NAME_BOOKING_FEATURE = "booking_feature";

    /**
     * 0 for the object create builds before insertion, and the row's _id for one read by
     * getByAppId; update selects its row by this value.
     */
    private int id;
    private String name;
    private String appId;
    private String logoUrl;
    private String website;
    private String iconUrl;
    private String loginType;
    private String timezone;
    private String textColor;
    private String masterColor;
    private String secondaryColor;
    private String selectColor;
    private String selectTextColor;
    private String appLogin;
    private String hashtag;
    /**
     * Stored as integers; isAccessCodeRequired treats any non-zero value as true.
     */
    private int codeAuthorizationRequired;
    private int socialLogin;
    private int bookingFeature;

    /**
     * Only holds the values and does not touch the database, so id must be the row's _id for
     * update to reach that row.
     */
    public ConfigModel(int id, String name, String appId, String logoUrl, String website, String iconUrl,
                       String loginType, String timezone, String textColor, String masterColor,
                       String secondaryColor, String selectColor, String selectTextColor, String appLogin,
                       String hashtag, int codeAuthorizationRequired, int socialLogin, int bookingFeature) {
        this.id = id;
        this.name = name;
        this.appId = appId;
        this.logoUrl = logoUrl;
        this.website = website;
        this.iconUrl = iconUrl;
        this.loginType = loginType;
        this.timezone = timezone;
        this.textColor = textColor;
        this.masterColor = masterColor;
        this.secondaryColor = secondaryColor;
        this.selectColor = selectColor;
        this.selectTextColor = selectTextColor;
        this.appLogin = appLogin;
        this.hashtag = hashtag;
        this.codeAuthorizationRequired = codeAuthorizationRequired;
        this.socialLogin = socialLogin;
        this.bookingFeature = bookingFeature;
    }

    /**
     * Stores the configuration of an application, in place of the one it had.
     */
    public static ConfigModel create(String name, String appId, String logoUrl, String website, String iconUrl,
                                     String loginType, String timezone, String textColor, String masterColor,
                                     String secondaryColor, String selectColor, String selectTextColor,
                                     String appLogin, String hashtag, int codeAuthorizationRequired,
                                     int socialLogin, int bookingFeature) {
        // Built with id 0 only to produce the column values; the object returned is a fresh read,
        // not this one.
        ConfigModel config = new ConfigModel(0, name, appId, logoUrl, website, iconUrl, loginType, timezone,
                textColor, masterColor, secondaryColor, selectColor, selectTextColor, appLogin, hashtag,
                codeAuthorizationRequired, socialLogin, bookingFeature);
        SQLiteDatabase db = Database.getInstance().getDatabase();
        // Removes every row whose app_id equals appId before inserting. String.valueOf turns a
        // null appId into the text "null", which is what gets compared, not SQL NULL.
        db.delete(TABLE_NAME, COLUMN_NAME_APP_ID + " = ?", new String[] { String.valueOf(appId) });
        // insert reports failure by returning -1 rather than throwing, so a failed insert shows
        // only in what getByAppId then returns.
        db.insert(TABLE_NAME, null, config.toContentValues());
        return getByAppId(appId);
    }

    public static ConfigModel getByAppId(String appId) {
        SQLiteDatabase db = Database.getInstance().getDatabase();
        // Newest first by _id, so when several rows share the app id the one with the highest _id
        // is returned.
        String sql = "SELECT * FROM " + TABLE_NAME + " WHERE " + COLUMN_NAME_APP_ID + " = ? ORDER BY " + COLUMN_NAME_ID + " DESC";

        Cursor c = db.rawQuery(sql, new String[] { String.valueOf(appId) });
        ConfigModel config = null;
        // Without a matching row config stays null, so callers must check for null.
        if (c.moveToFirst()) {
            // getColumnIndex gives -1 for a column the table lacks, and reading at -1 fails, so
            // the table must have every column listed above.
            config = new ConfigModel(c.getInt(c.getColumnIndex(COLUMN_NAME_ID)),
                    c.getString(c.getColumnIndex(COLUMN_NAME_NAME)),
                    c.getString(c.getColumnIndex(COLUMN_NAME_APP_ID)),
                    c.getString(c.getColumnIndex(COLUMN_NAME_LOGO_URL)),
                    c.getString(c.getColumnIndex(COLUMN_NAME_WEBSITE)),
                    c.getString(c.getColumnIndex(COLUMN_NAME_ICON_URL)),
                    c.getString(c.getColumnIndex(COLUMN_NAME_LOGIN_TYPE)),
                    c.getString(c.getColumnIndex(COLUMN_NAME_TIMEZONE)),
                    c.getString(c.getColumnIndex(COLUMN_NAME_TEXT_COLOR)),
                    c.getString(c.getColumnIndex(COLUMN_NAME_MASTER_COLOR)),
                    c.getString(c.getColumnIndex(COLUMN_NAME_SECONDARY_COLOR)),
                    c.getString(c.getColumnIndex(COLUMN_NAME_SELECT_COLOR)),
                    c.getString(c.getColumnIndex(COLUMN_NAME_SELECT_TEXT_COLOR)),
                    c.getString(c.getColumnIndex(COLUMN_NAME_APP_LOGIN)),
                    c.getString(c.getColumnIndex(COLUMN_NAME_HASHTAG)),
                    c.getInt(c.getColumnIndex(COLUMN_NAME_CODE_AUTHORIZATION_REQUIRED)),
                    c.getInt(c.getColumnIndex(COLUMN_NAME_SOCIAL_LOGIN)),
                    c.getInt(c.getColumnIndex(COLUMN_NAME_BOOKING_FEATURE)));
        }
        // Closed after the read, whether or not a row matched.
        c.close();

        return config;
    }

    /**
     * @return true if the other configuration holds the same values as this one
     */
    public boolean compare(ConfigModel config) {
        // Compares all columns except _id, after parseItem, so objects with different ids but
        // equal values compare equal; config must not be null.
        return toContentValues().equals(config.toContentValues());
    }

    /**
     * Writes the values of the other configuration into this one's row.
     */
    public Boolean update(ConfigModel config) {
        // Every value, app_id included, comes from config, while the row is chosen by this
        // object's id, so config's own id plays no part. Returns true when at least one row
        // changed; this object's fields keep their old values.
        ContentValues values = config.toContentValues();
        String selection = COLUMN_NAME_ID + " = ?";
        String[] selectionArgs = { String.valueOf(id) };

        return Database.getInstance().getDatabase().update(TABLE_NAME, values, selection, selectionArgs) > 0;
    }

    private ContentValues toContentValues() {
        ContentValues values = new ContentValues();
        // Text values are stored as JSONParser.parseItem returns them, while the getters return
        // the fields as held.
        values.put(COLUMN_NAME_NAME, JSONParser.parseItem(name));
        values.put(COLUMN_NAME_APP_ID, JSONParser.parseItem(appId));
        values.put(COLUMN_NAME_LOGO_URL, JSONParser.parseItem(logoUrl));
        values.put(COLUMN_NAME_WEBSITE, JSONParser.parseItem(website));
        values.put(COLUMN_NAME_ICON_URL, JSONParser.parseItem(iconUrl));
        values.put(COLUMN_NAME_LOGIN_TYPE, JSONParser.parseItem(loginType));
        values.put(COLUMN_NAME_TIMEZONE, JSONParser.parseItem(timezone));
        values.put(COLUMN_NAME_TEXT_COLOR, JSONParser.parseItem(textColor));
        values.put(COLUMN_NAME_MASTER_COLOR, JSONParser.parseItem(masterColor));
        values.put(COLUMN_NAME_SECONDARY_COLOR, JSONParser.parseItem(secondaryColor));
        values.put(COLUMN_NAME_SELECT_COLOR, JSONParser.parseItem(selectColor));
        values.put(COLUMN_NAME_SELECT_TEXT_COLOR, JSONParser.parseItem(selectTextColor));
        values.put(COLUMN_NAME_APP_LOGIN, JSONParser.parseItem(appLogin));
        values.put(COLUMN_NAME_HASHTAG, JSONParser.parseItem(hashtag));
        // The int flags go in unchanged.
        values.put(COLUMN_NAME_CODE_AUTHORIZATION_REQUIRED, codeAuthorizationRequired);
        values.put(COLUMN_NAME_SOCIAL_LOGIN, socialLogin);
        values.put(COLUMN_NAME_BOOKING_FEATURE, bookingFeature);
        return values;
    }

    public String getName() {
        return name;
    }

    public String getAppId() {
        return appId;
    }

    public String getLogoUrl() {
        return logoUrl;
    }

    public String getWebsite() {
        return website;
    }

    public String getLoginType() {
        return loginType;
    }

    public String getTextColor() {
        return textColor;
    }

    public String getMasterColor() {
        return masterColor;
    }

    public String getSecondaryColor() {
        return secondaryColor;
    }

    public String getSelectColor() {
        return selectColor;
    }

    public String getSelectTextColor() {
        return selectTextColor;
    }

    public String getAppLogin() {
        return appLogin;
    }

    public String getHashtag() {
        return hashtag;
    }

    public int getSocialLogin() {
        return socialLogin;
    }

    public int getBookingFeature() {
        return bookingFeature;
    }

    public boolean isAccessCodeRequired() {
        return codeAuthorizationRequired != 0;
    }
}
