/*
 * Shows one module's speakers in a searchable ListView. onCreateView inflates the layout into a
 * field that onActivityCreated later hands to setContentView, so that order is required.
 * generateList loads and sorts the full list and builds the adapter. Action-bar search text goes
 * to findSpeakers, which filters the full list and pushes the matches to the adapter.
 * ConfigurationManager notifications reload the data through update. Tapping a row opens
 * SpeakerFragment, and the list's scroll state is kept in a field between onSaveInstanceState and
 * onResume.
 */
package us.elrotro.conferenceapp2.module.speakers;

import android.os.Bundle;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SearchView;

import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.Observable;
import java.util.Observer;

import us.elrotro.conferenceapp2.configuration.ConfigurationManager;
import us.elrotro.conferenceapp2.managers.CustomFragmentManager;
import us.elrotro.conferenceapp2.managers.GoogleAnalyticsManager;
import us.elrotro.conferenceapp2.module.BaseProgressFragment;
import us.elrotro.conferenceapp2.module.ModuleModel;
import us.elrotro.conferenceapp2.module.banners.BannersManager;
import us.elrotro.conferenceapp2.utils.UIUtils;
import us.elrotro.conferenceappdemo.R;
import us.elrotro.conferenceapp2.managers.ActionBarHelper;

public class SpeakersListFragment extends BaseProgressFragment implements Observer{

	public static final String TAG = SpeakersListFragment.class.getName();
	/**
	 * Key passed to BannersManager so this screen's entries are counted separately for the banner
	 * popup.
	 */
	private static final String VIEWS_COUNTER = "SpeakersListViewsCounter";

	private View view;
	private ImageView topBannerImageView;
	private ImageView downBannerImageView;

	private ListView listView;
	private SpeakersListAdapter listAdapter;
	private List<SpeakerModel> speakers;
	private ViewStub emptyView;
	/**
	 * Held in a field rather than written to the outgoing Bundle, so it only lasts as long as this
	 * fragment instance.
	 */
	private Parcelable listViewScrollPosition;

	private BannersManager bannersManager;

