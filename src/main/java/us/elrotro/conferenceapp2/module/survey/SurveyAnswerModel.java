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

/**
 * Class representing the model of a poll answer.
 * The model is used to achieve better connection between local database data and network data.
 * The annotations are used to parse JSON response from the server.
 * In order to add another row to the response following changes are needed to be done:
 * 1. Add the new element to model and define its annotation for network data parser;
 * 2. Add the new element to the constructor and set function;
 * 3. Add the new column to local database, and modify the queries for database manipulation. 
 */
public class SurveyAnswerModel {
    
    public final static String TABLE_NAME_PREFIX = "survey_answer_"; //prefix for the name of the table
    public final static String TABLE_NAME = "survey_answer"; //name of the table
    public final static String TABLE_NAME_RECALL = "survey_answer."; //name of the table to recall in a query

    /**
     * {@link String} for the definition of table which holds {@link SurveyAnswerModel}  objects in the local database. 
     */
    public static final String SQL_CREATE_TABLE = 
            "CREATE TABLE IF NOT EXISTS survey_answer ("+
            "_id TEXT PRIMARY KEY,"+
            "surveys_question_id TEXT,"+
            "answer TEXT,"+
            "survey_id TEXT,"+
            "sort INTEGER,"+
            "score INTEGER,"+
            "FOREIGN KEY(surveys_question_id) REFERENCES survey_question(_id)"+
            ")";

    /**
     * {@link String} for the definition of deletion of table which holds {@link SurveyAnswerModel}  objects in the local database. 
     */
    public static final String SQL_DELETE_TABLE =
            "DROP TABLE IF EXISTS "+TABLE_NAME;

    /**
     * {@link String} representing the name of column used to store the key used in {@link SurveyAnswerModel#id} in local database.
     */
    public static final String COLUMN_NAME_ID = "_id";
    /**
     * {@link String} representing the name of column used to store the key used in {@link SurveyAnswerModel#surveysQuestionId} in local database.
     */
    public static final String COLUMN_NAME_SURVEYS_QUESTION_ID ="surveys_question_id";
    /**
     * {@link String} representing the name of column used to store the key used in {@link SurveyAnswerModel#answer} in local database.
     */
    public static final String COLUMN_NAME_ANSWER ="answer";
    /**
     * {@link String} representing the name of column used to store the key used in {@link SurveyAnswerModel#surveyId} in local database.
     */
    public static final String COLUMN_NAME_SURVEY_ID ="survey_id";
    /**
     * {@link String} representing the name of column used to store the key used in {@link SurveyAnswerModel#score} in local database.
     */
    public static final String COLUMN_NAME_SCORE ="score";
    /**
     * {@link String} representing the name of column used to store the key used in {@link SurveyAnswerModel#sort} in local database.
     */
    public static final String COLUMN_NAME_SORT ="sort";

    @Expose
    @SerializedName("id")
    private String id;
    @Expose
    @SerializedName("surveys_question_id")
    private String surveysQuestionId;
    @Expose
    @SerializedName("answer")
    private String answer;
    @Expose
    @SerializedName("survey_id")
    private String surveyId;
    private int score;
    @Expose
    @SerializedName("sort")
    private int sort;

    /**
     * Default constructor for the {@link SurveyAnswerModel} class.
     * @param id unique id provided by server
     * @param surveysQuestionId the id of the {@link SurveyQuestionModel} to which this {@link SurveyAnswerModel} belongs
     * @param answer the text of the answer
     * @param surveyId the id of the {@link SurveyModel} to which this {@link SurveyAnswerModel} belongs
     * @param score the value rating for the particular answer
     * @param sort the number used in ordering directly the answers to the question
     */
    public SurveyAnswerModel(String id, String surveysQuestionId, String answer, String surveyId, int score, int sort){
        this.id = id;
        this.surveysQuestionId = surveysQuestionId;
        this.answer = answer;
        this.surveyId = surveyId;
        this.score = score;
        this.sort = sort;
    }
    
