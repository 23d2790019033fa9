/*
 * Maps menu entries between JSON parsed by Gson and rows of the local menu_row table. JSON arrives
 * as instances through the annotated fields. create(MenuModel) normalises some values, inserts a
 * row and reads it back through get so the caller receives the database-assigned _id. Every reader
 * builds instances from cursor rows with the same column-to-field mapping. save writes an instance
 * back by that _id, so only objects obtained from the table can be updated.
 */
package us.elrotro.conferenceapp2.module.menu;

import android.content.ContentValues;
import android.database.Cursor;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

import us.elrotro.conferenceapp2.database.Database;
import us.elrotro.conferenceapp2.managers.JSONParser;

public class MenuModel {
    public static final String TABLE_NAME = "menu_row";

    public static final String COLUMN_NAME_ID = "_id";
    public static final String COLUMN_NAME_LABEL = "label";
    public static final String COLUMN_NAME_ACTION = "action";
    public static final String COLUMN_NAME_IS_DEFAULT = "is_default";
    public static final String COLUMN_NAME_MODULE_ID = "module_id";
    public static final String COLUMN_NAME_SORT = "sort";
    public static final String COLUMN_NAME_ICON = "icon";
    public static final String COLUMN_NAME_RATING_DISABLED = "rating_disabled";
    public static final String COLUMN_NAME_RATING_RESULT_HIDDEN = "rating_result_hidden";
    public static final String COLUMN_NAME_TYPE = "type";

    /**
     * Filled from the JSON key "id"; this is the remote module identifier kept in module_id, not
     * the local row key held in the id field.
     */
    @Expose
    @SerializedName("id")
    private String moduleId;

    @Expose
    @SerializedName("label")
    private String label;

    @Expose
    @SerializedName("action")
    private String action;

    /**
     * Stored as an integer; getDefaultMenuRow matches only the exact value 1, so a 2 or -1 is not
     * treated as default.
     */
    @Expose
    @SerializedName("default")
    private int isDefault;

    /**
     * Read from the JSON key "ico".
     */
    @Expose
    @SerializedName("ico")
    private String icon;

    /**
     * Read from the JSON key "name" but stored and queried as the type column.
     */
    @Expose
    @SerializedName("name")
    private String type;

    // no save local
    @Expose
    @SerializedName("hidden")
    private int hidden;

    /**
     * Persisted through ContentValues as a Boolean, which SQLite keeps as 1 or 0 in an INTEGER
     * column; readers turn any value above 0 back into true.
     */
    @Expose
    @SerializedName("rating_disabled")
    private boolean ratingDisabled;

    @Expose
    @SerializedName("rating_result_hidden")
    private boolean ratingResultHidden;

    /**
     * Ascending order key for every list and single-row query that sorts; ties come back in an
     * order SQLite does not define.
     */
    @Expose
    @SerializedName("sort")
    private int sort;

    /**
     * Local row key copied from _id; it carries no Gson annotation, so an instance parsed from
     * JSON keeps 0 until it is replaced by one read back from the table.
     */
    private int id;

    // Database table create SQL command
    public static final String SQL_CREATE_TABLE =
            "CREATE TABLE IF NOT EXISTS " + TABLE_NAME + " (" +
                    COLUMN_NAME_ID + " INTEGER PRIMARY KEY AUTOINCREMENT," +
                    COLUMN_NAME_LABEL + " TEXT," +
                    COLUMN_NAME_ACTION + " TEXT," +
                    COLUMN_NAME_MODULE_ID + " TEXT," +
                    COLUMN_NAME_IS_DEFAULT + " INTEGER," +
                    COLUMN_NAME_ICON + " TEXT," +
                    COLUMN_NAME_SORT + " INTEGER," +
                    COLUMN_NAME_RATING_DISABLED + " INTEGER, " +
                    COLUMN_NAME_RATING_RESULT_HIDDEN + " INTEGER, " +
                    COLUMN_NAME_TYPE + " TEXT)";

    // Database table delete SQL command
    public static final String SQL_DELETE_TABLE = "DROP TABLE IF EXISTS " + MenuModel.TABLE_NAME;

    /**
     * Used by every reader; hidden is not a parameter and stays 0, matching the table, which has
     * no column for it.
     */
    public MenuModel(int id, String label, String action, String moduleId, int isDefault, String icon, int sort, String type, boolean ratingDisabled, boolean ratingResultHidden){
        this.id = id;
        this.label = label;
        this.action = action;
        this.moduleId = moduleId;
        this.isDefault = isDefault;
        this.icon = icon;
        this.sort = sort;
        this.type = type;
        this.ratingDisabled = ratingDisabled;
        this.ratingResultHidden = ratingResultHidden;
    }

