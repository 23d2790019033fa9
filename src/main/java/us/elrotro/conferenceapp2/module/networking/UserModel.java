/*
 * Maps a connected conference user between rows of the SQLite table "user", Java objects, and
 * Android Parcels. The static methods reach the shared database through Database.getInstance().
 * create inserts or replaces a row and then reads it back through get. save updates the row
 * matching this instance's id, and delete removes a row by id. The get… queries turn cursor rows
 * into new instances through the full constructor. getActiveUsers, getAllUsers and the
 * isConnectedTo… checks compare against MainUserModel.getInstance().getId(), so their results
 * depend on the signed-in user's id being set first.
 */
package us.elrotro.conferenceapp2.module.networking;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Objects;

import us.elrotro.conferenceapp2.database.Database;
import us.elrotro.conferenceapp2.model.MainUserModel;

/**
 * This model represent a connected user, inside the conference.
 */
public class UserModel implements Parcelable {

    /**
     * Column names are shared by SQL_CREATE_TABLE, the ContentValues keys in create and save, and
     * every cursor lookup, so renaming one here changes all of them at once but not the columns of
     * a table that already exists on a device.
     */
    public static final String COLUMN_NAME_ID = "_id";
    public static final String COLUMN_NAME_NAME = "name";
    public static final String COLUMN_NAME_IS_ONLINE = "is_online";
    public static final String COLUMN_NAME_IS_BLOCKED = "is_blocked";
    public static final String COLUMN_NAME_EMAIL = "email";
    public static final String COLUMN_NAME_PHOTO_URL = "photo_url";
    public static final String COLUMN_NAME_PHOTO_THUMB_URL = "photo_thumb_url";
    public static final String COLUMN_NAME_STATUS = "status";
    public static final String COLUMN_NAME_ROLE = "role";
    public static final String COLUMN_NAME_ORGANIZATION = "organization";
    public static final String COLUMN_NAME_FACEBOOK_ID = "facebook_id";
    public static final String COLUMN_NAME_TWITTER_ID = "twitter_id";
    public static final String COLUMN_NAME_GOOGLE_PLUS_ID = "google_plus_id";
    public static final String COLUMN_NAME_LINKEDIN_ID = "linkedin_id";
    public static final String COLUMN_NAME_COLOR = "color";
    public static final String COLUMN_NAME_FACEBOOK_FRIENDS_COUNTER = "facebook_friends_counter";
    public static final String COLUMN_NAME_TWITTER_FOLLOWERS_COUNTER = "twitter_followers_counter";
    public static final String COLUMN_NAME_GOOGLE_PLUS_FRIENDS_COUNTER = "google_plus_friends_counter";
    public static final String COLUMN_NAME_LINKEDIN_CONNECTIONS_COUNTER = "linkedin_connections_counter";
    public static final String COLUMN_NAME_FACEBOOK_PROFILE_URL = "facebook_profile_url";
    public static final String COLUMN_NAME_TWITTER_PROFILE_URL = "twitter_profile_url";
    public static final String COLUMN_NAME_GOOGLE_PLUS_PROFILE_URL = "google_plus_profile_url";
    public static final String COLUMN_NAME_LINKEDIN_PROFILE_URL = "linkedin_profile_url";
    public static final String COLUMN_NAME_BIO = "bio";
    public static final String COLUMN_NAME_GROUP_NAME = "group_name";

    public static final String TABLE_NAME_RECALL = "user.";
    /**
     * getInboxUsers spells out "user." and the "user_" aliases by hand in its SQL, so changing
     * this value also requires changing that query.
     */
    public static final String TABLE_NAME = "user";
    /**
     * This prefix rebuilds the aliases used in getInboxUsers, for example COLUMN_NAME_ID is read
     * back as "user__id" and COLUMN_NAME_NAME as "user_name".
     */
    public static final String TABLE_NAME_PREFIX = TABLE_NAME + "_";

    /**
     * _id is the TEXT primary key, which is what lets CONFLICT_REPLACE in create swap out an
     * existing row with the same id, while booleans are kept as INTEGER 0 or 1 and read back with
     * "== 1".
     */
    public static final String SQL_CREATE_TABLE =
            "CREATE TABLE " + TABLE_NAME + " (" +
                    COLUMN_NAME_ID + " TEXT PRIMARY KEY," +
                    COLUMN_NAME_NAME + " TEXT," +
                    COLUMN_NAME_PHOTO_URL + " TEXT," +
                    COLUMN_NAME_STATUS + " TEXT," +
                    COLUMN_NAME_ROLE + " TEXT," +
                    COLUMN_NAME_COLOR + " TEXT," +
                    COLUMN_NAME_EMAIL + " TEXT," +
                    COLUMN_NAME_ORGANIZATION + " TEXT," +
                    COLUMN_NAME_BIO + " TEXT," +
                    COLUMN_NAME_GROUP_NAME + " TEXT," +
                    COLUMN_NAME_FACEBOOK_PROFILE_URL + " TEXT," +
                    COLUMN_NAME_LINKEDIN_PROFILE_URL + " TEXT," +
                    COLUMN_NAME_TWITTER_PROFILE_URL + " TEXT," +
                    COLUMN_NAME_GOOGLE_PLUS_PROFILE_URL + " TEXT," +
                    COLUMN_NAME_FACEBOOK_ID + " TEXT," +
                    COLUMN_NAME_LINKEDIN_ID + " TEXT," +
                    COLUMN_NAME_TWITTER_ID + " TEXT," +
                    COLUMN_NAME_GOOGLE_PLUS_ID + " TEXT," +
                    COLUMN_NAME_PHOTO_THUMB_URL + " TEXT," + " TEXT," +
                    COLUMN_NAME_FACEBOOK_FRIENDS_COUNTER + " INTEGER," +
                    COLUMN_NAME_LINKEDIN_CONNECTIONS_COUNTER + " INTEGER," +
                    COLUMN_NAME_TWITTER_FOLLOWERS_COUNTER + " INTEGER," +
                    COLUMN_NAME_GOOGLE_PLUS_FRIENDS_COUNTER + " INTEGER," +
                    COLUMN_NAME_IS_ONLINE + " INTEGER," +
                    COLUMN_NAME_IS_BLOCKED + " INTEGER" +
                    ")";
    /**
     * Drops the whole table; IF EXISTS keeps the statement from failing when the table has not
     * been created yet.
     */
    public static final String SQL_DELETE_TABLE =
            "DROP TABLE IF EXISTS " + TABLE_NAME;