    /**
     * Creates a new row representing {@link SurveyAnswerModel} object in the local database.
     * @param id unique id provided by server
     * @param surveysQuestionId the id of the {@link SurveyQuestionModel} to which this {@link SurveyAnswerModel} belongs
     * @param answer the text of the answer
     * @param surveyId the id of the {@link SurveyModel} to which this {@link SurveyAnswerModel} belongs
     * @param score the value rating for the particular answer
     * @param sort the number used in ordering directly the answers to the question
     * @return {@link SurveyAnswerModel} object which is created in the local database
     */
    public static SurveyAnswerModel create(String id, String surveysQuestionId, String answer, String surveyId, int score, int sort){
        ContentValues values = new ContentValues();
        values.put(SurveyAnswerModel.COLUMN_NAME_ID, id);
        values.put(SurveyAnswerModel.COLUMN_NAME_SURVEYS_QUESTION_ID, surveysQuestionId);
        values.put(SurveyAnswerModel.COLUMN_NAME_ANSWER, answer);
        values.put(SurveyAnswerModel.COLUMN_NAME_SURVEY_ID, surveyId);
        values.put(SurveyAnswerModel.COLUMN_NAME_SCORE, score);
        values.put(SurveyAnswerModel.COLUMN_NAME_SORT, sort);
        // CONFLICT_REPLACE removes any row with the same id and writes this one, so calling create
        // again with server data overwrites rather than fails. The row is read back; null means
        // nothing was stored.
        Database.getInstance().getDatabase().insertWithOnConflict(SurveyAnswerModel.TABLE_NAME, null, values,SQLiteDatabase.CONFLICT_REPLACE);
        return SurveyAnswerModel.get(id);
    }

    /**
     * Creates a new row representing {@link SurveyAnswerModel} object in the local database.
     * @param surveyAnswer {@link SurveyAnswerModel} which should be inserted in the local database
     * @return {@link SurveyAnswerModel} object which is created in the local database
     */
    public static SurveyAnswerModel create(SurveyAnswerModel surveyAnswer){
        ContentValues values = new ContentValues();
        // Every string field passes through JSONParser.parseItem before storing; compare() and
        // update() apply the same call, so stored and incoming values are compared in the same
        // form.
        values.put(SurveyAnswerModel.COLUMN_NAME_ID, JSONParser.parseItem(surveyAnswer.getId()));
        values.put(SurveyAnswerModel.COLUMN_NAME_SURVEYS_QUESTION_ID, JSONParser.parseItem(surveyAnswer.getSurveysQuestionId()));
        values.put(SurveyAnswerModel.COLUMN_NAME_ANSWER, JSONParser.parseItem(surveyAnswer.getAnswer()));
        values.put(SurveyAnswerModel.COLUMN_NAME_SURVEY_ID, JSONParser.parseItem(surveyAnswer.getSurveyId()));
        values.put(SurveyAnswerModel.COLUMN_NAME_SCORE, surveyAnswer.getScore());
        values.put(SurveyAnswerModel.COLUMN_NAME_SORT, surveyAnswer.getSort());
        Database.getInstance().getDatabase().insertWithOnConflict(SurveyAnswerModel.TABLE_NAME, null, values,SQLiteDatabase.CONFLICT_REPLACE);
        // The read-back uses the parsed id because that is the key that was stored.
        return SurveyAnswerModel.get(JSONParser.parseItem(surveyAnswer.getId()));
    }
    
    /**
     * Method compares the current application data with the one stored in local database for a row with the same id.
     * @param answer used to compare to the current object
     * @return true if all values match otherwise false
     */
    public boolean compare(SurveyAnswerModel answer) {
        
            // Returns true only when every field matches. id is not compared, so callers must pair
            // the two objects by id. This object's string fields must be non-null because equals
            // is called on them.
            return !(!this.surveysQuestionId.equals(JSONParser.parseItem(answer.getSurveysQuestionId()))||
                    !this.answer.equals(JSONParser.parseItem(answer.getAnswer())) ||
                    !this.surveyId.equals(JSONParser.parseItem(answer.getSurveyId())) ||
                    this.score != answer.getScore() ||
                    this.sort != answer.getSort());
        
    }
    