    /**
     * Inserts the given values unchanged, with no leading-slash stripping or parseItem call,
     * unlike the overload below, then returns the stored row re-read by its new id.
     */
    public static MenuModel create(String label, String action, String moduleId, int isDefault, String icon, int sort, String type, boolean ratingDisabled, boolean ratingResultHidden){

        // create instanse of content values (initial values)
        ContentValues values = new ContentValues();
        // put data inside content values
        values.put(COLUMN_NAME_LABEL, label);
        values.put(COLUMN_NAME_ACTION, action);
        values.put(COLUMN_NAME_MODULE_ID, moduleId);
        values.put(COLUMN_NAME_IS_DEFAULT, isDefault);
        values.put(COLUMN_NAME_ICON, icon);
        values.put(COLUMN_NAME_SORT, sort);
        values.put(COLUMN_NAME_TYPE, type);
        values.put(COLUMN_NAME_RATING_DISABLED, ratingDisabled);
        values.put(COLUMN_NAME_RATING_RESULT_HIDDEN, ratingResultHidden);

        // insert the above content values to the table
        int id = (int)Database.getInstance().getDatabase().insert(TABLE_NAME, null, values);

        // The insert result is narrowed to int and looked up again; if no row has that id, get
        // returns null.
        return get(id);
    }

    /**
     * Precondition: getAction must not be null, since startsWith is called on it directly.
     */
    public static MenuModel create(MenuModel menuModel){
        String action = menuModel.getAction();
        // Only one leading slash is removed: "/agenda" becomes "agenda", "//agenda" becomes
        // "/agenda". Rows stored here therefore need slash-free values when searched with
        // getByAction.
        if(action.startsWith("/")){
            action = action.substring(1);
        }
        // create instanse of content values (initial values)
        ContentValues values = new ContentValues();
        // put data inside content values
        values.put(COLUMN_NAME_LABEL, JSONParser.parseItem(menuModel.getLabel()));
        values.put(COLUMN_NAME_ACTION, action);
        values.put(COLUMN_NAME_MODULE_ID, JSONParser.parseItem(menuModel.getModuleId()));
        values.put(COLUMN_NAME_IS_DEFAULT, menuModel.getIsDefault());
        values.put(COLUMN_NAME_ICON, menuModel.getIcon());
        values.put(COLUMN_NAME_SORT, menuModel.getSort());
        values.put(COLUMN_NAME_TYPE, menuModel.getType());
        values.put(COLUMN_NAME_RATING_DISABLED, menuModel.getRatingDisabled());
        values.put(COLUMN_NAME_RATING_RESULT_HIDDEN, menuModel.getRatingResultHidden());

        // insert the above content values to the table
        int id = (int)Database.getInstance().getDatabase().insert(TABLE_NAME, null, values);

        // Re-reading gives the caller an instance whose id is the new _id, so a later save updates
        // this row.
        return get(id);
    }

    // delete the row
    public static Boolean delete(String id){
        // The id is bound as an argument rather than concatenated, and the result is true only if
        // at least one row was removed.
        String selection = COLUMN_NAME_ID + " = ?";
        String[] selelectionArgs = {String.valueOf(id)};
        return Database.getInstance().getDatabase().delete(TABLE_NAME, selection, selelectionArgs) > 0;
    }

    // save the changes (instance of menu row)
    public Boolean save(){
        // create instance of content values (initial values)
        ContentValues values = new ContentValues();
        // put data inside content values
        values.put(COLUMN_NAME_LABEL, label);
        values.put(COLUMN_NAME_ACTION, action);
        values.put(COLUMN_NAME_IS_DEFAULT, isDefault);
        values.put(COLUMN_NAME_MODULE_ID, moduleId);
        values.put(COLUMN_NAME_ICON, icon);
        values.put(COLUMN_NAME_SORT, sort);
        values.put(COLUMN_NAME_TYPE, type);
        values.put(COLUMN_NAME_RATING_DISABLED, ratingDisabled);
        values.put(COLUMN_NAME_RATING_RESULT_HIDDEN, ratingResultHidden);

        // update the row
        String selection = COLUMN_NAME_ID + " = ?";
        // Rows are matched by the in-memory id; an instance parsed from JSON whose id was never
        // set (0) matches no row unless one has _id 0, so save then returns false and writes
        // nothing.
        String[] selelectionArgs = {String.valueOf(id)};

        // update returns the number of changed rows, so false means no row had this id.
        return Database.getInstance().getDatabase().update(TABLE_NAME, values, selection, selelectionArgs) > 0;
    }

