/*
 * Lists the module's surveys, filters them by name as the user types, and opens a survey, its
 * scores or an empty fragment depending on its state. onActivityCreated sets up the adapter with
 * an empty list. onResume reloads the surveys from SurveyModel.getAllDone, restores the scroll
 * position and opens a survey whose id was passed in the arguments. A configuration change reloads
 * the list through onResume, or shows a content-deleted dialog if the module is gone.
 */
package us.elrotro.conferenceapp2.module.survey;

import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SearchView;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Observable;
import java.util.Observer;

import us.elrotro.conferenceapp2.Constant;
import us.elrotro.conferenceapp2.MainFragmentActivity;
import us.elrotro.conferenceapp2.configuration.ConfigurationManager;
import us.elrotro.conferenceapp2.managers.CustomFragmentManager;
import us.elrotro.conferenceapp2.managers.GoogleAnalyticsManager;
import us.elrotro.conferenceapp2.model.ConfigModel;
import us.elrotro.conferenceapp2.module.BaseProgressFragment;
import us.elrotro.conferenceapp2.module.ModuleModel;
import us.elrotro.conferenceapp2.utils.UIUtils;
import us.elrotro.conferenceappdemo.R;
import us.elrotro.conferenceapp2.managers.ActionBarHelper;

/**
 * Fragment where installed Surveys are listed.
 */