    /**
     * Updates current content in the local database with the specified {@link SurveyAnswerModel} object which has the same id.
     * @param answer {@link SurveyAnswerModel} object with new values who should update the current content.
     * @return true if the update was successful, false otherwise.
     */
    public Boolean update(SurveyAnswerModel answer)
    {
            ContentValues values = new ContentValues();
            // Only columns whose values differ are written. Call this only after compare()
            // returned false: if nothing differs, values stays empty and SQLiteDatabase.update
            // rejects empty values with an IllegalArgumentException.
            if(!this.surveysQuestionId.equals(
                    JSONParser.parseItem(answer.getSurveysQuestionId())))
                values.put(SurveyAnswerModel.COLUMN_NAME_SURVEYS_QUESTION_ID, JSONParser.parseItem(answer.getSurveysQuestionId()));
            if(!this.answer.equals(
                    JSONParser.parseItem(answer.getAnswer())))
                values.put(SurveyAnswerModel.COLUMN_NAME_ANSWER, JSONParser.parseItem(answer.getAnswer()));
            if(!this.surveyId.equals(
                    JSONParser.parseItem(answer.getSurveyId())))
                values.put(SurveyAnswerModel.COLUMN_NAME_SURVEY_ID, JSONParser.parseItem(answer.getSurveyId()));
            if(!(this.score == answer.getScore()))
                values.put(SurveyAnswerModel.COLUMN_NAME_SCORE, answer.getScore());
            if(!(this.sort == answer.getSort()))
                values.put(SurveyAnswerModel.COLUMN_NAME_SORT, answer.getSort());
            String selection = SurveyAnswerModel.COLUMN_NAME_ID +" = ?";
            String[] selelectionArgs = { String.valueOf(this.id)};
            // The row in the database changes, but this object's fields keep their old values.
            return (Database.getInstance().getDatabase().update(SurveyAnswerModel.TABLE_NAME, values,selection,selelectionArgs) > 0);
            
    }
    
    /**
     * Deletes the {@link SurveyAnswerModel} objects in local database whose ids are returned by the specified query.
     * @param query {@link String} query which is executed to collect the ids of the objects that should be deleted.
     * @return true if all the objects are deleted from local database, otherwise false.
     */
    public static Boolean clear(String query){
        // query is inserted verbatim as a subquery, so it must be a complete SELECT of _id values
        // with no ? placeholders, because no selection arguments are passed. Returns true when at
        // least one row was deleted.
        String selection = COLUMN_NAME_ID+" IN (" + query +")";
        return (Database.getInstance().getDatabase().delete(SurveyAnswerModel.TABLE_NAME, selection, null) > 0);
    }

    /**
     * Saves current object in database with same ID i.e. updates the stored values and returns a boolean identifying whether the update was successful or not.
     * @return true if the update was successful, false otherwise.
     */
    public Boolean save()
    {
            ContentValues values = new ContentValues();
            values.put(SurveyAnswerModel.COLUMN_NAME_SURVEYS_QUESTION_ID, surveysQuestionId);
            values.put(SurveyAnswerModel.COLUMN_NAME_ANSWER, answer);
            values.put(SurveyAnswerModel.COLUMN_NAME_SURVEY_ID, surveyId);
            values.put(SurveyAnswerModel.COLUMN_NAME_SCORE, score);
            values.put(SurveyAnswerModel.COLUMN_NAME_SORT, sort);
            // Writes every column except _id, which selects the row; returns false if no row has
            // this id.
            String selection = SurveyAnswerModel.COLUMN_NAME_ID +" = ?";
            String[] selelectionArgs = { String.valueOf(this.id)};
            return (Database.getInstance().getDatabase().update(SurveyAnswerModel.TABLE_NAME, values,selection,selelectionArgs) > 0);
    }
    
