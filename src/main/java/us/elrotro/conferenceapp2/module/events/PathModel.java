/*
 * Stores conference paths (id, owning module, name, colour and sort position) in a local SQLite
 * table and maps them from server JSON. Static methods insert rows, delete them singly or in bulk,
 * and read rows into new PathModel objects. compare and update check a freshly parsed server copy
 * against this instance, running the copy's strings through JSONParser.parseItem first. Every
 * database call goes through the shared Database singleton. Reads build detached objects, so edits
 * to an instance reach the table only through update or save.
 */
package us.elrotro.conferenceapp2.module.events;

import android.content.ContentValues;
import android.database.Cursor;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

import us.elrotro.conferenceapp2.database.Database;
import us.elrotro.conferenceapp2.managers.JSONParser;

public class PathModel {

    /**
     * Used by the readers to rebuild rows from the table; it writes nothing to the database.
     */
    public PathModel(String id, String moduleId, String name, String color, int sort) {
        this.id = id;
        this.moduleId = moduleId;
        this.name = name;
        this.color = color;
        this.sort = sort;
    }

    // Natural order: runs of digits are compared numerically, other runs as text.
    private static Comparator<PathModel> ALPHABETICAL_ORDER = new Comparator<PathModel>() {
        public int compare(PathModel firstObjToCompare, PathModel secondObjToCompare) {
            int CompareResult = 0;
            String firstString = firstObjToCompare.getName();
            String secondString = secondObjToCompare.getName();
            // A null name on either side counts as equal, so such paths keep their relative order
            // in a stable sort.
            if (secondString == null || firstString == null) {
                return 0;
            }
            int lengthFirstStr = firstString.length();
            int lengthSecondStr = secondString.length();
            int index1 = 0;
            int index2 = 0;
            while (index1 < lengthFirstStr && index2 < lengthSecondStr) {
                char ch1 = firstString.charAt(index1);
                char ch2 = secondString.charAt(index2);
                // The buffers are sized to the whole string, so unused slots stay as the zero
                // char; trim removes those slots before a numeric run is parsed.
                char[] space1 = new char[lengthFirstStr];
                char[] space2 = new char[lengthSecondStr];
                int loc1 = 0;
                int loc2 = 0;
                // Collects one run: characters are taken while their digit-ness matches the run's
                // first character. For a10b this yields a, then 10, then b.
                do {
                    space1[loc1++] = ch1;
                    index1++;
                    if (index1 < lengthFirstStr) {
                        ch1 = firstString.charAt(index1);
                    } else {
                        break;
                    }
                } while (Character.isDigit(ch1) == Character.isDigit(space1[0]));
                do {
                    space2[loc2++] = ch2;
                    index2++;
                    if (index2 < lengthSecondStr) {
                        ch2 = secondString.charAt(index2);
                    } else {
                        break;
                    }
                } while (Character.isDigit(ch2) == Character.isDigit(space2[0]));
                String str1 = new String(space1);
                String str2 = new String(space2);
                // Two digit runs compare as numbers, so Room 9A sorts before Room 10; any other
                // pair of runs compares as padded strings.
                if (Character.isDigit(space1[0]) && Character.isDigit(space2[0])) {
                    Integer firstNumberToCompare = new Integer(Integer.parseInt(str1.trim()));
                    Integer secondNumberToCompare = new Integer(Integer.parseInt(str2.trim()));
                    CompareResult = firstNumberToCompare.compareTo(secondNumberToCompare);
                } else {
                    CompareResult = str1.compareTo(str2);
                }
                if (CompareResult != 0) {
                    return CompareResult;
                }
            }
            // When every compared run was equal, the shorter name sorts first; two names of the
            // same length give 0.
            return (lengthFirstStr - lengthSecondStr);
        }
    };

    public static final String TABLE_NAME = "path";
    public static final String TABLE_NAME_PREFIX = "path_";
    public static final String TABLE_NAME_RECALL = "path.";

    public static final String COLUMN_NAME_ID = "_id";
    public static final String COLUMN_NAME_MODULE_ID = "module_id";
    public static final String COLUMN_NAME_NAME = "name";
    public static final String COLUMN_NAME_COLOR = "color";
    public static final String COLUMN_NAME_SORT = "sort";

