/*
 * Stores appointment venues (room, date, selected value, owning appointment id) in a local SQLite
 * table and formats their date for display. create upserts a row through the Database singleton
 * and re-reads it via get; AppointmentModel reaches a venue by passing its stored venue id to get.
 * The date stays the raw stored string, and getDateTime, getTime and getCalendar each parse it on
 * demand as a UTC timestamp with milliseconds and a literal Z, with getDateTime falling back to a
 * second format through parseDate.
 */
package us.elrotro.conferenceapp2.module.appointments;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.support.annotation.NonNull;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import us.elrotro.conferenceapp2.database.Database;

public class AppointmentVenueModel {

    public static final String TABLE_NAME = "appointment_venue";

    // Columns
    public static final String COLUMN_NAME_ID = "_id";
    public static final String COLUMN_NAME_SELECTED = "selected";
    public static final String COLUMN_NAME_ROOM = "room";
    public static final String COLUMN_NAME_DATE = "date";
    public static final String COLUMN_NAME_APPOINTMENT_ID = "appointment_id";
    public static final String COLUMN_NAME_CREATED_AT = "created_at";
    public static final String COLUMN_NAME_UPDATED_AT = "updated_at";

    /**
     * _id as primary key lets create replace an existing venue; IF NOT EXISTS means a change to
     * this schema does not reach a table that already exists.
     */
    public static final String SQL_CREATE_TABLE =
            "CREATE TABLE IF NOT EXISTS " + TABLE_NAME + " (" +
                    COLUMN_NAME_ID + " TEXT PRIMARY KEY, " +
                    COLUMN_NAME_SELECTED + " TEXT," +
                    COLUMN_NAME_ROOM + " TEXT," +
                    COLUMN_NAME_DATE + " TEXT," +
                    COLUMN_NAME_APPOINTMENT_ID + " INTEGER," +
                    COLUMN_NAME_CREATED_AT + " TEXT," +
                    COLUMN_NAME_UPDATED_AT + " TEXT)";

    public static final String SQL_DELETE_TABLE = "DROP TABLE IF EXISTS " + TABLE_NAME;

    @Expose
    @SerializedName("id")
    private String id;

    @Expose
    @SerializedName("selected")
    private String selected;

    @Expose
    @SerializedName("room")
    private String room;

    @Expose
    @SerializedName("date")
    private String date;

    @Expose
    @SerializedName("appointment_id")
    private String appointmentId;

    @Expose
    @SerializedName("created_at")
    private String createdAt;

    @Expose
    @SerializedName("updated_at")
    private String updatedAt;

    public AppointmentVenueModel(String id, String selected, String room, String date, String appointment_id, String created_at, String updated_at) {
        this.id = id;
        this.selected = selected;
        this.room = room;
        this.date = date;
        this.appointmentId = appointment_id;
        this.createdAt = created_at;
        this.updatedAt = updated_at;
    }

    /**
     * Same upsert-then-read as AppointmentModel.create: a row with the same _id is replaced whole,
     * and the result is what get finds afterwards, or null.
     */
    public static AppointmentVenueModel create(String id, String selected, String room, String date, String appointment_id, String created_at, String updated_at) {

        ContentValues values = new ContentValues();
        values.put(COLUMN_NAME_ID, id);
        values.put(COLUMN_NAME_SELECTED, selected);
        values.put(COLUMN_NAME_ROOM, room);
        values.put(COLUMN_NAME_DATE, date);
        values.put(COLUMN_NAME_APPOINTMENT_ID, appointment_id);
        values.put(COLUMN_NAME_CREATED_AT, created_at);
        values.put(COLUMN_NAME_UPDATED_AT, updated_at);

        Database.getInstance()
                .getDatabase()
                .insertWithOnConflict(TABLE_NAME, null, values, SQLiteDatabase.CONFLICT_REPLACE);

        return get(id);
    }

