/*
 * Maps consultant chat messages to and from one SQLite table, reached through the shared handle
 * returned by Database.getInstance().getDatabase(). The static methods create, get, delete and the
 * three list queries work on rows, while save writes a loaded or built object's fields back to its
 * row. Each read query turns every cursor row into a new object through the full constructor,
 * looking up columns by name. create inserts and then reads the row back through get, and save
 * only updates, so a message needs a stored row before save has any effect. sortMessages orders
 * any list by timestamp parsed as a number, unlike the queries, which sort the TEXT column.
 */
package us.elrotro.conferenceapp2.module.consultants;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import us.elrotro.conferenceapp2.database.Database;

/**
 * One instance holds one message row; its fields mirror the table columns, except that the boolean
 * sent is stored as INTEGER 1 or 0.
 */
public class ConsultantMessageModel {
    public static final String TABLE_NAME = "consultant_message";
    /**
     * The class never checks the type column against these two values; create and save store
     * whatever string they are given.
     */
    public static final String CONSULTANT_MESSAGE_TYPE_USER = "user";
    public static final String CONSULTANT_MESSAGE_TYPE_CONSULTANT = "consultant";
    public static final String COLUMN_NAME_ID = "_id";
    public static final String COLUMN_NAME_USER_ID = "user_id";
    public static final String COLUMN_NAME_CONSULTANT_ID = "consultant_id";
    public static final String COLUMN_NAME_MODULE_ID = "module_id";
    public static final String COLUMN_NAME_MESSAGE = "message";
    public static final String COLUMN_NAME_TYPE = "type";
    public static final String COLUMN_NAME_TIMESTAMP = "timestamp";
    public static final String COLUMN_NAME_READ = "read";
    public static final String COLUMN_NAME_PHOTO_URL = "photo_url";
    public static final String COLUMN_NAME_PHOTO_THUMB_URL = "photo_thumb_url";
    public static final String COLUMN_NAME_PHOTO_RATIO = "photo_ratio";
    public static final String COLUMN_NAME_UMIDOK = "umidok";
    public static final String COLUMN_NAME_SENT = "sent";

    /**
     * Columns are read back by name, not by position, so their order here can change without
     * breaking the read methods. _id is a TEXT primary key, so at most one row exists per id. IF
     * NOT EXISTS lets this statement run again against an existing table without error.
     */
    public static final String SQL_CREATE_TABLE =
            "CREATE TABLE IF NOT EXISTS " + TABLE_NAME + " (" +
                    COLUMN_NAME_ID + " TEXT PRIMARY KEY," +
                    COLUMN_NAME_USER_ID + " TEXT," +
                    COLUMN_NAME_CONSULTANT_ID + " TEXT," +
                    COLUMN_NAME_MODULE_ID + " TEXT," +
                    COLUMN_NAME_MESSAGE + " TEXT," +
                    COLUMN_NAME_PHOTO_URL + " TEXT," +
                    COLUMN_NAME_PHOTO_THUMB_URL + " TEXT," +
                    COLUMN_NAME_PHOTO_RATIO + " DOUBLE," +
                    COLUMN_NAME_TYPE + " TEXT," +
                    COLUMN_NAME_UMIDOK + " TEXT," +
                    COLUMN_NAME_TIMESTAMP + " TEXT," +
                    COLUMN_NAME_READ + " INTEGER," +
                    COLUMN_NAME_SENT + " INTEGER," +
                    "FOREIGN KEY(" + COLUMN_NAME_USER_ID + ") REFERENCES user(_id))";

    /**
     * Drops the table and all stored messages with it.
     */
    public static final String SQL_DELETE_TABLE = "DROP TABLE IF EXISTS " + TABLE_NAME;

