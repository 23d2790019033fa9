package us.elrotro.conferenceapp2.module.quiz.helper

import android.database.Cursor

import us.elrotro.conferenceapp2.database.Database

private const val QUIZ_APP_ID = "app_id"
private const val QUIZ_ID = "id"
private const val QUIZ_LANG = "lang"
private const val QUIZ_NAME = "name"
private const val QUIZ_PUBLISHED = "published"
private const val QUIZ_SHOW_RESULTS = "show_results"
private const val QUIZ_COMPONENT_ID= "component_id"
private const val QUIZ_SORT = "sort"
private const val QUIZ_IS_FINISHED = "is_finished"
private const val QUESTIONS_ID ="id"
private const val QUESTIONS_QUESTION = "question"
private const val QUESTIONS_INPUT_TYPE = "input_type"
private const val QUESTION_IS_AWSERD_CORRECTLY = "is_awserd_correctly"
private const val QUESTIONS_IS_ANSWERD = "is_answerd"
private const val QUESTIONS_COMPONENT_ID = "component_id"
private const val QUESTIONS_QUIZ_ID = "quiz_id"
private const val QUESTIONS_SORT= "sort"
private const val ANSWERS_ID = "id"
private const val ANSWERS_QUESTION_ID = "question_id"
private const val ANSWERS_ANSWER = "answer"
private const val ANSWERS_CORRECT_ANSWER = "correct_answer"
private const val ANSWERS_SORT = "sort"
private const val ANSWERS_QUIZ_ID = "quiz_id"
private const val ANSWERS_IS_CHECKED = "is_checked"


// ================cursors============================ //

inline fun <T : Cursor, R> T.withCursor(block: T.() -> R): R {
    val returnValue = block()
    this.close()
    return returnValue
}

inline fun Cursor.getString(columnName: String): String = this.getString(this.getColumnIndex(columnName))
inline fun Cursor.getInt(columnName: String): Int = this.getInt(this.getColumnIndex(columnName))

inline fun Cursor.getBoolean(columnName: String): Boolean = this.getInt(columnName) == 1

// ================functions============================ //

fun selectSingle(tableName: String, element: Int, columnName: String = "id"): Cursor {

    val db = Database.getInstance().database
    val sql = "SELECT * FROM $tableName WHERE $columnName = ?"
    return db.rawQuery(sql, arrayOf(element.toString()))
}

fun selectSingle(tableName: String, element: String, columnName: String = "id"): Cursor {
    val db = Database.getInstance().database
    val sql = "SELECT * FROM $tableName where $columnName = ?"
    return db.rawQuery(sql, arrayOf(element))
}

fun selectAll(tableName: String): Cursor {
    val db = Database.getInstance().database
    val sql = "SELECT * FROM $tableName"
    return db.rawQuery(sql, null)
}
