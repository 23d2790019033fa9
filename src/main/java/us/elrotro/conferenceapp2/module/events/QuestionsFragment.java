/*
 * Shows an event's questions in a list, lets the signed-in user post a question, and sends the
 * adapter's +1 clicks to the server. onCreate reads the arguments from newInstance, builds the
 * adapter once and registers this fragment as its OnPlusOneListener. Sending adds the question to
 * the adapter at once and starts SendQuestionAsyncTask, whose result replaces it through
 * adapter.update. Each +1 starts a RateQuestionAsyncTask, kept in a list so onDetach can cancel
 * running ones; its RateModel result also goes to adapter.update.
 */
package us.elrotro.conferenceapp2.module.events;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.Locale;

import us.elrotro.conferenceapp2.Constant;
import us.elrotro.conferenceapp2.MainFragmentActivity;
import us.elrotro.conferenceapp2.asynctask.AsyncTaskListener;
import us.elrotro.conferenceapp2.model.MainUserModel;
import us.elrotro.conferenceapp2.module.BaseNormalFragment;
import us.elrotro.conferenceapp2.network.NetworkUtils;
import us.elrotro.conferenceapp2.utils.StringUtils;
import us.elrotro.conferenceapp2.utils.graphics.GraphicsUtils;
import us.elrotro.conferenceapp2.utils.state_lists.PressedEffectDoubleStateListDrawable;
import us.elrotro.conferenceappdemo.R;
import us.elrotro.conferenceapp2.managers.ActionBarHelper;

/**
 * Main questions view
 */
public class QuestionsFragment extends BaseNormalFragment implements OnPlusOneListener {
    /**
     * Argument keys shared by newInstance and onCreate; the question model must be Serializable to
     * travel in the Bundle.
     */
    private static final String EVENT_ID = "eventId";
    public static final String MODULE_ID = "componentId";
    public static final String QUESTIONS = "questions";
    private QuestionsModel questions;
    private String eventId;
    private View view;
    private ListView listView;
    private EditText question;
    private ImageView sendButton;
    private QuestionsAdapter adapter;
    private us.elrotro.conferenceapp2.module.networking.UserModel user;
    private SendQuestionAsyncTask createQuestionTask;
    private ArrayList<RateQuestionAsyncTask> rateQuestionAsyncTaskList = new ArrayList<RateQuestionAsyncTask>();

    /**
     * Arguments are used instead of constructor parameters because the framework recreates
     * fragments through the empty constructor and restores only their arguments.
     */
    public static QuestionsFragment newInstance(final QuestionsModel questions, final String componentId, final String eventId) {
        QuestionsFragment mFrag = new QuestionsFragment();
        Bundle args = new Bundle();
        args.putSerializable(QUESTIONS, questions);
        args.putString(MODULE_ID, componentId);
        args.putString(EVENT_ID, eventId);
        mFrag.setArguments(args);

        return mFrag;
    }

    @Override
    public void onCreate(Bundle savedInstance) {

        super.onCreate(savedInstance);
        Bundle args = getArguments();

        if (args != null) {
            questions = (QuestionsModel) args.getSerializable(QUESTIONS);
            // mModuleId is inherited and is later sent as the component id of every question and
            // vote.
            mModuleId = args.getString(MODULE_ID);
            eventId = args.getString(EVENT_ID);
        }
        user = MainUserModel.getInstance().getUser();

        // Built in onCreate rather than onCreateView, so a recreated view reuses the same adapter
        // and its in-memory questions.
        adapter = new QuestionsAdapter(getActivity(), questions, options);
        adapter.setOnPlusOneListener(this);

        actionBarHelper.setLeftFlag(ActionBarHelper.LEFT_MODE_APP_ICON);
        setHasOptionsMenu(true);

        // show title
        getActivity().getActionBar().setDisplayShowTitleEnabled(true);
        // set title
        actionBarHelper.setTitle(getActivity().getString(R.string.events_questions));
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        // The view field must be assigned before setUp, which looks up its children through it.
        view = inflater.inflate(R.layout.event_questions_fragment_layout, container, false);
        setUp();

        return view;
    }

