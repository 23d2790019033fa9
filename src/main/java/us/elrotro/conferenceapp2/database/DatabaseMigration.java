/*
 * Schema upgrade steps for the app's SQLite database, each a static method that takes an open
 * SQLiteDatabase and runs DDL statements on it through execSQL. The methods share no state, but
 * each one assumes the tables left by earlier steps, so they are meant to run one after another in
 * version order. The first five steps let any exception from execSQL propagate. The 3.14→3.15 and
 * 3.15→3.16 steps swallow SQLiteException. The migrationTo steps catch Exception and either log it
 * or drop it. Because one try often covers several statements, a failure on one statement skips
 * the rest of that block.
 */
package us.elrotro.conferenceapp2.database;

import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;

import timber.log.Timber;

import us.elrotro.conferenceapp2.module.gamifications.gamification.GamificationModel;

/**
 * Holds only static methods and no fields, so nothing is instantiated and no state is kept between
 * calls.
 */
public class DatabaseMigration {

    /**
     * Both drops use IF EXISTS, so running this on a database that never had these tables, or
     * running it twice, does nothing instead of failing.
     */
    public static void migrationFrom_v_3_9_0_To_v_3_10_0(SQLiteDatabase db) {
        /*
         * Delete tiles and legends tables.
         */
        db.execSQL("DROP TABLE IF EXISTS legends");
        db.execSQL("DROP TABLE IF EXISTS tiles");

    }

    /**
     * The CREATE is guarded by IF NOT EXISTS but the ALTER on favourite is not, so a second run
     * throws a duplicate-column error out of this method.
     */
    public static void migrationFrom_v_3_10_0_To_v_3_10_2(SQLiteDatabase db) {

        /*
         * Create new table for pending request.
         * */
        db.execSQL("CREATE TABLE IF NOT EXISTS pending_request (_id INTEGER PRIMARY KEY AUTOINCREMENT," +
                "module_id TEXT," +
                "object_type TEXT," +
                "object_id TEXT," +
                "type INTEGER," +
                "FOREIGN KEY(module_id) REFERENCES module(_id))");

        /*
         * Add column in favourite table - `request_id`.
         * */
        db.execSQL("ALTER TABLE favourite ADD request_id TEXT");
    }


    /**
     * There is no try block here. If any ALTER fails, for example because the column already
     * exists, the exception leaves the method and none of the later statements, including the
     * drops, run.
     */
    public static void migrationFrom_v_3_11_0_To_v_3_12_0(SQLiteDatabase db) {

        // Each ADD has no DEFAULT, so every existing message row gets NULL in the new column.
        db.execSQL("ALTER TABLE message ADD photo_ratio INTEGER");
        db.execSQL("ALTER TABLE message ADD photo_url TEXT");
        db.execSQL("ALTER TABLE message ADD photo_thumb_url TEXT");
        db.execSQL("ALTER TABLE message ADD sent INTEGER");
        db.execSQL("ALTER TABLE message ADD umidok TEXT");

        db.execSQL("ALTER TABLE user ADD photo_thumb_url INTEGER");
        db.execSQL("ALTER TABLE user ADD status INTEGER");
        db.execSQL("ALTER TABLE user ADD facebook_profile_url TEXT");
        db.execSQL("ALTER TABLE user ADD twitter_profile_url TEXT");
        db.execSQL("ALTER TABLE user ADD linkedin_profile_url TEXT");
        db.execSQL("ALTER TABLE user ADD google_plus_profile_url TEXT");
        db.execSQL("ALTER TABLE user ADD facebook_id TEXT");
        db.execSQL("ALTER TABLE user ADD twitter_id TEXT");
        db.execSQL("ALTER TABLE user ADD linkedin_id TEXT");
        db.execSQL("ALTER TABLE user ADD google_plus_id TEXT");
        db.execSQL("ALTER TABLE user ADD is_online INTEGER");


        // These drops run only after all the ALTERs above succeed. IF EXISTS keeps them harmless
        // when a table is already gone.
        db.execSQL("DROP TABLE IF EXISTS comment");
        db.execSQL("DROP TABLE IF EXISTS contact");
        db.execSQL("DROP TABLE IF EXISTS contest_collect_qr");
        db.execSQL("DROP TABLE IF EXISTS contest_qr");
        db.execSQL("DROP TABLE IF EXISTS leaderboard_scores");
        db.execSQL("DROP TABLE IF EXISTS quiz_answer");
        db.execSQL("DROP TABLE IF EXISTS quiz_question");
        db.execSQL("DROP TABLE IF EXISTS quiz");

    }


