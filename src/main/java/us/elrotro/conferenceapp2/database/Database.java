/*
 * Owns the app's single SQLite connection and the whole table schema behind it. The nested
 * OpenHelper creates every table when the file is first opened. On a version change it clears one
 * download preference, drops and rebuilds most content tables through its own prepareToUpdate,
 * then runs the DatabaseMigration steps picked by the old and new version numbers; downgrades go
 * through the same path. Database keeps one shared instance whose constructor opens a writable
 * connection, so initialize or getInstance has to run before getDatabase is used. The remaining
 * methods run SQL on that shared connection to drop, empty or reset tables.
 */
package us.elrotro.conferenceapp2.database;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;

import us.elrotro.conferenceapp2.HomeApplication;
import us.elrotro.conferenceapp2.module.gamifications.gamification.GamificationModel;
import us.elrotro.conferenceapp2.network.ServerManager;

/**
 * Process-wide holder of one writable SQLiteDatabase. The static instance is created lazily by
 * initialize or getInstance, and each instance method works on whichever connection the
 * constructor or connect last stored in db.
 */
public class Database {

    /**
     * File name handed to SQLiteOpenHelper; Android resolves it inside the app's private databases
     * directory, so every helper built in this class opens the same file.
     */
    private static final String DB_NAME = "database";
    /**
     * Schema version handed to SQLiteOpenHelper. When the version stored in the file differs,
     * opening calls onUpgrade or onDowngrade with the stored value as oldVersion and this value as
     * newVersion. Raising it to N only runs a migration if onUpgrade has a block that tests
     * newVersion == N.
     */
    private static final int DB_VERSION = 84;

    /**
     * Kept so connect can build a fresh OpenHelper after disconnect has closed the first
     * connection.
     */
    private Context context;
    /**
     * Current connection: set by the constructor, replaced by connect and closed by disconnect.
     * Every helper method below executes its SQL on it.
     */
    private SQLiteDatabase db;
    /**
     * Shared instance, null until initialize or getInstance first runs. Whichever of the two runs
     * first decides which Context the connection is built from.
     */
    private static Database instance;

    /**
     * Builds and upgrades the schema. SQLiteOpenHelper calls onCreate when the file has no version
     * yet, and onUpgrade or onDowngrade when the stored version differs from DB_VERSION. All of
     * these run inside getWritableDatabase, before it returns the connection.
     */
    private static class OpenHelper extends SQLiteOpenHelper {
        /**
         * Held for onUpgrade, which needs a Context to reach the downloads preferences through
         * ServerManager.
         */
        private Context context;

        /**
         * Passing null as the CursorFactory makes queries return the default cursor type.
         */
        public OpenHelper(Context context) {
            super(context, DB_NAME, null, DB_VERSION);
            this.context = context;
        }

