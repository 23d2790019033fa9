/*
 * Shows the current user's saved events grouped by day in an expandable list, with a search box
 * that filters them by name and a placeholder when nothing is left to show. The full list is
 * reloaded from EventModel.getMyEvents on every resume. Search results and removal broadcasts
 * replace the shared events field and hand that same list to the adapter, so click positions match
 * what is on screen. The layout is inflated in onCreateView but only wired up in
 * onActivityCreated, so the list and adapter exist only after that step.
 */
package us.elrotro.conferenceapp2.module.favourites;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.ExpandableListView;
import android.widget.SearchView;

import de.greenrobot.event.EventBus;
import de.keyboardsurfer.android.widget.crouton.Crouton;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Observable;
import java.util.Observer;

import us.elrotro.conferenceapp2.configuration.ConfigurationManager;
import us.elrotro.conferenceapp2.managers.CustomFragmentManager;
import us.elrotro.conferenceapp2.managers.GoogleAnalyticsManager;
import us.elrotro.conferenceapp2.module.BaseProgressFragment;
import us.elrotro.conferenceapp2.module.ModuleModel;
import us.elrotro.conferenceapp2.module.events.DayEventsObject;
import us.elrotro.conferenceapp2.module.events.EventDetailsFragment;
import us.elrotro.conferenceapp2.module.events.EventModel;
import us.elrotro.conferenceapp2.module.events.EventSwipeDetector;
import us.elrotro.conferenceapp2.utils.UIUtils;
import us.elrotro.conferenceappdemo.R;
import us.elrotro.conferenceapp2.managers.ActionBarHelper;

public class FavoritesListFragment extends BaseProgressFragment implements Observer {

    /**
     * Kept from onCreateView because that method returns the base class's view; this layout is
     * later handed to setContentView in onActivityCreated.
     */
    private View view;
    private ExpandableListView listView;
    private ViewStub emptyView;

    /**
     * Day groups currently shown; the child click handler indexes into this list, so every path
     * that gives the adapter new data also reassigns this field.
     */
    private List<DayEventsObject> events;
    private FavouritesListAdapter listAdapter;

    public static final String TAG = FavoritesListFragment.class.getName();

