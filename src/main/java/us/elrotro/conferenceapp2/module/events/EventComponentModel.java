/*
 * Keeps a configuration record per event module in SQLite: whether attachments are available, plus
 * the ids of a questions component and an attendings component. Objects arrive either from JSON,
 * where Gson fills the exposed fields by their serialized names, or from rows read by get,
 * getByModuleId, getAll and getAllAsMap. compare checks an incoming model against a stored row's
 * values, and update writes that model's values onto the stored row, while create inserts a fresh
 * row and hands back the re-read copy. The attachments flag is written as 1 or 0 by both create
 * methods and read back as true only when the column holds 1.
 */
package us.elrotro.conferenceapp2.module.events;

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

public class EventComponentModel {

    public static final String TABLE_NAME = "event_component";

    public static final String COLUMN_NAME_ID = "_id";
    public static final String COLUMN_NAME_MODULE_ID = "module_id";
    public static final String COLUMN_NAME_ATTACHMENTS_AVAILABLE = "attachments_available";
    public static final String COLUMN_NAME_QUESTIONS_COMPONENT_ID = "questions_component_id";
    public static final String COLUMN_NAME_ATTENDINGS_COMPONENT_ID = "attendings_component_id";

    /**
     * attachments_available holds 0 or 1; the two component id columns are plain integers with no
     * foreign key, and module_id has no unique constraint.
     */
    public static final String SQL_CREATE_TABLE = "CREATE TABLE IF NOT EXISTS " + TABLE_NAME + " (" +
            COLUMN_NAME_ID + " INTEGER PRIMARY KEY AUTOINCREMENT," +
            COLUMN_NAME_ATTACHMENTS_AVAILABLE + " INTEGER," +
            COLUMN_NAME_MODULE_ID + " TEXT, " +
            COLUMN_NAME_ATTENDINGS_COMPONENT_ID + " INTEGER, " +
            COLUMN_NAME_QUESTIONS_COMPONENT_ID + " INTEGER" +
            ")";

    public static final String SQL_DELETE_TABLE = "DROP TABLE IF EXISTS " + TABLE_NAME;

    @Expose
    @SerializedName("id")
    private Integer id;

    /**
     * Filled from the JSON key component_id, yet stored in the module_id column.
     */
    @Expose
    @SerializedName("component_id")
    private String moduleId;

    /**
     * A primitive, so JSON lacking this key leaves it false.
     */
    @Expose
    @SerializedName("attachments_available")
    private boolean attachmentsAvailable;

    /**
     * Boxed, so it stays null when the JSON lacks the key; values read from the database come back
     * as 0 instead, because the cursor's getInt turns SQL NULL into 0.
     */
    @Expose
    @SerializedName("attendings_component_id")
    private Integer attendingsComponentId;

    @Expose
    @SerializedName("questions_component_id")
    private Integer questionsComponentId;

    /**
     * Parameter order is questions id before attendings id, matching both create signatures;
     * swapping the arguments swaps which component each id is stored as.
     */
    private EventComponentModel(Integer id, String moduleId, boolean attachmentsAvailable, Integer questionsComponentId, Integer attendingsComponentId) {
        this.id = id;
        this.moduleId = moduleId;
        this.attachmentsAvailable = attachmentsAvailable;
        this.attendingsComponentId = attendingsComponentId;
        this.questionsComponentId = questionsComponentId;
    }

    /**
     * The only unique column is _id, which these values never set, so the replace conflict rule
     * finds nothing to replace and each call adds a new row. The generated id is narrowed to int
     * and re-read through get, so the result mirrors the stored row; -1 from a failed insert gives
     * null.
     */
    public static EventComponentModel create(String moduleId, boolean attachmentsAvailable, Integer questionsComponentId, Integer attendingsComponentId) {
        ContentValues values = new ContentValues();
        values.put(COLUMN_NAME_MODULE_ID, moduleId);
        values.put(COLUMN_NAME_ATTACHMENTS_AVAILABLE, attachmentsAvailable ? 1 : 0);
        values.put(COLUMN_NAME_ATTENDINGS_COMPONENT_ID, attendingsComponentId);
        values.put(COLUMN_NAME_QUESTIONS_COMPONENT_ID, questionsComponentId);

        long id = Database.getInstance().getDatabase().insertWithOnConflict(TABLE_NAME, null, values, SQLiteDatabase.CONFLICT_REPLACE);

        return get((int)id);
    }