    /**
     * _id is text and module_id references module(_id); without IF NOT EXISTS, this statement
     * expects the table to be absent.
     */
    public static final String SQL_CREATE_TABLE = "CREATE TABLE " + TABLE_NAME + " (" +
            COLUMN_NAME_ID + " TEXT PRIMARY KEY," + COLUMN_NAME_MODULE_ID + " TEXT," + COLUMN_NAME_NAME + " TEXT,"
            + COLUMN_NAME_COLOR + " TEXT,"+ COLUMN_NAME_SORT + " INTEGER," +
            "FOREIGN KEY(" + COLUMN_NAME_MODULE_ID + ") REFERENCES module(_id)" + ")";

    public static final String SQL_DELETE_TABLE = "DROP TABLE IF EXISTS " + TABLE_NAME;

    @Expose
    @SerializedName("id")
    private String id;

    @Expose
    @SerializedName("name")
    private String name;

    @Expose
    @SerializedName("color")
    private String color;

    /**
     * Filled from the JSON key component_id and stored in the module_id column.
     */
    @Expose
    @SerializedName("component_id")
    private String moduleId;

    /**
     * Position within the module; getByModuleId reads rows in this order before it sorts them by
     * name.
     */
    @Expose
    @SerializedName("sort")
    private int sort;

    /**
     * Inserts with a fixed conflict mode for an existing _id, then returns the row read back
     * through get, or null if nothing is stored under that id.
     */
    public static PathModel create(String id, String moduleId, String name, String color, String sort) {
        ContentValues values = new ContentValues();
        values.put(COLUMN_NAME_ID, id);
        values.put(COLUMN_NAME_MODULE_ID, moduleId);
        values.put(COLUMN_NAME_NAME, name);
        values.put(COLUMN_NAME_COLOR, color);
        values.put(COLUMN_NAME_SORT, sort);
        Database.getInstance().getDatabase().insertWithOnConflict(TABLE_NAME, null, values, 5);
        return PathModel.get(id);
    }

    public static PathModel create(PathModel pathModel) {
        ContentValues values = new ContentValues();
        values.put(COLUMN_NAME_ID, JSONParser.parseItem(pathModel.getId()));
        values.put(COLUMN_NAME_MODULE_ID, JSONParser.parseItem(pathModel.getModuleId()));
        values.put(COLUMN_NAME_NAME, JSONParser.parseItem(pathModel.getName()));
        // An empty parsed colour falls back to #8d9697 before the row is stored.
        values.put(COLUMN_NAME_COLOR, (JSONParser.parseItem(pathModel.getColor()).equals("")) ? "#8d9697" : JSONParser.parseItem(pathModel.getColor()));
        values.put(COLUMN_NAME_SORT, pathModel.getSort());
        Database.getInstance().getDatabase().insertWithOnConflict(TABLE_NAME, null, values, 5);
        // The read-back uses the parsed id, which matches the _id just written.
        return PathModel.get(JSONParser.parseItem(pathModel.getId()));
    }

    /**
     * Returns true only when a row with that id existed and was removed.
     */
    public static Boolean delete(String id) {
        String selection = COLUMN_NAME_ID + " = ?";
        String[] selelectionArgs = {String.valueOf(id)};
	return Database.getInstance().getDatabase().delete(TABLE_NAME, selection, selelectionArgs) > 0;
    }

    public static Boolean clear(String deleteToId) {
        // Null or blank input deletes nothing and returns false.
        if (deleteToId == null || deleteToId.trim().isEmpty()) {
            return false;
        }
        // Input is a comma list such as 'a', "b", c; each piece is trimmed and unquoted before it
        // is bound.
        String[] ids = deleteToId.split(",");
        int deleted = 0;
        // Ids go out in batches of at most 500 bound arguments per DELETE, so 1,200 ids run as
        // 500, 500 and 200.
        for (int start = 0; start < ids.length; start += 500) {
            int end = Math.min(ids.length, start + 500);
            String[] selectionArgs = new String[end - start];
            StringBuilder placeholders = new StringBuilder();
            for (int i = start; i < end; i++) {
                selectionArgs[i - start] = unquoteId(ids[i]);
                // Builds ?,?,? with one placeholder per id in the batch, so the values are bound
                // and not written into the SQL text.
                placeholders.append(i == start ? "?" : ",?");
            }
            String selection = COLUMN_NAME_ID + " IN (" + placeholders + ")";
            deleted += Database.getInstance().getDatabase().delete(TABLE_NAME, selection, selectionArgs);
        }
        // True when any batch removed at least one row.
        return deleted > 0;
    }

