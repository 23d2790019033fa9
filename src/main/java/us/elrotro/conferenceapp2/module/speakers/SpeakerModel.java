/*
 * Maps speaker records between JSON (through the Gson annotations on the fields), in-memory
 * instances and the SQLite table "speaker", reached through the shared
 * Database.getInstance().getDatabase() handle. Static methods insert-or-replace, delete and query
 * rows, rebuilding a fresh instance from each cursor row and closing the cursor afterwards.
 * Several queries join speaker_event, event and path so that a speaker also carries the color of a
 * path, with a fixed fallback color when none is found. Instance methods compare a stored speaker
 * with an incoming parsed one and then write either every column or only the changed ones, always
 * selecting the row by id.
 */
package us.elrotro.conferenceapp2.module.speakers;

import android.annotation.SuppressLint;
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
import us.elrotro.conferenceapp2.module.events.EventModel;
import us.elrotro.conferenceapp2.module.events.SpeakerEventModel;

/**
 * Each instance stands for one row of the speaker table plus two values the table does not hold:
 * the JSON-only attributes list and a color that only the joined queries fill in.
 */
public class SpeakerModel {
    public static final String TABLE_NAME = "speaker";
    /**
     * Gives the "speaker_" prefix for column aliases such as speaker_name in the joined queries,
     * so the cursor's column names cannot collide with same-named columns of event or path, for
     * example their _id.
     */
    public static final String TABLE_NAME_PREFIX = TABLE_NAME + "_";
    /**
     * Table name followed by a dot, for qualifying a column as in speaker.name.
     */
    public static final String TABLE_NAME_RECALL = TABLE_NAME + ".";

    /**
     * Primary-key column; it holds the string id taken from the JSON, not a number generated by
     * SQLite.
     */
    public static final String COLUMN_NAME_ID = "_id";
    public static final String COLUMN_NAME_MODULE_ID = "module_id";
    public static final String COLUMN_NAME_NAME = "name";
    public static final String COLUMN_NAME_NOTE = "rote";
    public static final String COLUMN_NAME_ROLE = "role";
    public static final String COLUMN_NAME_ORGANIZATION = "organization";
    public static final String COLUMN_NAME_PHOTO_URL = "photo_url";
    public static final String COLUMN_NAME_PHOTO_THUMB_URL = "photo_thumb_url";
    public static final String COLUMN_NAME_SORT = "sort";
    public static final String COLUMN_NAME_COUNTRY = "country";

    /**
     * _id is TEXT PRIMARY KEY, so there is at most one row per id and a second insert with the
     * same id collides; the create methods resolve that collision by replacing the row. module_id
     * references module(_id). The order of columns here doesn't matter to the readers, because
     * they look columns up by name through getColumnIndex.
     */
    public static final String SQL_CREATE_TABLE = "CREATE TABLE IF NOT EXISTS " + TABLE_NAME + " " +
            "(" +
            COLUMN_NAME_ID + " TEXT PRIMARY KEY," +
            COLUMN_NAME_MODULE_ID + " TEXT," +
            COLUMN_NAME_NAME + " TEXT," +
            COLUMN_NAME_NOTE + " TEXT," +
            COLUMN_NAME_ROLE + " TEXT," +
            COLUMN_NAME_ORGANIZATION + " TEXT," +
            COLUMN_NAME_PHOTO_URL + " TEXT," +
            COLUMN_NAME_SORT + " INTEGER," +
            COLUMN_NAME_PHOTO_THUMB_URL + " TEXT," +
            COLUMN_NAME_COUNTRY + " TEXT," +
            "FOREIGN KEY(" + COLUMN_NAME_MODULE_ID + ") REFERENCES module(_id)" +
            ")";
    public static final String SQL_DELETE_TABLE = "DROP TABLE IF EXISTS " + TABLE_NAME;

    @SerializedName("id")
    @Expose
    private String id;

    /**
     * The JSON key component_id lands here and is stored as module_id, the column that
     * getByModuleId and getAllWithColor filter on.
     */
    @SerializedName("component_id")
    @Expose
    private String moduleId;

    @SerializedName("name")
    @Expose
    private String name;

    /**
     * The JSON description is kept in note and stored in the COLUMN_NAME_NOTE column.
     */
    @SerializedName("description")
    @Expose
    private String note;

    /**
     * The JSON position is kept in role and stored in the role column.
     */
    @SerializedName("position")
    @Expose
    private String role;

    @SerializedName("organization")
    @Expose
    private String organization;

    @SerializedName("photo_url")
    @Expose
    private String photoUrl;

    @SerializedName("photo_thumb_url")
    @Expose
    private String photoThumbUrl;

    /**
     * Filled only from JSON; no column stores attributes, so every instance built by the read
     * methods here has null attributes.
     */
    @SerializedName("attributes")
    @Expose
    private List<AttributeModel> attributes;

    /**
     * Has no JSON annotations and no column of its own; only the color-taking constructor and
     * setColor set it. Its value comes from path.color in the joined queries, so get, getAll,
     * getAllAsMap and getByModuleId leave it null.
     */
    private String color;

    /**
     * Ordering key: getAll, getAllAsMap, getByModuleId and getAllWithColor sort ascending by it,
     * while getAllForEvent(String) overwrites it in memory with each speaker's position in the
     * event's id list.
     */
    @SerializedName("sort")
    @Expose
    private int sort;

    @SerializedName("country")
    @Expose
    private String country;