    /**
     * Primary key of the row; save uses it as the WHERE key and never writes it.
     */
    private String id;
    private String userId;
    private String consultantId;
    private String moduleId;
    private String message;
    private String type;
    /**
     * Kept as a string; sortMessages expects it to parse as a long.
     */
    private String timestamp;
    private String photoUrl;
    private String photoThumbUrl;
    private double photoRatio;
    private String umidok;
    private boolean sent;
    /**
     * Stored and returned as the raw int; this class gives no meaning to particular values.
     */
    private int read;

    /**
     * Returns the stored row rather than the arguments. With CONFLICT_IGNORE, a second create with
     * an existing id inserts nothing, and get(id) hands back the first stored version with its old
     * content. If the insert fails without a matching row, get finds nothing and null is returned.
     */
    public static ConsultantMessageModel create(String id, String userId, String consultantId, String moduleId, String content, String type, String timestamp, int read, String photoUrl, String photoThumbUrl, double photoRatio, String umidok, boolean sent) {

        ContentValues values = new ContentValues();

        values.put(COLUMN_NAME_ID, id);
        values.put(COLUMN_NAME_USER_ID, userId);
        values.put(COLUMN_NAME_CONSULTANT_ID, consultantId);
        values.put(COLUMN_NAME_MODULE_ID, moduleId);
        values.put(COLUMN_NAME_MESSAGE, content);
        values.put(COLUMN_NAME_TYPE, type);
        values.put(COLUMN_NAME_TIMESTAMP, timestamp);
        values.put(COLUMN_NAME_PHOTO_URL, photoUrl);
        values.put(COLUMN_NAME_PHOTO_THUMB_URL, photoThumbUrl);
        values.put(COLUMN_NAME_PHOTO_RATIO, photoRatio);
        values.put(COLUMN_NAME_READ, read);
        values.put(COLUMN_NAME_UMIDOK, umidok);
        // SQLite has no boolean column type, so true becomes 1 and false becomes 0; the readers
        // turn it back with == 1.
        values.put(COLUMN_NAME_SENT, sent ? 1 : 0);

        Database.getInstance().getDatabase().insertWithOnConflict(TABLE_NAME, null, values, SQLiteDatabase.CONFLICT_IGNORE);

        return get(id);
    }

    /**
     * Returns true when a row was removed. Because _id is the primary key, at most one row can
     * match, so false means no message had that id.
     */
    public static Boolean delete(String id) {
        String selection = COLUMN_NAME_ID + " = ?";
        String[] selelectionArgs = {String.valueOf(id)};

        return Database.getInstance().getDatabase().delete(TABLE_NAME, selection, selelectionArgs) > 0;
    }

    /**
     * Rewrites every column of the row whose _id equals this object's id, including fields left
     * unchanged. It never inserts: it returns false when no row matches, for example for an object
     * built with the constructor but never passed to create.
     */
    public Boolean save() {
        ContentValues values = new ContentValues();

        values.put(COLUMN_NAME_USER_ID, userId);
        values.put(COLUMN_NAME_CONSULTANT_ID, consultantId);
        values.put(COLUMN_NAME_MODULE_ID, moduleId);
        values.put(COLUMN_NAME_MESSAGE, message);
        values.put(COLUMN_NAME_TYPE, type);
        values.put(COLUMN_NAME_TIMESTAMP, timestamp);
        values.put(COLUMN_NAME_PHOTO_URL, photoUrl);
        values.put(COLUMN_NAME_PHOTO_THUMB_URL, photoThumbUrl);
        values.put(COLUMN_NAME_PHOTO_RATIO, photoRatio);
        values.put(COLUMN_NAME_READ, read);
        values.put(COLUMN_NAME_UMIDOK, umidok);
        values.put(COLUMN_NAME_SENT, sent ? 1 : 0);

        String selection = COLUMN_NAME_ID + " = ?";
        String[] selelectionArgs = {String.valueOf(id)};

        return Database.getInstance().getDatabase().update(TABLE_NAME, values, selection, selelectionArgs) > 0;
    }