        /**
         * Runs once on an empty file and creates every table the app uses. Most of these
         * definitions are repeated in prepareToUpdate for the tables rebuilt on upgrade. A column
         * change to one of those tables has to be made in both places, or fresh installs and
         * upgraded installs end up with different columns. On an empty file, plain CREATE TABLE
         * and CREATE TABLE IF NOT EXISTS behave the same.
         */
        @Override
        public void onCreate(SQLiteDatabase db) {
            // App configuration row with colours, login settings, time zone, hashtag and INTEGER
            // feature flags such as social_login and booking_feature. Because _id is
            // AUTOINCREMENT, a new row takes an id above any used before, even after clearTable
            // has deleted the earlier rows.
            db.execSQL("CREATE TABLE IF NOT EXISTS config (" +
                    "_id INTEGER PRIMARY KEY AUTOINCREMENT," +
                    "name TEXT," +
                    "app_id TEXT," +
                    "logo_url TEXT," +
                    "website TEXT," +
                    "icon_url TEXT," +
                    "login_type TEXT," +
                    "text_color TEXT," +
                    "master_color TEXT," +
                    "secondary_color TEXT," +
                    "select_color TEXT," +
                    "select_text_color TEXT," +
                    "app_login TEXT," +
                    "timezone TEXT," +
                    "hashtag TEXT," +
                    "code_authorization_required INTEGER," +
                    "social_login INTEGER," +
                    "booking_feature INTEGER" +
                    ")");

            db.execSQL("CREATE TABLE IF NOT EXISTS module (" +
                    "_id TEXT PRIMARY KEY," +
                    "name TEXT," +
                    "type TEXT" +
                    ")");

            // Plans belong to a module through module_id and name a venue through venue_id.
            // venue_id has no declared foreign key, so no constraint ties it to rows in venues;
            // sort carries the ordering value.
            db.execSQL("CREATE TABLE IF NOT EXISTS venue_plan (" +
                    "_id TEXT PRIMARY KEY," +
                    "module_id TEXT," +
                    "plan_url TEXT," +
                    "venue_id TEXT," +
                    "image_hash INTEGER," +
                    "sort INTEGER," +
                    "name TEXT," +
                    "FOREIGN KEY(module_id) REFERENCES module(_id)" +
                    ")");

            // Categories that venues rows point to through their category_id; visible and sort are
            // stored as INTEGER.
            db.execSQL("CREATE TABLE IF NOT EXISTS venue_category (" +
                    "_id TEXT PRIMARY KEY," +
                    "module_id TEXT," +
                    "color TEXT," +
                    "name TEXT," +
                    "type TEXT," +
                    "visible INTEGER," +
                    "sort INTEGER," +
                    "FOREIGN KEY(module_id) REFERENCES module(_id)" +
                    ")");

            // Venue rows reference venue_category, while their module_id has no declared foreign
            // key. latitude and the column spelled longtitude are declared DOUBLE, which SQLite
            // gives REAL affinity, so numeric coordinates are stored as floating point. Queries
            // must use the longtitude spelling. partners_ids is a single TEXT column, not a join
            // table.
            db.execSQL("CREATE TABLE IF NOT EXISTS venues (" +
                    "_id TEXT PRIMARY KEY," +
                    "module_id TEXT," +
                    "latitude DOUBLE," +
                    "longtitude DOUBLE," +
                    "name TEXT," +
                    "description TEXT," +
                    "website TEXT," +
                    "address TEXT," +
                    "category_id TEXT," +
                    "photo_url TEXT," +
                    "partners_ids TEXT," +
                    "photo_thumb_url TEXT," +
                    "FOREIGN KEY(category_id) REFERENCES venue_category(_id)" +
                    ")");

            // Places that event rows reference through place_id, each with a TEXT action.
            db.execSQL("CREATE TABLE IF NOT EXISTS place (" +
                    "_id TEXT PRIMARY KEY," +
                    "module_id TEXT," +
                    "name TEXT," +
                    "action TEXT," +
                    "FOREIGN KEY(module_id) REFERENCES module(_id)" +
                    ")");

            // Days of a module; event rows point to them through day_id, which event declares
            // without a foreign key. date and timestamp are both TEXT, so ORDER BY on them
            // compares strings, not numbers.
            db.execSQL("CREATE TABLE IF NOT EXISTS day (" +
                    "_id TEXT PRIMARY KEY," +
                    "module_id TEXT," +
                    "date TEXT," +
                    "name TEXT," +
                    "timestamp TEXT," +
                    "FOREIGN KEY(module_id) REFERENCES module(_id)" +
                    ")");

            // Created without IF NOT EXISTS. That is harmless on an empty file, but the same
            // statement in prepareToUpdate only succeeds because path is dropped first; on an
            // existing table it would raise an SQLiteException. event rows reference this table
            // through path_id.
            db.execSQL("CREATE TABLE path (" +
                    "_id TEXT PRIMARY KEY," +
                    "module_id TEXT," +
                    "name TEXT," +
                    "color TEXT," +
                    "sort INTEGER," +
                    "FOREIGN KEY(module_id) REFERENCES module(_id)" +
                    ")");

            // Schedule entries linked to module, place and path by declared foreign keys and to
            // day by day_id. start, end, start_time and end_time are all TEXT. rate_sum and
            // rate_count are separate INTEGER columns on the event row, next to the per-user
            // values kept in rated_event.
            db.execSQL("CREATE TABLE IF NOT EXISTS event (" +
                    "_id TEXT PRIMARY KEY," +
                    "module_id TEXT," +
                    "start TEXT," +
                    "end TEXT," +
                    "start_time TEXT," +
                    "end_time TEXT," +
                    "name TEXT," +
                    "note TEXT," +
                    "cta_text TEXT," +
                    "cta_url TEXT," +
                    "rate_sum INTEGER," +
                    "rate_count INTEGER," +
                    "place_id TEXT," +
                    "path_id TEXT," +
                    "day_id TEXT," +
                    "FOREIGN KEY(module_id) REFERENCES module(_id)," +
                    "FOREIGN KEY(place_id) REFERENCES place(_id)," +
                    "FOREIGN KEY(path_id) REFERENCES path(_id)" +
                    ")");

            // Speakers per module. rote and role are two separate TEXT columns, and sort carries
            // the ordering value.
            db.execSQL("CREATE TABLE IF NOT EXISTS speaker (" +
                    "_id TEXT PRIMARY KEY," +
                    "module_id TEXT," +
                    "name TEXT," +
                    "rote TEXT," +
                    "role TEXT," +
                    "organization TEXT," +
                    "photo_url TEXT," +
                    "sort INTEGER," +
                    "photo_thumb_url TEXT," +
                    "country TEXT," +
                    "FOREIGN KEY(module_id) REFERENCES module(_id)" +
                    ")");

            // Join table between speaker and event. Its own AUTOINCREMENT key means the same
            // speaker_id and event_id pair can be inserted more than once; sort stores an ordering
            // value per link.
            db.execSQL("CREATE TABLE IF NOT EXISTS speaker_event (" +
                    "_id INTEGER PRIMARY KEY AUTOINCREMENT," +
                    "speaker_id TEXT," +
                    "event_id TEXT," +
                    "sort INTEGER," +
                    "FOREIGN KEY(speaker_id) REFERENCES speaker(_id)," +
                    "FOREIGN KEY(event_id) REFERENCES event(_id)" +
                    ")");

            // User profiles keyed by a string _id, with profile text, social profile URLs, ids and
            // counters, and INTEGER is_online and is_blocked columns. prepareToUpdate neither
            // drops nor recreates this table, so its columns and rows carry over through upgrades.
            // clearDatabase empties it.
            db.execSQL("CREATE TABLE user (" +
                    "_id TEXT PRIMARY KEY," +
                    "name TEXT," +
                    "photo_url TEXT," +
                    "status TEXT," +
                    "role TEXT," +
                    "color TEXT," +
                    "email TEXT," +
                    "organization TEXT," +
                    "bio TEXT," +
                    "group_name TEXT," +
                    "facebook_profile_url TEXT," +
                    "linkedin_profile_url TEXT," +
                    "twitter_profile_url TEXT," +
                    "google_plus_profile_url TEXT," +
                    "facebook_id TEXT," +
                    "linkedin_id TEXT," +
                    "twitter_id TEXT," +
                    "google_plus_id TEXT," +
                    "photo_thumb_url TEXT, " +
                    "TEXT," +
                    "facebook_friends_counter INTEGER," +
                    "linkedin_connections_counter INTEGER," +
                    "twitter_followers_counter INTEGER," +
                    "google_plus_friends_counter INTEGER," +
                    "is_online INTEGER," +
                    "is_blocked INTEGER" +
                    ")");

            // Links a user_id to an event_id and carries an INTEGER request_id. The AUTOINCREMENT
            // key does not stop duplicate user and event pairs.
            db.execSQL("CREATE TABLE IF NOT EXISTS favourite (" +
                    "_id INTEGER PRIMARY KEY AUTOINCREMENT," +
                    "user_id TEXT," +
                    "event_id TEXT," +
                    "request_id INTEGER," +
                    "FOREIGN KEY(user_id) REFERENCES user(_id)," +
                    "FOREIGN KEY(event_id) REFERENCES event(_id)" +
                    ")");

            // Messages between two users, with read and sent stored as INTEGER and timestamp as
            // TEXT. This plain CREATE TABLE runs only here: prepareToUpdate leaves the table in
            // place, while clearDatabase and clearUserData empty it.
            db.execSQL("CREATE TABLE message (" +
                    "_id TEXT PRIMARY KEY," +
                    "from_user_id TEXT," +
                    "to_user_id TEXT," +
                    "module_id TEXT," +
                    "message TEXT," +
                    "type TEXT," +
                    "photo_url TEXT," +
                    "photo_thumb_url TEXT," +
                    "photo_ratio DOUBLE," +
                    "umidok TEXT," +
                    "timestamp TEXT," +
                    "read INTEGER," +
                    "sent INTEGER," +
                    "FOREIGN KEY(from_user_id) REFERENCES user(_id)" +
                    "FOREIGN KEY(to_user_id) REFERENCES user(_id)" +
                    ")");

            // One row per event: because event_id is the primary key, a second plain insert for
            // the same event fails with a constraint error unless the insert uses a replace or
            // ignore conflict strategy.
            db.execSQL("CREATE TABLE IF NOT EXISTS rated_event (" +
                    "event_id TEXT PRIMARY KEY," +
                    "rate INTEGER" +
                    ")");

            // News items with source_id, type, TEXT date and an INTEGER visible column.
            // prepareToUpdate does not touch this table, so news rows survive an upgrade and are
            // only removed by clearDatabase.
            db.execSQL("CREATE TABLE news (" +
                    "_id TEXT PRIMARY KEY," +
                    "source_id TEXT," +
                    "date TEXT," +
                    "type TEXT," +
                    "text TEXT," +
                    "module_id TEXT," +
                    "url TEXT," +
                    "title TEXT," +
                    "photo_url TEXT," +
                    "visible INTEGER)");

            // The same menu_row definition appears here, in OpenHelper.prepareToUpdate, in
            // Database.prepareToUpdate and in clearDatabase. A column change has to go into all
            // four, or fresh installs, upgrades and clears end up with different schemas.
            db.execSQL("CREATE TABLE IF NOT EXISTS menu_row (" +
                    "_id INTEGER PRIMARY KEY AUTOINCREMENT," +
                    "label TEXT," +
                    "action TEXT," +
                    "module_id TEXT," +
                    "is_default INTEGER," +
                    "icon TEXT," +
                    "sort INTEGER," +
                    "rating_disabled INTEGER, " +
                    "rating_result_hidden INTEGER, " +
                    "type TEXT" +
                    ")");

            // Content text per module keyed by a string _id.
            db.execSQL("CREATE TABLE IF NOT EXISTS webview_model (" +
                    "_id TEXT PRIMARY KEY," +
                    "content TEXT," +
                    "module_id TEXT" +
                    ")");

            // About-page record keyed by _id, with contact columns such as website, phone and
            // email and a set of social page URLs.
            db.execSQL("CREATE TABLE IF NOT EXISTS about_model (" +
                    "_id TEXT PRIMARY KEY," +
                    "about TEXT, " +
                    "TEXT," +
                    "website TEXT," +
                    "phone TEXT," +
                    "facebook_url TEXT," +
                    "linkedin_url TEXT," +
                    "twitter_url TEXT," +
                    "google_plus_url TEXT," +
                    "youtube_url TEXT," +
                    "instagram_url TEXT," +
                    "logo_url TEXT," +
                    "email TEXT" +
                    ")");

            // Surveys per module with sort and an INTEGER show_results. survey_question and
            // solved_survey reference this table through survey_id.
            db.execSQL("CREATE TABLE IF NOT EXISTS survey (" +
                    "_id TEXT PRIMARY KEY," +
                    "module_id TEXT," +
                    "name TEXT," +
                    "sort INTEGER," +
                    "description TEXT," +
                    "show_results INTEGER " +
                    ")");

            // Questions of a survey, linked by survey_id, with TEXT input_type, colour, sort and
            // an optional image_url.
            db.execSQL("CREATE TABLE IF NOT EXISTS survey_question (" +
                    "_id TEXT PRIMARY KEY," +
                    "survey_id TEXT," +
                    "input_type TEXT," +
                    "color TEXT," +
                    "question TEXT," +
                    "sort INTEGER," +
                    "image_url TEXT," +
                    "FOREIGN KEY(survey_id) REFERENCES survey(_id)" +
                    ")");

            // Answer options tied to a question through surveys_question_id; that column has a
            // plural prefix that queries must match. survey_id is repeated here as a plain column,
            // and score is an INTEGER.
            db.execSQL("CREATE TABLE IF NOT EXISTS survey_answer (" +
                    "_id TEXT PRIMARY KEY," +
                    "surveys_question_id TEXT," +
                    "answer TEXT," +
                    "survey_id TEXT," +
                    "sort INTEGER," +
                    "score INTEGER," +
                    "FOREIGN KEY(surveys_question_id) REFERENCES survey_question(_id)" +
                    ")");

            // Per-module event settings: an attachments_available value plus the INTEGER ids of
            // related attendings and questions components. The AUTOINCREMENT key means nothing
            // here keeps module_id unique.
            db.execSQL("CREATE TABLE IF NOT EXISTS event_component (" +
                    "_id INTEGER PRIMARY KEY AUTOINCREMENT," +
                    "attachments_available INTEGER," +
                    "module_id TEXT, " +
                    "attendings_component_id INTEGER, " +
                    "questions_component_id INTEGER" +
                    ")");

            // Media categories with media_type and is_dark. media_photo, media_video and
            // media_sound rows point here through category_id without declared foreign keys. This
            // is a plain CREATE TABLE, so prepareToUpdate must drop the table before it runs this
            // statement again.
            db.execSQL("CREATE TABLE media_category (" +
                    "_id TEXT PRIMARY KEY," +
                    "module_id TEXT," +
                    "name TEXT, " +
                    "media_type TEXT, " +
                    "is_dark INTEGER, " +
                    "photo_cover_url TEXT," +
                    "color TEXT," +
                    "sort INTEGER," +
                    "FOREIGN KEY(module_id) REFERENCES module(_id)" +
                    ")");
            // Photos of a media category with width, height and a DOUBLE ratio stored side by
            // side; nothing in the schema keeps ratio consistent with the other two.
            // photo_uniq_url and thumb_url are kept apart from photo_url.
            db.execSQL("CREATE TABLE media_photo (" +
                    "_id TEXT PRIMARY KEY," +
                    "description TEXT," +
                    "name TEXT," +
                    "ratio DOUBLE," +
                    "width INTEGER," +
                    "height INTEGER," +
                    "category_id TEXT," +
                    "color TEXT," +
                    "sort INTEGER," +
                    "photo_url TEXT," +
                    "photo_uniq_url TEXT," +
                    "thumb_url TEXT" +
                    ")");

            // Keyed by a column named id rather than _id, so lookups here must use id.
            db.execSQL("CREATE TABLE IF NOT EXISTS photo_overlay (" +
                    "id TEXT PRIMARY KEY," +
                    "url TEXT," +
                    "ratio" +
                    ")");

            // Source entries per module with an AUTOINCREMENT key and TEXT type and name.
            db.execSQL("CREATE TABLE news_sources (" +
                    "_id INTEGER PRIMARY KEY AUTOINCREMENT," +
                    "type TEXT," +
                    "name TEXT," +
                    "module_id TEXT" +
                    ")");

            // Content categories per module with separate html and url columns and a sort value,
            // keyed by a string _id.
            db.execSQL("CREATE TABLE IF NOT EXISTS webview_category_model (" +
                    "_id TEXT PRIMARY KEY," +
                    "name TEXT," +
                    "html TEXT," +
                    "url TEXT," +
                    "sort INTEGER," +
                    "module_id TEXT" +
                    ")");
            // Consultants per module with colour, photo URLs and sort. consultant_message rows
            // refer to them through consultant_id.
            db.execSQL(
                    "CREATE TABLE IF NOT EXISTS consultants (" +
                            "_id TEXT PRIMARY KEY," +
                            "module_id TEXT," +
                            "name TEXT," +
                            "description TEXT," +
                            "color TEXT," +
                            "photo_url TEXT," +
                            "photo_thumb_url TEXT," +
                            "sort INTEGER," +
                            "FOREIGN KEY(module_id) REFERENCES module(_id)" +
                            ")");
            // Conversation messages between a user and a consultant, with the same read, sent,
            // timestamp and photo columns as message. Only user_id has a declared foreign key.
            // prepareToUpdate leaves this table alone; clearDatabase and clearUserData empty it.
            db.execSQL("CREATE TABLE IF NOT EXISTS consultant_message (" +
                    "_id TEXT PRIMARY KEY," +
                    "user_id TEXT," +
                    "consultant_id TEXT," +
                    "module_id TEXT," +
                    "message TEXT," +
                    "photo_url TEXT," +
                    "photo_thumb_url TEXT," +
                    "photo_ratio DOUBLE," +
                    "type TEXT," +
                    "umidok TEXT," +
                    "timestamp TEXT," +
                    "read INTEGER," +
                    "sent INTEGER," +
                    "FOREIGN KEY(user_id) REFERENCES user(_id)" +
                    ")");
            // Records survey ids under an AUTOINCREMENT key, so the same survey_id can appear more
            // than once. The table carries over through upgrades because prepareToUpdate neither
            // drops nor recreates it.
            db.execSQL("CREATE TABLE IF NOT EXISTS solved_survey (" +
                    "_id INTEGER PRIMARY KEY AUTOINCREMENT," +
                    "survey_id TEXT," +
                    "FOREIGN KEY(survey_id) REFERENCES survey(_id)" +
                    ")");
            // Partners with contact fields, subname, category_id, sort and module_id. The column
            // is spelled linstagram_url, and reads and writes must use that exact name.
            db.execSQL(
                    "CREATE TABLE IF NOT EXISTS partner (" +
                            "_id TEXT PRIMARY KEY," +
                            "name TEXT," +
                            "description TEXT," +
                            "email TEXT," +
                            "category_id TEXT," +
                            "website TEXT," +
                            "phone TEXT," +
                            "facebook_url TEXT," +
                            "linkedin_url TEXT," +
                            "twitter_url TEXT," +
                            "google_plus_url TEXT," +
                            "logo_url TEXT," +
                            "subname TEXT," +
                            "linstagram_url TEXT," +
                            "youtube_url TEXT," +
                            "logo_thumb_url TEXT," +
                            "sort INTEGER," +
                            "module_id TEXT" +
                            ")");
            // Partner categories per module with INTEGER level, sort and visible.
            db.execSQL(
                    "CREATE TABLE IF NOT EXISTS partners_category (" +
                            "_id TEXT PRIMARY KEY," +
                            "module_id TEXT," +
                            "color TEXT," +
                            "name TEXT," +
                            "level INTEGER," +
                            "sort INTEGER," +
                            "visible INTEGER," +
                            "FOREIGN KEY(module_id) REFERENCES module(_id)" +
                            ")");
            // One layout value per row, tied to a module_id; the AUTOINCREMENT key allows several
            // rows for one module.
            db.execSQL(
                    "CREATE TABLE IF NOT EXISTS partners_component (" +
                            "_id INTEGER PRIMARY KEY AUTOINCREMENT," +
                            "layout TEXT," +
                            "module_id TEXT" +
                            ")");

            // Videos of a media category with video_url and video_source. The table is created
            // only here and is never dropped by prepareToUpdate, so an upgrade keeps its existing
            // columns and rows.
            db.execSQL("CREATE TABLE media_video (" +
                    "_id TEXT PRIMARY KEY," +
                    "description TEXT," +
                    "name TEXT," +
                    "ratio DOUBLE," +
                    "width INTEGER," +
                    "height INTEGER," +
                    "category_id TEXT," +
                    "color TEXT," +
                    "video_url TEXT," +
                    "thumb_url TEXT," +
                    "sort INTEGER," +
                    "video_source TEXT" +
                    ")");

            // Sounds of a media category, laid out like media_video with sound_url and
            // sound_source in place of the video columns, and kept through upgrades the same way.
            db.execSQL("CREATE TABLE media_sound (" +
                    "_id TEXT PRIMARY KEY," +
                    "description TEXT," +
                    "name TEXT," +
                    "ratio DOUBLE," +
                    "width INTEGER," +
                    "height INTEGER," +
                    "category_id TEXT," +
                    "color TEXT," +
                    "sound_url TEXT," +
                    "thumb_url TEXT," +
                    "sort INTEGER," +
                    "sound_source TEXT" +
                    ")");

            // Photo booth pictures per module with an INTEGER likes count and is_liked, plus the
            // same size, ratio and URL columns as media_photo.
            db.execSQL("CREATE TABLE photo_booth_photo (" +
                    "_id TEXT PRIMARY KEY," +
                    "ratio DOUBLE," +
                    "width INTEGER," +
                    "height INTEGER," +
                    "module_id TEXT," +
                    "color TEXT," +
                    "photo_url TEXT," +
                    "photo_uniq_url TEXT," +
                    "description TEXT," +
                    "thumb_url TEXT," +
                    "likes INTEGER, " +
                    "is_liked INTEGER" +
                    ")");

            db.execSQL("CREATE TABLE IF NOT EXISTS about_model (" +
                    "_id TEXT PRIMARY KEY," +
                    "about TEXT, " +
                    "TEXT," +
                    "website TEXT," +
                    "phone TEXT," +
                    "facebook_url TEXT," +
                    "linkedin_url TEXT," +
                    "twitter_url TEXT," +
                    "google_plus_url TEXT," +
                    "youtube_url TEXT," +
                    "instagram_url TEXT," +
                    "logo_url TEXT," +
                    "email TEXT" +
                    ")");

            // Links a user_id to an event_id under an AUTOINCREMENT key. Like favourite, nothing
            // stops duplicate pairs.
            db.execSQL("CREATE TABLE IF NOT EXISTS event_attachments (" +
                    "_id INTEGER PRIMARY KEY AUTOINCREMENT," +
                    "user_id TEXT," +
                    "event_id TEXT," +
                    "FOREIGN KEY(user_id) REFERENCES user(_id)," +
                    "FOREIGN KEY(event_id) REFERENCES event(_id)" +
                    ")");

            // Rows naming an object by object_type and object_id with an INTEGER type per module.
            // The AUTOINCREMENT key keeps insertion order recoverable by _id.
            db.execSQL("CREATE TABLE IF NOT EXISTS pending_request (" +
                    "_id INTEGER PRIMARY KEY AUTOINCREMENT," +
                    "module_id TEXT," +
                    "object_type TEXT," +
                    "object_id TEXT," +
                    "type INTEGER," +
                    "FOREIGN KEY(module_id) REFERENCES module(_id)" +
                    ")");

            // price is INTEGER here while product.price is TEXT, so the two columns store values
            // with different affinities.
            db.execSQL("CREATE TABLE IF NOT EXISTS shipment_methods (" +
                    "_id TEXT PRIMARY KEY," +
                    "sort INTEGER," +
                    "name TEXT," +
                    "price INTEGER," +
                    "module_id TEXT" +
                    ")");
            // Channels per module with sort and an INTEGER is_default.
            db.execSQL("CREATE TABLE IF NOT EXISTS shoutbox_channel (" +
                    "_id TEXT PRIMARY KEY," +
                    "module_id TEXT," +
                    "name TEXT," +
                    "sort INTEGER," +
                    "is_default INTEGER," +
                    "FOREIGN KEY(module_id) REFERENCES module(_id)" +
                    ")");

            // The table name is spelled notofication, and clearTable and any query have to use
            // that spelling. notification_id is a separate INTEGER from the AUTOINCREMENT _id.
            db.execSQL("CREATE TABLE IF NOT EXISTS notofication (" +
                    "_id INTEGER PRIMARY KEY AUTOINCREMENT," +
                    "notification_id INTEGER," +
                    "type TEXT," +
                    "action TEXT," +
                    "content TEXT" +
                    ")");

            // Key and value pairs attached to any object through object_type and object_id, with
            // an optional url and a sort value.
            db.execSQL("CREATE TABLE IF NOT EXISTS attribute (" +
                    "_id TEXT PRIMARY KEY," +
                    "key TEXT," +
                    "object_type TEXT," +
                    "object_id TEXT," +
                    "url TEXT," +
                    "sort INTEGER," +
                    "value TEXT" +
                    ")");

            // Products per module with partner_id, currency, INTEGER availability and a price
            // stored as TEXT.
            db.execSQL("CREATE TABLE IF NOT EXISTS product (" +
                    "_id TEXT PRIMARY KEY," +
                    "module_id TEXT," +
                    "name TEXT," +
                    "description TEXT," +
                    "partner_id TEXT," +
                    "currency TEXT," +
                    "availability INTEGER," +
                    "price TEXT," +
                    "photo_url TEXT," +
                    "sort INTEGER," +
                    "photo_thumb_url TEXT," +
                    "FOREIGN KEY(module_id) REFERENCES module(_id)" +
                    ")");

            db.execSQL("CREATE TABLE IF NOT EXISTS photo_overlay (" +
                    "id TEXT PRIMARY KEY," +
                    "url TEXT," +
                    "ratio" +
                    ")");

            // Rooms with app_id and name; the double space before TEXT in the key column has no
            // effect.
            db.execSQL("CREATE TABLE IF NOT EXISTS room (" +
                    "_id  TEXT PRIMARY KEY, " +
                    "app_id TEXT, " +
                    "name TEXT" +
                    ")");

            // Appointments between source_user_id and target_user_id with TEXT status, timestamps
            // and reminder columns. appointment_venues is held as TEXT on the row, next to the
            // separate appointment_venue table.
            db.execSQL("CREATE TABLE IF NOT EXISTS appointment (" +
                    "_id TEXT PRIMARY KEY, " +
                    "status TEXT," +
                    "message TEXT," +
                    "source_user_id TEXT," +
                    "target_user_id TEXT," +
                    "created_at TEXT," +
                    "updated_at TEXT," +
                    "component_id TEXT," +
                    "one_day_reminder TEXT," +
                    "one_hour_reminder TEXT," +
                    "appointment_venues TEXT" +
                    ")");

            // Venue options for an appointment, linked back through appointment_id.
            // prepareToUpdate never drops this table and only recreates it with IF NOT EXISTS, so
            // existing rows remain after an upgrade.
            db.execSQL("CREATE TABLE IF NOT EXISTS appointment_venue (" +
                    "_id TEXT PRIMARY KEY, " +
                    "selected TEXT," +
                    "room TEXT," +
                    "date TEXT," +
                    "appointment_id INTEGER," +
                    "created_at TEXT," +
                    "updated_at TEXT" +
                    ")");

            // id INTEGER PRIMARY KEY makes id an alias for the rowid. An insert without id gets
            // one more than the largest current id, and without AUTOINCREMENT a freed top id can
            // be handed out again.
            db.execSQL("CREATE TABLE beacon_component (" +
                    "id INTEGER PRIMARY KEY," +
                    "name TEXT" +
                    ")");
            // Beacons with a TEXT uuid, linked to a beacon_component row through component_id.
            db.execSQL("CREATE TABLE beacon_model (" +
                    "id INTEGER PRIMARY KEY," +
                    "name TEXT, " +
                    "uuid TEXT, " +
                    "component_id INTEGER" +
                    ")");
            // Actions tied to a beacon through beacon_id. The target_component_id,
            // target_event_id, target_survey_id and target_exhibitor_id columns and action_menu
            // sit side by side, and any of them may be left null.
            db.execSQL("CREATE TABLE beacon_event (" +
                    "id INTEGER PRIMARY KEY," +
                    "beacon_id INTEGER, " +
                    "action_type TEXT, " +
                    "target_component_id INTEGER, " +
                    "target_event_id INTEGER, " +
                    "target_survey_id INTEGER, " +
                    "target_exhibitor_id INTEGER, " +
                    "action_menu TEXT, " +
                    "title TEXT, " +
                    "description TEXT" +
                    ")");
            // Stores uuid values under an AUTOINCREMENT key, so ids grow monotonically and the
            // same uuid may be stored more than once.
            db.execSQL("CREATE TABLE beacon_shown (" +
                    "id INTEGER PRIMARY KEY AUTOINCREMENT, " +
                    "uuid TEXT" +
                    ")");

            // Map rows keyed by an INTEGER id, with TEXT galrivo_map_id and galrivo_building_id, a
            // component_id and a lang column.
            db.execSQL("CREATE TABLE galrivo_map (" +
                    "id INTEGER PRIMARY KEY, " +
                    "galrivo_map_id TEXT, " +
                    "component_id INTEGER, " +
                    "galrivo_building_id TEXT, " +
                    "lang TEXT, " +
                    "name TEXT" +
                    ")");

            // QR rows keyed by INTEGER id, with TEXT galrivo_place_id, a component_id and a name.
            db.execSQL("CREATE TABLE galrivo_qr_code (" +
                    "id INTEGER PRIMARY KEY," +
                    "galrivo_place_id TEXT, " +
                    "component_id INTEGER, " +
                    "name TEXT" +
                    ")");

            // Banner component names per module_id under an AUTOINCREMENT key.
            db.execSQL("CREATE TABLE IF NOT EXISTS banners_component (" +
                    "_id INTEGER PRIMARY KEY AUTOINCREMENT," +
                    "module_id TEXT," +
                    "component_name TEXT" +
                    ")");

            // _id is INTEGER PRIMARY KEY without AUTOINCREMENT, so ids supplied by the caller are
            // stored as given. Each row carries app_id, component_id, banner and redirect URLs,
            // type, name and source_component_id.
            db.execSQL("CREATE TABLE IF NOT EXISTS banners_models (" +
                    "_id INTEGER PRIMARY KEY, " +
                    "app_id INTEGER, " +
                    "component_id INTEGER, " +
                    "banner_url TEXT, " +
                    "redirect_url TEXT, " +
                    "banner_popup_url TEXT, " +
                    "type TEXT, " +
                    "name TEXT, " +
                    "banner_thumb_url TEXT, " +
                    "source_component_id INTEGER" +
                    ")");

            // Keyed by component_id, so a component has at most one row, holding its name,
            // qr_visibility and partners_component_id.
            db.execSQL("CREATE TABLE galrivo_map_component (" +
                    "component_id INTEGER PRIMARY KEY, " +
                    "component_name TEXT, " +
                    "qr_visibility INTEGER, " +
                    "partners_component_id INTEGER" +
                    ")");

            // This definition comes from GamificationModel's companion. prepareToUpdate drops the
            // table with getSQL_DELETE_TABLE and clearDatabase empties it by getTABLE_NAME, so all
            // three have to refer to the same table.
            db.execSQL(GamificationModel.Companion.getSQL_CREATE_TABLE());

            // One token per INTEGER id; id aliases the rowid.
            db.execSQL("CREATE TABLE qr_model (id INTEGER PRIMARY KEY,token TEXT) ");


            // The columns here use camelCase names such as appId and createdAt, and _default and
            // _public carry a leading underscore, unlike the snake_case names elsewhere. Queries
            // must match these spellings.
            db.execSQL("CREATE TABLE IF NOT EXISTS feedwall (" +
                    "_id INTEGER PRIMARY KEY AUTOINCREMENT,component_id INTEGER" +
                    ",appId INTEGER" +
                    ",userId INTEGER" +
                    ",createdType INTEGER" +
                    ",_default INTEGER" +
                    ",_public INTEGER" +
                    ",createdAt TEXT" +
                    ",updatedAt TEXT" +
                    ")");


            // Quizzes per component with published, sort and show_results as INTEGER, while
            // is_finished is TEXT.
            db.execSQL("CREATE TABLE IF NOT EXISTS quiz_table (" +
                    "id INTEGER PRIMARY KEY AUTOINCREMENT," +
                    "component_id INTEGER," +
                    "app_id INTEGER," +
                    "name TEXT," +
                    "published INTEGER," +
                    "sort INTEGER," +
                    "show_results INTEGER," +
                    "lang TEXT," +
                    "is_finished TEXT" +
                    ")");

            // Questions of a quiz linked by quiz_id. The columns are spelled is_awserd_correctly
            // and is_answerd, and queries must use those spellings.
            db.execSQL("CREATE TABLE IF NOT EXISTS questions_table (" +
                    "id INTEGER PRIMARY KEY AUTOINCREMENT," +
                    "quiz_id INTEGER," +
                    "component_id INTEGER," +
                    "question TEXT," +
                    "input_type TEXT," +
                    "sort INTEGER," +
                    "is_awserd_correctly INTEGER," +
                    "is_answerd INTEGER" +
                    ")");

            // Answer options linked by quiz_id and question_id, with INTEGER correct_answer and
            // is_checked.
            db.execSQL("CREATE TABLE IF NOT EXISTS answers_table (" +
                    "id INTEGER PRIMARY KEY AUTOINCREMENT," +
                    "quiz_id INTEGER," +
                    "question_id INTEGER," +
                    "correct_answer INTEGER," +
                    "answer TEXT," +
                    "sort INTEGER," +
                    "is_checked INTEGER" +
                    ")");

            // component_id is the AUTOINCREMENT primary key, so there is at most one row per
            // component, holding its tutorial texts, logo URL and two INTEGER challenge values.
            db.execSQL("CREATE TABLE IF NOT EXISTS challenge_table (" +
                    "component_id INTEGER PRIMARY KEY AUTOINCREMENT," +
                    "component_name TEXT," +
                    "instructions TEXT," +
                    "tutorial_logo_url TEXT," +
                    "tutorial_title TEXT," +
                    "tutorial_instruction TEXT," +
                    "tutorial_challenges INTEGER," +
                    "instruction_challenges INTEGER" +
                    ")");

        }

