/*
 * Stores chat messages in the local SQLite table "message", keyed by a text id, and holds one
 * message's fields in memory. Static methods reach the shared database through
 * Database.getInstance(). create inserts a row and then rereads it through get, save updates an
 * existing row by id, and the query methods turn each cursor row into a new instance.
 * getInboxMessages keeps the latest row per sender/recipient direction and then passes the list
 * through clearSameUserMessages, which drops the older side of each two-way pair. The Java-side
 * sort helpers parse timestamps with Long.valueOf, so they need numeric timestamp strings.
 */
package us.elrotro.conferenceapp2.module.networking;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import us.elrotro.conferenceapp2.database.Database;

public class MessageModel {

    public static final String TABLE_NAME = "message";

    public static final String TABLE_NAME_PREFIX = "message_";

    public static final String TABLE_NAME_RECALL = TABLE_NAME + ".";

    public static final String COLUMN_NAME_ID = "_id";

    public static final String COLUMN_NAME_FROM_USER_ID = "from_user_id";

    public static final String COLUMN_NAME_TO_USER_ID = "to_user_id";

    public static final String COLUMN_NAME_MODULE_ID = "module_id";

    public static final String COLUMN_NAME_MESSAGE = "message";

    public static final String COLUMN_NAME_TYPE = "type";

    public static final String COLUMN_NAME_PHOTO_URL = "photo_url";

    public static final String COLUMN_NAME_PHOTO_THUMB_URL = "photo_thumb_url";

    public static final String COLUMN_NAME_PHOTO_RATIO = "photo_ratio";

    public static final String COLUMN_NAME_UMIDOK = "umidok";

    public static final String COLUMN_NAME_TIMESTAMP = "timestamp";

    public static final String COLUMN_NAME_READ = "read";

    public static final String COLUMN_NAME_SENT = "sent";

    /**
     * _id is TEXT, so ids are supplied by the caller instead of coming from SQLite's rowid. sent
     * is written as 1 or 0, read holds whatever int is passed in (updateReadAllWithUser sets it to
     * 1), and both user columns reference user(_id).
     */
    public static final String SQL_CREATE_TABLE =
            "CREATE TABLE " + TABLE_NAME + " (" +
                    COLUMN_NAME_ID + " TEXT PRIMARY KEY," +
                    COLUMN_NAME_FROM_USER_ID + " TEXT," +
                    COLUMN_NAME_TO_USER_ID + " TEXT," +
                    COLUMN_NAME_MODULE_ID + " TEXT," +
                    COLUMN_NAME_MESSAGE + " TEXT," +
                    COLUMN_NAME_TYPE + " TEXT," +
                    COLUMN_NAME_PHOTO_URL + " TEXT," +
                    COLUMN_NAME_PHOTO_THUMB_URL + " TEXT," +
                    COLUMN_NAME_PHOTO_RATIO + " DOUBLE," +
                    COLUMN_NAME_UMIDOK + " TEXT," +
                    COLUMN_NAME_TIMESTAMP + " TEXT," +
                    COLUMN_NAME_READ + " INTEGER," +
                    COLUMN_NAME_SENT + " INTEGER," +
                    "FOREIGN KEY(" + COLUMN_NAME_FROM_USER_ID + ") REFERENCES user(_id)" +
                    "FOREIGN KEY(" + COLUMN_NAME_TO_USER_ID + ") REFERENCES user(_id)" +
                    ")";

    public static final String SQL_DELETE_TABLE = "DROP TABLE IF EXISTS " + TABLE_NAME;

    public static final String MESSAGE_TYPE_POST = "post";

    public static final String MESSAGE_TYPE_GET = "get";

    private String fromUserId;

    private String toUserId;

    private String moduleId;

    private String id;

    private String message;

    private String type;

    private String photoUrl;

    private String photoThumbUrl;

    private String timestamp;

    /**
     * Kept as an int rather than a boolean; getInboxMessages sorts ascending on this column, so
     * rows holding 0 come before rows holding 1.
     */
    private int read;

    private String umidok;

    private double photoRatio;

    /**
     * Written to the table as 1 or 0 and read back as true only when the stored value equals 1.
     */
    private boolean sent;

