/*
 * Keeps survey records in the SQLite table "survey" through the shared Database singleton and
 * turns rows back into SurveyModel objects, which also receive survey JSON through their Gson
 * annotations. Writes go through create (insert-or-replace, then a reread), update (only the
 * columns that differ) and save (every non-key column). Reads come from several queries; two of
 * them join other tables, solved_survey to set the completion flag and survey_question to attach
 * an ordered question list. Solved state is kept in solved_survey and is read and written through
 * SolvedSurveyModel.
 */
package us.elrotro.conferenceapp2.module.survey;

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

public class SurveyModel {

    /**
     * Prefix for column aliases in the join queries, so that survey._id comes back as "survey__id"
     * and cannot clash with the _id column of the joined table.
     */
    public static final String TABLE_NAME_PREFIX = "survey_";
    public static final String TABLE_NAME = "survey";
    public static final String TABLE_NAME_RECALL = "survey.";
    public static final String COLUMN_NAME_ID = "_id";
    public static final String COLUMN_NAME_MODULE_ID = "module_id";
    public static final String COLUMN_NAME_NAME = "name";
    public static final String COLUMN_NAME_DESCRIPTION = "description";
    public static final String COLUMN_NAME_SHOW_RESULTS = "show_results";
    public static final String COLUMN_NAME_SORT = "sort";



    @Expose
    @SerializedName("id")
    private String id;
    /**
     * The JSON key "component_id" fills this field, which is stored in the module_id column and
     * selects surveys in getByModuleId and getAllDone.
     */
    @Expose
    @SerializedName("component_id")
    private String moduleId;
    @Expose
    @SerializedName("name")
    private String name;
    @Expose
    @SerializedName("description")
    private String description;
    /**
     * Stored as INTEGER 1 or 0; the readers treat only a stored 1 as true.
     */
    @Expose
    @SerializedName("show_results")
    private boolean showResults;
    @Expose
    @SerializedName("sort")
    private int sort;

    /**
     * Null unless a constructor or setQuestions supplies a list, in which case getQuestions
     * queries the database instead.
     */
    private List<SurveyQuestionModel> questions;
    /**
     * Only the completion constructor (used by getAllDone) and setComplete set this; every other
     * path leaves it false.
     */
    private boolean isComplete;

    /**
     * The _id column is TEXT PRIMARY KEY, which lets the CONFLICT_REPLACE inserts in create
     * overwrite a survey that has the same id.
     */
    public static final String SQL_CREATE_TABLE =
            "CREATE TABLE IF NOT EXISTS " + TABLE_NAME + " (" +
                    COLUMN_NAME_ID + " TEXT PRIMARY KEY," +
                    COLUMN_NAME_MODULE_ID + " TEXT," +
                    COLUMN_NAME_NAME + " TEXT," +
                    COLUMN_NAME_SORT + " INTEGER," +
                    COLUMN_NAME_DESCRIPTION + " TEXT," +
                    COLUMN_NAME_SHOW_RESULTS + " INTEGER )";
    public static final String SQL_DELETE_TABLE = "DROP TABLE IF EXISTS " + TABLE_NAME;

    public SurveyModel(String id, String moduleId, String name, String description, boolean showResults, int sort) {
        this.id = id;
        this.moduleId = moduleId;
        this.name = name;
        this.description = description;
        this.showResults = showResults;
        this.sort = sort;
    }

    public SurveyModel(String id, String moduleId, String name, String description, boolean showResults, List<SurveyQuestionModel> questions, int sort) {
        this.id = id;
        this.moduleId = moduleId;
        this.name = name;
        this.description = description;
        this.showResults = showResults;
        this.questions = questions;
        this.sort = sort;
    }

    public SurveyModel(String id, String moduleId, String name, String description, boolean showResults, boolean isComplete, int sort) {
        this.id = id;
        this.moduleId = moduleId;
        this.name = name;
        this.description = description;
        this.showResults = showResults;
        this.isComplete = isComplete;
        this.sort = sort;
    }