        /**
         * Runs inside getWritableDatabase when the stored version is below DB_VERSION. If the
         * downloads preferences come back null, nothing in this method runs and the schema stays
         * as it was, while the file still moves to newVersion once this returns. Otherwise the
         * order is fixed: clear the preference, rebuild the content tables, then apply the
         * migration steps picked from oldVersion and newVersion.
         */
        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            // Preferences are fetched through the ServerManager singleton using the helper's
            // stored Context.
            SharedPreferences sharedPreferences = ServerManager.getInstance().getDownloadsSharedPreferences(context);
            if (sharedPreferences != null) {
                SharedPreferences.Editor editor = sharedPreferences.edit();
                // Removes the PREF_LAST_CONF_DOWNLOAD_ entry before any table is touched.
                editor.remove("PREF_LAST_CONF_DOWNLOAD_");
                // commit writes the removal to disk synchronously before prepareToUpdate starts
                // changing tables.
                editor.commit();

                // Runs before the migration steps, so those steps see freshly created content
                // tables. Tables outside prepareToUpdate's list reach the migrations with their
                // old columns and rows.
                prepareToUpdate(db);

                // The branches for newVersion 51 to 60 chain earlier steps themselves: the inner
                // oldVersion tests choose where to start, and the branch's final call brings the
                // file up to newVersion. For example, newVersion 56 with oldVersion 53 runs 3_10_0
                // to 3_10_2, then 3_11_0 to 3_12_0, then 3_12_0 to 3_13_0.
                if (newVersion == 51) {
                    DatabaseMigration.migrationFrom_v_3_9_0_To_v_3_10_0(db);
                } else if (newVersion == 53) {
                    if (oldVersion == 51) {
                        DatabaseMigration.migrationFrom_v_3_9_0_To_v_3_10_0(db);
                    }
                    DatabaseMigration.migrationFrom_v_3_10_0_To_v_3_10_2(db);
                } else if (newVersion == 55) {
                    if (oldVersion == 51) {
                        DatabaseMigration.migrationFrom_v_3_9_0_To_v_3_10_0(db);
                        DatabaseMigration.migrationFrom_v_3_10_0_To_v_3_10_2(db);
                    } else if (oldVersion == 53) {
                        DatabaseMigration.migrationFrom_v_3_10_0_To_v_3_10_2(db);
                    }
                    DatabaseMigration.migrationFrom_v_3_11_0_To_v_3_12_0(db);
                } else if (newVersion == 56) {
                    if (oldVersion == 51) {
                        DatabaseMigration.migrationFrom_v_3_9_0_To_v_3_10_0(db);
                        DatabaseMigration.migrationFrom_v_3_10_0_To_v_3_10_2(db);
                        DatabaseMigration.migrationFrom_v_3_11_0_To_v_3_12_0(db);
                    } else if (oldVersion == 53) {
                        DatabaseMigration.migrationFrom_v_3_10_0_To_v_3_10_2(db);
                        DatabaseMigration.migrationFrom_v_3_11_0_To_v_3_12_0(db);
                    } else if (oldVersion == 54) {
                        DatabaseMigration.migrationFrom_v_3_11_0_To_v_3_12_0(db);
                    }
                    DatabaseMigration.migrationFrom_v_3_12_0_to_v_3_13_0(db);
                } else if (newVersion == 57) {
                    if (oldVersion == 51) {
                        DatabaseMigration.migrationFrom_v_3_9_0_To_v_3_10_0(db);
                        DatabaseMigration.migrationFrom_v_3_10_0_To_v_3_10_2(db);
                        DatabaseMigration.migrationFrom_v_3_11_0_To_v_3_12_0(db);
                        DatabaseMigration.migrationFrom_v_3_12_0_to_v_3_13_0(db);
                    } else if (oldVersion == 53) {
                        DatabaseMigration.migrationFrom_v_3_10_0_To_v_3_10_2(db);
                        DatabaseMigration.migrationFrom_v_3_11_0_To_v_3_12_0(db);
                        DatabaseMigration.migrationFrom_v_3_12_0_to_v_3_13_0(db);
                    } else if (oldVersion == 54) {
                        DatabaseMigration.migrationFrom_v_3_11_0_To_v_3_12_0(db);
                        DatabaseMigration.migrationFrom_v_3_12_0_to_v_3_13_0(db);
                    } else if (oldVersion == 55) {
                        DatabaseMigration.migrationFrom_v_3_12_0_to_v_3_13_0(db);
                    }
                    DatabaseMigration.migrationFrom_v_3_13_0_to_v_3_14_0(db);
                } else if (newVersion == 58) {
                    if (oldVersion == 51) {
                        DatabaseMigration.migrationFrom_v_3_9_0_To_v_3_10_0(db);
                        DatabaseMigration.migrationFrom_v_3_10_0_To_v_3_10_2(db);
                        DatabaseMigration.migrationFrom_v_3_11_0_To_v_3_12_0(db);
                        DatabaseMigration.migrationFrom_v_3_12_0_to_v_3_13_0(db);
                    } else if (oldVersion == 53) {
                        DatabaseMigration.migrationFrom_v_3_10_0_To_v_3_10_2(db);
                        DatabaseMigration.migrationFrom_v_3_11_0_To_v_3_12_0(db);
                        DatabaseMigration.migrationFrom_v_3_12_0_to_v_3_13_0(db);
                    } else if (oldVersion == 54) {
                        DatabaseMigration.migrationFrom_v_3_11_0_To_v_3_12_0(db);
                        DatabaseMigration.migrationFrom_v_3_12_0_to_v_3_13_0(db);
                    } else if (oldVersion == 55) {
                        DatabaseMigration.migrationFrom_v_3_12_0_to_v_3_13_0(db);
                    } else if (oldVersion == 56) {
                        DatabaseMigration.migrationFrom_v_3_13_0_to_v_3_14_0(db);
                    }
                    DatabaseMigration.migrationFrom_v_3_14_0_to_v_3_15_0(db);
                } else if (newVersion == 59) {
                    if (oldVersion == 51) {
                        DatabaseMigration.migrationFrom_v_3_9_0_To_v_3_10_0(db);
                        DatabaseMigration.migrationFrom_v_3_10_0_To_v_3_10_2(db);
                        DatabaseMigration.migrationFrom_v_3_11_0_To_v_3_12_0(db);
                        DatabaseMigration.migrationFrom_v_3_12_0_to_v_3_13_0(db);
                    } else if (oldVersion == 53) {
                        DatabaseMigration.migrationFrom_v_3_10_0_To_v_3_10_2(db);
                        DatabaseMigration.migrationFrom_v_3_11_0_To_v_3_12_0(db);
                        DatabaseMigration.migrationFrom_v_3_12_0_to_v_3_13_0(db);
                    } else if (oldVersion == 54) {
                        DatabaseMigration.migrationFrom_v_3_11_0_To_v_3_12_0(db);
                        DatabaseMigration.migrationFrom_v_3_12_0_to_v_3_13_0(db);
                    } else if (oldVersion == 55) {
                        DatabaseMigration.migrationFrom_v_3_12_0_to_v_3_13_0(db);
                    } else if (oldVersion == 56) {
                        DatabaseMigration.migrationFrom_v_3_13_0_to_v_3_14_0(db);
                    } else if (oldVersion == 58) {
                        DatabaseMigration.migrationFrom_v_3_14_0_to_v_3_15_0(db);
                    }

                    DatabaseMigration.migrationFrom_v_3_15_0_to_v_3_16_0(db);
                } else if (newVersion == 60) {
                    if (oldVersion == 51) {
                        DatabaseMigration.migrationFrom_v_3_9_0_To_v_3_10_0(db);
                        DatabaseMigration.migrationFrom_v_3_10_0_To_v_3_10_2(db);
                        DatabaseMigration.migrationFrom_v_3_11_0_To_v_3_12_0(db);
                        DatabaseMigration.migrationFrom_v_3_12_0_to_v_3_13_0(db);
                    } else if (oldVersion == 53) {
                        DatabaseMigration.migrationFrom_v_3_10_0_To_v_3_10_2(db);
                        DatabaseMigration.migrationFrom_v_3_11_0_To_v_3_12_0(db);
                        DatabaseMigration.migrationFrom_v_3_12_0_to_v_3_13_0(db);
                    } else if (oldVersion == 54) {
                        DatabaseMigration.migrationFrom_v_3_11_0_To_v_3_12_0(db);
                        DatabaseMigration.migrationFrom_v_3_12_0_to_v_3_13_0(db);
                    } else if (oldVersion == 55) {
                        DatabaseMigration.migrationFrom_v_3_12_0_to_v_3_13_0(db);
                    } else if (oldVersion == 56) {
                        DatabaseMigration.migrationFrom_v_3_13_0_to_v_3_14_0(db);
                    } else if (oldVersion == 58) {
                        DatabaseMigration.migrationFrom_v_3_14_0_to_v_3_15_0(db);
                        DatabaseMigration.migrationFrom_v_3_15_0_to_v_3_16_0(db);
                    } else if (oldVersion == 59) {
                        DatabaseMigration.migrationFrom_v_3_15_0_to_v_3_16_0(db);
                    }
                }

                // From 61 upward, each block needs newVersion to equal its own number, so one call
                // runs at most one of them. With DB_VERSION at 84, an upgrade from 80 runs only
                // migrationTo_84, and none of the 51 to 60 branches match.
                if (oldVersion < 61 && newVersion == 61) {
                    DatabaseMigration.migrationTo_61(db);
                }
                if (oldVersion < 63 && newVersion == 63) {
                    DatabaseMigration.migrationTo_63(db);
                }
                // The block for 64 runs the 63 step first and then its own.
                if (oldVersion < 64 && newVersion == 64) {
                    DatabaseMigration.migrationTo_63(db);
                    DatabaseMigration.migrationTo_64(db);
                }
                if (oldVersion < 65 && newVersion == 65){
                    DatabaseMigration.migrationTo_65(db);
                }
                if (oldVersion < 66 && newVersion == 66){
                    DatabaseMigration.migrationTo_66(db);
                }
                if (oldVersion < 67 && newVersion == 67){
                    DatabaseMigration.migrationTo_67(db);
                }
                if (oldVersion < 68 && newVersion == 68){
                    DatabaseMigration.migrationTo_68(db);
                }
                if (oldVersion < 69 && newVersion == 69){
                    DatabaseMigration.migrationTo_69(db);
                }
                if (oldVersion < 70 && newVersion == 70){
                    DatabaseMigration.migrationTo_70(db);
                }
                if (oldVersion < 71 && newVersion == 71){
                    DatabaseMigration.migrationTo_71(db);
                }
                if (oldVersion < 72 && newVersion == 72){
                    DatabaseMigration.migrationTo_72(db);
                }
                if (oldVersion < 74 && newVersion == 74){
                    DatabaseMigration.migrationTo_74(db);
                }
                if (oldVersion < 75 && newVersion == 75){
                    DatabaseMigration.migrationTo_75(db);
                }
                if (oldVersion < 76 && newVersion == 76){
                    DatabaseMigration.migrationTo_76(db);
                }
                if (oldVersion < 77 && newVersion == 77){
                    DatabaseMigration.migrationTo_77(db);
                }
                if (oldVersion < 78 && newVersion == 78){
                    DatabaseMigration.migrationTo_78(db);
                }
                if (oldVersion < 79 && newVersion == 79){
                    DatabaseMigration.migrationTo_79(db);
                }
                if (oldVersion < 80 && newVersion == 80){
                    DatabaseMigration.migrationTo_80(db);
                }
                if (oldVersion < 81 && newVersion == 81){
                    DatabaseMigration.migrationTo_81(db);
                }
                if (oldVersion < 82 && newVersion == 82){
                    DatabaseMigration.migrationTo_82(db);
                }
                if (oldVersion < 83 && newVersion == 83){
                    DatabaseMigration.migrationTo_83(db);
                }
                // This is the block that matches while DB_VERSION is 84; any oldVersion below 84
                // reaches it.
                if (oldVersion < 84 && newVersion == 84){
                    DatabaseMigration.migrationTo_84(db);
                }
            }

        }