    /**
     * Builds an instance without a color, leaving color null; the parameter moduleModel is stored
     * as the module id.
     */
    public SpeakerModel(String id, String moduleModel, String name, String note,
                        String role, String organization,
                        String photoUrl, String photoThumbUrl, int sort, String country) {
        this.id = id;
        this.moduleId = moduleModel;
        this.name = name;
        this.note = note;
        this.role = role;
        this.organization = organization;
        this.photoUrl = photoUrl;
        this.photoThumbUrl = photoThumbUrl;
        this.sort = sort;
        this.country = country;
    }

    /**
     * Same as the constructor above, but it also stores a color; getWithColor, getAllWithColor and
     * getAllForEvent(List) use this form.
     */
    public SpeakerModel(String id, String moduleModel, String name, String note,
                        String role, String organization,
                        String photoUrl, String photoThumbUrl, String color, int sort, String country) {
        this.id = id;
        this.moduleId = moduleModel;
        this.name = name;
        this.note = note;
        this.role = role;
        this.organization = organization;
        this.photoUrl = photoUrl;
        this.photoThumbUrl = photoThumbUrl;
        this.color = color;
        this.sort = sort;
        this.country = country;
    }

    /**
     * Writes the given values as one row. CONFLICT_REPLACE means an existing row with the same id
     * is deleted and replaced, not merged, so any column the caller passes as null becomes null.
     * The result is read back through get(id), so it reflects what the database holds and has a
     * null color.
     */
    public static SpeakerModel create(String id, String moduleId, String name, String note, String role,
                                      String organization, String photoUrl, String photoThumbUrl, int sort, String country) {
        ContentValues values = new ContentValues();
        values.put(COLUMN_NAME_ID, id);
        values.put(COLUMN_NAME_MODULE_ID, moduleId);
        values.put(COLUMN_NAME_NAME, name);
        values.put(COLUMN_NAME_NOTE, note);
        values.put(COLUMN_NAME_ROLE, role);
        values.put(COLUMN_NAME_ORGANIZATION, organization);
        values.put(COLUMN_NAME_PHOTO_URL, photoUrl);
        values.put(COLUMN_NAME_PHOTO_THUMB_URL, photoThumbUrl);
        values.put(COLUMN_NAME_SORT, sort);
        values.put(COLUMN_NAME_COUNTRY, country);
        Database.getInstance().getDatabase().insertWithOnConflict(TABLE_NAME, null, values, SQLiteDatabase.CONFLICT_REPLACE);
        return get(id);
    }

    /**
     * Stores an incoming speaker, passing each string field except country through
     * JSONParser.parseItem; sort and country are stored as given. A row with the same id is
     * replaced. The read-back uses the id as returned by getId, not the parsed id that was stored.
     */
    public static SpeakerModel create(SpeakerModel speaker) {
        ContentValues values = new ContentValues();
        values.put(COLUMN_NAME_ID, JSONParser.parseItem(speaker.getId()));
        values.put(COLUMN_NAME_MODULE_ID, JSONParser.parseItem(speaker.getModuleId()));
        values.put(COLUMN_NAME_NAME, JSONParser.parseItem(speaker.getName()));
        values.put(COLUMN_NAME_NOTE, JSONParser.parseItem(speaker.getNote()));
        values.put(COLUMN_NAME_ROLE, JSONParser.parseItem(speaker.getRole()));
        values.put(COLUMN_NAME_ORGANIZATION, JSONParser.parseItem(speaker.getOrganization()));
        values.put(COLUMN_NAME_PHOTO_URL, JSONParser.parseItem(speaker.getPhotoUrl()));
        values.put(COLUMN_NAME_PHOTO_THUMB_URL, JSONParser.parseItem(speaker.getPhotoThumbUrl()));
        values.put(COLUMN_NAME_SORT, speaker.getSort());
        values.put(COLUMN_NAME_COUNTRY, speaker.getCountry());
        Database.getInstance().getDatabase().insertWithOnConflict(TABLE_NAME, null, values, SQLiteDatabase.CONFLICT_REPLACE);
        return get(speaker.getId());
    }

    /**
     * Returns true when at least one row was removed. Because _id is the primary key, that is at
     * most one row. String.valueOf turns a null id into the text "null".
     */
    public static Boolean delete(String id) {
        String selection = COLUMN_NAME_ID + " = ?";
        String[] selelectionArgs = {String.valueOf(id)};
        return Database.getInstance().getDatabase().delete(TABLE_NAME, selection, selelectionArgs) > 0;
    }

    /**
     * Returns null when no row has this id; the loop runs at most once because _id is unique. The
     * id passed in is reused for the instance rather than read from the cursor.
     */
    public static SpeakerModel get(String id) {
        @SuppressLint("Recycle") Cursor c = Database.getInstance().getDatabase().rawQuery("SELECT * FROM " + TABLE_NAME + " where " + COLUMN_NAME_ID + " = ?", new String[]{id});
        SpeakerModel speaker = null;
        while (c.moveToNext()) {
            String moduleId = c.getString(c.getColumnIndex(COLUMN_NAME_MODULE_ID));
            String name = c.getString(c.getColumnIndex(COLUMN_NAME_NAME));
            String note = c.getString(c.getColumnIndex(COLUMN_NAME_NOTE));
            String role = c.getString(c.getColumnIndex(COLUMN_NAME_ROLE));
            String organization = c.getString(c.getColumnIndex(COLUMN_NAME_ORGANIZATION));
            String photoUrl = c.getString(c.getColumnIndex(COLUMN_NAME_PHOTO_URL));
            String photoThumbUrl = c.getString(c.getColumnIndex(COLUMN_NAME_PHOTO_THUMB_URL));
            String country = c.getString(c.getColumnIndex(COLUMN_NAME_COUNTRY));

            int sort = c.getInt(c.getColumnIndex(COLUMN_NAME_SORT));
            speaker = new SpeakerModel(id, moduleId, name, note, role, organization, photoUrl, photoThumbUrl, sort, country);
        }
        c.close();
        return speaker;
    }

