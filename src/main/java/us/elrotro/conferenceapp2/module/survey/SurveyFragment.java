/*
 * Shows one survey's questions as swipeable pages, collects the answers page by page and uploads
 * them. onCreate loads the survey and its questions by id. onActivityCreated builds the pager, or
 * shows the empty view, and gives questionAnswers one slot per question. The current page's
 * answers are copied from its question fragment into that slot whenever the user leaves the page:
 * by nextPage, prevoiusPage, a drag or sendSurvey. sendSurvey sends only when no slot is empty; on
 * success it swaps this fragment for a scores or empty fragment. The fragment observes
 * ConfigurationManager from onCreate until onDestroy.
 */
package us.elrotro.conferenceapp2.module.survey;

import android.content.DialogInterface;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;

import com.viewpagerindicator.UnderlinePageIndicator;

import java.util.ArrayList;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

import us.elrotro.conferenceapp2.Constant;
import us.elrotro.conferenceapp2.asynctask.AsyncTaskListener;
import us.elrotro.conferenceapp2.configuration.ConfigurationManager;
import us.elrotro.conferenceapp2.customviews.CustomViewPager;
import us.elrotro.conferenceapp2.managers.CustomFragmentManager;
import us.elrotro.conferenceapp2.managers.GoogleAnalyticsManager;
import us.elrotro.conferenceapp2.model.ConfigModel;
import us.elrotro.conferenceapp2.module.BaseProgressFragment;
import us.elrotro.conferenceapp2.module.ModuleModel;
import us.elrotro.conferenceapp2.network.NetworkUtils;
import us.elrotro.conferenceapp2.utils.UIUtils;
import us.elrotro.conferenceapp2.utils.graphics.ZoomOutPageTransformer;
import us.elrotro.conferenceappdemo.R;
import us.elrotro.conferenceapp2.managers.ActionBarHelper;

/**
 * Fragment where the user fills in the survey questions page by page.
 */