    /**
     * id is the key every database method matches on: save and delete use it in their WHERE clause
     * and get uses it as its only parameter.
     */
    private String id;
    private String name;
    private String bio;
    private String photoUrl;
    private String status;
    private String role;
    private String organization;
    private String facebookId;
    private String linkedInId;
    private String twitterId;
    private String googlePlusId;
    private String facebookProfileUrl;
    private String linkedInProfileUrl;
    private String twitterProfileUrl;
    private String googlePlusProfileUrl;
    private String mail;
    private String color;
    private String photoThumbUrl;
    private boolean isOnline;
    private boolean isBlocked;
    private int facebookFriendsCounter;
    private int twitterFollowersCounter;
    private int googlePlusFriendsCounter;
    private int linkedInConnectionsCounter;
    /**
     * Stored in the group_name column and carried through the Parcel, but it has no column
     * constant of its own name; COLUMN_NAME_GROUP_NAME is the key.
     */
    private String group;

    /**
     * The parameter order differs from the field order: counters come as Facebook, Twitter,
     * LinkedIn, Google Plus, then isOnline and isBlocked, with bio and group last. Every query
     * method passes its values in exactly this order, so adding a parameter means updating all of
     * those call sites.
     */
    public UserModel(String id, String name, String photoUrl, String status, String role, String organization, String mail, String photoThumbUrl, String color, String facebookProfileUrl, String twitterProfileUrl, String googlePlusProfileUrl, String linkedInProfileUrl, String facebookId, String twitterId, String googlePlusId, String linkedInId, int facebookFriendsCounter, int twitterFollowersCounter, int linkedInConnectionsCounter, int googlePlusFriendsCounter, boolean isOnline, boolean isBlocked, String bio, String group) {
        super();
        this.id = id;
        this.name = name;
        this.bio = bio;
        this.photoUrl = photoUrl;
        this.status = status;
        this.role = role;
        this.organization = organization;
        this.mail = mail;
        this.photoThumbUrl = photoThumbUrl;
        this.color = color;
        this.facebookProfileUrl = facebookProfileUrl;
        this.twitterProfileUrl = twitterProfileUrl;
        this.googlePlusProfileUrl = googlePlusProfileUrl;
        this.linkedInProfileUrl = linkedInProfileUrl;
        this.isOnline = isOnline;
        this.facebookId = facebookId;
        this.twitterId = twitterId;
        this.googlePlusId = googlePlusId;
        this.linkedInId = linkedInId;
        this.facebookFriendsCounter = facebookFriendsCounter;
        this.twitterFollowersCounter = twitterFollowersCounter;
        this.linkedInConnectionsCounter = linkedInConnectionsCounter;
        this.googlePlusFriendsCounter = googlePlusFriendsCounter;
        this.isBlocked = isBlocked;
        this.group = group;
    }

    /**
     * Builds a ContentValues row from the arguments, writes it with CONFLICT_REPLACE, then returns
     * get(id), so the result reflects what is actually stored. insertWithOnConflict reports
     * failure by returning -1 rather than throwing, and in that case get finds no row and null is
     * returned. group_name is not among the values put here, so the written row holds NULL in that
     * column.
     */
    public static UserModel create(String id, String name, String photoUrl, String status, String role, String organization, String mail, String photoThumbUrl, String color, String facebookProfileUrl, String twitterProfileUrl, String googlePlusProfileUrl, String linkedInProfileUrl, String facebookId, String twitterId, String googlePlusId, String linkedInId, int facebookFriendsCounter, int twitterFollowersCounter, int linkedInConnectionsCounter, int googlePlusFriendsCounter, boolean isOnline, boolean isBlocked, String bio) {
        ContentValues values = new ContentValues();
        values.put(COLUMN_NAME_ID, id);
        values.put(COLUMN_NAME_NAME, name);
        values.put(COLUMN_NAME_BIO, bio);
        values.put(COLUMN_NAME_PHOTO_URL, photoUrl);
        values.put(COLUMN_NAME_STATUS, status);
        values.put(COLUMN_NAME_ROLE, role);
        values.put(COLUMN_NAME_ORGANIZATION, organization);
        values.put(COLUMN_NAME_EMAIL, mail);
        values.put(COLUMN_NAME_PHOTO_THUMB_URL, photoThumbUrl);
        values.put(COLUMN_NAME_COLOR, color);
        values.put(COLUMN_NAME_FACEBOOK_PROFILE_URL, facebookProfileUrl);
        values.put(COLUMN_NAME_TWITTER_PROFILE_URL, twitterProfileUrl);
        values.put(COLUMN_NAME_GOOGLE_PLUS_PROFILE_URL, googlePlusProfileUrl);
        values.put(COLUMN_NAME_LINKEDIN_PROFILE_URL, linkedInProfileUrl);
        values.put(COLUMN_NAME_FACEBOOK_ID, facebookId);
        values.put(COLUMN_NAME_TWITTER_ID, twitterId);
        values.put(COLUMN_NAME_GOOGLE_PLUS_ID, googlePlusId);
        values.put(COLUMN_NAME_LINKEDIN_ID, linkedInId);
        values.put(COLUMN_NAME_FACEBOOK_FRIENDS_COUNTER, facebookFriendsCounter);
        values.put(COLUMN_NAME_TWITTER_FOLLOWERS_COUNTER, twitterFollowersCounter);
        values.put(COLUMN_NAME_LINKEDIN_CONNECTIONS_COUNTER, linkedInConnectionsCounter);
        values.put(COLUMN_NAME_GOOGLE_PLUS_FRIENDS_COUNTER, googlePlusFriendsCounter);
        // Booleans become 1 or 0 so that the readers' "== 1" comparison turns them back into true
        // or false.
        values.put(COLUMN_NAME_IS_ONLINE, isOnline ? 1 : 0);
        values.put(COLUMN_NAME_IS_BLOCKED, isBlocked ? 1 : 0);

        // With CONFLICT_REPLACE, an existing row with the same _id is removed and a new one is
        // inserted, so columns absent from values are not carried over from the old row.
        Database.getInstance().getDatabase().insertWithOnConflict(TABLE_NAME, null, values, SQLiteDatabase.CONFLICT_REPLACE);
        // Re-reading through get returns a fresh instance built from the stored row rather than
        // one built from the arguments.
        return UserModel.get(id);
    }