    /**
     * Builds an in-memory message without touching the database; save later writes these fields to
     * the row whose _id equals id.
     */
    public MessageModel(String id, String fromUserId, String toUserId, String moduleId, String message, String type, String timestamp,
                        int read, String photoUrl, String photoThumbUrl, double photoRatio, String umidok, boolean sent) {
        this.id = id;
        this.fromUserId = fromUserId;
        this.toUserId = toUserId;
        this.moduleId = moduleId;
        this.message = message;
        this.type = type;
        this.timestamp = timestamp;
        this.read = read;
        this.photoRatio = photoRatio;
        this.photoThumbUrl = photoThumbUrl;
        this.photoUrl = photoUrl;
        this.umidok = umidok;
        this.sent = sent;
    }

    /**
     * Inserts with CONFLICT_IGNORE, so if a row with this id already exists nothing is written and
     * the stored row stays as it was. The result comes from get(id), so it reflects what is in the
     * table, not the arguments. Example: calling create twice with id "7", first with text "hi"
     * and then with "bye", returns a message reading "hi" both times. If the insert writes nothing
     * and no row has this id, the result is null.
     */
    public static MessageModel create(String id, String fromUserId, String toUserId, String moduleId, String message, String type,
                                      String timestamp, int read, String photoUrl, String photoThumbUrl, double photoRatio, String umidok, boolean sent) {
        ContentValues values = new ContentValues();
        values.put(COLUMN_NAME_ID, id);
        values.put(COLUMN_NAME_FROM_USER_ID, fromUserId);
        values.put(COLUMN_NAME_TO_USER_ID, toUserId);
        values.put(COLUMN_NAME_MODULE_ID, moduleId);
        values.put(COLUMN_NAME_MESSAGE, message);
        values.put(COLUMN_NAME_TYPE, type);
        values.put(COLUMN_NAME_TIMESTAMP, timestamp);
        values.put(COLUMN_NAME_READ, read);
        values.put(COLUMN_NAME_PHOTO_URL, photoUrl);
        values.put(COLUMN_NAME_PHOTO_THUMB_URL, photoThumbUrl);
        values.put(COLUMN_NAME_PHOTO_RATIO, photoRatio);
        values.put(COLUMN_NAME_UMIDOK, umidok);
        values.put(COLUMN_NAME_SENT, sent ? 1 : 0);
        SQLiteDatabase db = Database.getInstance().getDatabase();
        db.insertWithOnConflict(TABLE_NAME, null, values, SQLiteDatabase.CONFLICT_IGNORE);
        return MessageModel.get(id);
    }

    /**
     * Returns true only when at least one row had this id. A null id becomes the text "null"
     * through String.valueOf, so the query still runs and matches only a row whose id is literally
     * "null".
     */
    public static Boolean delete(String id) {
        String selection = COLUMN_NAME_ID + " = ?";
        String[] selelectionArgs = {String.valueOf(id)};
        SQLiteDatabase db = Database.getInstance().getDatabase();
        return db.delete(TABLE_NAME, selection, selelectionArgs) > 0;
    }

    /**
     * Matches only on from_user_id, so it marks as read the messages sent by userId but not the
     * ones sent to that user. Returns the number of rows changed, 0 when none match.
     */
    public static int updateReadAllWithUser(String userId) {
        String selection = COLUMN_NAME_FROM_USER_ID + " = ?";
        String[] selelectionArgs = {userId};
        ContentValues values = new ContentValues();
        values.put(COLUMN_NAME_READ, 1);
        SQLiteDatabase db = Database.getInstance().getDatabase();
        return db.update(TABLE_NAME, values, selection, selelectionArgs);
    }

    /**
     * Updates every column except _id for the row whose id matches this instance. It never
     * inserts, so for a message not yet stored it returns false and nothing is written; new rows
     * go through create.
     */
    public Boolean save() {
        ContentValues values = new ContentValues();
        values.put(COLUMN_NAME_FROM_USER_ID, fromUserId);
        values.put(COLUMN_NAME_TO_USER_ID, toUserId);
        values.put(COLUMN_NAME_MODULE_ID, moduleId);
        values.put(COLUMN_NAME_MESSAGE, message);
        values.put(COLUMN_NAME_TYPE, type);
        values.put(COLUMN_NAME_TIMESTAMP, timestamp);
        values.put(COLUMN_NAME_READ, read);
        values.put(COLUMN_NAME_PHOTO_URL, photoUrl);
        values.put(COLUMN_NAME_PHOTO_THUMB_URL, photoThumbUrl);
        values.put(COLUMN_NAME_PHOTO_RATIO, photoRatio);
        values.put(COLUMN_NAME_UMIDOK, umidok);
        values.put(COLUMN_NAME_SENT, sent ? 1 : 0);
        // Which row to update, based on the message id.
        String selection = COLUMN_NAME_ID + " = ?";
        String[] selelectionArgs = {String.valueOf(id)};
        SQLiteDatabase db = Database.getInstance().getDatabase();
        return (db.update(TABLE_NAME, values, selection, selelectionArgs) > 0);
    }

