package us.elrotro.conferenceapp2.module;

import java.util.List;
import java.util.Map;

import us.elrotro.conferenceapp2.managers.CustomFragmentManager;
import us.elrotro.conferenceapp2.managers.Router;
import us.elrotro.conferenceapp2.module.menu.MenuManager;
import us.elrotro.conferenceapp2.module.menu.MenuModel;
import us.elrotro.conferenceapp2.utils.CustomLog;

/**
 * An ModuleManager is a manager responsible for modules and launching them
 * through router.
 */
public final class ModuleManager extends Router.RouterCallback {
	private static final String LOG_TAG = ModuleManager.class.getCanonicalName();

	private ModuleManager() {
	}

	/**
	 * the instance to hold the singleton. this value via the initialize
	 * method.
	 **/
	private static ModuleManager instance;

	/**
	 * id of last executed module
	 */
	private String launchedId;

	/**
	 * Initialize managers. You need to call this method to initialize this
	 * instance. Initialize first and call get instance.
	 */
	private static void initialize() {
		// Created lazily on the first getInstance call.
		if (instance == null) {
			instance = new ModuleManager();
			CustomLog.debug(LOG_TAG, "Initialized.");
		} else {
			CustomLog.debug(LOG_TAG, "Already initialized.");
		}
	}

	/**
	 * 
	 * @return true if already initialized
	 */
	public static boolean isInitialized() {
		return instance != null;
	}

	/**
	 * Proxy to access ModuleManager's public properties and functions
	 * 
	 * @return this instance
	 **/
	public static ModuleManager getInstance() {
		if (instance == null) {
			initialize();
		}
		return instance;
	}

	/**
	 * An inner, non-static class, so each instance needs an enclosing ModuleManager.
	 */
	public class ModuleNotFoundException extends Exception {
		/**
		 * Needed for serialization
		 */
		private static final long serialVersionUID = 6867747433833167004L;

		public ModuleNotFoundException(String string) {
			super(string);
		}
	}

	/**
	 * Launch module with the given settings.
	 * 
	 * @param moduleSettings
	 *            module settings
	 * @return result
	 **/
	public boolean launchModule(Map<String, String> moduleSettings) {
		return launch(moduleSettings);
	}

	/**
	 * Launch module with the given settings, and then find in menu the row
	 * with the matching action, and make that row selected.
	 * 
	 * @param modulesSettings
	 * @return result
	 */
	public boolean launchModuleAndFindSelection(Map<String, String> modulesSettings) {
		boolean launched = launch(modulesSettings);
		if (launched) {
			String action = "";	
			if (modulesSettings.containsKey("action_id")) {
				action = modulesSettings.get("action_id");
			} else {
				// Builds "key/value/" for every pair in the map's iteration order, e.g. {a=1, b=2}
				// gives "a/1/b/2/". Matching a menu row depends on that order.
				for (Map.Entry<String, String> pair : modulesSettings.entrySet()) {
					action += pair.getKey() + "/" + pair.getValue() + "/";
				}
			}
			CustomLog.debug(LOG_TAG, "Created action: " + action);
			List<MenuModel> rows = MenuModel.getByAction(action);
			// Rows whose action contains "networking" leave the menu selection as it is.
			if (rows.size() > 0 && !rows.get(0).getAction().contains("networking")) {
				// Menu row ids are taken as 1-based list positions: id 3 selects position 2.
				MenuManager.getInstance().setSelectedMenuRowPosition(rows.get(0).getId() - 1);
				MenuManager.getInstance().getListAdapter().notifyDataSetChanged();

			}
		}

		return launched;
	}
	
	/**
	 * This method clean existing fragments on stack, and start fresh
	 * with new module.
	 */
	public boolean launchExternalyModuleAndFindSelection(Map<String, String> moduleSettings) {
		// The stack is cleared even when the launch below is skipped or fails.
		CustomFragmentManager.getInstance().clearStack();
		boolean launched = launch(moduleSettings);
		if (launched) {
			String action = moduleSettings.get("action_id");
			List<MenuModel> rows = MenuModel.getByAction(action);
			if (rows.size() > 0) {
				MenuManager.getInstance().setSelectedMenuRowPosition(rows.get(0).getId() - 1);
				MenuManager.getInstance().getListAdapter().notifyDataSetChanged();

			}
		}

		return launched;
	}
	
	/**
	 * Launch module by action, this methid call router to launch the module.
	 * 
	 * @param oAction
	 *            module action
	 * @return result
	 **/	
	public boolean launchModule(String oAction) {
		// Only RouteNotFoundException becomes false; other exceptions propagate.
		boolean ret = true;
		try {
			Router.RouterParams params = Router.sharedRouter().paramsForUrl(oAction);
			Map<String, String> moduleSettings = params.openParams;
			ret = launch(moduleSettings);
		} catch (Router.RouteNotFoundException e) {
			e.printStackTrace();
			ret = false;
		}
		
		return ret;
	}	

	/**
	 * Launch module by action, this method call router to launch the module,
	 * and then find in menu menu row with passed action, and make that row
	 * selected.
	 * 
	 * @param oAction
	 * @return result
	 */
	public boolean launchModuleAndFindSelection(String oAction) {
		boolean ret = true;
		try {
			Router.RouterParams params = Router.sharedRouter().paramsForUrl(oAction);
			Map<String, String> moduleSettings = params.openParams;

			// Rows are matched on the raw action string, not on "action_id".
			List<MenuModel> rows = MenuModel.getByAction(oAction);

			//don't clear stack when there are networking rows.
			if (rows.isEmpty() || !rows.get(0).getAction().contains("networking"))
				CustomFragmentManager.getInstance().clearStack();

			// The stack may already be cleared even if this launch fails.
			ret = launch(moduleSettings);
			if (ret) {
				if (rows.size() > 0  && !rows.get(0).getAction().contains("networking")) {
					MenuManager.getInstance().setSelectedMenuRowPosition(rows.get(0).getId() - 1);
					MenuManager.getInstance().getListAdapter().notifyDataSetChanged();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			ret = false;
		}
		
		return ret;
	}

	/**
	 * Convenient method that launch module: get module from factory by
	 * settings, prepare it and launch it. Returns false if the module cannot
	 * be found or launching fails.
	 * 
	 * @param moduleSettings
	 *            of module
	 * @return result
	 */
	private boolean launch(Map<String, String> moduleSettings) {
		boolean launchSuccess = false;
		String openAction = moduleSettings.get("action_id");
		// Skipped, returning false, when "action_id" equals launchedId. Callers cannot tell a skip
		// from a failed launch.
		if (openAction == null || launchedId == null
				|| !launchedId.equals(openAction)) {
			BaseModule module = ModuleFactory.getModule(moduleSettings);

			if (module != null) {
				try {
					// Prepared before launch. An exception from either is logged and yields false.
					module.prepareModule();
					launchSuccess = module.launch();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		return launchSuccess;
	}

	/**
	 * @return the id of module that was started
	 */
	public String getLaunchedId() {
		return launchedId;
	}

	@Override
	public void run(Map<String, String> params) {
		// Router callbacks use the map variant, which does not clear the fragment stack.
		launchModuleAndFindSelection(params);
	}

}
