/*
 * Shows a module's partners in one of two modes chosen by the component's layout string:
 * "exhibitors" fills a two-column RecyclerView grid of visible partners, searchable from the
 * action bar and filterable from a drawer through EventBus events, while any other layout stacks
 * category sections for levels 1, 2 and 3 inside a scroll view. onCreate reads the layout and the
 * optional id list, onCreateView picks the matching content layout, and onActivityCreated builds
 * the chosen list. Scroll state is captured in onPause and restored in onResume. Configuration
 * changes reported to the Observer rebuild the list, or show a deleted-content dialog when the
 * module no longer exists.
 */
package us.elrotro.conferenceapp2.module.partners;

import android.graphics.Point;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.SearchView;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Observable;
import java.util.Observer;

import us.elrotro.conferenceapp2.MainFragmentActivity;
import us.elrotro.conferenceapp2.configuration.ConfigurationManager;
import us.elrotro.conferenceapp2.customviews.CustomPartnersView;
import us.elrotro.conferenceapp2.customviews.CustomTextView;
import us.elrotro.conferenceapp2.managers.CustomFragmentManager;
import us.elrotro.conferenceapp2.managers.GoogleAnalyticsManager;
import us.elrotro.conferenceapp2.module.BaseProgressFragment;
import us.elrotro.conferenceapp2.module.ModuleModel;
import us.elrotro.conferenceapp2.ui.GridSpacingDecoration;
import us.elrotro.conferenceapp2.utils.UIUtils;
import us.elrotro.conferenceappdemo.R;
import us.elrotro.conferenceapp2.managers.ActionBarHelper;

public class PartnersListFragment extends BaseProgressFragment implements Observer {

	public static final String TAG = PartnersListFragment.class.getName();
	/**
	 * Argument key for a partner id string. When it is present, the sponsors sections are loaded
	 * only for those ids and the left action bar mode becomes the app icon.
	 */
	public static final String EXTRA_PARTNERS_IDS = "partners_ids";
	/**
	 * Used both as the fallback restored position and as the "nothing to restore" marker in
	 * onResume, so a saved position of 0 is never scrolled to explicitly.
	 */
	private static final int DEFAULT_POSITION = 0;
	private static final String KEY_SCROLL_POSITION = "KEY_SCROLL_POSITION";

	private ViewStub emptyView;

	private String partnersIds;
	/**
	 * Scroll x and y of the sponsors ScrollView, captured in onPause. It stays null until the
	 * first pause, so onResume skips restoring it.
	 */
	private int[] position;
	/**
	 * Adapter position of the first completely visible grid item. It comes from the saved state in
	 * onActivityCreated or from onPause, and onResume scrolls to it.
	 */
	private int listViewScrollPosition;

	private ScrollView scrollView;

	private ViewGroup sponsorsLayout;
	private String partnersLayout;
	private PartnersComponentModel partnersComponent;
	/**
	 * Inflated in onCreateView but not returned from there. It only becomes the content when
	 * onActivityCreated passes it to setContentView.
	 */
	private View view;
	/**
	 * Only set for non-exhibitor layouts. The section builders depend on it, and the exhibitors
	 * path never uses it.
	 */
	private LayoutInflater inflater;
	private RecyclerView exhibitorsGrid;
	private ExhibitorsRecyclerViewGridAdapter exhibitorsGridAdapter;

	/**
	 * Current grid data. getPartners and findPartners replace this reference with a new list and
	 * hand that list to the adapter through setExhibitors.
	 */
	private List<PartnerModel> partners = new ArrayList<>();

	private List<CategoryPartnersObject> categoryPartners = new ArrayList<>();

	@Override
	public void onCreate(Bundle savedInstance) {
		super.onCreate(savedInstance);
		// The layout string fixes the mode for the fragment's whole lifetime, and every lifecycle
		// method branches on it.
		partnersComponent = PartnersComponentModel.getByModuleId(mModuleId);
		partnersLayout = partnersComponent.getLayout();
		// getArguments() must be non-null here. PartnersModule.launch sets arguments without this
		// key, so on that path the ids are null and the whole module is shown.
		partnersIds = getArguments().getString(EXTRA_PARTNERS_IDS);
		if (partnersIds != null) {
			actionBarHelper.setLeftFlag(ActionBarHelper.LEFT_MODE_APP_ICON);
		}
		if (partnersLayout.equals("exhibitors")) {
			// Registration is paired with the unregister in onDestroy under the same layout
			// condition, so both mode checks must stay in step.
			EventBus.getDefault().register(this);
			setUpFiltersDrawer();
		} else {
			inflater = LayoutInflater.from(getActivity());
		}
		// Removed again in onDestroy. Until then update() can run at any time after onCreate.
		ConfigurationManager.getInstance().addObserver(this);
		setHasOptionsMenu(true);
	}