    /**
     * Unguarded like the steps before it: the drops are idempotent, but a second run fails at the
     * first ALTER on the media tables and never reaches the CREATE.
     */
    public static void migrationFrom_v_3_12_0_to_v_3_13_0(SQLiteDatabase db){
        db.execSQL("DROP TABLE IF EXISTS helpdesk");
        db.execSQL("DROP TABLE IF EXISTS helpdesk_message");

        db.execSQL("DROP TABLE IF EXISTS picture");

        db.execSQL("DROP TABLE IF EXISTS map");
        db.execSQL("DROP TABLE IF EXISTS map_category");

        db.execSQL("DROP TABLE IF EXISTS exhibitors_model");
        db.execSQL("DROP TABLE IF EXISTS exhibitors_category");

        db.execSQL("DROP TABLE IF EXISTS sponsors_category");
        db.execSQL("DROP TABLE IF EXISTS sponsors_model");

        db.execSQL("DROP TABLE IF EXISTS contest_photo_component");
        db.execSQL("DROP TABLE IF EXISTS contest_photo");

        // Existing media rows get NULL for sort, and SQLite places NULL before every other value
        // when sorting ascending.
        db.execSQL("ALTER TABLE media_video ADD sort INTEGER");
        db.execSQL("ALTER TABLE media_sound ADD sort INTEGER");
        db.execSQL("ALTER TABLE media_photo ADD sort INTEGER");



        // _id is a TEXT primary key, so rows need an id supplied by the inserting code rather than
        // a generated rowid. user_id is declared as a reference to user._id.
        db.execSQL("CREATE TABLE IF NOT EXISTS consultant_message (_id TEXT PRIMARY KEY,user_id TEXT,consultant_id TEXT," +
                "module_id TEXT,message TEXT,photo_url TEXT,photo_thumb_url TEXT,photo_ratio DOUBLE," +
                "type TEXT,umidok TEXT,timestamp TEXT,read INTEGER,sent INTEGER," +
                "FOREIGN KEY(user_id) REFERENCES user(_id))");

    }

    /**
     * Four unguarded ALTERs: on a second run the first throws a duplicate-column error and the
     * remaining three are not attempted.
     */
    public static void migrationFrom_v_3_13_0_to_v_3_14_0(SQLiteDatabase db){
        db.execSQL("ALTER TABLE user ADD facebook_friends_counter INTEGER");
        db.execSQL("ALTER TABLE user ADD twitter_followers_counter INTEGER");
        db.execSQL("ALTER TABLE user ADD linkedin_connections_counter INTEGER");
        db.execSQL("ALTER TABLE user ADD google_plus_friends_counter INTEGER");
    }

    /**
     * The empty catch turns a duplicate-column failure into a no-op, so this step also works on a
     * database that already has is_blocked.
     */
    public static void migrationFrom_v_3_14_0_to_v_3_15_0(SQLiteDatabase db){
        try {
            db.execSQL("ALTER TABLE user ADD is_blocked INTEGER");
        } catch (SQLiteException se) { }
    }
    public static void migrationFrom_v_3_15_0_to_v_3_16_0(SQLiteDatabase db){
        // Same pattern: SQLiteException is swallowed, while any other exception type still
        // propagates to the caller.
        try { db.execSQL("ALTER TABLE photo_booth_photo ADD description TEXT");
        } catch (SQLiteException se) { }
    }

    /**
     * Both ALTERs share one try. If questions_component_id already exists, the first throws, the
     * trace is printed, and attendings_component_id is not added in this call.
     */
    public static void migrationTo_61(SQLiteDatabase db) {
        try {
            db.execSQL("ALTER TABLE event_component ADD questions_component_id INTEGER");
            db.execSQL("ALTER TABLE event_component ADD attendings_component_id INTEGER");
        } catch (Exception e) {
            // printStackTrace writes to standard error and the method returns normally, so the
            // caller sees the step as finished.
            e.printStackTrace();
        }
    }

