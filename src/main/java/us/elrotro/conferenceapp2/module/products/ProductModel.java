/*
 * Persists products in the local product SQLite table and reads them back as read-only
 * ProductModel objects. create upserts a full row and reads it back by id. get looks up a single
 * _id. getByModuleId and getByPartnerId both use getAllWhere, which filters on one column and
 * orders by sort. Every read maps columns to fields by name through fromCursor. Price and currency
 * are text, while availability and sort are integers.
 */
package us.elrotro.conferenceapp2.module.products;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

import us.elrotro.conferenceapp2.database.Database;

/**
 * Product model: a product of a products module, possibly offered by a partner
 *
 */
public class ProductModel {

	public static final String TABLE_NAME = "product";

	/**
	 * The primary id column is named _id, unlike the other columns; get queries it by that literal
	 * name.
	 */
	public static final String COLUMN_NAME_ID = "_id";
	public static final String COLUMN_NAME_MODULE_ID = "module_id";
	public static final String COLUMN_NAME_NAME = "name";
	public static final String COLUMN_NAME_DESCRIPTION = "description";
	public static final String COLUMN_NAME_PARTNER_ID = "partner_id";
	public static final String COLUMN_NAME_CURRENCY = "currency";
	public static final String COLUMN_NAME_AVAILABILITY = "availability";
	public static final String COLUMN_NAME_PRICE = "price";
	public static final String COLUMN_NAME_PHOTO_URL = "photo_url";
	public static final String COLUMN_NAME_SORT = "sort";
	public static final String COLUMN_NAME_PHOTO_THUMB_URL = "photo_thumb_url";

	private String id;
	private String moduleId;
	private String name;
	private String description;
	private String partnerId;
	/**
	 * Kept as text exactly as stored, with no numeric parsing here.
	 */
	private String price;
	private String currency;
	private int availability;
	private String photoUrl;
	private String photoThumbUrl;
	/**
	 * Ascending sort key used to order module and partner product lists.
	 */
	private int sort;

	/**
	 * Private; within this class, instances are built only by fromCursor.
	 */
	private ProductModel(String id, String moduleId, String name, String description, String partnerId, String price,
			String currency, int availability, String photoUrl, String photoThumbUrl, int sort) {
		this.id = id;
		this.moduleId = moduleId;
		this.name = name;
		this.description = description;
		this.partnerId = partnerId;
		this.price = price;
		this.currency = currency;
		this.availability = availability;
		this.photoUrl = photoUrl;
		this.photoThumbUrl = photoThumbUrl;
		this.sort = sort;
	}

	/**
	 * Create or replace a product
	 * @return The {@link ProductModel} stored
	 */
	public static ProductModel create(String id, String moduleId, String name, String description, String partnerId,
			String price, String currency, int availability, String photoUrl, String photoThumbUrl, int sort) {

		// Every column is filled, so a replace writes a complete row and leaves no old values
		// behind.
		ContentValues values = new ContentValues();
		values.put(COLUMN_NAME_ID, id);
		values.put(COLUMN_NAME_MODULE_ID, moduleId);
		values.put(COLUMN_NAME_NAME, name);
		values.put(COLUMN_NAME_DESCRIPTION, description);
		values.put(COLUMN_NAME_PARTNER_ID, partnerId);
		values.put(COLUMN_NAME_PRICE, price);
		values.put(COLUMN_NAME_CURRENCY, currency);
		values.put(COLUMN_NAME_AVAILABILITY, availability);
		values.put(COLUMN_NAME_PHOTO_URL, photoUrl);
		values.put(COLUMN_NAME_PHOTO_THUMB_URL, photoThumbUrl);
		values.put(COLUMN_NAME_SORT, sort);

		// With CONFLICT_REPLACE, a row with a conflicting unique key is deleted and the new one
		// inserted.
		Database.getInstance().getDatabase().insertWithOnConflict(TABLE_NAME,
				null,
				values,
				SQLiteDatabase.CONFLICT_REPLACE);

		// Reading back means the caller gets what the table holds, or null if the insert did not
		// store a row.
		return get(id);
	}

