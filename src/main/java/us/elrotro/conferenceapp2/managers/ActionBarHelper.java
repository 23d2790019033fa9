/*
 * Configures an activity's action bar in three separately chosen zones: a left home or drawer
 * control, a central title or list spinner, and right-side menu items. Callers first set mode
 * flags and item contents such as icons, titles, listeners, action views and overflow entries.
 * onCreateOptionsMenu then inflates the menu and runs left, central and right setup in that order,
 * caching the MenuItems it shows. Setup calls made after that push changes straight into the
 * cached items; before it they only store values for the next menu build. Drawer control goes
 * through static accessors on MainFragmentActivity, and onOptionsItemSelected routes clicks to the
 * drawers, to back-key emulation or to overflow callbacks.
 */
package us.elrotro.conferenceapp2.managers;

import android.app.ActionBar;
import android.app.SearchManager;
import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.DrawerLayout;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.SubMenu;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.SearchView;

import com.galrivo.android.qrcode.R;

import java.util.SortedMap;
import java.util.TreeMap;

import us.elrotro.conferenceapp2.MainFragmentActivity;
import us.elrotro.conferenceapp2.utils.CustomTypefaceSpan;

/**
 * Helper to manage the ActionBar with customized UI setups
 */
public class ActionBarHelper {

    /**
     * Right-side flags are distinct bits meant to be OR-ed together, for example RIGHT_MODE_SEARCH
     * | RIGHT_MODE_SHARE = 1 | 32 = 33. createRightBar tests each one with (mode & bit) == bit.
     * RIGHT_MODE_NONE (4) overrides the rest: when its bit is present, every right-side item is
     * hidden.
     */
    public static final int RIGHT_MODE_NONE = 1 << 2;
    public static final int RIGHT_MODE_SEARCH = 1;
    public static final int RIGHT_MODE_SEARCH_ICON = 1 << 7;
    public static final int RIGHT_MODE_MENU_ITEMS = 1 << 1;
    public static final int RIGHT_MODE_DRAWER = 1 << 3;
    public static final int RIGHT_CUSTOM_MENU = 1 << 4;
    public static final int RIGHT_MODE_SHARE = 1 << 5;
    public static final int RIGHT_MODE_BLOCK = 1 << 6;

    /**
     * Central and left modes are compared with switch or ==, so each field holds exactly one of
     * these values, not a combination.
     */
    public static final int CENTRAL_MODE_TEXTVIEW = 1;
    public static final int CENTRAL_MODE_SPINNER = 1 << 1;

    public static final int LEFT_MODE_APP_ICON = 1;
    public static final int LEFT_MODE_MENU_ICON = 1 << 1;

    private static final int MENU_SEARCH = 3;
    /**
     * searchItem and searchView are assigned only when the search bit is active during
     * createRightBar. Until then they stay null, which the search helpers check before use.
     */
    private MenuItem searchItem;
    private MenuItem searchItemIcon;
    private SearchView searchView;
    /**
     * Share, block and custom items each keep an icon resource, an icon drawable, an action view
     * layout resource and a title. At build time a non-null drawable takes precedence over the
     * resource id, and an action view of 0 means none.
     */
    private int mShareIcon;
    private int mBlockIcon;
    private int mCustomMenuIcon;
    private int mShareActionView;
    private int mBlockActionView;
    private int mCustomActionView;
    private String mShareTitle;
    private String mBlockTitle;
    private String mCustomMenuTitle;
    private Drawable mShareIconDrawable;
    private Drawable mBlockIconDrawable;
    private Drawable mCustomMenuIconDrawable;
    private MenuItem mShareItem;
    private MenuItem mBlockItem;
    private MenuItem mCustomMenuItem;
    private MenuItem.OnMenuItemClickListener mCustomOnMenuClickListener;
    private SearchView.OnQueryTextListener mOnQueryTextListener;
    private MenuItem.OnMenuItemClickListener mShareClickListener;
    private MenuItem.OnMenuItemClickListener mBlockClickListener;
    private String mActionbarTitle;
    private MainFragmentActivity mContext;
    /**
     * Defaults give an empty right side, a plain text title in the centre and the drawer menu icon
     * on the left.
     */
    private int mRightSideMode = RIGHT_MODE_NONE;
    private int mCentralSideMode = CENTRAL_MODE_TEXTVIEW;
    private int mLeftSideMode = LEFT_MODE_MENU_ICON;
    private ActionBar mActionBar;
    /**
     * The TreeMap keeps overflow titles in natural String order, which is the order the entries
     * appear in the submenu. The same keys are used to look up the callback when an entry is
     * clicked.
     */
    private SortedMap<String, OnCustomMenuItemSelected> mRightMenuItems = new TreeMap<>();
    private String mStringMenuTitle;
    private ArrayAdapter mCentralSpinnerAdapter;
    private ActionBar.OnNavigationListener mCentralSpinnerListener;
    private MenuItem.OnMenuItemClickListener onSearchIconClickListener;

