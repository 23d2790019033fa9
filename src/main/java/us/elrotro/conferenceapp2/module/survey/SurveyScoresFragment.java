/*
 * Shows a survey's scores in a list, question by question. It shows a progress state while scores
 * download and an empty view when there is nothing to show. onCreate reads the survey id and flags
 * and sets the title from the stored survey. onActivityCreated then either starts
 * GetSurveyScoresAsyncTask for the survey's module or goes straight to showScores, which reads the
 * survey and its questions from the local store. From onCreate until onDestroy the fragment
 * observes ConfigurationManager and shows the content deleted dialog once its module no longer
 * exists.
 */
package us.elrotro.conferenceapp2.module.survey;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.ListView;

import java.util.List;
import java.util.Observable;
import java.util.Observer;

import us.elrotro.conferenceapp2.asynctask.AsyncTaskListener;
import us.elrotro.conferenceapp2.configuration.ConfigurationManager;
import us.elrotro.conferenceapp2.module.BaseProgressFragment;
import us.elrotro.conferenceapp2.module.ModuleModel;
import us.elrotro.conferenceapp2.utils.UIUtils;
import us.elrotro.conferenceappdemo.R;
import us.elrotro.conferenceapp2.managers.ActionBarHelper;

/**
 * Fragment which shows the scores of a solved survey, question by question.
 * With "survey_download_data" the scores are first downloaded; otherwise those stored
 * when the answers were sent are shown.
 */
public class SurveyScoresFragment extends BaseProgressFragment implements Observer {

    public static final String TAG = SurveyScoresFragment.class.getName();

    private View view;
    private ListView listView;
    private ViewStub emptyView;
    private String surveyId;
    private boolean isSingle;
    private boolean downloadData;
    private SurveyModel survey;
    private GetSurveyScoresAsyncTask scoresTask;

    @Override
    public void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);
	// Added here and removed in onDestroy, so observing continues while the view is destroyed and
	// rebuilt.
	ConfigurationManager.getInstance().addObserver(this);
	if (getArguments() != null) {
	    surveyId = getArguments().getString(SurveyFragment.EXTRA_SURVEY_ID);
	    isSingle = getArguments().getBoolean(SurveyFragment.EXTRA_IS_SURVEY_SINGLE);
	    downloadData = getArguments().getBoolean("survey_download_data");
	}
	// Without arguments isSingle stays false, so the app icon mode is set.
	if (!isSingle) {
	    actionBarHelper.setLeftFlag(ActionBarHelper.LEFT_MODE_APP_ICON);
	}
	setHasOptionsMenu(true);
	// A null survey keeps the current title and later prevents the download.
	survey = SurveyModel.get(surveyId);
	if (survey != null) {
	    actionBarHelper.setTitle(survey.getName());
	}
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
	    Bundle savedInstanceState) {
	// The inflated layout is kept in view and set as content in onActivityCreated. The returned
	// view is the one the base class builds.
	view = inflater.inflate(R.layout.survey_list_fragment_layout, container,
		false);
	return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
	super.onActivityCreated(savedInstanceState);
	setContentView(view);
	listView = (ListView) view.findViewById(R.id.listview);
	emptyView = (ViewStub) view.findViewById(R.id.empty_view);
	setupEmptyView(emptyView, getString(R.string.common_no_items_label),
		R.drawable.droid_empty_data);
	// Without a stored survey the download is skipped and showScores shows the empty view.
	if (downloadData && survey != null) {
	    setContentShown(false);
	    scoresTask = new GetSurveyScoresAsyncTask();
	    // The task needs the module id of the survey, taken from the stored survey.
	    scoresTask.setComponentId(survey.getModuleId());
	    scoresTask.setSurveyId(surveyId);
	    scoresTask.executeTask(new AsyncTaskListener() {
		@Override
		public void onTaskFinished(Object result) {
		    // The task's result is ignored: whatever is stored is shown, as long as the fragment
		    // is still visible.
		    if (isFragmentVisible()) {
			showScores();
		    }
		}
	    });
	} else {
	    showScores();
	}
    }

    private void showScores() {
	SurveyModel surveyWithQuestions = SurveyModel.getWithQuestions(surveyId);
	// A missing survey and a survey with no questions both lead to the empty view.
	List<SurveyQuestionModel> questions = surveyWithQuestions != null ? surveyWithQuestions.getQuestions() : null;
	// Content is shown before choosing between the empty view and the list, which ends the
	// progress state.
	setContentShown(true);
	if (questions == null || questions.size() == 0) {
	    setEmptyShown(true);
	} else {
	    setEmptyShown(false);
	    listView.setAdapter(new SurveyScoresAdapter(getActivity(), questions));
	}
    }

    @Override
    public void update(Observable observable, Object data) {
	if (observable instanceof ConfigurationManager) {
	    if (ModuleModel.get(mModuleId) == null) {
		UIUtils.showContentDeletedDialog();
	    }
	}
    }

    @Override
    public void onDestroy() {
	// Only a running task is cancelled and cleared.
	if (scoresTask != null
		&& scoresTask.getStatus() == AsyncTask.Status.RUNNING) {
	    scoresTask.cancelTask();
	    scoresTask = null;
	}
	ConfigurationManager.getInstance().deleteObserver(this);
	super.onDestroy();
    }
}
