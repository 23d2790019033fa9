/*
 * Maps a shoutbox channel between JSON, through Gson annotations, and a local SQLite table keyed
 * by channel id. Static helpers create, read, list and delete rows. Instance methods compare a
 * stored channel with one filled from JSON, write only the changed columns, or rewrite the whole
 * row. Rows read back from the database are built through the private constructor. The JSON-filled
 * object passed to the second create, compare and update has its strings run through
 * JSONParser.parseItem before they are stored or compared. All access goes through the database
 * returned by Database.getInstance().
 */
package us.elrotro.conferenceapp2.module.networking.shoutbox;

import android.content.ContentValues;
import android.database.Cursor;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import us.elrotro.conferenceapp2.database.Database;
import us.elrotro.conferenceapp2.managers.JSONParser;

public class ShoutboxChannelModel {

	public static final String 	TABLE_NAME 			= "shoutbox_channel";
	public static final String 	COLUMN_NAME_ID 		= "_id";
	public static final String 	COLUMN_NAME_MODULE_ID = "module_id";
	public static final String 	COLUMN_NAME_NAME 	= "name";
	public static final String 	COLUMN_NAME_SORT 	= "sort";
	public static final String 	COLUMN_NAME_IS_DEFAULT 	= "is_default";

	/**
	 * _id is a TEXT primary key, so each channel id has at most one row. is_default holds 1 or 0
	 * as an INTEGER, and module_id refers to the module table's _id.
	 */
	public static final String SQL_CREATE_TABLE = "CREATE TABLE IF NOT EXISTS " + ShoutboxChannelModel.TABLE_NAME + " (" +
			ShoutboxChannelModel.COLUMN_NAME_ID + " TEXT PRIMARY KEY," +
			ShoutboxChannelModel.COLUMN_NAME_MODULE_ID + " TEXT," +
			ShoutboxChannelModel.COLUMN_NAME_NAME + " TEXT," +
			ShoutboxChannelModel.COLUMN_NAME_SORT	+ " INTEGER," +
			ShoutboxChannelModel.COLUMN_NAME_IS_DEFAULT	+ " INTEGER," +
			"FOREIGN KEY(" +
			ShoutboxChannelModel.COLUMN_NAME_MODULE_ID +") REFERENCES " +
			"module(_id)" +
			")";

	/**
	 * Drops the table with every channel row in it; IF EXISTS makes this a no-op when the table is
	 * absent.
	 */
	public static final String SQL_DELETE_TABLE = "DROP TABLE IF EXISTS " + ShoutboxChannelModel.TABLE_NAME;


	@SerializedName("id")
	@Expose
	private String id;

	/**
	 * The JSON key component_id fills moduleId, which is stored in the module_id column.
	 */
	@SerializedName("component_id")
	@Expose
	private String moduleId;

	public String getModuleId() {
		return moduleId;
	}
	public void setModuleId(String moduleId) {
		this.moduleId = moduleId;
	}

	@SerializedName("name")
	@Expose
	private String name;