	private void setUpFiltersDrawer() {
		actionBarHelper.addRightFlag(9);
		PartnersFilterFragment fragm = new PartnersFilterFragment();
		Bundle args = new Bundle();
		args.putString("moduleId", mModuleId);
		fragm.setArguments(args);
		actionBarHelper.setDrawerContent(fragm);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Attaches the layout inflated in onCreateView. The findViewById calls below depend on it.
		setContentView(view);
		setContentShown(true);
		emptyView = (ViewStub) view.findViewById(R.id.empty_view);
		// The empty view is configured before either list is built, because both builders call
		// setEmptyShown.
		setupEmptyView(emptyView, getString(R.string.common_no_items_label), R.drawable.empty_standard);
		if (partnersLayout.equals("exhibitors")) {
			exhibitorsGrid = (RecyclerView) view.findViewById(R.id.gridview);
			actionBarHelper.setmOnQueryTextListener(new SearchView.OnQueryTextListener() {
				@Override
				public boolean onQueryTextSubmit(String query) {
					return false;
				}

				@Override
				public boolean onQueryTextChange(String newText) {
					findPartners(newText);
					return false;
				}
			});
			generateExhibitorsList();
			// Only read here. The actual scroll happens in onResume, which runs after the grid and
			// adapter exist.
			listViewScrollPosition = savedInstanceState == null ? DEFAULT_POSITION : savedInstanceState.getInt(KEY_SCROLL_POSITION, DEFAULT_POSITION);
		} else {
			scrollView = (ScrollView) view.findViewById(R.id.scroll_view);
			sponsorsLayout = (ViewGroup) view.findViewById(R.id.sponsors_layout);
			generateSponsorsList();
		}
	}

	private void generateSponsorsList() {
		int width;
		Display display = getActivity().getWindowManager().getDefaultDisplay();
		Point size = new Point();
		display.getSize(size);
		// Usable width for the logo rows: screen width minus main_side_margin, truncated to int.
		// For example, 1080 px with a 32 px margin gives 1048 for every CustomPartnersView.
		width = (int) (size.x - getResources().getDimension(R.dimen.main_side_margin));
		// The empty maps are replaced by query results. Sections are added level 1 first, then 2,
		// then 3, each level in its map's iteration order.
		LinkedHashMap<PartnersCategoryModel, ArrayList<PartnerModel>> firstLevelPartnersCategories = new LinkedHashMap<>();
		if (partnersIds != null) {
			firstLevelPartnersCategories = PartnersCategoryModel.getByLevelWithPartnersForIds(1, partnersIds);
		} else {
			firstLevelPartnersCategories = PartnersCategoryModel.getByLevelWithPartners(mModuleId, 1);
		}
		setUpFirstLevelPartnersCategories(firstLevelPartnersCategories, width);
		LinkedHashMap<PartnersCategoryModel, ArrayList<PartnerModel>> secondLevelPartnersCategories
				= new LinkedHashMap<>();
		if (partnersIds != null) {
			secondLevelPartnersCategories = PartnersCategoryModel.getByLevelWithPartnersForIds(2, partnersIds);
		} else {
			secondLevelPartnersCategories = PartnersCategoryModel.getByLevelWithPartners(mModuleId, 2);
		}
		setUpSecondLevelPartnersCategories(secondLevelPartnersCategories, width);

		LinkedHashMap<PartnersCategoryModel, ArrayList<PartnerModel>> thirdLevelPartnersCategories
				= new LinkedHashMap<>();
		if (partnersIds != null) {
			thirdLevelPartnersCategories = PartnersCategoryModel.getByLevelWithPartnersForIds(3, partnersIds);
		} else {
			thirdLevelPartnersCategories = PartnersCategoryModel.getByLevelWithPartners(mModuleId, 3);
		}
		setUpThirdLevelPartnersCategories(thirdLevelPartnersCategories, width);

		// Emptiness is judged by categories, not partners. A category whose partner list is empty
		// adds no section but still keeps the empty view hidden.
		if (firstLevelPartnersCategories.isEmpty() && secondLevelPartnersCategories.isEmpty()
				&& thirdLevelPartnersCategories.isEmpty()) {
			setEmptyShown(true);
		} else {
			setEmptyShown(false);
		}
	}

