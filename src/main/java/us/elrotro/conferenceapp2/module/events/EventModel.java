/*
 * Stores conference events in a SQLite table and rebuilds them as objects, using Gson annotations
 * to map incoming JSON fields onto the same properties. Static methods insert, replace, delete and
 * query rows through the shared Database instance, turning each cursor row into an EventModel.
 * Join queries also attach path, place, day and speaker objects built from the joined columns. The
 * day-grouped methods walk rows sorted by day and start, fold the one-row-per-speaker output of
 * the speaker outer join into one event each, and open a new DayEventsObject whenever the day id
 * changes. Instance methods lazily load related rows, manage favourites and reminders for the
 * current user, and derive the rating average.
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
import us.elrotro.conferenceapp2.model.AttributeModel;
import us.elrotro.conferenceapp2.model.MainUserModel;
import us.elrotro.conferenceapp2.module.favourites.FavouriteModel;
import us.elrotro.conferenceapp2.module.speakers.SpeakerModel;
import us.elrotro.conferenceapp2.network.ServerManager;
import us.elrotro.conferenceapp2.notifications.local.LocalNotificationManager;

/**
 * Each instance mirrors one event row, with one field per column. Related path, place, day and
 * speaker objects either come in through a join-query constructor or are fetched by the getters on
 * first access.
 */
public class EventModel {

    public static final String EVENT_OBJECT_TYPE = "event";
    public static final int EVENT_FAV_REMOVE_NOTIFY = 1000;
    public static final int EVENT_FAV_ADD_NOTIFY = 2000;
    /**
     * Starts as an empty list, and getCompleteEvent replaces it with the speaker ids gathered from
     * its join. The other queries in this class leave it empty.
     */
    private List<String> speakersIds = new ArrayList<>();

    public static final String TABLE_NAME = "event";
    /**
     * Same text as the alias prefix the join queries give event columns (event_start, event__id),
     * although those lookups build the prefix as TABLE_NAME + "_".
     */
    public static final String TABLE_NAME_PREFIX = "event_";
    /**
     * Primary key, so an id maps to at most one row, and a CONFLICT_REPLACE insert with an
     * existing id overwrites that row.
     */
    public static final String COLUMN_NAME_ID = "_id";
    public static final String COLUMN_NAME_MODULE_ID = "module_id";
    /**
     * start and end are TEXT, so every ORDER BY start in this class compares strings. Events only
     * sort by time if their stored text format sorts the same way.
     */
    public static final String COLUMN_NAME_START = "start";
    public static final String COLUMN_NAME_END = "end";
    public static final String COLUMN_NAME_NAME = "name";
    public static final String COLUMN_NAME_NOTE = "note";
    /**
     * Integer pair that getServerRate divides to get the average. create(EventModel) always writes
     * both as 0.
     */
    public static final String COLUMN_NAME_RATE_SUM = "rate_sum";
    public static final String COLUMN_NAME_RATE_COUNT = "rate_count";
    public static final String COLUMN_NAME_PLACE_ID = "place_id";
    public static final String COLUMN_NAME_PATH_ID = "path_id";
    public static final String COLUMN_NAME_DAY_ID = "day_id";
    public static final String COLUMN_NAME_START_TIME = "start_time";
    public static final String COLUMN_NAME_END_TIME = "end_time";
    public static final String COLUMN_NAME_CTA_TEXT = "cta_text";
    public static final String COLUMN_NAME_CTA_URL = "cta_url";

    /**
     * Table name with a trailing dot. getUserFavoritesEvents prepends it to a column to form
     * event.start in its ORDER BY, since the joined tables share column names.
     */
    public static final String TABLE_NAME_RECALL = "event.";
    public static final String SQL_CREATE_TABLE =
            "CREATE TABLE IF NOT EXISTS " + TABLE_NAME + " (" +
                    COLUMN_NAME_ID + " TEXT PRIMARY KEY," +
                    COLUMN_NAME_MODULE_ID + " TEXT," +
                    COLUMN_NAME_START + " TEXT," +
                    COLUMN_NAME_END + " TEXT," +
                    COLUMN_NAME_START_TIME + " TEXT," +
                    COLUMN_NAME_END_TIME + " TEXT," +
                    COLUMN_NAME_NAME + " TEXT," +
                    COLUMN_NAME_NOTE + " TEXT," +
                    COLUMN_NAME_CTA_TEXT + " TEXT," +
                    COLUMN_NAME_CTA_URL + " TEXT," +
                    COLUMN_NAME_RATE_SUM + " INTEGER," +
                    COLUMN_NAME_RATE_COUNT + " INTEGER," +
                    COLUMN_NAME_PLACE_ID + " TEXT," +
                    COLUMN_NAME_PATH_ID + " TEXT," +
                    COLUMN_NAME_DAY_ID + " TEXT," +
                    "FOREIGN KEY(" + COLUMN_NAME_MODULE_ID + ") REFERENCES module(_id)," +
                    "FOREIGN KEY(" + COLUMN_NAME_PLACE_ID + ") REFERENCES place(_id)," +
                    "FOREIGN KEY(" + COLUMN_NAME_PATH_ID + ") REFERENCES path(_id)" +
                    ")";
    /**
     * Drops the table with all its rows. IF EXISTS keeps it from failing when the table is absent.
     */
    public static final String SQL_DELETE_TABLE =
            "DROP TABLE IF EXISTS " + TABLE_NAME;

    /**
     * Gson fills this from the JSON key id. The same value becomes the _id primary key when
     * stored.
     */
    @Expose
    @SerializedName("id")
    private String id;
    /**
     * Arrives as component_id in JSON and is stored in the module_id column.
     */
    @Expose
    @SerializedName("component_id")
    private String moduleId;
    @Expose
    @SerializedName("start")
    private String start;
    @Expose
    @SerializedName("end")
    private String end;
    @Expose
    @SerializedName("name")
    private String name;
    /**
     * The JSON description text is kept in the note column.
     */
    @Expose
    @SerializedName("description")
    private String note;
    private int rateSum;
    private int rateCount;
    /**
     * Arrives as room_id in JSON and is stored in the place_id column.
     */
    @Expose
    @SerializedName("room_id")
    private String placeId;
    @Expose
    @SerializedName("path_id")
    private String pathId;
    @Expose
    @SerializedName("day_id")
    private String dayId;
    @Expose
    @SerializedName("time_start")
    private String startTime;
    @Expose
    @SerializedName("time_end")
    private String endTime;
    @Expose
    @SerializedName("cta_text")
    private String ctaText;
    @Expose
    @SerializedName("cta_url")
    private String ctaUrl;

    /**
     * Holds -1 until addReminder stores the id returned by LocalNotificationManager. It lives only
     * in memory and has no column.
     */
    private int notificationId = -1;

    /**
     * Related objects for this row, none of them serialized. Join queries pass them in; otherwise
     * getPath, getPlace, getDay and getSpeakers load them on first call.
     */
    private PathModel path;
    private PlaceModel place;
    private DayModel day;
    private List<SpeakerModel> speakers;

    /**
     * Speaker links exactly as they arrive under the JSON key speakers. This is separate from the
     * speakers field, which holds SpeakerModel objects from the database.
     */
    @Expose
    @SerializedName("speakers")
    private List<SpeakerEventModel> eventSpeakers;

    /**
     * Filled only by Gson parsing or setAttributes. No column stores attributes, so events read
     * from the table have null here.
     */
    @Expose
    @SerializedName("attributes")
    private List<AttributeModel> attributes;

    /**
     * Plain row constructor used by the single-table queries. Path, place, day and speakers stay
     * null, so their getters query the database on first use.
     */
    public EventModel(String id, String moduleId, String start, String end, String name, String note, int rateSum, int rateCount, String placeId, String pathId, String dayId, String startTime, String endTime, String ctaText, String ctaUrl) {
        this.id = id;
        this.moduleId = moduleId;
        this.start = start;
        this.end = end;
        this.name = name;
        this.note = note;
        this.rateSum = rateSum;
        this.rateCount = rateCount;
        this.placeId = placeId;
        this.pathId = pathId;
        this.dayId = dayId;
        this.startTime = startTime;
        this.endTime = endTime;
        this.ctaText = ctaText;
        this.ctaUrl = ctaUrl;
    }

    /**
     * Also takes the path and place built from join columns, so getPath and getPlace return them
     * without a query. Day stays null.
     */
    public EventModel(String id, String moduleId, String start, String end, String name, String note, int rateSum, int rateCount, String placeId, String pathId, String dayId, String startTime, String endTime, PathModel path, PlaceModel place, String ctaText, String ctaUrl) {
        this.id = id;
        this.moduleId = moduleId;
        this.start = start;
        this.end = end;
        this.name = name;
        this.note = note;
        this.rateSum = rateSum;
        this.rateCount = rateCount;
        this.placeId = placeId;
        this.pathId = pathId;
        this.dayId = dayId;
        this.startTime = startTime;
        this.endTime = endTime;
        this.path = path;
        this.place = place;
        this.ctaText = ctaText;
        this.ctaUrl = ctaUrl;
    }

    /**
     * Adds the day, which the day-grouped queries build from the joined day columns. getDay then
     * needs no lookup.
     */
    public EventModel(String id, String moduleId, String start, String end, String name, String note, int rateSum, int rateCount, String placeId, String pathId, String dayId, String startTime, String endTime, PathModel path, PlaceModel place, DayModel day, String ctaText, String ctaUrl) {
        this.id = id;
        this.moduleId = moduleId;
        this.start = start;
        this.end = end;
        this.name = name;
        this.note = note;
        this.rateSum = rateSum;
        this.rateCount = rateCount;
        this.placeId = placeId;
        this.pathId = pathId;
        this.dayId = dayId;
        this.startTime = startTime;
        this.endTime = endTime;
        this.path = path;
        this.place = place;
        this.day = day;
        this.ctaText = ctaText;
        this.ctaUrl = ctaUrl;
    }

    /**
     * Full form with the speaker list. Given speakers, getSpeakers returns that list instead of
     * querying SpeakerModel.
     */
    public EventModel(String id, String moduleId, String start, String end, String name, String note, int rateSum, int rateCount, String placeId, String pathId, String dayId, String startTime, String endTime, PathModel path, PlaceModel place, DayModel day, List<SpeakerModel> speakers, String ctaText, String ctaUrl) {
        this.id = id;
        this.moduleId = moduleId;
        this.start = start;
        this.end = end;
        this.name = name;
        this.note = note;
        this.rateSum = rateSum;
        this.rateCount = rateCount;
        this.placeId = placeId;
        this.pathId = pathId;
        this.dayId = dayId;
        this.startTime = startTime;
        this.endTime = endTime;
        this.path = path;
        this.place = place;
        this.day = day;
        this.speakers = speakers;
        this.ctaText = ctaText;
        this.ctaUrl = ctaUrl;
    }

