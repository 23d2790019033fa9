/*
 * Keeps quizzes, their questions and their answers in three SQLite tables, and maps rows to and
 * from the model classes. The top-level functions run raw SELECTs and return open cursors that the
 * caller must close. The object's getters walk those cursors, build one model per row and then
 * close them. The create methods load all stored rows once, then update items whose id is already
 * stored and insert the rest. By default, update keeps the stored is_finished, answered and
 * checked columns. Every update reads the existing row first, so its id must already be stored.
 */
package us.elrotro.conferenceapp2.module.quiz.helper

import android.content.ContentValues
import android.database.Cursor
import android.database.sqlite.SQLiteDatabase

import us.elrotro.conferenceapp2.database.Database
import us.elrotro.conferenceapp2.module.quiz.model.AnswersItem
import us.elrotro.conferenceapp2.module.quiz.model.QuestionItem
import us.elrotro.conferenceapp2.module.quiz.model.QuizesItem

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
    // The block's result is held before close() runs, so the block can read the cursor and its
    // value still reaches the caller after the cursor is closed.
    val returnValue = block()
    this.close()
    return returnValue
}

/**
 * Looks the column up by name on each call. The object below uses its own private helpers instead,
 * and those also turn a NULL text into an empty string.
 */
inline fun Cursor.getString(columnName: String): String = this.getString(this.getColumnIndex(columnName))
inline fun Cursor.getInt(columnName: String): Int = this.getInt(this.getColumnIndex(columnName))

/**
 * Only a stored 1 counts as true; 0, 2 or any other number reads as false.
 */
inline fun Cursor.getBoolean(columnName: String): Boolean = this.getInt(columnName) == 1

// ================functions============================ //

fun selectSingle(tableName: String, element: Int, columnName: String = "id"): Cursor {

    // The id is bound as the ? argument in text form, so 7 is passed as "7". The table and column
    // names go straight into the SQL text, so they must be plain identifiers. The returned cursor
    // is open and sits before the first row.
    val db = Database.getInstance().database
    val sql = "SELECT * FROM $tableName WHERE $columnName = ?"
    return db.rawQuery(sql, arrayOf(element.toString()))
}

/**
 * Runs the same query as the Int overload but binds the string as given. The caller closes the
 * cursor.
 */
fun selectSingle(tableName: String, element: String, columnName: String = "id"): Cursor {
    val db = Database.getInstance().database
    val sql = "SELECT * FROM $tableName where $columnName = ?"
    return db.rawQuery(sql, arrayOf(element))
}

/**
 * There is no WHERE and no ORDER BY, so rows come back in whatever order SQLite yields them.
 */
fun selectAll(tableName: String): Cursor {
    val db = Database.getInstance().database
    val sql = "SELECT * FROM $tableName"
    return db.rawQuery(sql, null)
}

/**
 * The table names and schema strings are JvmField, so Java reads them as plain static fields.
 * JvmStatic does the same for the three methods that carry it; Java reaches the other functions
 * through the object instance.
 */
object QuizDataBaseHelper {
    @JvmField
    val QUIZ_TABLE_NAME = "quiz_table"

    @JvmField
    val QUESTIONS_TABLE_NAME = "questions_table"

    @JvmField
    val ANSWERS_TABLE_NAME = "answers_table"

    /**
     * Lists every column that save writes for a quiz. IF NOT EXISTS lets this statement run again
     * without error when the table already exists. save always supplies the item's own id, so
     * AUTOINCREMENT picks an id only for an insert that leaves id out.
     */
    @JvmField
    val SQL_CREATE_TABLE_QUIZ = "CREATE TABLE IF NOT EXISTS ${QUIZ_TABLE_NAME} " +
            "(id INTEGER PRIMARY KEY AUTOINCREMENT," +
            "component_id INTEGER," +
            "app_id INTEGER," +
            "name TEXT," +
            "published INTEGER," +
            "sort INTEGER," +
            "show_results INTEGER," +
            "lang TEXT," +
            "is_finished TEXT)"

    /**
     * Drops the table along with its schema, whereas clearModuleData keeps the tables and only
     * removes their rows.
     */
    @JvmField
    val SQL_DELETE_TABLE_QUIZ = "DROP TABLE IF EXISTS ${QUIZ_TABLE_NAME}"