    /**
     * Removes one pair of matching outer single or double quotes and collapses doubled inner
     * quotes, so 'a''b' becomes a'b; any other input is only trimmed.
     */
    private static String unquoteId(String value) {
        String item = value.trim();
        if (item.length() >= 2) {
            char first = item.charAt(0);
            char last = item.charAt(item.length() - 1);
            if ((first == '\'' || first == '"') && first == last) {
                String quote = String.valueOf(first);
                item = item.substring(1, item.length() - 1).replace(quote + quote, quote);
            }
        }
        return item;
    }

    /**
     * True when module id, name, colour and sort all match the other instance after its strings
     * pass through parseItem; the id is not compared.
     */
    public boolean compare(PathModel pathToCompare) {
        return moduleId.equals(JSONParser.parseItem(pathToCompare.getModuleId())) && name.equals(JSONParser.parseItem(pathToCompare.getName())) && color.equals(JSONParser.parseItem(pathToCompare.getColor())) && sort == pathToCompare.getSort();
    }

    /**
     * Puts only the columns whose parsed value differs from this instance into values, and targets
     * the row with this instance's id; returns true when that row was matched.
     */
    public Boolean update(PathModel updatedInstance) {
        ContentValues values = new ContentValues();
        if (!moduleId.equals(JSONParser.parseItem(updatedInstance.getModuleId()))) {
            values.put(COLUMN_NAME_MODULE_ID, JSONParser.parseItem(updatedInstance.getModuleId()));
        }
        if (!name.equals(JSONParser.parseItem(updatedInstance.getName()))) {
            values.put(COLUMN_NAME_NAME, JSONParser.parseItem(updatedInstance.getName()));
        }
        if (!color.equals(JSONParser.parseItem(updatedInstance.getColor()))) {
            values.put(COLUMN_NAME_COLOR, JSONParser.parseItem(updatedInstance.getColor()));
        }
        if (sort != (updatedInstance.getSort())) {
            values.put(COLUMN_NAME_SORT, updatedInstance.getSort());
        }
        String selection = COLUMN_NAME_ID + " = ?";
        String[] selelectionArgs = {String.valueOf(id)};
	return Database.getInstance().getDatabase().update(TABLE_NAME, values, selection, selelectionArgs) > 0;
    }

    /**
     * Writes every non-key field of this instance over the row with the same id; it never inserts,
     * so it returns false when no such row exists.
     */
    public Boolean save() {
        ContentValues values = new ContentValues();
        values.put(COLUMN_NAME_MODULE_ID, moduleId);
        values.put(COLUMN_NAME_NAME, name);
        values.put(COLUMN_NAME_COLOR, color);
        values.put(COLUMN_NAME_SORT, sort);
        String selection = COLUMN_NAME_ID + " = ?";
        String[] selelectionArgs = {String.valueOf(id)};
	return Database.getInstance().getDatabase().update(TABLE_NAME, values, selection, selelectionArgs) > 0;
    }

    public static PathModel get(String id) {
        // _id is the primary key, so at most one row is read; null comes back when none matches.
        Cursor c = Database.getInstance().getDatabase().rawQuery("SELECT * FROM " + PathModel.TABLE_NAME + " where _id = ?", new String[]{id});
        PathModel path = null;
        while (c.moveToNext()) {
            String moduleId = c.getString(c.getColumnIndex(PathModel.COLUMN_NAME_MODULE_ID));
            String name = c.getString(c.getColumnIndex(PathModel.COLUMN_NAME_NAME));
            String color = c.getString(c.getColumnIndex(PathModel.COLUMN_NAME_COLOR));
            int sort = c.getInt(c.getColumnIndex(PathModel.COLUMN_NAME_SORT));

            path = new PathModel(id, moduleId, name, color, sort);
        }
        c.close();
        return path;
    }

    public static List<PathModel> getAll() {
        List<PathModel> pathsList = new ArrayList<>();
        // _id is text, so the ordering is by string: id 10 comes before id 9.
        Cursor c = Database.getInstance().getDatabase().rawQuery("SELECT * FROM " + PathModel.TABLE_NAME + " ORDER BY " + COLUMN_NAME_ID + " ASC", null);
        while (c.moveToNext()) {
            String name = c.getString(c.getColumnIndex(PathModel.COLUMN_NAME_NAME));
            String id = c.getString(c.getColumnIndex(PathModel.COLUMN_NAME_ID));
            String color = c.getString(c.getColumnIndex(PathModel.COLUMN_NAME_COLOR));
            String moduleId = c.getString(c.getColumnIndex(PathModel.COLUMN_NAME_MODULE_ID));
            int sort = c.getInt(c.getColumnIndex(PathModel.COLUMN_NAME_SORT));
            PathModel path = new PathModel(id, moduleId, name, color, sort);
            pathsList.add(path);
        }
        c.close();
        return pathsList;
    }