        /**
         * Drops the content tables listed first, then recreates them with their current
         * definitions, so their rows are discarded. Tables absent from the drop list keep their
         * rows, among them user, favourite, message, rated_event, news, consultant_message,
         * solved_survey, media_video, media_sound, event_attachments and pending_request. So do
         * shipment_methods, shoutbox_channel, appointment_venue and challenge_table, whose CREATE
         * IF NOT EXISTS below leaves the old table as it is.
         */
        public void prepareToUpdate(SQLiteDatabase db) {
            // DROP TABLE IF EXISTS tolerates tables that an older file never had, so this list can
            // run on any starting schema. Dropping an AUTOINCREMENT table also deletes its
            // sqlite_sequence entry, so ids restart at 1 in the recreated table.
            db.execSQL("DROP TABLE IF EXISTS menu_row");
            db.execSQL("DROP TABLE IF EXISTS webview_model");
            db.execSQL("DROP TABLE IF EXISTS about_model");
            db.execSQL("DROP TABLE IF EXISTS speaker_event");
            db.execSQL("DROP TABLE IF EXISTS speaker");
            db.execSQL("DROP TABLE IF EXISTS event");
            db.execSQL("DROP TABLE IF EXISTS path");
            db.execSQL("DROP TABLE IF EXISTS day");
            db.execSQL("DROP TABLE IF EXISTS place");
            db.execSQL("DROP TABLE IF EXISTS module");
            db.execSQL("DROP TABLE IF EXISTS config");
            db.execSQL("DROP TABLE IF EXISTS survey");
            db.execSQL("DROP TABLE IF EXISTS survey_question");
            db.execSQL("DROP TABLE IF EXISTS survey_answer");
            db.execSQL("DROP TABLE IF EXISTS event_component");
            db.execSQL("DROP TABLE IF EXISTS media_category");
            db.execSQL("DROP TABLE IF EXISTS media_photo");
            db.execSQL("DROP TABLE IF EXISTS photo_overlay");
            db.execSQL("DROP TABLE IF EXISTS news_sources");
            db.execSQL("DROP TABLE IF EXISTS webview_category_model");
            db.execSQL("DROP TABLE IF EXISTS consultants");
            db.execSQL("DROP TABLE IF EXISTS venue_plan");
            db.execSQL("DROP TABLE IF EXISTS venue_category");
            db.execSQL("DROP TABLE IF EXISTS venues");
            db.execSQL("DROP TABLE IF EXISTS partner");
            db.execSQL("DROP TABLE IF EXISTS partners_category");
            db.execSQL("DROP TABLE IF EXISTS partners_component");
            db.execSQL("DROP TABLE IF EXISTS photo_booth_photo");
            db.execSQL("DROP TABLE IF EXISTS attribute");
            db.execSQL("DROP TABLE IF EXISTS notofication");
            db.execSQL("DROP TABLE IF EXISTS product");
            db.execSQL("DROP TABLE IF EXISTS room");
            db.execSQL("DROP TABLE IF EXISTS appointment");
            db.execSQL("DROP TABLE IF EXISTS photo_overlay");
            db.execSQL("DROP TABLE IF EXISTS beacon_component");
            db.execSQL("DROP TABLE IF EXISTS beacon_model");
            db.execSQL("DROP TABLE IF EXISTS beacon_event");
            db.execSQL("DROP TABLE IF EXISTS beacon_shown");
            db.execSQL("DROP TABLE IF EXISTS galrivo_map");
            db.execSQL("DROP TABLE IF EXISTS galrivo_qr_code");
            db.execSQL("DROP TABLE IF EXISTS banners_component");
            db.execSQL("DROP TABLE IF EXISTS banners_models");
            db.execSQL("DROP TABLE IF EXISTS galrivo_map_component");
            // The gamification table is dropped with the statement its model supplies, matching
            // the create statement used below and in onCreate.
            db.execSQL(GamificationModel.Companion.getSQL_DELETE_TABLE());
            db.execSQL("DROP TABLE IF EXISTS qr_model");
            db.execSQL("DROP TABLE IF EXISTS feedwall");
            db.execSQL("DROP TABLE IF EXISTS quiz_table");
            db.execSQL("DROP TABLE IF EXISTS questions_table");
            db.execSQL("DROP TABLE IF EXISTS answers_table");


            // Every table dropped above is created again from here on. Plain CREATE TABLE
            // statements in this part depend on those drops having run first.
            db.execSQL("CREATE TABLE IF NOT EXISTS menu_row (" +
                    "_id INTEGER PRIMARY KEY AUTOINCREMENT," +
                    "label TEXT," +
                    "action TEXT," +
                    "module_id TEXT," +
                    "is_default INTEGER," +
                    "icon TEXT," +
                    "sort INTEGER," +
                    "rating_disabled INTEGER, " +
                    "rating_result_hidden INTEGER, " +
                    "type TEXT" +
                    ")");

            db.execSQL("CREATE TABLE IF NOT EXISTS webview_model (" +
                    "_id TEXT PRIMARY KEY," +
                    "content TEXT," +
                    "module_id TEXT" +
                    ")");

            db.execSQL("CREATE TABLE IF NOT EXISTS about_model (" +
                    "_id TEXT PRIMARY KEY," +
                    "about TEXT, " +
                    "TEXT," +
                    "website TEXT," +
                    "phone TEXT," +
                    "facebook_url TEXT," +
                    "linkedin_url TEXT," +
                    "twitter_url TEXT," +
                    "google_plus_url TEXT," +
                    "youtube_url TEXT," +
                    "instagram_url TEXT," +
                    "logo_url TEXT," +
                    "email TEXT" +
                    ")");
            db.execSQL("CREATE TABLE IF NOT EXISTS speaker_event (" +
                    "_id INTEGER PRIMARY KEY AUTOINCREMENT," +
                    "speaker_id TEXT," +
                    "event_id TEXT," +
                    "sort INTEGER," +
                    "FOREIGN KEY(speaker_id) REFERENCES speaker(_id)," +
                    "FOREIGN KEY(event_id) REFERENCES event(_id)" +
                    ")");
            db.execSQL("CREATE TABLE IF NOT EXISTS speaker (" +
                    "_id TEXT PRIMARY KEY," +
                    "module_id TEXT," +
                    "name TEXT," +
                    "rote TEXT," +
                    "role TEXT," +
                    "organization TEXT," +
                    "photo_url TEXT," +
                    "sort INTEGER," +
                    "photo_thumb_url TEXT," +
                    "country TEXT," +
                    "FOREIGN KEY(module_id) REFERENCES module(_id)" +
                    ")");
            db.execSQL("CREATE TABLE IF NOT EXISTS event (" +
                    "_id TEXT PRIMARY KEY," +
                    "module_id TEXT," +
                    "start TEXT," +
                    "end TEXT," +
                    "start_time TEXT," +
                    "end_time TEXT," +
                    "name TEXT," +
                    "note TEXT," +
                    "cta_text TEXT," +
                    "cta_url TEXT," +
                    "rate_sum INTEGER," +
                    "rate_count INTEGER," +
                    "place_id TEXT," +
                    "path_id TEXT," +
                    "day_id TEXT," +
                    "FOREIGN KEY(module_id) REFERENCES module(_id)," +
                    "FOREIGN KEY(place_id) REFERENCES place(_id)," +
                    "FOREIGN KEY(path_id) REFERENCES path(_id)" +
                    ")");
            // Plain CREATE TABLE: this succeeds only because path was dropped above; if it still
            // existed, SQLite would raise an SQLiteException and stop the upgrade partway.
            db.execSQL("CREATE TABLE path (" +
                    "_id TEXT PRIMARY KEY," +
                    "module_id TEXT," +
                    "name TEXT," +
                    "color TEXT," +
                    "sort INTEGER," +
                    "FOREIGN KEY(module_id) REFERENCES module(_id)" +
                    ")");
            db.execSQL("CREATE TABLE IF NOT EXISTS day (" +
                    "_id TEXT PRIMARY KEY," +
                    "module_id TEXT," +
                    "date TEXT," +
                    "name TEXT," +
                    "timestamp TEXT," +
                    "FOREIGN KEY(module_id) REFERENCES module(_id)" +
                    ")");
            db.execSQL("CREATE TABLE IF NOT EXISTS place (" +
                    "_id TEXT PRIMARY KEY," +
                    "module_id TEXT," +
                    "name TEXT," +
                    "action TEXT," +
                    "FOREIGN KEY(module_id) REFERENCES module(_id)" +
                    ")");
            db.execSQL("CREATE TABLE IF NOT EXISTS venue_plan (" +
                    "_id TEXT PRIMARY KEY," +
                    "module_id TEXT," +
                    "plan_url TEXT," +
                    "venue_id TEXT," +
                    "image_hash INTEGER," +
                    "sort INTEGER," +
                    "name TEXT," +
                    "FOREIGN KEY(module_id) REFERENCES module(_id)" +
                    ")");
            db.execSQL("CREATE TABLE IF NOT EXISTS venue_category (" +
                    "_id TEXT PRIMARY KEY," +
                    "module_id TEXT," +
                    "color TEXT," +
                    "name TEXT," +
                    "type TEXT," +
                    "visible INTEGER," +
                    "sort INTEGER," +
                    "FOREIGN KEY(module_id) REFERENCES module(_id)" +
                    ")");
            db.execSQL("CREATE TABLE IF NOT EXISTS venues (" +
                    "_id TEXT PRIMARY KEY," +
                    "module_id TEXT," +
                    "latitude DOUBLE," +
                    "longtitude DOUBLE," +
                    "name TEXT," +
                    "description TEXT," +
                    "website TEXT," +
                    "address TEXT," +
                    "category_id TEXT," +
                    "photo_url TEXT," +
                    "partners_ids TEXT," +
                    "photo_thumb_url TEXT," +
                    "FOREIGN KEY(category_id) REFERENCES venue_category(_id)" +
                    ")");
            // module is recreated after the tables whose foreign keys name it. SQLite accepts a
            // reference to a table that does not exist yet and checks it only when enforcement is
            // on.
            db.execSQL("CREATE TABLE IF NOT EXISTS module (" +
                    "_id TEXT PRIMARY KEY," +
                    "name TEXT," +
                    "type TEXT" +
                    ")");
            db.execSQL("CREATE TABLE IF NOT EXISTS config (" +
                    "_id INTEGER PRIMARY KEY AUTOINCREMENT," +
                    "name TEXT," +
                    "app_id TEXT," +
                    "logo_url TEXT," +
                    "website TEXT," +
                    "icon_url TEXT," +
                    "login_type TEXT," +
                    "text_color TEXT," +
                    "master_color TEXT," +
                    "secondary_color TEXT," +
                    "select_color TEXT," +
                    "select_text_color TEXT," +
                    "app_login TEXT," +
                    "timezone TEXT," +
                    "hashtag TEXT," +
                    "code_authorization_required INTEGER," +
                    "social_login INTEGER," +
                    "booking_feature INTEGER" +
                    ")");
            db.execSQL("CREATE TABLE IF NOT EXISTS survey (" +
                    "_id TEXT PRIMARY KEY," +
                    "module_id TEXT," +
                    "name TEXT," +
                    "sort INTEGER," +
                    "description TEXT," +
                    "show_results INTEGER " +
                    ")");
            db.execSQL("CREATE TABLE IF NOT EXISTS survey_question (" +
                    "_id TEXT PRIMARY KEY," +
                    "survey_id TEXT," +
                    "input_type TEXT," +
                    "color TEXT," +
                    "question TEXT," +
                    "sort INTEGER," +
                    "image_url TEXT," +
                    "FOREIGN KEY(survey_id) REFERENCES survey(_id)" +
                    ")");
            db.execSQL("CREATE TABLE IF NOT EXISTS survey_answer (" +
                    "_id TEXT PRIMARY KEY," +
                    "surveys_question_id TEXT," +
                    "answer TEXT," +
                    "survey_id TEXT," +
                    "sort INTEGER," +
                    "score INTEGER," +
                    "FOREIGN KEY(surveys_question_id) REFERENCES survey_question(_id)" +
                    ")");

            db.execSQL("CREATE TABLE IF NOT EXISTS event_component (" +
                    "_id INTEGER PRIMARY KEY AUTOINCREMENT," +
                    "attachments_available INTEGER," +
                    "module_id TEXT, " +
                    "attendings_component_id INTEGER, " +
                    "questions_component_id INTEGER" +
                    ")");
            // Another plain CREATE TABLE that depends on media_category having been dropped
            // earlier in this method; the same holds for media_photo right after it.
            db.execSQL("CREATE TABLE media_category (" +
                    "_id TEXT PRIMARY KEY," +
                    "module_id TEXT," +
                    "name TEXT, " +
                    "media_type TEXT, " +
                    "is_dark INTEGER, " +
                    "photo_cover_url TEXT," +
                    "color TEXT," +
                    "sort INTEGER," +
                    "FOREIGN KEY(module_id) REFERENCES module(_id)" +
                    ")");
            db.execSQL("CREATE TABLE media_photo (" +
                    "_id TEXT PRIMARY KEY," +
                    "description TEXT," +
                    "name TEXT," +
                    "ratio DOUBLE," +
                    "width INTEGER," +
                    "height INTEGER," +
                    "category_id TEXT," +
                    "color TEXT," +
                    "sort INTEGER," +
                    "photo_url TEXT," +
                    "photo_uniq_url TEXT," +
                    "thumb_url TEXT" +
                    ")");

            db.execSQL("CREATE TABLE IF NOT EXISTS photo_overlay (" +
                    "id TEXT PRIMARY KEY," +
                    "url TEXT," +
                    "ratio" +
                    ")");
            // Plain CREATE TABLE; it works only because news_sources appears in the drop list
            // above.
            db.execSQL("CREATE TABLE news_sources (" +
                    "_id INTEGER PRIMARY KEY AUTOINCREMENT," +
                    "type TEXT," +
                    "name TEXT," +
                    "module_id TEXT" +
                    ")");
            db.execSQL("CREATE TABLE IF NOT EXISTS webview_category_model (" +
                    "_id TEXT PRIMARY KEY," +
                    "name TEXT," +
                    "html TEXT," +
                    "url TEXT," +
                    "sort INTEGER," +
                    "module_id TEXT" +
                    ")");
            db.execSQL(
                    "CREATE TABLE IF NOT EXISTS consultants (" +
                            "_id TEXT PRIMARY KEY," +
                            "module_id TEXT," +
                            "name TEXT," +
                            "description TEXT," +
                            "color TEXT," +
                            "photo_url TEXT," +
                            "photo_thumb_url TEXT," +
                            "sort INTEGER," +
                            "FOREIGN KEY(module_id) REFERENCES module(_id)" +
                            ")");
            db.execSQL(
                    "CREATE TABLE IF NOT EXISTS partner (" +
                            "_id TEXT PRIMARY KEY," +
                            "name TEXT," +
                            "description TEXT," +
                            "email TEXT," +
                            "category_id TEXT," +
                            "website TEXT," +
                            "phone TEXT," +
                            "facebook_url TEXT," +
                            "linkedin_url TEXT," +
                            "twitter_url TEXT," +
                            "google_plus_url TEXT," +
                            "logo_url TEXT," +
                            "subname TEXT," +
                            "linstagram_url TEXT," +
                            "youtube_url TEXT," +
                            "logo_thumb_url TEXT," +
                            "sort INTEGER," +
                            "module_id TEXT" +
                            ")");
            db.execSQL(
                    "CREATE TABLE IF NOT EXISTS partners_category (" +
                            "_id TEXT PRIMARY KEY," +
                            "module_id TEXT," +
                            "color TEXT," +
                            "name TEXT," +
                            "level INTEGER," +
                            "sort INTEGER," +
                            "visible INTEGER," +
                            "FOREIGN KEY(module_id) REFERENCES module(_id)" +
                            ")");

            db.execSQL(
                    "CREATE TABLE IF NOT EXISTS partners_component (" +
                            "_id INTEGER PRIMARY KEY AUTOINCREMENT," +
                            "layout TEXT," +
                            "module_id TEXT" +
                            ")");

            // Plain CREATE TABLE that relies on photo_booth_photo having been dropped above.
            db.execSQL("CREATE TABLE photo_booth_photo (" +
                    "_id TEXT PRIMARY KEY," +
                    "ratio DOUBLE," +
                    "width INTEGER," +
                    "height INTEGER," +
                    "module_id TEXT," +
                    "color TEXT," +
                    "photo_url TEXT," +
                    "photo_uniq_url TEXT," +
                    "description TEXT," +
                    "thumb_url TEXT," +
                    "likes INTEGER, " +
                    "is_liked INTEGER" +
                    ")");

            // shipment_methods is not in the drop list, so on an existing file IF NOT EXISTS makes
            // this a no-op and the old columns and rows stay.
            db.execSQL("CREATE TABLE IF NOT EXISTS shipment_methods (" +
                    "_id TEXT PRIMARY KEY," +
                    "sort INTEGER," +
                    "name TEXT," +
                    "price INTEGER," +
                    "module_id TEXT" +
                    ")");
            // shoutbox_channel is not dropped either, so on an upgraded file this statement leaves
            // the existing table and its rows in place.
            db.execSQL("CREATE TABLE IF NOT EXISTS shoutbox_channel (" +
                    "_id TEXT PRIMARY KEY," +
                    "module_id TEXT," +
                    "name TEXT," +
                    "sort INTEGER," +
                    "is_default INTEGER," +
                    "FOREIGN KEY(module_id) REFERENCES module(_id)" +
                    ")");


            db.execSQL("CREATE TABLE IF NOT EXISTS attribute (" +
                    "_id TEXT PRIMARY KEY," +
                    "key TEXT," +
                    "object_type TEXT," +
                    "object_id TEXT," +
                    "url TEXT," +
                    "sort INTEGER," +
                    "value TEXT" +
                    ")");

            db.execSQL("CREATE TABLE IF NOT EXISTS notofication (" +
                    "_id INTEGER PRIMARY KEY AUTOINCREMENT," +
                    "notification_id INTEGER," +
                    "type TEXT," +
                    "action TEXT," +
                    "content TEXT" +
                    ")");

            db.execSQL("CREATE TABLE IF NOT EXISTS product (" +
                    "_id TEXT PRIMARY KEY," +
                    "module_id TEXT," +
                    "name TEXT," +
                    "description TEXT," +
                    "partner_id TEXT," +
                    "currency TEXT," +
                    "availability INTEGER," +
                    "price TEXT," +
                    "photo_url TEXT," +
                    "sort INTEGER," +
                    "photo_thumb_url TEXT," +
                    "FOREIGN KEY(module_id) REFERENCES module(_id)" +
                    ")");


            db.execSQL("CREATE TABLE IF NOT EXISTS room (" +
                    "_id  TEXT PRIMARY KEY, " +
                    "app_id TEXT, " +
                    "name TEXT" +
                    ")");


            db.execSQL("CREATE TABLE IF NOT EXISTS photo_overlay (" +
                    "id TEXT PRIMARY KEY," +
                    "url TEXT," +
                    "ratio" +
                    ")");
            db.execSQL("CREATE TABLE IF NOT EXISTS appointment (" +
                    "_id TEXT PRIMARY KEY, " +
                    "status TEXT," +
                    "message TEXT," +
                    "source_user_id TEXT," +
                    "target_user_id TEXT," +
                    "created_at TEXT," +
                    "updated_at TEXT," +
                    "component_id TEXT," +
                    "one_day_reminder TEXT," +
                    "one_hour_reminder TEXT," +
                    "appointment_venues TEXT" +
                    ")");
            // appointment is dropped above but appointment_venue is not, so after an upgrade venue
            // rows can remain while their appointment rows are gone.
            db.execSQL("CREATE TABLE IF NOT EXISTS appointment_venue (" +
                    "_id TEXT PRIMARY KEY, " +
                    "selected TEXT," +
                    "room TEXT," +
                    "date TEXT," +
                    "appointment_id INTEGER," +
                    "created_at TEXT," +
                    "updated_at TEXT" +
                    ")");

            // The four beacon tables use plain CREATE TABLE and rely on the four matching drops
            // above; a missing drop would make the statement throw.
            db.execSQL("CREATE TABLE beacon_component (" +
                    "id INTEGER PRIMARY KEY," +
                    "name TEXT" +
                    ")");
            db.execSQL("CREATE TABLE beacon_model (" +
                    "id INTEGER PRIMARY KEY," +
                    "name TEXT, " +
                    "uuid TEXT, " +
                    "component_id INTEGER" +
                    ")");
            db.execSQL("CREATE TABLE beacon_event (" +
                    "id INTEGER PRIMARY KEY," +
                    "beacon_id INTEGER, " +
                    "action_type TEXT, " +
                    "target_component_id INTEGER, " +
                    "target_event_id INTEGER, " +
                    "target_survey_id INTEGER, " +
                    "target_exhibitor_id INTEGER, " +
                    "action_menu TEXT, " +
                    "title TEXT, " +
                    "description TEXT" +
                    ")");
            db.execSQL("CREATE TABLE beacon_shown (" +
                    "id INTEGER PRIMARY KEY AUTOINCREMENT, " +
                    "uuid TEXT" +
                    ")");

            // The galrivo tables are plain creates as well and depend on their drops above.
            db.execSQL("CREATE TABLE galrivo_map (" +
                    "id INTEGER PRIMARY KEY, " +
                    "galrivo_map_id TEXT, " +
                    "component_id INTEGER, " +
                    "galrivo_building_id TEXT, " +
                    "lang TEXT, " +
                    "name TEXT" +
                    ")");
            db.execSQL("CREATE TABLE galrivo_qr_code (" +
                    "id INTEGER PRIMARY KEY," +
                    "galrivo_place_id TEXT, " +
                    "component_id INTEGER, " +
                    "name TEXT" +
                    ")");


            db.execSQL("CREATE TABLE IF NOT EXISTS banners_component (" +
                    "_id INTEGER PRIMARY KEY AUTOINCREMENT," +
                    "module_id TEXT," +
                    "component_name TEXT" +
                    ")");
            db.execSQL("CREATE TABLE IF NOT EXISTS banners_models (" +
                    "_id INTEGER PRIMARY KEY, " +
                    "app_id INTEGER, " +
                    "component_id INTEGER, " +
                    "banner_url TEXT, " +
                    "redirect_url TEXT, " +
                    "banner_popup_url TEXT, " +
                    "type TEXT, " +
                    "name TEXT, " +
                    "banner_thumb_url TEXT, " +
                    "source_component_id INTEGER" +
                    ")");
            db.execSQL("CREATE TABLE galrivo_map_component (" +
                    "component_id INTEGER PRIMARY KEY, " +
                    "component_name TEXT, " +
                    "qr_visibility INTEGER, " +
                    "partners_component_id INTEGER" +
                    ")");

            // The gamification create comes from the same companion getter as in onCreate, so both
            // paths build the same table.
            db.execSQL(GamificationModel.Companion.getSQL_CREATE_TABLE());

            // Plain CREATE TABLE that relies on qr_model having been dropped above.
            db.execSQL("CREATE TABLE qr_model (id INTEGER PRIMARY KEY,token TEXT) ");

            db.execSQL("CREATE TABLE IF NOT EXISTS feedwall (" +
                    "_id INTEGER PRIMARY KEY AUTOINCREMENT,component_id INTEGER" +
                    ",appId INTEGER" +
                    ",userId INTEGER" +
                    ",createdType INTEGER" +
                    ",_default INTEGER" +
                    ",_public INTEGER" +
                    ",createdAt TEXT" +
                    ",updatedAt TEXT" +
                    ")");


            db.execSQL("CREATE TABLE IF NOT EXISTS quiz_table (" +
                    "id INTEGER PRIMARY KEY AUTOINCREMENT," +
                    "component_id INTEGER," +
                    "app_id INTEGER," +
                    "name TEXT," +
                    "published INTEGER," +
                    "sort INTEGER," +
                    "show_results INTEGER," +
                    "lang TEXT," +
                    "is_finished TEXT" +
                    ")");

            db.execSQL("CREATE TABLE IF NOT EXISTS questions_table (" +
                    "id INTEGER PRIMARY KEY AUTOINCREMENT," +
                    "quiz_id INTEGER," +
                    "component_id INTEGER," +
                    "question TEXT," +
                    "input_type TEXT," +
                    "sort INTEGER," +
                    "is_awserd_correctly INTEGER," +
                    "is_answerd INTEGER" +
                    ")");


            db.execSQL("CREATE TABLE IF NOT EXISTS answers_table (" +
                    "id INTEGER PRIMARY KEY AUTOINCREMENT," +
                    "quiz_id INTEGER," +
                    "question_id INTEGER," +
                    "correct_answer INTEGER," +
                    "answer TEXT," +
                    "sort INTEGER," +
                    "is_checked INTEGER" +
                    ")");

            // challenge_table is never dropped here, so IF NOT EXISTS keeps an existing table with
            // its rows.
            db.execSQL("CREATE TABLE IF NOT EXISTS challenge_table (" +
                    "component_id INTEGER PRIMARY KEY AUTOINCREMENT," +
                    "component_name TEXT," +
                    "instructions TEXT," +
                    "tutorial_logo_url TEXT," +
                    "tutorial_title TEXT," +
                    "tutorial_instruction TEXT," +
                    "tutorial_challenges INTEGER," +
                    "instruction_challenges INTEGER" +
                    ")");
        }

