/*
 * Maps webview records between Gson-parsed JSON objects and one SQLite table that holds one
 * content string per id. Objects parsed from JSON carry an id, a component id, html and url, and
 * create(WebViewModel), update and compare fold these into a single content value that prefers a
 * non-empty url over html. Objects read back through get, getByModuleId and getAllAsMap carry only
 * id, content and moduleId, and their html and url stay null. Every read and write goes through
 * the shared database returned by Database.getInstance().
 */
package us.elrotro.conferenceapp2.module.webview;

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

public class WebViewModel {
    public static final String TABLE_NAME = "webview_model";
    public static final String COLUMN_NAME_ID = "_id";
    public static final String COLUMN_NAME_MODULE_ID = "module_id";
    public static final String COLUMN_NAME_CONTENT = "content";

    /**
     * _id is a TEXT primary key, so an insert with CONFLICT_REPLACE overwrites the row with the
     * same id. Readers look columns up by name, so the column order here does not matter.
     */
    public static final String SQL_CREATE_TABLE =
            "CREATE TABLE IF NOT EXISTS " + TABLE_NAME + " (" +
                    COLUMN_NAME_ID + " TEXT PRIMARY KEY," +
                    COLUMN_NAME_CONTENT + " TEXT," +
                    COLUMN_NAME_MODULE_ID + " TEXT)";

    public static final String SQL_DELETE_TABLE =
            "DROP TABLE IF EXISTS " + TABLE_NAME;


    /**
     * id, moduleId, html and url are filled from JSON under the serialized names shown. content
     * has no Gson annotations and is set only through the constructor or its setter.
     */
    @Expose
    @SerializedName("id")
    private String id;
    private String content;
    @Expose
    @SerializedName("component_id")
    private String moduleId;

    @Expose
    @SerializedName("html")
    private String html;
    @Expose
    @SerializedName("url")
    private String url;

    private WebViewModel(String id, String content, String moduleId) {
        this.id = id;
        this.content = content;
        this.moduleId = moduleId;
    }

    /**
     * Inserts the row, or replaces the one with the same id, then reads it back with get. The
     * returned object reflects what the database holds.
     */
    public static WebViewModel create(String id, String content, String moduleId) {

        ContentValues values = new ContentValues();
        values.put(WebViewModel.COLUMN_NAME_ID, id);
        values.put(WebViewModel.COLUMN_NAME_CONTENT, content);
        values.put(WebViewModel.COLUMN_NAME_MODULE_ID, moduleId);

        Database.getInstance().getDatabase().insertWithOnConflict(
                WebViewModel.TABLE_NAME,
                null,
                values,
                SQLiteDatabase.CONFLICT_REPLACE);

        return get(id);
    }

    /**
     * Every value passes through JSONParser.parseItem before it is stored. The content column
     * takes the parsed url, and takes the parsed html only when the parsed url is empty.
     */
    public static WebViewModel create(WebViewModel webview) {

        ContentValues values = new ContentValues();
        values.put(WebViewModel.COLUMN_NAME_ID, JSONParser.parseItem(webview.getId()));

        if (!JSONParser.parseItem(webview.getUrl()).equals("")) {
            values.put(WebViewModel.COLUMN_NAME_CONTENT, JSONParser.parseItem(webview.getUrl()));
        } else {
            values.put(WebViewModel.COLUMN_NAME_CONTENT, JSONParser.parseItem(
                    webview.getHtml()));
        }

        values.put(WebViewModel.COLUMN_NAME_MODULE_ID, JSONParser.parseItem(
                webview.getModuleId()));

        Database.getInstance().getDatabase().insertWithOnConflict(
                WebViewModel.TABLE_NAME,
                null,
                values,
                SQLiteDatabase.CONFLICT_REPLACE);

        return get(JSONParser.parseItem(webview.getId()));
    }

    /**
     * Returns true when at least one row with this id was removed, and false when none matched.
     */
    public static Boolean delete(String id) {

        String selection = WebViewModel.COLUMN_NAME_ID + " = ?";
        String[] selelectionArgs = {String.valueOf(id)};

        return Database.getInstance().getDatabase().delete(WebViewModel.TABLE_NAME, selection,
                selelectionArgs) > 0;
    }

