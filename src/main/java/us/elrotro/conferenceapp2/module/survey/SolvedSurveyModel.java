package us.elrotro.conferenceapp2.module.survey;

import android.content.ContentValues;
import android.database.Cursor;

import java.util.ArrayList;
import java.util.List;

import us.elrotro.conferenceapp2.database.Database;

/**
 * Class representing the model of a poll which is already solved. The model is used to achieve better connection between local database data and network data.
 */
public class SolvedSurveyModel {
	
	public final static String TABLE_NAME_PREFIX = "solved_survey_"; //prefix for the name of the table
	public final static String TABLE_NAME = "solved_survey"; //name of the table
	public final static String TABLE_NAME_RECALL = "solved_survey."; //name of the table to recall in a query
	
	/**
	 * {@link String} for the definition of table which holds {@link SolvedSurveyModel}  objects in the local database. 
	 */
	public static final String SQL_CREATE_TABLE = 
			"CREATE TABLE IF NOT EXISTS solved_survey ("+
					"_id INTEGER PRIMARY KEY AUTOINCREMENT,"+
					"survey_id TEXT,"+
					"FOREIGN KEY(survey_id) REFERENCES survey(_id)"+
			")";

	/**
	 * {@link String} for the definition of deletion of table which holds {@link SolvedSurveyModel}  objects in the local database. 
	 */
	public static final String SQL_DELETE_TABLE =
			"DROP TABLE IF EXISTS "+TABLE_NAME;
	
	/**
	 * {@link String} representing the name of column used to store the primary key in local database.
	 */
	public static final String COLUMN_NAME_ID = "_id";
	
	/**
	 * {@link String} representing the name of column used to store the the id of the poll in local database.
	 */
	public static final String COLUMN_NAME_SURVEY_ID = "survey_id";
	
	private Integer id;
	private String surveyId;

	/**
	 * Default constructor for the {@link SolvedSurveyModel} class.
	 * @param id primary key of this object in the local database
	 * @param surveyId id the survey which is voted for
	 */
	public SolvedSurveyModel(Integer id,String surveyId){
		this.id = id;
		this.surveyId = surveyId;
	}

	/**
	 * Creates a new row representing {@link SolvedSurveyModel} object in the local database.
	 * @param surveyId id of the survey which is voted for
	 * @return {@link SolvedSurveyModel} object which is created in the local database
	 */
	public static SolvedSurveyModel create(String surveyId){

		// survey_id has no UNIQUE constraint, so calling this twice for one survey stores two
		// rows; exists(), delete(String) and getAllForSurvey() therefore act on every matching
		// row.
		ContentValues values = new ContentValues();
		values.put(COLUMN_NAME_SURVEY_ID, surveyId);
		// insert returns the new row id, or -1 on failure; -1 matches no row, so create then
		// returns null.
		long id = Database.getInstance().getDatabase().insert(TABLE_NAME, null, values);
		return SolvedSurveyModel.get((int) id);
	}
	
	
	/**
	 * Deletes the {@link SolvedSurveyModel} object with specified id from the local database.
	 * @param id id of the element to delete.
	 * @return true if the object is deleted from local database, otherwise false.
	 */
	public static Boolean delete(Integer id){
		String selection = COLUMN_NAME_ID + " = ?";
		// String.valueOf on a null Integer gives the text "null", which matches no integer _id, so
		// the call returns false.
		String[] selelectionArgs = { String.valueOf(id) };
		return (Database.getInstance().getDatabase().delete(SolvedSurveyModel.TABLE_NAME, selection, selelectionArgs) > 0);
	}
	
	/**
	 * Deletes the {@link SolvedSurveyModel} objects associated with the specified survey from the local database.
	 * @param surveyId id of the survey that's associated with the solved survey
	 * @return true if the object is deleted from local database, otherwise false.
	 */
	public static Boolean delete(String surveyId){
		String selection = COLUMN_NAME_SURVEY_ID + " = ?";
		String[] selelectionArgs = { String.valueOf(surveyId) };
		return (Database.getInstance().getDatabase().delete(SolvedSurveyModel.TABLE_NAME, selection, selelectionArgs) > 0);
		
	}
	