    /**
     * quiz_id is the column getQuestionByQuizID filters on. The two answered columns are written
     * from Kotlin Booleans, which are stored as 1 or 0 to match getBoolean.
     */
    @JvmField
    val SQL_CREATE_TABLE_QUESTIONS = "CREATE TABLE IF NOT EXISTS ${QUESTIONS_TABLE_NAME} " +
            "(id INTEGER PRIMARY KEY AUTOINCREMENT," +
            "quiz_id INTEGER," +
            "component_id INTEGER," +
            "question TEXT," +
            "input_type TEXT," +
            "sort INTEGER," +
            "is_awserd_correctly INTEGER," +
            "is_answerd INTEGER)"

    @JvmField
    val SQL_DELETE_TABLE_QUESTION = "DROP TABLE IF EXISTS ${QUESTIONS_TABLE_NAME}"

    /**
     * Each answer row carries both quiz_id and question_id, so getAnswerByQuestionID can filter
     * without a join.
     */
    @JvmField
    val SQL_CREATE_TABLE_ANSWERS = "CREATE TABLE IF NOT EXISTS ${ANSWERS_TABLE_NAME} " +
            "(id INTEGER PRIMARY KEY AUTOINCREMENT," +
            "quiz_id INTEGER," +
            "question_id INTEGER," +
            "correct_answer INTEGER," +
            "answer TEXT," +
            "sort INTEGER," +
            "is_checked INTEGER)"

    @JvmField
    val SQL_DELETE_TABLE_ANSWER = "DROP TABLE IF EXISTS ${ANSWERS_TABLE_NAME}"

    @JvmStatic
    fun clearModuleData() {
        // A null where-clause deletes every row. The three tables are cleared one after another by
        // separate calls.
        Database.getInstance().getDatabase().delete(QUIZ_TABLE_NAME, null, null)
        Database.getInstance().getDatabase().delete(QUESTIONS_TABLE_NAME, null, null)
        Database.getInstance().getDatabase().delete(ANSWERS_TABLE_NAME, null, null)
    }

    @JvmStatic
    fun createQuizes(quizes: List<QuizesItem>) {
        // All stored quizzes are read once before the loop, so ids inserted during this call are
        // not seen. If the list holds id 5 twice and 5 was not stored, both copies go to save, and
        // the second replaces the first.
        val allSavedQuizes = getAllQuiz()
        quizes.forEach { element ->
            when {
                // Existing ids go through update with its default isConfig = true, which keeps the
                // stored is_finished value.
                allSavedQuizes.any { element.id == it.id } -> update(element)
                else -> save(element)
            }
        }
    }

    @JvmStatic
    fun createQuestions(questions: List<QuestionItem>) {
        val allSavedQuestions = getAllQuestion().asSequence()
        questions.forEach { element ->
            when {
                // Each check walks the whole stored list again. A match sends the question to
                // update, which keeps its stored answered flags.
                allSavedQuestions.filter { element.id == it.id }.count() > 0 -> update(element)
                else -> save(element)
            }
        }
    }

    @JvmStatic
    fun createAnswers(answers: List<AnswersItem>) {
        val allSavedAnswers = getAllAnswer().asSequence()
        answers.forEach { element ->
            when {
                // A match sends the answer to update, which keeps its stored is_checked; all other
                // answers are inserted.
                allSavedAnswers.filter { element.id == it.id }.count() > 0 -> update(element)
                else -> save(element)
            }
        }
    }

    /**
     * CONFLICT_REPLACE removes any row already holding this id and inserts the new one. So, unlike
     * update, every column comes from element, is_finished included. The result is the new row id,
     * or -1 if the insert fails.
     */
    fun save(element: QuizesItem): Long {
        val values = ContentValues()
        values.put("component_id", element.componentId)
        values.put("name", element.name)
        values.put("id", element.id)
        values.put("published", element.published)
        values.put("sort", element.sort)
        values.put("show_results", element.showResults)
        values.put("lang", element.lang)
        values.put("app_id", element.appId)
        values.put("is_finished", element.isFinished)

        return Database.getInstance().getDatabase().insertWithOnConflict(QUIZ_TABLE_NAME, null, values, SQLiteDatabase.CONFLICT_REPLACE)
    }

