package us.elrotro.conferenceapp2.module.events;

/**
 * A +1 vote of a user for a question.
 */
public class RateModel {

    private Integer questionId;
    private Integer userId;

    public RateModel(Integer questionId, Integer userId) {
        this.questionId = questionId;
        this.userId = userId;
    }

    public Integer getQuestionId() {
        return questionId;
    }
}