    /**
     * Upserts a row from raw values and then reads it back. CONFLICT_REPLACE removes any row with
     * the same _id before inserting, so repeated calls with one id leave exactly one row. The
     * return is whatever get finds for id, which is null if nothing was stored.
     */
    public static EventModel create(String id, String moduleId, String start, String end, String name, String note, int rateSum, int rateCount, String placeId, String pathId, String dayId, String startTime, String endTime, String ctaText, String ctaUrl) {
        ContentValues values = new ContentValues();
        values.put(EventModel.COLUMN_NAME_ID, id);
        values.put(EventModel.COLUMN_NAME_MODULE_ID, moduleId);
        values.put(EventModel.COLUMN_NAME_START, start);
        values.put(EventModel.COLUMN_NAME_END, end);
        values.put(EventModel.COLUMN_NAME_NAME, name);
        values.put(EventModel.COLUMN_NAME_NOTE, note);
        values.put(EventModel.COLUMN_NAME_RATE_SUM, rateSum);
        values.put(EventModel.COLUMN_NAME_RATE_COUNT, rateCount);
        values.put(EventModel.COLUMN_NAME_PLACE_ID, placeId);
        values.put(EventModel.COLUMN_NAME_PATH_ID, pathId);
        values.put(EventModel.COLUMN_NAME_DAY_ID, dayId);
        values.put(EventModel.COLUMN_NAME_START_TIME, startTime);
        values.put(EventModel.COLUMN_NAME_END_TIME, endTime);
        values.put(EventModel.COLUMN_NAME_CTA_TEXT, ctaText);
        values.put(EventModel.COLUMN_NAME_CTA_URL, ctaUrl);

        // insertWithOnConflict reports failure by returning -1 rather than throwing. That return
        // is not checked here, so the read-back below is what shows whether the row exists.
        Database.getInstance().getDatabase().insertWithOnConflict(EventModel.TABLE_NAME, null, values, SQLiteDatabase.CONFLICT_REPLACE);
        return EventModel.get(id);
    }

    /**
     * Stores an event object by running each text field through JSONParser.parseItem. The
     * read-back uses the parsed id, because that is the key actually written to _id.
     */
    public static EventModel create(EventModel event) {
        ContentValues values = new ContentValues();
        values.put(EventModel.COLUMN_NAME_ID, JSONParser.parseItem(event.getId()));
        values.put(EventModel.COLUMN_NAME_MODULE_ID, JSONParser.parseItem(event.getModuleId()));
        values.put(EventModel.COLUMN_NAME_START, JSONParser.parseItem(event.getStart()));
        values.put(EventModel.COLUMN_NAME_END, JSONParser.parseItem(event.getEnd()));
        values.put(EventModel.COLUMN_NAME_NAME, JSONParser.parseItem(event.getName()));
        values.put(EventModel.COLUMN_NAME_NOTE, JSONParser.parseItem(event.getNote()));
        // Because CONFLICT_REPLACE rewrites the whole row, replacing an existing event also resets
        // its stored rating sum and count to 0.
        values.put(EventModel.COLUMN_NAME_RATE_SUM, 0);
        values.put(EventModel.COLUMN_NAME_RATE_COUNT, 0);
        values.put(EventModel.COLUMN_NAME_PLACE_ID, JSONParser.parseItem(event.getPlaceId()));
        values.put(EventModel.COLUMN_NAME_PATH_ID, JSONParser.parseItem(event.getPathId()));
        values.put(EventModel.COLUMN_NAME_DAY_ID, JSONParser.parseItem(event.getDayId()));
        values.put(EventModel.COLUMN_NAME_START_TIME, JSONParser.parseItem(event.getStartTime()));
        values.put(EventModel.COLUMN_NAME_END_TIME, JSONParser.parseItem(event.getEndTime()));
        values.put(EventModel.COLUMN_NAME_CTA_TEXT, JSONParser.parseItem(event.getCtaText()));
        values.put(EventModel.COLUMN_NAME_CTA_URL, JSONParser.parseItem(event.getCtaUrl()));

        Database.getInstance().getDatabase().insertWithOnConflict(EventModel.TABLE_NAME, null, values, SQLiteDatabase.CONFLICT_REPLACE);
        return EventModel.get(JSONParser.parseItem(event.getId()));
    }

    /**
     * Deletes by primary key and returns true only if a row was removed; false means no row had
     * this id. String.valueOf turns a null id into the text "null", which is then matched like any
     * other id.
     */
    public static Boolean delete(String id) {
        String selection = COLUMN_NAME_ID + " = ?";
        String[] selelectionArgs = {String.valueOf(id)};
        int rowsAffected = Database.getInstance().getDatabase().delete(EventModel.TABLE_NAME, selection, selelectionArgs);

        return rowsAffected > 0;
    }

    /**
     * True only if all twelve content fields equal the parsed values of the other event; id and
     * the two rating columns are not compared. Each test calls equals on this object's field, so a
     * null field here throws NullPointerException, while a null parsed value simply compares
     * unequal. Evaluation stops at the first difference.
     */
    public boolean compare(EventModel event) {
        return moduleId.equals(JSONParser.parseItem(event.getModuleId())) &&
                name.equals(JSONParser.parseItem(event.getName())) &&
                note.equals(JSONParser.parseItem(event.getNote())) &&
                startTime.equals(JSONParser.parseItem(event.getStartTime())) &&
                start.equals(JSONParser.parseItem(event.getStart())) &&
                end.equals(JSONParser.parseItem(event.getEnd())) &&
                endTime.equals(JSONParser.parseItem(event.getEndTime())) &&
                placeId.equals(JSONParser.parseItem(event.getPlaceId())) &&
                pathId.equals(JSONParser.parseItem(event.getPathId())) &&
                dayId.equals(JSONParser.parseItem(event.getDayId())) &&
                ctaUrl.equals(JSONParser.parseItem(event.getCtaUrl())) &&
                ctaText.equals(JSONParser.parseItem(event.getCtaText()));
    }

    /**
     * Deletes every row whose id appears in a comma-separated list, binding each id as its own ?
     * argument. Example: "'e1', 'e2'" splits to {e1, e2} and gives _id IN (?,?). Returns true if
     * at least one row was deleted.
     */
    public static Boolean clear(String query) {

        String[] ids = splitIdList(query);
        // The placeholders and the bind arguments both come from the same ids array, so their
        // counts always agree.
        String selection = COLUMN_NAME_ID + " IN (" + buildPlaceholders(ids.length) + ")";
        int rowsAffected = Database.getInstance().getDatabase().delete(EventModel.TABLE_NAME, selection, ids);
        return rowsAffected > 0;
    }

    /**
     * Turns a comma-separated id list into plain strings. Each piece is trimmed, one pair of
     * matching single or double quotes is removed, doubled inner quotes are collapsed, and empty
     * pieces are dropped. Example: " 'a', \"b\" ,,'it''s' " yields [a, b, it's], and null input
     * yields an empty array. Splitting on commas happens before quote handling, so a quoted id
     * that contains a comma ends up as two pieces.
     */
    private static String[] splitIdList(String list) {
        List<String> ids = new ArrayList<>();
        if (list != null) {
            for (String part : list.split(",")) {
                String item = part.trim();
                // The length check matters for a lone quote character: it both starts and ends
                // with a quote, and without the check substring(1, 0) would throw.
                if (item.length() >= 2 && ((item.startsWith("'") && item.endsWith("'")) || (item.startsWith("\"") && item.endsWith("\"")))) {
                    char quote = item.charAt(0);
                    // The opening quote acts as its own escape. Inside '...' only '' collapses,
                    // and inside "..." only two double quotes collapse; for example 'o''k' becomes
                    // o'k.
                    item = item.substring(1, item.length() - 1).replace("" + quote + quote, "" + quote);
                }
                // This runs after unquoting, so an empty quoted id such as '' is dropped as well.
                if (!item.isEmpty()) {
                    ids.add(item);
                }
            }
        }
        return ids.toArray(new String[0]);
    }