    // get menu row
    public static MenuModel get(int id){
        MenuModel menuRow = null;
        String selectQuery = "SELECT * FROM " + TABLE_NAME + " where " + COLUMN_NAME_ID  + " = ?";
        // _id is the primary key, so the cursor holds at most one row.
        Cursor c = Database.getInstance().getDatabase().rawQuery(selectQuery, new String[] {String.valueOf(id)});
        while (c.moveToNext()) {
            String label = c.getString(c.getColumnIndex(COLUMN_NAME_LABEL));
            String action = c.getString(c.getColumnIndex(COLUMN_NAME_ACTION));
            String moduleId = c.getString(c.getColumnIndex(COLUMN_NAME_MODULE_ID));
            int isDefault = c.getInt(c.getColumnIndex(COLUMN_NAME_IS_DEFAULT));
            String icon = c.getString(c.getColumnIndex(COLUMN_NAME_ICON));
            int sort = c.getInt(c.getColumnIndex(COLUMN_NAME_SORT));
            String type = c.getString(c.getColumnIndex(COLUMN_NAME_TYPE));
            boolean ratingDisabled = c.getInt(c.getColumnIndex(COLUMN_NAME_RATING_DISABLED)) > 0;
            boolean ratingResultHidden = c.getInt(c.getColumnIndex(COLUMN_NAME_RATING_RESULT_HIDDEN)) > 0;
            // The id argument is reused instead of reading _id back, which is the same value since
            // the query filtered on it. If the cursor is empty, menuRow stays null and null is
            // returned.
            menuRow = new MenuModel(id, label, action, moduleId, isDefault, icon, sort, type, ratingDisabled, ratingResultHidden);
        }
        c.close();
        return menuRow;
    }

    public static MenuModel getByModuleId(String moduleId){
        MenuModel menuRow = null;
        // module_id is not unique in the schema, so several rows may match.
        String selectQuery = "SELECT * FROM " + TABLE_NAME + " where " + COLUMN_NAME_MODULE_ID  + " = ?";
        Cursor c = Database.getInstance().getDatabase().rawQuery(selectQuery, new String[] {moduleId});
        while (c.moveToNext()) {
            int id = c.getInt(c.getColumnIndex(COLUMN_NAME_ID));
            String label = c.getString(c.getColumnIndex(COLUMN_NAME_LABEL));
            String action = c.getString(c.getColumnIndex(COLUMN_NAME_ACTION));
            int isDefault = c.getInt(c.getColumnIndex(COLUMN_NAME_IS_DEFAULT));
            String icon = c.getString(c.getColumnIndex(COLUMN_NAME_ICON));
            int sort = c.getInt(c.getColumnIndex(COLUMN_NAME_SORT));
            String type = c.getString(c.getColumnIndex(COLUMN_NAME_TYPE));
            boolean ratingDisabled = c.getInt(c.getColumnIndex(COLUMN_NAME_RATING_DISABLED)) > 0;
            boolean ratingResultHidden = c.getInt(c.getColumnIndex(COLUMN_NAME_RATING_RESULT_HIDDEN)) > 0;
            // Each matching row overwrites the previous result, so with duplicates the last row in
            // cursor order wins; with no ORDER BY that order is not defined.
            menuRow = new MenuModel(id, label, action, moduleId, isDefault, icon, sort, type, ratingDisabled, ratingResultHidden);
        }
        c.close();
        return menuRow;
    }

    // get list of all menu rows
    public static List<MenuModel> getAll(){
        List<MenuModel> menuRows = new ArrayList<>();
        // Returns an empty list, never null, when the table has no rows.
        String selectQuery = "SELECT * FROM " + MenuModel.TABLE_NAME + " order by sort";
        Cursor c = Database.getInstance().getDatabase().rawQuery(selectQuery, null);
        while (c.moveToNext()) {
            String label = c.getString(c.getColumnIndex(COLUMN_NAME_LABEL));
            String action = c.getString(c.getColumnIndex(COLUMN_NAME_ACTION));
            String moduleId = c.getString(c.getColumnIndex(COLUMN_NAME_MODULE_ID));
            int id = c.getInt(c.getColumnIndex(COLUMN_NAME_ID));
            int isDefault = c.getInt(c.getColumnIndex(COLUMN_NAME_IS_DEFAULT));
            String icon = c.getString(c.getColumnIndex(COLUMN_NAME_ICON));
            int sort = c.getInt(c.getColumnIndex(COLUMN_NAME_SORT));
            String type = c.getString(c.getColumnIndex(COLUMN_NAME_TYPE));
            boolean ratingDisabled = c.getInt(c.getColumnIndex(COLUMN_NAME_RATING_DISABLED)) > 0;
            boolean ratingResultHidden = c.getInt(c.getColumnIndex(COLUMN_NAME_RATING_RESULT_HIDDEN)) > 0;
            MenuModel menuModule = new MenuModel(id, label, action, moduleId, isDefault, icon, sort, type, ratingDisabled, ratingResultHidden);
            menuRows.add(menuModule);
        }
        c.close();

        return menuRows;
    }
  