    /**
     * The inner JOINs keep only rows where the speaker has an event on a path, so a speaker with
     * no such event gives null even though its row exists. Ordering by event.start with LIMIT 1
     * picks the path color of the speaker's earliest event.
     */
    public static SpeakerModel getWithColor(String id) {
        @SuppressLint("Recycle") Cursor c = Database.getInstance().getDatabase().rawQuery("SELECT " +
                SpeakerModel.TABLE_NAME + "." + SpeakerModel.COLUMN_NAME_ID + " AS " + SpeakerModel.TABLE_NAME_PREFIX + SpeakerModel.COLUMN_NAME_ID + ", " +
                SpeakerModel.TABLE_NAME + "." + SpeakerModel.COLUMN_NAME_MODULE_ID + " AS " + SpeakerModel.TABLE_NAME_PREFIX + SpeakerModel.COLUMN_NAME_MODULE_ID + ", " +
                SpeakerModel.TABLE_NAME + "." + SpeakerModel.COLUMN_NAME_NAME + " AS " + SpeakerModel.TABLE_NAME_PREFIX + SpeakerModel.COLUMN_NAME_NAME + ", " +
                SpeakerModel.TABLE_NAME + "." + SpeakerModel.COLUMN_NAME_NOTE + " AS " + SpeakerModel.TABLE_NAME_PREFIX + SpeakerModel.COLUMN_NAME_NOTE + ", " +
                SpeakerModel.TABLE_NAME + "." + SpeakerModel.COLUMN_NAME_COUNTRY + " AS " + SpeakerModel.TABLE_NAME_PREFIX + SpeakerModel.COLUMN_NAME_COUNTRY + ", " +
                SpeakerModel.TABLE_NAME + "." + SpeakerModel.COLUMN_NAME_ORGANIZATION + " AS " + SpeakerModel.TABLE_NAME_PREFIX + SpeakerModel.COLUMN_NAME_ORGANIZATION + ", " +
                SpeakerModel.TABLE_NAME + "." + SpeakerModel.COLUMN_NAME_PHOTO_THUMB_URL + " AS " + SpeakerModel.TABLE_NAME_PREFIX + SpeakerModel.COLUMN_NAME_PHOTO_THUMB_URL + ", " +
                SpeakerModel.TABLE_NAME + "." + SpeakerModel.COLUMN_NAME_PHOTO_URL + " AS " + SpeakerModel.TABLE_NAME_PREFIX + SpeakerModel.COLUMN_NAME_PHOTO_URL + ", " +
                SpeakerModel.TABLE_NAME + "." + SpeakerModel.COLUMN_NAME_ROLE + " AS " + SpeakerModel.TABLE_NAME_PREFIX + SpeakerModel.COLUMN_NAME_ROLE + ", " +
                "path.color AS path_color " +
                "FROM " + SpeakerModel.TABLE_NAME + " " +
                "JOIN speaker_event ON " + SpeakerModel.TABLE_NAME + "." + SpeakerModel.COLUMN_NAME_ID + " = speaker_event.speaker_id " +
                "JOIN event ON speaker_event.event_id = event._id " +
                "JOIN path ON event.path_id = path._id " +
                "WHERE " + SpeakerModel.TABLE_NAME + "." + SpeakerModel.COLUMN_NAME_ID + " = ? " +
                "ORDER BY event.start " +
                "LIMIT 1", new String[]{id});
        SpeakerModel speaker = null;
        while (c.moveToNext()) {
            String moduleId = c.getString(c.getColumnIndex(TABLE_NAME_PREFIX + COLUMN_NAME_MODULE_ID));
            String name = c.getString(c.getColumnIndex(TABLE_NAME_PREFIX + COLUMN_NAME_NAME));
            String note = c.getString(c.getColumnIndex(TABLE_NAME_PREFIX + COLUMN_NAME_NOTE));
            String role = c.getString(c.getColumnIndex(TABLE_NAME_PREFIX + COLUMN_NAME_ROLE));
            String organization = c.getString(c.getColumnIndex(TABLE_NAME_PREFIX + COLUMN_NAME_ORGANIZATION));
            String photoUrl = c.getString(c.getColumnIndex(TABLE_NAME_PREFIX + COLUMN_NAME_PHOTO_URL));
            String photoThumbUrl = c.getString(c.getColumnIndex(TABLE_NAME_PREFIX + COLUMN_NAME_PHOTO_THUMB_URL));
            // No fallback is applied here, so a null path.color stays null on the result.
            String color = c.getString(c.getColumnIndex("path_color"));
            String country = c.getString(c.getColumnIndex(TABLE_NAME_PREFIX + COLUMN_NAME_COUNTRY));
            // The query does not select the sort column, so sort is fixed at 0 here.
            speaker = new SpeakerModel(id, moduleId, name, note, role, organization, photoUrl, photoThumbUrl, color, 0, country);
        }
        c.close();
        return speaker;
    }

