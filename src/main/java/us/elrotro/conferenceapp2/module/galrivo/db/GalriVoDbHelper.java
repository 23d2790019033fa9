/*
 * Holds the SQLite schema for the Galrivo map component, maps and QR codes, along with static read
 * and write helpers over the shared Database singleton. Reads run raw SELECTs and turn each row
 * into a model through a private set method that looks columns up by name. Writes build
 * ContentValues and call insertWithOnConflict with CONFLICT_REPLACE, so a row whose primary key
 * already exists is replaced. The CREATE and DROP statements are exposed as public constants. The
 * user's chosen location id is kept outside the database, in default SharedPreferences.
 */
package us.elrotro.conferenceapp2.module.galrivo.db;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.preference.PreferenceManager;

import java.util.ArrayList;
import java.util.List;

import us.elrotro.conferenceapp2.HomeApplication;
import us.elrotro.conferenceapp2.database.Database;
import us.elrotro.conferenceapp2.module.galrivo.model.GalriVoComponent;
import us.elrotro.conferenceapp2.module.galrivo.model.GalrivoMapModel;
import us.elrotro.conferenceapp2.module.galrivo.model.GalrivoQrCode;

public class GalriVoDbHelper {

    public static final String TABLE_NAME_GALRIVO_MAP_COMOPNENT = "galrivo_map_component";
    public static final String TABLE_NAME_GALRIVO_MAP = "galrivo_map";
    public static final String TABLE_NAME_GALRIVO_QR_CODE = "galrivo_qr_code";

    private static final String ID = "id";
    private static final String GALRIVO_MAP_ID = "galrivo_map_id";
    private static final String GALRIVO_BUILDING_ID = "galrivo_building_id";
    private static final String GALRIVO_PLACE_ID = "galrivo_place_id";
    private static final String COMPONENT_ID = "component_id";
    private static final String COMPONENT_ID_PARTNERS = "partners_component_id";
    /**
     * setComponent treats only the value 1 in this column as visible.
     */
    public static final String COMPONENT_QR_VISIBILITY = "qr_visibility";
    private static final String LANG = "lang";
    private static final String NAME = "name";
    private static final String COMPONENT_NAME = "component_name";
    private static final String KEY_LOCATION_ID = "KEY_LOCATION_ID";

    /**
     * insertWithOnConflict returns -1 on failure, so any result above this value counts as
     * success.
     */
    private static final int NONE_LOCATION = -1;

    /**
     * One row per component_id, which carries the component name, the QR visibility flag and the
     * partners component id.
     */
    public static final String SQL_CREATE_TABLE_MAP_COMPONENT =
            "CREATE TABLE " + TABLE_NAME_GALRIVO_MAP_COMOPNENT + " (" +
                    COMPONENT_ID + " INTEGER PRIMARY KEY, " +
                    COMPONENT_NAME + " TEXT, " +
                    COMPONENT_QR_VISIBILITY + " INTEGER, " +
                    COMPONENT_ID_PARTNERS + " INTEGER)";

    public static final String SQL_DELETE_TABLE_MAP_COMPONENT = "DROP TABLE IF EXISTS " + TABLE_NAME_GALRIVO_MAP_COMOPNENT;

    /**
     * component_id here is a plain INTEGER column with no constraint linking it to the component
     * table.
     */
    public static final String SQL_CREATE_TABLE_MAP =
            "CREATE TABLE " + TABLE_NAME_GALRIVO_MAP + " (" +
                    ID + " INTEGER PRIMARY KEY, " +
                    GALRIVO_MAP_ID + " TEXT, " +
                    COMPONENT_ID + " INTEGER, " +
                    GALRIVO_BUILDING_ID + " TEXT, " +
                    LANG + " TEXT, " +
                    NAME + " TEXT)";

    public static final String SQL_DELETE_TABLE_MAP = "DROP TABLE IF EXISTS " + TABLE_NAME_GALRIVO_MAP;

    public static final String SQL_CREATE_TABLE_QR_CODE =
            "CREATE TABLE " + TABLE_NAME_GALRIVO_QR_CODE + " (" +
                    ID + " INTEGER PRIMARY KEY," +
                    GALRIVO_PLACE_ID + " TEXT, " +
                    COMPONENT_ID + " INTEGER, " +
                    NAME + " TEXT)";

    public static final String SQL_DELETE_TABLE_QR_CODE = "DROP TABLE IF EXISTS " + TABLE_NAME_GALRIVO_QR_CODE;