    /**
     * Deletes by primary key and returns true when at least one row went away, false when no row
     * had that id. The "" + id concatenation turns a null id into the text "null" before binding
     * it.
     */
    public static Boolean delete(String id) {
        String selection = COLUMN_NAME_ID + " = ?";
        String[] selelectionArgs = {"" + id};
        int updatedRowId = Database.getInstance().getDatabase().delete(TABLE_NAME, selection, selelectionArgs);

        return updatedRowId > 0;
    }

    /**
     * Issues an UPDATE only, never an INSERT, so it returns false when no row with this id exists
     * yet; such a row must first be written through create. The id column is not in values, so the
     * key of the row is never changed here; after setId, save targets the row with the new id.
     */
    public Boolean save() {
        ContentValues values = new ContentValues();

        values.put(COLUMN_NAME_NAME, name);
        values.put(COLUMN_NAME_BIO, bio);
        values.put(COLUMN_NAME_GROUP_NAME, group);
        values.put(COLUMN_NAME_PHOTO_URL, photoUrl);
        values.put(COLUMN_NAME_STATUS, status);
        values.put(COLUMN_NAME_ROLE, role);
        values.put(COLUMN_NAME_ORGANIZATION, organization);
        values.put(COLUMN_NAME_EMAIL, mail);
        values.put(COLUMN_NAME_PHOTO_THUMB_URL, photoThumbUrl);
        values.put(COLUMN_NAME_COLOR, color);
        values.put(COLUMN_NAME_FACEBOOK_PROFILE_URL, facebookProfileUrl);
        values.put(COLUMN_NAME_TWITTER_PROFILE_URL, twitterProfileUrl);
        values.put(COLUMN_NAME_GOOGLE_PLUS_PROFILE_URL, googlePlusProfileUrl);
        values.put(COLUMN_NAME_LINKEDIN_PROFILE_URL, linkedInProfileUrl);
        values.put(COLUMN_NAME_FACEBOOK_ID, facebookId);
        values.put(COLUMN_NAME_TWITTER_ID, twitterId);
        values.put(COLUMN_NAME_GOOGLE_PLUS_ID, googlePlusId);
        values.put(COLUMN_NAME_LINKEDIN_ID, linkedInId);
        values.put(COLUMN_NAME_FACEBOOK_FRIENDS_COUNTER, facebookFriendsCounter);
        values.put(COLUMN_NAME_TWITTER_FOLLOWERS_COUNTER, twitterFollowersCounter);
        values.put(COLUMN_NAME_LINKEDIN_CONNECTIONS_COUNTER, linkedInConnectionsCounter);
        values.put(COLUMN_NAME_GOOGLE_PLUS_FRIENDS_COUNTER, googlePlusFriendsCounter);
        values.put(COLUMN_NAME_IS_ONLINE, isOnline ? 1 : 0);
        values.put(COLUMN_NAME_IS_BLOCKED, isBlocked ? 1 : 0);

        // Binding the id through "?" keeps quotes or other SQL characters in an id from altering
        // the statement.
        String selection = COLUMN_NAME_ID + " = ?";
        String[] selelectionArgs = {"" + id};
        int count = Database.getInstance().getDatabase().update(
                TABLE_NAME,
                values,
                selection,
                selelectionArgs);

        // update returns the number of rows changed, which is at most one because _id is the
        // primary key.
        return count > 0;
    }

