/*
 * Stores challenge components in one SQLite table, keyed by component id and reached through the
 * shared Database singleton. createChallenges reads every stored row first. Then, for each
 * incoming item, it updates the row when an equal item is already stored and inserts one
 * otherwise. The top-level column-name constants feed the CREATE TABLE statement and every read
 * and write, so renaming one changes all of them. Reads run a raw query and build items from the
 * cursor inside withCursor, which closes the cursor after the block returns.
 */
package us.elrotro.conferenceapp2.module.gamifications.scanningchallenge.model

import android.content.ContentValues
import android.database.sqlite.SQLiteDatabase

import kotlin.jvm.JvmStatic

import us.elrotro.conferenceapp2.database.Database

object ChallengeDataBaseHelper {

    @JvmField
    val CHALLENGE_TABLE_NAME = "challenge_table"

    /**
     * This table store all challenges objects data.
     * each challenge object represents a conference component.
     */
    @JvmField
    val SQL_CREATE_TABLE_CHALLENGE = "CREATE TABLE IF NOT EXISTS " +
            "$CHALLENGE_TABLE_NAME " +
            "(" +
            "$ID INTEGER PRIMARY KEY AUTOINCREMENT," +
            "$NAME TEXT," +
            "$INSTRUCTIONS TEXT," +
            "$TUTORIAL_LOGO_URL TEXT," +
            "$TUTORIAL_TITLE TEXT," +
            "$TUTORIAL_INSTRUCTION TEXT," +
            "$TUTORIAL_CHALLENGES INTEGER," +
            "$INSTRUCTION_CHALLENGES INTEGER" +
            ")"

    @JvmField
    val SQL_DELETE_TABLE_CHALLENGE = "DROP TABLE IF EXISTS $CHALLENGE_TABLE_NAME"

    @JvmStatic
    fun clearModuleData() {
        // Passing null for both the where clause and its arguments removes every row but keeps the
        // table itself.
        Database.getInstance().database.delete(CHALLENGE_TABLE_NAME, null, null)
    }

    fun delete(element: ComponentChallengesItem): Boolean {
        val selectQuery = "$ID = ?"
        val selectionArgs = arrayOf(element.component.componentId.toString())
        // Returns true only when at least one row with this component id was removed, so an id
        // that is not stored gives false.
        return Database.getInstance().database.delete(
            CHALLENGE_TABLE_NAME,
            selectQuery,
            selectionArgs
        ) > 0
    }

    /**
     * This method saves all challenge objects, updating the ones already stored
     * @param challenges the list of challenges objects
     */
    @JvmStatic
    fun createChallenges(challenges: List<ComponentChallengesItem>) {
        // Loaded once, before the loop. contains uses ComponentChallengesItem's equals, so that
        // class's equality decides whether an incoming item is updated or saved.
        val allSavedChallenges = getAllChallenges()
        challenges.forEach { c ->
            if (allSavedChallenges.contains(c))
                // Calls update with its default isConfig value of true.
                update(c)
            else
                save(c)

        }
    }

    /**
     * Returns the new row id from insertWithOnConflict, or -1 if the insert fails.
     */
    fun save(element: ComponentChallengesItem): Long {
        val values = ContentValues().apply {
            // The component id is written explicitly, so the AUTOINCREMENT primary key holds the
            // given id instead of a generated one.
            put(ID, element.component.componentId)
            put(NAME, element.component.componentName)
            put(INSTRUCTIONS, element.component.instructions)
            put(TUTORIAL_LOGO_URL, element.component.tutorialLogoUrl)
            put(TUTORIAL_TITLE, element.component.tutorialTitle)
            put(TUTORIAL_INSTRUCTION, element.component.tutorialInstruction)
            // The Boolean goes into an INTEGER column, and getBoolean reads it back as true only
            // when the stored value is 1.
            put(TUTORIAL_CHALLENGES, element.component.tutorialChallenges)
            put(INSTRUCTION_CHALLENGES, element.component.instructionChallenges)
        }
        // CONFLICT_REPLACE means that inserting an id already in the table drops the old row and
        // writes this one, so save also works for a stored id.
        return Database.getInstance().database.insertWithOnConflict(
            CHALLENGE_TABLE_NAME,
            null,
            values,
            SQLiteDatabase.CONFLICT_REPLACE
        )
    }

    fun update(element: ComponentChallengesItem, isConfig: Boolean = true): Boolean {
        // getChallenge throws NoSuchElementException when no row has this id, so update requires
        // the row to exist already.
        getChallenge(element.component.componentId)
        val values = ContentValues().apply {
            put(ID, element.component.componentId)
            put(NAME, element.component.componentName)
            put(INSTRUCTIONS, element.component.instructions)
            put(TUTORIAL_LOGO_URL, element.component.tutorialLogoUrl)
            put(TUTORIAL_TITLE, element.component.tutorialTitle)
            put(TUTORIAL_INSTRUCTION, element.component.tutorialInstruction)
            put(TUTORIAL_CHALLENGES, element.component.tutorialChallenges)
            put(INSTRUCTION_CHALLENGES, element.component.instructionChallenges)
        }
        val selection = "$ID = ?"
        val selelectionArgs = arrayOf(element.component.componentId.toString())
        return Database.getInstance().database.update(
            CHALLENGE_TABLE_NAME,
            values,
            selection,
            selelectionArgs
        ) > 0
    }


    /**
     * This method get challenge of a specific component.
     * @param id the id of the challenge item
     * @return the challenge data related to the target id.
     */
    fun getChallenge(id: Int): ComponentChallengesItem =
        selectSingle(CHALLENGE_TABLE_NAME, id, ID).withCursor {
            // The lookup is on the primary key, so the list ends up holding zero items or one.
            val returnElements = mutableListOf<ComponentChallengesItem>()
            while (it.moveToNext()) {
                returnElements.add(
                    ComponentChallengesItem(
                        ChallengeComponent(
                            getInt(it, ID),
                            getString(it, NAME),
                            getString(it, INSTRUCTIONS),
                            getString(it, TUTORIAL_LOGO_URL),
                            getString(it, TUTORIAL_TITLE),
                            getString(it, TUTORIAL_INSTRUCTION),
                            getBoolean(it, TUTORIAL_CHALLENGES),
                            getBoolean(it, INSTRUCTION_CHALLENGES)
                        )
                    )
                )
            }
            // first() throws NoSuchElementException when no row matched, so callers must pass an
            // id that is stored.
            returnElements.first()
        }

    /**
     * This method get all challenge objects saved in the database
     * each challenge object related to a conference component
     * @return a list of challenge objects
     */
    fun getAllChallenges(): List<ComponentChallengesItem> = selectAll(CHALLENGE_TABLE_NAME)
        .withCursor { cursor ->
            val elementList = mutableListOf<ComponentChallengesItem>()
            // moveToNext starts before the first row, so the loop visits every row, and an empty
            // table gives an empty list.
            while (cursor.moveToNext()) {
                elementList.add(
                    ComponentChallengesItem(
                        ChallengeComponent(
                            getInt(cursor, ID),
                            getString(cursor, NAME),
                            getString(cursor, INSTRUCTIONS),
                            getString(cursor, TUTORIAL_LOGO_URL),
                            getString(cursor, TUTORIAL_TITLE),
                            getString(cursor, TUTORIAL_INSTRUCTION),
                            getBoolean(cursor, TUTORIAL_CHALLENGES),
                            getBoolean(cursor, INSTRUCTION_CHALLENGES)
                        )
                    )
                )
            }
            elementList
        }

}
