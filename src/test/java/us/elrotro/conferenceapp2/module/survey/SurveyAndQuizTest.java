/*
 * Robolectric tests of a survey and a quiz against the shared stub server, which is reset before
 * each test. Each test first sends with a question left unanswered, checks the refusal, then
 * completes the answers and checks what the screen shows and what reached the server. The survey's
 * answers are read back from the last element of the backend's survey_responses array. The third
 * test makes the first quiz score POST fail, then reopens the quiz and expects the same POST to
 * succeed.
 */
package us.elrotro.conferenceapp2.module.survey;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.EditText;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.List;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import stubserver.conference.ConferenceServer;
import us.elrotro.conferenceapp2.Program;
import us.elrotro.conferenceapp2.module.Attendee;
import us.elrotro.conferenceapp2.module.Screen;
import us.elrotro.conferenceappdemo.R;

/** A survey answered and sent, then its scores; a quiz answered, its score shown and sent. */
@RunWith(RobolectricTestRunner.class)
public class SurveyAndQuizTest {

    /**
     * Shared by every test in the class; set once in backEnd.
     */
    private static ConferenceServer server;

    @BeforeClass
    public static void backEnd() throws Exception {
        server = Program.server();
    }

    @Before
    public void sampleConference() throws Exception {
        server.reset();
    }

    @Test
    public void aSurveyIsSentOnlyWhenEachQuestionIsAnsweredAndThenShowsItsScores() throws Exception {
        Activity activity = Program.start();
        Program.tap("Surveys");
        Program.tap("Very much");
        Program.tap("Next");
        Program.tap("Next");
        // the last question's own answer, written in
        activity.findViewById(R.id.survey_question_edittext_radio).performClick();
        ((EditText) activity.findViewById(R.id.survey_question_edittext)).setText("More coffee");
        // Next was tapped twice after only "Very much", so one question is still unanswered and
        // this Send is refused.
        Program.tap("Send");

        assertTrue(Program.texts().toString(), Program.texts().contains("Please answer all the questions."));
        Program.tap("OK");
        // After the dialog is dismissed, "Talks" supplies the missing answer, so the second Send
        // goes through.
        Program.tap("Talks");
        Program.tap("Send");
        assertTrue(Program.texts().toString(), Program.texts().contains("Thank you! Your answers have been sent."));
        Program.tap("OK");

        List<String> texts = Program.texts();
        // Each count is read as the text that follows its answer's label in Program.texts(), so
        // these checks rely on the label and its count being adjacent there.
        assertEquals(texts.toString(), "2", texts.get(texts.indexOf("Very much") + 1));
        assertEquals(texts.toString(), "3", texts.get(texts.indexOf("Talks") + 1));
        JsonArray responses = server.backend().getAsJsonArray("survey_responses");
        // The last element of survey_responses is taken as the response just sent.
        JsonArray sent = responses.get(responses.size() - 1).getAsJsonObject().getAsJsonArray("answers");
        assertEquals(3, sent.size());
        JsonObject own = sent.get(2).getAsJsonObject();
        // Index 2 is the written-in answer: sent with answer id 6 and the typed text.
        assertEquals("6", own.get("surveys_answer_id").getAsString());
        assertEquals("More coffee", own.get("text_response").getAsString());
    }

    @Test
    public void aQuizIsScoredOnlyWhenEachQuestionIsAnsweredAndItsScoreIsSent() throws Exception {
        Activity activity = Program.start();
        Attendee.signIn(server);
        Screen.open("Quiz");
        Program.tap("Open source trivia");
        // the first question's button shows no label until the page changes
        activity.findViewById(R.id.next_button).performClick();
        // The click goes through performClick because, as the comment above says, the button has
        // no label that Program.tap could find by text.
        Program.settle();
        Program.tap("Send");
        // An unanswered quiz question is refused with a toast, not with a dialog like the
        // survey's.
        assertEquals("Please answer the question.", ShadowToast.getTextOfLatestToast());

        Program.tap("GPL");
        Program.tap("1998");
        Program.tap("Send");

        List<String> texts = Program.texts();
        // "1 of 2": GPL counts as right and 1998 as wrong, since the next check finds 1991 shown
        // as the missed question's answer.
        assertTrue(texts.toString(), texts.containsAll(List.of("1 of 2", "Your score has been sent.")));
        // the missed question shows its right answer
        assertTrue(texts.toString(), texts.contains("1991"));
        // 201 is HTTP's Created, the status the stub gives the accepted score.
        assertTrue(server.requests().contains("POST surveys/17/responses/1 201"));
        JsonArray responses = server.backend().getAsJsonArray("survey_responses");
        // Comparing the serialized array checks the key order and the value types as well as the
        // values.
        assertEquals("[{\"surveys_question_id\":1,\"survey_id\":1,\"surveys_answer_id\":1,\"text_response\":\"GPL\"},"
                        + "{\"surveys_question_id\":2,\"survey_id\":1,\"surveys_answer_id\":4,\"text_response\":\"1998\"}]",
                responses.get(responses.size() - 1).getAsJsonObject().getAsJsonArray("answers").toString());
    }

    @Test
    public void aQuizScoreThatCouldNotBeSentIsSentAtTheNextTry() throws Exception {
        Activity activity = Program.start();
        Attendee.signIn(server);
        // Set before the quiz opens, so that the score POST made by the first Send fails.
        server.fail("POST surveys/17/responses/1", 1);
        Screen.open("Quiz");
        Program.tap("Open source trivia");
        activity.findViewById(R.id.next_button).performClick();
        Program.settle();
        Program.tap("GPL");
        Program.tap("1998");
        Program.tap("Send");
        assertTrue(Program.texts().toString(), Program.texts().contains("Your score could not be sent."));
        Program.tap("OK");

        // Opening another module and then the quiz again is what leads to the second attempt.
        Screen.open("Speakers");
        Screen.open("Quiz");
        Program.tap("Open source trivia");
        // On this pass, Next has a label that tap can find, and no answers are tapped before Send.
        Program.tap("Next");
        Program.tap("Send");
        assertTrue(Program.texts().toString(), Program.texts().contains("Your score has been sent."));
        assertTrue(server.requests().contains("POST surveys/17/responses/1 201"));
    }
}