public class SurveyFragment extends BaseProgressFragment implements
	ViewPager.OnPageChangeListener, Observer {
    public static final String TAG = SurveyFragment.class.getName();
    public static final String EXTRA_SURVEY_ID = "survey_id";
    public static final String EXTRA_IS_SURVEY_SINGLE = "is_single";
    private View view;
    private CustomViewPager viewPager;
    private UnderlinePageIndicator viewPagerIndicator;

    /**
     * Starts empty so the size checks in onActivityCreated still work when no survey is found for
     * the id.
     */
    private List<SurveyQuestionModel> surveyQuestions = new ArrayList<SurveyQuestionModel>();
    /**
     * One answer list per question, in page order; an empty list marks a question as not yet
     * answered. The list lives on the fragment, not the view, so stored answers survive a rebuild
     * of the view.
     */
    private List<ArrayList<SurveyScoreObject>> questionAnswers = new ArrayList<ArrayList<SurveyScoreObject>>();
    private SurveyPagerAdapter adapter;
    private SurveyModel survey;
    private boolean isSingle;
    private String surveyId;
    /**
     * Kept so the progress dialog's cancel listener and onDestroy can stop an upload that is still
     * running.
     */
    private SendSurveyScoreAsyncTask sendTask;
    private ViewStub emptyView;
    /**
     * Index of the first unanswered question, found in sendSurvey and read later by that dialog's
     * click listener.
     */
    int page = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);
	// Paired with deleteObserver in onDestroy, so update can run for the fragment's whole
	// lifetime.
	ConfigurationManager.getInstance().addObserver(this);
	if (getArguments() != null) {
	    surveyId = getArguments().getString(EXTRA_SURVEY_ID);
	    isSingle = getArguments().getBoolean(EXTRA_IS_SURVEY_SINGLE);
	}
	// isSingle stays false when there are no arguments, so the app-icon mode is then the default.
	if (!isSingle) {
	    actionBarHelper.setLeftFlag(ActionBarHelper.LEFT_MODE_APP_ICON);
	}
	setHasOptionsMenu(true);
	// surveyId is null when no arguments were given. A null survey leaves surveyQuestions empty,
	// which leads to the empty view below.
	survey = SurveyModel.getWithQuestions(surveyId);
	if (survey != null) {
	    surveyQuestions = survey.getQuestions();
	}
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
	super.onActivityCreated(savedInstanceState);
	// view was inflated in onCreateView, which runs before this method, so it is set here.
	setContentView(view);
	setContentShownNoAnimation(true);
	viewPager = (CustomViewPager) view.findViewById(R.id.pager);
	emptyView = (ViewStub) view.findViewById(R.id.empty_view);
	viewPagerIndicator = (UnderlinePageIndicator) view
		.findViewById(R.id.viewpager_indicator);
	setupEmptyView(emptyView, getString(R.string.common_no_items_label),
		R.drawable.droid_empty_data);
	if (surveyQuestions.size() > 0) {
	    setEmptyShown(false);
	    viewPager.setPageTransformer(false, new ZoomOutPageTransformer());
	    // Keeps up to three pages on each side of the current one alive, so nearby question
	    // fragments keep their state while swiping.
	    viewPager.setOffscreenPageLimit(3);
	    adapter = new SurveyPagerAdapter(getChildFragmentManager(),
		    surveyQuestions);
	    viewPager.setAdapter(adapter);
	    viewPagerIndicator.setFades(false);
	    viewPagerIndicator.setBackgroundColor(getResources().getColor(
		    R.color.viewpager_shadow));
	    // Falls back to a fixed hex color when the app has no config row.
	    ConfigModel conf = ConfigModel.getByAppId(String
		    .valueOf(Constant.APP_ID));
	    viewPagerIndicator.setSelectedColor(Color
		    .parseColor(conf != null ? conf.getSecondaryColor()
			    : "#119dda"));

	    // The indicator registers itself on the pager in setViewPager and forwards page events to
	    // this listener, so the listener is given to the indicator and not to the pager.
	    viewPagerIndicator.setOnPageChangeListener(this);
	    viewPagerIndicator.setViewPager(viewPager);
	} else {
	    setEmptyShown(true);
	    viewPagerIndicator.setVisibility(View.GONE);
	}
	// Pads from the current size so a second run keeps earlier answers and adds no duplicates.
	// With 5 questions and 0 slots, 5 empty lists are added; with 5 slots already present, none
	// are added.
	for (int i = questionAnswers.size(); i < surveyQuestions.size(); i++) {
	    questionAnswers.add(new ArrayList<SurveyScoreObject>());
	}
	if (survey != null) {
	    actionBarHelper.setTitle(survey.getName());
	}
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
	    Bundle savedInstanceState) {
	view = inflater.inflate(R.layout.survey_fragment_layout, container,
		false);
	return super.onCreateView(inflater, container, savedInstanceState);
    }

    public void nextPage() {
	// Saves the answers of the page being left before moving on, because answers are stored only
	// when a page is left.
	SurveyQuestionFragment qFragment = (SurveyQuestionFragment) adapter
		.getFragment(viewPager.getCurrentItem());
	if (qFragment != null) {
	    questionAnswers.set(viewPager.getCurrentItem(),
		    qFragment.storeScore());
	}
	// ViewPager clamps the index to the last page, so calling this on the last page stays put.
	viewPager.setCurrentItem(viewPager.getCurrentItem() + 1, true);
    }

    public void prevoiusPage() {
	SurveyQuestionFragment qFragment = (SurveyQuestionFragment) adapter
		.getFragment(viewPager.getCurrentItem());
	if (qFragment != null) {
	    questionAnswers.set(viewPager.getCurrentItem(),
		    qFragment.storeScore());
	}
	// Below page 0 the ViewPager clamps to 0.
	viewPager.setCurrentItem(viewPager.getCurrentItem() - 1, true);
    }

    public void sendSurvey() {
	GoogleAnalyticsManager.logEvent(getActivity(),
		"Surveys - Survey Details - Send", null);
	// The current page may not have been stored yet, so it is saved before the check below.
	SurveyQuestionFragment qFragment = (SurveyQuestionFragment) adapter
		.getFragment(viewPager.getCurrentItem());
	if (qFragment != null) {
	    questionAnswers.set(viewPager.getCurrentItem(),
		    qFragment.storeScore());
	}
	boolean notAnswered = false;
	// Finds the first empty slot and stops there. A null slot is not counted as unanswered. For
	// slots [[a], [], [b]], page becomes 1.
	for (int i = 0; i < questionAnswers.size(); i++) {
	    List<SurveyScoreObject> scoreList = questionAnswers.get(i);
	    if (scoreList != null && scoreList.size() == 0) {
		notAnswered = true;
		page = i;
		break;
	    }
	}
	if (notAnswered) {
	    UIUtils.showOkDialogWithText(
		    getActivity().getString(R.string.survey_not_all_filled_msg),
		    new DialogInterface.OnClickListener() {

			@Override
			public void onClick(
				DialogInterface dialogInterface, int i) {
			    // Tapping OK jumps back to the first unanswered question.
			    viewPager.setCurrentItem(page, true);
			}
		    });
	}
	else if (isFragmentVisible()){
    	if (NetworkUtils.isNetworkAvailable()) {
    	    // A new task is made for each send; the field lets the cancel listener and onDestroy
    	    // reach it.
    	    sendTask = new SendSurveyScoreAsyncTask();
    	    sendTask.setComponentId(survey.getModuleId());
    	    sendTask.setSurveyId(survey.getId());
    	    sendTask.setQuestionAnswers(questionAnswers);
    	    sendTask.executeTask(new AsyncTaskListener[] { new AsyncTaskListener() {

    		@Override
    		public void onTaskFinished(Object result) {
    			// The progress dialog is closed before the visibility check, so it closes even
    			// when no result dialog follows.
    			UIUtils.closeProgressDialog();
    			if (isFragmentVisible()) {
    		    // The task's result is read as a Boolean; true means the scores were accepted.
    		    boolean res = (Boolean) result;
    		    if (res) {
    			// The survey is marked solved before the success dialog, so the list sees it as
    			// solved even if the dialog is never confirmed.
    			SurveyModel.solveSurvey(surveyId);
    			UIUtils.showOkDialogWithText(
    				getActivity().getString(
    					R.string.survey_send_score_successfull_msg),
    				new DialogInterface.OnClickListener() {
    				    @Override
    				    public void onClick(
    					    DialogInterface dialog,
    					    int which) {
    					// The survey's show-results flag picks what follows: its scores, or an
    					// empty fragment.
    					if (survey.isShowResults()) {
    					    SurveyScoresFragment mFrag = new SurveyScoresFragment();
    					    Bundle args = new Bundle();
    					    // The argument keys are plain strings here and must match those the
    					    // scores fragment reads; survey_download_data is false.
    					    args.putString("moduleId",
    						    mModuleId);
    					    args.putString("survey_id",
    						    surveyId);
    					    args.putBoolean(
    						    "survey_download_data",
    						    false);
    					    args.putBoolean(
    						    EXTRA_IS_SURVEY_SINGLE,
    						    isSingle);
    					    mFrag.setArguments(args);
    					    CustomFragmentManager
    						    .getInstance()
    						    .addAndRemoveWithAnimation(
    							    mFrag,
    							    SurveyFragment.this,
    							    SurveyScoresFragment.TAG,
    							    SurveyScoresFragment.TAG,
    							    true);
    					} else {
    					    SurveyEmptyFragment mFrag = new SurveyEmptyFragment();
    					    Bundle args = new Bundle();
    					    args.putString("moduleId",
    						    mModuleId);
    					    args.putString(
    						    EXTRA_SURVEY_ID,
    						    surveyId);
    					    args.putBoolean(
    						    EXTRA_IS_SURVEY_SINGLE,
    						    isSingle);
    					    mFrag.setArguments(args);
    					    CustomFragmentManager
    						    .getInstance()
    						    .addAndRemoveWithAnimation(
    							    mFrag,
    							    SurveyFragment.this,
    							    SurveyEmptyFragment.TAG,
    							    SurveyEmptyFragment.TAG,
    							    true);
    					}
    				    }
    				});
    		    } else {
    			// The same message is shown when the upload fails and when there is no network.
    			UIUtils.showOkDialogWithText(getActivity()
    				.getString(
    					R.string.survey_cannot_send_score));
    		    }
    			}
    		}
    	    } });
    	    // Shown after the task has been started. Cancelling it stops the task only while its
    	    // status is RUNNING, then drops the reference.
    	    UIUtils.showProgressCancelableDialog(getActivity(),
    		    getActivity().getString(R.string.survey_sending_survey),
    		    new DialogInterface.OnCancelListener() {

    			@Override
    			public void onCancel(DialogInterface dialogInterface) {
    			    if (sendTask != null
    				    && sendTask.getStatus() == AsyncTask.Status.RUNNING) {
    				sendTask.cancelTask();
    				sendTask = null;
    			    }
    			}
    		    });
    	} else {
    	    UIUtils.showOkDialogWithText(getActivity().getString(
    		    R.string.survey_cannot_send_score));
    	}
	}
    }

    @Override
    public void onPageScrollStateChanged(int state) {
	// When a drag begins, the current item is still the page being left, so its answers are saved
	// before the swipe changes it.
	if (state == ViewPager.SCROLL_STATE_DRAGGING) {
	    SurveyQuestionFragment qFragment = (SurveyQuestionFragment) adapter
		    .getFragment(viewPager.getCurrentItem());
	    if (qFragment != null) {
		questionAnswers.set(viewPager.getCurrentItem(),
			qFragment.storeScore());
	    }
	}
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {

    }

    /**
     * Returns the live answer list; changes made by the caller affect what sendSurvey checks and
     * sends.
     */
    public List<ArrayList<SurveyScoreObject>> getUserAnswers() {
	return questionAnswers;
    }

    @Override
    public void onStart() {
	GoogleAnalyticsManager.logScreen(getActivity(),
		"Surveys - Survey Details");
	super.onStart();
    }

    @Override
    public void update(Observable observable, Object data) {
	if (observable instanceof ConfigurationManager) {
	    // If the module no longer exists after a configuration change, a content-deleted dialog is
	    // shown instead of a refresh.
	    if (ModuleModel.get(mModuleId) == null) {
		UIUtils.showContentDeletedDialog();
	    } else if (!isSingle) {
        // Only a survey that is not single is rebuilt, as a new instance with the same arguments;
        // that instance starts with its own empty answer lists.
        CustomFragmentManager.getInstance().refreshFragment(this, new SurveyFragment(), TAG, getArguments());
	    }
	}
    }

    @Override
    public void onDestroy() {
	// Cancels an upload still running so its listener does not fire after the fragment is gone.
	if (sendTask != null
		&& sendTask.getStatus() == AsyncTask.Status.RUNNING) {
	    sendTask.cancelTask();
	    sendTask = null;
	}
	ConfigurationManager.getInstance().deleteObserver(this);
	super.onDestroy();
    }
}