    public static void migrationTo_63(SQLiteDatabase db) {
        try {
            db.execSQL("ALTER TABLE user ADD bio TEXT");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same shared-try shape as migrationTo_61: cta_url is added only if adding cta_text raised no
     * error.
     */
    public static void migrationTo_64(SQLiteDatabase db) {
        try {
            db.execSQL("ALTER TABLE event ADD cta_text TEXT");
            db.execSQL("ALTER TABLE event ADD cta_url TEXT");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The two ALTERs touch different tables, user and speaker_event, yet sit in one try. A failure
     * on user therefore skips the speaker_event column.
     */
    public static void migrationTo_65(SQLiteDatabase db) {
        try {
            db.execSQL("ALTER TABLE user ADD group_name TEXT");
            db.execSQL("ALTER TABLE speaker_event ADD sort INTEGER");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Its position in the class has no effect; only the order in which the steps are invoked
     * matters.
     */
    public static void migrationTo_69(SQLiteDatabase db) {
        try {
            db.execSQL("ALTER TABLE config ADD code_authorization_required INTEGER");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The catch is empty, so any failure, such as a duplicate column or a missing table, is
     * dropped without a log.
     */
    public static void migrationTo_66(SQLiteDatabase db) {
        try {
            db.execSQL("ALTER TABLE webview_category_model ADD html TEXT");
            db.execSQL("ALTER TABLE webview_category_model ADD url TEXT");
        } catch (Exception e) {
        }
    }

    public static void migrationTo_67(SQLiteDatabase db) {
        try {
            db.execSQL("ALTER TABLE menu_row ADD rating_disabled INTEGER");
            db.execSQL("ALTER TABLE menu_row ADD rating_result_hidden INTEGER");
        } catch (Exception e) {
        }
    }

    public static void migrationTo_68(SQLiteDatabase db) {
        try {
            db.execSQL("ALTER TABLE speaker ADD country TEXT");
        } catch (Exception e) {
        }
    }

    /**
     * These CREATEs have no IF NOT EXISTS. On a database that already has beacon_component, the
     * first statement throws, Timber logs the message, and none of the other five tables are
     * created in this call.
     */
    public static void migrationTo_70(SQLiteDatabase db) {
        try {
            db.execSQL("CREATE TABLE beacon_component (id INTEGER PRIMARY KEY,name TEXT)");
            db.execSQL("CREATE TABLE beacon_model (id INTEGER PRIMARY KEY,name TEXT, uuid TEXT, component_id INTEGER)");
            db.execSQL("CREATE TABLE beacon_event (id INTEGER PRIMARY KEY,beacon_id INTEGER, action_type TEXT, target_component_id INTEGER, target_event_id INTEGER, target_survey_id INTEGER, target_exhibitor_id INTEGER, action_menu TEXT, title TEXT, description TEXT)");
            db.execSQL("CREATE TABLE beacon_shown (id INTEGER PRIMARY KEY AUTOINCREMENT, uuid TEXT)");

            db.execSQL("CREATE TABLE galrivo_map (id INTEGER PRIMARY KEY, galrivo_map_id TEXT, component_id INTEGER, galrivo_building_id TEXT, lang TEXT, name TEXT)");
            db.execSQL("CREATE TABLE galrivo_qr_code (id INTEGER PRIMARY KEY,galrivo_place_id TEXT, component_id INTEGER, name TEXT)");
        } catch (Exception e) {
            // Logs only the exception's message text at error level, without the stack trace.
            Timber.e(e.getMessage());
        }
    }


    /**
     * Both CREATEs use IF NOT EXISTS, so a rerun is a no-op. banners_models is created with
     * banner_popup_url already among its columns.
     */
    public static void migrationTo_71(SQLiteDatabase db) {
        try {
            db.execSQL("CREATE TABLE IF NOT EXISTS banners_component (_id INTEGER PRIMARY KEY AUTOINCREMENT,module_id TEXT,component_name TEXT)");
            db.execSQL("CREATE TABLE IF NOT EXISTS banners_models (_id INTEGER PRIMARY KEY, app_id INTEGER, component_id INTEGER, " +
                    "banner_url TEXT, redirect_url TEXT, banner_popup_url TEXT, type TEXT, name TEXT, banner_thumb_url TEXT, source_component_id INTEGER)");
        } catch (Exception e) { }
    }

    /**
     * galrivo_map_component is created here with qr_visibility already defined.
     */
    public static void migrationTo_72(SQLiteDatabase db) {
        try {
            db.execSQL("CREATE TABLE galrivo_map_component (component_id INTEGER PRIMARY KEY, component_name TEXT, qr_visibility INTEGER, partners_component_id INTEGER)");
        } catch (Exception e) {
            Timber.e(e.getMessage());
        }
    }

    /**
     * The CREATE statement is read from the Kotlin companion of GamificationModel, so the table's
     * columns are defined there. Any failure is dropped silently.
     */
    public static void migrationTo_74(SQLiteDatabase db) {
        try {
            db.execSQL(GamificationModel.Companion.getSQL_CREATE_TABLE());
        } catch (Exception e) { }
    }

    public static void migrationTo_75(SQLiteDatabase db) {
        try {
            db.execSQL("CREATE TABLE qr_model (id INTEGER PRIMARY KEY,token TEXT) ");
        } catch (Exception e) { }
    }

    public static void migrationTo_76(SQLiteDatabase db) {
        try {
            db.execSQL("ALTER TABLE config ADD social_login INTEGER");
        } catch (Exception e) { }
    }

    /**
     * On a banners_models table created by migrationTo_71, banner_popup_url already exists. This
     * ALTER then throws a duplicate-column error and only the trace is printed, so the column is
     * added only where the table lacks it.
     */
    public static void migrationTo_77(SQLiteDatabase db) {
        try {
            db.execSQL("ALTER TABLE banners_models ADD banner_popup_url TEXT");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Column names mix camelCase with underscore-prefixed names such as _default and _public, and
     * SQL against this table must use them exactly as written.
     */
    public static void migrationTo_78(SQLiteDatabase db) {
        try {
            db.execSQL("CREATE TABLE IF NOT EXISTS feedwall (_id INTEGER PRIMARY KEY AUTOINCREMENT," +
                    "component_id INTEGER," +
                    "appId INTEGER," +
                    "userId INTEGER," +
                    "createdType INTEGER," +
                    "_default INTEGER," +
                    "_public INTEGER," +
                    "createdAt TEXT," +
                    "updatedAt TEXT)");
        } catch (Exception e) { }
    }


    /**
     * photo_booth_photo and media_photo get the same column in separate steps, migrationTo_79 and
     * migrationTo_80, so one can succeed while the other fails.
     */
    public static void migrationTo_79(SQLiteDatabase db) {
        try {
            db.execSQL("ALTER TABLE photo_booth_photo ADD photo_uniq_url TEXT");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void migrationTo_80(SQLiteDatabase db) {
        try {
            db.execSQL("ALTER TABLE media_photo ADD photo_uniq_url TEXT");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Creates the quiz, question and answer tables in one try. Each CREATE is guarded by IF NOT
     * EXISTS, but an error in one still skips the CREATEs after it.
     */
    public static void migrationTo_81(SQLiteDatabase db) {
        try {
            db.execSQL("CREATE TABLE IF NOT EXISTS quiz_table " +
                    "(id INTEGER PRIMARY KEY AUTOINCREMENT," +
                    "component_id INTEGER," +
                    "app_id INTEGER," +
                    "name TEXT," +
                    "published INTEGER," +
                    "sort INTEGER," +
                    "show_results INTEGER," +
                    "lang TEXT," +
                    "is_finished TEXT)");

            db.execSQL("CREATE TABLE IF NOT EXISTS questions_table " +
                    "(id INTEGER PRIMARY KEY AUTOINCREMENT," +
                    "quiz_id INTEGER," +
                    "component_id INTEGER," +
                    "question TEXT," +
                    "input_type TEXT," +
                    "sort INTEGER," +
                    "is_awserd_correctly INTEGER," +
                    "is_answerd INTEGER)");

            // quiz_id and question_id are plain INTEGER columns with no FOREIGN KEY clause, so the
            // schema itself links answers to nothing.
            db.execSQL("CREATE TABLE IF NOT EXISTS answers_table " +
                    "(id INTEGER PRIMARY KEY AUTOINCREMENT," +
                    "quiz_id INTEGER," +
                    "question_id INTEGER," +
                    "correct_answer INTEGER," +
                    "answer TEXT," +
                    "sort INTEGER," +
                    "is_checked INTEGER)");

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same situation as migrationTo_77: a galrivo_map_component table from migrationTo_72 already
     * has qr_visibility, so this ALTER throws and only the trace is printed.
     */
    public static void migrationTo_82(SQLiteDatabase db) {
        try {
            db.execSQL("ALTER TABLE galrivo_map_component ADD qr_visibility INTEGER");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void migrationTo_83(SQLiteDatabase db) {
        try {
            db.execSQL("ALTER TABLE config ADD booking_feature INTEGER");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * component_id is INTEGER PRIMARY KEY AUTOINCREMENT, so an insert without an id gets a new
     * value that SQLite never reuses, even after rows are deleted.
     */
    public static void migrationTo_84(SQLiteDatabase db) {
        try {
            db.execSQL("CREATE TABLE IF NOT EXISTS challenge_table " +
                    "(component_id INTEGER PRIMARY KEY AUTOINCREMENT," +
                    "component_name TEXT," +
                    "instructions TEXT," +
                    "tutorial_logo_url TEXT," +
                    "tutorial_title TEXT," +
                    "tutorial_instruction TEXT," +
                    "tutorial_challenges INTEGER," +
                    "instruction_challenges INTEGER)");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
