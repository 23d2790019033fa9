/*
 * Stores appointments in a local SQLite table and reads them back as value objects whose fields
 * are also mapped to JSON keys for Gson. create writes a row through the shared Database
 * singleton, replacing any row with the same id, and then re-reads it with get, so callers receive
 * what is actually stored. The list queries (all, sent by a user, sent to a user, accepted) each
 * run one SELECT and build one object per row in cursor order. Related users and the venue are not
 * held in memory; the getters look them up by stored id on every call.
 */
package us.elrotro.conferenceapp2.module.appointments;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

import us.elrotro.conferenceapp2.database.Database;
import us.elrotro.conferenceapp2.module.networking.UserModel;

/**
 * Every field is a String, including timestamps and reminder values, so the model does no parsing
 * or validation and values pass through SQLite TEXT columns unchanged.
 */
public class AppointmentModel {

    /**
     * Table name shared by both SQL statements and every query below; because creation uses IF NOT
     * EXISTS, a new name would start an empty table and leave existing rows under the old one.
     */
    public static final String TABLE_NAME = "appointment";

    // Columns
    public static final String COLUMN_NAME_ID = "_id";
    public static final String COLUMN_NAME_STATUS = "status";
    public static final String COLUMN_NAME_MESSAGE = "message";
    public static final String COLUMN_NAME_SOURCE_USER_ID = "source_user_id";
    public static final String COLUMN_NAME_TARGET_USER_ID = "target_user_id";
    public static final String COLUMN_NAME_CREATED_AT = "created_at";
    public static final String COLUMN_NAME_UPDATED_AT = "updated_at";
    public static final String COLUMN_NAME_COMPONENT_ID = "component_id";
    public static final String COLUMN_NAME_ONE_DAY_REMINDER = "one_day_reminder";
    public static final String COLUMN_NAME_ONE_HOUR_REMINDER = "one_hour_reminder";
    public static final String COLUMN_NAME_APPOINTMENT_VENUES = "appointment_venues";

    @Expose
    @SerializedName("id")
    private String id;

    @Expose
    @SerializedName("status")
    private String status;

    @Expose
    @SerializedName("message")
    private String message;

    @Expose
    @SerializedName("source_user_id")
    private String sourceUserId;

    @Expose
    @SerializedName("target_user_id")
    private String targetUserId;

    @Expose
    @SerializedName("created_at")
    private String createdAt;

    @Expose
    @SerializedName("updated_at")
    private String updatedAt;

    @Expose
    @SerializedName("component_id")
    private String componentId;

    @Expose
    @SerializedName("one_day_reminder")
    private String oneDayReminder;

    @Expose
    @SerializedName("one hour_reminder")
    private String oneHourReminder;

    @Expose
    @SerializedName("appointment_venues")
    private String appointmentVenues;

    /**
     * Only assigns fields and touches no database, so an instance built here is not stored; rows
     * are written through create.
     */
    public AppointmentModel(String id, String status, String message, String source_user_id, String target_user_id, String created_at, String updated_at,
                            String component_id, String one_day_reminder, String one_hour_reminder, String appointment_venues) {
        this.id = id;
        this.status = status;
        this.message = message;
        this.sourceUserId = source_user_id;
        this.targetUserId = target_user_id;
        this.createdAt = created_at;
        this.updatedAt = updated_at;
        this.componentId = component_id;
        this.oneDayReminder = one_day_reminder;
        this.oneHourReminder = one_hour_reminder;
        this.appointmentVenues = appointment_venues;
    }

    /**
     * Every column is TEXT and _id is the primary key, which is what lets create's
     * CONFLICT_REPLACE overwrite an existing appointment instead of adding a second row. IF NOT
     * EXISTS makes a repeat run a no-op, so adding a column here does not change a table that
     * already exists.
     */
    public static final String SQL_CREATE_TABLE =
    "CREATE TABLE IF NOT EXISTS " + TABLE_NAME + " (" +
            COLUMN_NAME_ID + " TEXT PRIMARY KEY, " +
            COLUMN_NAME_STATUS + " TEXT," +
            COLUMN_NAME_MESSAGE + " TEXT," +
            COLUMN_NAME_SOURCE_USER_ID + " TEXT," +
            COLUMN_NAME_TARGET_USER_ID + " TEXT," +
            COLUMN_NAME_CREATED_AT + " TEXT," +
            COLUMN_NAME_UPDATED_AT + " TEXT," +
            COLUMN_NAME_COMPONENT_ID + " TEXT," +
            COLUMN_NAME_ONE_DAY_REMINDER + " TEXT," +
            COLUMN_NAME_ONE_HOUR_REMINDER + " TEXT," +
            COLUMN_NAME_APPOINTMENT_VENUES + " TEXT)";