    public static MenuModel getFirst(){
        MenuModel menuRow = null;
        // Takes the row with the lowest sort value, or returns null when the table is empty;
        // getDefaultMenuRow falls back to this.
        String selectQuery = "SELECT * FROM " + MenuModel.TABLE_NAME + " order by sort LIMIT 1";
        Cursor c = Database.getInstance().getDatabase().rawQuery(selectQuery, null);
        while (c.moveToNext()) {
            String label = c.getString(c.getColumnIndex(COLUMN_NAME_LABEL));
            String action = c.getString(c.getColumnIndex(COLUMN_NAME_ACTION));
            String moduleId = c.getString(c.getColumnIndex(COLUMN_NAME_MODULE_ID));
            int id = c.getInt(c.getColumnIndex(COLUMN_NAME_ID));
            int isDefault = c.getInt(c.getColumnIndex(COLUMN_NAME_IS_DEFAULT));
            String icon = c.getString(c.getColumnIndex(COLUMN_NAME_ICON));
            int sort = c.getInt(c.getColumnIndex(COLUMN_NAME_SORT));
            String type = c.getString(c.getColumnIndex(COLUMN_NAME_TYPE));
            boolean ratingDisabled = c.getInt(c.getColumnIndex(COLUMN_NAME_RATING_DISABLED)) > 0;
            boolean ratingResultHidden = c.getInt(c.getColumnIndex(COLUMN_NAME_RATING_RESULT_HIDDEN)) > 0;
            menuRow = new MenuModel(id, label, action, moduleId, isDefault, icon, sort, type, ratingDisabled, ratingResultHidden);
        }
        c.close();

        return menuRow;
    }
  
    public static List<MenuModel> getByAction(String action){
        List<MenuModel> menuRows = new ArrayList<>();
        // Compared as exact text, so an action stored without its leading slash by
        // create(MenuModel) must be searched as "agenda", not "/agenda".
        String selectQuery = "SELECT * FROM " + MenuModel.TABLE_NAME + " where " + COLUMN_NAME_ACTION  + " = ? order by sort";
        // String.valueOf turns a null action into the text "null", so the query runs and matches
        // only rows whose action is literally that text.
        Cursor c = Database.getInstance().getDatabase().rawQuery(selectQuery, new String[] {String.valueOf(action)});
        while (c.moveToNext()) {
            String label = c.getString(c.getColumnIndex(COLUMN_NAME_LABEL));
            String moduleId = c.getString(c.getColumnIndex(COLUMN_NAME_MODULE_ID));
            int id = c.getInt(c.getColumnIndex(COLUMN_NAME_ID));
            int isDefault = c.getInt(c.getColumnIndex(COLUMN_NAME_IS_DEFAULT));
            String icon = c.getString(c.getColumnIndex(COLUMN_NAME_ICON));
            int sort = c.getInt(c.getColumnIndex(COLUMN_NAME_SORT));
            String type = c.getString(c.getColumnIndex(COLUMN_NAME_TYPE));
            boolean ratingDisabled = c.getInt(c.getColumnIndex(COLUMN_NAME_RATING_DISABLED)) > 0;
            boolean ratingResultHidden = c.getInt(c.getColumnIndex(COLUMN_NAME_RATING_RESULT_HIDDEN)) > 0;
            // The action parameter is placed in each instance instead of the column value; both
            // are equal because the query filtered on it.
            MenuModel menuModule = new MenuModel(id, label, action, moduleId, isDefault, icon, sort, type, ratingDisabled, ratingResultHidden);
            menuRows.add(menuModule);
        }
        c.close();

        return menuRows;
    }