	public String getName() {
		return name;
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

	@SerializedName("sort")
	@Expose
	private int sort;

	public int getSort() {
		return sort;
	}

	public void setSort(int sort) {
		this.sort = sort;
	}

	/**
	 * Filled from the JSON key "default" and stored as 1 or 0 in is_default.
	 */
	@SerializedName("default")
	@Expose
	private boolean isDefault;

	public boolean isDefault() {
		return isDefault;
	}
	public void setDefault(boolean isDefault) {
		this.isDefault = isDefault;
	}

	/**
	 * Called only by the query methods of this class, to turn cursor rows into objects.
	 */
	private ShoutboxChannelModel(String id, String moduleId, String name, int sort, boolean isDefault) {
		this.id = id;
		this.moduleId = moduleId;
		this.name = name;
		this.sort = sort;
		this.isDefault = isDefault;
	}

	/**
	 * Inserts a row from raw values and reads it back with get, so the returned object reflects
	 * what the table holds. SQLiteDatabase.insert returns -1 instead of throwing when the id
	 * already exists; get then returns the existing row unchanged.
	 */
	public static ShoutboxChannelModel create(String id, String moduleId, String name, int sort, boolean isDefault) {

		ContentValues values = new ContentValues();
		values.put(ShoutboxChannelModel.COLUMN_NAME_ID, id);
		values.put(ShoutboxChannelModel.COLUMN_NAME_MODULE_ID, moduleId);
		values.put(ShoutboxChannelModel.COLUMN_NAME_NAME, name);
		values.put(ShoutboxChannelModel.COLUMN_NAME_IS_DEFAULT, (isDefault) ? 1 : 0);
		values.put(ShoutboxChannelModel.COLUMN_NAME_SORT, sort);
		Database.getInstance().getDatabase().insert(ShoutboxChannelModel.TABLE_NAME, null, values);

		return get(id);
	}

	/**
	 * Same as the other create but for an object filled from JSON: the three string fields go
	 * through JSONParser.parseItem first. The lookup uses the same parsed id, so it finds the row
	 * just written.
	 */
	public static ShoutboxChannelModel create(ShoutboxChannelModel shoutboxChannel) {

		ContentValues values = new ContentValues();
		values.put(ShoutboxChannelModel.COLUMN_NAME_ID, JSONParser.parseItem(shoutboxChannel.getId()));
		values.put(ShoutboxChannelModel.COLUMN_NAME_MODULE_ID, JSONParser.parseItem(shoutboxChannel.getModuleId()));
		values.put(ShoutboxChannelModel.COLUMN_NAME_NAME, JSONParser.parseItem(shoutboxChannel.getName()));
		values.put(ShoutboxChannelModel.COLUMN_NAME_SORT, shoutboxChannel.getSort());
		values.put(ShoutboxChannelModel.COLUMN_NAME_IS_DEFAULT, (shoutboxChannel.isDefault()) ? 1 : 0);
		Database.getInstance().getDatabase().insert(ShoutboxChannelModel.TABLE_NAME, null, values);

		return get(JSONParser.parseItem(shoutboxChannel.getId()));
	}

	/**
	 * Returns true when at least one row matched. The id is turned into its decimal string to
	 * compare against the TEXT _id column, so id 7 matches the row whose _id is "7".
	 */
	public static Boolean delete(Integer id) {

		String selection = ShoutboxChannelModel.COLUMN_NAME_ID + " = ?";
		String[] selelectionArgs = { String.valueOf(id) };
		return  Database.getInstance().getDatabase().delete(ShoutboxChannelModel.TABLE_NAME, selection, selelectionArgs) > 0;
	}

	/**
	 * Compares every column except the id, with the other object's strings parsed the same way
	 * update parses them. As a result, false here means update will find at least one column to
	 * write.
	 */
	public boolean compare(ShoutboxChannelModel shoutbox) {
		return 	this.moduleId.equals(JSONParser.parseItem(shoutbox.getModuleId()))  &&
				this.name.equals(JSONParser.parseItem(shoutbox.getName())) &&
				this.isDefault == shoutbox.isDefault() &&
				this.sort == shoutbox.getSort();
	}
	/**
	 * Returns true when the row with this object's id was changed. This object's own fields are
	 * not touched and still hold the old values after the call.
	 */
	public Boolean update(ShoutboxChannelModel shoutbox) {

		// only the fields that differ are written
		ContentValues values = new ContentValues();
		if (!this.moduleId.equals(JSONParser.parseItem(shoutbox.getModuleId()))) {
			values.put(ShoutboxChannelModel.COLUMN_NAME_MODULE_ID, JSONParser.parseItem(shoutbox.getModuleId()));
		}
		if (!this.name.equals(JSONParser.parseItem(shoutbox.getName()))) {
			values.put(ShoutboxChannelModel.COLUMN_NAME_NAME, JSONParser.parseItem(shoutbox.getName()));
		}
		if (this.isDefault != shoutbox.isDefault()) {
			values.put(ShoutboxChannelModel.COLUMN_NAME_IS_DEFAULT, (shoutbox.isDefault()) ? 1 : 0);
		}
		if (this.sort != shoutbox.getSort()) {
			values.put(ShoutboxChannelModel.COLUMN_NAME_SORT, shoutbox.getSort());
		}


		String selection = ShoutboxChannelModel.COLUMN_NAME_ID + " = ?";
		String[] selelectionArgs = { String.valueOf(this.id) };
		return Database.getInstance().getDatabase().update(ShoutboxChannelModel.TABLE_NAME, values, selection, selelectionArgs) > 0;
	}

	/**
	 * Writes all five columns of this object over the row with the same id. It never inserts, so
	 * an id not yet in the table gives false and nothing is stored.
	 */
	public Boolean save() {

		ContentValues values = new ContentValues();
		values.put(ShoutboxChannelModel.COLUMN_NAME_ID, this.id);
		values.put(ShoutboxChannelModel.COLUMN_NAME_MODULE_ID, this.moduleId);
		values.put(ShoutboxChannelModel.COLUMN_NAME_NAME, this.name);
		values.put(ShoutboxChannelModel.COLUMN_NAME_IS_DEFAULT, (this.isDefault) ? 1 : 0);
		values.put(ShoutboxChannelModel.COLUMN_NAME_SORT, this.sort);

		String selection = ShoutboxChannelModel.COLUMN_NAME_ID + " = ?";
		String[] selelectionArgs = { String.valueOf(this.id) };
		return Database.getInstance().getDatabase().update(ShoutboxChannelModel.TABLE_NAME, values, selection, selelectionArgs) > 0;
	}

	/**
	 * Looks up one row by id and returns null when none matches. The loop keeps the last row, but
	 * the primary key allows at most one.
	 */
	public static ShoutboxChannelModel get(String id) {

		Cursor c =  Database.getInstance().getDatabase()
				.rawQuery("SELECT * FROM " + ShoutboxChannelModel.TABLE_NAME + " where " + ShoutboxChannelModel.COLUMN_NAME_ID + " = ?", new String[] {id });

		ShoutboxChannelModel shoutboxChannel = null;
		while(c.moveToNext()) {

			String moduleId = c.getString(c.getColumnIndex(ShoutboxChannelModel.COLUMN_NAME_MODULE_ID));
			String name = c.getString(c.getColumnIndex(ShoutboxChannelModel.COLUMN_NAME_NAME));
			int sort = c.getInt(c.getColumnIndex(ShoutboxChannelModel.COLUMN_NAME_SORT));
			boolean isDefault = c.getInt(c.getColumnIndex(ShoutboxChannelModel.COLUMN_NAME_IS_DEFAULT)) == 1;

			// The id argument is reused instead of being read from the cursor, because the WHERE
			// clause already makes them equal.
			shoutboxChannel = new ShoutboxChannelModel(id, moduleId, name, sort, isDefault);
		}

		c.close();

		return shoutboxChannel;
	}

	/**
	 * Returns the row flagged is_default = 1, or null when none is flagged. If several rows carry
	 * the flag, the last one the cursor yields wins, and that order is not fixed because the query
	 * has no ORDER BY.
	 */
	public static ShoutboxChannelModel getDefaultChannel() {

		Cursor c =  Database.getInstance().getDatabase()
				.rawQuery("SELECT * FROM " + ShoutboxChannelModel.TABLE_NAME + " where " + ShoutboxChannelModel.COLUMN_NAME_IS_DEFAULT + " = 1", null);

		ShoutboxChannelModel shoutboxChannel = null;
		while(c.moveToNext()) {

			String id = c.getString(c.getColumnIndex(ShoutboxChannelModel.COLUMN_NAME_ID));
			String moduleId = c.getString(c.getColumnIndex(ShoutboxChannelModel.COLUMN_NAME_MODULE_ID));
			String name = c.getString(c.getColumnIndex(ShoutboxChannelModel.COLUMN_NAME_NAME));
			int sort = c.getInt(c.getColumnIndex(ShoutboxChannelModel.COLUMN_NAME_SORT));
			boolean isDefault = c.getInt(c.getColumnIndex(ShoutboxChannelModel.COLUMN_NAME_IS_DEFAULT)) == 1;

			shoutboxChannel = new ShoutboxChannelModel(id, moduleId, name, sort, isDefault);
		}

		c.close();

		return shoutboxChannel;
	}

	/**
	 * Returns every channel of every module in the table's natural order; the list is empty, not
	 * null, when the table has no rows.
	 */
	public static List<ShoutboxChannelModel> getAll() {

		List<ShoutboxChannelModel> shoutboxChannels = new ArrayList<>();

		Cursor c =  Database.getInstance().getDatabase()
				.rawQuery("SELECT * FROM " + ShoutboxChannelModel.TABLE_NAME, null);

		while(c.moveToNext()) {

			String moduleId = c.getString(c.getColumnIndex(ShoutboxChannelModel.COLUMN_NAME_MODULE_ID));
			String name = c.getString(c.getColumnIndex(ShoutboxChannelModel.COLUMN_NAME_NAME));
			String id = c.getString(c.getColumnIndex(ShoutboxChannelModel.COLUMN_NAME_ID));
			int sort = c.getInt(c.getColumnIndex(ShoutboxChannelModel.COLUMN_NAME_SORT));
			boolean isDefault = c.getInt(c.getColumnIndex(ShoutboxChannelModel.COLUMN_NAME_IS_DEFAULT)) == 1;


			ShoutboxChannelModel shoutboxChannel = new ShoutboxChannelModel(id, moduleId, name, sort, isDefault);
			shoutboxChannels.add(shoutboxChannel);
		}

		c.close();

		return shoutboxChannels;
	}

	/**
	 * Holds the same rows as getAll, keyed by channel id; because of the primary key, no entry
	 * overwrites another.
	 */
	public static HashMap<String, ShoutboxChannelModel> getAllAsMap() {

		HashMap<String, ShoutboxChannelModel> shoutboxChannels = new HashMap<>();

		Cursor c =  Database.getInstance().getDatabase()
				.rawQuery("SELECT * FROM " + ShoutboxChannelModel.TABLE_NAME, null);

		while(c.moveToNext()) {

			String moduleId = c.getString(c.getColumnIndex(ShoutboxChannelModel.COLUMN_NAME_MODULE_ID));
			String name = c.getString(c.getColumnIndex(ShoutboxChannelModel.COLUMN_NAME_NAME));
			String id = c.getString(c.getColumnIndex(ShoutboxChannelModel.COLUMN_NAME_ID));
			int sort = c.getInt(c.getColumnIndex(ShoutboxChannelModel.COLUMN_NAME_SORT));
			boolean isDefault = c.getInt(c.getColumnIndex(ShoutboxChannelModel.COLUMN_NAME_IS_DEFAULT)) == 1;


			ShoutboxChannelModel shoutboxChannel = new ShoutboxChannelModel(id, moduleId, name, sort, isDefault);
			shoutboxChannels.put(id, shoutboxChannel);
		}

		c.close();

		return shoutboxChannels;
	}
	/**
	 * Returns one module's channels sorted ascending by sort, so sorts 3, 1, 2 come back as 1, 2,
	 * 3. The list is empty when the module has no channels.
	 */
	public static List<ShoutboxChannelModel> getByModuleId(String moduleId) {

		List<ShoutboxChannelModel> shoutboxChannels = new ArrayList<ShoutboxChannelModel>();

		Cursor c =  Database.getInstance().getDatabase()
				.rawQuery("SELECT * FROM " + ShoutboxChannelModel.TABLE_NAME + " where " + ShoutboxChannelModel.COLUMN_NAME_MODULE_ID + " = ? ORDER BY " + ShoutboxChannelModel.COLUMN_NAME_SORT, new String[] {String.valueOf(moduleId)});

		while(c.moveToNext()) {

			String name = c.getString(c.getColumnIndex(ShoutboxChannelModel.COLUMN_NAME_NAME));
			String id = c.getString(c.getColumnIndex(ShoutboxChannelModel.COLUMN_NAME_ID));
			int sort = c.getInt(c.getColumnIndex(ShoutboxChannelModel.COLUMN_NAME_SORT));
			boolean isDefault = c.getInt(c.getColumnIndex(ShoutboxChannelModel.COLUMN_NAME_IS_DEFAULT)) == 1;

			// moduleId comes from the argument, which the WHERE clause already matched, so that
			// column is not read from the cursor.
			ShoutboxChannelModel shoutboxChannel = new ShoutboxChannelModel(id, moduleId, name, sort, isDefault);
			shoutboxChannels.add(shoutboxChannel);
		}

		c.close();

		return shoutboxChannels;
	}


	// query is inserted as-is into the IN (...) list of ids
	public static Boolean clear(String query) {

		// Example: query "'a','b'" gives _id IN ('a','b'). No selection arguments are bound, so
		// the ids must already be quoted inside the string. Returns true when at least one row was
		// deleted.
		String selection = ShoutboxChannelModel.COLUMN_NAME_ID + " IN (" + query + ")";
		return Database.getInstance().getDatabase().delete(ShoutboxChannelModel.TABLE_NAME, selection, null) > 0;
	}

}
