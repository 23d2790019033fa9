/*
 * Stores survey questions in a local SQLite table and reads them back, with Gson annotations tying
 * the same fields to incoming JSON. Static methods insert or replace rows, delete by id or by a
 * list of ids, and query by id, by survey, or all rows. Instance methods compare, update or save
 * one question against its stored row. Two joined queries read questions together with rows of the
 * survey_answer table and group those rows into per-question answer lists. Every database call
 * goes through Database.getInstance().getDatabase(). Questions built by the plain queries leave
 * answers null, and getAnswers then queries the answers on each call.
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

public class SurveyQuestionModel {

	public static final String TABLE_NAME = "survey_question";
	/**
	 * Prefix matching the column aliases in the joined queries, so TABLE_NAME_PREFIX +
	 * COLUMN_NAME_ID gives "survey_question__id", the alias given to survey_question._id.
	 */
	public static final String TABLE_NAME_PREFIX = "survey_question_";
	/**
	 * The table name followed by a dot, "survey_question.", for qualifying a column name.
	 */
	public static final String TABLE_NAME_RECALL = TABLE_NAME + ".";
	public static final String COLUMN_NAME_ID = "_id";
	public static final String COLUMN_NAME_INPUT_TYPE = "input_type";
	public static final String COLUMN_NAME_QUESTION = "question";
	public static final String COLUMN_NAME_SURVEY_ID = "survey_id";
	public static final String COLUMN_NAME_IMAGE_URL = "image_url";
	public static final String COLUMN_NAME_COLOR = "color";
	public static final String COLUMN_NAME_SORT = "sort";


	/**
	 * The id is a TEXT primary key, so there is at most one row per id, and survey_id refers to
	 * survey(_id).
	 */
	public static final String SQL_CREATE_TABLE = "CREATE TABLE IF NOT EXISTS "
			+ TABLE_NAME + " ("

			+ COLUMN_NAME_ID + " TEXT PRIMARY KEY,"
			+ COLUMN_NAME_SURVEY_ID + " TEXT,"
			+ COLUMN_NAME_INPUT_TYPE + " TEXT,"
			+ COLUMN_NAME_COLOR   + " TEXT,"

			+ COLUMN_NAME_QUESTION + " TEXT,"
			+ COLUMN_NAME_SORT + " INTEGER,"
			+ COLUMN_NAME_IMAGE_URL + " TEXT,"
			+ "FOREIGN KEY("+COLUMN_NAME_SURVEY_ID+") REFERENCES survey(_id)"
			+ ")";

	/**
	 * Drops the table together with every stored question.
	 */
	public static final String SQL_DELETE_TABLE =	"DROP TABLE IF EXISTS "
			+ TABLE_NAME;

	@SerializedName("id")
	@Expose
	private String id;
	@SerializedName("survey_id")
	@Expose
	private String surveyId;
	@SerializedName("input_type")
	@Expose
	private String inputType;
	@SerializedName("question")
	@Expose
	private String question;
	/**
	 * The JSON key is photo_url while the column is image_url, and create and update carry the
	 * value from one to the other.
	 */
	@SerializedName("photo_url")
	@Expose
	private String imageUrl;
	/**
	 * A primitive int, so a question that has no sort value holds 0.
	 */
	@Expose
	@SerializedName("sort")
	private int sort;
	@Expose
	@SerializedName("color")
	private String color;

	private List<SurveyAnswerModel> answers;

    /**
     * Leaves answers null, so getAnswers will load them from the database.
     */
    public SurveyQuestionModel(String id, String surveyId, String inputType, String question, String imageUrl, String color, int sort) {
		super();
		this.id = id;
		this.surveyId = surveyId;
		this.inputType = inputType;
		this.question = question;
		this.imageUrl = imageUrl;
		this.sort = sort;
		this.color = color;
	}

	public SurveyQuestionModel(String id, String surveyId, String inputType, String question, String imageUrl, List<SurveyAnswerModel> answers, String color, int sort) {
		super();
		this.id = id;
		this.surveyId = surveyId;
		this.inputType = inputType;
		this.question = question;
		this.imageUrl = imageUrl;
		this.answers = answers;
		this.sort = sort;
		this.color = color;
	}




	/**
	 * Writes the given values as one row, and CONFLICT_REPLACE replaces any row that has the same
	 * id, so this acts as an upsert. Returns the row read back through get, or null if no row was
	 * found.
	 */
	public static SurveyQuestionModel create(String id, String surveyId, String inputType, String question, String imageUrl, String color, int sort) {
		ContentValues values = new ContentValues();
		values.put(COLUMN_NAME_ID, id);
		values.put(COLUMN_NAME_SURVEY_ID, surveyId);
		values.put(COLUMN_NAME_INPUT_TYPE, inputType);
		values.put(COLUMN_NAME_QUESTION, question);
		values.put(COLUMN_NAME_IMAGE_URL, imageUrl);
		values.put(COLUMN_NAME_SORT, sort);
		values.put(COLUMN_NAME_COLOR, color);

		Database.getInstance().getDatabase().insertWithOnConflict(TABLE_NAME, null, values, SQLiteDatabase.CONFLICT_REPLACE);
		return SurveyQuestionModel.get(id);
	}

	/**
	 * Same upsert as the other create, but each string field first goes through
	 * JSONParser.parseItem, and a color that parses to "" is stored as "#119dda". Sort is copied
	 * unchanged. The row is read back with the parsed id, so the returned object reflects what was
	 * stored.
	 */
	public static SurveyQuestionModel create(SurveyQuestionModel surveyQuestion) {
		ContentValues values = new ContentValues();
		values.put(COLUMN_NAME_ID, JSONParser.parseItem(surveyQuestion.getId()));
		values.put(COLUMN_NAME_SURVEY_ID, JSONParser.parseItem(surveyQuestion.getSurveyId()));
		values.put(COLUMN_NAME_INPUT_TYPE, JSONParser.parseItem(surveyQuestion.getInputType()));
		values.put(COLUMN_NAME_QUESTION, JSONParser.parseItem(surveyQuestion.getQuestion()));
		values.put(COLUMN_NAME_IMAGE_URL, JSONParser.parseItem(surveyQuestion.getImageUrl()));
		values.put(COLUMN_NAME_COLOR, JSONParser.parseItem(surveyQuestion.getColor()).equals("") ? "#119dda": JSONParser.parseItem(surveyQuestion.getColor()));
		values.put(COLUMN_NAME_SORT, surveyQuestion.getSort());

		Database.getInstance().getDatabase().insertWithOnConflict(TABLE_NAME, null, values, SQLiteDatabase.CONFLICT_REPLACE);
		return SurveyQuestionModel.get(JSONParser.parseItem(surveyQuestion.getId()));
	}

    /**
     * whereClause is placed inside IN (...) exactly as written and no arguments are bound, so it
     * must already be a comma-separated list of id literals such as 'a','b'. Returns true when at
     * least one row was deleted.
     */
    public static Boolean clear(String whereClause) {
        String selection = COLUMN_NAME_ID + " IN (" + whereClause + ")";
        // Issue SQL statement.
        return Database.getInstance().getDatabase().delete(TABLE_NAME, selection, null) > 0;
    }

	/**
	 * Matches this stored question against an incoming one field by field. It applies the same
	 * parseItem conversion and "#119dda" color default as create(SurveyQuestionModel), so a stored
	 * default color equals an incoming empty color. Neither the id nor the answers are compared.
	 */
	public boolean compare(SurveyQuestionModel surveyQuestion){
		return this.surveyId.equals(JSONParser.parseItem(surveyQuestion.getSurveyId())) &&
				this.inputType.equals(JSONParser.parseItem(surveyQuestion.getInputType())) &&
				this.question.equals(JSONParser.parseItem(surveyQuestion.getQuestion())) &&
				this.imageUrl.equals(JSONParser.parseItem(surveyQuestion.getImageUrl())) &&
				this.color.equals(JSONParser.parseItem(surveyQuestion.getColor()).equals("") ? "#119dda" : JSONParser.parseItem(surveyQuestion.getColor())) &&
				this.sort == surveyQuestion.getSort();
	}

	/**
	 * Puts into ContentValues only the columns whose converted incoming value differs from this
	 * object's field, then updates the row with this object's id. This object's own fields are
	 * left unchanged and the id column is never rewritten. Returns true when a row matched.
	 */
	public Boolean update(SurveyQuestionModel surveyQuestion) {
		ContentValues values = new ContentValues();

		// Each incoming value is converted with parseItem before the comparison, the same form
		// that create stores.
		if (!this.surveyId.equals(JSONParser.parseItem(surveyQuestion.getSurveyId())))
			values.put(COLUMN_NAME_SURVEY_ID, JSONParser.parseItem(surveyQuestion.getSurveyId()));
		if (!this.inputType.equals(JSONParser.parseItem(surveyQuestion.getInputType())))
			values.put(COLUMN_NAME_INPUT_TYPE, JSONParser.parseItem(surveyQuestion.getInputType()));
		if (!this.question.equals(JSONParser.parseItem(surveyQuestion.getQuestion())))
			values.put(COLUMN_NAME_QUESTION, JSONParser.parseItem(surveyQuestion.getQuestion()));
		if (!this.imageUrl.equals(JSONParser.parseItem(surveyQuestion.getImageUrl())))
			values.put(COLUMN_NAME_IMAGE_URL, JSONParser.parseItem(surveyQuestion.getImageUrl()));
		// Both sides of the color check apply the "#119dda" default, so an empty incoming color
		// set against a stored default writes nothing.
		if (!this.color.equals(JSONParser.parseItem(surveyQuestion.getColor()).equals("") ? "#119dda" : JSONParser.parseItem(surveyQuestion.getColor())))
			values.put(COLUMN_NAME_COLOR, JSONParser.parseItem(surveyQuestion.getColor()).equals("") ? "#119dda" : JSONParser.parseItem(surveyQuestion.getColor()));
		if (this.sort != surveyQuestion.getSort())
			values.put(COLUMN_NAME_SORT, surveyQuestion.getSort());

		// Which row to update, based on the id
		String selection = SurveyQuestionModel.COLUMN_NAME_ID + " = ?";
		String[] selelectionArgs = { String.valueOf(id) };

		return Database.getInstance().getDatabase().update(TABLE_NAME, values, selection, selelectionArgs) > 0;
	}

	/**
	 * Writes every field of this object except the id to the row with this object's id. It never
	 * inserts, so it returns false when no such row exists.
	 */
	public Boolean save() {
		ContentValues values = new ContentValues();
		values.put(SurveyQuestionModel.COLUMN_NAME_SURVEY_ID, surveyId);
		values.put(COLUMN_NAME_INPUT_TYPE, inputType);
		values.put(SurveyQuestionModel.COLUMN_NAME_QUESTION, question);
		values.put(SurveyQuestionModel.COLUMN_NAME_IMAGE_URL, imageUrl);
		values.put(SurveyQuestionModel.COLUMN_NAME_SORT, sort);
		values.put(SurveyQuestionModel.COLUMN_NAME_COLOR, color);

		// Which row to update, based on the id
		String selection = SurveyQuestionModel.COLUMN_NAME_ID + " = ?";
		String[] selelectionArgs = { String.valueOf(id) };

		return Database.getInstance().getDatabase().update(TABLE_NAME, values, selection, selelectionArgs) > 0;
	}

	/**
	 * Reads every row in table order with no sorting, and the answers are not loaded.
	 */
	public static List<SurveyQuestionModel> getAll() {
		List<SurveyQuestionModel> surveyQuestions = new ArrayList<SurveyQuestionModel>();
		Cursor c = Database.getInstance().getDatabase().rawQuery("SELECT * FROM "+TABLE_NAME, null);

		String question = null;
		String inputType = null;
		String surveyId = null;
		String id = null;
		String imageUrl = null;
		String color = null;
		int sort = 0;
		SurveyQuestionModel	surveyQuestion = null;
		while (c.moveToNext()) {
			question = c.getString(
					c.getColumnIndex(COLUMN_NAME_QUESTION)
					);
			inputType = c.getString(
					c.getColumnIndex(COLUMN_NAME_INPUT_TYPE)
					);

			surveyId = c.getString(
					c.getColumnIndex(COLUMN_NAME_SURVEY_ID)
					);
			id = c.getString(
					c.getColumnIndex(COLUMN_NAME_ID)
					);
			imageUrl = c.getString(
					c.getColumnIndex(COLUMN_NAME_IMAGE_URL)
					);
			sort = c.getInt(
					c.getColumnIndex(COLUMN_NAME_SORT)
					);
			color = c.getString(
					c.getColumnIndex(COLUMN_NAME_COLOR)
					);
			surveyQuestion = new SurveyQuestionModel(id, surveyId, inputType, question, imageUrl, color, sort);
			surveyQuestions.add(surveyQuestion);
		}
		c.close();

		return surveyQuestions;
	}

	/**
	 * Same read as getAll, but keyed by id. The primary key keeps the keys unique, so no entry is
	 * overwritten.
	 */
	public static HashMap<String, SurveyQuestionModel> getAllAsMap() {
		HashMap<String, SurveyQuestionModel> surveyQuestions = new HashMap<String, SurveyQuestionModel>();
		Cursor c = Database.getInstance().getDatabase().rawQuery("SELECT * FROM "+TABLE_NAME, null);

		String question = null;
		String inputType = null;
		String surveyId = null;
		String id = null;
		String imageUrl = null;
		String color = null;
		int sort = 0;
		SurveyQuestionModel	surveyQuestion = null;
		while (c.moveToNext()) {
			question = c.getString(
					c.getColumnIndex(COLUMN_NAME_QUESTION)
					);
			inputType = c.getString(
					c.getColumnIndex(COLUMN_NAME_INPUT_TYPE)
					);

			surveyId = c.getString(
					c.getColumnIndex(COLUMN_NAME_SURVEY_ID)
					);
			id = c.getString(
					c.getColumnIndex(COLUMN_NAME_ID)
					);
			imageUrl = c.getString(
					c.getColumnIndex(COLUMN_NAME_IMAGE_URL)
					);
			sort = c.getInt(
					c.getColumnIndex(COLUMN_NAME_SORT)
					);
			color = c.getString(
					c.getColumnIndex(COLUMN_NAME_COLOR)
					);
			surveyQuestion = new SurveyQuestionModel(id, surveyId, inputType, question, imageUrl, color, sort);
			surveyQuestions.put(id, surveyQuestion);
		}
		c.close();

		return surveyQuestions;
	}

	/**
	 * Returns null when no row has this id, and the loop runs at most once because the id is the
	 * primary key. The id argument is reused for the object rather than read from the cursor.
	 */
	public static SurveyQuestionModel get(String id) {
		Cursor c = Database.getInstance().getDatabase().rawQuery("SELECT * FROM "+TABLE_NAME+" where "+COLUMN_NAME_ID+" = ?", new String[]{id});

		String question = null;
		String inputType = null;
		String surveyId = null;
		String imageUrl = null;
		String color = null;
		int sort = 0;
		SurveyQuestionModel	surveyQuestion = null;
		while (c.moveToNext()) {
			question = c.getString(
					c.getColumnIndex(COLUMN_NAME_QUESTION)
					);
			inputType = c.getString(
					c.getColumnIndex(COLUMN_NAME_INPUT_TYPE)
					);
			surveyId = c.getString(
					c.getColumnIndex(COLUMN_NAME_SURVEY_ID)
					);
			imageUrl = c.getString(
					c.getColumnIndex(COLUMN_NAME_IMAGE_URL)
					);
			sort = c.getInt(
					c.getColumnIndex(COLUMN_NAME_SORT)
					);
			color = c.getString(
					c.getColumnIndex(COLUMN_NAME_COLOR)
					);
			surveyQuestion = new SurveyQuestionModel(id, surveyId, inputType, question, imageUrl, color, sort);
		}
		c.close();
		return surveyQuestion;
	}


	/**
	 * The inner JOIN means only questions with at least one answer appear. A question's rows
	 * arrive together because the ordering starts with the question's sort and id. Sort is not
	 * selected, so each returned question has sort 0 even though the list follows sort order. The
	 * surveyId argument is passed to every question and answer constructor.
	 */
	public static List<SurveyQuestionModel> getAllWithAnswers(String surveyId) {
		// Question columns are aliased with the survey_question_ prefix, answer columns with survey_answer_
		String query = "SELECT survey_question.image_url AS survey_question_image_url, "
				+ "survey_question.input_type AS survey_question_input_type, "
				+ "survey_question.question AS survey_question_question, "
				+ "survey_question.color AS survey_question_color, "
				+ "survey_question._id AS survey_question__id, "
				+ "survey_answer._id AS survey_answer__id, "
				+ "survey_answer.answer AS survey_answer_answer, "
				+ "survey_answer.sort AS survey_answer_sort, "
				+ "survey_answer.score AS survey_answer_score "
				+ "FROM survey_question JOIN survey_answer ON survey_question._id = survey_answer.surveys_question_id "
				+ "WHERE survey_question.survey_id = ? "
				+ "ORDER BY survey_question.sort, survey_question._id, survey_answer.sort, survey_answer._id";
		List<SurveyQuestionModel> surveyQuestions = new ArrayList<SurveyQuestionModel>();
		Cursor c = Database.getInstance().getDatabase().rawQuery(query,
				new String[]{surveyId});

		String answer = null;
		String answerId = null;
		int answerSort = 0;
		int answerScore = 0;
		String question = null;
		String inputType = null;
		String id = null;
		String imageUrl = null;
		String color = null;

		SurveyQuestionModel	surveyQuestion = null;
		// lastSurvey is the question whose answers are being gathered, and answers holds its
		// answers so far.
		SurveyQuestionModel lastSurvey = null;
		SurveyAnswerModel surveyAnswer = null;
		List<SurveyAnswerModel> answers = new ArrayList<SurveyAnswerModel>();

		// Grouping trace for rows (q1,a1), (q1,a2), (q2,a3). Row 1 starts q1 with [a1]. Row 2 has
		// the same id and adds a2. Row 3 changes id, so q1 gets [a1,a2] and is added, then q2
		// starts with [a3]. Row 3 is also the last row, so q2 gets [a3] and is added. A cursor
		// with no rows gives an empty list.
		while (c.moveToNext()) {

			answerId = c.getString(
					c.getColumnIndex("survey_answer__id")
			);

			answer = c.getString(
					c.getColumnIndex("survey_answer_answer")
			);
			answerScore = c.getInt(
					c.getColumnIndex("survey_answer_score")
			);
			answerSort = c.getInt(
					c.getColumnIndex("survey_answer_sort")
			);
			id = c.getString(
					c.getColumnIndex(TABLE_NAME_PREFIX + COLUMN_NAME_ID)
			);
			question = c.getString(
					c.getColumnIndex(TABLE_NAME_PREFIX + COLUMN_NAME_QUESTION)
			);
			inputType = c.getString(
					c.getColumnIndex(TABLE_NAME_PREFIX + COLUMN_NAME_INPUT_TYPE)
			);

			imageUrl = c.getString(
					c.getColumnIndex(TABLE_NAME_PREFIX + COLUMN_NAME_IMAGE_URL)
			);
			color = c.getString(
					c.getColumnIndex(TABLE_NAME_PREFIX + COLUMN_NAME_COLOR)
			);

			surveyAnswer = new SurveyAnswerModel(answerId, id, answer, surveyId, answerScore, answerSort);
			// A new question object is built on every row, but it is kept only on the first row of
			// each question.
			surveyQuestion = new SurveyQuestionModel(id, surveyId, inputType, question, imageUrl, color, 0);

			if (lastSurvey == null){
				lastSurvey = surveyQuestion;
				answers.add(surveyAnswer);
			}else if (lastSurvey.getId().equals(surveyQuestion.getId())){
				answers.add(surveyAnswer);
			}else{
				// setAnswers copies the list, which is why clearing and reusing answers right
				// afterwards does not empty the answers already handed to lastSurvey.
				lastSurvey.setAnswers(answers);
				surveyQuestions.add(lastSurvey);
				answers.clear();
				lastSurvey = surveyQuestion;
				answers.add(surveyAnswer);
			}

			// Adds the final group, which has no later row with a different id to trigger the else
			// branch.
			if (c.isLast()){
				lastSurvey.setAnswers(answers);
				surveyQuestions.add(lastSurvey);
			}

		}
		c.close();

		return surveyQuestions;
	}


	/**
	 * The LEFT OUTER JOIN keeps the question row even when it has no answers, and the answer
	 * columns are then NULL. Returns null when no question has this id. Sort is not selected, so
	 * the result's sort is 0.
	 */
	public static SurveyQuestionModel getWithAnswers(String questionId) {
		// Question columns are aliased with the survey_question_ prefix, answer columns with survey_answer_
		String query = "SELECT survey_question.image_url AS survey_question_image_url, "
				+ "survey_question.input_type AS survey_question_input_type, "
				+ "survey_question.question AS survey_question_question, "
				+ "survey_question.color AS survey_question_color, "
				+ "survey_question.survey_id AS survey_question_survey_id, "
				+ "survey_answer._id AS survey_answer__id, "
				+ "survey_answer.answer AS survey_answer_answer, "
				+ "survey_answer.sort AS survey_answer_sort, "
				+ "survey_answer.score AS survey_answer_score "
				+ "FROM survey_question LEFT OUTER JOIN survey_answer ON survey_question._id = survey_answer.surveys_question_id "
				+ "WHERE survey_question._id = ? "
				+ "ORDER BY survey_answer.sort, survey_answer._id";
		Cursor c = Database.getInstance().getDatabase().rawQuery(query,
				new String[]{questionId});

		String answer = null;
		String answerId = null;
		int answerSort = 0;
		int answerScore = 0;
		String question = null;
		String inputType = null;
		String surveyId = null;
		String imageUrl = null;
		String color = null;

		SurveyQuestionModel	surveyQuestion = null;
		SurveyQuestionModel resultQuestion = null;
		SurveyAnswerModel surveyAnswer = null;
		List<SurveyAnswerModel> answers = new ArrayList<SurveyAnswerModel>();

		while (c.moveToNext()) {

			answerId = c.getString(
					c.getColumnIndex("survey_answer__id")
			);

			answer = c.getString(
					c.getColumnIndex("survey_answer_answer")
			);
			answerScore = c.getInt(
					c.getColumnIndex("survey_answer_score")
			);
			answerSort = c.getInt(
					c.getColumnIndex("survey_answer_sort")
			);

			question = c.getString(
					c.getColumnIndex(TABLE_NAME_PREFIX + COLUMN_NAME_QUESTION)
			);
			inputType = c.getString(
					c.getColumnIndex(TABLE_NAME_PREFIX + COLUMN_NAME_INPUT_TYPE)
			);
			surveyId = c.getString(
					c.getColumnIndex(TABLE_NAME_PREFIX + COLUMN_NAME_SURVEY_ID)
			);
			imageUrl = c.getString(
					c.getColumnIndex(TABLE_NAME_PREFIX + COLUMN_NAME_IMAGE_URL)
			);
			color = c.getString(
					c.getColumnIndex(TABLE_NAME_PREFIX + COLUMN_NAME_COLOR)
			);

			// Built from this row's answer columns, using questionId from the argument.
			surveyAnswer = new SurveyAnswerModel(answerId, questionId, answer, surveyId, answerScore, answerSort);
			surveyQuestion = new SurveyQuestionModel(questionId, surveyId, inputType, question, imageUrl, color, 0);

			// The condition checks the question id that came from the argument, not the answer
			// columns. So with a non-empty questionId every row adds an answer, including a
			// NULL-answer row from the outer join.
			if (surveyQuestion != null && surveyQuestion.getId() != null && !surveyQuestion.getId().equals("")) answers.add(surveyAnswer);

			// The first row supplies the returned question. The collected list is attached only on
			// a later row that is also the cursor's last row. With exactly one row, answers stays
			// null on the result, and getAnswers queries the database instead.
			if (resultQuestion == null){
				resultQuestion = surveyQuestion;
			}else if (c.isLast()){
				resultQuestion.setAnswers(answers);
			}

		}
		c.close();

		return resultQuestion;
	}


	/**
	 * Questions of one survey, ordered by the sort column. The argument is used as each question's
	 * surveyId, and the answers are not loaded.
	 */
	public static List<SurveyQuestionModel> getForSurvey(String surveyIdN) {
		List<SurveyQuestionModel> surveyQuestions = new ArrayList<SurveyQuestionModel>();

		Cursor c = Database.getInstance().getDatabase().rawQuery("SELECT * FROM "+TABLE_NAME
				+ " where "+ COLUMN_NAME_SURVEY_ID +" = ? ORDER BY "+COLUMN_NAME_SORT, new String[]{surveyIdN});

		String question = null;
		String inputType = null;
		String id = null;
		String imageUrl = null;
		String color = null;
		int sort = 0;
		SurveyQuestionModel	surveyQuestion = null;
		while (c.moveToNext()) {
			question = c.getString(
					c.getColumnIndex(COLUMN_NAME_QUESTION)
					);
			inputType = c.getString(
					c.getColumnIndex(COLUMN_NAME_INPUT_TYPE)
					);

			id = c.getString(
					c.getColumnIndex(COLUMN_NAME_ID)
					);
			imageUrl = c.getString(
					c.getColumnIndex(COLUMN_NAME_IMAGE_URL)
					);
			sort = c.getInt(
					c.getColumnIndex(COLUMN_NAME_SORT)
					);
			color = c.getString(
					c.getColumnIndex(COLUMN_NAME_COLOR)
					);
			surveyQuestion = new SurveyQuestionModel(id, surveyIdN, inputType, question, imageUrl, color, sort);
			surveyQuestions.add(surveyQuestion);
		}
		c.close();

		return surveyQuestions;
	}


	/**
	 * Deletes the single row with this id and returns true when one was removed.
	 */
	public static Boolean delete(String id) {
		// Define 'where' part of query.
		String selection = COLUMN_NAME_ID + " = ?";
		// Specify arguments in placeholder order.
		String[] selelectionArgs = { String.valueOf(id) };
		// Issue SQL statement.
		return Database.getInstance().getDatabase().delete(TABLE_NAME, selection, selelectionArgs) > 0;
	}

	public String getInputType() {
		return inputType;
	}

	public void setInputType(String inputType) {
		this.inputType = inputType;
	}

	public String getQuestion() {
		return question;
	}

	public void setQuestion(String question) {
		this.question = question;
	}

	public String getSurveyId() {
		return surveyId;
	}

	public void setSurveyId(String surveyId) {
		this.surveyId = surveyId;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getImageUrl() {
		return imageUrl;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}

	/**
	 * Returns the attached list when one is set. Otherwise it calls
	 * SurveyAnswerModel.getAllForQuestion on every call and does not keep the result.
	 */
	public List<SurveyAnswerModel> getAnswers() {
		return this.answers != null ? this.answers: SurveyAnswerModel.getAllForQuestion(id);
	}

    /**
     * Stores a copy, so later changes to the caller's list do not reach this question. A null
     * argument throws NullPointerException from the ArrayList constructor.
     */
    public void setAnswers(List<SurveyAnswerModel> answers) {
        this.answers = new ArrayList<SurveyAnswerModel>(answers);
    }

    public int getSort() {
        return sort;
    }

    public void setSort(int sort) {
        this.sort = sort;
    }

	public String getColor() {
		return color;
	}

	public void setColor(String color) {
		this.color = color;
	}
}
