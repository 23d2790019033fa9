/*
 * Opens a news list screen for a module registered under the "social_feed" tag. The constructor
 * passes the tag, id and action parameters up to the base module. setFeature records any feature
 * codes it accepts. launch reads an optional "actionType" parameter and checks the id. It then
 * builds a NewsListFragment whose arguments carry the features list and module id, and hands it to
 * the fragment manager with a back-stack entry.
 */
package us.elrotro.conferenceapp2.module.news;

import android.os.Bundle;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import us.elrotro.conferenceapp2.managers.CustomFragmentManager;
import us.elrotro.conferenceapp2.module.BaseModule;

public class NewsModule extends BaseModule {
	
	public static final String TAG = "social_feed";
	public static final int ACTION_MODE_SAMPLE = 1;
	/**
	 * Maps actionType strings to action modes. Only "default", mapped to 0, is present, and the
	 * map is read-only.
	 */
	public static final Map<String, Integer> ALLOWED_ACTION_MODES;
	static{
		Map<String, Integer> validMap = new HashMap<String, Integer>();
		validMap.put("default", 0);
		ALLOWED_ACTION_MODES = Collections.unmodifiableMap(validMap);
	}
	
	public static final int FEATURE_SAMPLE = 100;
	/**
	 * Built from an empty list and wrapped unmodifiable, so it stays empty.
	 */
	public static final List<String> ALLOWED_FEATURES;
	static{
		List<String> validFeatures = new ArrayList<String>();
		ALLOWED_FEATURES = Collections.unmodifiableList(validFeatures);
	}
	/**
	 * Keeps its last value between launches and changes only when launch receives a non-null
	 * actionType.
	 */
	int actionMode = 0;
	
	public NewsModule(String id, Map<String, String> actionParams) {
		super(TAG, id, actionParams);
	}
	
	@Override
	public boolean setFeature(int feature) {
		boolean isSuccess = false;
		switch(feature){
			case FEATURE_SAMPLE:
				isSuccess = setSampleFeature();
				break;
			default:
				isSuccess = false;
				break;
		}
		return isSuccess;
	}
	
	private boolean setSampleFeature(){
		this.getFeatures().add(FEATURE_SAMPLE);
		// Reports success without checking the list, so a repeated call adds the code again if the
		// list allows duplicates.
		return true;
	}

	@Override
	protected void prepareModule(String actionType) {
	}

	@Override
	protected void prepareModule() throws NullPointerException {
		if(id==null||id.equals("")){
			throw new NullPointerException("id cannot be null");
		}
	}
	
	@Override
	public boolean launch() throws ModuleNotPreparedException {
		String actionType = actionParams.get("actionType");
		
		if(actionType != null){
			// An unknown actionType falls back to 0. For example, "default" gives 0 and "other"
			// also gives 0, so both reach the default branch.
			actionMode = (ALLOWED_ACTION_MODES.get(actionType)==null)?0:ALLOWED_ACTION_MODES.get(actionType);
		}
		if(id==null||id.equals("")){
			throw new ModuleNotPreparedException("id cannot be null");
		}
		switch(actionMode){
			// ACTION_MODE_SAMPLE falls through to default, so every mode shows the same news list.
			case ACTION_MODE_SAMPLE:
			default:
				NewsListFragment fragment = new NewsListFragment();
				Bundle args = new Bundle();
				args.putIntegerArrayList("features", features);
				args.putString("moduleId", id);
				fragment.setArguments(args);
				CustomFragmentManager.getInstance().replaceAndAddToBackStack(fragment, tag, id);
				
				launched = true;
				break;
		}
		
		// Returns true whenever no exception was thrown.
		return true;
	}
	
	
	
}