    /**
     * Returns null when no row has this id. Because _id is the primary key, the loop body runs at
     * most once.
     */
    public static MessageModel get(String id) {
        SQLiteDatabase db = Database.getInstance().getDatabase();
        Cursor c = db.rawQuery("SELECT * FROM " + TABLE_NAME + " where " + COLUMN_NAME_ID + " = ?", new String[]{id});
        MessageModel msg = null;
        while (c.moveToNext()) {
            String fromUserId = c.getString(c.getColumnIndex(COLUMN_NAME_FROM_USER_ID));
            String toUserId = c.getString(c.getColumnIndex(COLUMN_NAME_TO_USER_ID));
            String moduleId = c.getString(c.getColumnIndex(COLUMN_NAME_MODULE_ID));
            String message = c.getString(c.getColumnIndex(COLUMN_NAME_MESSAGE));
            String type = c.getString(c.getColumnIndex(COLUMN_NAME_TYPE));
            String timestamp = c.getString(c.getColumnIndex(COLUMN_NAME_TIMESTAMP));
            int read = c.getInt(c.getColumnIndex(COLUMN_NAME_READ));
            String photoUrl = c.getString(c.getColumnIndex(COLUMN_NAME_PHOTO_URL));
            String photoThumbUrl = c.getString(c.getColumnIndex(COLUMN_NAME_PHOTO_THUMB_URL));
            String umidok = c.getString(c.getColumnIndex(COLUMN_NAME_UMIDOK));
            Double photoRatio = c.getDouble(c.getColumnIndex(COLUMN_NAME_PHOTO_RATIO));
            // Any stored value other than 1 reads as false.
            boolean sent = c.getInt(c.getColumnIndex(COLUMN_NAME_SENT)) == 1;
            msg = new MessageModel(id, fromUserId, toUserId, moduleId, message, type, timestamp, read, photoUrl, photoThumbUrl, photoRatio, umidok, sent);
        }
        // The cursor is closed once the rows are read. The same step ends every query method here.
        c.close();
        return msg;
    }

    /**
     * Returns all stored messages in ascending timestamp order, and an empty list, not null, when
     * the table is empty. ORDER BY on the TEXT timestamp column compares strings, so the order
     * matches numeric order only when timestamps have the same number of digits; for example "9"
     * sorts after "10".
     */
    public static List<MessageModel> getAll() {
        List<MessageModel> msgs = new ArrayList<>();
        SQLiteDatabase db = Database.getInstance().getDatabase();
        Cursor c = db.rawQuery("SELECT * FROM " + TABLE_NAME + " ORDER BY " + COLUMN_NAME_TIMESTAMP + " ASC", null);
        while (c.moveToNext()) {
            String id = c.getString(c.getColumnIndex(COLUMN_NAME_ID));
            String message = c.getString(c.getColumnIndex(COLUMN_NAME_MESSAGE));
            String timestamp = c.getString(c.getColumnIndex(COLUMN_NAME_TIMESTAMP));
            String fromUserId = c.getString(c.getColumnIndex(COLUMN_NAME_FROM_USER_ID));
            String toUserId = c.getString(c.getColumnIndex(COLUMN_NAME_TO_USER_ID));
            String moduleId = c.getString(c.getColumnIndex(COLUMN_NAME_MODULE_ID));
            String type = c.getString(c.getColumnIndex(COLUMN_NAME_TYPE));
            int read = c.getInt(c.getColumnIndex(COLUMN_NAME_READ));
            String photoUrl = c.getString(c.getColumnIndex(COLUMN_NAME_PHOTO_URL));
            String photoThumbUrl = c.getString(c.getColumnIndex(COLUMN_NAME_PHOTO_THUMB_URL));
            String umidok = c.getString(c.getColumnIndex(COLUMN_NAME_UMIDOK));
            Double photoRatio = c.getDouble(c.getColumnIndex(COLUMN_NAME_PHOTO_RATIO));
            boolean sent = c.getInt(c.getColumnIndex(COLUMN_NAME_SENT)) == 1;
            MessageModel msg = new MessageModel(id, fromUserId, toUserId, moduleId, message, type, timestamp, read, photoUrl, photoThumbUrl, photoRatio, umidok, sent);
            msgs.add(msg);
        }
        c.close();
        return msgs;
    }