    /**
     * Gets all the {@link SurveyAnswerModel} objects from the local database.
     * @return {@link SurveyAnswerModel} objects list
     */
    public static List<SurveyAnswerModel> getAll()
    {
        List<SurveyAnswerModel> surveyAnswers = new ArrayList<SurveyAnswerModel>();
        
        Cursor c = Database.getInstance().getDatabase().rawQuery(
                "SELECT * FROM " + TABLE_NAME
                , null);

        while(c.moveToNext())
        {			
            String answer = c.getString(c.getColumnIndex(SurveyAnswerModel.COLUMN_NAME_ANSWER));   
            String surveyId = c.getString(c.getColumnIndex(SurveyAnswerModel.COLUMN_NAME_SURVEY_ID));
            int score = c.getInt(c.getColumnIndex(SurveyAnswerModel.COLUMN_NAME_SCORE));
            String surveysQuestionId = c.getString(c.getColumnIndex(SurveyAnswerModel.COLUMN_NAME_SURVEYS_QUESTION_ID));
            String id = c.getString(c.getColumnIndex(SurveyAnswerModel.COLUMN_NAME_ID));
            int sort = c.getInt(c.getColumnIndex(SurveyAnswerModel.COLUMN_NAME_SORT));
									
            SurveyAnswerModel surveyAnswer =new SurveyAnswerModel(id,surveysQuestionId,answer,surveyId,score,sort);
                
            surveyAnswers.add(surveyAnswer);			
        }
        
        c.close();
        
        
        return surveyAnswers;
    }
    
    /**
     * Gets all the {@link SurveyAnswerModel} objects from the local database.
     * @return {@link SurveyAnswerModel} objects map, with the key as the result of {@link SurveyAnswerModel#getId()}.
     */
    public static HashMap<String,SurveyAnswerModel> getAllAsMap()
    {
        // Keys are the _id values, which the primary key keeps unique, so no entry overwrites
        // another.
        HashMap<String,SurveyAnswerModel> surveyAnswers = new HashMap<String,SurveyAnswerModel>();
        
        Cursor c = Database.getInstance().getDatabase().rawQuery(
                "SELECT * FROM " + TABLE_NAME
                , null);

        while(c.moveToNext())
        {			
            String answer = c.getString(c.getColumnIndex(SurveyAnswerModel.COLUMN_NAME_ANSWER));   
            String surveyId = c.getString(c.getColumnIndex(SurveyAnswerModel.COLUMN_NAME_SURVEY_ID));
            int score = c.getInt(c.getColumnIndex(SurveyAnswerModel.COLUMN_NAME_SCORE));
            String surveysQuestionId = c.getString(c.getColumnIndex(SurveyAnswerModel.COLUMN_NAME_SURVEYS_QUESTION_ID));
            String id = c.getString(c.getColumnIndex(SurveyAnswerModel.COLUMN_NAME_ID));
            int sort = c.getInt(c.getColumnIndex(SurveyAnswerModel.COLUMN_NAME_SORT));
                                    
            SurveyAnswerModel surveyAnswer =new SurveyAnswerModel(id,surveysQuestionId,answer,surveyId,score,sort);
                
            surveyAnswers.put(id,surveyAnswer);                  
        }
        
        c.close();
        
        return surveyAnswers;
    }
    
    /**
     * Gets the {@link SurveyAnswerModel} object from the local database with the specified id.
     * @param id of the {@link SurveyAnswerModel} which should be returned.
     * @return {@link SurveyAnswerModel} object.
     */
    public static SurveyAnswerModel get(String id)
    {
        // id must be non-null because it is bound as given; delete(String) turns a null into the
        // text "null" instead.
        Cursor c = Database.getInstance().getDatabase().rawQuery(
                "SELECT * FROM " + TABLE_NAME
                + " where " + SurveyAnswerModel.COLUMN_NAME_ID + " = ?",
                new String[] { id });

        SurveyAnswerModel surveyAnswer = null;

        // _id is the primary key, so at most one row matches; an unknown id returns null.
        while (c.moveToNext()) {
            String answer = c.getString(c.getColumnIndex(SurveyAnswerModel.COLUMN_NAME_ANSWER));   
            String surveyId = c.getString(c.getColumnIndex(SurveyAnswerModel.COLUMN_NAME_SURVEY_ID));
            int score = c.getInt(c.getColumnIndex(SurveyAnswerModel.COLUMN_NAME_SCORE));
            String surveysQuestionId = c.getString(c.getColumnIndex(SurveyAnswerModel.COLUMN_NAME_SURVEYS_QUESTION_ID));
            int sort = c.getInt(c.getColumnIndex(SurveyAnswerModel.COLUMN_NAME_SORT));
                                    
            surveyAnswer =new SurveyAnswerModel(id,surveysQuestionId,answer,surveyId,score,sort);
        }
        c.close();

        return surveyAnswer;
    }