    public static HashMap<String, PathModel> getAllAsMap() {
        HashMap<String, PathModel> pathsMap = new HashMap<>();
        // Keyed by id; the ORDER BY has no effect on a HashMap's iteration order.
        Cursor c = Database.getInstance().getDatabase().rawQuery("SELECT * FROM " + PathModel.TABLE_NAME + " ORDER BY " + COLUMN_NAME_ID + " ASC", null);
        while (c.moveToNext()) {
            String name = c.getString(c.getColumnIndex(PathModel.COLUMN_NAME_NAME));
            String id = c.getString(c.getColumnIndex(PathModel.COLUMN_NAME_ID));
            String color = c.getString(c.getColumnIndex(PathModel.COLUMN_NAME_COLOR));
            String moduleId = c.getString(c.getColumnIndex(PathModel.COLUMN_NAME_MODULE_ID));
            int sort = c.getInt(c.getColumnIndex(PathModel.COLUMN_NAME_SORT));
            PathModel path = new PathModel(id, moduleId, name, color, sort);
            pathsMap.put(id, path);
        }
        c.close();
        return pathsMap;
    }

    public static List<PathModel> getByModuleId(String moduleId) {
        List<PathModel> pathsList = new ArrayList<>();
        // Rows arrive in sort order and are then re-sorted by name in natural order;
        // Collections.sort is stable, so paths with equal names keep their sort order.
        Cursor c = Database.getInstance().getDatabase().rawQuery("SELECT * FROM " + PathModel.TABLE_NAME + " where " + COLUMN_NAME_MODULE_ID + " = ? ORDER BY " + COLUMN_NAME_SORT + " ASC", new String[]{moduleId});
        while (c.moveToNext()) {
            String name = c.getString(c.getColumnIndex(PathModel.COLUMN_NAME_NAME));
            String id = c.getString(c.getColumnIndex(PathModel.COLUMN_NAME_ID));
            String color = c.getString(c.getColumnIndex(PathModel.COLUMN_NAME_COLOR));
            int sort = c.getInt(c.getColumnIndex(PathModel.COLUMN_NAME_SORT));
            // moduleId comes from the argument, not from the row.
            PathModel path = new PathModel(id, moduleId, name, color, sort);
            pathsList.add(path);
        }
        c.close();
        Collections.sort(pathsList, ALPHABETICAL_ORDER);
        return pathsList;
    }

    public static List<PathModel> getForDay(String dayId, String mModuleId) {
        List<PathModel> pathsList = new ArrayList<>();
        // Joins events to their paths for one day and one module, grouped by event start and path
        // name. DISTINCT over the path columns keeps one row per path even when that path appears
        // at several start times. Rows follow event start, then event id.
        Cursor c = Database.getInstance().getDatabase().rawQuery(
                "SELECT DISTINCT path._id,MIN(path.name) AS name,path.module_id AS module_id,path.color AS color,path.sort AS sort " +
                        "FROM event " +
                        "JOIN path ON event.path_id=path._id " +
                        "WHERE event.day_id= ? " +
                        "AND event.module_id= ? " +
                        "GROUP BY event.start, path.name " +
                        "ORDER BY event.start,event._id", new String[]{dayId, mModuleId});
        while (c.moveToNext()) {
            // Columns resolve through the bare _id name and the AS aliases in the query.
            String id = c.getString(c.getColumnIndex(PathModel.COLUMN_NAME_ID));
            String moduleId = c.getString(c.getColumnIndex(PathModel.COLUMN_NAME_MODULE_ID));
            String name = c.getString(c.getColumnIndex(PathModel.COLUMN_NAME_NAME));
            String color = c.getString(c.getColumnIndex(PathModel.COLUMN_NAME_COLOR));
            int sort = c.getInt(c.getColumnIndex(PathModel.COLUMN_NAME_SORT));
            pathsList.add(new PathModel(id, moduleId, name, color, sort));
        }
        c.close();
        return pathsList;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getId() {
        return id;
    }

    public String getModuleId() {
        return moduleId;
    }

    public int getSort() {
        return sort;
    }

    public void setSort(int sort) {
        this.sort = sort;
    }

    public String getColor() {
        return color;
    }

    public void setColor(String color) {
        this.color = color;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setModuleId(String moduleId) {
        this.moduleId = moduleId;

    }

}