    /**
     * Returns count question marks joined by commas, for example 3 gives "?,?,?". A count of 0
     * gives an empty string, so the caller's clause becomes IN ().
     */
    private static String buildPlaceholders(int count) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < count; i++) {
            if (i > 0) {
                sb.append(",");
            }
            sb.append("?");
        }
        return sb.toString();
    }

    /**
     * Writes only the columns whose parsed new value differs from this object's field, then
     * updates the row with this object's id. Returns true if a row matched. This object's own
     * fields are not changed, so it is stale afterwards until reloaded with get. As in compare, a
     * null field here throws. If nothing differs, the ContentValues is empty, and Android's update
     * rejects empty values with IllegalArgumentException.
     */
    public Boolean update(EventModel event) {
        ContentValues values = new ContentValues();
        if (!moduleId.equals(JSONParser.parseItem(event.getModuleId()))) {
            values.put(EventModel.COLUMN_NAME_MODULE_ID, JSONParser.parseItem(event.getModuleId()));
        }
        if (!name.equals(JSONParser.parseItem(event.getName()))) {
            values.put(EventModel.COLUMN_NAME_NAME, JSONParser.parseItem(event.getName()));
        }
        if (!note.equals(JSONParser.parseItem(event.getNote()))) {
            values.put(EventModel.COLUMN_NAME_NOTE, JSONParser.parseItem(event.getNote()));
        }
        if (!startTime.equals(JSONParser.parseItem(event.getStartTime()))) {
            values.put(EventModel.COLUMN_NAME_START_TIME, JSONParser.parseItem(event.getStartTime()));
        }
        if (!start.equals(JSONParser.parseItem(event.getStart()))) {
            values.put(EventModel.COLUMN_NAME_START, JSONParser.parseItem(event.getStart()));
        }
        if (!end.equals(JSONParser.parseItem(event.getEnd()))) {
            values.put(EventModel.COLUMN_NAME_END, JSONParser.parseItem(event.getEnd()));
        }
        if (!endTime.equals(JSONParser.parseItem(event.getEndTime()))) {
            values.put(EventModel.COLUMN_NAME_END_TIME, JSONParser.parseItem(event.getEndTime()));
        }
        if (!placeId.equals(JSONParser.parseItem(event.getPlaceId()))) {
            values.put(EventModel.COLUMN_NAME_PLACE_ID, JSONParser.parseItem(event.getPlaceId()));
        }
        if (!pathId.equals(JSONParser.parseItem(event.getPathId()))) {
            values.put(EventModel.COLUMN_NAME_PATH_ID, JSONParser.parseItem(event.getPathId()));
        }
        if (!dayId.equals(JSONParser.parseItem(event.getDayId()))) {
            values.put(EventModel.COLUMN_NAME_DAY_ID, JSONParser.parseItem(event.getDayId()));
        }
        if (!ctaText.equals(JSONParser.parseItem(event.getCtaText()))) {
            values.put(EventModel.COLUMN_NAME_CTA_TEXT, JSONParser.parseItem(event.getCtaText()));
        }
        if (!ctaUrl.equals(JSONParser.parseItem(event.getCtaUrl()))) {
            values.put(EventModel.COLUMN_NAME_CTA_URL, JSONParser.parseItem(event.getCtaUrl()));
        }


        String selection = EventModel.COLUMN_NAME_ID + " = ?";
        String[] selelectionArgs = {String.valueOf(id)};
        int rowsAffected = Database.getInstance().getDatabase().update(EventModel.TABLE_NAME, values, selection, selelectionArgs);

        return rowsAffected > 0;
    }

    /**
     * Writes every field except id, including both rating columns, to the row with this id,
     * without comparing. With no matching row nothing is changed and false is returned, so save
     * never inserts; the create methods do that.
     */
    public Boolean save() {
        ContentValues values = new ContentValues();
        values.put(EventModel.COLUMN_NAME_MODULE_ID, moduleId);
        values.put(EventModel.COLUMN_NAME_START, start);
        values.put(EventModel.COLUMN_NAME_END, end);
        values.put(EventModel.COLUMN_NAME_NAME, name);
        values.put(EventModel.COLUMN_NAME_NOTE, note);
        values.put(EventModel.COLUMN_NAME_RATE_SUM, rateSum);
        values.put(EventModel.COLUMN_NAME_RATE_COUNT, rateCount);
        values.put(EventModel.COLUMN_NAME_START_TIME, startTime);
        values.put(EventModel.COLUMN_NAME_END_TIME, endTime);
        values.put(EventModel.COLUMN_NAME_PLACE_ID, placeId);
        values.put(EventModel.COLUMN_NAME_PATH_ID, pathId);
        values.put(EventModel.COLUMN_NAME_DAY_ID, dayId);
        values.put(EventModel.COLUMN_NAME_CTA_TEXT, ctaText);
        values.put(EventModel.COLUMN_NAME_CTA_URL, ctaUrl);

        String selection = EventModel.COLUMN_NAME_ID + " = ?";
        String[] selelectionArgs = {String.valueOf(id)};
        int rowsAffected = Database.getInstance().getDatabase().update(EventModel.TABLE_NAME, values, selection, selelectionArgs);

        return rowsAffected > 0;
    }

    /**
     * Looks up a single row by primary key and returns null when it is absent. The loop would keep
     * the last row read, but _id allows at most one. The id argument, not the stored column,
     * becomes the event's id.
     */
    public static EventModel get(String id) {
        Cursor cursor = Database.getInstance().getDatabase().rawQuery("SELECT * FROM " + EventModel.TABLE_NAME + " where " + EventModel.COLUMN_NAME_ID + " = ?", new String[]{id});
        EventModel event = null;

        while (cursor.moveToNext()) {
            String moduleId = cursor.getString(cursor.getColumnIndex(EventModel.COLUMN_NAME_MODULE_ID));
            String start = cursor.getString(cursor.getColumnIndex(EventModel.COLUMN_NAME_START));
            String end = cursor.getString(cursor.getColumnIndex(EventModel.COLUMN_NAME_END));
            String name = cursor.getString(cursor.getColumnIndex(EventModel.COLUMN_NAME_NAME));
            String note = cursor.getString(cursor.getColumnIndex(EventModel.COLUMN_NAME_NOTE));
            int rateSum = cursor.getInt(cursor.getColumnIndex(EventModel.COLUMN_NAME_RATE_SUM));
            int rateCount = cursor.getInt(cursor.getColumnIndex(EventModel.COLUMN_NAME_RATE_COUNT));
            String placeId = cursor.getString(cursor.getColumnIndex(EventModel.COLUMN_NAME_PLACE_ID));
            String pathId = cursor.getString(cursor.getColumnIndex(EventModel.COLUMN_NAME_PATH_ID));
            String dayId = cursor.getString(cursor.getColumnIndex(EventModel.COLUMN_NAME_DAY_ID));
            String startTime = cursor.getString(cursor.getColumnIndex(EventModel.COLUMN_NAME_START_TIME));
            String endTime = cursor.getString(cursor.getColumnIndex(EventModel.COLUMN_NAME_END_TIME));
            String ctaText = cursor.getString(cursor.getColumnIndex(EventModel.COLUMN_NAME_CTA_TEXT));
            String ctaUrl = cursor.getString(cursor.getColumnIndex(EventModel.COLUMN_NAME_CTA_URL));


            event = new EventModel(id, moduleId, start, end, name, note, rateSum, rateCount, placeId, pathId, dayId, startTime, endTime, ctaText, ctaUrl);
        }
        cursor.close();

        return event;
    }

    /**
     * Loads one event with its path and place names and the ids of all its speakers in a single
     * join. The inner joins on path and place mean that an event whose path or place row is
     * missing yields no rows, and the method returns null. The speaker tables are outer-joined,
     * giving one row per linked speaker ordered by name, or one row with a null speaker id when
     * there are none.
     */
    public static EventModel getCompleteEvent(String id) {
        EventModel resultEvent = null;
        // Collects speaker ids across all rows. They are attached to the result only once the last
        // row is reached.
        List<String> speakersIds = new ArrayList<>();

        Cursor cursor = Database.getInstance().getDatabase().rawQuery(
                "SELECT speaker._id AS speaker__id, speaker.name AS speaker_name, path.name AS path_name, path.color AS path_color, place.name AS place_name, place.action AS place_action, event._id AS event__id, event.module_id AS event_module_id, event.start AS event_start, event.end AS event_end, event.name AS event_name, event.note AS event_note, event.rate_sum AS event_rate_sum, event.rate_count AS event_rate_count, event.place_id AS event_place_id, event.path_id AS event_path_id, event.day_id AS event_day_id, event.start_time AS event_start_time, event.end_time AS event_end_time, event.cta_text AS event_cta_text, event.cta_url AS event_cta_url FROM event JOIN path ON event.path_id = path._id JOIN place ON event.place_id = place._id LEFT OUTER JOIN speaker_event ON speaker_event.event_id = event._id LEFT OUTER JOIN speaker ON speaker_event.speaker_id = speaker._id WHERE event._id =? ORDER BY speaker.name",
                new String[]{id});
        EventModel event = null;

        // Every row rebuilds the same event from identical event columns, and only the speaker id
        // varies, so the branches below keep the first event and gather ids. Trace with speakers
        // s1, s2, s3: row 1 is not last, so it becomes the result and adds s1; row 2 adds s2; row
        // 3 is last, adds s3 and sets [s1, s2, s3]. With a single row, the last-row branch sets
        // both the result and its list.
        while (cursor.moveToNext()) {
            String str_speaker_id = cursor.getString(cursor.getColumnIndex("speaker__id"));
            String str_place_action = cursor.getString(cursor.getColumnIndex("place_action"));
            String str_place_name = cursor.getString(cursor.getColumnIndex("place_name"));

            String str_path_color = cursor.getString(cursor.getColumnIndex("path_color"));
            String str_path_name = cursor.getString(cursor.getColumnIndex("path_name"));

            // Event columns are read through their aliases (TABLE_NAME + "_" + COLUMN_NAME_START
            // is event_start), because the joined tables also have name and _id columns.
            String start = cursor.getString(cursor.getColumnIndex(EventModel.TABLE_NAME + "_" + EventModel.COLUMN_NAME_START));
            String end = cursor.getString(cursor.getColumnIndex(EventModel.TABLE_NAME + "_" + EventModel.COLUMN_NAME_END));
            String name = cursor.getString(cursor.getColumnIndex(EventModel.TABLE_NAME + "_" + EventModel.COLUMN_NAME_NAME));
            String note = cursor.getString(cursor.getColumnIndex(EventModel.TABLE_NAME + "_" + EventModel.COLUMN_NAME_NOTE));
            int rateSum = cursor.getInt(cursor.getColumnIndex(EventModel.TABLE_NAME + "_" + EventModel.COLUMN_NAME_RATE_SUM));
            int rateCount = cursor.getInt(cursor.getColumnIndex(EventModel.TABLE_NAME + "_" + EventModel.COLUMN_NAME_RATE_COUNT));
            String placeId = cursor.getString(cursor.getColumnIndex(EventModel.TABLE_NAME + "_" + EventModel.COLUMN_NAME_PLACE_ID));
            String pathId = cursor.getString(cursor.getColumnIndex(EventModel.TABLE_NAME + "_" + EventModel.COLUMN_NAME_PATH_ID));
            String dayId = cursor.getString(cursor.getColumnIndex(EventModel.TABLE_NAME + "_" + EventModel.COLUMN_NAME_DAY_ID));
            String moduleId = cursor.getString(cursor.getColumnIndex(EventModel.TABLE_NAME + "_" + EventModel.COLUMN_NAME_MODULE_ID));
            String startTime = cursor.getString(cursor.getColumnIndex(EventModel.TABLE_NAME + "_" + EventModel.COLUMN_NAME_START_TIME));
            String endTime = cursor.getString(cursor.getColumnIndex(EventModel.TABLE_NAME + "_" + EventModel.COLUMN_NAME_END_TIME));
            String ctaText = cursor.getString(cursor.getColumnIndex(EventModel.TABLE_NAME + "_" + EventModel.COLUMN_NAME_CTA_TEXT));
            String ctaUrl = cursor.getString(cursor.getColumnIndex(EventModel.TABLE_NAME + "_" + EventModel.COLUMN_NAME_CTA_URL));

            // Place and path take their names from the join and reuse the event's module id. The
            // path's last argument is passed as 0.
            PlaceModel place = new PlaceModel(placeId, moduleId, str_place_name, str_place_action);
            PathModel path = new PathModel(pathId, moduleId, str_path_name, str_path_color, 0);


            event = new EventModel(id, moduleId, start, end, name, note, rateSum, rateCount, placeId, pathId, dayId, startTime, endTime, path, place, ctaText, ctaUrl);
            // first of several rows: one row per speaker of the event
            if (resultEvent == null && !cursor.isLast()) {
                resultEvent = event;
                // For an event without speakers, the outer join returns a null speaker id, so that
                // row adds nothing to the list.
                if (str_speaker_id != null && !str_speaker_id.equals("")) {
                    speakersIds.add(str_speaker_id);
                }
            } else {
                if (cursor.isLast()) {
                    if (resultEvent == null)
                        resultEvent = event;
                    if (str_speaker_id != null && !str_speaker_id.equals("")) {
                        speakersIds.add(str_speaker_id);
                    }
                    // The id list reaches the result only here. This runs once, because isLast is
                    // true for exactly one row.
                    resultEvent.setSpeakersIds(speakersIds);
                } else {
                    if (str_speaker_id != null && !str_speaker_id.equals("")) {
                        speakersIds.add(str_speaker_id);
                    }
                }

            }


        }
        cursor.close();

        // Null when the query returned no rows.
        return resultEvent;
    }

    /**
     * Every event in the table across all modules, ordered by the start text. No related objects
     * are attached, so getPath, getPlace and getDay each query on first use.
     */
    public static List<EventModel> getAll() {
        List<EventModel> events = new ArrayList<>();
        EventModel event;

        Cursor cursor = Database.getInstance().getDatabase().rawQuery("SELECT * FROM " + EventModel.TABLE_NAME + " order by " + EventModel.COLUMN_NAME_START, null);

        while (cursor.moveToNext()) {
            String moduleId = cursor.getString(cursor.getColumnIndex(EventModel.COLUMN_NAME_MODULE_ID));
            String start = cursor.getString(cursor.getColumnIndex(EventModel.COLUMN_NAME_START));
            String end = cursor.getString(cursor.getColumnIndex(EventModel.COLUMN_NAME_END));
            String name = cursor.getString(cursor.getColumnIndex(EventModel.COLUMN_NAME_NAME));
            String note = cursor.getString(cursor.getColumnIndex(EventModel.COLUMN_NAME_NOTE));
            int rateSum = cursor.getInt(cursor.getColumnIndex(EventModel.COLUMN_NAME_RATE_SUM));
            int rateCount = cursor.getInt(cursor.getColumnIndex(EventModel.COLUMN_NAME_RATE_COUNT));
            String placeId = cursor.getString(cursor.getColumnIndex(EventModel.COLUMN_NAME_PLACE_ID));
            String pathId = cursor.getString(cursor.getColumnIndex(EventModel.COLUMN_NAME_PATH_ID));
            String dayId = cursor.getString(cursor.getColumnIndex(EventModel.COLUMN_NAME_DAY_ID));
            String id = cursor.getString(cursor.getColumnIndex(EventModel.COLUMN_NAME_ID));
            String ctaText = cursor.getString(cursor.getColumnIndex(EventModel.COLUMN_NAME_CTA_TEXT));
            String ctaUrl = cursor.getString(cursor.getColumnIndex(EventModel.COLUMN_NAME_CTA_URL));
            String startTime = cursor.getString(cursor.getColumnIndex(EventModel.COLUMN_NAME_START_TIME));
            String endTime = cursor.getString(cursor.getColumnIndex(EventModel.COLUMN_NAME_END_TIME));

            event = new EventModel(id, moduleId, start, end, name, note, rateSum, rateCount, placeId, pathId, dayId, startTime, endTime, ctaText, ctaUrl);

            events.add(event);
        }
        cursor.close();
        return events;
    }

    /**
     * Same rows as getAll, keyed by id. HashMap keeps no order, so the ORDER BY has no effect on
     * iteration. Keys cannot collide because _id is the primary key.
     */
    public static HashMap<String, EventModel> getAllAsMap() {
        HashMap<String, EventModel> events = new HashMap<>();
        EventModel event;

        Cursor cursor = Database.getInstance().getDatabase().rawQuery("SELECT * FROM " + EventModel.TABLE_NAME + " order by " + EventModel.COLUMN_NAME_START, null);

        while (cursor.moveToNext()) {
            String moduleId = cursor.getString(cursor.getColumnIndex(EventModel.COLUMN_NAME_MODULE_ID));
            String start = cursor.getString(cursor.getColumnIndex(EventModel.COLUMN_NAME_START));
            String end = cursor.getString(cursor.getColumnIndex(EventModel.COLUMN_NAME_END));
            String name = cursor.getString(cursor.getColumnIndex(EventModel.COLUMN_NAME_NAME));
            String note = cursor.getString(cursor.getColumnIndex(EventModel.COLUMN_NAME_NOTE));
            int rateSum = cursor.getInt(cursor.getColumnIndex(EventModel.COLUMN_NAME_RATE_SUM));
            int rateCount = cursor.getInt(cursor.getColumnIndex(EventModel.COLUMN_NAME_RATE_COUNT));
            String placeId = cursor.getString(cursor.getColumnIndex(EventModel.COLUMN_NAME_PLACE_ID));
            String pathId = cursor.getString(cursor.getColumnIndex(EventModel.COLUMN_NAME_PATH_ID));
            String dayId = cursor.getString(cursor.getColumnIndex(EventModel.COLUMN_NAME_DAY_ID));
            String id = cursor.getString(cursor.getColumnIndex(EventModel.COLUMN_NAME_ID));
            String ctaText = cursor.getString(cursor.getColumnIndex(EventModel.COLUMN_NAME_CTA_TEXT));
            String ctaUrl = cursor.getString(cursor.getColumnIndex(EventModel.COLUMN_NAME_CTA_URL));
            String startTime = cursor.getString(cursor.getColumnIndex(EventModel.COLUMN_NAME_START_TIME));
            String endTime = cursor.getString(cursor.getColumnIndex(EventModel.COLUMN_NAME_END_TIME));

            event = new EventModel(id, moduleId, start, end, name, note, rateSum, rateCount, placeId, pathId, dayId, startTime, endTime, ctaText, ctaUrl);

            events.put(id, event);
        }
        cursor.close();
        return events;
    }


    /**
     * Events of one path within one module, ordered by start. The pathId and moduleId arguments
     * are reused for the built objects instead of being read back, since the WHERE clause requires
     * them to match.
     */
    public static List<EventModel> getForPath(String pathId, String moduleId) {
        List<EventModel> events = new ArrayList<>();
        EventModel event;

        Cursor cursor = Database.getInstance().getDatabase().rawQuery("SELECT * FROM " + EventModel.TABLE_NAME + " where " + EventModel.COLUMN_NAME_PATH_ID + " = ? AND " + EventModel.COLUMN_NAME_MODULE_ID + " = ? order by " + EventModel.COLUMN_NAME_START, new String[]{pathId, moduleId});
        while (cursor.moveToNext()) {
            String start = cursor.getString(cursor.getColumnIndex(EventModel.COLUMN_NAME_START));
            String end = cursor.getString(cursor.getColumnIndex(EventModel.COLUMN_NAME_END));
            String name = cursor.getString(cursor.getColumnIndex(EventModel.COLUMN_NAME_NAME));
            String note = cursor.getString(cursor.getColumnIndex(EventModel.COLUMN_NAME_NOTE));
            int rateSum = cursor.getInt(cursor.getColumnIndex(EventModel.COLUMN_NAME_RATE_SUM));
            int rateCount = cursor.getInt(cursor.getColumnIndex(EventModel.COLUMN_NAME_RATE_COUNT));
            String placeId = cursor.getString(cursor.getColumnIndex(EventModel.COLUMN_NAME_PLACE_ID));
            String dayId = cursor.getString(cursor.getColumnIndex(EventModel.COLUMN_NAME_DAY_ID));
            String id = cursor.getString(cursor.getColumnIndex(EventModel.COLUMN_NAME_ID));
            String startTime = cursor.getString(cursor.getColumnIndex(EventModel.COLUMN_NAME_START_TIME));
            String endTime = cursor.getString(cursor.getColumnIndex(EventModel.COLUMN_NAME_END_TIME));
            String ctaText = cursor.getString(cursor.getColumnIndex(EventModel.COLUMN_NAME_CTA_TEXT));
            String ctaUrl = cursor.getString(cursor.getColumnIndex(EventModel.COLUMN_NAME_CTA_URL));

            event = new EventModel(id, moduleId, start, end, name, note, rateSum, rateCount, placeId, pathId, dayId, startTime, endTime, ctaText, ctaUrl);
            events.add(event);
        }
        cursor.close();

        return events;
    }

    /**
     * Events of one day within one module. Sorting by start and then _id keeps a fixed order when
     * two events share the same start text.
     */
    public static List<EventModel> getForDay(String dayId, String moduleId) {
        List<EventModel> events = new ArrayList<>();
        EventModel event;

        Cursor cursor = Database.getInstance().getDatabase().rawQuery("SELECT * FROM " + EventModel.TABLE_NAME + " where " + EventModel.COLUMN_NAME_DAY_ID + " = ? AND " + EventModel.COLUMN_NAME_MODULE_ID + " = ? order by " + EventModel.COLUMN_NAME_START + ", " + EventModel.COLUMN_NAME_ID, new String[]{dayId, moduleId});
        while (cursor.moveToNext()) {
            String start = cursor.getString(cursor.getColumnIndex(EventModel.COLUMN_NAME_START));
            String end = cursor.getString(cursor.getColumnIndex(EventModel.COLUMN_NAME_END));
            String name = cursor.getString(cursor.getColumnIndex(EventModel.COLUMN_NAME_NAME));
            String note = cursor.getString(cursor.getColumnIndex(EventModel.COLUMN_NAME_NOTE));
            int rateSum = cursor.getInt(cursor.getColumnIndex(EventModel.COLUMN_NAME_RATE_SUM));
            int rateCount = cursor.getInt(cursor.getColumnIndex(EventModel.COLUMN_NAME_RATE_COUNT));
            String pathId = cursor.getString(cursor.getColumnIndex(EventModel.COLUMN_NAME_PATH_ID));
            String placeId = cursor.getString(cursor.getColumnIndex(EventModel.COLUMN_NAME_PLACE_ID));
            String id = cursor.getString(cursor.getColumnIndex(EventModel.COLUMN_NAME_ID));
            String startTime = cursor.getString(cursor.getColumnIndex(EventModel.COLUMN_NAME_START_TIME));
            String endTime = cursor.getString(cursor.getColumnIndex(EventModel.COLUMN_NAME_END_TIME));
            String ctaText = cursor.getString(cursor.getColumnIndex(EventModel.COLUMN_NAME_CTA_TEXT));
            String ctaUrl = cursor.getString(cursor.getColumnIndex(EventModel.COLUMN_NAME_CTA_URL));

            event = new EventModel(id, moduleId, start, end, name, note, rateSum, rateCount, placeId, pathId, dayId, startTime, endTime, ctaText, ctaUrl);
            events.add(event);
        }
        cursor.close();

        return events;
    }


    /**
     * Events linked to a speaker through speaker_event, with path and place built from the join,
     * ordered by start. Because path and place are inner joins, an event whose path or place row
     * is missing is left out.
     */
    public static List<EventModel> getForSpeaker(String speakerId) {
        List<EventModel> events = new ArrayList<>();
        EventModel event;
        PathModel path;
        PlaceModel place;


        Cursor cursor = Database.getInstance().getDatabase().rawQuery(
                "SELECT path.name AS path_name, path.color AS path_color, place.name AS place_name, place.action AS place_action, event._id AS event__id, event.module_id AS event_module_id, event.start AS event_start, event.end AS event_end, event.name AS event_name, event.note AS event_note, event.rate_sum AS event_rate_sum, event.rate_count AS event_rate_count, event.place_id AS event_place_id, event.path_id AS event_path_id, event.day_id AS event_day_id, event.start_time AS event_start_time, event.end_time AS event_end_time, event.cta_text AS event_cta_text, event.cta_url AS event_cta_url FROM speaker_event JOIN event ON speaker_event.event_id = event._id JOIN path ON event.path_id = path._id JOIN place ON event.place_id = place._id WHERE speaker_event.speaker_id = ?  ORDER BY event.start",
                new String[]{speakerId});

        while (cursor.moveToNext()) {
            String str_place_action = cursor.getString(cursor.getColumnIndex("place_action"));
            String str_place_name = cursor.getString(cursor.getColumnIndex("place_name"));

            String str_path_color = cursor.getString(cursor.getColumnIndex("path_color"));
            String str_path_name = cursor.getString(cursor.getColumnIndex("path_name"));
            String moduleId = cursor.getString(cursor.getColumnIndex(EventModel.TABLE_NAME + "_" + EventModel.COLUMN_NAME_MODULE_ID));
            String start = cursor.getString(cursor.getColumnIndex(EventModel.TABLE_NAME + "_" + EventModel.COLUMN_NAME_START));
            String end = cursor.getString(cursor.getColumnIndex(EventModel.TABLE_NAME + "_" + EventModel.COLUMN_NAME_END));
            String name = cursor.getString(cursor.getColumnIndex(EventModel.TABLE_NAME + "_" + EventModel.COLUMN_NAME_NAME));
            String note = cursor.getString(cursor.getColumnIndex(EventModel.TABLE_NAME + "_" + EventModel.COLUMN_NAME_NOTE));
            int rateSum = cursor.getInt(cursor.getColumnIndex(EventModel.TABLE_NAME + "_" + EventModel.COLUMN_NAME_RATE_SUM));
            int rateCount = cursor.getInt(cursor.getColumnIndex(EventModel.TABLE_NAME + "_" + EventModel.COLUMN_NAME_RATE_COUNT));
            String placeId = cursor.getString(cursor.getColumnIndex(EventModel.TABLE_NAME + "_" + EventModel.COLUMN_NAME_PLACE_ID));
            String pathId = cursor.getString(cursor.getColumnIndex(EventModel.TABLE_NAME + "_" + EventModel.COLUMN_NAME_PATH_ID));
            String dayId = cursor.getString(cursor.getColumnIndex(EventModel.TABLE_NAME + "_" + EventModel.COLUMN_NAME_DAY_ID));
            String eventId = cursor.getString(cursor.getColumnIndex(EventModel.TABLE_NAME + "_" + EventModel.COLUMN_NAME_ID));
            String startTime = cursor.getString(cursor.getColumnIndex(EventModel.TABLE_NAME + "_" + EventModel.COLUMN_NAME_START_TIME));
            String endTime = cursor.getString(cursor.getColumnIndex(EventModel.TABLE_NAME + "_" + EventModel.COLUMN_NAME_END_TIME));

            place = new PlaceModel(placeId, moduleId, str_place_name, str_place_action);
            path = new PathModel(pathId, moduleId, str_path_name, str_path_color, 0);
            String ctaText = cursor.getString(cursor.getColumnIndex(EventModel.TABLE_NAME + "_" + EventModel.COLUMN_NAME_CTA_TEXT));
            String ctaUrl = cursor.getString(cursor.getColumnIndex(EventModel.TABLE_NAME + "_" + EventModel.COLUMN_NAME_CTA_URL));
            event = new EventModel(eventId, moduleId, start, end, name, note, rateSum, rateCount, placeId, pathId, dayId, startTime, endTime, path, place, ctaText, ctaUrl);
            events.add(event);
        }
        cursor.close();

        return events;
    }


    /**
     * All events of a module ordered by start, with no related objects attached.
     */
    public static List<EventModel> getByModuleId(String moduleId) {
        List<EventModel> events = new ArrayList<>();
        EventModel event;

        Cursor cursor = Database.getInstance().getDatabase().rawQuery("SELECT * FROM " + EventModel.TABLE_NAME + " where " + EventModel.COLUMN_NAME_MODULE_ID + " = ? order by " + EventModel.COLUMN_NAME_START, new String[]{moduleId});
        while (cursor.moveToNext()) {
            String start = cursor.getString(cursor.getColumnIndex(EventModel.COLUMN_NAME_START));
            String end = cursor.getString(cursor.getColumnIndex(EventModel.COLUMN_NAME_END));
            String name = cursor.getString(cursor.getColumnIndex(EventModel.COLUMN_NAME_NAME));
            String note = cursor.getString(cursor.getColumnIndex(EventModel.COLUMN_NAME_NOTE));
            int rateSum = cursor.getInt(cursor.getColumnIndex(EventModel.COLUMN_NAME_RATE_SUM));
            int rateCount = cursor.getInt(cursor.getColumnIndex(EventModel.COLUMN_NAME_RATE_COUNT));
            String placeId = cursor.getString(cursor.getColumnIndex(EventModel.COLUMN_NAME_PLACE_ID));
            String pathId = cursor.getString(cursor.getColumnIndex(EventModel.COLUMN_NAME_PATH_ID));
            String dayId = cursor.getString(cursor.getColumnIndex(EventModel.COLUMN_NAME_DAY_ID));
            String id = cursor.getString(cursor.getColumnIndex(EventModel.COLUMN_NAME_ID));
            String startTime = cursor.getString(cursor.getColumnIndex(EventModel.COLUMN_NAME_START_TIME));
            String endTime = cursor.getString(cursor.getColumnIndex(EventModel.COLUMN_NAME_END_TIME));
            String ctaText = cursor.getString(cursor.getColumnIndex(EventModel.COLUMN_NAME_CTA_TEXT));
            String ctaUrl = cursor.getString(cursor.getColumnIndex(EventModel.COLUMN_NAME_CTA_URL));
            event = new EventModel(id, moduleId, start, end, name, note, rateSum, rateCount, placeId, pathId, dayId, startTime, endTime, ctaText, ctaUrl);
            events.add(event);
        }
        cursor.close();

        return events;
    }

    /**
     * Loader behind getPlace. If the lookup yields null, place stays null, and the next getPlace
     * call queries again.
     */
    private void getPlaces() {
        place = PlaceModel.get(placeId);
    }

    /**
     * Loader behind getPath. A null result is not cached, so getPath retries on its next call.
     */
    private void getPaths() {
        path = PathModel.get(pathId);
    }

    /**
     * Loader behind getDay. A null result is not cached, so getDay retries on its next call.
     */
    private void getDays() {
        day = DayModel.get(dayId);
    }

    /**
     * Loads the speakers on the first call through SpeakerModel.getAllForEvent and caches them. A
     * list given to a constructor or to setSpeakers is returned as is. Only null triggers a
     * reload; a cached empty list does not.
     */
    public List<SpeakerModel> getSpeakers() {
        if (speakers == null) {
            speakers = SpeakerModel.getAllForEvent(id);
        }
        return speakers;

    }

    /**
     * Builds a module's schedule as a list of days, each with its events and their speakers, from
     * one join sorted by day timestamp and then event start. The speaker outer join yields one row
     * per speaker, so consecutive rows with the same event id fold into one event whose speaker
     * list gathers them. A change of day id closes the current DayEventsObject. Rows on paths the
     * user has switched off are skipped.
     */
    public static List<DayEventsObject> getAllEvents(String moduleId) {
        List<DayEventsObject> dayEvents = new ArrayList<>();
        List<EventModel> events = new ArrayList<>();
        List<SpeakerModel> speakers = new ArrayList<>();
        // lastEvent and lastDay are the event and day being assembled, and speakers and events are
        // the lists they collect. Each is handed to its owner only when a different event or day
        // arrives, or at the last row.
        EventModel lastEvent = null;
        DayModel lastDay = null;
        PathModel path;
        PlaceModel place;
        DayModel day;

        Cursor cursor = Database.getInstance().getDatabase().rawQuery(
                "SELECT speaker._id AS speaker__id, speaker.name AS speaker_name, day.name AS day_name, day.timestamp AS day_timestamp, day.date AS day_date, path.name AS path_name, path.color AS path_color, place.name AS place_name, place.action AS place_action, event._id AS event__id, event.module_id AS event_module_id, event.start AS event_start, event.end AS event_end, event.name AS event_name, event.note AS event_note, event.rate_sum AS event_rate_sum, event.rate_count AS event_rate_count, event.place_id AS event_place_id, event.path_id AS event_path_id, event.day_id AS event_day_id, event.start_time AS event_start_time, event.end_time AS event_end_time, event.cta_text AS event_cta_text, event.cta_url AS event_cta_url FROM event JOIN path ON event.path_id = path._id JOIN place ON event.place_id = place._id JOIN day ON event.day_id = day._id LEFT OUTER JOIN speaker_event ON speaker_event.event_id = event._id LEFT OUTER JOIN speaker ON speaker_event.speaker_id = speaker._id WHERE event.module_id =? ORDER BY day_timestamp, event_start",
                new String[]{moduleId});
        while (cursor.moveToNext()) {
            String str_speaker_id = cursor.getString(cursor.getColumnIndex("speaker__id"));
            String str_speaker_name = cursor.getString(cursor.getColumnIndex("speaker_name"));
            String str_day_date = cursor.getString(cursor.getColumnIndex("day_date"));
            String str_day_name = cursor.getString(cursor.getColumnIndex("day_name"));
            long day_timestamp = cursor.getLong(cursor.getColumnIndex("day_timestamp"));
            String str_place_action = cursor.getString(cursor.getColumnIndex("place_action"));
            String str_place_name = cursor.getString(cursor.getColumnIndex("place_name"));
            String str_path_color = cursor.getString(cursor.getColumnIndex("path_color"));
            String str_path_name = cursor.getString(cursor.getColumnIndex("path_name"));
            String start = cursor.getString(cursor.getColumnIndex(EventModel.TABLE_NAME + "_" + EventModel.COLUMN_NAME_START));
            String end = cursor.getString(cursor.getColumnIndex(EventModel.TABLE_NAME + "_" + EventModel.COLUMN_NAME_END));
            String name = cursor.getString(cursor.getColumnIndex(EventModel.TABLE_NAME + "_" + EventModel.COLUMN_NAME_NAME));
            String note = cursor.getString(cursor.getColumnIndex(EventModel.TABLE_NAME + "_" + EventModel.COLUMN_NAME_NOTE));
            int rateSum = cursor.getInt(cursor.getColumnIndex(EventModel.TABLE_NAME + "_" + EventModel.COLUMN_NAME_RATE_SUM));
            int rateCount = cursor.getInt(cursor.getColumnIndex(EventModel.TABLE_NAME + "_" + EventModel.COLUMN_NAME_RATE_COUNT));
            String placeId = cursor.getString(cursor.getColumnIndex(EventModel.TABLE_NAME + "_" + EventModel.COLUMN_NAME_PLACE_ID));
            String pathId = cursor.getString(cursor.getColumnIndex(EventModel.TABLE_NAME + "_" + EventModel.COLUMN_NAME_PATH_ID));
            String dayId = cursor.getString(cursor.getColumnIndex(EventModel.TABLE_NAME + "_" + EventModel.COLUMN_NAME_DAY_ID));
            String id = cursor.getString(cursor.getColumnIndex(EventModel.TABLE_NAME + "_" + EventModel.COLUMN_NAME_ID));
            String startTime = cursor.getString(cursor.getColumnIndex(EventModel.TABLE_NAME + "_" + EventModel.COLUMN_NAME_START_TIME));
            String endTime = cursor.getString(cursor.getColumnIndex(EventModel.TABLE_NAME + "_" + EventModel.COLUMN_NAME_END_TIME));
            String ctaText = cursor.getString(cursor.getColumnIndex(EventModel.TABLE_NAME + "_" + EventModel.COLUMN_NAME_CTA_TEXT));
            String ctaUrl = cursor.getString(cursor.getColumnIndex(EventModel.TABLE_NAME + "_" + EventModel.COLUMN_NAME_CTA_URL));
            // Day, place and path are rebuilt from the joined columns on every row. Grouping
            // compares day ids, not these objects.
            day = new DayModel(dayId, moduleId, str_day_name, str_day_date, day_timestamp);
            place = new PlaceModel(placeId, moduleId, str_place_name, str_place_action);
            path = new PathModel(pathId, moduleId, str_path_name, str_path_color, 0);


            EventModel event = new EventModel(id, moduleId, start, end, name, note, rateSum, rateCount, placeId, pathId, dayId, startTime, endTime, path, place, day, ctaText, ctaUrl);

            // Only id and name come from the row. For an event without speakers both are null, and
            // the checks below keep such a speaker out of the list.
            SpeakerModel speaker = new SpeakerModel(str_speaker_id, "", str_speaker_name, "", "", "", "", "", 0, "");

            // Reads a per-path visibility flag from the user's shared preferences, keyed "path_" +
            // path name + path id; a path named Talks with id 7 gives path_Talks7. The default of
            // true shows any path never toggled. Rows of a hidden path leave all grouping state
            // untouched. getPath here returns the joined path, so no query runs.
            if (ServerManager.getInstance().getUserSharedPreferences().getBoolean("path_" + event.getPath().getName() + event.getPathId(), true)) {
                // First visible row: it opens the first day and the first event and records that
                // row's speaker.
                if (lastDay == null) {
                    lastDay = day;
                    if (speaker != null && speaker.getId() != null && !speaker.getId().equals("") && speaker.getName() != null && !speaker.getName().equals("")) {
                        speakers.add(speaker);
                    }
                    lastEvent = event;
                } else if (!lastDay.getId().equals(day.getId())) {
                    if (lastEvent == null) {
                        lastEvent = event;
                    } else {
                        if (!lastEvent.getId().equals(event.getId())) {
                            lastEvent.setSpeakers(speakers);
                            speakers = new ArrayList<>();
                            events.add(lastEvent);
                        }
                        lastEvent = event;
                    }
                    if (speaker != null && speaker.getId() != null && !speaker.getId().equals("") && speaker.getName() != null && !speaker.getName().equals("")) {
                        speakers.add(speaker);
                    }
                    dayEvents.add(new DayEventsObject(lastDay, events));
                    events = new ArrayList<>();
                    lastDay = day;
                } else {
                    if (lastEvent == null) {
                        lastEvent = event;
                    } else {
                        if (!lastEvent.getId().equals(event.getId())) {
                            lastEvent.setSpeakers(speakers);
                            speakers = new ArrayList<>();
                            events.add(lastEvent);
                            lastEvent = event;
                        }
                        if (speaker != null && speaker.getId() != null && !speaker.getId().equals("") && speaker.getName() != null && !speaker.getName().equals("")) {
                            speakers.add(speaker);
                        }
                    }
                }
            }


            // Runs on the last row whether or not its path was visible, flushing the open event
            // and day. If no row was visible, lastEvent is null and the result stays empty; with
            // no rows at all, the loop body never runs.
            if (cursor.isLast()) {
                if (lastEvent != null) {
                    lastEvent.setSpeakers(speakers);
                    events.add(lastEvent);
                    dayEvents.add(new DayEventsObject(lastDay, events));
                }
            }
        }

        cursor.close();


        return dayEvents;
    }


    /**
     * Same grouping as getAllEvents, but over events that have a row in favourite, across all
     * modules, with no path visibility check. Rows are sorted by event start only, and a new day
     * group begins whenever the day id differs from the previous row's. The day order therefore
     * follows start times.
     */
    public static List<DayEventsObject> getMyEvents() {
        List<DayEventsObject> dayEvents = new ArrayList<>();
        List<EventModel> events = new ArrayList<>();
        List<SpeakerModel> speakers = new ArrayList<>();
        EventModel lastEvent = null;
        DayModel lastDay = null;
        PathModel path;
        PlaceModel place;
        DayModel day;

        // favourite is an inner join on event_id with no other condition on favourite, so only
        // events with at least one favourite row appear.
        Cursor cursor = Database.getInstance().getDatabase().rawQuery(
                "SELECT speaker._id AS speaker__id, speaker.name AS speaker_name, day.name AS day_name, day.timestamp AS day_timestamp, day.date AS day_date, path.name AS path_name, path.color AS path_color, place.name AS place_name, place.action AS place_action, event._id AS event__id, event.module_id AS event_module_id, event.start AS event_start, event.end AS event_end, event.name AS event_name, event.note AS event_note, event.rate_sum AS event_rate_sum, event.rate_count AS event_rate_count, event.place_id AS event_place_id, event.path_id AS event_path_id, event.day_id AS event_day_id, event.start_time AS event_start_time, event.end_time AS event_end_time, event.cta_text AS event_cta_text, event.cta_url AS event_cta_url FROM event JOIN favourite ON event._id = favourite.event_id JOIN path ON event.path_id = path._id JOIN place ON event.place_id = place._id JOIN day ON event.day_id = day._id LEFT OUTER JOIN speaker_event ON speaker_event.event_id = event._id LEFT OUTER JOIN speaker ON speaker_event.speaker_id = speaker._id ORDER BY event.start",
                null);

        while (cursor.moveToNext()) {
            String str_speaker_id = cursor.getString(cursor.getColumnIndex("speaker__id"));
            String str_speaker_name = cursor.getString(cursor.getColumnIndex("speaker_name"));
            String str_day_date = cursor.getString(cursor.getColumnIndex("day_date"));
            String str_day_name = cursor.getString(cursor.getColumnIndex("day_name"));
            long day_timestamp = cursor.getLong(cursor.getColumnIndex("day_timestamp"));
            String str_place_action = cursor.getString(cursor.getColumnIndex("place_action"));
            String str_place_name = cursor.getString(cursor.getColumnIndex("place_name"));
            String str_path_color = cursor.getString(cursor.getColumnIndex("path_color"));
            String str_path_name = cursor.getString(cursor.getColumnIndex("path_name"));
            String moduleId = cursor.getString(cursor.getColumnIndex(EventModel.TABLE_NAME + "_" + EventModel.COLUMN_NAME_MODULE_ID));
            String start = cursor.getString(cursor.getColumnIndex(EventModel.TABLE_NAME + "_" + EventModel.COLUMN_NAME_START));
            String end = cursor.getString(cursor.getColumnIndex(EventModel.TABLE_NAME + "_" + EventModel.COLUMN_NAME_END));
            String name = cursor.getString(cursor.getColumnIndex(EventModel.TABLE_NAME + "_" + EventModel.COLUMN_NAME_NAME));
            String note = cursor.getString(cursor.getColumnIndex(EventModel.TABLE_NAME + "_" + EventModel.COLUMN_NAME_NOTE));
            int rateSum = cursor.getInt(cursor.getColumnIndex(EventModel.TABLE_NAME + "_" + EventModel.COLUMN_NAME_RATE_SUM));
            int rateCount = cursor.getInt(cursor.getColumnIndex(EventModel.TABLE_NAME + "_" + EventModel.COLUMN_NAME_RATE_COUNT));
            String placeId = cursor.getString(cursor.getColumnIndex(EventModel.TABLE_NAME + "_" + EventModel.COLUMN_NAME_PLACE_ID));
            String pathId = cursor.getString(cursor.getColumnIndex(EventModel.TABLE_NAME + "_" + EventModel.COLUMN_NAME_PATH_ID));
            String dayId = cursor.getString(cursor.getColumnIndex(EventModel.TABLE_NAME + "_" + EventModel.COLUMN_NAME_DAY_ID));
            String id = cursor.getString(cursor.getColumnIndex(EventModel.TABLE_NAME + "_" + EventModel.COLUMN_NAME_ID));
            String startTime = cursor.getString(cursor.getColumnIndex(EventModel.TABLE_NAME + "_" + EventModel.COLUMN_NAME_START_TIME));
            String endTime = cursor.getString(cursor.getColumnIndex(EventModel.TABLE_NAME + "_" + EventModel.COLUMN_NAME_END_TIME));
            String ctaText = cursor.getString(cursor.getColumnIndex(EventModel.TABLE_NAME + "_" + EventModel.COLUMN_NAME_CTA_TEXT));
            String ctaUrl = cursor.getString(cursor.getColumnIndex(EventModel.TABLE_NAME + "_" + EventModel.COLUMN_NAME_CTA_URL));


            day = new DayModel(dayId, moduleId, str_day_name, str_day_date, day_timestamp);
            place = new PlaceModel(placeId, moduleId, str_place_name, str_place_action);
            path = new PathModel(pathId, moduleId, str_path_name, str_path_color, 0);

            EventModel event = new EventModel(id, moduleId, start, end, name, note, rateSum, rateCount, placeId, pathId, dayId, startTime, endTime, path, place, day, ctaText, ctaUrl);

            SpeakerModel speaker = new SpeakerModel(str_speaker_id, "", str_speaker_name, "", "", "", "", "", 0, "");


            // With no filter, this branch always handles the very first row, opening the first day
            // and event.
            if (lastDay == null) {
                lastDay = day;
                if (speaker != null && speaker.getId() != null && !speaker.getId().equals("") && speaker.getName() != null && !speaker.getName().equals("")) {
                    speakers.add(speaker);
                }
                lastEvent = event;
            } else if (!lastDay.getId().equals(day.getId())) {
                if (lastEvent == null) {
                    lastEvent = event;
                } else {
                    if (!lastEvent.getId().equals(event.getId())) {
                        lastEvent.setSpeakers(speakers);
                        speakers = new ArrayList<>();
                        events.add(lastEvent);
                    }
                    lastEvent = event;
                }
                if (speaker != null && speaker.getId() != null && !speaker.getId().equals("") && speaker.getName() != null && !speaker.getName().equals("")) {
                    speakers.add(speaker);
                }
                dayEvents.add(new DayEventsObject(lastDay, events));
                events = new ArrayList<>();
                lastDay = day;
            } else {
                if (lastEvent == null) {
                    lastEvent = event;
                } else {
                    if (!lastEvent.getId().equals(event.getId())) {
                        lastEvent.setSpeakers(speakers);
                        speakers = new ArrayList<>();
                        events.add(lastEvent);

                        lastEvent = event;
                    }
                    if (speaker != null && speaker.getId() != null && !speaker.getId().equals("") && speaker.getName() != null && !speaker.getName().equals("")) {
                        speakers.add(speaker);
                    }

                }
            }


            // lastEvent is always set by the first row, so the last row flushes the open event and
            // day without a null check.
            if (cursor.isLast()) {
                lastEvent.setSpeakers(speakers);
                events.add(lastEvent);
                dayEvents.add(new DayEventsObject(lastDay, events));
            }
        }

        cursor.close();


        return dayEvents;
    }

    /**
     * Loads the events whose ids are in a comma-separated list, parsed by splitIdList, with path
     * and place attached and ordered by event.start. Consecutive rows with the same id are
     * collapsed, keeping the first one.
     */
    public static List<EventModel> getUserFavoritesEvents(String eventsIds) {

        List<EventModel> events = new ArrayList<>();
        EventModel event;
        PathModel path;
        PlaceModel place;
        EventModel lastEvent = null;
        String[] ids = splitIdList(eventsIds);
        Cursor cursor = Database.getInstance().getDatabase().rawQuery(
                "SELECT path.name AS path_name, path.color AS path_color, place.name AS place_name, place.action AS place_action, event._id AS event__id, event.module_id AS event_module_id, event.start AS event_start, event.end AS event_end, event.name AS event_name, event.note AS event_note, event.rate_sum AS event_rate_sum, event.rate_count AS event_rate_count, event.place_id AS event_place_id, event.path_id AS event_path_id, event.day_id AS event_day_id, event.start_time AS event_start_time, event.end_time AS event_end_time, event.cta_text AS event_cta_text, event.cta_url AS event_cta_url FROM event JOIN path ON event.path_id = path._id JOIN place ON event.place_id = place._id WHERE event._id IN ("
                        + buildPlaceholders(ids.length) + ")" +
                        " ORDER BY " + EventModel.TABLE_NAME_RECALL + EventModel.COLUMN_NAME_START, ids);

        while (cursor.moveToNext()) {
            String str_place_action = cursor.getString(cursor.getColumnIndex("place_action"));
            String str_place_name = cursor.getString(cursor.getColumnIndex("place_name"));

            String str_path_color = cursor.getString(cursor.getColumnIndex("path_color"));
            String str_path_name = cursor.getString(cursor.getColumnIndex("path_name"));
            String moduleId = cursor.getString(cursor.getColumnIndex(EventModel.TABLE_NAME + "_" + EventModel.COLUMN_NAME_MODULE_ID));
            String start = cursor.getString(cursor.getColumnIndex(EventModel.TABLE_NAME + "_" + EventModel.COLUMN_NAME_START));
            String end = cursor.getString(cursor.getColumnIndex(EventModel.TABLE_NAME + "_" + EventModel.COLUMN_NAME_END));
            String name = cursor.getString(cursor.getColumnIndex(EventModel.TABLE_NAME + "_" + EventModel.COLUMN_NAME_NAME));
            String note = cursor.getString(cursor.getColumnIndex(EventModel.TABLE_NAME + "_" + EventModel.COLUMN_NAME_NOTE));
            int rateSum = cursor.getInt(cursor.getColumnIndex(EventModel.TABLE_NAME + "_" + EventModel.COLUMN_NAME_RATE_SUM));
            int rateCount = cursor.getInt(cursor.getColumnIndex(EventModel.TABLE_NAME + "_" + EventModel.COLUMN_NAME_RATE_COUNT));
            String placeId = cursor.getString(cursor.getColumnIndex(EventModel.TABLE_NAME + "_" + EventModel.COLUMN_NAME_PLACE_ID));
            String pathId = cursor.getString(cursor.getColumnIndex(EventModel.TABLE_NAME + "_" + EventModel.COLUMN_NAME_PATH_ID));
            String dayId = cursor.getString(cursor.getColumnIndex(EventModel.TABLE_NAME + "_" + EventModel.COLUMN_NAME_DAY_ID));
            String id = cursor.getString(cursor.getColumnIndex(EventModel.TABLE_NAME + "_" + EventModel.COLUMN_NAME_ID));
            String startTime = cursor.getString(cursor.getColumnIndex(EventModel.TABLE_NAME + "_" + EventModel.COLUMN_NAME_START_TIME));
            String endTime = cursor.getString(cursor.getColumnIndex(EventModel.TABLE_NAME + "_" + EventModel.COLUMN_NAME_END_TIME));
            String ctaText = cursor.getString(cursor.getColumnIndex(EventModel.TABLE_NAME + "_" + EventModel.COLUMN_NAME_CTA_TEXT));
            String ctaUrl = cursor.getString(cursor.getColumnIndex(EventModel.TABLE_NAME + "_" + EventModel.COLUMN_NAME_CTA_URL));

            place = new PlaceModel(placeId, moduleId, str_place_name, str_place_action);
            path = new PathModel(pathId, moduleId, str_path_name, str_path_color, 0);

            event = new EventModel(id, moduleId, start, end, name, note, rateSum, rateCount, placeId, pathId, dayId, startTime, endTime, path, place, ctaText, ctaUrl);
            // lastEvent holds the event waiting to be added. Trace rows A, A, B: row 1 holds A,
            // row 2 has the same id and is skipped, and row 3 is last, so A and then B are added.
            // On the last row, the held event and the current one are both appended without
            // comparing ids.
            if (lastEvent == null) {
                lastEvent = event;
                // A one-row result is added here, since the later branches are never reached.
                if (cursor.isLast()) {
                    events.add(lastEvent);
                }
            } else {
                if (cursor.isLast()) {
                    events.add(lastEvent);
                    events.add(event);
                } else {
                    if (!lastEvent.getId().equals(event.getId())) {
                        events.add(lastEvent);
                        lastEvent = event;
                    }
                }
            }

        }
        cursor.close();
        return events;
    }

    /**
     * Events that have a row in the favourite table, with path and place attached and ordered by
     * start. The loop below collapses consecutive rows with the same event id, which the favourite
     * join produces when an event has several favourite rows.
     */
    public static List<EventModel> getMyFavoritesEvents() {

        List<EventModel> events = new ArrayList<>();
        EventModel event;
        PathModel path;
        PlaceModel place;
        EventModel lastEvent = null;
        Cursor cursor = Database.getInstance().getDatabase().rawQuery(
                "SELECT path.name AS path_name, path.color AS path_color, place.name AS place_name, place.action AS place_action, event._id AS event__id, event.module_id AS event_module_id, event.start AS event_start, event.end AS event_end, event.name AS event_name, event.note AS event_note, event.rate_sum AS event_rate_sum, event.rate_count AS event_rate_count, event.place_id AS event_place_id, event.path_id AS event_path_id, event.day_id AS event_day_id, event.start_time AS event_start_time, event.end_time AS event_end_time, event.cta_text AS event_cta_text, event.cta_url AS event_cta_url FROM event JOIN favourite ON event._id = favourite.event_id JOIN path ON event.path_id = path._id JOIN place ON event.place_id = place._id ORDER BY event.start",
                null);

        while (cursor.moveToNext()) {
            String str_place_action = cursor.getString(cursor.getColumnIndex("place_action"));
            String str_place_name = cursor.getString(cursor.getColumnIndex("place_name"));

            String str_path_color = cursor.getString(cursor.getColumnIndex("path_color"));
            String str_path_name = cursor.getString(cursor.getColumnIndex("path_name"));
            String moduleId = cursor.getString(cursor.getColumnIndex(EventModel.TABLE_NAME + "_" + EventModel.COLUMN_NAME_MODULE_ID));
            String start = cursor.getString(cursor.getColumnIndex(EventModel.TABLE_NAME + "_" + EventModel.COLUMN_NAME_START));
            String end = cursor.getString(cursor.getColumnIndex(EventModel.TABLE_NAME + "_" + EventModel.COLUMN_NAME_END));
            String name = cursor.getString(cursor.getColumnIndex(EventModel.TABLE_NAME + "_" + EventModel.COLUMN_NAME_NAME));
            String note = cursor.getString(cursor.getColumnIndex(EventModel.TABLE_NAME + "_" + EventModel.COLUMN_NAME_NOTE));
            int rateSum = cursor.getInt(cursor.getColumnIndex(EventModel.TABLE_NAME + "_" + EventModel.COLUMN_NAME_RATE_SUM));
            int rateCount = cursor.getInt(cursor.getColumnIndex(EventModel.TABLE_NAME + "_" + EventModel.COLUMN_NAME_RATE_COUNT));
            String placeId = cursor.getString(cursor.getColumnIndex(EventModel.TABLE_NAME + "_" + EventModel.COLUMN_NAME_PLACE_ID));
            String pathId = cursor.getString(cursor.getColumnIndex(EventModel.TABLE_NAME + "_" + EventModel.COLUMN_NAME_PATH_ID));
            String dayId = cursor.getString(cursor.getColumnIndex(EventModel.TABLE_NAME + "_" + EventModel.COLUMN_NAME_DAY_ID));
            String id = cursor.getString(cursor.getColumnIndex(EventModel.TABLE_NAME + "_" + EventModel.COLUMN_NAME_ID));
            String startTime = cursor.getString(cursor.getColumnIndex(EventModel.TABLE_NAME + "_" + EventModel.COLUMN_NAME_START_TIME));
            String endTime = cursor.getString(cursor.getColumnIndex(EventModel.TABLE_NAME + "_" + EventModel.COLUMN_NAME_END_TIME));
            String ctaText = cursor.getString(cursor.getColumnIndex(EventModel.TABLE_NAME + "_" + EventModel.COLUMN_NAME_CTA_TEXT));
            String ctaUrl = cursor.getString(cursor.getColumnIndex(EventModel.TABLE_NAME + "_" + EventModel.COLUMN_NAME_CTA_URL));

            place = new PlaceModel(placeId, moduleId, str_place_name, str_place_action);
            path = new PathModel(pathId, moduleId, str_path_name, str_path_color, 0);

            event = new EventModel(id, moduleId, start, end, name, note, rateSum, rateCount, placeId, pathId, dayId, startTime, endTime, path, place, ctaText, ctaUrl);
            // Same hand-off as getUserFavoritesEvents: the held event is added when a different id
            // appears, and the last row appends both the held and the current event.
            if (lastEvent == null) {
                lastEvent = event;
                if (cursor.isLast()) {
                    events.add(lastEvent);
                }
            } else {
                if (cursor.isLast()) {
                    events.add(lastEvent);
                    events.add(event);
                } else {
                    if (!lastEvent.getId().equals(event.getId())) {
                        events.add(lastEvent);
                        lastEvent = event;
                    }
                }
            }
        }
        cursor.close();
        return events;
    }


    /**
     * Total number of events across all day groups; an empty list gives 0. A group whose event
     * list is null throws NullPointerException.
     */
    public static int checkEventsSize(List<DayEventsObject> dayEvents) {
        int counter = 0;
        for (DayEventsObject de : dayEvents) {
            List<EventModel> events = de.getEvents();
            counter += events.size();
        }
        return counter;
    }

    /**
     * Removes one event with the given id from the grouped list in place and returns the same list
     * object. The break leaves only the inner loop, so the scan continues through later days; if
     * the id appears in several groups, the last match is removed. A day group left empty stays in
     * the list, and no match leaves the list unchanged.
     */
    public static List<DayEventsObject> removeEvent(List<DayEventsObject> dayEvents, String eventId) {
        int groupPosition = -1;
        int childPosition = -1;
        for (int i = 0; i < dayEvents.size(); i++) {
            List<EventModel> events = dayEvents.get(i).getEvents();
            for (int j = 0; j < events.size(); j++) {
                EventModel e = events.get(j);
                if (e.getId().equals(eventId)) {
                    groupPosition = i;
                    childPosition = j;
                    break;
                }
            }
        }

        if (groupPosition != -1 && childPosition != -1) {
            // childPosition is an int, so remove(int) removes by index rather than by object.
            dayEvents.get(groupPosition).getEvents().remove(childPosition);
        }
        return dayEvents;
    }


    /**
     * Checks EventAttachmentsModel with the logged-in user's id from getId. The favourite methods
     * instead use getNotLoggedId.
     */
    public boolean isSubscribed() {
        return EventAttachmentsModel.exists(MainUserModel.getInstance().getId(), id);

    }


    /**
     * Favourites are keyed by the getNotLoggedId user id together with this event's id.
     */
    public Boolean isFavourite() {
        return FavouriteModel.exists(MainUserModel.getInstance().getNotLoggedId(), id);
    }


    /**
     * Adds a favourite only when none exists yet, with request id -1 until updateFavourite stores
     * one. Returns false both when the event is already a favourite and when create returns null.
     */
    public Boolean addToFavourites() {
        if (!FavouriteModel.exists(MainUserModel.getInstance().getNotLoggedId(), id)) {
            FavouriteModel favourite = FavouriteModel.create(MainUserModel.getInstance().getNotLoggedId(), id, -1);
            if (favourite != null) {
                return true;
            }
        }
        return false;
    }


    /**
     * Stores a request id on an existing favourite and does nothing when there is none. The
     * existence check uses the not-logged user id, but getForEvent fetches the record by event id
     * alone.
     */
    public void updateFavourite(Integer requestId) {
        if (FavouriteModel.exists(MainUserModel.getInstance().getNotLoggedId(), id)) {
            FavouriteModel fav = FavouriteModel.getForEvent(id);
            if (fav != null) {
                fav.setRequestId(requestId);
                fav.save();
            }
        }
    }

    /**
     * Returns -1 when the event is not a favourite or no record is found, the same value
     * addToFavourites stores before any request id is set.
     */
    public int getFavouriteRequestId() {
        int requestId = -1;

        if (FavouriteModel.exists(MainUserModel.getInstance().getNotLoggedId(), id)) {
            FavouriteModel fav = FavouriteModel.getForEvent(id);
            if (fav != null) {
                requestId = fav.getRequestId();
            }
        }

        return requestId;

    }


    /**
     * Schedules a local notification only when notify is true, passing time and delay through
     * unchanged and keeping the returned id in notificationId. With notify false, nothing changes.
     */
    public void addReminder(long time, boolean notify, long delay) {

        if (notify) {
            notificationId = LocalNotificationManager.getInstance().addNotification(this, time, delay);
        }
    }

    /**
     * Returns false without touching the database when the event is not a favourite; otherwise
     * returns whatever FavouriteModel.delete reports.
     */
    public Boolean removeFromFavourites() {
        if (FavouriteModel.exists(MainUserModel.getInstance().getNotLoggedId(), id)) {
            return FavouriteModel.delete(MainUserModel.getInstance().getNotLoggedId(), id);
        }
        return false;
    }


    /**
     * Passes the whole event, not just notificationId, to the notification manager.
     */
    public void removeReminder() {
        LocalNotificationManager.getInstance().deleteNotification(this);
    }

    /**
     * The current user's own rating of this event from RatedEventModel, or 0 when none is stored.
     */
    public int getMainUserRate() {
        RatedEventModel rated = RatedEventModel.get(this.getId());
        int rate = 0;
        if (rated != null) {
            rate = rated.getRate();
        }
        return rate;
    }

    public String getStart() {
        return start;
    }

    public void setStart(String start) {
        this.start = start;
    }

    public String getEnd() {
        return end;
    }

    public void setEnd(String end) {
        this.end = end;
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

    public String getId() {
        return id;
    }

    public String getPlaceId() {
        return placeId;
    }

    public String getPathId() {
        return pathId;
    }

    /**
     * Returns the place given by a join query if there is one; otherwise loads it by placeId on
     * the first call.
     */
    public PlaceModel getPlace() {
        if (place == null) {
            getPlaces();
        }

        return place;
    }

    /**
     * Returns the path given by a join query if there is one; otherwise loads it by pathId on the
     * first call.
     */
    public PathModel getPath() {
        if (path == null) {
            getPaths();
        }
        return path;
    }

    /**
     * Returns the day given by a day-grouped query if there is one; otherwise loads it by dayId on
     * the first call.
     */
    public DayModel getDay() {
        if (day == null) {
            getDays();
        }
        return day;
    }

    public String getDayId() {
        return dayId;
    }

    public int getRateSum() {
        return rateSum;
    }

    public void setRateSum(int rateSum) {
        this.rateSum = rateSum;
    }

    public int getRateCount() {
        return rateCount;
    }

    public void setRateCount(int rateCount) {
        this.rateCount = rateCount;
    }

    public int getNotificationId() {
        return notificationId;
    }

    public void setNotificationId(int notificationId) {
        this.notificationId = notificationId;
    }

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public String getCtaText() {
        return ctaText;
    }

    public String getCtaUrl() {
        return ctaUrl;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    /**
     * Average rating rounded to two decimals. With sum 14 and count 3: 4.666… times 100 is 466.67,
     * which rounds to 467, and dividing by 100.0 gives 4.67. Both operands are doubles, so the
     * division does not truncate. With sum and count both 0, 0.0/0.0 is NaN, Math.round(NaN) is 0,
     * and the result is 0.0.
     */
    public double getServerRate() {
        double sum = getRateSum();
        double count = getRateCount();

        double finalRateSum = sum / count;
        finalRateSum = Math.round(finalRateSum * 100.0) / 100.0;

        return finalRateSum;

    }

    public String getModuleId() {
        return moduleId;
    }

    /**
     * Changes only the in-memory id, so later save and update calls target the row with the new
     * id.
     */
    public void setId(String id) {
        this.id = id;
    }

    public void setPlaceId(String placeId) {
        this.placeId = placeId;
    }

    public void setPathId(String pathId) {
        this.pathId = pathId;
    }

    public void setDayId(String dayId) {
        this.dayId = dayId;
    }

    public void setModuleId(String moduleId) {
        this.moduleId = moduleId;
    }

    /**
     * Replaces the cached speaker list, so getSpeakers returns it without querying. Passing null
     * makes the next getSpeakers call query again.
     */
    public void setSpeakers(List<SpeakerModel> speakers) {
        this.speakers = speakers;
    }

    /**
     * Null unless Gson or setEventSpeakers fills it, since no constructor assigns it.
     */
    public List<SpeakerEventModel> getEventSpeakers() {
        return eventSpeakers;
    }

    public void setEventSpeakers(List<SpeakerEventModel> eventSpeakers) {
        this.eventSpeakers = eventSpeakers;
    }

    public List<AttributeModel> getAttributes() {
        return attributes;
    }

    public void setAttributes(List<AttributeModel> attributes) {
        this.attributes = attributes;
    }

    /**
     * Returns the stored list itself, so a caller's changes to it also change this event's list.
     */
    public List<String> getSpeakersIds() {
        return speakersIds;
    }

    /**
     * Replaces the list; getCompleteEvent calls this with the ids collected from its join.
     */
    public void setSpeakersIds(List<String> speakersIds) {
        this.speakersIds = speakersIds;
    }
}