    public static List<MenuModel> getByType(String type){
        List<MenuModel> menuRows = new ArrayList<>();
        String selectQuery = "SELECT * FROM " + MenuModel.TABLE_NAME + " where " + COLUMN_NAME_TYPE  + " = ? order by sort";
        // As in getByAction, a null type is bound as the text "null" rather than failing.
        Cursor c = Database.getInstance().getDatabase().rawQuery(selectQuery, new String[] {String.valueOf(type)});
        while (c.moveToNext()) {
            String label = c.getString(c.getColumnIndex(COLUMN_NAME_LABEL));
            String moduleId = c.getString(c.getColumnIndex(COLUMN_NAME_MODULE_ID));
            int id = c.getInt(c.getColumnIndex(COLUMN_NAME_ID));
            int isDefault = c.getInt(c.getColumnIndex(COLUMN_NAME_IS_DEFAULT));
            String icon = c.getString(c.getColumnIndex(COLUMN_NAME_ICON));
            int sort = c.getInt(c.getColumnIndex(COLUMN_NAME_SORT));
            String action = c.getString(c.getColumnIndex(COLUMN_NAME_ACTION));
            boolean ratingDisabled = c.getInt(c.getColumnIndex(COLUMN_NAME_RATING_DISABLED)) > 0;
            boolean ratingResultHidden = c.getInt(c.getColumnIndex(COLUMN_NAME_RATING_RESULT_HIDDEN)) > 0;
            MenuModel menuModule = new MenuModel(id, label, action, moduleId, isDefault, icon, sort, type, ratingDisabled, ratingResultHidden);
            menuRows.add(menuModule);
        }
        c.close();

        return menuRows;
    }

    public static MenuModel getDefaultMenuRow(){
        MenuModel menuRow = null;
        // Rows are read in ascending sort order and the loop keeps overwriting menuRow, so the
        // result is the default row with the highest sort. For example, defaults with sort 2 and 5
        // yield the one with sort 5.
        String selectQuery = "SELECT * FROM " + MenuModel.TABLE_NAME + " where " + MenuModel.COLUMN_NAME_IS_DEFAULT  + " = 1" + " order by sort";
        Cursor c = Database.getInstance().getDatabase().rawQuery(selectQuery, null);
        while (c.moveToNext()) {
            int id = c.getInt(c.getColumnIndex(MenuModel.COLUMN_NAME_ID));
            String label = c.getString(c.getColumnIndex(COLUMN_NAME_LABEL));
            String action = c.getString(c.getColumnIndex(COLUMN_NAME_ACTION));
            String moduleId = c.getString(c.getColumnIndex(COLUMN_NAME_MODULE_ID));
            int isDefault = c.getInt(c.getColumnIndex(COLUMN_NAME_IS_DEFAULT));
            String icon = c.getString(c.getColumnIndex(COLUMN_NAME_ICON));
            int sort = c.getInt(c.getColumnIndex(COLUMN_NAME_SORT));
            String type = c.getString(c.getColumnIndex(COLUMN_NAME_TYPE));
            boolean ratingDisabled = c.getInt(c.getColumnIndex(COLUMN_NAME_RATING_DISABLED)) > 0;
            boolean ratingResultHidden = c.getInt(c.getColumnIndex(COLUMN_NAME_RATING_RESULT_HIDDEN)) > 0;
            menuRow = new MenuModel(id, label, action, moduleId, isDefault, icon, sort, type, ratingDisabled, ratingResultHidden);
        }
        c.close();
        // When no row has is_default = 1, falls back to the lowest-sorted row. The result is still
        // null only when the table is empty.
        if (menuRow == null) {
            menuRow = getFirst();
        }
        return menuRow;
    }

    public String getLabel() {
        return label;
    }

    public int getSort() {
        return sort;
    }

    /**
     * Setters change only this instance; nothing reaches the table until save is called.
     */
    public void setSort(int sort) {
        this.sort = sort;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public int getId() {
        return id;
    }

    public String getModuleId() {
        return moduleId;
    }

    public void setModuleId(String moduleId) {
        this.moduleId = moduleId;
    }

    /**
     * Changing the id makes save target a different row, overwriting that row with this instance's
     * values.
     */
    public void setId(int id) {
        this.id = id;
    }

    public String getAction() {
        return action;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public int getIsDefault() {
        return isDefault;
    }

    public void setIsDefault(int isDefault) {
        this.isDefault = isDefault;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    /**
     * Never persisted or read from the table, so only instances parsed from JSON carry a value
     * other than 0.
     */
    public int getHidden() {
        return hidden;
    }

    public void setHidden(int hidden) {
        this.hidden = hidden;
    }

    public boolean getRatingDisabled() {
        return ratingDisabled;
    }

    public boolean getRatingResultHidden() {
        return ratingResultHidden;
    }
}