    /**
     * Returns the single row whose _id matches, or null when there is none. Because _id is the
     * primary key, the loop body runs at most once. The id passed in is reused as-is for the new
     * instance instead of being read back from the cursor.
     */
    public static UserModel get(String id) {
        SQLiteDatabase db = Database.getInstance().getDatabase();
        Cursor c = db.rawQuery("SELECT * FROM " + TABLE_NAME + " where " + COLUMN_NAME_ID + " = ?", new String[] { id });

        UserModel userModel = null;
        while (c.moveToNext()) {
            // Columns are looked up by name with getColumnIndex, so the order in which SELECT *
            // returns them does not matter.
            String name = c.getString(c.getColumnIndex(COLUMN_NAME_NAME));
            String bio = c.getString(c.getColumnIndex(COLUMN_NAME_BIO));
            String group = c.getString(c.getColumnIndex(COLUMN_NAME_GROUP_NAME));
            String photoUrl = c.getString(c.getColumnIndex(COLUMN_NAME_PHOTO_URL));
            String status = c.getString(c.getColumnIndex(COLUMN_NAME_STATUS));
            String role = c.getString(c.getColumnIndex(COLUMN_NAME_ROLE));
            String organization = c.getString(c.getColumnIndex(COLUMN_NAME_ORGANIZATION));
            String mail = c.getString(c.getColumnIndex(COLUMN_NAME_EMAIL));
            String photoThumbUrl = c.getString(c.getColumnIndex(COLUMN_NAME_PHOTO_THUMB_URL));
            String color = c.getString(c.getColumnIndex(COLUMN_NAME_COLOR));
            String facebookProfileUrl = c.getString(c.getColumnIndex(COLUMN_NAME_FACEBOOK_PROFILE_URL));
            String twitterProfileUrl = c.getString(c.getColumnIndex(COLUMN_NAME_TWITTER_PROFILE_URL));
            String googlePlusProfileUrl = c.getString(c.getColumnIndex(COLUMN_NAME_GOOGLE_PLUS_PROFILE_URL));
            String linkedInProfileUrl = c.getString(c.getColumnIndex(COLUMN_NAME_LINKEDIN_PROFILE_URL));
            String facebookId = c.getString(c.getColumnIndex(COLUMN_NAME_FACEBOOK_ID));
            String twitterId = c.getString(c.getColumnIndex(COLUMN_NAME_TWITTER_ID));
            String googlePlusId = c.getString(c.getColumnIndex(COLUMN_NAME_GOOGLE_PLUS_ID));
            String linkedInId = c.getString(c.getColumnIndex(COLUMN_NAME_LINKEDIN_ID));
            int facebookFriendsCounter = c.getInt(c.getColumnIndex(COLUMN_NAME_FACEBOOK_FRIENDS_COUNTER));
            int twitterFollowersCounter = c.getInt(c.getColumnIndex(COLUMN_NAME_TWITTER_FOLLOWERS_COUNTER));
            int linkedInConnectionsCounter = c.getInt(c.getColumnIndex(COLUMN_NAME_LINKEDIN_CONNECTIONS_COUNTER));
            int googlePlusFriendsCounter = c.getInt(c.getColumnIndex(COLUMN_NAME_GOOGLE_PLUS_FRIENDS_COUNTER));
            // Any stored value other than 1 reads as false, so a value of 0 and a value of 2 both
            // mean offline.
            boolean isOnline = c.getInt(c.getColumnIndex(COLUMN_NAME_IS_ONLINE)) == 1;
            boolean isBlocked = c.getInt(c.getColumnIndex(COLUMN_NAME_IS_BLOCKED)) == 1;

            userModel = new UserModel(id, name, photoUrl, status, role, organization, mail, photoThumbUrl, color, facebookProfileUrl, twitterProfileUrl, googlePlusProfileUrl, linkedInProfileUrl, facebookId, twitterId, googlePlusId, linkedInId, facebookFriendsCounter, twitterFollowersCounter, linkedInConnectionsCounter, googlePlusFriendsCounter, isOnline, isBlocked, bio, group);
        }
        // Closing the cursor releases the native window that holds the query result.
        c.close();

        return userModel;
    }

    /**
     * Reads every row with no WHERE or ORDER BY, so the signed-in user is included and the list
     * order is whatever SQLite returns; an empty table gives an empty list, never null.
     */
    public static List<UserModel> getAll() {
        List<UserModel> userModels = new ArrayList<>();

        SQLiteDatabase db = Database.getInstance().getDatabase();
        Cursor c = db.rawQuery("SELECT * FROM " + TABLE_NAME, null);
        while (c.moveToNext()) {
            String id = c.getString(c.getColumnIndex(COLUMN_NAME_ID));
            String name = c.getString(c.getColumnIndex(COLUMN_NAME_NAME));
            String bio = c.getString(c.getColumnIndex(COLUMN_NAME_BIO));
            String group = c.getString(c.getColumnIndex(COLUMN_NAME_GROUP_NAME));
            String photoUrl = c.getString(c.getColumnIndex(COLUMN_NAME_PHOTO_URL));
            String status = c.getString(c.getColumnIndex(COLUMN_NAME_STATUS));
            String role = c.getString(c.getColumnIndex(COLUMN_NAME_ROLE));
            String organization = c.getString(c.getColumnIndex(COLUMN_NAME_ORGANIZATION));
            String mail = c.getString(c.getColumnIndex(COLUMN_NAME_EMAIL));
            String photoThumbUrl = c.getString(c.getColumnIndex(COLUMN_NAME_PHOTO_THUMB_URL));
            String color = c.getString(c.getColumnIndex(COLUMN_NAME_COLOR));
            String facebookProfileUrl = c.getString(c.getColumnIndex(COLUMN_NAME_FACEBOOK_PROFILE_URL));
            String twitterProfileUrl = c.getString(c.getColumnIndex(COLUMN_NAME_TWITTER_PROFILE_URL));
            String googlePlusProfileUrl = c.getString(c.getColumnIndex(COLUMN_NAME_GOOGLE_PLUS_PROFILE_URL));
            String linkedInProfileUrl = c.getString(c.getColumnIndex(COLUMN_NAME_LINKEDIN_PROFILE_URL));
            String facebookId = c.getString(c.getColumnIndex(COLUMN_NAME_FACEBOOK_ID));
            String twitterId = c.getString(c.getColumnIndex(COLUMN_NAME_TWITTER_ID));
            String googlePlusId = c.getString(c.getColumnIndex(COLUMN_NAME_GOOGLE_PLUS_ID));
            String linkedInId = c.getString(c.getColumnIndex(COLUMN_NAME_LINKEDIN_ID));
            int facebookFriendsCounter = c.getInt(c.getColumnIndex(COLUMN_NAME_FACEBOOK_FRIENDS_COUNTER));
            int twitterFollowersCounter = c.getInt(c.getColumnIndex(COLUMN_NAME_TWITTER_FOLLOWERS_COUNTER));
            int linkedInConnectionsCounter = c.getInt(c.getColumnIndex(COLUMN_NAME_LINKEDIN_CONNECTIONS_COUNTER));
            int googlePlusFriendsCounter = c.getInt(c.getColumnIndex(COLUMN_NAME_GOOGLE_PLUS_FRIENDS_COUNTER));
            boolean isOnline = c.getInt(c.getColumnIndex(COLUMN_NAME_IS_ONLINE)) == 1;
            boolean isBlocked = c.getInt(c.getColumnIndex(COLUMN_NAME_IS_BLOCKED)) == 1;

            UserModel userModel = new UserModel(id, name, photoUrl, status, role, organization, mail, photoThumbUrl, color, facebookProfileUrl, twitterProfileUrl, googlePlusProfileUrl, linkedInProfileUrl, facebookId, twitterId, googlePlusId, linkedInId, facebookFriendsCounter, twitterFollowersCounter, linkedInConnectionsCounter, googlePlusFriendsCounter, isOnline, isBlocked, bio, group);
            userModels.add(userModel);
        }
        c.close();

        return userModels;
    }

