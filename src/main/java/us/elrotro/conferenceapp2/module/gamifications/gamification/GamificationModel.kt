/*
 * Maps gamification component rows between Gson-deserialized objects and the local SQLite table
 * named gamification. Instances carry an id, a component id and a name. compare and update check
 * the stored values against the incoming values passed through JSONParser.parseItem, and update
 * writes only the changed columns of the row with this id. The companion holds the table schema,
 * reads one row or all rows, inserts with replace-on-conflict and deletes by a list of ids, all
 * through the database of the Database singleton.
 */
package us.elrotro.conferenceapp2.module.gamifications.gamification

import android.content.ContentValues
import android.database.sqlite.SQLiteDatabase

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

import java.util.HashMap

import us.elrotro.conferenceapp2.database.Database
import us.elrotro.conferenceapp2.managers.JSONParser

class GamificationModel(@Expose @SerializedName("id") var id: String?,
                        @Expose @SerializedName("component_id") var moduleId: String?,
                        @Expose @SerializedName("component_name") var name: String?) {

    /**
     * Returns true when the component id and the name equal the incoming object's values after
     * JSONParser.parseItem. The id is not compared.
     */
    fun compare(gamificationModel: GamificationModel): Boolean {
        return moduleId == JSONParser.parseItem(gamificationModel.moduleId) &&
                name == JSONParser.parseItem(gamificationModel.name)
    }

    fun update(gamificationModel: GamificationModel): Boolean? {
        val contentValues = ContentValues()
        // Only columns that differ are put into the update, so unchanged values are not rewritten.
        if (moduleId != JSONParser.parseItem(gamificationModel.moduleId))
            contentValues.put(COLUMN_NAME_MODULE_ID, JSONParser.parseItem(gamificationModel.moduleId))
        if (name != JSONParser.parseItem(gamificationModel.name))
            contentValues.put(COLUMN_NAME_NAME, JSONParser.parseItem(gamificationModel.name))

        val selection = COLUMN_NAME_ID + " = ?"
        val selelectionArgs = arrayOf<String>(id.toString())

        val update = Database.getInstance().database
                .update(TABLE_NAME, contentValues, selection, selelectionArgs)

        // The row is matched by _id. The result is true when at least one row changed and false
        // when none matched.
        if (update <= 0) {
            return false
        }
        return true
    }

    companion object {
        val TABLE_NAME = "gamification"


        val COLUMN_NAME_ID = "_id"
        val COLUMN_NAME_MODULE_ID = "component_id"
        val COLUMN_NAME_NAME = "name"

        /**
         * The _id column is an INTEGER key, but the model holds it as a String and reads it back
         * with getString.
         */
        val SQL_CREATE_TABLE = "CREATE TABLE IF NOT EXISTS " + TABLE_NAME +
                " (" + COLUMN_NAME_ID + " INTEGER PRIMARY KEY AUTOINCREMENT," +
                COLUMN_NAME_NAME + " TEXT," +
                COLUMN_NAME_MODULE_ID + " TEXT)"

        val SQL_DELETE_TABLE = "DROP TABLE IF EXISTS $TABLE_NAME"

        fun getAllAsMap(): HashMap<String, GamificationModel> {
            val gamificatioComponents = HashMap<String, GamificationModel>()
            val c = Database.getInstance().database
                    .rawQuery("SELECT * FROM " + TABLE_NAME, null)
            while (c.moveToNext()) {
                val moduleId = c.getString(c.getColumnIndex(COLUMN_NAME_MODULE_ID))
                val component1 = GamificationModel(c.getString(c.getColumnIndex(COLUMN_NAME_ID)), moduleId,
                        c.getString(c.getColumnIndex(COLUMN_NAME_NAME)))

                // Entries are keyed by the id string. Ids are primary keys, so each row gets its
                // own entry.
                gamificatioComponents[component1.id!!] = component1

            }
            c.close()
            return gamificatioComponents
        }


        operator fun get(id: String): GamificationModel? {
            var component: GamificationModel? = null
            val db = Database.getInstance().database
            val query = String.format("SELECT * FROM %s where %s = ?", TABLE_NAME, COLUMN_NAME_ID)
            val c = db.rawQuery(query, arrayOf(id))
            // _id is the primary key, so at most one row matches. Null is returned when none does.
            while (c.moveToNext()) {
                val component1 = GamificationModel(id, c.getString(c.getColumnIndex(COLUMN_NAME_MODULE_ID)),
                        c.getString(c.getColumnIndex(COLUMN_NAME_NAME)))
                component = component1
            }
            c.close()
            return component
        }

        fun create(gamificationModel: GamificationModel): GamificationModel? {
            val contentValues = ContentValues()
            contentValues.put(COLUMN_NAME_ID, JSONParser.parseItem(gamificationModel.id))
            contentValues.put(COLUMN_NAME_MODULE_ID, JSONParser.parseItem(gamificationModel.moduleId))
            contentValues.put(COLUMN_NAME_NAME, JSONParser.parseItem(gamificationModel.name))


            // CONFLICT_REPLACE makes this an upsert: an existing row with the same _id is
            // replaced.
            Database.getInstance().database
                    .insertWithOnConflict(TABLE_NAME, null, contentValues, SQLiteDatabase.CONFLICT_REPLACE)
            // Re-reads the stored row, so the caller gets what the database holds, or null if the
            // row is absent.
            return get(JSONParser.parseItem(gamificationModel.id))
        }

        fun clear(query: String): Boolean {
            // The argument is spliced verbatim into IN (...), so it must already be a
            // comma-separated id list such as 1,2. Returns true if any row was deleted.
            val selection = "$COLUMN_NAME_ID IN ($query)"
            return Database.getInstance().database.delete(TABLE_NAME, selection, null) > 0
        }
    }
}