    /**
     * Deletes each row whose id appears in the comma-separated list, binding one ? placeholder per
     * id. For example, a, 'b' yields the ids a and b and the clause _id IN (?,?). Returns true if
     * any row was deleted.
     */
    public static Boolean clear(String except) {

        List<String> ids = splitIdList(except);
        StringBuilder placeholders = new StringBuilder();
        for (int i = 0; i < ids.size(); i++) {
            if (i > 0)
                placeholders.append(',');
            placeholders.append('?');
        }

        // A null or empty list builds _id IN () with no bound arguments.
        String selection = WebViewModel.COLUMN_NAME_ID + " IN (" + placeholders + ")";

        return Database.getInstance().getDatabase().delete(WebViewModel.TABLE_NAME, selection,
                ids.toArray(new String[ids.size()])) > 0;

    }

    /**
     * Splits on commas that are outside quotes and drops whitespace outside quotes. Single or
     * double quotes wrap a token, and a doubled quote inside them stands for one literal quote.
     * For example, 'a''b', c gives a'b and c.
     */
    private static List<String> splitIdList(String list) {
        List<String> ids = new ArrayList<>();
        if (list == null)
            return ids;
        StringBuilder current = new StringBuilder();
        char quote = 0;
        boolean hasToken = false;
        for (int i = 0; i < list.length(); i++) {
            char ch = list.charAt(i);
            if (quote != 0) {
                if (ch == quote) {
                    // A doubled quote is an escaped literal: one copy is appended and the second
                    // is skipped.
                    if (i + 1 < list.length() && list.charAt(i + 1) == quote) {
                        current.append(ch);
                        i++;
                    } else {
                        quote = 0;
                    }
                } else {
                    current.append(ch);
                }
            } else if (ch == '\'' || ch == '"') {
                quote = ch;
                // A quoted token counts even when it is empty, so '' yields one empty id.
                hasToken = true;
            } else if (ch == ',') {
                ids.add(current.toString());
                current.setLength(0);
                hasToken = false;
            } else if (!Character.isWhitespace(ch)) {
                current.append(ch);
                hasToken = true;
            }
        }
        // The last token is kept if it had text or quotes, or if a comma came before it. So a,
        // followed by nothing gives a and an empty id, while an empty input gives no ids.
        if (hasToken || current.length() > 0 || !ids.isEmpty())
            ids.add(current.toString());
        return ids;
    }

    /**
     * True when moduleId equals the parsed component id and content equals the value create would
     * store: the parsed url if it is non-empty, otherwise the parsed html. This object's moduleId
     * and content must be non-null, or equals throws NullPointerException.
     */
    public boolean compare(WebViewModel webView) {

        if (moduleId.equals(JSONParser.parseItem(webView.getModuleId())) &&
                content.equals(!JSONParser.parseItem(webView.getUrl()).equals("") ? JSONParser.parseItem(webView.getUrl()) : JSONParser.parseItem(webView.getHtml())))
            return true;
        else
            return false;
    }

    /**
     * Updates the row with this object's id from a JSON-parsed object. module_id is written only
     * when it differs from the current field, but content is always rewritten by the url-over-html
     * rule. The fields of this object are left unchanged.
     */
    public Boolean update(WebViewModel webView) {

        ContentValues values = new ContentValues();

        if (!moduleId.equals(JSONParser.parseItem(webView.getModuleId())))
            values.put(WebViewModel.COLUMN_NAME_MODULE_ID, JSONParser.parseItem(webView.getModuleId
                    ()));

        if (!JSONParser.parseItem(webView.getUrl()).equals(""))
            values.put(WebViewModel.COLUMN_NAME_CONTENT, JSONParser.parseItem(webView.getUrl()));
        else
            values.put(WebViewModel.COLUMN_NAME_CONTENT, JSONParser.parseItem(webView.getHtml()));

        String selection = WebViewModel.COLUMN_NAME_ID + " = ?";
        String[] selelectionArgs = {String.valueOf(id)};

        return Database.getInstance().getDatabase().update(WebViewModel.TABLE_NAME, values,
                selection, selelectionArgs) > 0;
    }