    /**
     * Returns up to ten online users, excluding the signed-in user, sorted by name. For example,
     * with fifteen others online, only the first ten by name are returned. When MainUserModel has
     * no id yet, the result is an empty list and no query runs.
     */
    public static List<UserModel> getActiveUsers() {
        List<UserModel> userModels = new ArrayList<>();

        // Returning early means a null id is never bound as the "?" argument of the exclusion
        // filter.
        if (MainUserModel.getInstance().getId() == null)
            return userModels;

        SQLiteDatabase db = Database.getInstance().getDatabase();
        // LIMIT 10 applies after ORDER BY name, so the cut keeps the alphabetically first ten
        // online users.
        Cursor c = db.rawQuery("SELECT * FROM " + TABLE_NAME + " WHERE " + COLUMN_NAME_IS_ONLINE + " = 1 AND " + COLUMN_NAME_ID + " != ? ORDER BY " + COLUMN_NAME_NAME + " LIMIT 10", new String[] {MainUserModel.getInstance().getId()});
        while (c.moveToNext()) {
            String id = c.getString(c.getColumnIndex(COLUMN_NAME_ID));
            String name = c.getString(c.getColumnIndex(COLUMN_NAME_NAME));
            String bio = c.getString(c.getColumnIndex(COLUMN_NAME_BIO));
            String group = c.getString(c.getColumnIndex(COLUMN_NAME_GROUP_NAME));
            String photoUrl = c.getString(c.getColumnIndex(COLUMN_NAME_PHOTO_URL));
            String status = c.getString(c.getColumnIndex(COLUMN_NAME_STATUS));
            String role = c.getString(c.getColumnIndex(COLUMN_NAME_ROLE));
            String organization = c.getString(c.getColumnIndex(COLUMN_NAME_ORGANIZATION));
            String mail = c.getString(c.getColumnIndex(COLUMN_NAME_EMAIL));
            String photoThumbUrl = c.getString(c.getColumnIndex(COLUMN_NAME_PHOTO_THUMB_URL));
            String color = c.getString(c.getColumnIndex(COLUMN_NAME_COLOR));
            String facebookProfileUrl = c.getString(c.getColumnIndex(COLUMN_NAME_FACEBOOK_PROFILE_URL));
            String twitterProfileUrl = c.getString(c.getColumnIndex(COLUMN_NAME_TWITTER_PROFILE_URL));
            String googlePlusProfileUrl = c.getString(c.getColumnIndex(COLUMN_NAME_GOOGLE_PLUS_PROFILE_URL));
            String linkedInProfileUrl = c.getString(c.getColumnIndex(COLUMN_NAME_LINKEDIN_PROFILE_URL));
            String facebookId = c.getString(c.getColumnIndex(COLUMN_NAME_FACEBOOK_ID));
            String twitterId = c.getString(c.getColumnIndex(COLUMN_NAME_TWITTER_ID));
            String googlePlusId = c.getString(c.getColumnIndex(COLUMN_NAME_GOOGLE_PLUS_ID));
            String linkedInId = c.getString(c.getColumnIndex(COLUMN_NAME_LINKEDIN_ID));
            int facebookFriendsCounter = c.getInt(c.getColumnIndex(COLUMN_NAME_FACEBOOK_FRIENDS_COUNTER));
            int twitterFollowersCounter = c.getInt(c.getColumnIndex(COLUMN_NAME_TWITTER_FOLLOWERS_COUNTER));
            int linkedInConnectionsCounter = c.getInt(c.getColumnIndex(COLUMN_NAME_LINKEDIN_CONNECTIONS_COUNTER));
            int googlePlusFriendsCounter = c.getInt(c.getColumnIndex(COLUMN_NAME_GOOGLE_PLUS_FRIENDS_COUNTER));
            boolean isOnline = c.getInt(c.getColumnIndex(COLUMN_NAME_IS_ONLINE)) == 1;
            boolean isBlocked = c.getInt(c.getColumnIndex(COLUMN_NAME_IS_BLOCKED)) == 1;

            UserModel userModel = new UserModel(id, name, photoUrl, status, role, organization, mail, photoThumbUrl, color, facebookProfileUrl, twitterProfileUrl, googlePlusProfileUrl, linkedInProfileUrl, facebookId, twitterId, googlePlusId, linkedInId, facebookFriendsCounter, twitterFollowersCounter, linkedInConnectionsCounter, googlePlusFriendsCounter, isOnline, isBlocked, bio, group);
            userModels.add(userModel);
        }
        c.close();

        return userModels;
    }