    /**
     * Reads every speaker of every module, ordered ascending by sort; an empty table gives an
     * empty list, not null.
     */
    public static List<SpeakerModel> getAll() {
        List<SpeakerModel> speakers = new ArrayList<>();

        @SuppressLint("Recycle") Cursor c = Database.getInstance().getDatabase().rawQuery("SELECT * FROM " + SpeakerModel.TABLE_NAME + " ORDER BY " + COLUMN_NAME_SORT, null);
        while (c.moveToNext()) {
            String moduleId = c.getString(c.getColumnIndex(COLUMN_NAME_MODULE_ID));
            String name = c.getString(c.getColumnIndex(COLUMN_NAME_NAME));
            String note = c.getString(c.getColumnIndex(COLUMN_NAME_NOTE));
            String role = c.getString(c.getColumnIndex(COLUMN_NAME_ROLE));
            String organization = c.getString(c.getColumnIndex(COLUMN_NAME_ORGANIZATION));
            String photoUrl = c.getString(c.getColumnIndex(COLUMN_NAME_PHOTO_URL));
            String id = c.getString(c.getColumnIndex(COLUMN_NAME_ID));
            String photoThumbUrl = c.getString(c.getColumnIndex(COLUMN_NAME_PHOTO_THUMB_URL));
            int sort = c.getInt(c.getColumnIndex(COLUMN_NAME_SORT));
            String country = c.getString(c.getColumnIndex(COLUMN_NAME_COUNTRY));
            SpeakerModel speaker = new SpeakerModel(id, moduleId, name, note, role, organization, photoUrl, photoThumbUrl, sort, country);
            speakers.add(speaker);
        }
        c.close();
        return speakers;
    }

    /**
     * Same query and ordering as getAll, but keyed by id. HashMap does not keep the SQL order, and
     * since id is the primary key no entry overwrites another.
     */
    public static HashMap<String, SpeakerModel> getAllAsMap() {
        HashMap<String, SpeakerModel> speakers = new HashMap<>();

        @SuppressLint("Recycle") Cursor c = Database.getInstance().getDatabase().rawQuery("SELECT * FROM " + SpeakerModel.TABLE_NAME + " ORDER BY " + COLUMN_NAME_SORT, null);
        while (c.moveToNext()) {
            String moduleId = c.getString(c.getColumnIndex(COLUMN_NAME_MODULE_ID));
            String name = c.getString(c.getColumnIndex(COLUMN_NAME_NAME));
            String note = c.getString(c.getColumnIndex(COLUMN_NAME_NOTE));
            String role = c.getString(c.getColumnIndex(COLUMN_NAME_ROLE));
            String organization = c.getString(c.getColumnIndex(COLUMN_NAME_ORGANIZATION));
            String photoUrl = c.getString(c.getColumnIndex(COLUMN_NAME_PHOTO_URL));
            String id = c.getString(c.getColumnIndex(COLUMN_NAME_ID));
            String photoThumbUrl = c.getString(c.getColumnIndex(COLUMN_NAME_PHOTO_THUMB_URL));
            int sort = c.getInt(c.getColumnIndex(COLUMN_NAME_SORT));
            String country = c.getString(c.getColumnIndex(COLUMN_NAME_COUNTRY));
            SpeakerModel speaker = new SpeakerModel(id, moduleId, name, note, role, organization, photoUrl, photoThumbUrl, sort, country);
            speakers.put(id, speaker);
        }
        c.close();
        return speakers;
    }

