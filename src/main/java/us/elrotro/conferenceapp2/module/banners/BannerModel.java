/*
 * Keeps a local SQLite table of banners in step with banner lists parsed from JSON by Gson. Each
 * BannerModel is one row; the static methods insert, read, update and delete rows through the
 * shared Database instance. create(List) is the sync entry point. It loads every stored row into a
 * map keyed by id. Then it either updates changed rows via compare and update or inserts new ones.
 * Any stored ids that were not in the incoming list are deleted through clear.
 */
package us.elrotro.conferenceapp2.module.banners;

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

/**
 * One banner: its JSON fields come from Gson and its columns from the constants further down,
 * matched by name, not by position.
 */
public class BannerModel {
    @Expose
    @SerializedName("id") private int id;
    @Expose
    @SerializedName("app_id") private int appId;
    @Expose
    @SerializedName("component_id") private int componentId;
    @Expose
    @SerializedName("banner_url") private String bannerUrl;
    @Expose
    @SerializedName("redirect_url") private String redirectUrl;
    @Expose
    @SerializedName("type") private BannerType type;
    @Expose
    @SerializedName("name") private String name;
    @Expose
    @SerializedName("banner_thumb_url") private String bannerThumbUrl;
    /**
     * Boxed so a missing JSON value can stay null; compare treats null as 0.
     */
    @Expose
    @SerializedName("source_component_id") private Integer sourceComponentId;
    @Expose
    @SerializedName("banner_popup_url") private String popupUrl;

    /**
     * The int sourceComponentId is autoboxed into the Integer field, so rows built through this
     * constructor never hold null there.
     */
    public BannerModel(int mid, int appId, int componentId, String bannerUrl,String redirectUrl, BannerType type, String name, String bannerThumbUrl, int sourceComponentId, String popupUrl) {
        this.id = mid;
        this.appId = appId;
        this.componentId = componentId;
        this.bannerUrl = bannerUrl;
        this.redirectUrl = redirectUrl;
        this.type = type;
        this.name = name;
        this.bannerThumbUrl = bannerThumbUrl;
        this.sourceComponentId = sourceComponentId;
        this.popupUrl = popupUrl;
    }