    /**
     * Lists every user except the signed-in one. Online users come first, because is_online 1
     * sorts before 0 in DESC order, and within each group users are sorted by name ascending. For
     * example, an online "Zoe" is listed before an offline "Adam". As in getActiveUsers, a missing
     * main-user id yields an empty list.
     */
    public static List<UserModel> getAllUsers() {
        List<UserModel> userModels = new ArrayList<>();

        if (MainUserModel.getInstance().getId() == null)
            return userModels;

        SQLiteDatabase db = Database.getInstance().getDatabase();
        // The sort keys are is_online DESC then name ASC, so changing how is_online is stored
        // (anything other than 1 and 0) would change the ordering.
        Cursor c = db.rawQuery("SELECT * FROM " + TABLE_NAME + " where " + COLUMN_NAME_ID + " != ? ORDER BY " + COLUMN_NAME_IS_ONLINE + " DESC, " + COLUMN_NAME_NAME + " ASC", new String[] { MainUserModel.getInstance().getId() });
        while (c.moveToNext()) {
            String id = c.getString(c.getColumnIndex(COLUMN_NAME_ID));
            String name = c.getString(c.getColumnIndex(COLUMN_NAME_NAME));
            String bio = c.getString(c.getColumnIndex(COLUMN_NAME_BIO));
            String group = c.getString(c.getColumnIndex(COLUMN_NAME_GROUP_NAME));
            String photoUrl = c.getString(c.getColumnIndex(COLUMN_NAME_PHOTO_URL));
            String status = c.getString(c.getColumnIndex(COLUMN_NAME_STATUS));
            String role = c.getString(c.getColumnIndex(COLUMN_NAME_ROLE));
            String organization = c.getString(c.getColumnIndex(COLUMN_NAME_ORGANIZATION));
            String mail = c.getString(c.getColumnIndex(COLUMN_NAME_EMAIL));
            String photoThumbUrl = c.getString(c.getColumnIndex(COLUMN_NAME_PHOTO_THUMB_URL));
            String color = c.getString(c.getColumnIndex(COLUMN_NAME_COLOR));
            String facebookProfileUrl = c.getString(c.getColumnIndex(COLUMN_NAME_FACEBOOK_PROFILE_URL));
            String twitterProfileUrl = c.getString(c.getColumnIndex(COLUMN_NAME_TWITTER_PROFILE_URL));
            String googlePlusProfileUrl = c.getString(c.getColumnIndex(COLUMN_NAME_GOOGLE_PLUS_PROFILE_URL));
            String linkedInProfileUrl = c.getString(c.getColumnIndex(COLUMN_NAME_LINKEDIN_PROFILE_URL));
            String facebookId = c.getString(c.getColumnIndex(COLUMN_NAME_FACEBOOK_ID));
            String twitterId = c.getString(c.getColumnIndex(COLUMN_NAME_TWITTER_ID));
            String googlePlusId = c.getString(c.getColumnIndex(COLUMN_NAME_GOOGLE_PLUS_ID));
            String linkedInId = c.getString(c.getColumnIndex(COLUMN_NAME_LINKEDIN_ID));
            int facebookFriendsCounter = c.getInt(c.getColumnIndex(COLUMN_NAME_FACEBOOK_FRIENDS_COUNTER));
            int twitterFollowersCounter = c.getInt(c.getColumnIndex(COLUMN_NAME_TWITTER_FOLLOWERS_COUNTER));
            int linkedInConnectionsCounter = c.getInt(c.getColumnIndex(COLUMN_NAME_LINKEDIN_CONNECTIONS_COUNTER));
            int googlePlusFriendsCounter = c.getInt(c.getColumnIndex(COLUMN_NAME_GOOGLE_PLUS_FRIENDS_COUNTER));
            boolean isOnline = c.getInt(c.getColumnIndex(COLUMN_NAME_IS_ONLINE)) == 1;
            boolean isBlocked = c.getInt(c.getColumnIndex(COLUMN_NAME_IS_BLOCKED)) == 1;

            UserModel userModel = new UserModel(id, name, photoUrl, status, role, organization, mail, photoThumbUrl, color, facebookProfileUrl, twitterProfileUrl, googlePlusProfileUrl, linkedInProfileUrl, facebookId, twitterId, googlePlusId, linkedInId, facebookFriendsCounter, twitterFollowersCounter, linkedInConnectionsCounter, googlePlusFriendsCounter, isOnline, isBlocked, bio, group);
            userModels.add(userModel);
        }
        c.close();

        return userModels;
    }