	/**
	 * Each level-1 category with at least one partner becomes one inflated section: an uppercase
	 * title plus a CustomPartnersView built with level 1. Sections are appended to sponsorsLayout,
	 * so callers must clear it before rebuilding, as update() does.
	 */
	private void setUpFirstLevelPartnersCategories(LinkedHashMap<PartnersCategoryModel,
			ArrayList<PartnerModel>> firstLevelPartnersCategories, int width) {
		for (Map.Entry<PartnersCategoryModel, ArrayList<PartnerModel>> firstLevelPartnerCategory : firstLevelPartnersCategories.entrySet()) {
			ArrayList<PartnerModel> firstLevelPartners = firstLevelPartnerCategory.getValue();
			if (firstLevelPartners.size() > 0) {
				LinearLayout firstCategoryPartnersLayout = (LinearLayout) inflater.inflate(R.layout.partners_level_layout, null);
				CustomTextView categoryName = (CustomTextView) firstCategoryPartnersLayout.findViewById(R.id.category_name);
				categoryName.setFont(9);
				categoryName.setText(firstLevelPartnerCategory.getKey().getName().toUpperCase());
				LinearLayout firstLevelLayout = (LinearLayout) firstCategoryPartnersLayout.findViewById(R.id.logo_layout);
				firstLevelLayout.addView(new CustomPartnersView(getActivity(), firstLevelPartners, 1, imageLoader, options, mModuleId, width));
				sponsorsLayout.addView(firstCategoryPartnersLayout);
			}
		}
	}

	/**
	 * Same construction as the level-1 builder, but passes level 2 to CustomPartnersView.
	 */
	private void setUpSecondLevelPartnersCategories(LinkedHashMap<PartnersCategoryModel,
			ArrayList<PartnerModel>> secondLevelPartnersCategories, int width) {
		for (Map.Entry<PartnersCategoryModel, ArrayList<PartnerModel>> secondLevelPartnerCategory : secondLevelPartnersCategories.entrySet()) {
			ArrayList<PartnerModel> secondLevelPartners = secondLevelPartnerCategory.getValue();
			if (secondLevelPartners.size() > 0) {
				LinearLayout secondCategoryPartnersLayout = (LinearLayout) inflater.inflate(R.layout.partners_level_layout, null);
				CustomTextView categoryName = (CustomTextView) secondCategoryPartnersLayout.findViewById(R.id.category_name);
				categoryName.setFont(9);
				categoryName.setText(secondLevelPartnerCategory.getKey().getName().toUpperCase());
				LinearLayout secondLevelLayout = (LinearLayout) secondCategoryPartnersLayout.findViewById(R.id.logo_layout);
				secondLevelLayout.addView(new CustomPartnersView(getActivity(), secondLevelPartners, 2,
						imageLoader, options, mModuleId, width));
				sponsorsLayout.addView(secondCategoryPartnersLayout);
			}
		}
	}

	/**
	 * Same construction as the level-1 builder, but passes level 3 to CustomPartnersView.
	 */
	private void setUpThirdLevelPartnersCategories(LinkedHashMap<PartnersCategoryModel,
			ArrayList<PartnerModel>> thirdLevelPartnersCategories, int width) {
		for (Map.Entry<PartnersCategoryModel, ArrayList<PartnerModel>> thirdLevelPartnerCategory : thirdLevelPartnersCategories.entrySet()) {
			List<PartnerModel> thirdLevelPartners = thirdLevelPartnerCategory.getValue();
			if (thirdLevelPartners.size() > 0) {
				LinearLayout thirdCategoryPartnersLayout = (LinearLayout) inflater.inflate(R.layout.partners_level_layout, null);
				CustomTextView categoryName = (CustomTextView) thirdCategoryPartnersLayout.findViewById(R.id.category_name);
				categoryName.setFont(9);
				categoryName.setText(thirdLevelPartnerCategory.getKey().getName().toUpperCase());
				LinearLayout thirdLevelLayout = (LinearLayout) thirdCategoryPartnersLayout.findViewById(R.id.logo_layout);
				thirdLevelLayout.addView(new CustomPartnersView(getActivity(), thirdLevelPartners, 3,
						imageLoader, options, mModuleId, width));
				sponsorsLayout.addView(thirdCategoryPartnersLayout);
			}
		}
	}

