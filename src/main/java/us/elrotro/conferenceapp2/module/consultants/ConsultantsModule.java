/*
 * Module entry point for the consultants screen. launch reads the action type from the module
 * parameters, requires a non-empty id and replaces the current fragment with a
 * ConsultantsListFragment that carries the features, module id and consultant id. setFeature turns
 * recognised feature codes into entries in the module's feature list, which launch later passes on
 * in the fragment's arguments.
 */
package us.elrotro.conferenceapp2.module.consultants;

import android.os.Bundle;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import us.elrotro.conferenceapp2.managers.CustomFragmentManager;
import us.elrotro.conferenceapp2.module.BaseModule;
import us.elrotro.conferenceapp2.module.BaseProgressFragment;

public class ConsultantsModule extends BaseModule {

	public static final String TAG = "consultants";

	public static final int FEATURE_SAMPLE = 100;

	public static final int ACTION_MODE_SAMPLE = 1;

	/**
	 * Maps action-type strings to mode numbers. Only "default" is known, mapped to 0, and the map
	 * cannot be changed at runtime.
	 */
	public static final Map<String, Integer> ALLOWED_ACTION_MODES;
	static {
		Map<String, Integer> aMap = new HashMap<String, Integer>();
		aMap.put("default", 0);
		ALLOWED_ACTION_MODES = Collections.unmodifiableMap(aMap);
	}

	/**
	 * Empty and unmodifiable, so calling add on it throws UnsupportedOperationException.
	 */
	public static final List<String> ALLOWED_FEATURES;
	static {
		List<String> aList = new ArrayList<String>();
		ALLOWED_FEATURES = Collections.unmodifiableList(aList);
	}

	int actionMode = 0;

	public ConsultantsModule(String id, Map<String, String> aParams) {
		super(ConsultantsModule.TAG, id, aParams);
	}

	@Override
	protected void prepareModule(String anActionType) {
	}

	@Override
	protected void prepareModule() throws NullPointerException {
		// Rejects both null and the empty string, reporting either one as a NullPointerException.
		if(id == null || id.equals("")) {
			throw new NullPointerException("id cannot be null");
		}
	}

	@Override
	public boolean launch() throws ModuleNotPreparedException {

		String actionMode = actionParams.get("actionType");

		// An unknown action type such as "foo" falls back to mode 0, and a missing one keeps the
		// current mode.
		if (actionMode != null) {
			this.actionMode = ALLOWED_ACTION_MODES.get(actionMode) == null ? 0 : ALLOWED_ACTION_MODES.get(actionMode);
		}

		if(id == null || id.equals("")) {
			throw new ModuleNotPreparedException("id cannot be null");
		}

		// Every mode takes the default branch and opens the list fragment.
		switch (this.actionMode) {
			default:
				BaseProgressFragment consultantsFragment = new ConsultantsListFragment();

				Bundle componentBundle = new Bundle();
				componentBundle.putIntegerArrayList("features", features);
				componentBundle.putString("moduleId", id);
				componentBundle.putString("consultant_id", actionParams.get("consultant_id"));

				consultantsFragment.setArguments(componentBundle);
				CustomFragmentManager.getInstance().replaceAndAddToBackStack(consultantsFragment, tag, id);

				break;
		}

		// Set only after the fragment is placed. The exception above leaves it unchanged.
		launched = true;
		return true;
	}

	@Override
	public boolean setFeature(int aFeature) {
		boolean success = false;

		// Any code other than FEATURE_SAMPLE is ignored and returns false.
		switch (aFeature) {
			case FEATURE_SAMPLE:
				success = this.setSampleFeature();
				break;
		}

		return success;
	}

	private boolean setSampleFeature() {
		this.getFeatures().add(FEATURE_SAMPLE);

		return true;
	}
}
