/*
 * Lists the partners of one component so the user can pick one as their current or desired
 * location, with a search box that filters by name or subname. onCreate loads the full partner
 * list from the component id in the arguments. onViewCreated builds the recycler view and adapter
 * around that list, and filterPartners pushes filtered copies into the adapter while the full list
 * stays untouched. A pick builds a CurrentLocation, hands it to the host activity acting as
 * location listener, then pops the back stack. The fragment observes the configuration manager
 * from onCreate until onDestroy.
 */
package us.elrotro.conferenceapp2.module.galrivo.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.SearchView;

import java.util.ArrayList;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

import us.elrotro.conferenceapp2.configuration.ConfigurationManager;
import us.elrotro.conferenceapp2.module.BaseProgressFragment;
import us.elrotro.conferenceapp2.module.ModuleModel;
import us.elrotro.conferenceapp2.module.events.EventsListFragment;
import us.elrotro.conferenceapp2.module.galrivo.GalriVoCurrentLocationListener;
import us.elrotro.conferenceapp2.module.galrivo.model.CurrentLocation;
import us.elrotro.conferenceapp2.module.partners.PartnerModel;
import us.elrotro.conferenceapp2.utils.GalriVoUtils;
import us.elrotro.conferenceapp2.utils.UIUtils;
import us.elrotro.conferenceappdemo.R;
import us.elrotro.conferenceapp2.managers.ActionBarHelper;

public class GalriVoPartnersListFragment extends BaseProgressFragment implements Observer {
  /**
   * Argument key holding the partner component id as a string.
   */
  private static final String KEY_COMPONENT_ID = "KEY_COMPONENT_ID";
  /**
   * Argument key choosing whether a pick sets the current location (true) or the desired location
   * (false).
   */
  private static final String KEY_IS_CURRENT_LOCATION_MODE = "KEY_IS_CURRENT_LOCATION_MODE";

  public static final String TAG = EventsListFragment.class.getName();

  private static final String VIEWS_COUNTER = "GalriVoPartnersListViewsCounter";

  private ViewStub emptyView;
  private View view;
  private RecyclerView recyclerView;
  /**
   * Full, unfiltered list loaded in onCreate. Filtering builds new lists and leaves this one as
   * loaded.
   */
  private List<PartnerModel> partnerModels;
  private GalriVoCurrentLocationListener galriVoCurrentLocationListener;
  private GalriVoPartnersListAdapter galriVoPartnersListAdapter;

  public GalriVoPartnersListFragment() {
  }

  @Override public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    actionBarHelper.setLeftFlag(ActionBarHelper.LEFT_MODE_APP_ICON);
    actionBarHelper.addRightFlag(ActionBarHelper.RIGHT_MODE_SEARCH);

    // Paired with deleteObserver in onDestroy, so configuration updates reach this fragment for
    // its whole lifetime.
    ConfigurationManager.getInstance().addObserver(this);
    setHasOptionsMenu(true);