    /**
     * Inserts or replaces the row for id, then reads it back with get, so the result reflects what
     * is stored. If the insert fails, insertWithOnConflict returns -1 rather than throwing, and
     * get then returns null when no row exists.
     */
    public static SurveyModel create(String id, String moduleId, String name, String description, boolean showResults, int sort) {

        ContentValues values = new ContentValues();
        values.put(COLUMN_NAME_ID, id);
        values.put(COLUMN_NAME_MODULE_ID, moduleId);
        values.put(COLUMN_NAME_NAME, name);
        values.put(COLUMN_NAME_DESCRIPTION, description);
        values.put(COLUMN_NAME_SHOW_RESULTS, showResults ? 1 : 0);
        values.put(COLUMN_NAME_SORT, sort);

        Database.getInstance().getDatabase().insertWithOnConflict(TABLE_NAME, null, values, SQLiteDatabase.CONFLICT_REPLACE);

        return get(id);
    }

    /**
     * Same as the other create, but each text field passes through JSONParser.parseItem before it
     * is stored. The reread also uses the parsed id so that it matches the key that was written.
     */
    public static SurveyModel create(SurveyModel surveyModel) {
        ContentValues insertValues = new ContentValues();
        insertValues.put(COLUMN_NAME_ID, JSONParser.parseItem(surveyModel.getId()));
        insertValues.put(COLUMN_NAME_MODULE_ID, JSONParser.parseItem(surveyModel.getModuleId()));
        insertValues.put(COLUMN_NAME_NAME, (JSONParser.parseItem(surveyModel.getName())));
        insertValues.put(COLUMN_NAME_DESCRIPTION, JSONParser.parseItem(surveyModel.getDescription()));
        insertValues.put(COLUMN_NAME_SHOW_RESULTS, surveyModel.isShowResults() ? 1 : 0);
        insertValues.put(COLUMN_NAME_SORT, surveyModel.getSort());

        Database.getInstance().getDatabase().insertWithOnConflict(TABLE_NAME, null, insertValues, SQLiteDatabase.CONFLICT_REPLACE);

        return get(JSONParser.parseItem(surveyModel.getId()));
    }

    /**
     * Returns true only when every stored column except the id matches. Text fields of the
     * argument pass through JSONParser.parseItem first, the same way update and
     * create(SurveyModel) treat them. This instance's moduleId, name and description must be
     * non-null, or equals throws.
     */
    public boolean compare(SurveyModel surveyModel) {
        return
                this.moduleId.equals(JSONParser.parseItem(surveyModel.getModuleId()))
                        && this.name.equals(JSONParser.parseItem(surveyModel.getName()))
                        && this.description.equals(JSONParser.parseItem(surveyModel.getDescription()))
                        && this.showResults == surveyModel.isShowResults()
                        && this.sort == surveyModel.getSort();
    }

    /**
     * Writes only the columns whose parsed incoming value differs from this instance, keyed by
     * this instance's id. The fields of this object are not changed. When nothing differs, values
     * stays empty, and Android's SQLiteDatabase.update rejects empty values with an exception;
     * compare detects that case beforehand. Returns true when a row with this id was changed.
     */
    public Boolean update(SurveyModel surveyModel) {
        ContentValues values = new ContentValues();
        int numberOfModifiedRows;

        if (!moduleId.equals(JSONParser.parseItem(surveyModel.getModuleId()))) {
            values.put(COLUMN_NAME_MODULE_ID, JSONParser.parseItem(surveyModel.getModuleId()));
        }

        if (!name.equals(JSONParser.parseItem(surveyModel.getName()))) {
            values.put(COLUMN_NAME_NAME, JSONParser.parseItem(surveyModel.getName()));
        }

        if (!description.equals(JSONParser.parseItem(surveyModel.getDescription()))) {
            values.put(COLUMN_NAME_DESCRIPTION, JSONParser.parseItem(surveyModel.getDescription()));
        }

        if (showResults != surveyModel.isShowResults()) {
            values.put(COLUMN_NAME_SHOW_RESULTS, (surveyModel.isShowResults() ? 1 : 0));
        }

        if (sort != surveyModel.getSort()) {
            values.put(COLUMN_NAME_SORT, surveyModel.getSort());
        }

        String selection = COLUMN_NAME_ID + " = ?";
        String[] selelectionArgs = {id};

        numberOfModifiedRows = Database.getInstance().getDatabase().update(TABLE_NAME, values, selection, selelectionArgs);
        return numberOfModifiedRows > 0;
    }

