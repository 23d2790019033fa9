/*
 * Represents one row of the news_sources SQLite table and is also a Gson target, with the JSON
 * keys id, type_name, name and component_id mapped to its fields. Static methods write rows with
 * replace-on-conflict and read them back as single objects, lists or id-keyed maps. Other static
 * methods delete rows by one id or by a list of ids. Instance methods compare an incoming source
 * with this one and write back only the fields that differ. Every call uses the shared database
 * from Database.getInstance(). In this file, new objects are built only from query results,
 * because the constructor is private and create returns what get reads back.
 */
package us.elrotro.conferenceapp2.module.news;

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

public class NewsSourcesModel{
	
	
	@Expose
	@SerializedName("id")
	private String id;
	
	public static final String TABLE_NAME = "news_sources";
	public static final String COLUMN_NAME_ID = "_id";
	public static final String COLUMN_NAME_TYPE = "type";
	public static final String COLUMN_NAME_NAME = "name";
	public static final String COLUMN_NAME_MODULE_ID = "module_id";
	
	/**
	 * _id is the integer primary key. Both create methods write the given id into it instead of
	 * leaving it to autoincrement.
	 */
	public static final String SQL_CREATE_TABLE =
	    "CREATE TABLE " + TABLE_NAME + " (" +
	    COLUMN_NAME_ID + " INTEGER PRIMARY KEY AUTOINCREMENT," +
	    COLUMN_NAME_TYPE + " TEXT," +
	    COLUMN_NAME_NAME + " TEXT," +
	    COLUMN_NAME_MODULE_ID + " TEXT)";

	public static final String SQL_DELETE_TABLE =	
	    "DROP TABLE IF EXISTS " + TABLE_NAME;
	
	@Expose
	@SerializedName("type_name")
	private String type;
	@Expose
	@SerializedName("name")
	private String name;
	@Expose
	@SerializedName("component_id")
	private String moduleId;
	
	private NewsSourcesModel(String id, String type, String name, String moduleId){
		this.id = id;
		this.type = type;
		this.name = name;
		this.moduleId = moduleId;
	}

	/**
	 * CONFLICT_REPLACE overwrites any row with the same _id. The row is then re-read so the caller
	 * gets what is stored, or null if nothing can be read back.
	 */
	public static NewsSourcesModel create(String id, String type, String name, String moduleId){
		ContentValues values = new ContentValues();
        values.put(COLUMN_NAME_ID, id);
        values.put(COLUMN_NAME_TYPE, type);
        values.put(COLUMN_NAME_NAME, name);
        values.put(COLUMN_NAME_MODULE_ID, moduleId);
        Database.getInstance().getDatabase().insertWithOnConflict(
        								TABLE_NAME, 
        								null, 
        								values, 
        								SQLiteDatabase.CONFLICT_REPLACE );
		return NewsSourcesModel.get(id);
	}
	
	public static NewsSourcesModel create(NewsSourcesModel news){
		ContentValues values = new ContentValues();
        // Every value passes through JSONParser.parseItem before storage. The same conversion is
        // applied to the id used for the read-back, so the lookup matches the stored key.
        values.put(COLUMN_NAME_ID, JSONParser.parseItem(news.getId()));
        values.put(COLUMN_NAME_TYPE, JSONParser.parseItem(news.getType()));
        values.put(COLUMN_NAME_NAME, JSONParser.parseItem(news.getName()));
        values.put(COLUMN_NAME_MODULE_ID, JSONParser.parseItem(news.getModuleId()));
        Database.getInstance().getDatabase().insertWithOnConflict(TABLE_NAME, null, values, SQLiteDatabase.CONFLICT_REPLACE );
		return NewsSourcesModel.get(JSONParser.parseItem(news.getId()));
	}
	
	/**
	 * Compares moduleId, name and type but not id, each after parseItem on the incoming value.
	 * This object's three fields must be non-null, or equals throws NullPointerException.
	 */
	public  boolean compare(NewsSourcesModel news){
		if(	this.moduleId.equals(JSONParser.parseItem(news.getModuleId())) && 
			this.name.equals(JSONParser.parseItem(news.getName())) &&
			this.type.equals(JSONParser.parseItem(news.getType())))
			return true;
		else return false;
	}
	
	static public Boolean clear(String ids){
		// ids is placed into the IN list unchanged, so callers pass an SQL-ready comma-separated
		// list. For example, "1,2,3" removes rows 1, 2 and 3. The result is true if at least one
		// row was deleted.
		String selection = COLUMN_NAME_ID + " IN (" +ids+")";
		boolean isUpdated =  Database.getInstance().getDatabase().delete(TABLE_NAME, selection, null)>0;
		return isUpdated;
	}

	public Boolean update(NewsSourcesModel news){
		ContentValues values = new ContentValues();
		// Each field is put into values only when it differs from this object. For example, a
		// change of name alone updates just the name column.
		if(this.moduleId.equals(JSONParser.parseItem(news.getModuleId()))){
		}else { 
			values.put(COLUMN_NAME_MODULE_ID, JSONParser.parseItem(news.getModuleId()));
		}
		if(this.name.equals(JSONParser.parseItem(news.getName()))){
		}else { 
			values.put(COLUMN_NAME_NAME, JSONParser.parseItem(news.getName()));
		}
		if(this.type.equals(JSONParser.parseItem(news.getType()))){
		}else { 
			values.put(COLUMN_NAME_TYPE, JSONParser.parseItem(news.getType()));
		}
		// Rows are matched by this object's id, not the incoming one's. The result is true when a
		// row changed.
		String selection = COLUMN_NAME_ID + " = ?";
		String[] selelectionArgs = { String.valueOf(this.id) };
		boolean isUpdated =  Database.getInstance().getDatabase().update( TABLE_NAME, 
															values,
			                                                selection,
			                                                selelectionArgs)>0;
		return isUpdated;
	}