	@Override
	public void onCreate(Bundle savedInstance) {
		
		super.onCreate(savedInstance);

		// add observer if something changes
		ConfigurationManager.getInstance().addObserver(this);
		// Registration here is paired with deleteObserver in onDestroy.
		actionBarHelper.setRightFlag(ActionBarHelper.RIGHT_MODE_SEARCH);
		setHasOptionsMenu(true);
		bannersManager = new BannersManager(this, VIEWS_COUNTER);
		bannersManager.updateEntranceCounterForPopup();

	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {

		super.onActivityCreated(savedInstanceState);

		// The field was filled by onCreateView, which runs before this callback.
		setContentView(view);
		setContentShown(true);

		listView = (ListView) view.findViewById(R.id.listview);
		emptyView = (ViewStub) view.findViewById(R.id.empty_view);

		topBannerImageView = (ImageView) view.findViewById(R.id.topBannerImageView);
		downBannerImageView = (ImageView) view.findViewById(R.id.downBannerImageView);

		bannersManager.setBannerImageViews(topBannerImageView, downBannerImageView);

		setupEmptyView(emptyView, getString(R.string.common_no_items_label), R.drawable.empty_standard);

		actionBarHelper.setmOnQueryTextListener(new SearchView.OnQueryTextListener() {

			@Override
			public boolean onQueryTextSubmit(String query) {

				return false;
			}

			@Override
			public boolean onQueryTextChange(String newText) {

				// Every keystroke refilters; returning false from both callbacks leaves
				// SearchView's default handling in place.
				findSpeakers(newText);
				return false;
			}
		});

		generateList();
	}
	
	private void generateList(){
		
		// This field always holds the full sorted list; searches filter from it rather than from
		// the adapter, so clearing the query brings every speaker back.
		speakers = SpeakerModel.getAllWithColor(mModuleId);
		sortSpeakers();
		
		// The adapter never reports itself empty, so the empty view is toggled here by hand.
		if(speakers.size() == 0) {
			setupEmptyView(emptyView, getString(R.string.common_no_items_label), R.drawable.empty_standard);
			setEmptyShown(true);
		} else {
			setEmptyShown(false);
		}
		
		// create new adapter for list
		listAdapter = new SpeakersListAdapter(getActivity(), speakers, imageLoader, listOptions, true);
				
		// set listener to image loader so it stops loading images when the user scrolls quickly to avoid lag
		PauseOnScrollListener listener = new PauseOnScrollListener(imageLoader, true, true);
		// Both flags make the loader pause while the list is scrolled and while it is flung.
		listView.setOnScrollListener(listener);
		// set the adapter
		listView.setAdapter(listAdapter);

		// set what happens when someone clicks an item
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
				
				// The item comes from the adapter's current list, so after a search the position
				// maps to the filtered results rather than the full list.
				SpeakerModel speaker = listAdapter.getItem(arg2);
				if(speaker != null){
					
					// google analytics
					GoogleAnalyticsManager.logEvent(getActivity(), "Speakers - Speaker Details - Details", speaker.getName());
					showSpeakerDetails(speaker);
				}
			}
		});
	}
	
	/**
	 * Show <code>SpeakerFragment</code> for selected <code>SpeakerModel</code>
	 * 
	 * @param speaker
	 * 		speaker which extended information should be show
	 */
	private void showSpeakerDetails(SpeakerModel speaker) {
		
		// The detail fragment receives the module id and the speaker id under the keys "moduleId"
		// and "speaker_id".
		SpeakerFragment mFrag = new SpeakerFragment();
		Bundle args = new Bundle();
		args.putString("moduleId", mModuleId);
		args.putString("speaker_id", speaker.getId());
		mFrag.setArguments(args);

		CustomFragmentManager.getInstance().replaceWithAnimationAndAddToBackStack(mFrag, SpeakerFragment.TAG, SpeakerFragment.TAG);
	}
	
	@Override
	public void onStart() {
		
		GoogleAnalyticsManager.logScreen(getActivity(), "Speakers - Speakers List");
		super.onStart();
	}

	/**
	 * Method used to searching speakers.
	 * 
	 * @param s contains the string value 
	 * 		that is used for searching
	 */
	private void findSpeakers(String s){
		
		// google analytics
		GoogleAnalyticsManager.logEvent(getActivity(), "Speakers - Speakers List - Search", s);

		List<SpeakerModel> sps = new ArrayList<SpeakerModel>();

		// find all speakers whose name, role, organization or country contains s value (case insensitive)
		for(SpeakerModel sp: speakers){
			// The query is lowercased with the default locale and trimmed, then matched as a
			// substring. For example, " smi " becomes "smi" and matches "John Smith". An empty
			// query matches every speaker because every string contains "". All four getters must
			// return non-null values.
			if(sp.getName().toLowerCase(Locale.getDefault()).contains(s.toLowerCase(Locale.getDefault()).trim()) ||
					sp.getRole().toLowerCase(Locale.getDefault()).contains(s.toLowerCase(Locale.getDefault()).trim()) ||
					sp.getOrganization().toLowerCase(Locale.getDefault()).contains(s.toLowerCase(Locale.getDefault()).trim()) ||
					sp.getCountry().toLowerCase(Locale.getDefault()).contains(s.toLowerCase(Locale.getDefault()).trim())){
				sps.add(sp);
			}
		}

		// A search with no matches uses the search-specific message and image instead of the
		// default empty state.
		if(sps.size() == 0) {
			setupEmptyView(emptyView, getString(R.string.speakers_search_no_results), R.drawable.empty_search);
			setEmptyShown(true);
		} else {
			setEmptyShown(false);
		}

		// Only the adapter gets the filtered list; the full list in the field is left untouched.
		listAdapter.setSpeakers(sps);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		view = inflater.inflate(R.layout.speakers_list_fragment_layout, container, false);
		return super.onCreateView(inflater, container, savedInstanceState);
	}

	@Override
	public void update(Observable observable, Object data) {

		// If this module was removed from the new configuration, a dialog is shown; otherwise the
		// full list is reloaded and re-sorted, which replaces any filtered search results in the
		// adapter.
		if(observable instanceof ConfigurationManager){

			// module does not exist in new app
			if(ModuleModel.get(mModuleId) == null){

				UIUtils.showContentDeletedDialog();
			}else{
				
				speakers = SpeakerModel.getAllWithColor(mModuleId);
				sortSpeakers();
				// A notification can arrive before onActivityCreated has created the adapter.
				if (listAdapter != null) {
					listAdapter.setSpeakers(speakers);
				}
			}
		}
	}

	@Override
	public void onDestroy() {
		
		// remove observer
		ConfigurationManager.getInstance().deleteObserver(this);
		super.onDestroy();
	}
	
	@Override
	public void onResume() {
		
		super.onResume();
		
		// check scroll position
		if(listViewScrollPosition != null && listView != null){
				
			listView.onRestoreInstanceState(listViewScrollPosition);
		}
		
		// Banners are reloaded on every resume for this module.
		bannersManager.loadBanners(getmModuleId(), false);
	}
	
	/* (non-Javadoc)
	 * @see android.app.Fragment#onSaveInstanceState(android.os.Bundle)
	 */
	@Override
	public void onSaveInstanceState(Bundle outState) {
		
		// The scroll state is captured here so onResume can restore it when the same instance
		// comes back.
		super.onSaveInstanceState(outState);
		// save scroll position when exiting the fragment
		if(listView != null)
			listViewScrollPosition = listView.onSaveInstanceState();
	}
	
	/**
	 * Sort speakers list by sort status and last word in name
	 */
	private void sortSpeakers() {

		// Lower sort values come first; equal sort values fall back to a case-insensitive
		// comparison of the text after the last space in the name. For example, "Anna Zed" and
		// "Bob Adams" with equal sort give "Zed" against "Adams", so Bob comes first. A one-word
		// name such as "Cher" compares as itself.
		Collections.sort(speakers, new Comparator<SpeakerModel>() {
			
			@Override
			public int compare(SpeakerModel spk1, SpeakerModel spk2) {

				int res = 0;

				String[] speaker1NameParts = spk1.getName().split(" ");
				String speaker1LastName = speaker1NameParts[speaker1NameParts.length - 1];

				String[] speaker2NameParts = spk2.getName().split(" ");
				String speaker2LastName = speaker2NameParts[speaker2NameParts.length - 1];

				if(spk1.getSort() == spk2.getSort()){
					res = String.CASE_INSENSITIVE_ORDER.compare(speaker1LastName, speaker2LastName);
				} else{
					if(spk1.getSort() < spk2.getSort()){
						res = -1;
					}else{
						res = 1;
					}
				}
				return res; 
			}
		});
	}
}