    /**
     * Lists the speakers of one module, each with a path color. The LEFT OUTER JOINs keep speakers
     * that have no event or path; for those, path_color is null. GROUP BY name and id folds a
     * speaker's event rows into one row, so each speaker appears once and its color is taken from
     * one of its joined rows. Rows are ordered by sort, then by name.
     */
    public static List<SpeakerModel> getAllWithColor(String moduleId) {

        List<SpeakerModel> speakers = new ArrayList<>();

        @SuppressLint("Recycle") Cursor c = Database.getInstance().getDatabase().rawQuery("SELECT " +
                        SpeakerModel.TABLE_NAME + "." + SpeakerModel.COLUMN_NAME_ID + " AS " + SpeakerModel.TABLE_NAME_PREFIX + SpeakerModel.COLUMN_NAME_ID + ", " +
                        SpeakerModel.TABLE_NAME + "." + SpeakerModel.COLUMN_NAME_MODULE_ID + " AS " + SpeakerModel.TABLE_NAME_PREFIX + SpeakerModel.COLUMN_NAME_MODULE_ID + ", " +
                        SpeakerModel.TABLE_NAME + "." + SpeakerModel.COLUMN_NAME_NAME + " AS " + SpeakerModel.TABLE_NAME_PREFIX + SpeakerModel.COLUMN_NAME_NAME + ", " +
                        SpeakerModel.TABLE_NAME + "." + SpeakerModel.COLUMN_NAME_NOTE + " AS " + SpeakerModel.TABLE_NAME_PREFIX + SpeakerModel.COLUMN_NAME_NOTE + ", " +
                        SpeakerModel.TABLE_NAME + "." + SpeakerModel.COLUMN_NAME_COUNTRY + " AS " + SpeakerModel.TABLE_NAME_PREFIX + SpeakerModel.COLUMN_NAME_COUNTRY + ", " +
                        SpeakerModel.TABLE_NAME + "." + SpeakerModel.COLUMN_NAME_ORGANIZATION + " AS " + SpeakerModel.TABLE_NAME_PREFIX + SpeakerModel.COLUMN_NAME_ORGANIZATION + ", " +
                        SpeakerModel.TABLE_NAME + "." + SpeakerModel.COLUMN_NAME_PHOTO_THUMB_URL + " AS " + SpeakerModel.TABLE_NAME_PREFIX + SpeakerModel.COLUMN_NAME_PHOTO_THUMB_URL + ", " +
                        SpeakerModel.TABLE_NAME + "." + SpeakerModel.COLUMN_NAME_SORT + " AS " + SpeakerModel.TABLE_NAME_PREFIX + SpeakerModel.COLUMN_NAME_SORT + ", " +
                        SpeakerModel.TABLE_NAME + "." + SpeakerModel.COLUMN_NAME_PHOTO_URL + " AS " + SpeakerModel.TABLE_NAME_PREFIX + SpeakerModel.COLUMN_NAME_PHOTO_URL + ", " +
                        SpeakerModel.TABLE_NAME + "." + SpeakerModel.COLUMN_NAME_ROLE + " AS " + SpeakerModel.TABLE_NAME_PREFIX + SpeakerModel.COLUMN_NAME_ROLE + ", " +
                        "path.color AS path_color " +
                        "FROM " + SpeakerModel.TABLE_NAME + " " +
                        "LEFT OUTER JOIN speaker_event ON " + SpeakerModel.TABLE_NAME + "." + SpeakerModel.COLUMN_NAME_ID + " = speaker_event.speaker_id " +
                        "LEFT OUTER JOIN event ON speaker_event.event_id = event._id " +
                        "LEFT OUTER JOIN path ON event.path_id = path._id " +
                        "WHERE " + SpeakerModel.TABLE_NAME + "." + SpeakerModel.COLUMN_NAME_MODULE_ID + " = ? " +
                        "GROUP BY " + SpeakerModel.TABLE_NAME + "." + SpeakerModel.COLUMN_NAME_NAME + ", " + SpeakerModel.TABLE_NAME + "." + SpeakerModel.COLUMN_NAME_ID + " " +
                        "ORDER BY " + SpeakerModel.TABLE_NAME + "." + COLUMN_NAME_SORT + ", " + SpeakerModel.TABLE_NAME + "." + SpeakerModel.COLUMN_NAME_NAME + ", event.start",
                new String[]{moduleId});

        while (c.moveToNext()) {
            // moduleId is not read from the cursor; the filter guarantees every row matches the
            // argument, which is reused.
            String id = c.getString(c.getColumnIndex(SpeakerModel.TABLE_NAME_PREFIX + SpeakerModel.COLUMN_NAME_ID));
            String name = c.getString(c.getColumnIndex(SpeakerModel.TABLE_NAME_PREFIX + SpeakerModel.COLUMN_NAME_NAME));
            String note = c.getString(c.getColumnIndex(SpeakerModel.TABLE_NAME_PREFIX + SpeakerModel.COLUMN_NAME_NOTE));
            String role = c.getString(c.getColumnIndex(SpeakerModel.TABLE_NAME_PREFIX + SpeakerModel.COLUMN_NAME_ROLE));
            String organization = c.getString(c.getColumnIndex(SpeakerModel.TABLE_NAME_PREFIX + SpeakerModel.COLUMN_NAME_ORGANIZATION));
            String photoUrl = c.getString(c.getColumnIndex(SpeakerModel.TABLE_NAME_PREFIX + SpeakerModel.COLUMN_NAME_PHOTO_URL));
            String photoThumbUrl = c.getString(c.getColumnIndex(SpeakerModel.TABLE_NAME_PREFIX + SpeakerModel.COLUMN_NAME_PHOTO_THUMB_URL));
            String color = c.getString(c.getColumnIndex("path_color"));
            int sort = c.getInt(c.getColumnIndex(SpeakerModel.TABLE_NAME_PREFIX + SpeakerModel.COLUMN_NAME_SORT));
            String country = c.getString(c.getColumnIndex(SpeakerModel.TABLE_NAME_PREFIX + SpeakerModel.COLUMN_NAME_COUNTRY));

            // A null or empty path color, as for a speaker with no event, falls back to the fixed
            // color string "#9ba7ad".
            SpeakerModel speaker = new SpeakerModel(id, moduleId, name, note, role, organization, photoUrl, photoThumbUrl, color != null && !color.equals("") ? color : "#9ba7ad", sort, country);

            speakers.add(speaker);
        }
        c.close();
        return speakers;
    }

    /**
     * Returns the speakers whose module_id equals the argument, ordered by sort, without colors;
     * the module id on each instance is the argument itself.
     */
    public static List<SpeakerModel> getByModuleId(String moduleId) {
        List<SpeakerModel> speakers = new ArrayList<>();
        @SuppressLint("Recycle") Cursor c = Database.getInstance().getDatabase().rawQuery("SELECT * FROM " + SpeakerModel.TABLE_NAME + " where " + COLUMN_NAME_MODULE_ID + "= ?" + "ORDER BY " + COLUMN_NAME_SORT, new String[]{moduleId});
        while (c.moveToNext()) {
            String name = c.getString(c.getColumnIndex(COLUMN_NAME_NAME));
            String note = c.getString(c.getColumnIndex(COLUMN_NAME_NOTE));
            String role = c.getString(c.getColumnIndex(COLUMN_NAME_ROLE));
            String organization = c.getString(c.getColumnIndex(COLUMN_NAME_ORGANIZATION));
            String photoUrl = c.getString(c.getColumnIndex(COLUMN_NAME_PHOTO_URL));
            String id = c.getString(c.getColumnIndex(COLUMN_NAME_ID));
            String photoThumbUrl = c.getString(c.getColumnIndex(COLUMN_NAME_PHOTO_THUMB_URL));
            int sort = c.getInt(c.getColumnIndex(COLUMN_NAME_SORT));
            String country = c.getString(c.getColumnIndex(COLUMN_NAME_COUNTRY));
            SpeakerModel speaker = new SpeakerModel(id, moduleId, name, note, role, organization, photoUrl, photoThumbUrl, sort, country);
            speakers.add(speaker);
        }
        c.close();
        return speakers;
    }