    /**
     * The argument is pasted into the IN clause unquoted and unescaped, so it must already be a
     * valid SQL list such as 'a','b'. Rows whose id appears in that list are deleted. Returns true
     * when at least one row was removed.
     */
    public static Boolean clear(String surveysToExclude) {
        String selection = COLUMN_NAME_ID + " IN (" + surveysToExclude + ")";
        int deleted = Database.getInstance().getDatabase().delete(TABLE_NAME, selection, null);
        return deleted > 0;
    }

    /**
     * Writes every non-key field to the existing row with this id. It never inserts: if no such
     * row exists, nothing is written and the result is false.
     */
    public Boolean save() {
        ContentValues values = new ContentValues();
        int numberOfModifiedRows;

        values.put(COLUMN_NAME_MODULE_ID, moduleId);
        values.put(COLUMN_NAME_NAME, name);
        values.put(COLUMN_NAME_DESCRIPTION, description);
        values.put(COLUMN_NAME_SHOW_RESULTS, (showResults ? 1 : 0));
        values.put(COLUMN_NAME_SORT, sort);

        String selection = COLUMN_NAME_ID + " = ?";
        String[] selelectionArgs = {id};

        SQLiteDatabase db = Database.getInstance().getDatabase();
        numberOfModifiedRows = db.update(TABLE_NAME, values, selection, selelectionArgs);
        return numberOfModifiedRows > 0;
    }

    /**
     * Returns every stored survey in the order SQLite returns them, with isComplete and questions
     * left unset.
     */
    public static List<SurveyModel> getAll() {
        List<SurveyModel> result = new ArrayList<>();

        SQLiteDatabase db = Database.getInstance().getDatabase();
        String sql = "SELECT * FROM " + TABLE_NAME;
        Cursor c = db.rawQuery(sql, null);

        while (c.moveToNext()) {

            String name = c.getString(c.getColumnIndex(COLUMN_NAME_NAME));
            String description = c.getString(c.getColumnIndex(COLUMN_NAME_DESCRIPTION));
            String moduleId = c.getString(c.getColumnIndex(COLUMN_NAME_MODULE_ID));
            String id = c.getString(c.getColumnIndex(COLUMN_NAME_ID));
            boolean showResults = c.getInt(c.getColumnIndex(COLUMN_NAME_SHOW_RESULTS)) == 1;
            int sort = c.getInt(c.getColumnIndex(COLUMN_NAME_SORT));
            SurveyModel q = new SurveyModel(id, moduleId, name, description, showResults, sort);
            result.add(q);
        }

        c.close();
        return result;
    }

    /**
     * Same rows as getAll, but keyed by id. Because id is the primary key, no entry overwrites
     * another.
     */
    public static HashMap<String, SurveyModel> getAllAsMap() {
        HashMap<String, SurveyModel> result = new HashMap<>();

        SQLiteDatabase db = Database.getInstance().getDatabase();
        String sql = "SELECT * FROM " + TABLE_NAME;
        Cursor c = db.rawQuery(sql, null);

        while (c.moveToNext()) {

            String name = c.getString(c.getColumnIndex(COLUMN_NAME_NAME));
            String description = c.getString(c.getColumnIndex(COLUMN_NAME_DESCRIPTION));
            String moduleId = c.getString(c.getColumnIndex(COLUMN_NAME_MODULE_ID));
            String id = c.getString(c.getColumnIndex(COLUMN_NAME_ID));
            boolean showResults = c.getInt(c.getColumnIndex(COLUMN_NAME_SHOW_RESULTS)) == 1;
            int sort = c.getInt(c.getColumnIndex(COLUMN_NAME_SORT));
            SurveyModel q = new SurveyModel(id, moduleId, name, description, showResults, sort);
            result.put(id, q);
        }

        c.close();
        return result;
    }