    /**
     * Constructor, it gets the ActionBar object and sets its elevation and background
     *
     * @param context
     */
    public ActionBarHelper(MainFragmentActivity context) {
        this.mContext = context;
        mActionBar = mContext.getActionBar();
        // setElevation exists only from API 21, so older devices keep the bar's default look.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            mActionBar.setElevation(20);
        }
        // Gives the bar an opaque white background taken from a color resource.
        ColorDrawable colorDrawable = new ColorDrawable(ContextCompat.getColor(context, R.color.white));
        mActionBar.setBackgroundDrawable(colorDrawable);
    }

    /**
     * Set ActionBar left side behavior
     *
     * @param flag
     */
    public void setLeftFlag(int flag) {
        mLeftSideMode = 0;
        // Replaces the previous mode. It takes effect on the next onCreateOptionsMenu, because
        // createLeftBar reads the field.
        mLeftSideMode = flag;
    }

    /**
     * Set ActionBar center/title behavior
     *
     * @param flag
     */
    public void setCentralFlag(int flag) {
        mCentralSideMode = 0;
        // Replaces the previous mode and is read by createCentralBar on the next menu build. Set
        // it before setmCentralSpinnerAdapter, which ignores its arguments unless spinner mode is
        // already set.
        mCentralSideMode = flag;
    }

    /**
     * Set ActionBar right side behavior
     *
     * @param flag
     */
    public void setRightFlag(int flag) {
        mRightSideMode = 0;
        // Replaces the whole bit set, so pass every wanted right-side bit OR-ed together. Applied
        // on the next menu build.
        mRightSideMode = flag;
    }

    public void addRightFlag(int flag) {
        mRightSideMode = 0;
        mRightSideMode |= flag;
    }

    public void onCreate() {

    }

    public void onCreateView() {

    }

    public void onActivityCreated() {

    }

    public void setDrawerContent(Fragment fragment) {
        // Delegates to the activity's static method; this helper keeps no drawer state of its own.
        MainFragmentActivity.setDrawerContent(fragment);
    }

    /**
     * ActionBar creating method
     *
     * @param menu
     * @param inflater
     */
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // The inflated resource supplies every right-side item (drawer, search, search icon,
        // share, block, custom). createRightBar only changes their visibility and fills them in,
        // so all those ids must exist in it.
        inflater.inflate(us.elrotro.conferenceappdemo.R.menu.actionbar_menu, menu);

        // Flags and contents must be set before this call, because each create method reads the
        // stored fields rather than taking arguments.
        createLeftBar();
        createCentralBar();
        createRightBar(inflater, menu);
        // Re-registers the stored adapter and listener with the bar. This has no effect unless the
        // central mode is the spinner.
        setmCentralSpinnerAdapter(mCentralSpinnerAdapter, mCentralSpinnerListener);

    }

    /**
     * Listeners for the ActionBar items
     *
     * @param mOnQueryTextListener
     */

    public void setmOnQueryTextListener(SearchView.OnQueryTextListener mOnQueryTextListener) {
        this.mOnQueryTextListener = mOnQueryTextListener;
        // If a search view already exists from a build with the search bit, the listener is
        // attached right away. Otherwise it is only stored, and createRightBar attaches it.
        if (searchView != null) {
            searchView.setOnQueryTextListener(mOnQueryTextListener);

        }
    }

    /**
     * ActionBar items listeners
     */

    public void setOnSearchIconClickedListener(MenuItem.OnMenuItemClickListener onSearchIconClickedListener) {
        // Only stored here. createRightBar attaches it when the search-icon bit is set, so set it
        // before the menu is built.
        this.onSearchIconClickListener = onSearchIconClickedListener;
    }

    public void setUpShare(int resIcon, String resTitle, MenuItem.OnMenuItemClickListener onClickListener) {
        mShareClickListener = onClickListener;
        mShareIcon = resIcon;
        // Clearing the drawable makes the build fall back to the resource id, since a non-null
        // drawable would otherwise take precedence. The three-argument form leaves any earlier
        // action view resource in place.
        this.mShareIconDrawable = null;
        mShareTitle = resTitle;

        // update if possible
        if (mShareItem != null) {
            // mShareItem is non-null only after a build with the share bit, so the live item is
            // updated in place without rebuilding the menu.
            mShareItem.setIcon(resIcon);
            mShareItem.setOnMenuItemClickListener(onClickListener);
            mShareItem.setTitle(resTitle);
        }
    }

    public void setUpShare(int resIcon, String resTitle, MenuItem.OnMenuItemClickListener onClickListener, int actionView) {
        mShareClickListener = onClickListener;
        mShareIcon = resIcon;
        this.mShareIconDrawable = null;
        // Stores the layout resource for the action view; 0 makes the next build clear any action
        // view.
        mShareActionView = actionView;
        mShareTitle = resTitle;

        // update if possible
        if (mShareItem != null) {
            mShareItem.setIcon(resIcon);
            mShareItem.setActionView(actionView);
            mShareItem.setOnMenuItemClickListener(onClickListener);
            mShareItem.setTitle(resTitle);
        }
    }

    public void setUpShare(Drawable icon, String resTitle, MenuItem.OnMenuItemClickListener onClickListener) {
        mShareClickListener = onClickListener;
        // Leaves mShareIcon untouched, but the non-null drawable takes precedence at build time. A
        // later resource-id setup clears the drawable again.
        this.mShareIconDrawable = icon;
        mShareTitle = resTitle;

        // update if possible
        if (mShareItem != null) {
            mShareItem.setIcon(icon);
            mShareItem.setOnMenuItemClickListener(onClickListener);
            mShareItem.setTitle(resTitle);
        }
    }

    public void setUpShare(Drawable icon, String resTitle, MenuItem.OnMenuItemClickListener onClickListener, int actionView) {
        mShareClickListener = onClickListener;
        this.mShareIconDrawable = icon;
        mShareTitle = resTitle;
        this.mShareActionView = actionView;
        // update if possible
        if (mShareItem != null) {
            mShareItem.setIcon(icon);
            mShareItem.setActionView(actionView);
            mShareItem.setOnMenuItemClickListener(onClickListener);
            mShareItem.setTitle(resTitle);
        }
    }

    public void updateShareActionView(View view) {
        // mShareItem is assigned only in createRightBar when the share bit is set, so call this
        // after such a build.
        mShareItem.setActionView(view);
    }

    public void updateShareActionView(int resource) {
        mShareItem.setActionView(resource);
    }

    public void setUpBlock(int resIcon, String resTitle, MenuItem.OnMenuItemClickListener onClickListener) {

        mBlockClickListener = onClickListener;
        mBlockIcon = resIcon;
        // Mirrors the share setup for the block item, with the same drawable-over-resource and
        // 0-means-no-action-view rules at build time.
        this.mBlockIconDrawable = null;
        mBlockTitle = resTitle;

        // update if possible
        if (mBlockItem != null) {
            mBlockItem.setIcon(resIcon);
            mBlockItem.setOnMenuItemClickListener(onClickListener);
            mBlockItem.setTitle(resTitle);
        }
    }

    public void setUpBlock(int resIcon, String resTitle, MenuItem.OnMenuItemClickListener onClickListener, int actionView) {
        mBlockClickListener = onClickListener;
        mBlockIcon = resIcon;
        this.mBlockIconDrawable = null;
        mBlockActionView = actionView;
        mBlockTitle = resTitle;

        // update if possible
        if (mBlockItem != null) {
            mBlockItem.setIcon(resIcon);
            mBlockItem.setActionView(actionView);
            mBlockItem.setOnMenuItemClickListener(onClickListener);
            mBlockItem.setTitle(resTitle);
        }
    }

    public void setUpBlock(Drawable icon, String resTitle, MenuItem.OnMenuItemClickListener onClickListener) {
        mBlockClickListener = onClickListener;
        this.mBlockIconDrawable = icon;
        mBlockTitle = resTitle;

        // update if possible
        if (mBlockItem != null) {
            mBlockItem.setIcon(icon);
            mBlockItem.setOnMenuItemClickListener(onClickListener);
            mBlockItem.setTitle(resTitle);
        }
    }

    public void setUpBlock(Drawable icon, String resTitle, MenuItem.OnMenuItemClickListener onClickListener, int actionView) {
        mBlockClickListener = onClickListener;
        this.mBlockIconDrawable = icon;
        mBlockTitle = resTitle;
        mBlockActionView = actionView;

        // update if possible
        if (mBlockItem != null) {
            mBlockItem.setIcon(icon);
            mBlockItem.setActionView(actionView);
            mBlockItem.setOnMenuItemClickListener(onClickListener);
            mBlockItem.setTitle(resTitle);
        }
    }

    public void updateBlockActionView(View view) {
        // mBlockItem is assigned only in createRightBar when the block bit is set, so call this
        // after such a build.
        mBlockItem.setActionView(view);
    }

    public void updateBlockActionView(int resource) {
        mBlockItem.setActionView(resource);
    }

    // customization
    public void setUpCustomMenu(int id, String resTitle, MenuItem.OnMenuItemClickListener onClickListener) {

        mCustomOnMenuClickListener = onClickListener;
        mCustomMenuIcon = id;
        // Same pattern as share and block. Clearing the drawable lets the resource id be used when
        // the menu is built.
        this.mCustomMenuIconDrawable = null;
        mCustomMenuTitle = resTitle;

        // update if possible
        if (mCustomMenuItem != null) {
            mCustomMenuItem.setIcon(id);
            mCustomMenuItem.setOnMenuItemClickListener(onClickListener);
            mCustomMenuItem.setTitle(resTitle);
        }
    }

    public void setUpCustomMenuIcon(int id) {
        // Changes only the resource id. If a drawable was set earlier, it still takes precedence
        // at the next build, although the live item shows the new icon immediately.
        mCustomMenuIcon = id;

        // update if possible
        if (mCustomMenuItem != null) {
            mCustomMenuItem.setIcon(id);
        }
    }

    public void setUpCustomMenu(int id, String resTitle, MenuItem.OnMenuItemClickListener onClickListener, int resource) {

        mCustomOnMenuClickListener = onClickListener;
        mCustomMenuIcon = id;
        this.mCustomMenuIconDrawable = null;
        mCustomActionView = resource;
        mCustomMenuTitle = resTitle;

        // update if possible
        if (mCustomMenuItem != null) {
            mCustomMenuItem.setIcon(id);
            mCustomMenuItem.setActionView(resource);
            mCustomMenuItem.setOnMenuItemClickListener(onClickListener);
            mCustomMenuItem.setTitle(resTitle);
        }
    }

    public void setUpCustomMenu(Drawable drawable, String resTitle, MenuItem.OnMenuItemClickListener onClickListener) {
        mCustomOnMenuClickListener = onClickListener;
        this.mCustomMenuIconDrawable = drawable;
        mCustomMenuTitle = resTitle;

        // update if possible
        if (mCustomMenuItem != null) {
            mCustomMenuItem.setIcon(drawable);
            mCustomMenuItem.setOnMenuItemClickListener(onClickListener);
            mCustomMenuItem.setTitle(resTitle);
        }
    }

    public void setUpCustomMenu(Drawable drawable, String resTitle, MenuItem.OnMenuItemClickListener onClickListener, int resource) {
        mCustomOnMenuClickListener = onClickListener;
        this.mCustomMenuIconDrawable = drawable;
        mCustomMenuTitle = resTitle;
        mCustomActionView = resource;
        // update if possible
        if (mCustomMenuItem != null) {
            mCustomMenuItem.setIcon(drawable);
            mCustomMenuItem.setActionView(resource);
            mCustomMenuItem.setOnMenuItemClickListener(onClickListener);
            mCustomMenuItem.setTitle(resTitle);
        }
    }

    public void updateCustomMenuActionView(View view) {
        // mCustomMenuItem is assigned only in createRightBar when the custom-menu bit is set, so
        // call this after such a build.
        mCustomMenuItem.setActionView(view);
    }

    public void updateCustomMenuActionView(int view) {
        mCustomMenuItem.setActionView(view);
    }

    // BEGIN Getters/Setters for central UI Spinner behavior
    public ArrayAdapter getmCentralSpinnerAdapter() {
        return mCentralSpinnerAdapter;
    }

    public void setmCentralSpinnerAdapter(ArrayAdapter mCentralSpinnerAdapter, ActionBar.OnNavigationListener listener) {
        // The arguments are dropped entirely unless the central mode is already the spinner, so
        // nothing is stored for createCentralBar in text mode.
        if (mCentralSideMode == CENTRAL_MODE_SPINNER) {
            this.mCentralSpinnerAdapter = mCentralSpinnerAdapter;
            this.mCentralSpinnerListener = listener;
            mActionBar.setListNavigationCallbacks(mCentralSpinnerAdapter, mCentralSpinnerListener);
        }
    }

    public void setOverflowMenu(String title, TreeMap<String, OnCustomMenuItemSelected> actions) {
        // Keeps the caller's map reference, so changes the caller makes to that map show up at the
        // next menu build and in click lookup. The title labels the overflow submenu.
        mStringMenuTitle = title;
        mRightMenuItems = actions;
    }

    public void showActionBarProgress() {
        mContext.setProgressBarIndeterminateVisibility(true);
    }

    public void hideActionBarProgress() {
        mContext.setProgressBarIndeterminateVisibility(false);

    }

    /**
     * Listener for behavior of action bar items when selected
     *
     * @param item
     */
    public void onOptionsItemSelected(MenuItem item) {
        // Dispatches by item id. The drawer button has its own case; overflow entries and the home
        // button fall into default.
        switch (item.getItemId()) {
            case us.elrotro.conferenceappdemo.R.id.action_drawer:
                // The click is ignored unless the drawer bit is set and the activity has a drawer
                // layout.
                if ((mRightSideMode & RIGHT_MODE_DRAWER) == RIGHT_MODE_DRAWER && MainFragmentActivity.getDrawerLayout() != null) {
                    if (MainFragmentActivity.getDrawerLayout().isDrawerVisible(Gravity.END)) {
                        MainFragmentActivity.getDrawerLayout().closeDrawer(Gravity.END);
                    } else {
                        MainFragmentActivity.getDrawerLayout().openDrawer(Gravity.END);
                        // Opening the end drawer closes the start drawer, so at most one is shown.
                        if (MainFragmentActivity.getDrawerLayout().isDrawerVisible(Gravity.START)) {
                            MainFragmentActivity.getDrawerLayout().closeDrawer(Gravity.START);
                        }

                    }
                }
                break;
            default:

                // Overflow entries are matched by their title text against the map keys, not by
                // their ids.
                if ((mRightSideMode & RIGHT_MODE_MENU_ITEMS) == RIGHT_MODE_MENU_ITEMS && mRightMenuItems != null) {
                    if (mRightMenuItems.get(item.getTitle().toString()) != null) {
                        mRightMenuItems.get(item.getTitle()).onMenuSelected(item);
                    }

                }
                // Without a drawer layout there is no home-button handling.
                if (MainFragmentActivity.getDrawerLayout() == null) {
                    return;
                }

                // support Back button as Drawer button when changing states
                if (!MainFragmentActivity.getmDrawerToggle().isDrawerIndicatorEnabled() && item.getItemId() == android.R.id.home) {
                    // Send Back key
                    mContext.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
                    // This ACTION_UP and the preceding ACTION_DOWN form one complete back press.
                    // While the drawer indicator is off, as LEFT_MODE_APP_ICON sets it, the
                    // activity therefore handles home like the back key.
                    mContext.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
                } // regular Drawer button
                else if (MainFragmentActivity.getmDrawerToggle().isDrawerIndicatorEnabled() && item.getItemId() == android.R.id.home) {
                    // Toggles the start drawer; opening it also closes the end drawer.
                    if (MainFragmentActivity.getDrawerLayout().isDrawerVisible(Gravity.START)) {
                        MainFragmentActivity.getDrawerLayout().closeDrawer(Gravity.START);
                    } else {
                        MainFragmentActivity.getDrawerLayout().openDrawer(Gravity.START);
                        if (MainFragmentActivity.getDrawerLayout().isDrawerVisible(Gravity.END)) {
                            MainFragmentActivity.getDrawerLayout().closeDrawer(Gravity.END);
                        }
                    }
                }

                break;
        }
    }

    private void createLeftBar() {
        switch (mLeftSideMode) {
            case LEFT_MODE_APP_ICON:
                // Turns the drawer indicator into an up arrow and locks the start drawer closed so
                // it can't be swiped open. The null checks let activities without a drawer still
                // get the up arrow.
                if (MainFragmentActivity.getmDrawerToggle() != null && MainFragmentActivity.getDrawerLayout() != null) {
                    MainFragmentActivity.getmDrawerToggle().setDrawerIndicatorEnabled(false);
                    MainFragmentActivity.getDrawerLayout().setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED, Gravity.START);
                }
                mActionBar.setDisplayShowHomeEnabled(true);
                mActionBar.setDisplayHomeAsUpEnabled(true);

                break;
            case LEFT_MODE_MENU_ICON:
                // Restores the drawer indicator and unlocks the start drawer so it can be swiped
                // again.
                if (MainFragmentActivity.getmDrawerToggle() != null && MainFragmentActivity.getDrawerLayout() != null) {
                    MainFragmentActivity.getmDrawerToggle().setDrawerIndicatorEnabled(true);
                    MainFragmentActivity.getDrawerLayout().setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED, Gravity.START);
                }
                mActionBar.setDisplayHomeAsUpEnabled(true);
                mActionBar.setHomeButtonEnabled(true);

                break;
            // Any other value leaves the left side as the bar already had it.
            default:
                break;

        }
    }

    private void createCentralBar() {
        switch (mCentralSideMode) {
            case CENTRAL_MODE_TEXTVIEW:
                mActionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_STANDARD);
                mActionBar.setDisplayShowTitleEnabled(true);
                // Takes the stored title. setTitle(int) only stores its text, so this is where
                // that text reaches the bar.
                mActionBar.setTitle(mActionbarTitle);
                // A null title skips styling. Otherwise the title is rebuilt as a span that covers
                // indices 0 to length with the asset font and a black color.
                if (mActionBar.getTitle() != null) {
                    // The font is loaded from assets on every build in text mode.
                    Typeface mNewTypeface = Typeface.createFromAsset(mContext.getAssets(), "fonts/Montserrat-Light.otf");
                    SpannableString mNewTitle = new SpannableString(mActionBar.getTitle());
                    mNewTitle.setSpan(new CustomTypefaceSpan("", mNewTypeface), 0, mNewTitle.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                    mNewTitle.setSpan(new ForegroundColorSpan(ContextCompat.getColor(mContext, us.elrotro.conferenceappdemo.R.color.black_100)), 0, mNewTitle.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    mActionBar.setTitle(mNewTitle);
                }
                break;
            case CENTRAL_MODE_SPINNER:
                // List navigation hides the title and shows the stored adapter as a spinner.
                mActionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_LIST);
                mActionBar.setDisplayShowTitleEnabled(false);
                mActionBar.setListNavigationCallbacks(mCentralSpinnerAdapter, mCentralSpinnerListener);

        }
    }

    /**
     * Right Side of ActionBar configs
     *
     * @param inflater
     * @param menu
     */
    private void createRightBar(MenuInflater inflater, final Menu menu) {


        // The end drawer is locked closed at the start of every build. Only the drawer-bit branch
        // below unlocks it, so a mode without the drawer button can't swipe it open.
        if (MainFragmentActivity.getDrawerLayout() != null) {
            MainFragmentActivity.getDrawerLayout().setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED, Gravity.END);
        }

        // With the NONE bit present, every item is hidden and the search view collapsed, whatever
        // other bits are set.
        if ((mRightSideMode & RIGHT_MODE_NONE) == RIGHT_MODE_NONE) {
            menu.findItem(us.elrotro.conferenceappdemo.R.id.action_drawer).setVisible(false);
            menu.findItem(us.elrotro.conferenceappdemo.R.id.action_search).setVisible(false);
            menu.findItem(us.elrotro.conferenceappdemo.R.id.action_block).setVisible(false);
            menu.findItem(us.elrotro.conferenceappdemo.R.id.action_share).setVisible(false);
            menu.findItem(us.elrotro.conferenceappdemo.R.id.action_custom).setVisible(false);
            menu.findItem(us.elrotro.conferenceappdemo.R.id.action_search).collapseActionView();
            menu.findItem(us.elrotro.conferenceappdemo.R.id.action_search_icon).setVisible(false);

        } else {

            // When the search-icon bit is set, the whole else branch is skipped, so overflow,
            // search view, custom, share, block and drawer items are not set on this path.
            if ((mRightSideMode & RIGHT_MODE_SEARCH_ICON) == RIGHT_MODE_SEARCH_ICON) {

                searchItemIcon = menu.findItem(us.elrotro.conferenceappdemo.R.id.action_search_icon).setVisible(true);
                if (onSearchIconClickListener != null) {
                    searchItemIcon.setOnMenuItemClickListener(onSearchIconClickListener);
                }
            } else {
                menu.findItem(us.elrotro.conferenceappdemo.R.id.action_search_icon).setVisible(false);

                if ((mRightSideMode & RIGHT_MODE_MENU_ITEMS) == RIGHT_MODE_MENU_ITEMS) {
                    // 3 points overflow menu
                    SubMenu sub = menu.addSubMenu(0, 5, 3, mStringMenuTitle);
                    // The submenu gets id 5 and order 3, and its icon is the overflow drawable.
                    sub.getItem().setIcon(us.elrotro.conferenceappdemo.R.drawable.actionbar_overflow);

                    //create a menu with the names
                    int counter = 1;
                    // Entries are added in sorted key order with ids counter + 3, so the first key
                    // gets 4, the second 5 and so on. Clicks are resolved by title, not by these
                    // ids.
                    for (String menuName : mRightMenuItems.keySet()) {
                        // 0 (no group), ids start after 3
                        sub.add(0, counter + 3, 0, menuName);
                        counter++;
                    }
                    // Keeps the overflow button always on the bar, with its text shown.
                    sub.getItem().setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS | MenuItem.SHOW_AS_ACTION_WITH_TEXT);
                }

                if ((mRightSideMode & RIGHT_MODE_SEARCH) == RIGHT_MODE_SEARCH) {

                    // Cached for hideSearchView and closeSearchView.
                    searchItem = menu.findItem(us.elrotro.conferenceappdemo.R.id.action_search);
                    menu.findItem(us.elrotro.conferenceappdemo.R.id.action_search).setVisible(true);
                    SearchManager searchManager = (SearchManager) mContext.getSystemService(Context.SEARCH_SERVICE);

                    searchView = (SearchView) menu.findItem(us.elrotro.conferenceappdemo.R.id.action_search).getActionView();
                    // Searchable configuration comes from the SearchManager entry for this
                    // activity's component.
                    searchView.setSearchableInfo(searchManager.getSearchableInfo(mContext.getComponentName()));
                    // The stored listener may still be null. setmOnQueryTextListener attaches a
                    // later one directly to this view.
                    searchView.setOnQueryTextListener(mOnQueryTextListener);

                    searchView.setOnQueryTextFocusChangeListener(new View.OnFocusChangeListener() {
                        @Override
                        public void onFocusChange(View view, boolean queryTextFocused) {
                            // Losing focus collapses the search and clears the query without
                            // submitting (false). Gaining focus closes whichever drawer is
                            // showing.
                            if (!queryTextFocused) {
                                menu.findItem(us.elrotro.conferenceappdemo.R.id.action_search).collapseActionView();
                                searchView.setQuery("", false);
                            } else {
                                if (MainFragmentActivity.getmDrawerToggle() != null && MainFragmentActivity.getDrawerLayout() != null)
                                    if (MainFragmentActivity.getDrawerLayout().isDrawerVisible(Gravity.END) || MainFragmentActivity.getDrawerLayout().isDrawerOpen(Gravity.END))
                                        MainFragmentActivity.getDrawerLayout().closeDrawer(Gravity.END);
                                if (MainFragmentActivity.getmDrawerToggle() != null && MainFragmentActivity.getDrawerLayout() != null)
                                    if (MainFragmentActivity.getDrawerLayout().isDrawerVisible(Gravity.START) || MainFragmentActivity.getDrawerLayout().isDrawerOpen(Gravity.START))
                                        MainFragmentActivity.getDrawerLayout().closeDrawer(Gravity.START);
                            }
                        }
                    });
                } else {
                    // Collapsing as well as hiding keeps a search view expanded in an earlier
                    // build from staying open.
                    menu.findItem(us.elrotro.conferenceappdemo.R.id.action_search).setVisible(false);
                    menu.findItem(us.elrotro.conferenceappdemo.R.id.action_search).collapseActionView();
                }

                if ((mRightSideMode & RIGHT_CUSTOM_MENU) == RIGHT_CUSTOM_MENU) {
                    // The item is cached for in-place updates. Its drawable, if set, takes
                    // precedence over the resource id.
                    mCustomMenuItem = menu.findItem(us.elrotro.conferenceappdemo.R.id.action_custom).setVisible(true);
                    if (mCustomMenuIconDrawable != null) {
                        mCustomMenuItem.setIcon(mCustomMenuIconDrawable);
                    } else {
                        mCustomMenuItem.setIcon(mCustomMenuIcon);
                    }
                    // Passing null when no resource is stored removes an action view left over
                    // from an earlier build.
                    if (mCustomActionView != 0) {
                        mCustomMenuItem.setActionView(mCustomActionView);

                    } else {
                        mCustomMenuItem.setActionView(null);
                    }
                    mCustomMenuItem.setOnMenuItemClickListener(mCustomOnMenuClickListener);
                    mCustomMenuItem.setTitle(mCustomMenuTitle);
                } else {
                    menu.findItem(us.elrotro.conferenceappdemo.R.id.action_custom).setVisible(false);
                }

                if ((mRightSideMode & RIGHT_MODE_SHARE) == RIGHT_MODE_SHARE) {
                    // Cached for the share setters and updateShareActionView, with the same icon
                    // and action view rules as the custom item.
                    mShareItem = menu.findItem(us.elrotro.conferenceappdemo.R.id.action_share).setVisible(true);

                    if (mShareIconDrawable != null) {
                        mShareItem.setIcon(mShareIconDrawable);
                    } else {
                        mShareItem.setIcon(mShareIcon);
                    }

                    if (mShareActionView != 0) {
                        mShareItem.setActionView(mShareActionView);
                    } else {
                        mShareItem.setActionView(null);

                    }
                    mShareItem.setOnMenuItemClickListener(mShareClickListener);
                    mShareItem.setTitle(mShareTitle);


                } else {
                    menu.findItem(us.elrotro.conferenceappdemo.R.id.action_share).setVisible(false);
                }

                if ((mRightSideMode & RIGHT_MODE_BLOCK) == RIGHT_MODE_BLOCK) {
                    // Cached for the block setters and updateBlockActionView, with the same icon
                    // and action view rules.
                    mBlockItem = menu.findItem(us.elrotro.conferenceappdemo.R.id.action_block).setVisible(true);

                    if (mBlockIconDrawable != null) {
                        mBlockItem.setIcon(mBlockIconDrawable);
                    } else {
                        mBlockItem.setIcon(mBlockIcon);
                    }

                    if (mBlockActionView != 0) {
                        mBlockItem.setActionView(mBlockActionView);
                    } else {
                        mBlockItem.setActionView(null);
                    }
                    mBlockItem.setOnMenuItemClickListener(mBlockClickListener);
                    mBlockItem.setTitle(mBlockTitle);
                } else {
                    menu.findItem(us.elrotro.conferenceappdemo.R.id.action_block).setVisible(false);
                }

                if ((mRightSideMode & RIGHT_MODE_DRAWER) == RIGHT_MODE_DRAWER) {
                    if (MainFragmentActivity.getDrawerLayout() != null) {
                        // This is the only place the end drawer gets unlocked during a build.
                        MainFragmentActivity.getDrawerLayout().setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED, Gravity.END);
                    }
                    menu.findItem(us.elrotro.conferenceappdemo.R.id.action_drawer).setVisible(true);

                } else {
                    menu.findItem(us.elrotro.conferenceappdemo.R.id.action_drawer).setVisible(false);
                }

            }
        }
    }

    public void selectCentralItem(int value) {
        // Selection is applied only in list navigation and silently ignored otherwise.
        if (mActionBar.getNavigationMode() == ActionBar.NAVIGATION_MODE_LIST) {
            mActionBar.setSelectedNavigationItem(value);
        }
    }

    public int getCentralSpinnerSelectedItem() {
        if (mActionBar.getNavigationMode() == ActionBar.NAVIGATION_MODE_LIST) {
            return mActionBar.getSelectedNavigationIndex();
        }
        // Outside list navigation this returns 0, the same value as the first entry's index.
        return 0;
    }

    public void hideSearchView() {
        if (searchItem != null) {
            // Hides the item as well as collapsing it, unlike closeSearchView, which keeps it
            // visible.
            searchItem.setVisible(false);
            searchItem.collapseActionView();
        }
    }

    public void closeSearchView() {
        if (searchItem != null && searchView != null) {
            // Collapses the view and clears the query without submitting, leaving the item
            // visible.
            searchItem.collapseActionView();
            searchView.setQuery("", false);
        }
    }

    /**
     * Callback for an item of the overflow menu
     */
    public interface OnCustomMenuItemSelected {
        // what each of the created buttons should do when clicked
        public void onMenuSelected(MenuItem item);
    }

    /**
     * SETTERS for the centered textfield content
     *
     * @param name
     */
    public void setTitle(String name) {
        // Shown at once as plain text. The font and color styling are applied only when
        // createCentralBar runs in text mode.
        mActionbarTitle = name;
        mActionBar.setTitle(mActionbarTitle);
    }

    public void setTitle(int id) {
        // Only stores the resolved string; it appears on the bar at the next createCentralBar.
        mActionbarTitle = mContext.getResources().getString(id);
    }
}