    /**
     * Drops the table with all stored appointments; IF EXISTS keeps it from failing when the table
     * is absent.
     */
    public static final String SQL_DETELE_TABLE =
            "DROP TABLE IF EXISTS " + TABLE_NAME;

    /**
     * Upserts one appointment and returns the object read back from the table; arguments map one
     * to one onto the columns, in the same order as the constructor.
     */
    public static AppointmentModel create(String id, String status, String message, String source_user_id, String target_user_id, String created_at, String updated_at,
                                          String component_id, String one_day_reminder, String one_hour_reminder, String appointment_venues) {

        ContentValues values = new ContentValues();
        values.put(COLUMN_NAME_ID, id);
        values.put(COLUMN_NAME_STATUS, status);
        values.put(COLUMN_NAME_MESSAGE, message);
        values.put(COLUMN_NAME_SOURCE_USER_ID, source_user_id);
        values.put(COLUMN_NAME_TARGET_USER_ID, target_user_id);
        values.put(COLUMN_NAME_CREATED_AT, created_at);
        values.put(COLUMN_NAME_UPDATED_AT, updated_at);
        values.put(COLUMN_NAME_COMPONENT_ID, component_id);
        values.put(COLUMN_NAME_ONE_DAY_REMINDER, one_day_reminder);
        values.put(COLUMN_NAME_ONE_HOUR_REMINDER, one_hour_reminder);
        values.put(COLUMN_NAME_APPOINTMENT_VENUES, appointment_venues);

        // CONFLICT_REPLACE removes any row holding the same _id and inserts the new values, so
        // every column is replaced, and an argument passed as null is stored as NULL instead of
        // keeping the old value.
        Database.getInstance()
                .getDatabase()
                .insertWithOnConflict(TABLE_NAME, null, values, SQLiteDatabase.CONFLICT_REPLACE);

        // Re-reading rather than building from the arguments means the result is null when no row
        // with this id is stored afterwards.
        return get(id);
    }

    /**
     * Looks up one appointment by id through a bound parameter and returns null when no row
     * matches.
     */
    public static AppointmentModel get(String id) {

        Cursor c = Database.getInstance()
                .getDatabase()
                .rawQuery("SELECT * FROM "+TABLE_NAME +" where "+ COLUMN_NAME_ID + " = ?", new String[]{id});
        AppointmentModel appointment = null;

        // Since _id is the primary key at most one row comes back; with more rows only the last
        // would be kept, as each pass overwrites appointment.
        while (c.moveToNext()) {
            // Columns are found by name, so their order in SQL_CREATE_TABLE does not matter to any
            // reader in this class.
            String status = c.getString(c.getColumnIndex(COLUMN_NAME_STATUS));
            String message = c.getString(c.getColumnIndex(COLUMN_NAME_MESSAGE));
            String sourceUserId = c.getString(c.getColumnIndex(COLUMN_NAME_SOURCE_USER_ID));
            String targetUserId = c.getString(c.getColumnIndex(COLUMN_NAME_TARGET_USER_ID));
            String createdAt = c.getString(c.getColumnIndex(COLUMN_NAME_CREATED_AT));
            String updatedAt = c.getString(c.getColumnIndex(COLUMN_NAME_UPDATED_AT));
            String componentId = c.getString(c.getColumnIndex(COLUMN_NAME_COMPONENT_ID));
            String oneDayReminder = c.getString(c.getColumnIndex(COLUMN_NAME_ONE_DAY_REMINDER));
            String oneHorReminder = c.getString(c.getColumnIndex(COLUMN_NAME_ONE_HOUR_REMINDER));
            String appointmenVenues = c.getString(c.getColumnIndex(COLUMN_NAME_APPOINTMENT_VENUES));

            // The id argument is reused instead of reading _id from the cursor, as the WHERE
            // clause makes them equal.
            appointment = new AppointmentModel(id,
                                               status,
                                               message,
                                               sourceUserId,
                                               targetUserId,
                                               createdAt,
                                               updatedAt,
                                               componentId,
                                               oneDayReminder,
                                               oneHorReminder,
                                               appointmenVenues);
        }
        c.close();
        return appointment;
    }

