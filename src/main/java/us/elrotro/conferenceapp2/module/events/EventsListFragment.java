/*
 * Shows one module's events grouped by day in an ExpandableListView, with search, a day filter
 * drawer and banners. onCreateView inflates the layout, onActivityCreated installs it and wires
 * the adapter, swipe detector, click handlers and search, and onResume reloads every event. On the
 * first resume for a module, it expands days not yet over, collapses past ones and selects any
 * event running now. Later resumes reapply the stored per-day flags and restore the saved scroll
 * position. Each day's expanded state is a boolean in the user SharedPreferences under "day_" +
 * name + id, defaulting to expanded; local changes are posted as sticky TouchDayFilterChange
 * events, and incoming EventBus events reload or toggle the groups.
 */
package us.elrotro.conferenceapp2.module.events;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.ViewTreeObserver;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.SearchView;

import de.greenrobot.event.EventBus;
import de.keyboardsurfer.android.widget.crouton.Crouton;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Observable;
import java.util.Observer;

import us.elrotro.conferenceapp2.MainFragmentActivity;
import us.elrotro.conferenceapp2.configuration.ConfigurationManager;
import us.elrotro.conferenceapp2.managers.CustomFragmentManager;
import us.elrotro.conferenceapp2.managers.GoogleAnalyticsManager;
import us.elrotro.conferenceapp2.module.BaseProgressFragment;
import us.elrotro.conferenceapp2.module.ModuleModel;
import us.elrotro.conferenceapp2.module.banners.BannersManager;
import us.elrotro.conferenceapp2.network.ServerManager;
import us.elrotro.conferenceapp2.utils.UIUtils;
import us.elrotro.conferenceappdemo.R;

/**
 * This class is a Fragment of Events List.
 */
public class EventsListFragment extends BaseProgressFragment implements Observer {

    /**
     * Counter name handed to BannersManager, which uses it in updateEntranceCounterForPopup.
     */
    private static final String VIEWS_COUNTER ="EventsListViewsCounter";
    /** Constant TAG for debugging class*/
    public static final String TAG = EventsListFragment.class.getName();
    private ExpandableListView listView;
    private ViewStub emptyView;
    private List<DayEventsObject> events;
    private EventsExpandableListAdapter listAdapter;
    /**
     * First visible flat list position and that row's top pixel offset, written to preferences by
     * saveListPosition.
     */
    private int listPosition = 0;
    private int itemPosition = 0;
    /**
     * Inflated in onCreateView and installed with setContentView in onActivityCreated;
     * onCreateView itself returns the base class's view.
     */
    private View view;
    /**
     * Set in onResume when the saved scroll position should be restored instead of computed from
     * the current time.
     */
    private boolean changePosition = false;

    private ImageView topBannerImageView;
    private ImageView downBannerImageView;
    private BannersManager bannersManager;