    /**
     * With isConfig true, the default, is_finished is copied from the stored row, so incoming
     * content cannot clear it. Pass false to write element.isFinished instead. getQuiz runs in
     * either case and throws if no row has this id. Returns true when at least one row changed.
     */
    fun update(element: QuizesItem, isConfig:Boolean = true): Boolean {
        val oldQuiz=getQuiz(element.id)
        val values = ContentValues()
        values.put("component_id", element.componentId)
        values.put("name", element.name)
        values.put("id", element.id)
        values.put("published", element.published)
        values.put("sort", element.sort)
        values.put("show_results", element.showResults)
        values.put("lang", element.lang)
        values.put("app_id", element.appId)
       if(isConfig){
           values.put("is_finished", oldQuiz.isFinished)
       }else{
           values.put("is_finished", element.isFinished)
       }

        // The id is matched as a bound argument, so id 12 binds "12".
        val selection = "id" + " = ?"
        val selelectionArgs = arrayOf(element.id.toString())

        return Database.getInstance().getDatabase().update(QUIZ_TABLE_NAME, values, selection, selelectionArgs) > 0
    }

    /**
     * True only if a row with this id existed and was removed.
     */
    fun delete(element: QuizesItem): Boolean {
        val selectQuery = "id" + " = ?"
        val selectionArgs = arrayOf(element.id.toString())
        return Database.getInstance().getDatabase().delete(QUIZ_TABLE_NAME, selectQuery, selectionArgs) > 0
    }

    /**
     * Collects every row with this id and returns the first; with no match, first() throws
     * NoSuchElementException. Constructor arguments are positional, so their order must follow
     * QuizesItem's parameter order.
     */
    fun getQuiz(id: Int): QuizesItem {
        val cursor: Cursor = selectSingle(QUIZ_TABLE_NAME, id, "id")
        val returnElements = mutableListOf<QuizesItem>();

        while (cursor.moveToNext()) {
            returnElements.add(
                    QuizesItem(
                        getInt(cursor, "component_id"),
                        getString(cursor, "name"),
                        getInt(cursor, "id"),
                        getBoolean(cursor, "published"),
                        getInt(cursor, "sort"),
                        getBoolean(cursor, "show_results"),
                        getString(cursor, "lang"),
                        getInt(cursor, "app_id"),
                        getBoolean(cursor, "is_finished"))
            )
        }
        val returnValue = returnElements.first()
        cursor.close()
        return returnValue
    }

    /**
     * Returns an empty list for an empty table. Rows are not ordered by sort; that value is only
     * copied into each item.
     */
    fun getAllQuiz(): List<QuizesItem> {
        val cursor: Cursor = selectAll(QUIZ_TABLE_NAME)
        val elementList = mutableListOf<QuizesItem>()
        while (cursor.moveToNext()) {
            elementList.add(
                    QuizesItem(
                        getInt(cursor, "component_id"),
                        getString(cursor, "name"),
                        getInt(cursor, "id"),
                        getBoolean(cursor, "published"),
                        getInt(cursor, "sort"),
                        getBoolean(cursor, "show_results"),
                        getString(cursor, "lang"),
                        getInt(cursor, "app_id"),
                        getBoolean(cursor, "is_finished"))
            )
        }
        cursor.close()
        return elementList
    }


    /**
     * Writes answerSelected into is_answerd and isAnswerCorrectly into is_awserd_correctly. Any
     * existing row with this id is replaced whole.
     */
    fun save(element: QuestionItem): Long {
        val values = ContentValues()
        values.put("quiz_id", element.quizId)
        values.put("component_id", element.componentId)
        values.put("question", element.question)
        values.put("input_type", element.inputType)
        values.put("id", element.id)
        values.put("sort", element.sort)
        values.put("is_awserd_correctly", element.isAnswerCorrectly)
        values.put("is_answerd", element.answerSelected)

        return Database.getInstance().getDatabase().insertWithOnConflict(QUESTIONS_TABLE_NAME, null, values, SQLiteDatabase.CONFLICT_REPLACE)
    }

