@file:JvmName("ChallengeDataBaseHelperKt")

package us.elrotro.conferenceapp2.module.gamifications.scanningchallenge.model

import android.database.Cursor

import us.elrotro.conferenceapp2.database.Database

/**
 * Each constant is both a SQLite column name and the matching JSON key on ChallengeComponent.
 */
const val ID = "component_id"
const val NAME = "component_name"
const val INSTRUCTIONS = "instructions"
const val TUTORIAL_LOGO_URL = "tutorial_logo_url"
const val TUTORIAL_TITLE = "tutorial_title"
const val TUTORIAL_INSTRUCTION = "tutorial_instruction"
const val TUTORIAL_CHALLENGES = "tutorial_challenges"
const val INSTRUCTION_CHALLENGES = "instruction_challenges"


/**
 * This method runs the sql select query that returns the rows of the input table whose column matches the element.
 * @param tableName the name of the table that we want to select rows from
 * @return the returned data saved in cursor object
 */
fun selectSingle(tableName: String, element: Int, columnName: String = "id"): Cursor =
    Database.getInstance().database.rawQuery(
        "SELECT * FROM $tableName WHERE $columnName = ?",
        arrayOf(element.toString())
    )

/**
 * This method runs the sql select query that returns the rows of the input table whose column matches the element.
 * @param tableName the name of the table that we want to select rows from
 * @return the returned data saved in cursor object
 */
fun selectSingle(tableName: String, element: String, columnName: String = "id"): Cursor =
    Database.getInstance().database.rawQuery(
        "SELECT * FROM $tableName where $columnName = ?",
        arrayOf(element)
    )

/**
 * This method responsible for run the sql select query that return all rows from the input table.
 * @param tableName the name of the table that we want to select all rows from it
 * @return the returned data saved in cursor object
 */
fun selectAll(tableName: String): Cursor =
    Database.getInstance().database.rawQuery("SELECT * FROM $tableName", null)



/**
 * The cursor is closed once block returns, so block must copy out everything it needs. A cursor
 * handed back from block is already closed.
 */
inline fun <T : Cursor, R> T.withCursor(block: (T) -> R): R {
    val returnValue = block(this)
    this.close()
    return returnValue
}

fun getString(cursor: Cursor, columnName: String): String {
    // SQL NULL becomes an empty string, so the non-null String fields can always be filled.
    return cursor.getString(cursor.getColumnIndex(columnName)) ?: ""
}

fun getInt(cursor: Cursor, columnName: String): Int {
    return cursor.getInt(cursor.getColumnIndex(columnName))
}

/**
 * Only a stored 1 counts as true. Any other value reads as false.
 */
fun getBoolean(cursor: Cursor, columnName: String): Boolean {
    return getInt(cursor, columnName) == 1
}
