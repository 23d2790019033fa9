/*
 * Entry point that launches the speakers screen. The id is checked, and then SpeakersListFragment
 * is pushed onto the back stack through CustomFragmentManager with the module id and features in
 * its arguments. An optional "actionType" parameter is mapped through ALLOWED_ACTION_MODES, where
 * only "default" is listed, and unknown names fall back to 0. setFeature accepts FEATURE_SAMPLE
 * alone.
 */
package us.elrotro.conferenceapp2.module.speakers;

import android.os.Bundle;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import us.elrotro.conferenceapp2.managers.CustomFragmentManager;
import us.elrotro.conferenceapp2.module.BaseModule;
import us.elrotro.conferenceapp2.module.BaseProgressFragment;

public final class SpeakersModule extends BaseModule {
   
	public static final String TAG = "speakers";

	public static final int ACTION_MODE_SAMPLE = 1;
	/**
	 * Read-only table from action names to mode numbers; lookups of unlisted names return null,
	 * which launch turns into 0.
	 */
	public static final Map<String, Integer> ALLOWED_ACTION_MODES;
	static {
        Map<String, Integer> aMap = new HashMap<String, Integer>();
        aMap.put("default", 0);
        ALLOWED_ACTION_MODES = Collections.unmodifiableMap(aMap);
    }
	public static final int FEATURE_SAMPLE = 100;
	
	/**
	 * Read-only and left empty.
	 */
	public static final List<String> ALLOWED_FEATURES;
	static {
        List<String> aList = new ArrayList<String>();
        ALLOWED_FEATURES = Collections.unmodifiableList(aList);
    }
	
	int actionMode = 0;
	
	public SpeakersModule(String id, Map<String, String> actionParams) {
		super(TAG, id, actionParams);
	}

	@Override
	protected void prepareModule() throws NullPointerException {
		
		// An empty id is rejected the same way as a null id.
		if(this.id == null || this.id.equals(""))
			throw new NullPointerException("id cannot be null");
	}

	@Override
	protected void prepareModule(String actionMode) {
	}

	@Override
	public boolean launch() throws ModuleNotPreparedException {
		
		// Without an "actionType" entry the mode keeps its current value; with one, "default"
		// gives 0 and any other name also gives 0.
		String action = actionParams.get("actionType");
		if(action != null)
			this.actionMode = (SpeakersModule.ALLOWED_ACTION_MODES.get(action)) == null ? 0 : SpeakersModule.ALLOWED_ACTION_MODES.get(action);
		
		if(this.id == null || this.id.equals(""))
			throw new ModuleNotPreparedException("id cannot be null");
		
		int actionMode = this.actionMode;
		BaseProgressFragment fragment;
		fragment = new SpeakersListFragment();
		
		Bundle args = new Bundle();
		args.putIntegerArrayList("features", this.features);
		args.putString("moduleId", this.id);		
		fragment.setArguments(args);
		
		// The fragment is registered under this module's tag and id and added to the back stack.
		CustomFragmentManager.getInstance().replaceAndAddToBackStack(fragment, this.tag, this.id);
		
		// The launched flag is set only after the fragment transaction call returns without
		// throwing.
		this.launched = true;
		return true;
	}

	@Override
	public boolean setFeature(int featureId) {
		
		boolean ret = false;
		
		// Any feature id other than FEATURE_SAMPLE returns false and adds nothing.
		switch(featureId){
		
		case FEATURE_SAMPLE:
			ret = setSampleFeature();
			break;
		}
		
		return ret;
	}
	
	private boolean setSampleFeature(){
		
		boolean ret = false;
		
		this.getFeatures().add(FEATURE_SAMPLE);
		ret = true;
		
		return ret;
	}
}