    /**
     * Returns the messages exchanged with userId in either direction, newest first, which is the
     * reverse of getAll's order. The same id is bound twice because the query has two
     * placeholders.
     */
    public static List<MessageModel> getAllWithUser(String userId) {
        List<MessageModel> msgs = new ArrayList<>();
        SQLiteDatabase db = Database.getInstance().getDatabase();
        Cursor c = db.rawQuery("SELECT * FROM " + TABLE_NAME + " where " + COLUMN_NAME_FROM_USER_ID + " = ? OR " + COLUMN_NAME_TO_USER_ID + " = ? ORDER BY " + COLUMN_NAME_TIMESTAMP + " DESC"
                , new String[]{userId, userId});
        while (c.moveToNext()) {
            String id = c.getString(c.getColumnIndex(COLUMN_NAME_ID));
            String message = c.getString(c.getColumnIndex(COLUMN_NAME_MESSAGE));
            String timestamp = c.getString(c.getColumnIndex(COLUMN_NAME_TIMESTAMP));
            String fromUserId = c.getString(c.getColumnIndex(COLUMN_NAME_FROM_USER_ID));
            String toUserId = c.getString(c.getColumnIndex(COLUMN_NAME_TO_USER_ID));
            String moduleId = c.getString(c.getColumnIndex(COLUMN_NAME_MODULE_ID));
            String type = c.getString(c.getColumnIndex(COLUMN_NAME_TYPE));
            int read = c.getInt(c.getColumnIndex(COLUMN_NAME_READ));
            String photoUrl = c.getString(c.getColumnIndex(COLUMN_NAME_PHOTO_URL));
            String photoThumbUrl = c.getString(c.getColumnIndex(COLUMN_NAME_PHOTO_THUMB_URL));
            String umidok = c.getString(c.getColumnIndex(COLUMN_NAME_UMIDOK));
            Double photoRatio = c.getDouble(c.getColumnIndex(COLUMN_NAME_PHOTO_RATIO));
            boolean sent = c.getInt(c.getColumnIndex(COLUMN_NAME_SENT)) == 1;
            MessageModel msg = new MessageModel(id, fromUserId, toUserId, moduleId, message, type, timestamp, read, photoUrl, photoThumbUrl, photoRatio, umidok, sent);
            msgs.add(msg);
        }
        c.close();
        return msgs;
    }