    /**
     * The WHERE clause guarantees that each row's module_id equals the argument, so the argument
     * is reused instead of reading the column.
     */
    public static List<SurveyModel> getByModuleId(String moduleId) {
        List<SurveyModel> result = new ArrayList<>();

        SQLiteDatabase db = Database.getInstance().getDatabase();

        String sql = "SELECT * FROM " + TABLE_NAME + " where " + COLUMN_NAME_MODULE_ID + " = ?";
        Cursor c = db.rawQuery(sql, new String[]{moduleId});

        while (c.moveToNext()) {
            String id = c.getString(c.getColumnIndex(COLUMN_NAME_ID));
            String name = c.getString(c.getColumnIndex(COLUMN_NAME_NAME));
            String description = c.getString(c.getColumnIndex(COLUMN_NAME_DESCRIPTION));
            boolean showResults = c.getInt(c.getColumnIndex(COLUMN_NAME_SHOW_RESULTS)) == 1;
            int sort = c.getInt(c.getColumnIndex(COLUMN_NAME_SORT));

            SurveyModel q = new SurveyModel(id, moduleId, name, description, showResults, sort);
            result.add(q);
        }

        c.close();

        return result;
    }


    /**
     * Returns the module's surveys ordered by sort, each with isComplete set. The left join keeps
     * surveys that have no solved_survey row; for those, solved_survey__id is null and the flag is
     * false. A survey with two solved_survey rows yields two entries.
     */
    public static List<SurveyModel> getAllDone(String moduleId) {
        List<SurveyModel> result = new ArrayList<>();

        SQLiteDatabase db = Database.getInstance().getDatabase();

        // A survey counts as complete when a matching solved_survey row exists
        String sql = "SELECT " + SurveyModel.TABLE_NAME + "." + SurveyModel.COLUMN_NAME_ID + " AS " + SurveyModel.TABLE_NAME_PREFIX + SurveyModel.COLUMN_NAME_ID +
                ", " + SurveyModel.TABLE_NAME + "." + SurveyModel.COLUMN_NAME_SORT + " AS " + SurveyModel.TABLE_NAME_PREFIX + SurveyModel.COLUMN_NAME_SORT +
                ", " + SurveyModel.TABLE_NAME + "." + SurveyModel.COLUMN_NAME_NAME + " AS " + SurveyModel.TABLE_NAME_PREFIX + SurveyModel.COLUMN_NAME_NAME +
                ", " + SurveyModel.TABLE_NAME + "." + SurveyModel.COLUMN_NAME_DESCRIPTION + " AS " + SurveyModel.TABLE_NAME_PREFIX + SurveyModel.COLUMN_NAME_DESCRIPTION +
                ", " + SurveyModel.TABLE_NAME + "." + SurveyModel.COLUMN_NAME_SHOW_RESULTS + " AS " + SurveyModel.TABLE_NAME_PREFIX + SurveyModel.COLUMN_NAME_SHOW_RESULTS +
                ", solved_survey._id AS solved_survey__id" +
                " FROM " + SurveyModel.TABLE_NAME +
                " LEFT OUTER JOIN solved_survey ON " + SurveyModel.TABLE_NAME + "." + SurveyModel.COLUMN_NAME_ID + " = solved_survey.survey_id" +
                " WHERE " + SurveyModel.TABLE_NAME + "." + SurveyModel.COLUMN_NAME_MODULE_ID + " = ?" +
                " ORDER BY " + COLUMN_NAME_SORT;

        Cursor c = db.rawQuery(sql, new String[]{moduleId});

        while (c.moveToNext()) {
            String solvedId = c.getString(c.getColumnIndex("solved_survey__id"));
            String id = c.getString(c.getColumnIndex(SurveyModel.TABLE_NAME_PREFIX + SurveyModel.COLUMN_NAME_ID));
            String name = c.getString(c.getColumnIndex(SurveyModel.TABLE_NAME_PREFIX + SurveyModel.COLUMN_NAME_NAME));
            String description = c.getString(c.getColumnIndex(SurveyModel.TABLE_NAME_PREFIX + SurveyModel.COLUMN_NAME_DESCRIPTION));
            boolean showResults = c.getInt(c.getColumnIndex(SurveyModel.TABLE_NAME_PREFIX + SurveyModel.COLUMN_NAME_SHOW_RESULTS)) == 1 ? true : false;
            int sort = c.getInt(c.getColumnIndex(SurveyModel.TABLE_NAME_PREFIX + SurveyModel.COLUMN_NAME_SORT));

            // The completion flag is the sixth argument, which selects the constructor that sets
            // isComplete.
            SurveyModel q = new SurveyModel(id, moduleId, name, description, showResults,
                    solvedId != null && !solvedId.equals(""),
                    sort
            );
            result.add(q);
        }

        c.close();

        return result;
    }