    // Arguments must be set, as create does, or getArguments is null here. Because create stores
    // the id through String.valueOf, a null Integer arrives as the text "null".
    partnerModels = PartnerModel.getAllByComponentId(getArguments().getString(KEY_COMPONENT_ID));
  }

  @Override public void onDestroy() {
    ConfigurationManager.getInstance().deleteObserver(this);
    super.onDestroy();
  }

  @Override public void onAttach(Context context) {
    super.onAttach(context);
    // The host activity must implement GalriVoCurrentLocationListener, otherwise this cast throws
    // ClassCastException on attach.
    galriVoCurrentLocationListener = (GalriVoCurrentLocationListener) context;
  }

  @Override public void onActivityCreated(Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);

    // set content view
    setContentView(view);
    // The layout kept by onCreateView is placed into the base class's content area only here, once
    // the base view exists, and is shown immediately.
    setContentShown(true);
    emptyView = (ViewStub) view.findViewById(R.id.empty_view);
    // Prepares the empty-state stub that filterPartners toggles when no partner matches.
    setupEmptyView(emptyView, getString(R.string.events_agenda_empty), R.drawable.empty_standard);

    actionBarHelper.setmOnQueryTextListener(new SearchView.OnQueryTextListener() {
      @Override public boolean onQueryTextSubmit(String s) {
        return false;
      }

      @Override public boolean onQueryTextChange(String s) {
        // Filters on every text change. Returning false leaves the search view's default handling
        // in place.
        filterPartners(s);
        return false;
      }
    });
  }

  /**
   * On a configuration change, a module that no longer exists gets the deleted-content dialog.
   * Otherwise onResume is called directly to refresh the screen.
   */
  @Override public void update(Observable observable, Object o) {
    if (observable instanceof ConfigurationManager) {
      if (ModuleModel.get(mModuleId) == null) {
        UIUtils.showContentDeletedDialog();
      } else {
        onResume();
      }
    }
  }

  @Override public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    // This layout is kept in a field but not returned. The base class's view is returned instead,
    // and this layout is inserted into it in onActivityCreated.
    view = inflater.inflate(R.layout.fragment_galrivo_partners_list, container, false);
    return super.onCreateView(inflater, container, savedInstanceState);
  }

  @Override public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);

    // Searches this.view, the layout from onCreateView, not the view parameter, which is the base
    // class's root.
    recyclerView = (RecyclerView) this.view.findViewById(R.id.fragment_indoor_way_partners_list);
    recyclerView.addItemDecoration(new DividerItemDecoration(getActivity(), DividerItemDecoration.VERTICAL));
    recyclerView.setHasFixedSize(true);
    recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
    recyclerView.setAdapter(galriVoPartnersListAdapter =
        new GalriVoPartnersListAdapter(getContext(), partnerModels,
            new GalriVoPartnersListAdapter.OnGalriVoPartnerListItemClickListener() {
              @Override public void onGalriVoPartnerListItemClick(PartnerModel partnerModel) {
                CurrentLocation currentLocation = new CurrentLocation();
                currentLocation.setComponentId(mModuleId);
                currentLocation.setPartner(partnerModel.getId());

                // If the flag is missing, a pick defaults to current-location mode.
                if (getArguments().getBoolean(KEY_IS_CURRENT_LOCATION_MODE, true)) {
                  galriVoCurrentLocationListener.updateCurrentLocation(currentLocation);
                } else {
                  // Desired-location mode passes only the tag string derived from the location,
                  // not the location object.
                  galriVoCurrentLocationListener.updateDesiredLocation(
                      GalriVoUtils.getLocationTag(currentLocation));
                }
                getActivity().getSupportFragmentManager().popBackStack();
              }
            }));
  }

  private void filterPartners(String query) {
    if (partnerModels != null) {
      List<PartnerModel> filteredModels = new ArrayList<>();

      // An empty query restores the full list. Otherwise the match is a case-insensitive substring
      // test on name or subname, so query "ab" matches a partner named "Lab Hall".
      if (query.equals("")) {
        filteredModels.addAll(partnerModels);
      } else {
        for (PartnerModel partnerModel : partnerModels) {
          if (partnerModel.getName().toLowerCase().contains(query.toLowerCase()) || partnerModel.getSubname()
              .toLowerCase()
              .contains(query.toLowerCase())) {
            filteredModels.add(partnerModel);
          }
        }
      }
      // The empty state also appears when the full list itself is empty and the query is blank.
      if (filteredModels.size() == 0) {
        setEmptyShown(true);
      } else {
        setEmptyShown(false);
      }

      galriVoPartnersListAdapter.update(filteredModels);
    }
  }

  /**
   * Builds the fragment with its arguments. Passing isCurrentLocation false makes a pick update
   * the desired location instead.
   */
  public static GalriVoPartnersListFragment create(String moduleId, Integer partnerComponentId,
      boolean isCurrentLocation) {
    GalriVoPartnersListFragment fragment = new GalriVoPartnersListFragment();
    Bundle args = new Bundle();
    args.putString("moduleId", moduleId);
    args.putString(KEY_COMPONENT_ID, String.valueOf(partnerComponentId));
    args.putBoolean(KEY_IS_CURRENT_LOCATION_MODE, isCurrentLocation);
    fragment.setArguments(args);
    return fragment;
  }
}