    /**
     * Returns null when no row has this id. The loop runs at most once because of the primary key,
     * and the object takes the id argument instead of the stored _id.
     */
    public static ConsultantMessageModel get(String id) {
        ConsultantMessageModel msg = null;
        Cursor c = Database.getInstance().getDatabase().rawQuery("SELECT * FROM " + TABLE_NAME + " where " + COLUMN_NAME_ID + " = ?", new String[]{id});

        while (c.moveToNext()) {
            String userId = c.getString(c.getColumnIndex(COLUMN_NAME_USER_ID));
            String consultantId = c.getString(c.getColumnIndex(COLUMN_NAME_CONSULTANT_ID));
            String moduleId = c.getString(c.getColumnIndex(COLUMN_NAME_MODULE_ID));
            String message = c.getString(c.getColumnIndex(COLUMN_NAME_MESSAGE));
            String type = c.getString(c.getColumnIndex(COLUMN_NAME_TYPE));
            String timestamp = c.getString(c.getColumnIndex(COLUMN_NAME_TIMESTAMP));
            // Named state here but holds the read column, passed to the constructor's read
            // parameter.
            int state = c.getInt(c.getColumnIndex(COLUMN_NAME_READ));
            String photoUrl = c.getString(c.getColumnIndex(COLUMN_NAME_PHOTO_URL));
            String photoThumbUrl = c.getString(c.getColumnIndex(COLUMN_NAME_PHOTO_THUMB_URL));
            Double photoRatio = c.getDouble(c.getColumnIndex(COLUMN_NAME_PHOTO_RATIO));
            String umidok = c.getString(c.getColumnIndex(COLUMN_NAME_UMIDOK));
            boolean sent = c.getInt(c.getColumnIndex(COLUMN_NAME_SENT)) == 1;

            msg = new ConsultantMessageModel(id, userId, consultantId, moduleId, message, type, timestamp, state, photoUrl, photoThumbUrl, photoRatio, umidok, sent);
        }
        // Closed after the loop so the cursor is released on both the found and the not-found
        // paths.
        c.close();
        return msg;
    }

    /**
     * Returns every stored message, or an empty list when the table is empty. The ORDER BY
     * compares the TEXT timestamps as strings, so "10" sorts before "9"; pass the list through
     * sortMessages for numeric order.
     */
    public static List<ConsultantMessageModel> getAll() {
        List<ConsultantMessageModel> msgs = new ArrayList<ConsultantMessageModel>();
        Cursor c = Database.getInstance().getDatabase().rawQuery("SELECT * FROM " + TABLE_NAME + " ORDER BY " + COLUMN_NAME_TIMESTAMP + " ASC", null);

        while (c.moveToNext()) {
            String id = c.getString(c.getColumnIndex(COLUMN_NAME_ID));
            String message = c.getString(c.getColumnIndex(COLUMN_NAME_MESSAGE));
            String timestamp = c.getString(c.getColumnIndex(COLUMN_NAME_TIMESTAMP));
            String userId = c.getString(c.getColumnIndex(COLUMN_NAME_USER_ID));
            String consultantId = c.getString(c.getColumnIndex(COLUMN_NAME_CONSULTANT_ID));
            String moduleId = c.getString(c.getColumnIndex(COLUMN_NAME_MODULE_ID));
            String type = c.getString(c.getColumnIndex(COLUMN_NAME_TYPE));
            String photoUrl = c.getString(c.getColumnIndex(COLUMN_NAME_PHOTO_URL));
            String photoThumbUrl = c.getString(c.getColumnIndex(COLUMN_NAME_PHOTO_THUMB_URL));
            Double photoRatio = c.getDouble(c.getColumnIndex(COLUMN_NAME_PHOTO_RATIO));
            int state = c.getInt(c.getColumnIndex(COLUMN_NAME_READ));
            String umidok = c.getString(c.getColumnIndex(COLUMN_NAME_UMIDOK));
            boolean sent = c.getInt(c.getColumnIndex(COLUMN_NAME_SENT)) == 1;

            ConsultantMessageModel msg = new ConsultantMessageModel(id, userId, consultantId, moduleId, message, type, timestamp, state, photoUrl, photoThumbUrl, photoRatio, umidok, sent);
            msgs.add(msg);
        }
        c.close();
        return msgs;
    }

