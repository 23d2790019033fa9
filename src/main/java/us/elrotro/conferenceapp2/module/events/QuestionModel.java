/*
 * Serializable question record that orders itself for display through compareTo. The constructor
 * builds a local draft with zero votes and timestamp -1. The vote count and the progress flag are
 * the only state that can change afterwards.
 */
package us.elrotro.conferenceapp2.module.events;

import java.io.Serializable;

/**
 * A question asked for an event. A question that is still being sent has no id and a negative
 * timestamp, until the server's copy replaces it.
 */
public class QuestionModel implements Comparable<QuestionModel>, Serializable {

    private Integer id;
    private Integer appId;
    private String componentId;
    private String objectType;
    private String objectId;
    private String lang;
    private Integer userId;
    private String question;
    private Integer votes;
    private long timestamp;
    /**
     * Transient, so the in-progress flag is lost and comes back as false whenever the object is
     * serialized and read back.
     */
    private transient boolean plusOneProgress;

    public QuestionModel(Integer appId, String componentId, String objectType, String objectId, String lang, Integer userId, String question) {
        this.appId = appId;
        this.componentId = componentId;
        this.objectType = objectType;
        this.objectId = objectId;
        this.lang = lang;
        this.userId = userId;
        this.question = question;
        this.votes = 0;
        // -1 sorts a draft after every question with the same votes and a non-negative timestamp,
        // because larger timestamps come first.
        this.timestamp = -1;
    }

    /**
     * Most voted first, then newest first.
     */
    @Override
    public int compareTo(QuestionModel another) {
        // Arguments are reversed to sort in descending order: with this at 5 votes and another at
        // 3, 3.compareTo(5) is -1, so the 5-vote question comes first.
        int byVotes = another.getVotes().compareTo(getVotes());
        // Ties fall back to the timestamp, also reversed. Equal votes and equal timestamps give 0,
        // so a stable sort keeps such questions in their existing order.
        return byVotes != 0 ? byVotes : Long.compare(another.getTimestamp(), timestamp);
    }

    public Integer getId() {
        return id;
    }

    public Integer getUserId() {
        return userId;
    }

    public String getQuestion() {
        return question;
    }

    public Integer getVotes() {
        // A null count reads as 0, so compareTo never calls compareTo on a null Integer.
        return votes == null ? 0 : votes;
    }

    public void setVotes(int votes) {
        this.votes = votes;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public boolean isPlusOneProgress() {
        return plusOneProgress;
    }

    public void setPlusOneProgress(boolean plusOneProgress) {
        this.plusOneProgress = plusOneProgress;
    }
}