    /**
     * Returns users who appear as sender or recipient of at least one row in the message table,
     * keyed by id. The LinkedHashMap keeps the SQL order, which is by name. A user with no
     * messages is absent. Unlike getActiveUsers and getAllUsers, no condition here excludes
     * MainUserModel's id.
     */
    public static LinkedHashMap<String, UserModel> getInboxUsers() {
        LinkedHashMap<String, UserModel> userModels = new LinkedHashMap<>();

        SQLiteDatabase db = Database.getInstance().getDatabase();
        // Only nine user columns are selected, each aliased with the "user_" prefix that the reads
        // below rebuild from TABLE_NAME_PREFIX. GROUP BY user._id collapses the
        // one-row-per-message join to one row per user. In ORDER BY, name comes first, so
        // message.timestamp only decides order among users sharing a name.
        Cursor c = db.rawQuery("SELECT user." + COLUMN_NAME_ID + " AS user_" + COLUMN_NAME_ID + ", user." + COLUMN_NAME_COLOR + " AS user_" + COLUMN_NAME_COLOR + ", user." + COLUMN_NAME_NAME + " AS user_" + COLUMN_NAME_NAME + ", user." + COLUMN_NAME_BIO + " AS user_" + COLUMN_NAME_BIO + ", user." + COLUMN_NAME_GROUP_NAME + " AS user_" + COLUMN_NAME_GROUP_NAME + ", user." + COLUMN_NAME_PHOTO_URL + " AS user_" + COLUMN_NAME_PHOTO_URL + ", user." + COLUMN_NAME_PHOTO_THUMB_URL + " AS user_" + COLUMN_NAME_PHOTO_THUMB_URL + ", user." + COLUMN_NAME_IS_ONLINE + " AS user_" + COLUMN_NAME_IS_ONLINE + ", user." + COLUMN_NAME_IS_BLOCKED + " AS user_" + COLUMN_NAME_IS_BLOCKED + " FROM " + TABLE_NAME + " JOIN message ON (user." + COLUMN_NAME_ID + " = message.to_user_id OR user." + COLUMN_NAME_ID + " = message.from_user_id) GROUP BY user._id ORDER BY user.name ASC, message.timestamp DESC", null);
        while (c.moveToNext()) {
            String id = c.getString(c.getColumnIndex(TABLE_NAME_PREFIX + COLUMN_NAME_ID));
            String name = c.getString(c.getColumnIndex(TABLE_NAME_PREFIX + COLUMN_NAME_NAME));
            String bio = c.getString(c.getColumnIndex(TABLE_NAME_PREFIX + COLUMN_NAME_BIO));
            String group = c.getString(c.getColumnIndex(TABLE_NAME_PREFIX + COLUMN_NAME_GROUP_NAME));
            String photoUrl = c.getString(c.getColumnIndex(TABLE_NAME_PREFIX + COLUMN_NAME_PHOTO_URL));
            String photoThumbUrl = c.getString(c.getColumnIndex(TABLE_NAME_PREFIX + COLUMN_NAME_PHOTO_THUMB_URL));
            String color = c.getString(c.getColumnIndex(TABLE_NAME_PREFIX + COLUMN_NAME_COLOR));
            boolean isOnline = c.getInt(c.getColumnIndex(TABLE_NAME_PREFIX + COLUMN_NAME_IS_ONLINE)) == 1;
            boolean isBlocked = c.getInt(c.getColumnIndex(TABLE_NAME_PREFIX + COLUMN_NAME_IS_BLOCKED)) == 1;

            // Fields that were not selected are filled with empty strings and zero counters.
            // Calling save() on such an instance would write those blanks over the stored status,
            // role, organization, mail, profile URLs, ids and counters.
            UserModel userModel = new UserModel(id, name, photoUrl, "", "", "", "", photoThumbUrl, color, "", "", "", "", "", "", "", "", 0, 0, 0, 0, isOnline, isBlocked, bio, group);
            // Keys come from getId(). With one row per _id after GROUP BY, each put adds a new key
            // rather than replacing an earlier one.
            userModels.put(userModel.getId(), userModel);
        }
        c.close();

        return userModels;
    }

    /**
     * True only when this model is the signed-in user's own and its Facebook profile URL is
     * non-null and non-empty. For any other user the result is false, whatever URL that user has.
     * Objects.equals also counts two null ids as equal.
     */
    public boolean isConnectedToFacebook() {
        return Objects.equals(id, MainUserModel.getInstance().getId()) && facebookProfileUrl != null && !facebookProfileUrl.equals("");
    }

    /**
     * Same rule as isConnectedToFacebook, checking the LinkedIn profile URL.
     */
    public boolean isConnectedToLinkedIn() {
        return Objects.equals(id, MainUserModel.getInstance().getId()) && linkedInProfileUrl != null && !linkedInProfileUrl.equals("");
    }

    /**
     * Same rule as isConnectedToFacebook, checking the Twitter field directly rather than
     * getTwitterProfileUrl().
     */
    public boolean isConnectedToTwitter() {
        return Objects.equals(id, MainUserModel.getInstance().getId()) && twitterProfileUrl != null && !twitterProfileUrl.equals("");
    }

