/*
 * Maps module records (id, name, type) between Java objects and a SQLite table reached through the
 * shared Database singleton. The static members define the table and handle whole rows:
 * insert-or-replace, lookup by id or by type, listing, and deletion. The instance methods write
 * changed fields back to the row matching the object's id. Every read walks a Cursor, builds fresh
 * ModuleModel objects from the name, id and type columns, and closes the cursor before returning.
 */
package us.elrotro.conferenceapp2.module;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.provider.BaseColumns;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import us.elrotro.conferenceapp2.database.Database;

public class ModuleModel {
    private String id;

    private String name;

    private String type;


    public ModuleModel(String id, String name, String type){
        this.id = id;
        this.name = name;
        this.type = type;
    }

    // DATABASE related stuff
    public static final String TABLE_NAME = "module";

    /**
     * The id column reuses the platform's standard row-id name, but SQL_CREATE_TABLE declares it
     * TEXT PRIMARY KEY, so ids are strings and each one is unique.
     */
    public static final String COLUMN_NAME_ID = BaseColumns._ID;
    public static final String COLUMN_NAME_NAME = "name";

    public static final String COLUMN_NAME_TYPE = "type";


    /**
     * IF NOT EXISTS lets this run repeatedly without error; running SQL_DELETE_TABLE and then this
     * statement discards every stored module.
     */
    public static final String SQL_CREATE_TABLE =
            "CREATE TABLE IF NOT EXISTS " + TABLE_NAME + " ("
            + COLUMN_NAME_ID + " TEXT PRIMARY KEY,"
            + COLUMN_NAME_NAME + " TEXT,"
            + COLUMN_NAME_TYPE + " TEXT"
            + ")";

    public static final String SQL_DELETE_TABLE =
            "DROP TABLE IF EXISTS " + TABLE_NAME;


    /**
     * Add module to database, replacing any existing row with the same id
     */
    public static ModuleModel create(String id, String name, String type) {
        ContentValues values = new ContentValues();
        values.put(COLUMN_NAME_ID, id);
        values.put(COLUMN_NAME_NAME, name);
        values.put(COLUMN_NAME_TYPE, type);
        // CONFLICT_REPLACE removes any row with the same id before inserting, so calling create
        // twice with id "a" leaves one row holding the second name and type.
        Database.getInstance().getDatabase()
                .insertWithOnConflict(TABLE_NAME, null, values, SQLiteDatabase.CONFLICT_REPLACE);

        // Returns the row read back from the database rather than an object built from the
        // arguments, so the result is null if no row with this id exists afterwards.
        return ModuleModel.get(id);
    }

    /**
     * Remove module from database
     */

    public static Boolean delete(String id) {
        String selection = COLUMN_NAME_ID + " = ?";
        String[] selelectionArgs = { String.valueOf(id) };
        int deleted = Database.getInstance().getDatabase()
                .delete(TABLE_NAME, selection, selelectionArgs);
        // delete returns the number of removed rows, so false means no row had this id.
        return (deleted > 0);
    }

    /**
     * Writes the name of this module to the database
     */
    public Boolean save(){
        ContentValues values = new ContentValues();
        // Only the name column is written; a changed type is not stored by save and needs update
        // instead.
        values.put(COLUMN_NAME_NAME, name);

        String selection = COLUMN_NAME_ID + " = ?";
        String[] selelectionArgs = { String.valueOf(id) };
        int count = Database.getInstance().getDatabase()
                .update(TABLE_NAME, values,selection , selelectionArgs);

        // count is zero when no row matches the id, for example after the module was deleted.
        return (count>0);
    }

    /**
     *  Read module from DB by ID
     */
    public static ModuleModel get(String id){
        String selectQuery = "SELECT * FROM " + TABLE_NAME + " where " + COLUMN_NAME_ID + " = ?";
        Cursor c = Database.getInstance().getDatabase()
                .rawQuery(selectQuery, new String[] { id} );
        // Stays null when no row matches; because id is the primary key, at most one row is read.
        ModuleModel module = null;
        while(c.moveToNext()){
            String name = c.getString(c.getColumnIndex(COLUMN_NAME_NAME));
            String type = c.getString(c.getColumnIndex(COLUMN_NAME_TYPE));
            module = new ModuleModel(id, name, type);
        }
        c.close();
        return module;
    }