    @Override
    public void onCreate(Bundle savedInstance) {
        super.onCreate(savedInstance);
        actionBarHelper.setRightFlag(9);
        // The filter fragment in the drawer receives the same moduleId, so it works on this
        // module's days.
        EventsFilterFragment fragm = new EventsFilterFragment();
        Bundle args = new Bundle();
        args.putString("moduleId", mModuleId);
        fragm.setArguments(args);
        actionBarHelper.setDrawerContent(fragm);
        ConfigurationManager.getInstance().addObserver(this);
        // Registration lets the onEvent methods receive filter events; it is undone in onDestroy
        // along with the configuration observer.
        EventBus.getDefault().register(this);
        setHasOptionsMenu(true);
        bannersManager = new BannersManager(this, VIEWS_COUNTER);
        bannersManager.updateEntranceCounterForPopup();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setContentView(view);
        setContentShown(true);
        listView = (ExpandableListView) view.findViewById(R.id.listview);
        emptyView = (ViewStub) view.findViewById(R.id.empty_view);
        setupEmptyView(emptyView, getString(R.string.events_agenda_empty), R.drawable.empty_standard);
        topBannerImageView = (ImageView) view.findViewById(R.id.topBannerImageView);
        downBannerImageView = (ImageView) view.findViewById(R.id.downBannerImageView);
        bannersManager.setBannerImageViews(topBannerImageView, downBannerImageView);
        if (getArguments() != null) {
            String eventId = getArguments().getString("event_id");
            // The id is removed after reading, so a later onActivityCreated with the same
            // arguments does not open the details again.
            getArguments().remove("event_id");
            // "0" means no event, matching EventsModule.launch, which never forwards a "0" id.
            if (eventId != null && !eventId.equals(String.valueOf(0)) && EventModel.get(eventId) != null) {
                EventsListFragment.this.showEventDetailsFragment(EventModel.get(eventId));
            }
        }

        // Starts empty; onResume fills it through updateList.
        events = new ArrayList<DayEventsObject>();
        listAdapter = new EventsExpandableListAdapter(getActivity(), events);
        final EventSwipeDetector swipeDetector = new EventSwipeDetector(listView, getActivity(), this);
        // The swipe detector is also the touch listener, so child clicks can ask it whether the
        // touch was a swipe.
        listView.setOnTouchListener(swipeDetector);
        listView.setAdapter(listAdapter);
        listView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {

            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, final int childPosition,
                    long id) {
                // A swipe returns false and does not open the details.
                if(!swipeDetector.swipeDetected()) {
                	EventsListFragment.this.showEventDetailsFragment(events.get(groupPosition).getEvents().get(childPosition));
                	return true;
                }
            	return false;
            }
        });
        listView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                boolean collapse = false;
                // For a day with events, the stored flag is flipped and broadcast; returning false
                // lets the list still perform its own expand or collapse. A day with no events
                // returns true, consuming the click so the group never toggles.
                if(events.get(groupPosition).getEvents().size()>0) {
                    DayModel day = events.get(groupPosition).getDay();
                    updateDayFilter(groupPosition, !ServerManager.getInstance().getUserSharedPreferences().getBoolean("day_" + day.getName() + day.getId(), true), true);
                } else {
                    collapse = true;
                }
                return collapse;
            }
        });
        actionBarHelper.setmOnQueryTextListener(new SearchView.OnQueryTextListener() {
			
			@Override
			public boolean onQueryTextSubmit(String query) {
				return false;
			}
			
			@Override
			public boolean onQueryTextChange(String newText) {
				// Filters on every keystroke, not only on submit.
				findEvents(newText.trim());
				return false;
			}
		});
    }

    private void showEventDetailsFragment(EventModel e) {
        // A null event is ignored, so callers need not check first.
        if(e != null) {
            GoogleAnalyticsManager.logEvent(getActivity(), "Timetables - Event Details -Event", e.getName());
            EventDetailsFragment mFrag = new EventDetailsFragment();
            Bundle args = new Bundle();
            args.putString("moduleId", mModuleId);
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
        GoogleAnalyticsManager.logScreen(getActivity(), "Timetables - Events List");
        super.onStart();
    }

    private void findEvents(String s) {
        GoogleAnalyticsManager.logEvent(getActivity(), "Timetables - Events List - Search", s);
        List<DayEventsObject> dayEvents = new ArrayList<DayEventsObject>();
        List<DayEventsObject> allEvents = EventModel.getAllEvents(mModuleId);
        for(DayEventsObject de : allEvents) {
            List<EventModel> eventsNew = new ArrayList<EventModel>();
            for(EventModel e : de.getEvents()) {
                // Case-insensitive substring match on the name under the default locale; for
                // example "key" matches "Keynote". Days with no match are dropped.
                if(e.getName().toLowerCase(Locale.getDefault()).contains(s.toLowerCase(Locale.getDefault()).trim())) {
                    eventsNew.add(e);
                }
            }
            if (eventsNew.size() > 0) {
                dayEvents.add(new DayEventsObject(de.getDay(), eventsNew));
            }
        }
        // An empty query matches every event but would still drop days that have no events, so the
        // full unfiltered list replaces the result.
        if(s.equals("")) {
            dayEvents = allEvents;
        }
        if (EventModel.checkEventsSize(dayEvents) == 0) {
            setupEmptyView(emptyView, getString(R.string.events_agenda_empty), R.drawable.empty_standard);
            setEmptyShown(true);
        } else {
            setEmptyShown(false);
        }
        // The field is updated with the adapter so that click handlers index the same list the
        // rows show.
        events = dayEvents;
    	listAdapter.setEvents(dayEvents);
    	// Groups of the new data are re-expanded or collapsed from the stored day flags.
    	updateFilters();
    }

    @Override
    public void update(Observable observable, Object data) {
        if (observable instanceof ConfigurationManager) {
            if (ModuleModel.get(mModuleId) == null) {
                UIUtils.showContentDeletedDialog();
            } else {
                // A configuration change reruns onResume to reload the list, unless the module no
                // longer exists.
                onResume();
            }
        }
        
    }
    
    @Override
    public void onPause() {
        Crouton.cancelAllCroutons();
        if (listView != null) {
        	// Saving here lets a later onResume restore the scroll position.
        	saveListPosition();
        }
    	super.onPause();
    }

    public void onEvent(EventsFilterChangeEvents event) {
    	// The search view is closed first because the list is reloaded unfiltered.
    	actionBarHelper.closeSearchView();
    	events = EventModel.getAllEvents(mModuleId);
        if (EventModel.checkEventsSize(events) == 0) {
            setupEmptyView(emptyView, getString(R.string.events_agenda_empty), R.drawable.empty_standard);
            setEmptyShown(true);
        } else {
            setEmptyShown(false);
        }
    	listAdapter.setEvents(events);
    	updateFilters();
    	// Sticky, so subscribers that register later still get the current day list.
    	EventBus.getDefault().postSticky(new UpdateAllFiltersEvent(events));
    }

    public void onEvent(DayFilterChangeEvent event) {
    	actionBarHelper.closeSearchView();
    	// The event's position indexes the module's full DayModel list, not the displayed groups,
    	// so the group is found by matching day id.
    	DayModel day = DayModel.getByModuleId(mModuleId).get(event.getPosition());
    	for (int i = 0; i < events.size(); i++) {
    		if (events.get(i).getDay().getId().equals(day.getId())) {
    			// With start false, a collapsed day is expanded and an expanded one collapsed.
    			updateDayFiltersGroups(i, false);
    		}
    	}
    }
    
    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        ConfigurationManager.getInstance().deleteObserver(this);
        if ((MainFragmentActivity.getActivity() != null)) {
            MainFragmentActivity.clearDrawerContent();
        }
        super.onDestroy();
    }
    
    @Override
    public void onResume() {
        super.onResume();
        updateList();
        // The flag is false only until updatePastDaysGroups first runs for this module, because
        // that method sets it true before returning.
        if (!ServerManager.getInstance().getUserSharedPreferences().getBoolean("PREF_EVENTS_UPDATE_PAST_" + mModuleId, false)) {
            updatePastDaysGroups();
            changePosition = false;
        } else {
            updateFilters();
            changePosition = true;
        }
        EventBus.getDefault().postSticky(new UpdateAllFiltersEvent(events));
        if (changePosition) {
            // Posted so the selection is applied after the list has laid out the reloaded groups.
            listView.post(new Runnable() {

                @Override
                public void run() {
                    listView.setSelectionFromTop(ServerManager.getInstance().getUserSharedPreferences().getInt("PREF_EVENTS_LIST_POSITION_" + mModuleId, 0), ServerManager.getInstance().getUserSharedPreferences().getInt("PREF_EVENTS_LIST_ITEM_POSITION_" + mModuleId, 0));
                }
                
            });
        }

        topBannerImageView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // The listener removes itself, so banners load once per onResume, after the top
                // banner view has been laid out.
                topBannerImageView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                bannersManager.loadBanners(getmModuleId(), true);
            }
        });
    }

    private void updateList() {
        // Always loads the complete event list for the module, discarding any active search
        // result.
        this.events = EventModel.getAllEvents(mModuleId);
        listAdapter.setEvents(events);
        if (EventModel.checkEventsSize(events) == 0) {
            setupEmptyView(emptyView, getString(R.string.events_agenda_empty), R.drawable.empty_standard);
            setEmptyShown(true);
        } else {
            setEmptyShown(false);
        }
    }

    private void updateFilters() {
        for (int i = 0; i < events.size(); i++) {
            // Days with no events are left as they are; others follow the stored flag, defaulting
            // to expanded.
            if(events.get(i).getEvents().size()>0) {
                DayModel day = events.get(i).getDay();
                if (ServerManager.getInstance().getUserSharedPreferences().getBoolean("day_" + day.getName() + day.getId(), true)) {
                    listView.expandGroup(i);
                } else {
                    listView.collapseGroup(i);
                }
            }
        }
    }

    private void updatePastDaysGroups() {
        if (events.size() > 0) {
            // Times are compared in seconds, and a day counts as running from its timestamp until
            // 86400 seconds later. For example, with a first day at 1000 and a last day at 173800,
            // any time below 1000 or above 260200 expands every day.
            long currentTime = System.currentTimeMillis() / 1000;
                // This reads the first and last groups' timestamps, so it relies on the groups
                // being in chronological order.
                if (currentTime < events.get(0).getDay().getTimestamp() || (currentTime > events.get(events.size()-1).getDay().getTimestamp()+(3600*24))) {
                    // Current time is outside the event days: expand all days
                    for (int i = 0; i < events.size(); i++) {
                        listView.expandGroup(i);
                        updateDayFilter(i, true, false);
                    }
                    listView.setSelectedGroup(0);
                } else {
                    for(int i = 0; i < events.size(); i++) {
                        if (events.get(i).getEvents().size()>0) {
                            DayModel day = events.get(i).getDay();
                            // A day is past once the current time reaches its timestamp plus one
                            // day; past days are collapsed and stored as collapsed.
                            if(currentTime >= (day.getTimestamp() + (3600*24))) {
                            // Day is already over, so collapse it
                                listView.collapseGroup(i);
                                updateDayFilter(i, false, false);
                            } else {
                                listView.expandGroup(i);
                                updateDayFilter(i, true, false);
                                for(int j = 0; j<events.get(i).getEvents().size();j++) {
                                    EventModel e = events.get(i).getEvents().get(j);
                                    // Start and end are parsed as second strings and both bounds
                                    // are inclusive. When several events are running, the last one
                                    // in the day is the one left selected.
                                    if(currentTime >= Long.parseLong(e.getStart()) && currentTime <= Long.parseLong(e.getEnd())) {
                                        listView.setSelectedChild(i, j, true);
                                    }
                                }
                            }
                        }
                    }
                    if (listView != null) {
                        // Stores the position reached by the selection, so later resumes return to
                        // it.
                        saveListPosition();
                    }
                }
        }
    	// The flag is set even when there are no events, so the time-based layout runs at most
    	// once per module until the flag is cleared elsewhere.
    	SharedPreferences.Editor editor = ServerManager.getInstance().getUserSharedPreferences().edit();
        editor.putBoolean("PREF_EVENTS_UPDATE_PAST_" + mModuleId, true);
        editor.commit();
    }

    /**
     * With start true, this only ever collapses; with start false, it toggles the day against its
     * stored flag.
     */
    private void updateDayFiltersGroups(int position, boolean start) {
        List<EventModel> ev = events.get(position).getEvents();
        if(ev.size() > 0) {
	        DayModel day = events.get(position).getDay();
	        if(!ServerManager.getInstance().getUserSharedPreferences().getBoolean("day_" + day.getName() + day.getId(), true)) {
	        	if (!start) {
    	            listView.expandGroup(position);
    	            updateDayFilter(position, true, true);
	        	}
	        } else {
	            listView.collapseGroup(position);
	            updateDayFilter(position, false, true);
	        }
        }
    }
    
	private void updateDayFilter(int position, boolean value, boolean notify) {
		DayModel day = events.get(position).getDay();
		SharedPreferences.Editor editor = ServerManager.getInstance().getUserSharedPreferences().edit();
        editor.putBoolean("day_" + day.getName() + day.getId(), value);
        // commit writes synchronously, so the flag is in place before subscribers react to the
        // posted event.
        editor.commit();
        if (notify) {
            // The index posted is the day's position in the module's full day list, the same index
            // space that DayFilterChangeEvent uses.
            List<DayModel> days = DayModel.getByModuleId(mModuleId);
            for (int i = 0; i < days.size(); i++) {
                if (days.get(i).getId().equals(day.getId())) {
                    EventBus.getDefault().postSticky(new TouchDayFilterChange(i, value));
                }
            }
        }
    }

    private void saveListPosition() {
        listPosition = listView.getFirstVisiblePosition();
        View itemView = listView.getChildAt(0);
        // The top offset can be negative when the first row is partly scrolled off;
        // setSelectionFromTop in onResume uses it to restore the exact pixel position, and it
        // falls back to 0 when no row is shown.
        itemPosition = itemView == null ? 0 : itemView.getTop();
        SharedPreferences.Editor editor = ServerManager.getInstance().getUserSharedPreferences().edit();
        editor.putInt("PREF_EVENTS_LIST_POSITION_" + mModuleId, listPosition);
        editor.putInt("PREF_EVENTS_LIST_ITEM_POSITION_" + mModuleId, itemPosition);
        editor.commit();
    }

}