    /**
     * The argument is SQL text placed inside IN (...) with no bound arguments, so it must be a
     * valid list of values or a subquery. For example "'a','b'" deletes the rows with id a or b.
     * Returns true when any row was removed.
     */
    public static Boolean clear(String query) {
        String selection = COLUMN_NAME_ID + " IN (" + query + ")";
        return Database.getInstance().getDatabase().delete(TABLE_NAME, selection, null) > 0;
    }

    /**
     * Returns the given speakers, each once, with the color of a path. A null list and an empty
     * list both give an empty list, and unknown ids simply match no row.
     */
    public static List<SpeakerModel> getAllForEvent(List<String> speakerIds) {
        List<SpeakerModel> speakers = new ArrayList<>();
        HashMap<String, SpeakerModel> sps = new HashMap<>();
        StringBuilder query;
        SpeakerModel lastSpeaker;

        if (speakerIds != null) {
            query = new StringBuilder();
            if (speakerIds.size() >= 1) {
                // Joins the ids with commas for the IN list: ["4","7","9"] appends "4," and "7,"
                // in the loop, and the final "9" after it, giving "4,7,9". The ids are inserted as
                // written, with no quotes and no bound arguments.
                for (int i = 0; i < speakerIds.size() - 1; i++) {
                    query.append(speakerIds.get(i)).append(",");
                }
                query.append(speakerIds.get(speakerIds.size() - 1));
            } else {
                return speakers;
            }

            lastSpeaker = null;
            // Unlike getAllWithColor there is no GROUP BY, so a speaker with three events yields
            // three rows, one per event. Rows are sorted by event start, then by name; in SQLite,
            // NULL sorts first, so speakers without events come before the rest.
            @SuppressLint("Recycle") Cursor c = Database.getInstance().getDatabase().rawQuery("SELECT " +
                            SpeakerModel.TABLE_NAME + "." + SpeakerModel.COLUMN_NAME_ID + " AS " + SpeakerModel.TABLE_NAME_PREFIX + SpeakerModel.COLUMN_NAME_ID + ", " +
                            SpeakerModel.TABLE_NAME + "." + SpeakerModel.COLUMN_NAME_MODULE_ID + " AS " + SpeakerModel.TABLE_NAME_PREFIX + SpeakerModel.COLUMN_NAME_MODULE_ID + ", " +
                            SpeakerModel.TABLE_NAME + "." + SpeakerModel.COLUMN_NAME_NAME + " AS " + SpeakerModel.TABLE_NAME_PREFIX + SpeakerModel.COLUMN_NAME_NAME + ", " +
                            SpeakerModel.TABLE_NAME + "." + SpeakerModel.COLUMN_NAME_NOTE + " AS " + SpeakerModel.TABLE_NAME_PREFIX + SpeakerModel.COLUMN_NAME_NOTE + ", " +
                            SpeakerModel.TABLE_NAME + "." + SpeakerModel.COLUMN_NAME_COUNTRY + " AS " + SpeakerModel.TABLE_NAME_PREFIX + SpeakerModel.COLUMN_NAME_COUNTRY + ", " +
                            SpeakerModel.TABLE_NAME + "." + SpeakerModel.COLUMN_NAME_ORGANIZATION + " AS " + SpeakerModel.TABLE_NAME_PREFIX + SpeakerModel.COLUMN_NAME_ORGANIZATION + ", " +
                            SpeakerModel.TABLE_NAME + "." + SpeakerModel.COLUMN_NAME_PHOTO_THUMB_URL + " AS " + SpeakerModel.TABLE_NAME_PREFIX + SpeakerModel.COLUMN_NAME_PHOTO_THUMB_URL + ", " +
                            SpeakerModel.TABLE_NAME + "." + SpeakerModel.COLUMN_NAME_SORT + " AS " + SpeakerModel.TABLE_NAME_PREFIX + SpeakerModel.COLUMN_NAME_SORT + ", " +
                            SpeakerModel.TABLE_NAME + "." + SpeakerModel.COLUMN_NAME_PHOTO_URL + " AS " + SpeakerModel.TABLE_NAME_PREFIX + SpeakerModel.COLUMN_NAME_PHOTO_URL + ", " +
                            SpeakerModel.TABLE_NAME + "." + SpeakerModel.COLUMN_NAME_ROLE + " AS " + SpeakerModel.TABLE_NAME_PREFIX + SpeakerModel.COLUMN_NAME_ROLE + ", " +
                            "path.color AS path_color " +
                            "FROM " + SpeakerModel.TABLE_NAME + " " +
                            "LEFT OUTER JOIN speaker_event ON " + SpeakerModel.TABLE_NAME + "." + SpeakerModel.COLUMN_NAME_ID + " = speaker_event.speaker_id " +
                            "LEFT OUTER JOIN event ON speaker_event.event_id = event._id " +
                            "LEFT OUTER JOIN path ON event.path_id = path._id " +
                            "WHERE " + SpeakerModel.TABLE_NAME + "." + SpeakerModel.COLUMN_NAME_ID + " in (" + query.toString() + ") " +
                            "ORDER BY event.start, " + SpeakerModel.TABLE_NAME + "." + SpeakerModel.COLUMN_NAME_NAME,
                    null);

            while (c.moveToNext()) {
                String id = c.getString(c.getColumnIndex(SpeakerModel.TABLE_NAME_PREFIX + SpeakerModel.COLUMN_NAME_ID));
                String name = c.getString(c.getColumnIndex(SpeakerModel.TABLE_NAME_PREFIX + SpeakerModel.COLUMN_NAME_NAME));
                String note = c.getString(c.getColumnIndex(SpeakerModel.TABLE_NAME_PREFIX + SpeakerModel.COLUMN_NAME_NOTE));
                String moduleId = c.getString(c.getColumnIndex(SpeakerModel.TABLE_NAME_PREFIX + SpeakerModel.COLUMN_NAME_MODULE_ID));
                String role = c.getString(c.getColumnIndex(SpeakerModel.TABLE_NAME_PREFIX + SpeakerModel.COLUMN_NAME_ROLE));
                String organization = c.getString(c.getColumnIndex(SpeakerModel.TABLE_NAME_PREFIX + SpeakerModel.COLUMN_NAME_ORGANIZATION));
                String photoUrl = c.getString(c.getColumnIndex(SpeakerModel.TABLE_NAME_PREFIX + SpeakerModel.COLUMN_NAME_PHOTO_URL));
                String photoThumbUrl = c.getString(c.getColumnIndex(SpeakerModel.TABLE_NAME_PREFIX + SpeakerModel.COLUMN_NAME_PHOTO_THUMB_URL));
                String color = c.getString(c.getColumnIndex("path_color"));
                String country = c.getString(c.getColumnIndex(SpeakerModel.TABLE_NAME_PREFIX + SpeakerModel.COLUMN_NAME_COUNTRY));
                int sort = c.getInt(c.getColumnIndex(SpeakerModel.TABLE_NAME_PREFIX + SpeakerModel.COLUMN_NAME_SORT));
                // Empty or null colors get the same fallback as in getAllWithColor.
                SpeakerModel speaker = new SpeakerModel(id, moduleId, name, note, role, organization, photoUrl, photoThumbUrl, color != null && !color.equals("") ? color : "#9ba7ad", sort, country);

                // Keeps only the first row seen for each id, tracked in sps. Because rows come
                // ordered by event.start, each speaker keeps the color of its earliest event, and
                // the list order follows that first occurrence. The first row is always added.
                if (lastSpeaker == null) {
                    speakers.add(speaker);
                    sps.put(id, speaker);
                    lastSpeaker = speaker;
                } else {
                    if (sps.get(id) == null) {
                        speakers.add(speaker);
                        sps.put(id, speaker);
                        lastSpeaker = speaker;
                    }
                }
            }
            c.close();
        }


        return speakers;
    }