    /**
     * Same insert as the other create, built from a whole model; the module id passes through
     * JSONParser.parseItem before storage, and the model's own id is not written.
     */
    public static EventComponentModel create(EventComponentModel eventComponent) {
        ContentValues values = new ContentValues();
        values.put(COLUMN_NAME_MODULE_ID, JSONParser.parseItem(eventComponent.getModuleId()));
        values.put(COLUMN_NAME_ATTACHMENTS_AVAILABLE,  eventComponent.isAttachmentsAvailable() ? 1 : 0);
        values.put(COLUMN_NAME_ATTENDINGS_COMPONENT_ID, eventComponent.getAttendingsComponentId());
        values.put(COLUMN_NAME_QUESTIONS_COMPONENT_ID, eventComponent.getQuestionsComponentId());

        long id = Database.getInstance().getDatabase().insertWithOnConflict(TABLE_NAME, null, values, SQLiteDatabase.CONFLICT_REPLACE);

        return get((int)id);
    }

    /**
     * Compares content only, leaving id and moduleId out. Objects.equals treats two null component
     * ids as equal, but a null id from JSON against a stored row read back as 0 compares unequal,
     * so that pair returns false.
     */
    public boolean compare(EventComponentModel model) {
        return this.isAttachmentsAvailable() == model.isAttachmentsAvailable()
                && java.util.Objects.equals(this.questionsComponentId, model.getQuestionsComponentId())
                && java.util.Objects.equals(this.attendingsComponentId, model.getAttendingsComponentId());
    }

    /**
     * Writes the other model's component ids onto the row with this object's id, and the
     * attachments flag only when it differs from this object's in-memory value. Neither this
     * object's fields nor module_id change, so the row must be read again to see the new state.
     * Returns false when no row has this id.
     */
    public Boolean update(EventComponentModel model) {
        ContentValues values = new ContentValues();
        if (this.attachmentsAvailable != model.isAttachmentsAvailable()) {
            values.put(COLUMN_NAME_ATTACHMENTS_AVAILABLE, model.isAttachmentsAvailable());
        }
        values.put(COLUMN_NAME_QUESTIONS_COMPONENT_ID, model.getQuestionsComponentId());
        values.put(COLUMN_NAME_ATTENDINGS_COMPONENT_ID, model.getAttendingsComponentId());

        String selection = COLUMN_NAME_ID + " = ?";
        String[] selelectionArgs = { String.valueOf(this.id) };

        return Database.getInstance().getDatabase().update(TABLE_NAME, values, selection, selelectionArgs) > 0;
    }

    /**
     * Writes module_id and the attachments flag only; the two component ids held in memory are not
     * saved.
     */
    public Boolean save() {
        ContentValues values = new ContentValues();
        values.put(COLUMN_NAME_MODULE_ID, this.moduleId);
        values.put(COLUMN_NAME_ATTACHMENTS_AVAILABLE, this.attachmentsAvailable);

        String selection = COLUMN_NAME_ID + " = ?";
        String[] selelectionArgs = { String.valueOf(this.id) };

        return Database.getInstance().getDatabase().update(TABLE_NAME, values, selection, selelectionArgs) > 0;
    }

    /**
     * The argument is placed verbatim inside IN (...) with nothing bound, so it must be a subquery
     * yielding ids or a comma-separated id list; for example "1,2" deletes rows 1 and 2. Returns
     * true when at least one row was removed.
     */
    public static Boolean clear(String query) {
        String selection = COLUMN_NAME_ID + " IN (" + query + ")";
        return Database.getInstance().getDatabase().delete(TABLE_NAME, selection, null) > 0;
    }

    /**
     * Reads every row, in the order SQLite returns them; NULL component ids come back as 0.
     */
    public static List<EventComponentModel> getAll() {
        List<EventComponentModel> eventsComponents = new ArrayList<>();
        String query = "SELECT * FROM " + TABLE_NAME;

        Cursor c = Database.getInstance().getDatabase().rawQuery(query, null);
        while (c.moveToNext()) {
            String moduleId = c.getString(c.getColumnIndex(COLUMN_NAME_MODULE_ID));
            Integer id = c.getInt(c.getColumnIndex(COLUMN_NAME_ID));
            Integer attendingsComponentId = c.getInt(c.getColumnIndex(COLUMN_NAME_ATTENDINGS_COMPONENT_ID));
            Integer questionsComponentId = c.getInt(c.getColumnIndex(COLUMN_NAME_QUESTIONS_COMPONENT_ID));
            boolean attachmentsAvailable = c.getInt(c.getColumnIndex(COLUMN_NAME_ATTACHMENTS_AVAILABLE)) == 1;
            EventComponentModel commentComponent = new EventComponentModel(id, moduleId, attachmentsAvailable, questionsComponentId,attendingsComponentId);
            eventsComponents.add(commentComponent);
        }

        c.close();

        return eventsComponents;
    }