    /**
     * Used by setBannersModel, which fills the fields through setters one at a time.
     */
    public BannerModel() {
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getAppId() {
        return appId;
    }

    public void setAppId(int appId) {
        this.appId = appId;
    }

    public int getComponentId() {
        return componentId;
    }

    public void setComponentId(int componentId) {
        this.componentId = componentId;
    }

    public String getBannerUrl() {
        return bannerUrl;
    }

    public void setBannerUrl(String bannerUrl) {
        this.bannerUrl = bannerUrl;
    }

    public String getRedirectUrl() {
        return redirectUrl;
    }

    public void setRedirectUrl(String redirectUrl) {
        this.redirectUrl = redirectUrl;
    }

    public BannerType getType() {
        return type;
    }

    public void setType(BannerType type) {
        this.type = type;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getBannerThumbUrl() {
        return bannerThumbUrl;
    }

    public void setBannerThumbUrl(String bannerThumbUrl) {
        this.bannerThumbUrl = bannerThumbUrl;
    }

    public Integer getSourceComponentId() { return sourceComponentId; }

    public void setSourceComponentId(Integer sourceComponent) { this.sourceComponentId = sourceComponent; }

    public String getPopupUrl() { return popupUrl; }

    public void setPopupUrl(String popupUrl) { this.popupUrl = popupUrl; }

    /**
     * Makes the table match the given list. Example: stored ids {1,2,3} and incoming ids {2,4}. Id
     * 2 is compared and updated if it differs, id 4 is inserted, and ids 1 and 3 are left in the
     * map and deleted at the end.
     */
    public static void create(List<BannerModel> bannerModelList) {
        HashMap<Integer, BannerModel> all = getAllAsMap();
        for (BannerModel item : bannerModelList) {
            // Ids in the map were read from the "_id" column, so the lookup matches rows written
            // by create(BannerModel) with the same id.
            if (all.containsKey(item.getId())) {
                BannerModel temp = all.get(item.getId());
                if (!temp.compare(item)) {
                    temp.update(item);
                }
                // Removing matched ids leaves only stored rows that no longer appear in the
                // incoming list; those are the ones cleared below.
                all.remove(item.getId());
            } else {
                create(item);
            }
        }
        // Joins the leftover ids with commas, e.g. {1,3} becomes "1,3", the format clear splices
        // into its IN (...) clause.
        StringBuilder clearIds = new StringBuilder();
        for (Integer id : all.keySet()) {
            if (clearIds.length() == 0) {
                clearIds.append(id);
            } else {
                clearIds.append("," + id);
            }
        }
        clear(clearIds.toString());
    }

    /**
     * Creates a BannerModel entry in the database.
     *
     * @param model BannerModel model to be created in the database
     * @return Returns true if model created, returns false otherwise
     */
    public static boolean create(BannerModel model) {
        ContentValues values = new ContentValues();
        values.put(COLUMN_NAME_ID, model.getId());
        values.put(COLUMN_NAME_APP_ID, model.getAppId());
        values.put(COLUMN_NAME_COMPONENT_ID, model.getComponentId());
        values.put(COLUMN_NAME_BANNER_URL, model.getBannerUrl());
        values.put(COLUMN_NAME_REDIRECT_URL, model.getRedirectUrl());
        // With a null type the column is left out of the insert, so the row's type stays NULL and
        // parseType reads it back as null.
        if (model.getType() != null) {
            values.put(COLUMN_NAME_TYPE, model.getType().name());
        }
        values.put(COLUMN_NAME_NAME, model.getName());
        values.put(COLUMN_NAME_BANNER_THUMB_URL, model.getBannerThumbUrl());
        values.put(COLUMN_NAME_SOURCE_COMPONENT_ID, model.getSourceComponentId());
        values.put(COLUMN_NAME_POPUP_URL, model.getPopupUrl());

        // CONFLICT_REPLACE makes this an upsert on the "_id" primary key: a row with the same id
        // is replaced instead of the insert failing.
        long result = Database.getInstance().getDatabase().insertWithOnConflict(TABLE_NAME, null, values,
                SQLiteDatabase.CONFLICT_REPLACE);

        // insertWithOnConflict returns -1 on error, otherwise the new row id.
        if (result > -1) {
            return true;
        }

        return false;
    }

    /**
     * Writes only the columns whose values differ from the incoming model. create(List) calls it
     * only after compare returns false, which means at least one column differs.
     */
    public Boolean update(BannerModel bannerModel) {
        ContentValues values = new ContentValues();
        if (componentId != bannerModel.getComponentId())
            values.put(COLUMN_NAME_COMPONENT_ID, bannerModel.getComponentId());

        // String fields of the incoming model go through JSONParser.parseItem before they are
        // compared and stored, the same way compare treats them, so both methods agree on what
        // counts as a change.
        if (!name.equals(JSONParser.parseItem(bannerModel.getName())))
            values.put(COLUMN_NAME_NAME, JSONParser.parseItem(bannerModel.getName()));

        if (appId != bannerModel.getAppId())
            values.put(COLUMN_NAME_APP_ID, bannerModel.getAppId());

        if (!bannerUrl.equals(JSONParser.parseItem(bannerModel.getBannerUrl())))
            values.put(COLUMN_NAME_BANNER_URL, JSONParser.parseItem(bannerModel.getBannerUrl()));

        if (!JSONParser.parseItem(redirectUrl).equals(JSONParser.parseItem(bannerModel.getRedirectUrl())))
            values.put(COLUMN_NAME_REDIRECT_URL, JSONParser.parseItem(bannerModel.getRedirectUrl()));

        if (!bannerThumbUrl.equals(JSONParser.parseItem(bannerModel.getBannerThumbUrl())))
            values.put(COLUMN_NAME_BANNER_THUMB_URL, JSONParser.parseItem(bannerModel.getBannerThumbUrl()));

        if (!JSONParser.parseItem(popupUrl).equals(JSONParser.parseItem(bannerModel.getPopupUrl())))
            values.put(COLUMN_NAME_POPUP_URL, JSONParser.parseItem(bannerModel.getPopupUrl()));

        if (sourceComponentId != bannerModel.getSourceComponentId())
            values.put(COLUMN_NAME_SOURCE_COMPONENT_ID, bannerModel.getSourceComponentId());

        // The enum is stored by name(), matching create; a null incoming type writes NULL to the
        // column.
        if (type != bannerModel.getType())
            values.put(COLUMN_NAME_TYPE, bannerModel.getType() == null ? null : bannerModel.getType().name());

        // The row is chosen by the argument's id, not this object's id; create(List) looked this
        // object up by that same id, so the two match there.
        String selection = COLUMN_NAME_ID + " = ?";
        String[] selelectionArgs = {String.valueOf(bannerModel.getId())};

        int updatedRows = Database.getInstance().getDatabase().update(TABLE_NAME, values, selection, selelectionArgs);

        return updatedRows > 0;
    }

    /**
     * Returns every stored banner in query order, each row built by setBannersModel.
     */
    public static List<BannerModel> getAll() {
        String selectQuery = "SELECT * FROM " + TABLE_NAME;

        Cursor cursor = Database.getInstance().getDatabase().rawQuery(selectQuery, null);

        List<BannerModel> managers = new ArrayList<>();
        while (cursor.moveToNext()) {
            managers.add(setBannersModel(cursor));
        }

        return managers;
    }

    /**
     * True when every synced field matches the incoming model once its strings go through
     * JSONParser.parseItem. Type is compared by enum identity. For sourceComponentId a null on
     * either side counts as 0, so null and 0 are equal.
     */
    public boolean compare(BannerModel item) {
        return componentId == item.getComponentId() &&
                name.equals(JSONParser.parseItem(item.getName())) &&
                bannerUrl.equals(JSONParser.parseItem(item.getBannerUrl())) &&
                appId == item.getAppId() &&
                bannerThumbUrl.equals(JSONParser.parseItem(item.getBannerThumbUrl())) &&
                JSONParser.parseItem(redirectUrl).equals(JSONParser.parseItem(item.getRedirectUrl())) &&
                JSONParser.parseItem(popupUrl).equals(JSONParser.parseItem(item.getPopupUrl())) &&
                type == item.getType() &&
                (sourceComponentId == null ? 0 : sourceComponentId) == (item.getSourceComponentId() == null ? 0 : item.getSourceComponentId());
    }


    /**
     * Builds an id-keyed map of all rows. create(List) uses it to look up and then remove matched
     * entries.
     */
    public static HashMap<Integer, BannerModel> getAllAsMap() {
        HashMap<Integer, BannerModel> bannerModels = new HashMap<>();

        Cursor c = Database.getInstance().getDatabase().rawQuery(
                "SELECT * FROM " + TABLE_NAME,
                null);
        while (c.moveToNext()) {
            int mId = c.getInt(c.getColumnIndex(COLUMN_NAME_ID));
            int appId = c.getInt(c.getColumnIndex(COLUMN_NAME_APP_ID));
            int componentId = c.getInt(c.getColumnIndex(COLUMN_NAME_COMPONENT_ID));
            String bannerUrl = c.getString(c.getColumnIndex(COLUMN_NAME_BANNER_URL));
            String redirectUrl = c.getString(c.getColumnIndex(COLUMN_NAME_REDIRECT_URL));
            // Turns the stored enum name back into a BannerType through parseType.
            BannerType type = parseType(c.getString(c.getColumnIndex(COLUMN_NAME_TYPE)));
            String name = c.getString(c.getColumnIndex(COLUMN_NAME_NAME));
            String thumbUrl = c.getString(c.getColumnIndex(COLUMN_NAME_BANNER_THUMB_URL));
            String popupUrl = c.getString(c.getColumnIndex(COLUMN_NAME_POPUP_URL));
            int sourceComponentId = c.getInt(c.getColumnIndex(COLUMN_NAME_SOURCE_COMPONENT_ID));

            BannerModel item = new BannerModel(mId,
                    appId,
                    componentId,
                    bannerUrl,
                    redirectUrl,
                    type,
                    name, thumbUrl,
                    sourceComponentId,
                    popupUrl
                    );
            // "_id" is the primary key, so each id appears once and no map entry is overwritten.
            bannerModels.put(mId, item);
        }
        c.close();
        return bannerModels;
    }


    /**
     * Returns only the banners whose source_component_id equals the given value. The value is
     * bound as a query argument, not spliced into the SQL.
     */
    public static List<BannerModel> getAll(String sourceComponentId) {
        List<BannerModel> messages = new ArrayList<>();

        Cursor cursor = Database.getInstance().getDatabase()
                .rawQuery("SELECT * FROM " + TABLE_NAME + " where " + COLUMN_NAME_SOURCE_COMPONENT_ID + " = ?", new
                        String[]{sourceComponentId});

        while (cursor.moveToNext()) {
            messages.add(setBannersModel(cursor));
        }

        return messages;
    }

    /**
     * Deletes the rows whose ids appear in ids. The string is inserted as-is into the IN (...)
     * clause, so it must be a comma-separated list of numbers like "1,3".
     */
    public static Boolean clear(String ids) {
        String selection = COLUMN_NAME_ID + " IN (" + ids + ")";
        int deletedRows = Database.getInstance().getDatabase().delete(TABLE_NAME, selection, null);
        return deletedRows > 0;
    }

    /**
     * Table and column names shared by the schema strings, the queries and the ContentValues keys;
     * a rename here changes all of them together.
     */
    public static final String TABLE_NAME = "banners_models";
    public static final String COLUMN_NAME_ID = "_id";
    public static final String COLUMN_NAME_APP_ID = "app_id";
    public static final String COLUMN_NAME_COMPONENT_ID = "component_id";
    public static final String COLUMN_NAME_BANNER_URL = "banner_url";
    public static final String COLUMN_NAME_REDIRECT_URL = "redirect_url";
    public static final String COLUMN_NAME_TYPE = "type";
    public static final String COLUMN_NAME_NAME = "name";
    public static final String COLUMN_NAME_BANNER_THUMB_URL = "banner_thumb_url";
    public static final String COLUMN_NAME_SOURCE_COMPONENT_ID = "source_component_id";
    public static final String COLUMN_NAME_POPUP_URL = "banner_popup_url";

    /**
     * "_id" is a plain INTEGER PRIMARY KEY with no AUTOINCREMENT, and create always supplies it
     * from the model's id.
     */
    public static final String SQL_CREATE_TABLE =
            "CREATE TABLE IF NOT EXISTS " + TABLE_NAME + " (" +
                    COLUMN_NAME_ID + " INTEGER PRIMARY KEY, " +
                    COLUMN_NAME_APP_ID + " INTEGER, " +
                    COLUMN_NAME_COMPONENT_ID + " INTEGER, " +
                    COLUMN_NAME_BANNER_URL + " TEXT, " +
                    COLUMN_NAME_REDIRECT_URL + " TEXT, " +
                    COLUMN_NAME_POPUP_URL + " TEXT, " +
                    COLUMN_NAME_TYPE + " TEXT, " +
                    COLUMN_NAME_NAME + " TEXT, " +
                    COLUMN_NAME_BANNER_THUMB_URL + " TEXT, " +
                    COLUMN_NAME_SOURCE_COMPONENT_ID + " INTEGER)";

    public static final String SQL_DELETE_TABLE =
            "DROP TABLE IF EXISTS " + TABLE_NAME;

    /**
     * Inverse of name() as used by create and update. BannerType.valueOf throws
     * IllegalArgumentException for any text that is not exactly TOP, DOWN or POPUP.
     */
    private static BannerType parseType(String value) {
        return value == null ? null : BannerType.valueOf(value);
    }

    /**
     * Builds a model from the cursor's current row. Each column is looked up by name, so the
     * column order in SQL_CREATE_TABLE does not matter.
     */
    private static BannerModel setBannersModel(Cursor cursor) {
        BannerModel bannerModel = new BannerModel();
        bannerModel.setId(cursor.getInt(cursor.getColumnIndex(COLUMN_NAME_ID)));
        bannerModel.setAppId(cursor.getInt(cursor.getColumnIndex(COLUMN_NAME_APP_ID)));
        bannerModel.setComponentId(cursor.getInt(cursor.getColumnIndex(COLUMN_NAME_COMPONENT_ID)));
        bannerModel.setBannerUrl(cursor.getString(cursor.getColumnIndex(COLUMN_NAME_BANNER_URL)));
        bannerModel.setRedirectUrl(cursor.getString(cursor.getColumnIndex(COLUMN_NAME_REDIRECT_URL)));
        bannerModel.setType(parseType(cursor.getString(cursor.getColumnIndex(COLUMN_NAME_TYPE))));
        bannerModel.setName(cursor.getString(cursor.getColumnIndex(COLUMN_NAME_NAME)));
        bannerModel.setBannerThumbUrl(cursor.getString(cursor.getColumnIndex(COLUMN_NAME_BANNER_THUMB_URL)));
        bannerModel.setSourceComponentId(cursor.getInt(cursor.getColumnIndex(COLUMN_NAME_SOURCE_COMPONENT_ID)));
        bannerModel.setPopupUrl(cursor.getString(cursor.getColumnIndex(COLUMN_NAME_POPUP_URL)));

        return bannerModel;
    }
}