    /**
     * Set up UI and click listener etc..
     */
    private void setUp() {

        listView = (ListView) view.findViewById(R.id.act_question__list);
        listView.setAdapter(adapter);

        question = (EditText) view.findViewById(R.id.act_question__question);
        sendButton = (ImageView) view.findViewById(R.id.act_question__send);

        sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {

                // Check internet connection
                if (!NetworkUtils.isNetworkAvailable()) {
                    // No internet connection
                    Toast.makeText(getActivity(), getString(R.string.networking_send_message_error), Toast.LENGTH_SHORT).show();
                    // When offline, the toast is shown and the typed text is cleared, so nothing
                    // is queued for later.
                    question.setText("");
                    return;
                }
                // check content
                if (question.getText().toString().length() <= 0) {
                    // An empty field sends nothing.
                    return;
                }

                // Built from the app id, this module id, the literal type "event", the event id,
                // the device language code and the parsed user id.
                final QuestionModel questionModel = new QuestionModel(
                        Integer.valueOf(Constant.getAPP_ID()),
                        mModuleId,
                        "event",
                        eventId,
                        Locale.getDefault().getLanguage(),
                        Integer.valueOf(user.getId()),
                        question.getText().toString()
                );

                // Added to the list before the server replies so the user sees it at once; the
                // field is cleared only after its text has been read.
                adapter.add(questionModel);
                question.setText("");

                createQuestionTask = new SendQuestionAsyncTask(true, false);
                createQuestionTask.setQuestionModel(questionModel);
                createQuestionTask.executeTask(new AsyncTaskListener() {
                    @Override
                    public void onTaskFinished(Object _result) {
                        // getActivity() is null once the fragment is detached, so late results are
                        // dropped; a null result leaves the local entry as it is.
                        if (QuestionsFragment.this.getActivity() != null && _result != null) {
                            adapter.update((QuestionModel) _result);
                        }
                    }
                });

            }
        });
        // Hex colour string passed to the masking helpers for both the normal and the pressed send
        // icon.
        final String userColor = "#393939";

        sendButton.setImageDrawable(
                        new PressedEffectDoubleStateListDrawable(
                                GraphicsUtils.maskingButtonNormalState(
                                        getResources(),
                                        R.drawable.droid_ico_send,
                                        userColor
                                ), GraphicsUtils.maskingButtonPressedState(
                                getResources(),
                                R.drawable.droid_ico_send,
                                userColor
                        )
                        )
        );
    }

    /**
     * Close all running tasks because of current context
     */
    @Override
    public void onDetach() {
        super.onDetach();

        // Only tasks with status RUNNING are cancelled, and the list is then emptied.
        for (RateQuestionAsyncTask rateQuestionAsyncTask : rateQuestionAsyncTaskList) {
            if (rateQuestionAsyncTask != null && rateQuestionAsyncTask.getStatus() == AsyncTask.Status.RUNNING) {
                rateQuestionAsyncTask.cancelTask();
            }
        }
        rateQuestionAsyncTaskList.clear();
    }

    /**
     * Start background task to rate a question
     */
    private void startQuestionRateTask(final Integer questionId) {
        // Nothing is sent while the fragment is not visible, and offline only a toast appears. The
        // task joins the list before it runs so onDetach can cancel it.
        if (isFragmentVisible()) {
            if (NetworkUtils.isNetworkAvailable()) {
                RateQuestionAsyncTask rateQuestionAsyncTask = new RateQuestionAsyncTask(true, false);
                rateQuestionAsyncTaskList.add(rateQuestionAsyncTask);
                rateQuestionAsyncTask.setRateModel(new RateModel(questionId, Integer.valueOf(user.getId())));
                rateQuestionAsyncTask.setComponentId(mModuleId);
                rateQuestionAsyncTask.executeTask(new AsyncTaskListener() {
                    @Override
                    public void onTaskFinished(Object _result) {
                        // Visibility is checked again because the fragment may have been hidden
                        // while the request ran; a null result leaves the adapter unchanged.
                        if (isFragmentVisible()) {
                            if (_result != null) {
                                final RateModel event = (RateModel) _result;
                                adapter.update(event);
                            }
                        }
                    }
                });
            } else {
                Toast.makeText(MainFragmentActivity.getContext(), StringUtils.getInternetError(), Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    /**
     * Start new task to rate a question.
     *
     * @param questionId id of the rated question
     */
    @Override
    public void onPlusOne(final Integer questionId) {

        // task to update point to server
        startQuestionRateTask(questionId);
    }

}