    /**
     * Writes the fields of the given module that differ from this one
     */
    public Boolean update(ModuleModel module){
        // Compares this object's name and type with those of the given module and collects only
        // the ones that differ; the given module's id is ignored, and the row is chosen by
        // this.id.
        ContentValues values = new ContentValues();
        if(!this.name.equals(module.getName()))
            values.put(COLUMN_NAME_NAME, module.getName());
        if(!this.type.equals(module.getType()))
            values.put(COLUMN_NAME_TYPE, module.getType());
        // With nothing to write, it returns false without touching the database, e.g. when both
        // objects have name "A" and type "x".
        if(values.size() == 0)
            return false;

        String selection = COLUMN_NAME_ID + " = ?";
        String[] selelectionArgs = { String.valueOf(this.id) };
        int count = Database.getInstance().getDatabase()
                .update(TABLE_NAME, values,selection , selelectionArgs);

        return (count>0);
    }


    /**
     * Get Module by Type
     */
    public static ModuleModel getByType(String type){
        String selectQuery = "SELECT * FROM " + TABLE_NAME + " where " + COLUMN_NAME_TYPE + " = ?";
        Cursor c = Database.getInstance().getDatabase()
                .rawQuery(selectQuery, new String[] { type} );
        // Type is not unique, so when several rows share it the loop replaces module on each pass
        // and keeps the last row the cursor returns; the result is null when none match.
        ModuleModel module = null;
        while(c.moveToNext()){
            String name = c.getString(c.getColumnIndex(COLUMN_NAME_NAME));
            String id = c.getString(c.getColumnIndex(COLUMN_NAME_ID));
            module = new ModuleModel(id, name, type);
        }
        c.close();
        return module;
    }


    /**
     * Get all Modules from database
     *
     * @return list of modules
     */
    public static List<ModuleModel> getAll() {
        List<ModuleModel> modules = new ArrayList<>();
        String selectQuery = "SELECT * FROM " + TABLE_NAME;
        Cursor c = Database.getInstance().getDatabase()
                .rawQuery(selectQuery, null);
        while (c.moveToNext()) {
            String name = c.getString(c.getColumnIndex(COLUMN_NAME_NAME));
            String id = c.getString(c.getColumnIndex(COLUMN_NAME_ID));
            String type = c.getString(c.getColumnIndex(COLUMN_NAME_TYPE));
            ModuleModel module = new ModuleModel(id, name, type);
            modules.add(module);
        }
        c.close();
        return modules;
    }

    /**
     * Builds the same objects as getAll but keys them by id; since id is the primary key, no entry
     * overwrites another.
     */
    public static HashMap<String ,ModuleModel> getAllAsMap() {
        HashMap<String ,ModuleModel> modules = new HashMap<String, ModuleModel>();
        String selectQuery = "SELECT * FROM " + TABLE_NAME;
        Cursor c = Database.getInstance().getDatabase()
                .rawQuery(selectQuery, null);
        while (c.moveToNext()) {
            String name = c.getString(c.getColumnIndex(COLUMN_NAME_NAME));
            String id = c.getString(c.getColumnIndex(COLUMN_NAME_ID));
            String type = c.getString(c.getColumnIndex(COLUMN_NAME_TYPE));
            ModuleModel module = new ModuleModel(id, name, type);
            modules.put(id,module);
        }
        c.close();
        return modules;
    }


    /**
     *  Delete all modules whose ids are in query
     * @param  query ids which would be deleted, inserted into an IN (...) clause
     */
    public static Boolean clear(String query) {
        // The query string goes into the IN clause as is, with no selection arguments, so callers
        // pass a ready comma-separated list of SQL literals, e.g. "'a','b'" gives id IN ('a','b').
        String selection = COLUMN_NAME_ID + " IN (" + query + ")";
        int deleted = Database.getInstance().getDatabase()
                .delete(TABLE_NAME, selection, null);
        return (deleted > 0);
    }

    public String getName() {
        return name;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }


    public void setName(String name) {
        this.name = name;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }
}