    /**
     * Same row mapping as getAll, limited to one module. The moduleId argument is reused for each
     * object instead of being read from the row, and the order is the same text order.
     */
    public static List<ConsultantMessageModel> getByModuleId(String moduleId) {
        List<ConsultantMessageModel> msgs = new ArrayList<ConsultantMessageModel>();
        Cursor c = Database.getInstance().getDatabase().rawQuery("SELECT * FROM " + TABLE_NAME + " WHERE " + COLUMN_NAME_MODULE_ID + " = ? ORDER BY " + COLUMN_NAME_TIMESTAMP + " ASC", new String[]{moduleId});

        while (c.moveToNext()) {
            String id = c.getString(c.getColumnIndex(COLUMN_NAME_ID));
            String message = c.getString(c.getColumnIndex(COLUMN_NAME_MESSAGE));
            String timestamp = c.getString(c.getColumnIndex(COLUMN_NAME_TIMESTAMP));
            String userId = c.getString(c.getColumnIndex(COLUMN_NAME_USER_ID));
            String consultantId = c.getString(c.getColumnIndex(COLUMN_NAME_CONSULTANT_ID));
            String type = c.getString(c.getColumnIndex(COLUMN_NAME_TYPE));
            String photoUrl = c.getString(c.getColumnIndex(COLUMN_NAME_PHOTO_URL));
            String photoThumbUrl = c.getString(c.getColumnIndex(COLUMN_NAME_PHOTO_THUMB_URL));
            Double photoRatio = c.getDouble(c.getColumnIndex(COLUMN_NAME_PHOTO_RATIO));
            int state = c.getInt(c.getColumnIndex(COLUMN_NAME_READ));
            String umidok = c.getString(c.getColumnIndex(COLUMN_NAME_UMIDOK));
            boolean sent = c.getInt(c.getColumnIndex(COLUMN_NAME_SENT)) == 1;

            ConsultantMessageModel msg = new ConsultantMessageModel(id, userId, consultantId, moduleId, message, type, timestamp, state, photoUrl, photoThumbUrl, photoRatio, umidok, sent);
            msgs.add(msg);
        }
        c.close();
        return msgs;
    }

    /**
     * Returns all messages for one consultant across modules, in ascending text order of
     * timestamp, or an empty list when there are none.
     */
    public static List<ConsultantMessageModel> getAllForConsultant(String consultantId) {
        List<ConsultantMessageModel> msgs = new ArrayList<ConsultantMessageModel>();
        Cursor c = Database.getInstance().getDatabase().rawQuery("SELECT * FROM " + TABLE_NAME + " where " + COLUMN_NAME_CONSULTANT_ID + " = ? ORDER BY " + COLUMN_NAME_TIMESTAMP + " ASC", new String[]{consultantId});

        while (c.moveToNext()) {
            String id = c.getString(c.getColumnIndex(COLUMN_NAME_ID));
            String message = c.getString(c.getColumnIndex(COLUMN_NAME_MESSAGE));
            String timestamp = c.getString(c.getColumnIndex(COLUMN_NAME_TIMESTAMP));
            String userId = c.getString(c.getColumnIndex(COLUMN_NAME_USER_ID));
            String moduleId = c.getString(c.getColumnIndex(COLUMN_NAME_MODULE_ID));
            String photoUrl = c.getString(c.getColumnIndex(COLUMN_NAME_PHOTO_URL));
            String photoThumbUrl = c.getString(c.getColumnIndex(COLUMN_NAME_PHOTO_THUMB_URL));
            Double photoRatio = c.getDouble(c.getColumnIndex(COLUMN_NAME_PHOTO_RATIO));
            String type = c.getString(c.getColumnIndex(COLUMN_NAME_TYPE));
            int read = c.getInt(c.getColumnIndex(COLUMN_NAME_READ));
            String umidok = c.getString(c.getColumnIndex(COLUMN_NAME_UMIDOK));
            boolean sent = c.getInt(c.getColumnIndex(COLUMN_NAME_SENT)) == 1;

            ConsultantMessageModel msg = new ConsultantMessageModel(id, userId, consultantId, moduleId, message, type, timestamp, read, photoUrl, photoThumbUrl, photoRatio, umidok, sent);
            msgs.add(msg);
        }
        c.close();
        return msgs;
    }