    /**
     * Loads the speakers of one event through the id list from SpeakerEventModel, which must be
     * non-null because size() is called on it. An empty list returns an empty result before any
     * query runs.
     */
    public static List<SpeakerModel> getAllForEvent(String eventId) {
        List<SpeakerModel> speakers = new ArrayList<>();
        List<String> speakerIds = SpeakerEventModel.getSpeakerIdsForEvent(eventId);
        StringBuilder query = new StringBuilder();
        if (speakerIds.size() >= 1) {
            for (int i = 0; i < speakerIds.size() - 1; i++) {
                query.append(speakerIds.get(i)).append(",");
            }
            query.append(speakerIds.get(speakerIds.size() - 1));
        } else {
            return speakers;
        }
        // Same unquoted comma-joined IN list as the other getAllForEvent. There is no ORDER BY, so
        // rows arrive in whatever order SQLite yields, and no color is set.
        @SuppressLint("Recycle") Cursor c = Database.getInstance().getDatabase().rawQuery("SELECT * FROM " + SpeakerModel.TABLE_NAME + " where " + COLUMN_NAME_ID + " in (" + query.toString() + ")", null);
        while (c.moveToNext()) {
            String moduleId = c.getString(c.getColumnIndex(COLUMN_NAME_MODULE_ID));
            String name = c.getString(c.getColumnIndex(COLUMN_NAME_NAME));
            String note = c.getString(c.getColumnIndex(COLUMN_NAME_NOTE));
            String role = c.getString(c.getColumnIndex(COLUMN_NAME_ROLE));
            String organization = c.getString(c.getColumnIndex(COLUMN_NAME_ORGANIZATION));
            String photoUrl = c.getString(c.getColumnIndex(COLUMN_NAME_PHOTO_URL));
            String id = c.getString(c.getColumnIndex(COLUMN_NAME_ID));
            String photoThumbUrl = c.getString(c.getColumnIndex(COLUMN_NAME_PHOTO_THUMB_URL));
            int sort = c.getInt(c.getColumnIndex(COLUMN_NAME_SORT));
            String country = c.getString(c.getColumnIndex(COLUMN_NAME_COUNTRY));
            SpeakerModel speaker = new SpeakerModel(id, moduleId, name, note, role, organization, photoUrl, photoThumbUrl, sort, country);
            speakers.add(speaker);
        }
        c.close();

        // Replaces each speaker's sort with its index in speakerIds; only the sort values change,
        // not the order of the list. For example, ids ["9","3"] give speaker 9 sort 0 and speaker
        // 3 sort 1. The set call puts back the same object, and the nested loops cost ids ×
        // speakers comparisons.
        for (int i = 0; i < speakerIds.size(); i++) {
            for (int j = 0; j < speakers.size(); j++) {
                SpeakerModel speaker = speakers.get(j);
                if (speaker.getId().equals(speakerIds.get(i))) {
                    speaker.setSort(i);
                    speakers.set(j, speaker);
                }
            }
        }
        return speakers;
    }

