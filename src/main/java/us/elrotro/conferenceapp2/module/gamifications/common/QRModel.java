/*
 * Stores one token per user in a local SQLite table keyed by an integer id, and exposes the create
 * and drop statements for whoever builds the schema. create writes a row, replacing any row with
 * the same id, and then reads it back through get, so the returned object reflects what the
 * database now holds. delete removes a row by id and reports whether one was there. Every call
 * goes through the shared Database instance.
 */
package us.elrotro.conferenceapp2.module.gamifications.common;

import android.content.ContentValues;
import android.database.Cursor;

import us.elrotro.conferenceapp2.database.Database;
import us.elrotro.conferenceapp2.managers.JSONParser;

public class QRModel {
    public static final String TABLE_NAME_QR_MODEL = "qr_model";

    private static final String COLUMN_NAME_ID = "id";
    private static final String COLUMN_NAME_TOKEN = "token";

    /**
     * The id is the INTEGER PRIMARY KEY, so a second insert for the same user collides on it and
     * is resolved by the replace strategy in create.
     */
    public static final String SQL_CREATE_TABLE_MODEL =
            "CREATE TABLE " + TABLE_NAME_QR_MODEL + " (" +
                    COLUMN_NAME_ID + " INTEGER PRIMARY KEY," +
                    COLUMN_NAME_TOKEN + " TEXT" +
                    ") ";

    public static final String SQL_DELETE_TABLE_MODEL =
            "DROP TABLE IF EXISTS " + TABLE_NAME_QR_MODEL;

    private String userId;
    private String token;

    public QRModel(String userId, String token) {
        this.userId = userId;
        this.token = token;
    }

    public static QRModel create(final QRModel qrModel) {
        ContentValues values = new ContentValues();
        values.put(COLUMN_NAME_ID, qrModel.getUserId());
        values.put(COLUMN_NAME_TOKEN, qrModel.getToken());

        // CONFLICT_REPLACE overwrites an existing row with the same id instead of failing, so
        // calling create twice for user "7" leaves one row holding the later token.
        Database.getInstance().getDatabase().insertWithOnConflict(
                QRModel.TABLE_NAME_QR_MODEL, null, values, android.database.sqlite.SQLiteDatabase.CONFLICT_REPLACE);
        // The user id goes through JSONParser.parseItem before the lookup, and its result is the
        // query argument.
        return QRModel.get(JSONParser.parseItem(qrModel.getUserId()));
    }

    public static Boolean delete(final Integer id) {
        String selection = QRModel.COLUMN_NAME_ID + " = ?";
        String[] selelectionArgs = {String.valueOf(id)};
        // delete yields the number of rows removed; comparing it with zero gives true only when a
        // row with that id existed.
        return Database.getInstance().getDatabase()
                .delete(QRModel.TABLE_NAME_QR_MODEL, selection, selelectionArgs) > 0;
    }

    public static QRModel get(final String id) {
        Cursor c = Database.getInstance().getDatabase()
                .rawQuery("SELECT * FROM " + QRModel.TABLE_NAME_QR_MODEL + " where " + COLUMN_NAME_ID + " = ?",
                        new String[]{id});

        QRModel qrModel = null;

        // The loop keeps the last row read; the primary key allows at most one match, and with
        // none the method returns null.
        while(c.moveToNext()) {
            String token = c.getString(c.getColumnIndex(COLUMN_NAME_TOKEN));
            qrModel = new QRModel(id, token);
        }
        c.close();

        return qrModel;
    }

    public String getUserId(){
        return userId;
    }

    public String getToken(){
        return token;
    }

}