    /**
     * GROUP BY on to_user_id and from_user_id gives one row per direction. In SQLite, bare columns
     * selected next to MAX take their values from the row that holds the maximum, so each group
     * yields its latest message, with the timestamp compared as an integer. The groups are then
     * ordered unread first (read 0) and newest first within each read value. The extra MAX column
     * is never read, because fields are looked up by name.
     */
    public static List<MessageModel> getInboxMessages() {
        List<MessageModel> msgs = new ArrayList<>();
        SQLiteDatabase db = Database.getInstance().getDatabase();
        Cursor c = db.rawQuery("SELECT DISTINCT *, MAX(CAST(" + COLUMN_NAME_TIMESTAMP + " AS INTEGER)) FROM " + TABLE_NAME + " GROUP BY " + COLUMN_NAME_TO_USER_ID + ", " + COLUMN_NAME_FROM_USER_ID
                + " ORDER BY " + COLUMN_NAME_READ + " ASC, " + COLUMN_NAME_TIMESTAMP + " DESC", null);
        while (c.moveToNext()) {
            String id = c.getString(c.getColumnIndex(COLUMN_NAME_ID));
            String message = c.getString(c.getColumnIndex(COLUMN_NAME_MESSAGE));
            String timestamp = c.getString(c.getColumnIndex(COLUMN_NAME_TIMESTAMP));
            String fromUserId = c.getString(c.getColumnIndex(COLUMN_NAME_FROM_USER_ID));
            String toUserId = c.getString(c.getColumnIndex(COLUMN_NAME_TO_USER_ID));
            String moduleId = c.getString(c.getColumnIndex(COLUMN_NAME_MODULE_ID));
            String type = c.getString(c.getColumnIndex(COLUMN_NAME_TYPE));
            int read = c.getInt(c.getColumnIndex(COLUMN_NAME_READ));
            String photoUrl = c.getString(c.getColumnIndex(COLUMN_NAME_PHOTO_URL));
            String photoThumbUrl = c.getString(c.getColumnIndex(COLUMN_NAME_PHOTO_THUMB_URL));
            String umidok = c.getString(c.getColumnIndex(COLUMN_NAME_UMIDOK));
            Double photoRatio = c.getDouble(c.getColumnIndex(COLUMN_NAME_PHOTO_RATIO));
            boolean sent = c.getInt(c.getColumnIndex(COLUMN_NAME_SENT)) == 1;
            MessageModel msg = new MessageModel(id, fromUserId, toUserId, moduleId, message, type, timestamp, read, photoUrl, photoThumbUrl, photoRatio, umidok, sent);
            msgs.add(msg);
        }
        c.close();
        // Merges each A-to-B row with its B-to-A counterpart. The list is changed in place and
        // returned.
        return clearSameUserMessages(msgs);
    }

    /**
     * Returns the newest message with userId in either direction, or null when there is none.
     * LIMIT 1 means the loop body runs at most once.
     */
    public static MessageModel getLastWithUser(String userId) {
        SQLiteDatabase db = Database.getInstance().getDatabase();
        Cursor c = db.rawQuery("SELECT * FROM " + TABLE_NAME + " where " + COLUMN_NAME_FROM_USER_ID + " = ? OR " + COLUMN_NAME_TO_USER_ID + " = ? ORDER BY " + COLUMN_NAME_TIMESTAMP + " DESC LIMIT 1"
                , new String[]{userId, userId});
        MessageModel msg = null;
        while (c.moveToNext()) {
            String id = c.getString(c.getColumnIndex(COLUMN_NAME_ID));
            String message = c.getString(c.getColumnIndex(COLUMN_NAME_MESSAGE));
            String fromUserId = c.getString(c.getColumnIndex(COLUMN_NAME_FROM_USER_ID));
            String toUserId = c.getString(c.getColumnIndex(COLUMN_NAME_TO_USER_ID));
            String moduleId = c.getString(c.getColumnIndex(COLUMN_NAME_MODULE_ID));
            String timestamp = c.getString(c.getColumnIndex(COLUMN_NAME_TIMESTAMP));
            String type = c.getString(c.getColumnIndex(COLUMN_NAME_TYPE));
            int read = c.getInt(c.getColumnIndex(COLUMN_NAME_READ));
            String photoUrl = c.getString(c.getColumnIndex(COLUMN_NAME_PHOTO_URL));
            String photoThumbUrl = c.getString(c.getColumnIndex(COLUMN_NAME_PHOTO_THUMB_URL));
            String umidok = c.getString(c.getColumnIndex(COLUMN_NAME_UMIDOK));
            Double photoRatio = c.getDouble(c.getColumnIndex(COLUMN_NAME_PHOTO_RATIO));
            boolean sent = c.getInt(c.getColumnIndex(COLUMN_NAME_SENT)) == 1;
            msg = new MessageModel(id, fromUserId, toUserId, moduleId, message, type, timestamp, read, photoUrl, photoThumbUrl, photoRatio, umidok, sent);
        }
        c.close();
        return msg;
    }