	/**
	 * Writes this object's current type, name and moduleId to the row with its id. Unlike create,
	 * it never inserts, so it returns false when no row has that id.
	 */
	public Boolean save(){
		ContentValues values = new ContentValues();
        values.put(COLUMN_NAME_TYPE, this.type);
        values.put(COLUMN_NAME_NAME, this.name);
        values.put(COLUMN_NAME_MODULE_ID, this.moduleId);
        
		String selection = COLUMN_NAME_ID + " = ?";
		String[] selelectionArgs = { String.valueOf(this.id) };
		boolean isUpdated =  Database.getInstance().getDatabase().update( TABLE_NAME, 
															values,
			                                                selection,
			                                                selelectionArgs)>0;
		return isUpdated;
	}

	public static List<NewsSourcesModel> getAll(){
		List<NewsSourcesModel> newsSources = new ArrayList<NewsSourcesModel>();
		// Reads every row. The cursor is closed only after the loop ends.
		String sql = "SELECT * FROM "+TABLE_NAME;
		Cursor c = Database.getInstance().getDatabase().rawQuery(sql, null);
		
		while (c.moveToNext()) {
			String type = c.getString(c.getColumnIndex(COLUMN_NAME_TYPE));
			String name = c.getString(c.getColumnIndex(COLUMN_NAME_NAME));
			String moduleId = c.getString(c.getColumnIndex(COLUMN_NAME_MODULE_ID));
			String id = c.getString(c.getColumnIndex(COLUMN_NAME_ID));
			
			NewsSourcesModel newsSource = new NewsSourcesModel(id, type, name, moduleId);
			newsSources.add(newsSource);
		}
		c.close();
		return newsSources;
	}

	/**
	 * Holds the same rows as getAll, keyed by _id.
	 */
	public static HashMap<String,NewsSourcesModel> getAllAsMap(){
		HashMap<String,NewsSourcesModel> newsSources = new HashMap<String,NewsSourcesModel>();
		String sql = "SELECT * FROM "+TABLE_NAME;
		Cursor c = Database.getInstance().getDatabase().rawQuery(sql, null);
		
		while (c.moveToNext()) {
			String type = c.getString(c.getColumnIndex(COLUMN_NAME_TYPE));
			String name = c.getString(c.getColumnIndex(COLUMN_NAME_NAME));
			String moduleId = c.getString(c.getColumnIndex(COLUMN_NAME_MODULE_ID));
			String id = c.getString(c.getColumnIndex(COLUMN_NAME_ID));
			
			NewsSourcesModel newsSource = new NewsSourcesModel(id, type, name, moduleId);
			newsSources.put(id,newsSource);
		}
		c.close();
		return newsSources;
	}

	public static NewsSourcesModel get(String id){
		// At most one row can match because _id is the primary key. If none matches, the loop
		// never runs and null is returned. The returned object's id is the argument, not the
		// stored column.
		String sql = "SELECT * FROM "+TABLE_NAME+" where "+ COLUMN_NAME_ID + " = ?";
		Cursor c = Database.getInstance().getDatabase().rawQuery(sql, new String[]{id});
		
		NewsSourcesModel newsSource = null;
		String type = "";
		String name = "";
		String moduleId = "";
		
		while (c.moveToNext()) {
			type = c.getString(c.getColumnIndex(COLUMN_NAME_TYPE));
			name = c.getString(c.getColumnIndex(COLUMN_NAME_NAME));
			moduleId = c.getString(c.getColumnIndex(COLUMN_NAME_MODULE_ID));
			
			newsSource = new NewsSourcesModel(id, type, name, moduleId);
		}
		
		c.close();
		return newsSource;
	}

	public static List<NewsSourcesModel> getByModuleId(String moduleId){
		List<NewsSourcesModel> newsSources = new ArrayList<NewsSourcesModel>();
		String sql = "SELECT * FROM "+TABLE_NAME+" where "+COLUMN_NAME_MODULE_ID+ "= ?";
		Cursor c = Database.getInstance().getDatabase().rawQuery(sql, new String[]{moduleId});

		while (c.moveToNext()) {
			String type = c.getString(c.getColumnIndex(COLUMN_NAME_TYPE));
			String name = c.getString(c.getColumnIndex(COLUMN_NAME_NAME));
			String id = c.getString(c.getColumnIndex(COLUMN_NAME_ID));
			
			// The moduleId argument is reused for each object instead of being read from the
			// cursor.
			NewsSourcesModel newsSource = new NewsSourcesModel(id, type, name, moduleId);
			newsSources.add(newsSource);
		}
		c.close();
		return newsSources;
	}

	public static Boolean delete(String id){
		String selection = COLUMN_NAME_ID + " = ?";
		String[] selelectionArgs = { String.valueOf(id) };
		// Returns true only if a row with that id existed and was removed.
		boolean isUpdated =  Database.getInstance().getDatabase().delete(TABLE_NAME, selection, selelectionArgs)>0;
		return isUpdated;
	}
	
	public String getType() {
		return type;
	}
	public void setType(String type) {
		this.type = type;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getModuleId() {
		return moduleId;
	}
	public void setModuleId(String moduleId) {
		this.moduleId = moduleId;
	}
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
}