    @Override
    public void onCreate(Bundle savedInstance) {

        super.onCreate(savedInstance);
        // Asks the shared action bar helper to offer search; the query listener that reacts to it
        // is attached later, in onActivityCreated.
        actionBarHelper.addRightFlag(ActionBarHelper.RIGHT_MODE_SEARCH);
        // Both registrations are undone in onDestroy; EventBus delivers RemoveFromFavoritesEvent
        // to onEvent and ConfigurationManager calls update.
        EventBus.getDefault().register(this);
        ConfigurationManager.getInstance().addObserver(this);
        setHasOptionsMenu(true);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {

        super.onActivityCreated(savedInstanceState);

        // Relies on view having been set by onCreateView, which runs before this callback.
        setContentView(view);
        setContentShown(true);

        listView = (ExpandableListView) view.findViewById(R.id.listview);
        emptyView = (ViewStub) view.findViewById(R.id.empty_view);
        EventSwipeDetector swipeDetector;

        setupEmptyView(emptyView, getString(R.string.favorites_no_events_added), R.drawable.empty_standard);

        // Starts empty; onResume then fills it through updateList.
        events = new ArrayList<DayEventsObject>();

        listAdapter = new FavouritesListAdapter(getActivity(), events);

        // One detector serves as the touch listener and is also queried by the click handler below
        // to tell swipes from taps.
        swipeDetector = new EventSwipeDetector(listView, getActivity(), this);
        listView.setOnTouchListener(swipeDetector);

        listView.setAdapter(listAdapter);
        listView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {

            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {

                boolean clicked = false;
                // A touch that ended as a swipe is not treated as a selection, and returning false
                // leaves the click unconsumed.
                if (!swipeDetector.swipeDetected()) {
                    // Positions index into events, the list the adapter was last given, e.g. group
                    // 1, child 0 is the first event of the second day.
                    showEventDetailsFragment(events.get(groupPosition).getEvents().get(childPosition));
                    clicked = true;
                }

                return clicked;
            }
        });

        actionBarHelper.setmOnQueryTextListener(new SearchView.OnQueryTextListener() {

            @Override
            public boolean onQueryTextSubmit(String query) {

                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {

                // Each keystroke filters the stored favourites again instead of narrowing the
                // current results, so deleting characters widens the match.
                findEvents(newText.trim());
                return false;
            }
        });
    }

    /**
     * Opens the detail screen for one event, passing its module id and event id as arguments, and
     * adds it to the back stack so Back returns to this list.
     */
    private void showEventDetailsFragment(EventModel e) {

        GoogleAnalyticsManager.logEvent(getActivity(), "Timetables - Event Details -Event", e.getName());
        if (e != null) {
            EventDetailsFragment mFrag = new EventDetailsFragment();
            Bundle args = new Bundle();
            args.putString("moduleId", e.getModuleId());
            args.putString("event_id", e.getId());
            mFrag.setArguments(args);
            CustomFragmentManager.getInstance().replaceWithAnimationAndAddToBackStack(mFrag, EventDetailsFragment.TAG, EventDetailsFragment.TAG);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        view = inflater.inflate(R.layout.events_list_fragment_layout, container, false);
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onStart() {

        GoogleAnalyticsManager.logScreen(getActivity(), "Timetables - My Agenda");
        super.onStart();
    }

    /**
     * Builds a filtered copy of the saved events with a case-insensitive substring match on the
     * name in the default locale, e.g. "key" matches both "Keynote" and "Monkey".
     */
    private void findEvents(String s) {

        GoogleAnalyticsManager.logEvent(getActivity(), "Timetables - Events List - Search", s);

        List<DayEventsObject> dayEvents = new ArrayList<DayEventsObject>();
        List<DayEventsObject> allEvents = EventModel.getMyEvents();

        List<EventModel> eventsNew;
        for (DayEventsObject de : allEvents) {

            eventsNew = new ArrayList<EventModel>();

            for (EventModel e : de.getEvents()) {
                if (e.getName().toLowerCase(Locale.getDefault()).contains(s.toLowerCase(Locale.getDefault()).trim())) {
                    eventsNew.add(e);
                }
            }
            // Every day group is kept even when none of its events match, which is why emptiness
            // is judged by checkEventsSize rather than list size.
            dayEvents.add(new DayEventsObject(de.getDay(), eventsNew));
        }

        // An empty query shows the stored list as is, without the filtered copies.
        if (s.equals("")) {
            dayEvents = allEvents;
        }

        if (EventModel.checkEventsSize(dayEvents) == 0) {
            setupEmptyView(emptyView, getString(R.string.favorites_no_events_added), R.drawable.empty_standard);
            setEmptyShown(true);
        } else {
            setEmptyShown(false);
        }
        // Reassigned so the click handler maps positions into the filtered groups.
        events = dayEvents;
        listAdapter.setEvents(dayEvents);
    }

    @Override
    public void update(Observable observable, Object data) {

        // Only configuration notifications are handled: if the module for mModuleId no longer
        // resolves, a deleted-content dialog appears; otherwise onResume is called directly so
        // updateList reloads the data.
        if (observable instanceof ConfigurationManager) {
            if (ModuleModel.get(mModuleId) == null) {
                UIUtils.showContentDeletedDialog();
            } else {
                onResume();
            }

        }
    }

    /**
     * Drops the removed event from the list on screen without reloading from storage, so an active
     * search filter stays in effect.
     */
    public void onEvent(RemoveFromFavoritesEvent event) {

        events = EventModel.removeEvent(events, event.getEventId());
        if (EventModel.checkEventsSize(events) == 0) {
            setupEmptyView(emptyView, getString(R.string.favorites_no_events_added), R.drawable.empty_standard);
            setEmptyShown(true);
        } else {
            setEmptyShown(false);
        }
        listAdapter.setEvents(events);

    }

    @Override
    public void onPause() {

        // Pending crouton messages are cancelled so none stay on screen after leaving.
        Crouton.cancelAllCroutons();
        super.onPause();
    }

    @Override
    public void onDestroy() {

        EventBus.getDefault().unregister(this);
        ConfigurationManager.getInstance().deleteObserver(this);
        super.onDestroy();
    }

    @Override
    public void onResume() {

        super.onResume();
        updateList();
    }

    /**
     * Replaces whatever is shown, including search results, with the full set of saved events.
     */
    private void updateList() {

        events = EventModel.getMyEvents();
        listAdapter.setEvents(events);

        if (EventModel.checkEventsSize(events) == 0) {
            setupEmptyView(emptyView, getString(R.string.favorites_no_events_added), R.drawable.empty_standard);
            setEmptyShown(true);
        } else {
            setEmptyShown(false);
        }
    }

}
