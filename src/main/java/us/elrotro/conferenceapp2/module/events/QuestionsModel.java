package us.elrotro.conferenceapp2.module.events;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * The questions asked for an event, with the users who asked them.
 */
public class QuestionsModel implements Serializable {

    private List<QuestionModel> questions = new ArrayList<QuestionModel>();
    private List<UserModel> users = new ArrayList<UserModel>();

    public List<QuestionModel> getQuestions() {
        return questions;
    }

    public List<UserModel> getUsers() {
        return users;
    }
}