    /**
     * Returns null when no row has this id; the primary key allows at most one match, and columns
     * are read by name.
     */
    public static AppointmentVenueModel get(String id) {

        Cursor c = Database.getInstance()
                .getDatabase()
                .rawQuery("SELECT * FROM " + TABLE_NAME + " where " + COLUMN_NAME_ID + " = ?", new String[]{id});
        AppointmentVenueModel venue = null;

        while (c.moveToNext()) {
            String selected = c.getString(c.getColumnIndex(COLUMN_NAME_SELECTED));
            String room = c.getString(c.getColumnIndex(COLUMN_NAME_ROOM));
            String date = c.getString(c.getColumnIndex(COLUMN_NAME_DATE));
            String appointmentId = c.getString(c.getColumnIndex(COLUMN_NAME_APPOINTMENT_ID));
            String created = c.getString(c.getColumnIndex(COLUMN_NAME_CREATED_AT));
            String updated = c.getString(c.getColumnIndex(COLUMN_NAME_UPDATED_AT));
            venue = new AppointmentVenueModel(id, selected, room, date, appointmentId, created, updated);

        }
        c.close();
        return venue;
    }

    public String getPlaceName() {
        return room;
    }

    /**
     * Shows the stored UTC timestamp in the device time zone as day, full month name, comma and
     * 24-hour time, with month names in the default locale; for example 14:30 UTC on a device at
     * UTC+2 shows 16:30. A null date gives an empty string, while an empty or differently shaped
     * string goes to parseDate.
     */
    public String getDateTime() {

        SimpleDateFormat formatIn = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
        formatIn.setTimeZone(TimeZone.getTimeZone("UTC"));

        SimpleDateFormat formatOut = new SimpleDateFormat("dd MMMM',' HH:mm");
        formatOut.setTimeZone(TimeZone.getDefault());

        String s = "";
        if (date == null) {
            return s;
        }
        try {
            Date tmp = formatIn.parse(date);
            s = formatOut.format(tmp);
        } catch (ParseException e) {
            e.printStackTrace();
            s = parseDate(date);
        }

        return s;

    }

    /**
     * Second attempt for values without milliseconds or the trailing Z, read in the device's
     * default zone and shown as dd.MM.yyyy, HH:mm. The parameter shadows the field, so only the
     * returned string changes; if this parse also fails, or the input is empty, the input comes
     * back unchanged.
     */
    private String parseDate(String date) {

        if (date != null && !date.isEmpty()) {
            DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.getDefault());
            try {
                Date tmp = dateFormat.parse(date);
                DateFormat format = new SimpleDateFormat("dd.MM.yyyy, HH:mm", Locale.getDefault());
                date = format.format(tmp);
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        return date;
    }

    /**
     * Gives only the local HH:mm part of the same UTC timestamp; on a parse failure it returns the
     * raw stored string, not an empty one.
     */
    public String getTime() {

        SimpleDateFormat formatIn = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
        formatIn.setTimeZone(TimeZone.getTimeZone("UTC"));

        SimpleDateFormat formatOut = new SimpleDateFormat("HH:mm");
        formatOut.setTimeZone(TimeZone.getDefault());

        String s = "";
        try {
            Date tmp = formatIn.parse(date);
            s = formatOut.format(tmp);
        } catch (ParseException e) {
            e.printStackTrace();
            s = date;
        }

        return s;

    }

    /**
     * Parses the date and returns the formatter's own Calendar, which parse leaves set to that
     * instant in UTC; a null date is turned into a ParseException at offset 0 so callers handle a
     * single exception type.
     */
    @NonNull
    public Calendar getCalendar() throws ParseException {
        SimpleDateFormat formatIn = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
        formatIn.setTimeZone(TimeZone.getTimeZone("UTC"));
        if (date == null) {
            throw new ParseException("date", 0);
        }
        formatIn.parse(date);

        return formatIn.getCalendar();
    }

    public String getId() {
        return id;
    }
}