	/**
	 * Reloads the visible partners, toggles the empty view, then sets up the grid with two
	 * columns, matching spacing and a click listener. It adds a new item decoration on every call,
	 * so it is meant to run once per view.
	 */
	private void generateExhibitorsList() {
		getPartners();
		if (partners.size() == 0) {
			setupEmptyView(emptyView, getString(R.string.common_no_items_label), R.drawable.empty_standard);
			setEmptyShown(true);
		} else {
			setEmptyShown(false);
		}

		int spacingInPixels = getResources().getDimensionPixelSize(R.dimen.main_side_margin);
		exhibitorsGrid.addItemDecoration(new GridSpacingDecoration(2, spacingInPixels, spacingInPixels));
		exhibitorsGrid.setLayoutManager(new GridLayoutManager(getContext(), 2));
		exhibitorsGridAdapter = new ExhibitorsRecyclerViewGridAdapter(getActivity(), partners, imageLoader,
				new ExhibitorsRecyclerViewGridAdapter.OnExhibitorClickListener() {
					@Override
					public void onExhibitorClicked(PartnerModel partnerModel) {
						// A null partner is ignored, so no analytics event is logged and no
						// navigation happens.
						if (partnerModel != null) {
							GoogleAnalyticsManager.logEvent(getActivity(), "Partners - Partner Details - Partner",
									partnerModel.getName());
							showExhibitorPartnerDetails(partnerModel);
						}
					}
				});

		exhibitorsGrid.setAdapter(exhibitorsGridAdapter);
	}

	/**
	 * Passes the module and partner ids as arguments. It replaces this fragment and adds it to the
	 * back stack, so Back returns to the list.
	 */
	private void showExhibitorPartnerDetails(PartnerModel partner) {
		PartnerDetailsFragment mFrag = new PartnerDetailsFragment();
		Bundle args = new Bundle();
		args.putString("moduleId", mModuleId);
		args.putString("partner_id", partner.getId());
		mFrag.setArguments(args);
		CustomFragmentManager.getInstance().replaceWithAnimationAndAddToBackStack(mFrag,
				PartnerDetailsFragment.TAG,
				PartnerDetailsFragment.TAG);
	}

	@Override
	public void onResume() {
		super.onResume();
		if (partnersLayout.equals("exhibitors")) {
			// The grid can still be null if onActivityCreated has not built it. Position 0 is
			// skipped because the grid already starts there.
			if (listViewScrollPosition != DEFAULT_POSITION && exhibitorsGrid != null) {
				exhibitorsGrid.getLayoutManager().scrollToPosition(listViewScrollPosition);
			}
		} else {
			if (position != null && scrollView != null) {
				// Posting defers the scroll until the view's pending layout pass, so the restored
				// offsets apply to measured content.
				scrollView.post(new Runnable() {
					@Override
					public void run() {
						scrollView.scrollTo(position[0], position[1]);
					}
				});
			}
		}
	}

	@Override
	public void onStart() {
		GoogleAnalyticsManager.logScreen(getActivity(), "Partners - Partners List");
		super.onStart();
	}

	/**
	 * Filters all visible partners by case-insensitive substring on the name, using the default
	 * locale and a trimmed query. For example, " ab" becomes "ab" and matches "Cabana". A
	 * whitespace-only query trims to "", and every name contains "".
	 */
	private void findPartners(String query) {
		List<PartnerModel> cParents = new ArrayList<>();
		List<PartnerModel> allPartners = PartnerModel.getAllVisible(mModuleId);
		if (query.equals("")) {
			cParents = allPartners;
		} else {
			for (PartnerModel p : allPartners) {
				ArrayList<String> names = new ArrayList<>();
				if (p.getName().toLowerCase(Locale.getDefault())
						.contains(query.toLowerCase(Locale.getDefault()).trim())) {
					cParents.add(p);
				}
			}
		}
		if (cParents.size() == 0) {
			setupEmptyView(emptyView, getString(R.string.common_no_items_label), R.drawable.empty_standard);
			setEmptyShown(true);
		} else {
			setEmptyShown(false);
		}
		// Keeps the field in step with what the adapter shows, so later reads see the filtered
		// list.
		partners = cParents;
		exhibitorsGridAdapter.setExhibitors(cParents);
	}