    /**
     * Same rule as isConnectedToFacebook, checking the Google Plus profile URL.
     */
    public boolean isConnectedToGooglePlus() {
        return Objects.equals(id, MainUserModel.getInstance().getId()) && googlePlusProfileUrl != null && googlePlusProfileUrl != null && !googlePlusProfileUrl.equals("");
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getPhotoUrl() {
        return photoUrl;
    }

    public void setPhotoUrl(String photoUrl) {
        this.photoUrl = photoUrl;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getColor() {
        // Always the fixed color, regardless of the stored one
        return "#00aeef";
    }

    /**
     * The value set here reaches the database through save and other processes through
     * writeToParcel, even though getColor does not return it.
     */
    public void setColor(String color) {
        this.color = color;
    }

    /**
     * Changing the id moves which row later save and delete calls address; it does not rename the
     * row this instance was loaded from.
     */
    public void setId(String id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * A null thumbnail URL comes back as an empty string, so callers of this getter never receive
     * null.
     */
    public String getPhotoThumbUrl() {
        return photoThumbUrl != null ? photoThumbUrl : "";
    }

    public void setPhotoThumbUrl(String photoThumbUrl) {
        this.photoThumbUrl = photoThumbUrl;
    }

    public String getRole() {
        return role;
    }

    public void setRole(String role) {
        this.role = role;
    }

    public String getOrganization() {
        return organization;
    }

    public void setOrganization(String organization) {
        this.organization = organization;
    }

    public String getFacebookProfileUrl() {
        return facebookProfileUrl;
    }

    public void setFacebookProfileUrl(String facebookProfileUrl) {
        this.facebookProfileUrl = facebookProfileUrl;
    }

    /**
     * Unlike the Facebook, Google Plus and LinkedIn URL getters, which can return null, this one
     * maps null to an empty string.
     */
    public String getTwitterProfileUrl() {
        return twitterProfileUrl != null ? twitterProfileUrl : "";
    }

    public void setTwitterProfileUrl(String twitterProfileUrl) {
        this.twitterProfileUrl = twitterProfileUrl;
    }

    public String getGooglePlusProfileUrl() {
        return googlePlusProfileUrl;
    }

    public void setGooglePlusProfileUrl(String googlePlusProfileUrl) {
        this.googlePlusProfileUrl = googlePlusProfileUrl;
    }

    public String getLinkedInProfileUrl() {
        return linkedInProfileUrl;
    }

    public void setLinkedInProfileUrl(String linkedInProfileUrl) {
        this.linkedInProfileUrl = linkedInProfileUrl;
    }

    public String getMail() {
        return mail;
    }

    public void setMail(String mail) {
        this.mail = mail;
    }

    public boolean isOnline() {
        return isOnline;
    }

    /**
     * Only the in-memory flag changes; the table keeps its old is_online value until save() runs.
     */
    public void setOnline(boolean isOnline) {
        this.isOnline = isOnline;
    }

    public String getFacebookId() {
        return facebookId;
    }

    public void setFacebookId(String facebookId) {this.facebookId = facebookId;}

    public String getTwitterId() {
        return twitterId;
    }

    public void setTwitterId(String twitterId) {this.twitterId = twitterId;}

    public String getGooglePlusId() {
        return googlePlusId;
    }

    public void setGooglePlusId(String googlePlusId) {this.googlePlusId = googlePlusId;}

    public String getLinkedInId() {
        return linkedInId;
    }

    public void setLinkedInId(String linkedInId) {this.linkedInId = linkedInId;}

    public int getFacebookFriendsCounter() {
        return facebookFriendsCounter;
    }

    public void setFacebookFriendsCounter(int facebookFriendsCounter) {this.facebookFriendsCounter = facebookFriendsCounter;}

    public int getTwitterFollowersCounter() {
        return twitterFollowersCounter;
    }

    public void setTwitterFollowersCounter(int twitterFollowersCounter) {this.twitterFollowersCounter = twitterFollowersCounter;}

    public int getGooglePlusFriendsCounter() {
        return googlePlusFriendsCounter;
    }

    public void setGooglePlusFriendsCounter(int googlePlusFriendsCounter) {this.googlePlusFriendsCounter = googlePlusFriendsCounter;}

    public int getLinkedInConnectionsCounter() {
        return linkedInConnectionsCounter;
    }

    public void setLinkedInConnectionsCounter(int linkedInConnectionsCounter) {this.linkedInConnectionsCounter = linkedInConnectionsCounter;}

    public boolean isBlocked() {
        return isBlocked;
    }

    /**
     * As with setOnline, the stored is_blocked value changes only after save().
     */
    public void setBlocked(boolean isBlocked) {
        this.isBlocked = isBlocked;
    }

    public String getBio() {
        return bio;
    }

    public void setBio(String bio) {
        this.bio = bio;
    }

    public String getGroup() {
        return group;
    }

    public void setGroup(String group) {
        this.group = group;
    }

    /**
     * Returning 0 declares that the Parcel written below contains no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes every field in a fixed order: strings first, then both booleans as single bytes, then
     * the four counters. Parcels carry no field names, so this order must match the Parcel
     * constructor exactly. A field added to one side but not the other shifts every later read.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.id);
        dest.writeString(this.photoUrl);
        dest.writeString(this.status);
        dest.writeString(this.role);
        dest.writeString(this.organization);
        dest.writeString(this.bio);
        dest.writeString(this.group);
        dest.writeString(this.mail);
        dest.writeString(this.name);
        dest.writeString(this.photoThumbUrl);
        dest.writeString(this.color);
        dest.writeString(this.facebookProfileUrl);
        dest.writeString(this.twitterProfileUrl);
        dest.writeString(this.googlePlusProfileUrl);
        dest.writeString(this.linkedInProfileUrl);
        dest.writeString(this.facebookId);
        dest.writeString(this.twitterId);
        dest.writeString(this.googlePlusId);
        dest.writeString(this.linkedInId);
        // A boolean is written as byte 1 or 0, which the reading side turns back with "!= 0".
        dest.writeByte(this.isOnline ? (byte) 1 : (byte) 0);
        dest.writeByte(this.isBlocked ? (byte) 1 : (byte) 0);
        dest.writeInt(this.facebookFriendsCounter);
        dest.writeInt(this.twitterFollowersCounter);
        dest.writeInt(this.googlePlusFriendsCounter);
        dest.writeInt(this.linkedInConnectionsCounter);
    }

    /**
     * Reads the fields back in the same order writeToParcel wrote them. Any non-zero byte reads as
     * true for isOnline and isBlocked.
     */
    protected UserModel(Parcel in) {
        this.id = in.readString();
        this.photoUrl = in.readString();
        this.status = in.readString();
        this.role = in.readString();
        this.organization = in.readString();
        this.bio = in.readString();
        this.group = in.readString();
        this.mail = in.readString();
        this.name = in.readString();
        this.photoThumbUrl = in.readString();
        this.color = in.readString();
        this.facebookProfileUrl = in.readString();
        this.twitterProfileUrl = in.readString();
        this.googlePlusProfileUrl = in.readString();
        this.linkedInProfileUrl = in.readString();
        this.facebookId = in.readString();
        this.twitterId = in.readString();
        this.googlePlusId = in.readString();
        this.linkedInId = in.readString();
        this.isOnline = in.readByte() != 0;
        this.isBlocked = in.readByte() != 0;
        this.facebookFriendsCounter = in.readInt();
        this.twitterFollowersCounter = in.readInt();
        this.googlePlusFriendsCounter = in.readInt();
        this.linkedInConnectionsCounter = in.readInt();
    }

    /**
     * Android's Parcelable machinery looks up this static CREATOR field to rebuild instances.
     * createFromParcel delegates to the Parcel constructor, and newArray supplies typed arrays of
     * the requested size.
     */
    public static final Parcelable.Creator<UserModel> CREATOR = new Parcelable.Creator<UserModel>() {
        @Override
        public UserModel createFromParcel(Parcel source) {
            return new UserModel(source);
        }

        @Override
        public UserModel[] newArray(int size) {
            return new UserModel[size];
        }
    };
}