    /**
     * Sorts the given list in place and returns that same list, not a copy, so the caller's list
     * is reordered too. Timestamps are compared as longs, so "9" comes before "10", which reverses
     * the text order the queries use. A null or non-numeric timestamp makes Long.valueOf throw
     * NumberFormatException, and the sort then stops partway.
     */
    public static List<ConsultantMessageModel> sortMessages(List<ConsultantMessageModel> messages) {
        List<ConsultantMessageModel> msgs = messages;
        Collections.sort(msgs, new Comparator<ConsultantMessageModel>() {
            @Override
            public int compare(ConsultantMessageModel msg1, ConsultantMessageModel msg2) {
                // Returns 1, -1 or 0 by parsing both timestamps again on each comparison. Equal
                // values give 0, and Collections.sort keeps such messages in their input order.
                return Long.valueOf(msg1.getTimestamp()) > Long.valueOf(msg2.getTimestamp()) ? 1 :
                        Long.valueOf(msg1.getTimestamp()) < Long.valueOf(msg2.getTimestamp()) ? -1 : 0;
            }
        });
        return msgs;
    }

    public String getId() {
        return id;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getConsultantId() {
        return consultantId;
    }

    public void setConsultantId(String consultantId) {
        this.consultantId = consultantId;
    }

    public String getModuleId() {
        return moduleId;
    }

    public void setModuleId(String moduleId) {
        this.moduleId = moduleId;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    /**
     * Changing the id moves what save targets: the next save updates the row with the new id, not
     * the row this object was loaded from.
     */
    public void setId(String id) {
        this.id = id;
    }

    public void setRead(int read) {
        this.read = read;
    }

    /**
     * getContent and setContent use the same message field as getMessage and setMessage.
     */
    public String getContent() {
        return message;
    }

    public void setContent(String content) {
        this.message = content;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }

    public String getUmidok() {
        return umidok;
    }

    public void setUmidok(String umidok) {
        this.umidok = umidok;
    }

    public boolean isSent() {
        return sent;
    }

    public void setSent(boolean sent) {
        this.sent = sent;
    }

    public int getRead() {
        return read;
    }

    public String getPhotoUrl() {
        return photoUrl;
    }

    public void setPhotoUrl(String photoUrl) {
        this.photoUrl = photoUrl;
    }

    public String getPhotoThumbUrl() {
        return photoThumbUrl;
    }

    public void setPhotoThumbUrl(String photoThumbUrl) {
        this.photoThumbUrl = photoThumbUrl;
    }

    public double getPhotoRatio() {
        return photoRatio;
    }

    public void setPhotoRatio(double photoRatio) {
        this.photoRatio = photoRatio;
    }

    /**
     * Builds an object without touching the database. Use create to store a new message, because
     * save on such an object updates only a row that already has the same id.
     */
    public ConsultantMessageModel(String id, String userId, String consultantId, String moduleId, String content, String type, String timestamp, int read, String photoUrl, String photoThumbUrl, double photoRatio, String umidok, boolean sent) {
        this.id = id;
        this.userId = userId;
        this.consultantId = consultantId;
        this.moduleId = moduleId;
        this.message = content;
        this.type = type;
        this.timestamp = timestamp;
        this.read = read;
        this.photoRatio = photoRatio;
        this.photoThumbUrl = photoThumbUrl;
        this.photoUrl = photoUrl;
        this.umidok = umidok;
        this.sent = sent;
    }
}