    /**
     * Writes the current content and moduleId back to the row with this id. It never inserts, so
     * it returns false when no such row exists.
     */
    public Boolean save() {

        ContentValues values = new ContentValues();
        values.put(WebViewModel.COLUMN_NAME_CONTENT, content);
        values.put(WebViewModel.COLUMN_NAME_MODULE_ID, moduleId);

        String selection = WebViewModel.COLUMN_NAME_ID + " = ?";
        String[] selelectionArgs = {String.valueOf(id)};

        return Database.getInstance().getDatabase().update(WebViewModel.TABLE_NAME, values, selection, selelectionArgs) > 0;
    }

    /**
     * Returns null when no row matches. The returned object keeps the id argument instead of
     * reading it from the cursor.
     */
    public static WebViewModel get(String id) {

        Cursor c = Database.getInstance().getDatabase()
                .rawQuery("SELECT * FROM " + WebViewModel.TABLE_NAME + " where " + WebViewModel
                                .COLUMN_NAME_ID +
                                " = ?"
                        , new String[]{String.valueOf(id)});

        WebViewModel webView = null;
        while (c.moveToNext()) {

            String content = c.getString(c.getColumnIndex(WebViewModel.COLUMN_NAME_CONTENT));
            String moduleId = c.getString(c.getColumnIndex(WebViewModel.COLUMN_NAME_MODULE_ID));

            webView = new WebViewModel(id, content, moduleId);
        }
        c.close();

        return webView;
    }

    /**
     * The map is keyed by module id, not row id. When several rows share a module id, the row read
     * last replaces the earlier ones, and the query sets no order.
     */
    public static HashMap<String, WebViewModel> getAllAsMap() {

        HashMap<String, WebViewModel> webviews = new HashMap<String, WebViewModel>();

        Cursor c = Database.getInstance().getDatabase()
                .rawQuery("SELECT * FROM " + WebViewModel.TABLE_NAME, null);

        while (c.moveToNext()) {

            String id = c.getString(c.getColumnIndex(WebViewModel.COLUMN_NAME_ID));
            String content = c.getString(c.getColumnIndex(WebViewModel.COLUMN_NAME_CONTENT));
            String moduleId = c.getString(c.getColumnIndex(WebViewModel.COLUMN_NAME_MODULE_ID));

            WebViewModel webview = new WebViewModel(id, content, moduleId);

            webviews.put(moduleId, webview);
        }
        c.close();

        return webviews;
    }

    /**
     * Returns the last matching row read, or null when no row has this module id.
     */
    public static WebViewModel getByModuleId(String moduleId) {

        Cursor c = Database.getInstance().getDatabase()
                .rawQuery("SELECT * FROM " + WebViewModel.TABLE_NAME + " where " + WebViewModel
                                .COLUMN_NAME_MODULE_ID +
                                " = ?"
                        , new String[]{String.valueOf(moduleId)});

        WebViewModel webView = null;
        while (c.moveToNext()) {

            String content = c.getString(c.getColumnIndex(WebViewModel.COLUMN_NAME_CONTENT));
            String id = c.getString(c.getColumnIndex(WebViewModel.COLUMN_NAME_ID));

            webView = new WebViewModel(id, content, moduleId);

        }
        c.close();

        return webView;
    }

    public static Boolean exists(String id) {

        Cursor c = Database.getInstance().getDatabase()
                .rawQuery("SELECT * FROM " + WebViewModel.TABLE_NAME + " where " + WebViewModel
                                .COLUMN_NAME_ID +
                                " = ?"
                        , new String[]{String.valueOf(id)});

        int count = c.getCount();

        c.close();

        return count > 0;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getModuleId() {
        return moduleId;
    }

    public void setModuleId(String moduleId) {
        this.moduleId = moduleId;
    }

    public String getHtml() {
        return html;
    }

    public void setHtml(String html) {
        this.html = html;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
