/*
 * Maps rows of a SQLite table of push notifications to NotificationModel objects. Each row has an
 * autoincrement _id, a notification_id, a type, an action and content. Every read and write goes
 * through Database.getInstance(), so Database must be initialized first. Rows are inserted and
 * looked up by notification_id, updated by _id, and deleted by notification_id, type, action or
 * all at once. The boolean results are true when at least one row changed. Single-row lookups
 * return null when nothing matches, and list lookups return an empty list.
 */
package us.elrotro.conferenceapp2.notifications.push;

import android.content.ContentValues;
import android.database.Cursor;

import java.util.ArrayList;
import java.util.List;

import us.elrotro.conferenceapp2.database.Database;

public class NotificationModel {
	/**
	 * Table name used by every query and by the create and drop statements below.
	 */
	public static final String TABLE_NAME = "notofication";
	
	public static final String COLUMN_NAME_ID = "_id";
	public static final String COLUMN_NAME_NOTIFICATION_ID = "notification_id";
	public static final String COLUMN_NAME_ACTION = "action";
	public static final String COLUMN_NAME_CONTENT = "content";
	public static final String COLUMN_NAME_TYPE = "type";
	
	/**
	 * Removes the table if it is present; SQL_CREATE_TABLE pairs with it and can run again safely
	 * because of IF NOT EXISTS.
	 */
	public static final String SQL_DELETE_TABLE = "DROP TABLE IF EXISTS " + TABLE_NAME;
	public static final String SQL_CREATE_TABLE = "CREATE TABLE IF NOT EXISTS " + TABLE_NAME + " (" +
			COLUMN_NAME_ID + " INTEGER PRIMARY KEY AUTOINCREMENT," +
			COLUMN_NAME_NOTIFICATION_ID + " INTEGER," +
            COLUMN_NAME_TYPE + " TEXT," +
            COLUMN_NAME_ACTION + " TEXT," +
            COLUMN_NAME_CONTENT + " TEXT" +
            ")";
	
	/**
	 * Row key from _id, which update and save match on.
	 */
	private int id;
	/**
	 * Key that create, get and delete use.
	 */
	private int notificationId;
	private String action;
	private String content;
	private String type;
	
	/**
	 * Builds an object from values already read; it does not touch the database.
	 */
	public NotificationModel(int id, int notificationId, String type, String action, String content) {
		this.id = id;
		this.notificationId = notificationId;
		this.type = type;
		this.action = action;
		this.content = content;
	}
	
	/**
	 * The database assigns _id, so the new row is read back by notificationId. If several rows
	 * share that id, get returns whichever one the cursor yields last.
	 */
	public static NotificationModel create(int notificationId, String type, String action, String content) {
		ContentValues values = new ContentValues();		
		values.put(COLUMN_NAME_NOTIFICATION_ID, notificationId);
		values.put(COLUMN_NAME_TYPE, type);
		values.put(COLUMN_NAME_ACTION, action);
		values.put(COLUMN_NAME_CONTENT, content);
		Database.getInstance().getDatabase().insert(TABLE_NAME, null, values);
 		return get(notificationId);
 	}
 	
 	/**
 	 * Overwrites every data column of the row whose _id equals id, and returns false when no row
 	 * has that _id.
 	 */
 	public static boolean update(int id, int notificationId, String type, String action, String content) {
 		ContentValues values = new ContentValues();
 		values.put(COLUMN_NAME_NOTIFICATION_ID, notificationId);
		values.put(COLUMN_NAME_TYPE, type);
 		values.put(COLUMN_NAME_ACTION, action);
 		values.put(COLUMN_NAME_CONTENT, content);
        String selection = COLUMN_NAME_ID + " = ?";
        String[] selelectionArgs = {String.valueOf(id)};
        return Database.getInstance().getDatabase().update(TABLE_NAME, values, selection, selelectionArgs) > 0;
 	}
 	
 	/**
 	 * Matches notification_id, not _id, so all rows that share it are removed together.
 	 */
 	public static Boolean delete(Integer notificationId){
        String selection = COLUMN_NAME_NOTIFICATION_ID + " = ?";
        String[] selelectionArgs = {String.valueOf(notificationId)};
		return Database.getInstance().getDatabase().delete(TABLE_NAME, selection, selelectionArgs) > 0;
 	}
 	
 	public static Boolean deleteByType(String type){
        String selection = COLUMN_NAME_TYPE + " = ?";
        String[] selelectionArgs = {type};
		return Database.getInstance().getDatabase().delete(TABLE_NAME, selection, selelectionArgs) > 0;
 	}
 	
 	public static Boolean deleteByAction(String action){
        String selection = COLUMN_NAME_ACTION + " = ?";
        String[] selelectionArgs = {action};
		return Database.getInstance().getDatabase().delete(TABLE_NAME, selection, selelectionArgs) > 0;
 	}
 	
 	/**
 	 * A null where clause deletes every row; the result is false on a table that is already empty.
 	 */
 	public static Boolean deleteAll(){
		return Database.getInstance().getDatabase().delete(TABLE_NAME, null, null) > 0;
 	}
 	