    /**
     * Keyed by module id; when several rows share one module id, the row the cursor reaches last
     * replaces the earlier ones in the map.
     */
    public static HashMap<String, EventComponentModel> getAllAsMap() {
        HashMap<String, EventComponentModel> eventsComponents = new HashMap<>();
        String query = "SELECT * FROM " + TABLE_NAME;

        Cursor c = Database.getInstance().getDatabase().rawQuery(query, null);
        while (c.moveToNext()) {
            String moduleId = c.getString(c.getColumnIndex(COLUMN_NAME_MODULE_ID));
            Integer id = c.getInt(c.getColumnIndex(COLUMN_NAME_ID));
            Integer attendingsComponentId = c.getInt(c.getColumnIndex(COLUMN_NAME_ATTENDINGS_COMPONENT_ID));
            Integer questionsComponentId = c.getInt(c.getColumnIndex(COLUMN_NAME_QUESTIONS_COMPONENT_ID));
            boolean attachmentsAvailable = c.getInt(c.getColumnIndex(COLUMN_NAME_ATTACHMENTS_AVAILABLE)) == 1;
            EventComponentModel commentComponent = new EventComponentModel(id, moduleId, attachmentsAvailable, questionsComponentId, attendingsComponentId);
            eventsComponents.put(moduleId, commentComponent);
        }

        c.close();

        return eventsComponents;
    }

    /**
     * Null when no row has this id; the object takes the passed id rather than the column value.
     */
    public static EventComponentModel get(Integer id) {
        EventComponentModel eventComponent = null;
        String query = "SELECT * FROM " + TABLE_NAME + " where " + COLUMN_NAME_ID + " = ?";

        Cursor c = Database.getInstance().getDatabase().rawQuery(query, new String[] {String.valueOf(id)});
        while (c.moveToNext()) {
            String moduleId = c.getString(c.getColumnIndex(COLUMN_NAME_MODULE_ID));
            boolean attachmentsAvailable = c.getInt(c.getColumnIndex(COLUMN_NAME_ATTACHMENTS_AVAILABLE)) == 1;
            Integer attendingsComponentId = c.getInt(c.getColumnIndex(COLUMN_NAME_ATTENDINGS_COMPONENT_ID));
            Integer questionsComponentId = c.getInt(c.getColumnIndex(COLUMN_NAME_QUESTIONS_COMPONENT_ID));

            eventComponent = new EventComponentModel(id, moduleId, attachmentsAvailable, questionsComponentId,attendingsComponentId);
        }

        c.close();

        return eventComponent;
    }

    /**
     * Binds moduleId as given, where the other lookups wrap their arguments in String.valueOf;
     * when several rows share the module id, the last one read is returned.
     */
    public static EventComponentModel getByModuleId(String moduleId) {
        EventComponentModel eventComponent = null;
        String query = "SELECT * FROM " + TABLE_NAME + " where " + COLUMN_NAME_MODULE_ID + "= ?";

        Cursor c = Database.getInstance().getDatabase().rawQuery(query, new String[] {moduleId});
        while (c.moveToNext()) {
            Integer id = c.getInt(c.getColumnIndex(COLUMN_NAME_ID));
            Integer attendingsComponentId = c.getInt(c.getColumnIndex(COLUMN_NAME_ATTENDINGS_COMPONENT_ID));
            Integer questionsComponentId = c.getInt(c.getColumnIndex(COLUMN_NAME_QUESTIONS_COMPONENT_ID));
            boolean attachmentsAvailable = c.getInt(c.getColumnIndex(COLUMN_NAME_ATTACHMENTS_AVAILABLE)) == 1;
            eventComponent = new EventComponentModel(id, moduleId, attachmentsAvailable, questionsComponentId,attendingsComponentId);
        }

        c.close();

        return eventComponent;
    }

    /**
     * Deletes by _id passed as text; the integer affinity of the key column makes "5" match row 5.
     */
    public static Boolean delete(String id ) {
        String selection = COLUMN_NAME_ID + " = ?";
        String[] selelectionArgs = { String.valueOf(id) };
        return Database.getInstance().getDatabase().delete(TABLE_NAME, selection, selelectionArgs) > 0;
    }

    public boolean isAttachmentsAvailable() {
        return attachmentsAvailable;
    }

    public void setAttachmentsAvailable(boolean attachmentsAvailable) {
        this.attachmentsAvailable = attachmentsAvailable;
    }

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public String getModuleId() {
        return moduleId;
    }

    public void setModuleId(String moduleId) {
        this.moduleId = moduleId;
    }

    public Integer getQuestionsComponentId() {
        return questionsComponentId;
    }

    public void setQuestionsComponentId(Integer componentId) {
        this.questionsComponentId = componentId;
    }

    public Integer getAttendingsComponentId() {
        return attendingsComponentId;
    }

    public void setAttendingsComponentId(Integer componentId) {
        this.attendingsComponentId = componentId;
    }
}