    /**
     * Checks every pair of entries; when one goes from A to B and the other from B to A, it queues
     * the index of the older one for removal, or i when the timestamps are equal. Example: [A→B at
     * 200, B→A at 100] gives i=0 and j=1; 200 > 100 queues 1, which leaves only A→B. A null or
     * non-numeric timestamp makes Long.valueOf throw NumberFormatException, and a null user id on
     * the first message of a pair throws NullPointerException. The list passed in is the one
     * modified and returned.
     */
    public static List<MessageModel> clearSameUserMessages(List<MessageModel> msgs) {
        List<Integer> removeIds = new ArrayList<>();
        int messagesSize = msgs.size();
        // Nothing is removed inside these loops, so every index recorded here still refers to the
        // original positions.
        for (int i = 0; i < messagesSize - 1; i++) {
            for (int j = i + 1; j < messagesSize; j++) {
                MessageModel msg1 = msgs.get(i);
                MessageModel msg2 = msgs.get(j);
                if (msg1.getFromUserId().equals(msg2.getToUserId()) && msg1.getToUserId().equals(msg2.getFromUserId())) {
                    if (Long.valueOf(msg1.getTimestamp()) > Long.valueOf(msg2.getTimestamp())) {
                        removeIds.add(j);
                    } else {
                        removeIds.add(i);
                    }
                }
            }
        }
        // Remove from the highest index down so earlier removals don't shift later indices.
        Collections.sort(removeIds, Collections.<Integer>reverseOrder());
        // An entry that loses to several others is queued once per loss. After the reverse sort
        // those copies sit next to each other, so previousId lets each index be removed only once,
        // and the size check keeps removals within the list.
        Integer previousId = null;
        for (Integer id : removeIds) {
            if (!id.equals(previousId) && id < msgs.size()) {
                // The int cast selects List.remove(int index). Passing the Integer itself would
                // call remove(Object), which searches for an equal element, finds none among
                // MessageModel entries and removes nothing.
                msgs.remove((int) id);
            }
            previousId = id;
        }
        return msgs;
    }

    /**
     * Sorts the given list in place, oldest first by numeric timestamp, and returns the same list.
     * Unlike the SQL ordering, "9" sorts before "10" here. Collections.sort is stable, so entries
     * with equal timestamps keep their input order.
     */
    public static List<MessageModel> sortMessages(List<MessageModel> msgs) {
        Collections.sort(msgs, new Comparator<MessageModel>() {
                    @Override
                    public int compare(MessageModel msg1, MessageModel msg2) {
                        return Long.valueOf(msg1.getTimestamp()) > Long.valueOf(msg2.getTimestamp()) ? 1 : Long.valueOf(msg1.getTimestamp()) < Long.valueOf(msg2.getTimestamp()) ? -1 : 0;
                    }
                }
        );
        return msgs;
    }

    /**
     * Sorts the list returned by msgs.getMessages() with the same comparator as sortMessages, then
     * wraps that list and msgs.getUsers() in a new MessageListWithUsersObject.
     */
    public static MessageListWithUsersObject sortMessagesObjects(MessageListWithUsersObject msgs) {
        List<MessageModel> msgsList = msgs.getMessages();
        Collections.sort(msgsList, new Comparator<MessageModel>() {
                    @Override
                    public int compare(MessageModel msg1, MessageModel msg2) {
                        return Long.valueOf(msg1.getTimestamp()) > Long.valueOf(msg2.getTimestamp()) ? 1 : Long.valueOf(msg1.getTimestamp()) < Long.valueOf(msg2.getTimestamp()) ? -1 : 0;
                    }
                }
        );
        return new MessageListWithUsersObject(msgsList, msgs.getUsers());
    }

    public String getId() {
        return id;
    }

    public String getFromUserId() {
        return fromUserId;
    }

    public void setFromUserId(String fromUserId) {
        this.fromUserId = fromUserId;
    }

    public String getToUserId() {
        return toUserId;
    }

    public void setToUserId(String toUserId) {
        this.toUserId = toUserId;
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
     * Changing the id retargets save to a different row; the row stored under the old id is
     * neither moved nor deleted.
     */
    public void setId(String id) {
        this.id = id;
    }

    public void setRead(int read) {
        this.read = read;
    }

    /**
     * Alias of getMessage; setContent and setMessage likewise write the same field.
     */
    public String getContent() {
        return message;
    }

    public void setContent(String message) {
        this.message = message;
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

    public String getUmidok() {
        return umidok;
    }

    public void setUmidok(String umidok) {
        this.umidok = umidok;
    }

    public double getPhotoRatio() {
        return photoRatio;
    }

    public void setPhotoRatio(double photoRatio) {
        this.photoRatio = photoRatio;
    }

    public boolean isSent() {
        return sent;
    }

    public void setSent(boolean sent) {
        this.sent = sent;
    }
}