    /**
     * Returns an empty list, not null, when the table has no rows.
     */
    public static List<GalrivoMapModel> getAllMaps() {
        Cursor cursor = Database.getInstance().getDatabase().rawQuery("SELECT * FROM " + TABLE_NAME_GALRIVO_MAP, null);
        List<GalrivoMapModel> galrivoMapModels = new ArrayList<>();
        while (cursor.moveToNext()) {
            galrivoMapModels.add(setMap(cursor));
        }
        cursor.close();
        return galrivoMapModels;
    }

    /**
     * Integer.toString(int) unboxes id, so a null id throws NullPointerException. Returns null
     * when no row matches; because id is the primary key, at most one row can match.
     */
    public static GalrivoMapModel getMap(Integer id) {
        Cursor cursor = Database.getInstance().getDatabase().rawQuery("SELECT * FROM " + TABLE_NAME_GALRIVO_MAP + " where " + ID + " = ?",
                new String[] {Integer.toString(id)});
        GalrivoMapModel galrivoMapModel = null;
        while (cursor.moveToNext()) {
            galrivoMapModel =  setMap(cursor);
        }
        cursor.close();
        return galrivoMapModel;
    }

    /**
     * Reads the row the cursor is currently on. Columns are found by name, so their order in the
     * table does not matter.
     */
    private static GalrivoMapModel setMap(Cursor cursor) {
        GalrivoMapModel galrivoMapModel = new GalrivoMapModel();
        galrivoMapModel.setId(cursor.getInt(cursor.getColumnIndex(ID)));
        galrivoMapModel.setGalrivoMapId(cursor.getString(cursor.getColumnIndex(GALRIVO_MAP_ID)));
        galrivoMapModel.setComponentId(cursor.getInt(cursor.getColumnIndex(COMPONENT_ID)));
        galrivoMapModel.setGalrivoBuildingId(cursor.getString(cursor.getColumnIndex(GALRIVO_BUILDING_ID)));
        galrivoMapModel.setLang(cursor.getString(cursor.getColumnIndex(LANG)));
        galrivoMapModel.setName(cursor.getString(cursor.getColumnIndex(NAME)));
        return galrivoMapModel;
    }

    /**
     * There is no WHERE or ORDER BY clause. Every row is read and the one the cursor yields last
     * is returned, or null if the table is empty.
     */
    public static GalriVoComponent getGalriVoComponent() {
        Cursor cursor = Database.getInstance().getDatabase().rawQuery("SELECT * FROM " + TABLE_NAME_GALRIVO_MAP_COMOPNENT, null);
        GalriVoComponent component = null;

        while (cursor.moveToNext()) {
            component = setComponent(cursor);
        }
        cursor.close();

        return component;
    }

    private static GalriVoComponent setComponent(Cursor cursor) {
        GalriVoComponent galriVoComponent = new GalriVoComponent();
        galriVoComponent.setComponentId(cursor.getInt(cursor.getColumnIndex(COMPONENT_ID)));
        galriVoComponent.setComponentName(cursor.getString(cursor.getColumnIndex(COMPONENT_NAME)));
        galriVoComponent.setPartnersComponentId(cursor.getInt(cursor.getColumnIndex(COMPONENT_ID_PARTNERS)));

        // Only 1 means visible; 0 or any other number gives false.
        int isQrVisible = cursor.getInt(cursor.getColumnIndex(COMPONENT_QR_VISIBILITY));
        galriVoComponent.setQrVisibility(isQrVisible == 1);

        return galriVoComponent;
    }

    public static boolean updateComponent(GalriVoComponent galriVoComponent) {
        ContentValues contentValues = new ContentValues();
        contentValues.put(COMPONENT_ID, galriVoComponent.getComponentId());
        contentValues.put(COMPONENT_NAME, galriVoComponent.getComponentName());
        contentValues.put(COMPONENT_ID_PARTNERS, galriVoComponent.getPartnersComponentId());
        // The boolean is written through ContentValues and read back as an integer in
        // setComponent.
        contentValues.put(COMPONENT_QR_VISIBILITY, galriVoComponent.getQrVisibility());
        // With CONFLICT_REPLACE, an existing row with the same component_id is removed and this
        // one is inserted, so the call acts as insert-or-replace.
        return (Database.getInstance().getDatabase().insertWithOnConflict(TABLE_NAME_GALRIVO_MAP_COMOPNENT, null, contentValues, SQLiteDatabase.CONFLICT_REPLACE) > NONE_LOCATION);
    }