    /**
     * Gets all the {@link SurveyAnswerModel} objects from the local database that belong to the specified question.
     * @param surveysQuestionId the id of the {@link SurveyQuestionModel}
     * @return list of {@link SurveyAnswerModel} objects that belong to the specified question.
     */
    public static List<SurveyAnswerModel> getAllForQuestion(String surveysQuestionId)
    {
        List<SurveyAnswerModel> surveyAnswers = new ArrayList<SurveyAnswerModel>();
        
        // Rows are sorted by sort, and answers with equal sort fall back to answer text in
        // SQLite's default case-sensitive order. Example: (1,"Yes"), (1,"No"), (0,"Maybe") come
        // back as Maybe, No, Yes.
        Cursor c = Database.getInstance().getDatabase().rawQuery(
                "SELECT * FROM " + TABLE_NAME
                + " where " + SurveyAnswerModel.COLUMN_NAME_SURVEYS_QUESTION_ID + " = ? ORDER BY "+SurveyAnswerModel.COLUMN_NAME_SORT+", "+SurveyAnswerModel.COLUMN_NAME_ANSWER,
                new String[] { surveysQuestionId });

        while(c.moveToNext())
        {
            String answer = c.getString(c.getColumnIndex(SurveyAnswerModel.COLUMN_NAME_ANSWER));   
            String surveyId = c.getString(c.getColumnIndex(SurveyAnswerModel.COLUMN_NAME_SURVEY_ID));
            int score = c.getInt(c.getColumnIndex(SurveyAnswerModel.COLUMN_NAME_SCORE));
            String id = c.getString(c.getColumnIndex(SurveyAnswerModel.COLUMN_NAME_ID));
            int sort = c.getInt(c.getColumnIndex(SurveyAnswerModel.COLUMN_NAME_SORT));
                                    
            SurveyAnswerModel surveyAnswer =new SurveyAnswerModel(id,surveysQuestionId,answer,surveyId,score,sort);
                
            surveyAnswers.add(surveyAnswer);                   
        }
        
        c.close();
        
        
        return surveyAnswers;
    }
    
    /**
     * Deletes the {@link SurveyAnswerModel} object with specified id from the local database.
     * @param id id of the element to delete.
     * @return true if the object is deleted from local database, otherwise false.
     */
    public static Boolean delete(String id) {
            String selection = SurveyAnswerModel.COLUMN_NAME_ID +" = ?";
            String[] selelectionArgs = { String.valueOf(id)};
            return (Database.getInstance().getDatabase().delete(SurveyAnswerModel.TABLE_NAME, selection, selelectionArgs) > 0);
    }
    
    public String getSurveysQuestionId() {
        return surveysQuestionId;
    }

    @SuppressWarnings("unused")
    public void setSurveysQuestionId(String surveysQuestionId) {
        this.surveysQuestionId = surveysQuestionId;
    }

    public String getId() {
        return id;
    }
    
    public void setId(String id) {
        this.id = id;
    }

    public String getSurveyId() {
        return surveyId;
    }

    public void setSurveyId(String surveysId) {
        this.surveyId = surveysId;
    }

    public int getScore() {
        return score;
    }

    public void setScore(int score) {
        this.score = score;
    }

    public String getAnswer(){
        return answer;
    }
    
    public void setAnswer(String answer){
        this.answer = answer;
    }

    public int getSort() {
        return sort;
    }

    public void setSort(int sort) {
        this.sort = sort;
    }
}