    /**
     * Returns every stored appointment in whatever order SQLite yields, since there is no ORDER
     * BY; an empty table gives an empty list, not null.
     */
    public static List<AppointmentModel> getAll() {
        List<AppointmentModel> appointments = new ArrayList<>();
        Cursor c = Database.getInstance()
                .getDatabase()
                .rawQuery("SELECT * FROM "+TABLE_NAME, null);

        while (c.moveToNext()) {
            String id = c.getString(c.getColumnIndex(COLUMN_NAME_ID));
            String status = c.getString(c.getColumnIndex(COLUMN_NAME_STATUS));
            String message = c.getString(c.getColumnIndex(COLUMN_NAME_MESSAGE));
            String sourceUserId = c.getString(c.getColumnIndex(COLUMN_NAME_SOURCE_USER_ID));
            String targetUserId = c.getString(c.getColumnIndex(COLUMN_NAME_TARGET_USER_ID));
            String createdAt = c.getString(c.getColumnIndex(COLUMN_NAME_CREATED_AT));
            String updatedAt = c.getString(c.getColumnIndex(COLUMN_NAME_UPDATED_AT));
            String componentId = c.getString(c.getColumnIndex(COLUMN_NAME_COMPONENT_ID));
            String oneDayReminder = c.getString(c.getColumnIndex(COLUMN_NAME_ONE_DAY_REMINDER));
            String oneHorReminder = c.getString(c.getColumnIndex(COLUMN_NAME_ONE_HOUR_REMINDER));
            String appointmenVenues = c.getString(c.getColumnIndex(COLUMN_NAME_APPOINTMENT_VENUES));

            AppointmentModel appointment = new AppointmentModel(id,
                    status,
                    message,
                    sourceUserId,
                    targetUserId,
                    createdAt,
                    updatedAt,
                    componentId,
                    oneDayReminder,
                    oneHorReminder,
                    appointmenVenues);
            appointments.add(appointment);
        }
        c.close();
        return appointments;
    }

    /**
     * Appointments whose source user is myId, newest first. created_at is TEXT, so DESC compares
     * strings: that matches time order only when timestamps share one fixed-width format, for
     * example on the same day a value with hour 10 sorts before one with hour 09, but an unpadded
     * hour 9 would sort before hour 10.
     */
    public static List<AppointmentModel> getAllSentByMe(String myId) {
        List<AppointmentModel> appointments = new ArrayList<>();
        Cursor c = Database.getInstance()
                .getDatabase()
                .rawQuery("SELECT * FROM "+TABLE_NAME +" where "+ COLUMN_NAME_SOURCE_USER_ID + " = ?" +
                          " ORDER BY "+COLUMN_NAME_CREATED_AT + " DESC", new String[]{myId});

        while (c.moveToNext()) {
            String id = c.getString(c.getColumnIndex(COLUMN_NAME_ID));
            String status = c.getString(c.getColumnIndex(COLUMN_NAME_STATUS));
            String message = c.getString(c.getColumnIndex(COLUMN_NAME_MESSAGE));
            String sourceUserId = c.getString(c.getColumnIndex(COLUMN_NAME_SOURCE_USER_ID));
            String targetUserId = c.getString(c.getColumnIndex(COLUMN_NAME_TARGET_USER_ID));
            String createdAt = c.getString(c.getColumnIndex(COLUMN_NAME_CREATED_AT));
            String updatedAt = c.getString(c.getColumnIndex(COLUMN_NAME_UPDATED_AT));
            String componentId = c.getString(c.getColumnIndex(COLUMN_NAME_COMPONENT_ID));
            String oneDayReminder = c.getString(c.getColumnIndex(COLUMN_NAME_ONE_DAY_REMINDER));
            String oneHorReminder = c.getString(c.getColumnIndex(COLUMN_NAME_ONE_HOUR_REMINDER));
            String appointmenVenues = c.getString(c.getColumnIndex(COLUMN_NAME_APPOINTMENT_VENUES));

            AppointmentModel appointment = new AppointmentModel(id,
                    status,
                    message,
                    sourceUserId,
                    targetUserId,
                    createdAt,
                    updatedAt,
                    componentId,
                    oneDayReminder,
                    oneHorReminder,
                    appointmenVenues);
            appointments.add(appointment);
        }
        c.close();
        return appointments;
    }