 	/**
 	 * Writes the in-memory fields back to the row whose _id equals this object's id. If no row
 	 * matches, nothing is saved and the result is false.
 	 */
 	public Boolean save(){
 		ContentValues values = new ContentValues();
 		values.put(COLUMN_NAME_NOTIFICATION_ID, notificationId);
		values.put(COLUMN_NAME_TYPE, type);
 		values.put(COLUMN_NAME_ACTION, action);
 		values.put(COLUMN_NAME_CONTENT, content);
        String selection = COLUMN_NAME_ID + " = ?";
        String[] selelectionArgs = {String.valueOf(id)};
        return Database.getInstance().getDatabase().update(TABLE_NAME, values, selection, selelectionArgs) > 0;
 	}
 	
	/**
	 * The argument array binds notificationId to the placeholder.
	 */
	public static NotificationModel get(int notificationId) {
		Cursor c = Database.getInstance().getDatabase().rawQuery("SELECT * FROM " + TABLE_NAME
				+ " where " + COLUMN_NAME_NOTIFICATION_ID + " = ?", 
				new String[] {
					String.valueOf(notificationId)
		});
		
		String content = null, type, action;
		Integer id = null;
		NotificationModel notification = null;
		
		// Each matching row replaces the previous result, so the last row read wins, and null is
		// returned when none match.
		while(c.moveToNext()) {
			// Column indexes are looked up by name on each row, so the order of the table's
			// columns does not matter.
			id = c.getInt(c.getColumnIndex(COLUMN_NAME_ID));
			content = c.getString(c.getColumnIndex(COLUMN_NAME_CONTENT));
			action = c.getString(c.getColumnIndex(COLUMN_NAME_ACTION));
			type = c.getString(c.getColumnIndex(COLUMN_NAME_TYPE));
			notification = new NotificationModel(id, notificationId, type, action, content);
		}
		c.close();
		return notification;
	}
	
	public static List<NotificationModel> getByType(String type) {
		List<NotificationModel> notifications = new ArrayList<NotificationModel>();
		Cursor c = Database.getInstance().getDatabase().rawQuery("SELECT * FROM " +
				TABLE_NAME + " WHERE " + COLUMN_NAME_TYPE + " = ?", 
				new String[] {
					type
			});
		String content = null, action;
		Integer id = null;
		NotificationModel notification = null;
		int notificationId;
		
		while(c.moveToNext()) {
			notificationId = c.getInt(c.getColumnIndex(COLUMN_NAME_NOTIFICATION_ID));
			id = c.getInt(c.getColumnIndex(COLUMN_NAME_ID));
			content = c.getString(c.getColumnIndex(COLUMN_NAME_CONTENT));
			action = c.getString(c.getColumnIndex(COLUMN_NAME_ACTION));
			// The type argument is reused for each object, since every row matched it.
			notification = new NotificationModel(id, notificationId, type, action, content);
			notifications.add(notification);
		}
		c.close();
		return notifications;
	}
	
	public static NotificationModel getByAction(String action) {
		Cursor c = Database.getInstance().getDatabase().rawQuery("SELECT * FROM " +
				TABLE_NAME + " WHERE " + COLUMN_NAME_ACTION + " = ?", 
				new String[] {
					action
			});
		String content = null, type;
		Integer id = null;
		NotificationModel notification = null;
		int notificationId;
		
		// As in get, only the last matching row is kept.
		while(c.moveToNext()) {
			notificationId = c.getInt(c.getColumnIndex(COLUMN_NAME_NOTIFICATION_ID));
			id = c.getInt(c.getColumnIndex(COLUMN_NAME_ID));
			content = c.getString(c.getColumnIndex(COLUMN_NAME_CONTENT));
			type = c.getString(c.getColumnIndex(COLUMN_NAME_TYPE));
			// The queried action is reused, since every row matched it.
			notification = new NotificationModel(id, notificationId, type, action, content);
		}
		c.close();
		return notification;
	}
	
	public static List<NotificationModel> getAll() {
		List<NotificationModel> notifications = new ArrayList<NotificationModel>();
		// With no selection arguments, this reads the whole table in one pass.
		Cursor c = Database.getInstance().getDatabase().rawQuery("SELECT * FROM " + TABLE_NAME, null);
		String content = null, action, type;
		Integer id = null;
		NotificationModel notification = null;
		int notificationId;
		
		while(c.moveToNext()) {
			notificationId = c.getInt(c.getColumnIndex(COLUMN_NAME_NOTIFICATION_ID));
			id = c.getInt(c.getColumnIndex(COLUMN_NAME_ID));
			content = c.getString(c.getColumnIndex(COLUMN_NAME_CONTENT));
			action = c.getString(c.getColumnIndex(COLUMN_NAME_ACTION));
			type = c.getString(c.getColumnIndex(COLUMN_NAME_TYPE));
			notification = new NotificationModel(id, notificationId, type, action, content);
			notifications.add(notification);
		}
		// The cursor is closed before returning, once all rows are copied into the list.
		c.close();
		return notifications;
	}
	

	public String getType() {
		return this.type;
	}

	/**
	 * Setters change only this object. save must follow to store the change, and it finds the row
	 * by id.
	 */
	public void setType(String type) {
		this.type = type;
	}
	
	public String getAction() {
		return this.action;
	}

	public void setAction(String action) {
		this.action = action;
	}

	public String getContent() {
		return this.content;
	}

	public void setContent(String content) {
		this.content = content;
	}
	
	public int getId() {
		return this.id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getNotificationId() {
		return this.notificationId;
	}

	public void setNotificationId(int notificationId) {
		this.notificationId = notificationId;
	}
}