	@Override
	public void onPause() {
		super.onPause();
		// Only the exact "sponsors" layout saves its scroll offsets. Other non-exhibitor layouts
		// leave position null, so onResume restores nothing for them.
		if (partnersLayout.equals("sponsors")) {
			if (scrollView != null) {
				position = new int[]{scrollView.getScrollX(), scrollView.getScrollY()};
			}
		} else if (partnersLayout.equals("exhibitors")) {
			if (exhibitorsGrid != null) {
				listViewScrollPosition = ((GridLayoutManager) exhibitorsGrid.getLayoutManager()).
						findFirstCompletelyVisibleItemPosition();
			}
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
	                         Bundle savedInstanceState) {
		// Runs after onCreate, so partnersLayout is already set.
		if (partnersLayout.equals("exhibitors")) {
			view = inflater.inflate(R.layout.partners_exhibitors_list_fragment_layout, container, false);
		} else {
			view = inflater.inflate(R.layout.partners_sponsors_list_fragment_layout, container, false);
		}
		return super.onCreateView(inflater, container, savedInstanceState);
	}

	@Override
	public void update(Observable observable, Object data) {
		if (observable instanceof ConfigurationManager) {
			if (ModuleModel.get(mModuleId) == null) {
				UIUtils.showContentDeletedDialog();
			} else {
				if (partnersLayout.equals("exhibitors")) {
					partners = PartnerModel.getAllVisible(mModuleId);
					// The adapter is null until onActivityCreated, so an early notification only
					// refreshes the list field.
					if (exhibitorsGridAdapter != null) {
						exhibitorsGridAdapter.setExhibitors(partners);
					}
				} else {
					// Clearing first stops generateSponsorsList from appending duplicate sections.
					sponsorsLayout.removeAllViews();
					generateSponsorsList();
				}
			}
		}
	}

	@Override
	public void onDestroy() {
		if (partnersLayout.equals("exhibitors")) {
			EventBus.getDefault().unregister(this);
		}
		if (MainFragmentActivity.getActivity() != null) {
			// The drawer content is cleared only while the main activity exists; this covers the
			// filter drawer installed in onCreate.
			MainFragmentActivity.clearDrawerContent();
		}
		ConfigurationManager.getInstance().deleteObserver(this);
		super.onDestroy();
	}

	/**
	 * Handler for the filter drawer's change events. It closes the search view first because
	 * refreshPartners reloads every visible partner and ignores any typed query.
	 */
	public void onEvent(PartnerFilterChangeEvent event) {
		actionBarHelper.closeSearchView();
		PartnerFilterItem item = event.getItem();
		refreshPartners(item);
	}

	private void refreshPartners(PartnerFilterItem item) {
		// The category visibility is updated before the reload, so getAllVisible reflects the
		// toggled filter.
		PartnersCategoryModel.setVisibilityForType(item.getName(), item.isChecked());
		getPartners();
		if (partners.size() == 0) {
			setupEmptyView(emptyView, getString(R.string.common_no_items_label), R.drawable.empty_standard);
			setEmptyShown(true);
		} else {
			setEmptyShown(false);
		}
		exhibitorsGridAdapter.setExhibitors(partners);
	}

	private void getPartners() {
		// clear() only empties the old list object; the field then points at a freshly loaded
		// list.
		partners.clear();
		partners = PartnerModel.getAllVisible(mModuleId);
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		if (partnersLayout.equals("exhibitors")) {
			if (exhibitorsGrid != null) {
				// The same position is read back from outState in onActivityCreated after
				// recreation.
				outState.putInt(KEY_SCROLL_POSITION, ((GridLayoutManager) exhibitorsGrid.getLayoutManager()).
						findFirstCompletelyVisibleItemPosition());
			}
		}
	}
}