    /**
     * Because _id is the primary key, the loop runs at most once. Returns null when no row has
     * that id.
     */
    public static SurveyModel get(String surveyId) {
        SurveyModel result = null;
        SQLiteDatabase db = Database.getInstance().getDatabase();

        String sql = "SELECT * FROM " + TABLE_NAME + " where " + COLUMN_NAME_ID + " = ?";
        Cursor c = db.rawQuery(sql, new String[]{surveyId});

        while (c.moveToNext()) {
            String moduleId = c.getString(c.getColumnIndex(COLUMN_NAME_MODULE_ID));
            String name = c.getString(c.getColumnIndex(COLUMN_NAME_NAME));
            String description = c.getString(c.getColumnIndex(COLUMN_NAME_DESCRIPTION));
            boolean showResults = c.getInt(c.getColumnIndex(COLUMN_NAME_SHOW_RESULTS)) == 1;
            int sort = c.getInt(c.getColumnIndex(COLUMN_NAME_SORT));

            result = new SurveyModel(surveyId, moduleId, name, description, showResults, sort);
        }

        c.close();

        return result;
    }

    /**
     * Loads one survey and its questions, ordered by survey_question.sort, in a single left-joined
     * query. A survey with no questions still yields one row whose question id is null; that
     * question is skipped, so the list is empty rather than null. Returns null when the survey id
     * is absent. The survey's sort is not selected, so the result always has sort 0.
     */
    public static SurveyModel getWithQuestions(String surveyId) {
        SurveyModel resultSurvey = null;
        SurveyQuestionModel surveyQuestion;
        SurveyModel survey;
        List<SurveyQuestionModel> surveyQuestions = new ArrayList<>();


        SQLiteDatabase db = Database.getInstance().getDatabase();

        String sql = "SELECT " + SurveyModel.TABLE_NAME + "." + SurveyModel.COLUMN_NAME_MODULE_ID + " AS " + SurveyModel.TABLE_NAME_PREFIX + SurveyModel.COLUMN_NAME_MODULE_ID +
                ", " + SurveyModel.TABLE_NAME + "." + SurveyModel.COLUMN_NAME_NAME + " AS " + SurveyModel.TABLE_NAME_PREFIX + SurveyModel.COLUMN_NAME_NAME +
                ", " + SurveyModel.TABLE_NAME + "." + SurveyModel.COLUMN_NAME_DESCRIPTION + " AS " + SurveyModel.TABLE_NAME_PREFIX + SurveyModel.COLUMN_NAME_DESCRIPTION +
                ", " + SurveyModel.TABLE_NAME + "." + SurveyModel.COLUMN_NAME_SHOW_RESULTS + " AS " + SurveyModel.TABLE_NAME_PREFIX + SurveyModel.COLUMN_NAME_SHOW_RESULTS +
                ", survey_question._id AS survey_question__id" +
                ", survey_question.image_url AS survey_question_image_url" +
                ", survey_question.color AS survey_question_color" +
                ", survey_question.sort AS survey_question_sort" +
                ", survey_question.input_type AS survey_question_input_type" +
                ", survey_question.question AS survey_question_question" +
                " FROM " + SurveyModel.TABLE_NAME +
                " LEFT OUTER JOIN survey_question ON " + SurveyModel.TABLE_NAME + "." + SurveyModel.COLUMN_NAME_ID + " = survey_question.survey_id" +
                " WHERE " + SurveyModel.TABLE_NAME + "." + SurveyModel.COLUMN_NAME_ID + " = ?" +
                " ORDER BY survey_question.sort";

        Cursor c = db.rawQuery(sql, new String[]{surveyId});

        while (c.moveToNext()) {
            String questionId = c.getString(c.getColumnIndex("survey_question__id"));
            String questionInputType = c.getString(c.getColumnIndex("survey_question_input_type"));
            String questionQuestion = c.getString(c.getColumnIndex("survey_question_question"));
            String questionColor = c.getString(c.getColumnIndex("survey_question_color"));
            String questionImageUrl = c.getString(c.getColumnIndex("survey_question_image_url"));
            int questionSort = c.getInt(c.getColumnIndex("survey_question_sort"));

            String moduleId = c.getString(c.getColumnIndex(SurveyModel.TABLE_NAME_PREFIX + SurveyModel.COLUMN_NAME_MODULE_ID));
            String name = c.getString(c.getColumnIndex(SurveyModel.TABLE_NAME_PREFIX + SurveyModel.COLUMN_NAME_NAME));
            String description = c.getString(c.getColumnIndex(SurveyModel.TABLE_NAME_PREFIX + SurveyModel.COLUMN_NAME_DESCRIPTION));
            boolean showResults = c.getInt(c.getColumnIndex(SurveyModel.TABLE_NAME_PREFIX + SurveyModel.COLUMN_NAME_SHOW_RESULTS)) == 1;


            // A question object is built for every row, including the null-id row of a survey
            // without questions. The id checks below filter that row out.
            surveyQuestion = new SurveyQuestionModel(questionId, surveyId, questionInputType, questionQuestion, questionImageUrl, questionColor, questionSort);
            survey = new SurveyModel(surveyId, moduleId, name, description, showResults, 0);

            // Every row repeats the survey columns; the first row supplies the survey,
            // and the question list is attached once the last row is reached
            if (resultSurvey == null) {
                resultSurvey = survey;
                resultSurvey.setQuestions(surveyQuestions);
                if (surveyQuestion != null && surveyQuestion.getId() != null && !surveyQuestion.getId().equals("")) {
                    surveyQuestions.add(surveyQuestion);
                }
            } else if (c.isLast()) {
                if (surveyQuestion != null && surveyQuestion.getId() != null && !surveyQuestion.getId().equals("")) {
                    surveyQuestions.add(surveyQuestion);
                }
                resultSurvey.setQuestions(surveyQuestions);
            } else {
                if (surveyQuestion != null && surveyQuestion.getId() != null && !surveyQuestion.getId().equals("")) {
                    surveyQuestions.add(surveyQuestion);
                }
            }

        }

        c.close();

        return resultSurvey;
    }

