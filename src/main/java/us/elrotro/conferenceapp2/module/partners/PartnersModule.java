/*
 * Lets the partners module be opened. launch checks the module id, maps the optional "actionType"
 * parameter to an action mode, and replaces the current screen with a PartnersListFragment, adding
 * it to the back stack. The fragment's arguments carry the features list and the module id.
 * setFeature accepts feature codes, and only FEATURE_SAMPLE is recognised.
 */
package us.elrotro.conferenceapp2.module.partners;

import android.os.Bundle;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import us.elrotro.conferenceapp2.managers.CustomFragmentManager;
import us.elrotro.conferenceapp2.module.BaseModule;
import us.elrotro.conferenceapp2.module.BaseProgressFragment;

public class PartnersModule extends BaseModule {

	public static final String TAG = "partners";

	/*
	 * Sample values
	 */
	public static final int ACTION_MODE_SAMPLE = 1;

	/**
	 * Only "default" is mapped, to 0. launch sends unknown action types to 0 as well.
	 */
	public static final Map<String, Integer> ALLOWED_ACTION_MODES;

	static {
		Map<String, Integer> aMap = new HashMap<String, Integer>();
		aMap.put("default", 0);

		ALLOWED_ACTION_MODES = Collections.unmodifiableMap(aMap);
	}

	int actionMode = 0;

	public static final int FEATURE_SAMPLE = 100;

	public static final List<String> ALLOWED_FEATURES;

	static {
		List<String> aList = new ArrayList<String>();

		ALLOWED_FEATURES = Collections.unmodifiableList(aList);
	}

	public PartnersModule(String id, Map<String, String> actionParams) {
		super(TAG, id, actionParams);
	}

	@Override
	protected void prepareModule() throws NullPointerException {
		// An empty id is rejected the same way as a null one.
		if (id == null || id.equals("")) {
			throw new NullPointerException("id cannot be null");
		}

	}

	@Override
	protected void prepareModule(String key) {
	}

	@Override
	public boolean launch() throws ModuleNotPreparedException {
		String action = this.actionParams.get("actionType");
		if (action != null) {
			// For example, "default" gives 0 and "other" gives 0 through the null fallback. A
			// missing parameter leaves the current mode unchanged.
			this.actionMode = ALLOWED_ACTION_MODES.get(action) == null ? 0 : ALLOWED_ACTION_MODES.get(action);
		}
		// The id is checked again at launch, this time with the module's checked exception instead
		// of a NullPointerException.
		if (id == null || id.equals("")) {
			throw new ModuleNotPreparedException("id cannot be null");
		}

		// action mode checks
		switch (this.actionMode) {
			default:
				break;
		}

		BaseProgressFragment fragment = new PartnersListFragment();
		Bundle args = new Bundle();
		args.putIntegerArrayList("features", this.features);
		args.putString("moduleId", id);
		fragment.setArguments(args);

		CustomFragmentManager.getInstance().replaceAndAddToBackStack(fragment, tag, id);
		// Marked launched only after the fragment transaction has been requested.
		this.launched = true;
		return true;
	}

	@Override
	public boolean setFeature(int feature) {
		boolean setValue = false;

		// Unknown codes return false and leave the features list unchanged.
		switch (feature) {
			case FEATURE_SAMPLE:
				setValue = setSampleFeature();
				break;

			default:
				break;

		}
		return setValue;
	}

	private boolean setSampleFeature() {
		// include the feature in the features list field
		this.getFeatures().add(FEATURE_SAMPLE);

		return true;
	}

}