public class SurveyListFragment extends BaseProgressFragment implements
		Observer {
	public static final String TAG = SurveyListFragment.class.getName();
	private SurveyListAdapter listAdapter;
	private String color;
	private View view;
	private ListView listView;
	/**
	 * Saved in onSaveInstanceState into this field, not the Bundle, and restored in onResume.
	 */
	private Parcelable listViewScrollPosition;
	private ViewStub emptyView;
	/**
	 * The full loaded list; searches filter from it, so removing text from the query brings back
	 * items that were hidden.
	 */
	private List<SurveyModel> surveys;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		actionBarHelper.setRightFlag(ActionBarHelper.RIGHT_MODE_SEARCH);
		setHasOptionsMenu(true);
		ConfigurationManager.getInstance().addObserver(this);
	}

	/**
	 * Show full survey details.
	 * 
	 * @param surveyId
	 *            Id of the selected Survey.
	 */
	private void showSurvey(String surveyId) {
		// A null or empty id, or an id with no stored survey, opens nothing.
		if (surveyId != null && !surveyId.equals("")) {
			SurveyModel survey = SurveyModel.get(surveyId);
			if (survey == null) {
				return;
			}
			SurveyFragment mFrag = new SurveyFragment();
			Bundle args = new Bundle();
			// EXTRA_IS_SURVEY_SINGLE is not set, so the survey fragment reads it as false.
			args.putString(SurveyFragment.EXTRA_SURVEY_ID, surveyId);
			args.putString("moduleId", mModuleId);
			mFrag.setArguments(args);
			CustomFragmentManager.getInstance()
					.replaceWithAnimationAndAddToBackStack(mFrag,
							SurveyFragment.TAG, SurveyFragment.TAG);
		}
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		setContentView(view);
		setContentShown(true);
		// An empty list gives the adapter data before onResume loads the real surveys.
		surveys = new ArrayList<SurveyModel>();
		listView = (ListView) view.findViewById(R.id.listview);
		emptyView = (ViewStub) view.findViewById(R.id.empty_view);
		setupEmptyView(emptyView, getString(R.string.common_no_items_label),
				R.drawable.empty_standard);
		generateList();
		actionBarHelper
				.setmOnQueryTextListener(new SearchView.OnQueryTextListener() {

					@Override
					public boolean onQueryTextSubmit(String query) {
						return false;
					}

					@Override
					public boolean onQueryTextChange(String newText) {
						// Filters on every keystroke. Returning false leaves the search view's
						// default handling in place.
						findSurveys(newText);
						return false;
					}
				});
	}

	/**
	 * Inflate the list from adapter.
	 */
	private void generateList() {
		ConfigModel appConfig = ConfigModel.getByAppId(String
				.valueOf(Constant.APP_ID));
		if (appConfig != null) {
			// Falls back to the same fixed hex color used by the survey fragment when no config
			// row exists.
			color = appConfig.getSecondaryColor();
		} else {
			color = "#119dda";
		}
		listAdapter = new SurveyListAdapter(getActivity(), surveys, color);
		listView.setAdapter(listAdapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View itemView,
					int position, long id) {
				// Items open only when the host is MainFragmentActivity; in any other host a tap
				// does nothing.
				if (getActivity() instanceof MainFragmentActivity) {
					SurveyModel survey = listAdapter.getItem(position);
					if (survey != null) {
						showSurveyResults(survey);
					}
				}
			}
		});
	}

	/**
	 * Show the Survey by result type or must complete;
	 * 
	 * @param survey
	 *            Survey to be shown.
	 */
	private void showSurveyResults(SurveyModel survey) {
		Bundle args = new Bundle();
		// A solved survey opens its scores if results are shown, otherwise an empty fragment; an
		// unsolved survey opens the questions.
		if (survey.isSolved()) {
			if (survey.isShowResults()) {
				Fragment mFrag = new SurveyScoresFragment();
				// survey_download_data is false, the same value the survey fragment passes after a
				// send.
				args.putBoolean("survey_download_data", false);
				args.putString("moduleId", mModuleId);
				args.putString("survey_id", survey.getId());
				mFrag.setArguments(args);
				CustomFragmentManager.getInstance()
						.replaceWithAnimationAndAddToBackStack(mFrag,
								SurveyScoresFragment.TAG,
								SurveyScoresFragment.TAG);
			} else {
				Fragment mFrag = new SurveyEmptyFragment();
				args.putString("moduleId", mModuleId);
				args.putString(SurveyFragment.EXTRA_SURVEY_ID, survey.getId());
				mFrag.setArguments(args);
				CustomFragmentManager.getInstance()
						.replaceWithAnimationAndAddToBackStack(mFrag,
								SurveyEmptyFragment.TAG, SurveyEmptyFragment.TAG);
			}
		} else {
			GoogleAnalyticsManager.logEvent(getActivity(),
					"Surveys - Survey Details - Survey", survey.getName());
			Fragment mFrag = new SurveyFragment();
			args.putString(SurveyFragment.EXTRA_SURVEY_ID, survey.getId());
			args.putString("moduleId", mModuleId);
			mFrag.setArguments(args);
			CustomFragmentManager.getInstance()
					.replaceWithAnimationAndAddToBackStack(mFrag,
							SurveyFragment.TAG, SurveyFragment.TAG);
		}
	}

	@Override
	public void onStart() {
		GoogleAnalyticsManager.logScreen(getActivity(),
				"Surveys - Surveys List");
		super.onStart();
	}

	/**
	 * Search Surveys by substring in name and update the list.
	 * 
	 * @param s
	 *            Search string.
	 */
	private void findSurveys(String s) {
		GoogleAnalyticsManager.logEvent(getActivity(),
				"Surveys - Surveys List - Search", s);
		List<SurveyModel> surveysNew = new ArrayList<SurveyModel>();
		// Matching ignores case (default locale) and trims only the query. "  Feed " matches
		// "Feedback form". An empty query matches every survey, since every string contains "".
		for (SurveyModel sv : surveys) {
			if (sv.getName().toLowerCase(Locale.getDefault())
					.contains(s.toLowerCase(Locale.getDefault()).trim())) {
				surveysNew.add(sv);
			}
		}
		// The empty view is set up again before being shown.
		if (surveysNew.size() == 0) {
			setupEmptyView(emptyView,
					getString(R.string.common_no_items_label),
					R.drawable.empty_standard);
			setEmptyShown(true);
		} else {
			setEmptyShown(false);
		}
		// Only the adapter gets the filtered list; surveys keeps the full set.
		listAdapter.setSurveys(surveysNew);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Asks the activity to rebuild its options menu so the search action for this screen is
		// shown.
		getActivity().invalidateOptionsMenu();
		view = inflater
				.inflate(R.layout.survey_list_fragment_layout, container, false);
		return super.onCreateView(inflater, container, savedInstanceState);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Reloads from storage on every resume, so a survey solved in the survey fragment shows as
		// done on return.
		surveys = SurveyModel.getAllDone(mModuleId);
		if (surveys.size() == 0) {
			setupEmptyView(emptyView,
					getString(R.string.common_no_items_label),
					R.drawable.empty_standard);
			setEmptyShown(true);
		} else {
			setEmptyShown(false);
		}
		listAdapter.setSurveys(surveys);
		if (listViewScrollPosition != null && listView != null) {
			listView.onRestoreInstanceState(listViewScrollPosition);
		}
		if (getArguments() != null) {
			String surveyId = getArguments().getString(
					SurveyFragment.EXTRA_SURVEY_ID);
			// The id is removed after it is read, so the survey opens once and not again on later
			// resumes.
			getArguments().remove(SurveyFragment.EXTRA_SURVEY_ID);
			showSurvey(surveyId);
		}
	}

	@Override
	public void update(Observable observable, Object data) {
		if (observable instanceof ConfigurationManager) {
			if (ModuleModel.get(mModuleId) == null) {
				UIUtils.showContentDeletedDialog();
			} else {
				// Calls onResume directly just to reload the list and empty state; the fragment's
				// lifecycle is not changed.
				onResume();
			}
		}
	}

	@Override
	public void onDestroy() {
		ConfigurationManager.getInstance().deleteObserver(this);
		super.onDestroy();
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		if (listView != null) {
			// listView is null before onActivityCreated, so nothing is saved then.
			listViewScrollPosition = listView.onSaveInstanceState();
		}
	}
}
