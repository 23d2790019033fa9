/*
 * Implements the products module: launch resolves an action mode from the "actionType" parameter,
 * checks that the module id is non-empty, then opens a ProductsListFragment that receives the
 * feature codes and the module id. setFeature records supported feature codes through
 * getFeatures(); FEATURE_SAMPLE is the only one it accepts.
 */
package us.elrotro.conferenceapp2.module.products;

import android.os.Bundle;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import us.elrotro.conferenceapp2.managers.CustomFragmentManager;
import us.elrotro.conferenceapp2.module.BaseModule;

public class ProductsModule extends BaseModule {

	public static final String TAG = "products";

	public static final int FEATURE_SAMPLE = 100;

	public static final int ACTION_MODE_SAMPLE = 1;

	/**
	 * Read-only after class initialisation; only "default" is known, and it maps to mode 0.
	 */
	public static final Map<String, Integer> ALLOWED_ACTION_MODES;

	static {
		Map<String, Integer> aMap = new HashMap<String, Integer>();
		aMap.put("default", 0);

		ALLOWED_ACTION_MODES = Collections.unmodifiableMap(aMap);
	}

	public static final List<String> ALLOWED_FEATURES;

	static {
		List<String> aList = new ArrayList<String>();

		ALLOWED_FEATURES = Collections.unmodifiableList(aList);
	}

	int actionMode = 0;

	public ProductsModule(String moduleId, Map<String, String> actionParams) {

		super(TAG, moduleId, actionParams);

	}

	@Override
	protected void prepareModule() throws NullPointerException {

		// An empty id counts as missing too, and both are reported as NullPointerException.
		if (this.id == null || this.id.equals(""))
			throw new NullPointerException("id cannot be null");

	}

	@Override
	protected void prepareModule(String actionMode) {

	}

	@SuppressWarnings("incomplete-switch")
	@Override
	public boolean launch() throws ModuleNotPreparedException {
		// When the parameter is absent, actionMode keeps its current value. An unknown name such
		// as "foo" falls back to 0, and "default" also gives 0.
		String actionMode = actionParams.get("actionType");

		if (actionMode != null) {
			this.actionMode = ALLOWED_ACTION_MODES.get(actionMode) == null ? 0
					: ALLOWED_ACTION_MODES.get(actionMode);

		}

		// Same null-or-empty test as prepareModule, but here it fails with
		// ModuleNotPreparedException before any fragment or bundle is built.
		if (id == null || id.equals(""))
			throw new ModuleNotPreparedException("id cannot be null");

		switch (this.actionMode) {

		}

		ProductsListFragment fragment = new ProductsListFragment();

		Bundle bundle = new Bundle();

		bundle.putIntegerArrayList("features", features);
		bundle.putString("moduleId", id);

		fragment.setArguments(bundle);

		// The fragment replaces the current one and is pushed on the back stack, so Back returns
		// to the previous screen.
		CustomFragmentManager.getInstance().replaceAndAddToBackStack(fragment,
				tag, id);

		launched = true;

		return true;

	}

	@SuppressWarnings("incomplete-switch")
	@Override
	public boolean setFeature(int featureType) {

		boolean rc = false;

		// Any code other than FEATURE_SAMPLE leaves rc false, telling the caller the feature was
		// not applied.
		switch (featureType) {

		case FEATURE_SAMPLE:
			rc = setSampleFeature();
			break;

		}

		return rc;
	}

	private boolean setSampleFeature() {

		getFeatures().add(FEATURE_SAMPLE);

		return true;

	}

}
