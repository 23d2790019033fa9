/*
 * Holds the process-wide menu state: the menu rows loaded from MenuModel, the shared MenuAdapter
 * and the index of the selected row. It reloads the rows whenever ConfigurationManager notifies
 * it, and it launches rows by routing their action URL to ModuleManager.
 */
package us.elrotro.conferenceapp2.module.menu;

import java.util.List;
import java.util.Map;
import java.util.Observable;
import java.util.Observer;

import us.elrotro.conferenceapp2.configuration.ConfigurationManager;
import us.elrotro.conferenceapp2.managers.CustomFragmentManager;
import us.elrotro.conferenceapp2.managers.Router;
import us.elrotro.conferenceapp2.module.ModuleManager;
import us.elrotro.conferenceapp2.module.menu.themes.BaseTheme;
import us.elrotro.conferenceapp2.module.menu.themes.MenuThemes;
import us.elrotro.conferenceapp2.utils.CustomLog;

public class MenuManager implements Observer {

	private List<MenuModel> menuRows;
	
	private MenuAdapter listAdapter;
	/**
	 * A 0-based row index, or -1 while the profile row in MenuFragment is highlighted.
	 */
	private int selectedMenuRowPosition;

	private static MenuManager instance;
	public static final String MENU_ROW_POSITION = "menu_row_position";

	private static final String LOG_TAG = MenuManager.class.getName();
	public BaseTheme theme;

	/**
	 * Registers for configuration changes, chooses the "default" theme and loads the rows before
	 * the adapter is created.
	 */
	private MenuManager() {

		ConfigurationManager.getInstance().addObserver(this);

		theme = MenuThemes.THEMES.get("default");
		
		reloadMenuRows();
		listAdapter = new MenuAdapter();
	}
	
	/**
	 * Creates the singleton the same way getInstance does, but only logs whether it already
	 * existed.
	 */
	public static void initialize() {
		if (instance == null) {
			instance = new MenuManager();
			CustomLog.debug(LOG_TAG, "Initialized.");
		} else {
			CustomLog.debug(LOG_TAG, "Already initialized.");
		}
	}

	public static MenuManager getInstance() {
		if (instance == null) {
			instance = new MenuManager();
		}
		return instance;
	}

	@Override
	public void update(Observable observable, Object data) {
		if (observable instanceof ConfigurationManager) {
			reloadMenu();
		}
	}

	/**
	 * Launches the menu module
	 * @param menu menu row to launch
	 * @return if menu was launched successfully
	 */
	public boolean launchMenuRow(MenuModel menu) {
		boolean result = false;
		// Rows whose action contains "networking" keep the current selection and back stack; every
		// other row becomes selected and clears the stack.
		if (!menu.getAction().contains("networking")) {
			// Row ids are treated as 1-based positions, so id 4 selects index 3.
			setSelectedMenuRowPosition(menu.getId() - 1);
			CustomFragmentManager.getInstance().clearStack();
		}
		try {
			// The action URL is parsed by Router into parameters, and the menu flags are added to
			// them before ModuleManager launches the module.
			Router.RouterParams params = Router.sharedRouter().paramsForUrl(menu.getAction());
			Map<String, String> openParams = params.openParams;
			openParams.put("menuType", "true");
			openParams.put(MENU_ROW_POSITION, String.valueOf(menu.getId() - 1));
			boolean launched = ModuleManager.getInstance().launchModule(openParams);
			if (launched) {
				result = true;
			}
		} catch (Router.RouteNotFoundException e) {
			e.printStackTrace();
		}
		// Returns true only when ModuleManager reports a launch; an unknown route is logged and
		// gives false.
		return result;
	}

	private void reloadMenu() {
		reloadMenuRows();
		listAdapter.notifyDataSetChanged();
	}
	
	public void refreshBadges() {
		listAdapter.notifyDataSetChanged();
	}

	/**
	 * Expects the selection to be a row index, not the -1 used for the profile row.
	 */
	public MenuModel getSelectedMenuRow() {
		return getMenuRows().get(selectedMenuRowPosition);
	}

	public void reloadMenuRows() {
		menuRows = MenuModel.getAll();
	}
	
	public List<MenuModel> getMenuRows() {
		if (menuRows == null) {
			reloadMenuRows();
		}
		return menuRows;
	}
	

	public int getSelectedMenuRowPosition() {
		return selectedMenuRowPosition;
	}

	/**
	 * Notifies the adapter so that the row highlighting is redrawn for the new selection.
	 */
	public void setSelectedMenuRowPosition(int selectedMenuRowPosition) {
		this.selectedMenuRowPosition = selectedMenuRowPosition;
		listAdapter.notifyDataSetChanged();
	}

	public MenuAdapter getListAdapter() {
		return listAdapter;
	}

	public void setListAdapter(MenuAdapter listAdapter) {
		this.listAdapter = listAdapter;
	}

}
