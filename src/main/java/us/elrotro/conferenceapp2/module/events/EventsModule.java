package us.elrotro.conferenceapp2.module.events;

import android.os.Bundle;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import us.elrotro.conferenceapp2.managers.CustomFragmentManager;
import us.elrotro.conferenceapp2.module.BaseModule;

/**
 * Module showing the events timetable.
 */
public class EventsModule extends BaseModule {

    
	/** Sample action mode. */
    public static final int ACTION_MODE_SAMPLE = 1;
    
	/** Event details action mode. */
    public static final int ACTION_MODE_EVENT_DETAILS = 2;

    /** Allowed action modes list. */
    public static final Map<String, Integer> ALLOWED_ACTION_MODES;
    static {
    	// "default" is the only accepted actionType and maps to 0.
    	Map<String, Integer> tempMap = new HashMap<String, Integer>();
        tempMap.put("default", 0);
    	ALLOWED_ACTION_MODES = Collections.unmodifiableMap(tempMap);
    }
    
    /** {@link EventsModule} allowed features list */
    public static final List<String> ALLOWED_FEATURES;
    static {
    	// No features beyond the defaults are allowed. The list is empty and cannot be modified.
    	List<String> tempList = new ArrayList<String>();
    	ALLOWED_FEATURES = Collections.unmodifiableList(tempList);
    }

    /**
     * TAG for debugging and {@link EventsModule} identification.
     */
    public static final String TAG = "timetables";
    
    public static final int FEATURE_SAMPLE = 100;

    /**
     * Creates {@link EventsModule} instance.
     * 
     * @param id
     *            This is ID of module to launch.
     * @param actionParams
     *            This is params map to launch module.
     * 
     */
	public EventsModule(String id,
			Map<String, String> actionParams) {
		super(TAG, id, actionParams);
        // Every instance starts with FEATURE_SAMPLE in its features.
        setSampleFeature();
	}
	
	@Override
	protected void prepareModule() {
		// An empty id is rejected the same way as a null one.
		if (super.id == null || super.id.equals("")) {
			throw new NullPointerException("id cannot be null");
		}
		
	}
	
	@Override
	protected void prepareModule(String actionMode) {
	}

	@Override
    public boolean launch() throws ModuleNotPreparedException{
    	
    	EventsListFragment fragment;
    	Bundle args; 
    	
    	String action = actionParams.get("actionType");
    	if (action != null && ALLOWED_ACTION_MODES.get(action) != null) {
    		ALLOWED_ACTION_MODES.get(action).intValue();
    	}
    	// Without a module id the fragment could not load its events, so launch fails before
    	// building it.
    	if (id == null || id.equals("")) {
    		throw new ModuleNotPreparedException("id cannot be null");
    	}
        	fragment = new EventsListFragment();
            args = new Bundle();
            // "0" means no event. Only a real id is passed on, and the fragment opens its details
            // once.
            if (actionParams.get("event_id") != null && !actionParams.get("event_id").equals(String.valueOf(0))) {
                args.putString("event_id", actionParams.get("event_id"));
            }
            args.putIntegerArrayList("features", features);
            args.putString("moduleId", id);
            fragment.setArguments(args);

            // The fragment is added to the back stack under the module id.
            CustomFragmentManager.getInstance().replaceAndAddToBackStack(fragment, tag, id);
            this.launched = true;
        return true;
    }
	
	/**
     * This method sets feature by feature id. If feature doesn't match module
     * case, will return false and not set any feature.
     * 
     * @param featureId
     *            This is feature id to be set to current {@link EventsModule}
     *            instance.
     * @return True if feature id matches current module case and set
     */
    @Override
    public boolean setFeature(int featureId) {
        // Only FEATURE_SAMPLE is recognised. Any other id is refused without changing the
        // features.
        switch (featureId) {
        case EventsModule.FEATURE_SAMPLE:
            return setSampleFeature();
        default:
            return false;
        }

    }
	
    /**
     * Set sample feature to module instance.
     * 
     * @return True.
     */
    private boolean setSampleFeature() {
        this.getFeatures().add(EventsModule.FEATURE_SAMPLE);
        return true;
    }

}