    /**
     * Returns true when a row with this id was deleted. Questions and solved records are not
     * touched here.
     */
    public static Boolean delete(String id) {
        String selection = COLUMN_NAME_ID + " = ?";
        String[] selelectionArgs = {String.valueOf(id)};

        int deleted = Database.getInstance().getDatabase().delete(TABLE_NAME, selection, selelectionArgs);

        return deleted > 0;
    }

    /**
     * Asks solved_survey each time rather than reading the isComplete field, so the answer is
     * current even for objects loaded without completion state.
     */
    public Boolean isSolved() {
        return SolvedSurveyModel.exists(id);
    }

    /**
     * Because of short-circuit evaluation, SolvedSurveyModel.create runs only when the survey is
     * not yet solved. The result is false both for an already solved survey and for a create that
     * returns null.
     */
    public static Boolean solveSurvey(String surveyId) {
        return !SolvedSurveyModel.exists(surveyId) && SolvedSurveyModel.create(surveyId) != null;
    }


    public void setId(String id) {
        this.id = id;
    }

    public String getModuleId() {
        return moduleId;
    }

    public String getId() {
        return id;
    }

    public void setModuleId(String moduleId) {
        this.moduleId = moduleId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public boolean isShowResults() {
        return showResults;
    }

    public void setShowResults(boolean showResults) {
        this.showResults = showResults;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    /**
     * When no list was attached, this queries SurveyQuestionModel on every call and does not cache
     * the result.
     */
    public List<SurveyQuestionModel> getQuestions() {
        return this.questions == null ? SurveyQuestionModel.getForSurvey(id) : this.questions;
    }

    public void setQuestions(List<SurveyQuestionModel> questions) {
        this.questions = questions;
    }

    public boolean isComplete() {
        return this.isComplete;
    }

    public void setComplete(boolean isComplete) {
        this.isComplete = isComplete;
    }

    public int getSort() {
        return sort;
    }

    public void setSort(int sort) {
        this.sort = sort;
    }
}