    /**
     * By default both answered columns come from the stored question, so new question content
     * cannot reset them. Passing false writes the element's own values instead. getQuestion must
     * find the id or this throws.
     */
    fun update(element: QuestionItem, isConfig: Boolean=true): Boolean {
        val oldQuestion=getQuestion(element.id)
        val values = ContentValues()
        values.put("quiz_id", element.quizId)
        values.put("component_id", element.componentId)
        values.put("question", element.question)
        values.put("input_type", element.inputType)
        values.put("id", element.id)
        values.put("sort", element.sort)
        if(isConfig){
            values.put("is_awserd_correctly", oldQuestion.isAnswerCorrectly)
            values.put("is_answerd", oldQuestion.answerSelected)

        }else{
            values.put("is_awserd_correctly", element.isAnswerCorrectly)
            values.put("is_answerd", element.answerSelected)
        }

        val selection = "id" + " = ?"
        val selelectionArgs = arrayOf(element.id.toString())

        return Database.getInstance().getDatabase().update(QUESTIONS_TABLE_NAME, values, selection, selelectionArgs) > 0

    }

    fun delete(element: QuestionItem): Boolean {
        val selectQuery = "id" + " = ?"
        val selectionArgs = arrayOf(element.id.toString())
        return Database.getInstance().getDatabase().delete(QUESTIONS_TABLE_NAME, selectQuery, selectionArgs) > 0
    }

    /**
     * Same pattern as getQuiz: returns the first matching row and throws NoSuchElementException
     * when there is none.
     */
    fun getQuestion(id: Int): QuestionItem {
        val cursor: Cursor = selectSingle(QUESTIONS_TABLE_NAME, id, "id")
        val returnElements = mutableListOf<QuestionItem>();

        while (cursor.moveToNext()) {
            returnElements.add(
                    QuestionItem(
                            getInt(cursor, "quiz_id"),
                            getInt(cursor, "component_id"),
                            getString(cursor, "question"),
                            getString(cursor, "input_type"),
                            getInt(cursor, "id"),
                            getInt(cursor, "sort"),
                            getBoolean(cursor, "is_awserd_correctly"),
                            getBoolean(cursor, "is_answerd"))
            )
        }
        val returnValue = returnElements.first()
        cursor.close()
        return returnValue
    }

    /**
     * Returns only the first row whose quiz_id matches, even when a quiz has several questions.
     * The result of moveToFirst is not checked, so at least one matching row must exist before the
     * columns are read.
     */
    fun getQuestionByQuizID(quizId: Int): QuestionItem {
        val cursor: Cursor = selectSingle(QUESTIONS_TABLE_NAME, quizId, "quiz_id")
        cursor.moveToFirst()
        val returnValue = QuestionItem(
                getInt(cursor, "quiz_id"),
                getInt(cursor, "component_id"),
                getString(cursor, "question"),
                getString(cursor, "input_type"),
                getInt(cursor, "id"),
                getInt(cursor, "sort"),
                getBoolean(cursor, "is_awserd_correctly"),
                getBoolean(cursor, "is_answerd"))

        cursor.close()
        return returnValue
    }

    /**
     * Reads every question of every quiz. createQuestions uses the list to find which ids are
     * already stored.
     */
    fun getAllQuestion(): List<QuestionItem> {
        val cursor: Cursor = selectAll(QUESTIONS_TABLE_NAME)
        val elementList = mutableListOf<QuestionItem>()
        while (cursor.moveToNext()) {
            elementList.add(
                    QuestionItem(
                            getInt(cursor, "quiz_id"),
                            getInt(cursor, "component_id"),
                            getString(cursor, "question"),
                            getString(cursor, "input_type"),
                            getInt(cursor, "id"),
                            getInt(cursor, "sort"),
                            getBoolean(cursor, "is_awserd_correctly"),
                            getBoolean(cursor, "is_answerd"))
            )
        }
        cursor.close()
        return elementList
    }


    /**
     * correct is stored as 1 or 0 in correct_answer, and getBoolean turns it back into a Boolean.
     * As with the other saves, CONFLICT_REPLACE swaps out any row with the same id.
     */
    fun save(element: AnswersItem): Long {
        val values = ContentValues()
        values.put("quiz_id", element.quizId)
        values.put("question_id", element.questionId)
        values.put("correct_answer", element.correct)
        values.put("answer", element.answer)
        values.put("id", element.id)
        values.put("sort", element.sort)
        values.put("is_checked", element.isChecked)

        return Database.getInstance().getDatabase().insertWithOnConflict(ANSWERS_TABLE_NAME, null, values, SQLiteDatabase.CONFLICT_REPLACE)
    }