	/**
	 * Get product by Id
	 * @param id The product Id
	 * @return The {@link ProductModel} or null
	 */
	public static ProductModel get(String id) {
		// String.valueOf turns a null id into the text "null", so get(null) searches for _id
		// "null" rather than failing.
		final Cursor cursor = Database.getInstance().getDatabase().rawQuery("SELECT * FROM " + TABLE_NAME + " where _id = ?",
				new String[]{String.valueOf(id)});

		ProductModel product = null;
		// If several rows match, the last one read wins; with no match the method returns null.
		while (cursor.moveToNext()) {
			product = fromCursor(cursor);
		}
		cursor.close();

		return product;
	}

	/**
	 * Get the products of a module
	 * @param moduleId The module Id
	 * @return List of {@link ProductModel} in their sort order
	 */
	public static List<ProductModel> getByModuleId(String moduleId) {
		return getAllWhere(COLUMN_NAME_MODULE_ID, moduleId);
	}

	/**
	 * Get the products of a partner
	 * @param partnerId The partner Id
	 * @return List of {@link ProductModel} in their sort order
	 */
	public static List<ProductModel> getByPartnerId(String partnerId) {
		return getAllWhere(COLUMN_NAME_PARTNER_ID, partnerId);
	}

	/**
	 * column is concatenated into the SQL; here it comes only from the class's column constants,
	 * and the value is bound as an argument.
	 */
	private static List<ProductModel> getAllWhere(String column, String value) {
		List<ProductModel> products = new ArrayList<ProductModel>();

		// ORDER BY is ascending, so rows with sort values 2, 1 and 3 come back as 1, 2, 3; the
		// order of equal sort values is not fixed.
		final Cursor cursor = Database.getInstance().getDatabase().rawQuery("SELECT * FROM " + TABLE_NAME +
						" where " + column + " = ? ORDER BY " + COLUMN_NAME_SORT,
				new String[]{String.valueOf(value)});

		// No matching rows give an empty list, not null.
		while (cursor.moveToNext()) {
			products.add(fromCursor(cursor));
		}
		cursor.close();

		return products;
	}

	/**
	 * Argument order must follow the constructor exactly, because every field is a String or int
	 * and a swapped pair would still compile.
	 */
	private static ProductModel fromCursor(Cursor cursor) {
		return new ProductModel(cursor.getString(cursor.getColumnIndex(COLUMN_NAME_ID)),
				cursor.getString(cursor.getColumnIndex(COLUMN_NAME_MODULE_ID)),
				cursor.getString(cursor.getColumnIndex(COLUMN_NAME_NAME)),
				cursor.getString(cursor.getColumnIndex(COLUMN_NAME_DESCRIPTION)),
				cursor.getString(cursor.getColumnIndex(COLUMN_NAME_PARTNER_ID)),
				cursor.getString(cursor.getColumnIndex(COLUMN_NAME_PRICE)),
				cursor.getString(cursor.getColumnIndex(COLUMN_NAME_CURRENCY)),
				cursor.getInt(cursor.getColumnIndex(COLUMN_NAME_AVAILABILITY)),
				cursor.getString(cursor.getColumnIndex(COLUMN_NAME_PHOTO_URL)),
				cursor.getString(cursor.getColumnIndex(COLUMN_NAME_PHOTO_THUMB_URL)),
				cursor.getInt(cursor.getColumnIndex(COLUMN_NAME_SORT)));
	}

	public String getId() {
		return id;
	}

	public String getModuleId() {
		return moduleId;
	}

	public String getName() {
		return name;
	}

	public String getDescription() {
		return description;
	}

	public String getPrice() {
		return price;
	}

	public String getCurrency() {
		return currency;
	}

	public int getAvailability() {
		return availability;
	}

	public String getPhotoUrl() {
		return photoUrl;
	}

	public String getPhotoThumbUrl() {
		return photoThumbUrl;
	}
}