	/**
	 * Saves current object in database with same ID i.e. updates the stored values and returns a boolean identifying whether the update was successful or not.
	 * @return true if the update was successful, false otherwise. 
	 */
	public Boolean save(){
		
		ContentValues values = new ContentValues();
		values.put(COLUMN_NAME_SURVEY_ID, surveyId);

		String selection = COLUMN_NAME_ID +" = ?";
		// Only survey_id is rewritten; id selects the row and cannot be changed through save().
		String[] selelectionArgs = { String.valueOf(id)};
		
		return (Database.getInstance().getDatabase().update(TABLE_NAME, values,selection,selelectionArgs) > 0);
	}

	/**
	 * Gets the {@link SolvedSurveyModel} object from the local database with the specified id.
	 * @param id to identify the object whom should be returned.
	 * @return {@link SolvedSurveyModel} object if the object with the specified id already exists in the local database, otherwise null.
	 */
	public static SolvedSurveyModel get(Integer id)
	{
		Cursor c = Database.getInstance().getDatabase().rawQuery(
				"SELECT * FROM " + TABLE_NAME
				+ " where " + COLUMN_NAME_ID + " = ?",
				new String[] { String.valueOf(id) });

		SolvedSurveyModel votedQuestions = null;

		// _id is the primary key, so at most one row matches; with no match the method returns
		// null. The id given is reused rather than read back from the cursor.
		while (c.moveToNext()) {

			String surveyId = c.getString(c.getColumnIndex(COLUMN_NAME_SURVEY_ID));
						
			votedQuestions =new SolvedSurveyModel(id,surveyId);
		}
		c.close();

		return votedQuestions;
	}
	
	/**
	 * Checks whether a solved survey exists in the local database for the specified survey id.
	 * @param surveyId to identify the object whose existence in local database should be checked.
	 * @return true if the object with the specified id exists in the local database otherwise false.
	 */
	public static Boolean exists(String surveyId) {
		Cursor c = Database.getInstance().getDatabase().rawQuery(
				"SELECT * FROM " + TABLE_NAME
				+ " where " + COLUMN_NAME_SURVEY_ID + " = ?",
				new String[] { String.valueOf(surveyId) });

		// Only whether any row matches matters; duplicates from repeated create() calls still give
		// true.
		int i = c.getCount();
		c.close();
		
		return (i > 0);
	}
	
	/**
	 * Gets all the {@link SolvedSurveyModel} objects from the local database.
	 * @return {@link SolvedSurveyModel} object if any object is in the local database otherwise empty list.
	 */
	public static List<SolvedSurveyModel> getAll()
	{
		List<SolvedSurveyModel> solvedSurveys = new ArrayList<SolvedSurveyModel>();
		
		Cursor c = Database.getInstance().getDatabase().rawQuery(
				"SELECT * FROM " + TABLE_NAME
				, null);

		while(c.moveToNext())
		{										
			String surveyId = c.getString(c.getColumnIndex(COLUMN_NAME_SURVEY_ID));
			Integer id = c.getInt(c.getColumnIndex(COLUMN_NAME_ID));
									
			SolvedSurveyModel solvedSurvey =new SolvedSurveyModel(id, surveyId);
				
			solvedSurveys.add(solvedSurvey);			
		}
		
		c.close();
		
		
		return solvedSurveys;
	}
	
	/**
	 * Gets all the {@link SolvedSurveyModel} objects for a specified poll from the local database.
	 * @return {@link SolvedSurveyModel} object if any object is in the local database otherwise empty list.
	 */
	public static List<SolvedSurveyModel> getAllForSurvey(String surveyId)
	{
		List<SolvedSurveyModel> solvedSurveys = new ArrayList<SolvedSurveyModel>();
		
		Cursor c = Database.getInstance().getDatabase().rawQuery(
				"SELECT * FROM " + TABLE_NAME
				+ " where " + COLUMN_NAME_SURVEY_ID + " = ?",
				new String[] { String.valueOf(surveyId) });

		while(c.moveToNext())
		{										
			// survey_id is not read from the cursor because the WHERE clause fixes it to the
			// argument.
			Integer id = c.getInt(c.getColumnIndex(COLUMN_NAME_ID));
									
			SolvedSurveyModel solvedSurvey =new SolvedSurveyModel(id,surveyId);
				
			solvedSurveys.add(solvedSurvey);			
		}
		
		c.close();
		
		
		return solvedSurveys;
	}
	
	public Integer getId() {
		return this.id;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	public String getSurveyId() {
		return surveyId;
	}

	public void setSurveyId(String surveyId) {
		this.surveyId = surveyId;
	}
}