    /**
     * With isConfig true, the stored is_checked is kept and only the answer's content columns
     * change; false also writes element.isChecked. getAnswer must find the id or this throws.
     */
    fun update(element: AnswersItem, isConfig: Boolean = true): Boolean {
        val oldAnswer=getAnswer(element.id)
        val values = ContentValues()
        values.put("quiz_id", element.quizId)
        values.put("question_id", element.questionId)
        values.put("correct_answer", element.correct)
        values.put("answer", element.answer)
        values.put("id", element.id)
        values.put("sort", element.sort)
       if(isConfig){
           values.put("is_checked", oldAnswer.isChecked)
       }else{
           values.put("is_checked", element.isChecked)
       }

        val selection = "id" + " = ?"
        val selelectionArgs = arrayOf(element.id.toString())

        return Database.getInstance().getDatabase().update(ANSWERS_TABLE_NAME, values, selection, selelectionArgs) > 0

    }

    fun delete(element: AnswersItem): Boolean {
        val selectQuery = "id" + " = ?"
        val selectionArgs = arrayOf(element.id.toString())
        return Database.getInstance().getDatabase().delete(ANSWERS_TABLE_NAME, selectQuery, selectionArgs) > 0
    }

    /**
     * correct_answer reads back as true only when it holds 1.
     */
    fun getAnswer(id: Int): AnswersItem {
        val cursor: Cursor = selectSingle(ANSWERS_TABLE_NAME, id, "id")
        val returnElements = mutableListOf<AnswersItem>();

        while (cursor.moveToNext()) {
            returnElements.add(
                    AnswersItem(
                            getInt(cursor, "quiz_id"),
                            getInt(cursor, "question_id"),
                            getBoolean(cursor, "correct_answer"),
                            getString(cursor, "answer"),
                            getInt(cursor, "id"),
                            getInt(cursor, "sort"),
                            getBoolean(cursor, "is_checked"))
            )
        }
        val returnValue = returnElements.first()
        cursor.close()
        return returnValue
    }

    /**
     * Returns only the first answer stored for this question, not all of them. At least one must
     * exist for the column reads to work.
     */
    fun getAnswerByQuestionID(questionId: Int): AnswersItem {
        val cursor: Cursor = selectSingle(ANSWERS_TABLE_NAME, questionId, "question_id")
        cursor.moveToFirst()
        val returnValue = AnswersItem(
                getInt(cursor, "quiz_id"),
                getInt(cursor, "question_id"),
                getBoolean(cursor, "correct_answer"),
                getString(cursor, "answer"),
                getInt(cursor, "id"),
                getInt(cursor, "sort"),
                getBoolean(cursor, "is_checked"))
        cursor.close()
        return returnValue
    }

    /**
     * An empty table gives an empty list. createAnswers uses this list to tell stored ids from new
     * ones.
     */
    fun getAllAnswer(): List<AnswersItem> {
        val cursor: Cursor = selectAll(ANSWERS_TABLE_NAME)
        val elementList = mutableListOf<AnswersItem>()
        while (cursor.moveToNext()) {
            elementList.add(
                    AnswersItem(
                            getInt(cursor, "quiz_id"),
                            getInt(cursor, "question_id"),
                            getBoolean(cursor, "correct_answer"),
                            getString(cursor, "answer"),
                            getInt(cursor, "id"),
                            getInt(cursor, "sort"),
                            getBoolean(cursor, "is_checked"))

            )
        }
        cursor.close()
        return elementList
    }

    /**
     * A NULL text column reads as an empty string, so a quiz saved without a name comes back with
     * name "".
     */
    private fun getString(cursor: Cursor, columnName: String): String {
        return cursor.getString(cursor.getColumnIndex(columnName)) ?: ""
    }

    private fun getInt(cursor: Cursor, columnName: String): Int {
        return cursor.getInt(cursor.getColumnIndex(columnName))
    }

    /**
     * Built on getInt, so a stored 1 is true and any other number is false, matching how the
     * Boolean columns are written.
     */
    private fun getBoolean(cursor: Cursor, columnName: String): Boolean {
        return getInt(cursor, columnName) == 1
    }

}