    /**
     * A null list returns false and an empty list returns true. A failed row does not stop the
     * loop, so later rows are still written, but the result becomes false. Example: with three
     * maps where the second write fails, the first and third are stored and the method returns
     * false.
     */
    public static boolean updateMaps(List<GalrivoMapModel> galrivoMaps) {
        boolean isAddedMap = false;
        if (galrivoMaps != null) {
            isAddedMap = true;

            for (GalrivoMapModel galrivoMap : galrivoMaps) {
                boolean isUpdatedMap = updateMap(galrivoMap);
                if (!isUpdatedMap) {
                    isAddedMap = false;
                }
            }
        }
        return isAddedMap;
    }

    /**
     * Replaces any existing map row that has the same id.
     */
    private static boolean updateMap(GalrivoMapModel galrivoMap) {
        ContentValues contentValues = new ContentValues();
        contentValues.put(ID, galrivoMap.getId());
        contentValues.put(GALRIVO_MAP_ID, galrivoMap.getGalrivoMapId());
        contentValues.put(COMPONENT_ID, galrivoMap.getComponentId());
        contentValues.put(GALRIVO_BUILDING_ID, galrivoMap.getGalrivoBuildingId());
        contentValues.put(LANG, galrivoMap.getLang());
        contentValues.put(NAME, galrivoMap.getName());
        return (Database.getInstance().getDatabase().insertWithOnConflict(TABLE_NAME_GALRIVO_MAP, null, contentValues, SQLiteDatabase.CONFLICT_REPLACE) > NONE_LOCATION);
    }

    /**
     * Same contract as updateMaps: null gives false, an empty list gives true, and one failed
     * write makes the result false without stopping the loop.
     */
    public static boolean updateQrCodes(List<GalrivoQrCode> galrivoQrCodes) {
        boolean isAddedQrCode = false;
        if (galrivoQrCodes != null) {
            isAddedQrCode = true;
            for (GalrivoQrCode galrivoQrCode : galrivoQrCodes) {
                boolean isUpdatedQrCode = updateQrCode(galrivoQrCode);
                if (!isUpdatedQrCode) {
                    isAddedQrCode = false;
                }
            }
        }
        return isAddedQrCode;
    }

    private static boolean updateQrCode(GalrivoQrCode galrivoQrCode) {
        ContentValues contentValues = new ContentValues();
        contentValues.put(ID, galrivoQrCode.getId());
        contentValues.put(GALRIVO_PLACE_ID, galrivoQrCode.getGalrivoPlaceId());
        contentValues.put(COMPONENT_ID, galrivoQrCode.getComponentId());
        contentValues.put(NAME, galrivoQrCode.getName());
        return (Database.getInstance().getDatabase().insertWithOnConflict(TABLE_NAME_GALRIVO_QR_CODE, null, contentValues, SQLiteDatabase.CONFLICT_REPLACE) > NONE_LOCATION);
    }

    /**
     * Returns null when no row has this id.
     */
    public static GalrivoQrCode getQrCode(String id) {
        Cursor cursor = Database.getInstance().getDatabase().rawQuery("SELECT * FROM " + TABLE_NAME_GALRIVO_QR_CODE + " where " + ID + " = ?",
                new String[]{id});
        GalrivoQrCode galrivoQrCode = null;

        while (cursor.moveToNext()) {
            galrivoQrCode = setQrCode(cursor);
        }
        cursor.close();

        return galrivoQrCode;
    }

    private static GalrivoQrCode setQrCode(Cursor cursor) {
        GalrivoQrCode galrivoQrCode = new GalrivoQrCode();
        galrivoQrCode.setId(cursor.getInt(cursor.getColumnIndex(ID)));
        // component_id is read with getString even though the column is INTEGER, so SQLite hands
        // back the number as text.
        galrivoQrCode.setComponentId(cursor.getString(cursor.getColumnIndex(COMPONENT_ID)));
        galrivoQrCode.setName(cursor.getString(cursor.getColumnIndex(NAME)));
        galrivoQrCode.setGalrivoPlaceId(cursor.getString(cursor.getColumnIndex(GALRIVO_PLACE_ID)));

        return galrivoQrCode;
    }

    /**
     * Stores the id in the app's default SharedPreferences. apply() updates the in-memory value at
     * once and writes it to disk asynchronously.
     */
    public static void setMyLocationId(Context context, String locationId) {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(HomeApplication.getContext());
        sp.edit().putString(KEY_LOCATION_ID, locationId).apply();
    }

    public static String getMyLocationId(Context context) {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(HomeApplication.getContext());
        // Returns null when no location id has been stored, or after clearLocation.
        return sp.getString(KEY_LOCATION_ID, null);
    }

    public static void clearLocation(Context context) {
        // Putting a null string removes the key, so getMyLocationId then falls back to its null
        // default.
        setMyLocationId(context, null);
    }
}