    /**
     * Same as getAllSentByMe but filtered on target_user_id; an appointment whose source and
     * target are both myId appears in both lists.
     */
    public static List<AppointmentModel> getAllSentToMe(String myId) {
        List<AppointmentModel> appointments = new ArrayList<>();
        Cursor c = Database.getInstance()
                .getDatabase()
                .rawQuery("SELECT * FROM "+TABLE_NAME +" where "+ COLUMN_NAME_TARGET_USER_ID + " = ?" +
                        " ORDER BY "+COLUMN_NAME_CREATED_AT + " DESC", new String[]{myId});

        while (c.moveToNext()) {
            String id = c.getString(c.getColumnIndex(COLUMN_NAME_ID));
            String status = c.getString(c.getColumnIndex(COLUMN_NAME_STATUS));
            String message = c.getString(c.getColumnIndex(COLUMN_NAME_MESSAGE));
            String sourceUserId = c.getString(c.getColumnIndex(COLUMN_NAME_SOURCE_USER_ID));
            String targetUserId = c.getString(c.getColumnIndex(COLUMN_NAME_TARGET_USER_ID));
            String createdAt = c.getString(c.getColumnIndex(COLUMN_NAME_CREATED_AT));
            String updatedAt = c.getString(c.getColumnIndex(COLUMN_NAME_UPDATED_AT));
            String componentId = c.getString(c.getColumnIndex(COLUMN_NAME_COMPONENT_ID));
            String oneDayReminder = c.getString(c.getColumnIndex(COLUMN_NAME_ONE_DAY_REMINDER));
            String oneHorReminder = c.getString(c.getColumnIndex(COLUMN_NAME_ONE_HOUR_REMINDER));
            String appointmenVenues = c.getString(c.getColumnIndex(COLUMN_NAME_APPOINTMENT_VENUES));

            AppointmentModel appointment = new AppointmentModel(id,
                    status,
                    message,
                    sourceUserId,
                    targetUserId,
                    createdAt,
                    updatedAt,
                    componentId,
                    oneDayReminder,
                    oneHorReminder,
                    appointmenVenues);
            appointments.add(appointment);
        }
        c.close();
        return appointments;
    }

    /**
     * Returns rows whose status is exactly the string accepted, whatever users sent or received
     * them; SQLite's default = comparison is case-sensitive, so Accepted would not match.
     */
    public static List<AppointmentModel> getAllMeetings() {
        List<AppointmentModel> appointments = new ArrayList<>();
        Cursor c = Database.getInstance()
                .getDatabase()
                .rawQuery("SELECT * FROM "+TABLE_NAME +" where "+ COLUMN_NAME_STATUS + " = ?" +
                          " ORDER BY "+COLUMN_NAME_CREATED_AT + " DESC", new String[]{"accepted"});

        while (c.moveToNext()) {
            String id = c.getString(c.getColumnIndex(COLUMN_NAME_ID));
            String status = c.getString(c.getColumnIndex(COLUMN_NAME_STATUS));
            String message = c.getString(c.getColumnIndex(COLUMN_NAME_MESSAGE));
            String sourceUserId = c.getString(c.getColumnIndex(COLUMN_NAME_SOURCE_USER_ID));
            String targetUserId = c.getString(c.getColumnIndex(COLUMN_NAME_TARGET_USER_ID));
            String createdAt = c.getString(c.getColumnIndex(COLUMN_NAME_CREATED_AT));
            String updatedAt = c.getString(c.getColumnIndex(COLUMN_NAME_UPDATED_AT));
            String componentId = c.getString(c.getColumnIndex(COLUMN_NAME_COMPONENT_ID));
            String oneDayReminder = c.getString(c.getColumnIndex(COLUMN_NAME_ONE_DAY_REMINDER));
            String oneHorReminder = c.getString(c.getColumnIndex(COLUMN_NAME_ONE_HOUR_REMINDER));
            String appointmenVenues = c.getString(c.getColumnIndex(COLUMN_NAME_APPOINTMENT_VENUES));

            AppointmentModel appointment = new AppointmentModel(id,
                    status,
                    message,
                    sourceUserId,
                    targetUserId,
                    createdAt,
                    updatedAt,
                    componentId,
                    oneDayReminder,
                    oneHorReminder,
                    appointmenVenues);
            appointments.add(appointment);
        }
        c.close();
        return appointments;
    }

    /**
     * Resolves the sender through UserModel on each call; nothing is cached, so repeated calls
     * query again.
     */
    public UserModel getSourceUser() {
        return UserModel.get(sourceUserId);
    }

    /**
     * Resolves the recipient by targetUserId in the same uncached way as getSourceUser.
     */
    public UserModel getTargerUser() {
        return UserModel.get(targetUserId);
    }

    /**
     * The appointment_venues value is passed as is as an AppointmentVenueModel id, so the venue
     * must be stored under that id for the lookup to find it.
     */
    public AppointmentVenueModel getAppointmentVenue() {
        return AppointmentVenueModel.get(appointmentVenues);
    }

    public String getStatus() {
        return status;
    }

    public String getMessage() {
        return message;
    }

    public String getId() {
        return id;
    }
}