        /**
         * Overrides SQLiteOpenHelper's default, which throws when the stored version is above
         * DB_VERSION. Here a downgrade runs the upgrade path with oldVersion above newVersion.
         */
        @Override
        public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            // With oldVersion above newVersion, every oldVersion < N test fails, but the
            // preference removal, the table rebuild and the unconditional call of any 51 to 59
            // branch still run.
            onUpgrade(db, oldVersion, newVersion);
        }
    }

    /**
     * Private, so instances come only from initialize and getInstance.
     */
    private Database(Context context) {
        this.context = context;
        OpenHelper openHelper = new OpenHelper(this.context);
        // Opening a writable connection runs onCreate or onUpgrade first when needed, so any
        // schema work happens inside this constructor. A failure to open surfaces here as an
        // SQLiteException.
        db = openHelper.getWritableDatabase();
    }

    /**
     * Creates the shared instance from the given Context if none exists. Returns true when this
     * call created it and false when an earlier call already had, in which case the new Context is
     * ignored.
     */
    public static Boolean initialize(Context context) throws NullPointerException {
        if (context == null) {
            throw new NullPointerException("Context cannot be null.");
        } else {
            Boolean isNewInstance;

            if (instance == null) {
                instance = new Database(context);
                isNewInstance = true;
            } else {
                isNewInstance = false;
            }

            return isNewInstance;
        }
    }

    /**
     * Returns the shared instance and creates it on first use from HomeApplication's Context, so
     * it also works when initialize was never called.
     */
    public static Database getInstance() {
        if (instance == null) {
            instance = new Database(HomeApplication.getContext());
        }
        return instance;
    }

    /**
     * Returns the current connection. After disconnect this is the closed connection until connect
     * succeeds.
     */
    public SQLiteDatabase getDatabase() {
        return db;
    }

    /**
     * Opens a new writable connection and stores it in db. Returns true on success, or false if
     * opening throws SQLiteException.
     */
    public Boolean connect() {
        try {
            // A new OpenHelper is built on every call, so any pending upgrade runs again here. The
            // previous connection is not closed by this method.
            db = new OpenHelper(context).getWritableDatabase();
            return true;
        } catch (SQLiteException e) {

        }
        // Reached only after an SQLiteException; db still holds the previous connection.
        return false;
    }

    /**
     * Closes the current connection without clearing the field, so helper methods used afterwards
     * fail until connect runs again.
     */
    public void disconnect() {
        db.close();
    }

    /**
     * Runs one SQL statement that returns no rows on the shared connection; SQL errors surface as
     * SQLiteException.
     */
    public void query(String query) {
        db.execSQL(query);
    }

    /**
     * The table name is concatenated into the statement, so it must be a bare table name. IF
     * EXISTS makes a missing table a no-op.
     */
    public void dropTable(String table) {
        db.execSQL("DROP TABLE IF EXISTS " + table);
    }

    /**
     * Deletes all rows but keeps the table and any sqlite_sequence counter, so AUTOINCREMENT ids
     * keep growing. Without IF EXISTS, a missing table raises SQLiteException.
     */
    public void clearTable(String table) {
        db.execSQL("DELETE FROM " + table);
    }

    /**
     * Resets the tables that hold module and menu data: module rows are deleted, and menu_row is
     * dropped and recreated.
     */
    public void prepareToUpdate() {
        clearTable("module");
        // Dropping menu_row instead of clearing it also removes its sqlite_sequence entry, so the
        // next inserted row gets _id 1.
        db.execSQL("DROP TABLE IF EXISTS menu_row");
        db.execSQL("CREATE TABLE IF NOT EXISTS menu_row (" +
                "_id INTEGER PRIMARY KEY AUTOINCREMENT," +
                "label TEXT," +
                "action TEXT," +
                "module_id TEXT," +
                "is_default INTEGER," +
                "icon TEXT," +
                "sort INTEGER," +
                "rating_disabled INTEGER, " +
                "rating_result_hidden INTEGER, " +
                "type TEXT" +
                ")");

    }

    /**
     * Empties the app's tables one statement at a time, with no transaction around them. If one
     * clearTable throws, the tables before it are already empty and the rest keep their rows.
     * Tables not named here, such as qr_model, shoutbox_channel, appointment_venue and
     * galrivo_map_component, keep their rows.
     */
    public void clearDatabase() {
        clearTable("config");
        clearTable("module");
        clearTable("venues");
        clearTable("venue_plan");
        clearTable("venue_category");
        clearTable("place");
        clearTable("day");
        clearTable("path");
        clearTable("event");
        clearTable("speaker");
        clearTable("speaker_event");
        clearTable("user");
        clearTable("favourite");
        clearTable("message");
        clearTable("rated_event");
        clearTable("news");
        // menu_row is dropped and recreated instead of cleared, so its AUTOINCREMENT ids restart
        // at 1 while the cleared tables keep counting.
        db.execSQL("DROP TABLE IF EXISTS menu_row");
        db.execSQL("CREATE TABLE IF NOT EXISTS menu_row (" +
                "_id INTEGER PRIMARY KEY AUTOINCREMENT," +
                "label TEXT," +
                "action TEXT," +
                "module_id TEXT," +
                "is_default INTEGER," +
                "icon TEXT," +
                "sort INTEGER," +
                "rating_disabled INTEGER, " +
                "rating_result_hidden INTEGER, " +
                "type TEXT" +
                ")");

        clearTable("webview_model");
        clearTable("about_model");
        clearTable("survey");
        clearTable("survey_question");
        clearTable("survey_answer");
        clearTable("event_component");
        clearTable("news_sources");
        clearTable("webview_category_model");
        clearTable("partner");
        clearTable("partners_category");
        clearTable("partners_component");
        clearTable("consultants");
        clearTable("consultant_message");
        clearTable("solved_survey");
        clearTable("media_category");
        clearTable("media_photo");
        clearTable("media_video");
        clearTable("media_sound");
        clearTable("photo_booth_photo");
        clearTable("media_photo");
        clearTable("about_model");
        clearTable("event_attachments");
        clearTable("pending_request");
        clearTable("shipment_methods");
        clearTable("notofication");
        clearTable("attribute");
        clearTable("product");
        clearTable("photo_overlay");
        clearTable("room");
        clearTable("appointment");
        clearTable("beacon_component");
        clearTable("beacon_event");
        clearTable("beacon_model");
        clearTable("beacon_shown");
        clearTable("galrivo_map");
        clearTable("galrivo_qr_code");
        clearTable("banners_component");
        clearTable("banners_models");
        // The gamification table is cleared by the name its model reports, so a rename there
        // carries through here.
        clearTable(GamificationModel.Companion.getTABLE_NAME());
        clearTable("feedwall");
        clearTable("quiz_table");
        clearTable("questions_table");
        clearTable("answers_table");
        clearTable("challenge_table");


    }

    /**
     * Empties only the conversation and appointment tables. Profiles, favourites, ratings and
     * every other table keep their rows, and appointment_venue is left as it is.
     */
    public void clearUserData() {
        clearTable("message");
        clearTable("consultant_message");
        clearTable("appointment");

    }
}