    /**
     * Returns true when the incoming speaker, after JSONParser.parseItem on its strings, matches
     * this stored one field by field; id and color are not compared. equals is called on this
     * instance's fields, so they must be non-null. Country is compared without parseItem, using
     * getCountry, which turns null into "".
     */
    public boolean compare(SpeakerModel speaker) {
        return moduleId.equals(JSONParser.parseItem(speaker.getModuleId()))
                && name.equals(JSONParser.parseItem(speaker.getName()))
                && note.equals(JSONParser.parseItem(speaker.getNote()))
                && role.equals(JSONParser.parseItem(speaker.getRole()))
                && organization.equals(JSONParser.parseItem(speaker.getOrganization()))
                && photoUrl.equals(JSONParser.parseItem(speaker.getPhotoUrl()))
                && photoThumbUrl.equals(JSONParser.parseItem(speaker.getPhotoThumbUrl()))
                && sort == speaker.getSort()
                && country.equals(speaker.getCountry());
    }

    /**
     * Writes every column except _id onto the row with this id, and never inserts. Returns false
     * when no row has that id. Null fields are written as NULL.
     */
    public Boolean save() {
        ContentValues values = new ContentValues();
        values.put(COLUMN_NAME_MODULE_ID, moduleId);
        values.put(COLUMN_NAME_NAME, name);
        values.put(COLUMN_NAME_NOTE, note);
        values.put(COLUMN_NAME_ROLE, role);
        values.put(COLUMN_NAME_ORGANIZATION, organization);
        values.put(COLUMN_NAME_PHOTO_URL, photoUrl);
        values.put(COLUMN_NAME_PHOTO_THUMB_URL, photoThumbUrl);
        values.put(COLUMN_NAME_SORT, sort);
        values.put(COLUMN_NAME_COUNTRY, country);

        String selection = COLUMN_NAME_ID + " = ?";
        String[] selelectionArgs = {String.valueOf(id)};
        return Database.getInstance().getDatabase().update(TABLE_NAME, values, selection, selelectionArgs) > 0;
    }

    /**
     * Builds ContentValues from only the fields that differ from the incoming speaker after
     * parseItem, then updates the row with this id. When nothing differs, values stays empty, and
     * SQLiteDatabase.update throws IllegalArgumentException on empty values, so compare returning
     * false is the precondition for calling this.
     */
    public Boolean update(SpeakerModel speaker) {

        ContentValues values = new ContentValues();

        // Each check calls equals on this instance's field, so the stored fields must be non-null,
        // as in compare.
        if (!moduleId.equals(JSONParser.parseItem(speaker.getModuleId())))
            values.put(COLUMN_NAME_MODULE_ID, JSONParser.parseItem(speaker.getModuleId()));
        if (!name.equals(JSONParser.parseItem(speaker.getName())))
            values.put(COLUMN_NAME_NAME, JSONParser.parseItem(speaker.getName()));
        if (!note.equals(JSONParser.parseItem(speaker.getNote())))
            values.put(COLUMN_NAME_NOTE, JSONParser.parseItem(speaker.getNote()));
        if (!role.equals(JSONParser.parseItem(speaker.getRole())))
            values.put(COLUMN_NAME_ROLE, JSONParser.parseItem(speaker.getRole()));
        if (!organization.equals(JSONParser.parseItem(speaker.getOrganization())))
            values.put(COLUMN_NAME_ORGANIZATION, JSONParser.parseItem(speaker.getOrganization()));
        if (!photoUrl.equals(JSONParser.parseItem(speaker.getPhotoUrl())))
            values.put(COLUMN_NAME_PHOTO_URL, JSONParser.parseItem(speaker.getPhotoUrl()));
        if (!photoThumbUrl.equals(JSONParser.parseItem(speaker.getPhotoThumbUrl())))
            values.put(COLUMN_NAME_PHOTO_THUMB_URL, JSONParser.parseItem(speaker.getPhotoThumbUrl()));
        // Unlike compare, country is passed through parseItem here before comparing and storing.
        if (!country.equals(JSONParser.parseItem(speaker.getCountry())))
            values.put(COLUMN_NAME_COUNTRY, JSONParser.parseItem(speaker.getCountry()));
        // Sort is an int, so it is compared with != and stored without parsing.
        if (sort != speaker.getSort())
            values.put(COLUMN_NAME_SORT, speaker.getSort());

        String selection = COLUMN_NAME_ID + " = ?";
        String[] selelectionArgs = {String.valueOf(id)};
        return Database.getInstance().getDatabase().update(TABLE_NAME, values, selection, selelectionArgs) > 0;
    }

    /**
     * Delegates to EventModel, keyed by this speaker's id.
     */
    public List<EventModel> getEvents() {
        return EventModel.getForSpeaker(id);
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getNote() {
        return note;
    }

    public void setNote(String note) {
        this.note = note;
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

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getPhotoUrl() {
        return photoUrl;
    }

    public void setPhotoUrl(String photoUrl) {
        this.photoUrl = photoUrl;
    }

    public String getModuleId() {
        return moduleId;
    }

    public void setModuleId(String moduleId) {
        this.moduleId = moduleId;
    }

    public String getPhotoThumbUrl() {
        return photoThumbUrl;
    }

    public void setPhotoThumbUrl(String photoThumbUrl) {
        this.photoThumbUrl = photoThumbUrl;
    }

    public String getColor() {
        return color;
    }

    public void setColor(String color) {
        this.color = color;
    }

    public int getSort() {
        return sort;
    }

    public void setSort(int sort) {
        this.sort = sort;
    }

    /**
     * Never returns null: a missing country becomes "", which compare relies on when it calls
     * equals on the incoming speaker's country.
     */
    public String getCountry() {
        return country != null ? country : "";
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public List<AttributeModel> getAttributes() {
        return attributes;
    }

    public void setAttributes(List<AttributeModel> attributes) {
        this.attributes = attributes;
    }
}
