/*
 * Holds one response to a survey question: the question, survey and chosen answer ids plus a
 * free-text response. It carries data only, through a constructor, getters and setters.
 */
package us.elrotro.conferenceapp2.module.survey;

public class SurveyScoreObject {
	
	private String surveysQuestionId;
	private String surveyId;
	private String surveysAnswerId;
	private String textResponse;
	
	/**
	 * The parameter names differ from the fields: questionId fills surveysQuestionId and answerId
	 * fills surveysAnswerId.
	 */
	public SurveyScoreObject(String questionId, String surveyId, String answerId, String textResponse) {
		this.surveysQuestionId = questionId;
		this.surveyId = surveyId;
		this.surveysAnswerId = answerId;
		this.textResponse = textResponse;
	}

	public String getSurveysQuestionId() {
		return surveysQuestionId;
	}

	public void setSurveysQuestionId(String surveysQuestionId) {
		this.surveysQuestionId = surveysQuestionId;
	}

	public String getSurveyId() {
		return surveyId;
	}

	public void setSurveyId(String surveyId) {
		this.surveyId = surveyId;
	}

	public String getSurveysAnswerId() {
		return surveysAnswerId;
	}

	public void setSurveysAnswerId(String surveysAnswerId) {
		this.surveysAnswerId = surveysAnswerId;
	}

	public String getTextResponse() {
		return textResponse;
	}

	public void setTextResponse(String textResponse) {
		this.textResponse = textResponse;
	}
	
	

}
