/*
 * Shows the visible news for the module in mModuleId, and installs a NewsFilterFragment for that
 * module as drawer content. The fragment registers on EventBus to receive filter changes, which
 * are persisted and used to re-filter the list, and share requests, which open a share chooser. On
 * resume and on pull-to-refresh, it runs UpdateNewsAsyncTask when the network is available and
 * then reloads the database list into the adapter, or shows the empty view. onCreateView stores
 * the layout, and onActivityCreated builds the list, adapter and refresh control that onResume and
 * the callbacks rely on.
 */
package us.elrotro.conferenceapp2.module.news;

import android.content.ComponentName;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import us.elrotro.conferenceapp2.Constant;
import us.elrotro.conferenceapp2.MainFragmentActivity;
import us.elrotro.conferenceapp2.asynctask.AsyncTaskListener;
import us.elrotro.conferenceapp2.managers.GoogleAnalyticsManager;
import us.elrotro.conferenceapp2.model.ConfigModel;
import us.elrotro.conferenceapp2.module.BaseProgressFragment;
import us.elrotro.conferenceapp2.network.NetworkUtils;
import us.elrotro.conferenceapp2.network.ServerManager;
import us.elrotro.conferenceapp2.utils.StringUtils;
import us.elrotro.conferenceappdemo.R;

public class NewsListFragment extends BaseProgressFragment
        implements SwipeRefreshLayout.OnRefreshListener {

    public static final String    TAG                    = NewsListFragment.class.getName();
    /**
     * Passed to getNews, which returns all visible news for the module regardless of this value.
     */
    private static final int      MAX_LIST_SIZE          = 30;
    /**
     * Request code for the chooser started from onEvent(ShareNewsEvent).
     */
    public static final int       SHARE_NEWS             = 34;
    private              ListView listView;

    private NewsListAdapter             adapter;
    private SwipeRefreshLayout          swipeToRefreshLayout;
    private UpdateNewsAsyncTask         updateTask;
    /**
     * Captured in onSaveInstanceState and reapplied in onResume; it lives only in this field, not
     * in the saved bundle.
     */
    private Parcelable                  listViewScrollPosition;
    private ViewStub                    emptyView;
    private View                        view;

    //## -- Lifecycle methods -- ##//
    @Override
    public void onCreate(Bundle savedInstance) {
        super.onCreate(savedInstance);
        // The drawer is installed before registering on EventBus, so the filter fragment exists
        // before any filter event can arrive.
        setUpFiltersDrawer();

        EventBus.getDefault().register(this);
    }

    private void setUpFiltersDrawer() {
        NewsFilterFragment fragm = new NewsFilterFragment();
        Bundle args = new Bundle();
        // The key must match the one NewsFilterFragment.onCreate reads, or the drawer gets a null
        // module id.
        args.putString("moduleId", mModuleId);
        fragm.setArguments(args);
        actionBarHelper.setDrawerContent(fragm);
        actionBarHelper.addRightFlag(40);
    }

    @Override
    public void onStart() {
        GoogleAnalyticsManager.logScreen(getActivity(), "Notifications - News List");
        super.onStart();
    }

    //Get news from database
    private List<NewsModel> getNews(int firstIndex, int size) {
        // Re-queries the database on each call, so every caller sees the current visibility set by
        // refreshNewsSources.
        return NewsModel.getVisible(mModuleId);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Hands the layout inflated in onCreateView to the base class; every findViewById below
        // searches this view.
        setContentView(view);

        // Shows indeterminate progress.
        if (getNews(0, MAX_LIST_SIZE).size() == 0) {
            setContentShown(false);
        } else {
            setContentShown(true);
        }

        // refresh layout
        swipeToRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipe_to_refresh);
        swipeToRefreshLayout.setOnRefreshListener(this);
        swipeToRefreshLayout.setColorSchemeResources(R.color.meetingapp_color);

        /**Configure the listview*/
        listView = (ListView) view.findViewById(R.id.listview);
        // Pauses image loading during both scrolling and flinging, and forwards scroll callbacks
        // to the inner listener.
        PauseOnScrollListener listener = new PauseOnScrollListener(imageLoader, true, true,
                new AbsListView.OnScrollListener() {
                    @Override
                    public void onScrollStateChanged(AbsListView absListView, int i) {
                    }

                    @Override
                    public void onScroll(AbsListView absListView, int i, int i1, int i2) {
                        // Condition to allow swipe to refresh only when listview is at the top of the screen
                        int topRowVerticalPosition =
                                (listView == null || listView.getChildCount() == 0) ?
                                        0 : listView.getChildAt(0).getTop();
                        // Example: a first visible row with top -35 px means the list is scrolled,
                        // so pull-to-refresh is disabled; a top of 0, or an empty list, enables
                        // it.
                        swipeToRefreshLayout.setEnabled(topRowVerticalPosition >= 0);
                    }
                }
        );
        listView.setOnScrollListener(listener);

        //Set empty view
        emptyView = (ViewStub) view.findViewById(R.id.empty_view);

        // Seeded with the current database list; later refreshes replace the list through setNews.
        adapter = new NewsListAdapter(getActivity(), getNews(0, MAX_LIST_SIZE), imageLoader,
                                      listOptions);
        listView.setAdapter(adapter);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapter, View itemView, int position, long id) {

                NewsModel n = (NewsModel) adapter.getItemAtPosition(position);
                GoogleAnalyticsManager.logEvent(getActivity(),
                        "Notifications - News List - News Click", null);
                // Same condition as NewsListAdapter.isEnabled, plus a null check, so only rows
                // with a link and a non-"news" type open a browser.
                if ((n != null) && (!n.getType().equals("news")) && (
                        n.getUrl() != null) && !n.getUrl().equals("")) {
                    showNews(n);
                }
            }
        });

        actionBarHelper.setUpShare(R.drawable.actionbar_write, getString(R.string.actionbar_post),
                new MenuItem.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {
                        GoogleAnalyticsManager.logEvent(getActivity(),
                                "Notifications - News List - Post Click", null);
                        postNews();
                        return false;
                    }
                });
        setHasOptionsMenu(true);
    }

    //Open link in browser
    private void showNews(NewsModel n) {
        Intent i = new Intent(Intent.ACTION_VIEW);
        // Opens the URL with whatever activity handles ACTION_VIEW for it.
        i.setData(Uri.parse(n.getUrl().toString()));
        startActivity(i);
    }

    //Show share dialog
    private void postNews() {
        // Finds the activities that accept a text/plain SEND, keeps those whose package name
        // contains one of the three substrings, and builds an explicit intent for each, carrying
        // the configured hashtag as text. If none match, nothing is shown.
        PackageManager pm = getActivity().getPackageManager();
        Intent sendIntent = new Intent(Intent.ACTION_SEND);
        sendIntent.setType("text/plain");
        List<ResolveInfo> resInfo = pm.queryIntentActivities(sendIntent, 0);
        List<Intent> targetedShareIntents = new ArrayList<>();
        for (int i = 0; i < resInfo.size(); i++) {
            ResolveInfo ri = resInfo.get(i);
            String packageName = ri.activityInfo.packageName;
            if (packageName.contains("twitter") || packageName.contains("facebook") ||
                    packageName.contains("com.google.android.apps.plus")) {
                Intent intent = new Intent();
                intent.setComponent(new ComponentName(packageName, ri.activityInfo.name));
                // Without a config for the app id, the intent carries no text at all.
                ConfigModel configModel = ConfigModel.getByAppId(String.valueOf(Constant.APP_ID));
                if (configModel != null) {
                    intent.putExtra(Intent.EXTRA_TEXT, configModel.getHashtag());
                }
                intent.setAction(Intent.ACTION_SEND);
                intent.setType("text/plain");
                targetedShareIntents.add(intent);
            }
        }
        if (!targetedShareIntents.isEmpty()) {
            Intent chooserIntent =
                    Intent.createChooser(targetedShareIntents.remove(0), getString(R.string.news_post_dialog_title));
            chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS,
                    targetedShareIntents.toArray(new Parcelable[]{}));
            startActivity(chooserIntent);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The spinner is shown only when cached items are visible; with none, the base progress
        // view from onActivityCreated already signals loading.
        if (getNews(0, MAX_LIST_SIZE).size() > 0) {
            swipeToRefreshLayout.setRefreshing(true);
        }
        refreshList();
        //Restore scroll state of the list
        if ((listViewScrollPosition != null) && (listView != null)) {
            listView.onRestoreInstanceState(listViewScrollPosition);
        }
    }

    //Get news from api or database
    private void refreshList() {
        // Skips the refresh when the fragment is not attached, for example when a swipe arrives
        // during teardown.
        if (isAdded()) {
            if (NetworkUtils.isNetworkAvailable()) {
                updateTask = new UpdateNewsAsyncTask();
                updateTask.setComponentId(mModuleId);
                updateTask.executeTask(new AsyncTaskListener() {
                    @Override
                    public void onTaskFinished(Object result) {
                        // The task can finish after the user has left; the UI is touched only
                        // while the fragment is visible.
                        if (isFragmentVisible()) {
                            setContentShown(true);
                            swipeToRefreshLayout.setRefreshing(false);
                            if (getNews(0, MAX_LIST_SIZE).size() > 0) {
                                //clear counter for  current module on portal screen
                                EventBus.getDefault().postSticky(new NewsCounterClearEvent(mModuleId));
                                setEmptyShown(false);
                                // The list is reread from the database rather than taken from the
                                // task result, so the current filter visibility applies.
                                adapter.setNews(getNews(0, MAX_LIST_SIZE));
                            } else {
                                setupEmptyView(emptyView, getString(R.string.news_no_items),
                                        R.drawable.empty_standard);
                                setEmptyShown(true);
                            }
                        }
                    }
                });
            } else {
                if (isAdded()) {
                    swipeToRefreshLayout.setRefreshing(false);
                    // Offline with no cached news, the empty view is shown; with cached news, the
                    // list is kept and only a toast reports the connection error.
                    if (getNews(0, MAX_LIST_SIZE).size() == 0) {
                        setContentShown(true);
                        setupEmptyView(emptyView, getString(R.string.news_no_items),
                                R.drawable.empty_standard);
                        setEmptyShown(true);
                    } else {
                        Toast.makeText(getActivity(), StringUtils.getInternetError(), Toast.LENGTH_SHORT)
                             .show();
                    }
                }
            }
        }
    }

    @Override
    public void onDestroy() {
        // Cancelling a running task keeps its listener from firing into a destroyed fragment;
        // unregister pairs with the register call in onCreate.
        if ((updateTask != null) && (updateTask.getStatus() == AsyncTask.Status.RUNNING)) {
            updateTask.cancelTask();
            updateTask = null;
        }
        EventBus.getDefault().unregister(this);
        // The drawer is cleared only while the activity exists, removing the filter fragment
        // installed by setUpFiltersDrawer.
        if (MainFragmentActivity.getActivity() != null) {
            MainFragmentActivity.clearDrawerContent();
        }
        super.onDestroy();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // The real layout is kept in view for onActivityCreated, while the base class supplies the
        // returned container view.
        view = inflater.inflate(R.layout.news_list_fragment, container, false);
        return super.onCreateView(inflater, container, savedInstanceState);
    }
    //## -------- ##//


    //Filters NewsModels from list depending on source
    public void onEvent(NewsFilterChangeEvent event) {
        // The item carries the source's name, label and new checked state, as set by the checkbox
        // listener in NewsFilterFragment.
        NewsFilterItem item = event.getItem();
        refreshNewsSources(item);
    }

    //Show share dialog with initial data
    public void onEvent(ShareNewsEvent event) {
        // The share text is the hashtag and ": " if a config exists, then at most 99 characters of
        // the news text, then the share account string.
        ConfigModel configModel = ConfigModel.getByAppId(String.valueOf(Constant.APP_ID));
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType("text/plain");
        StringBuilder sb = new StringBuilder();
        if (configModel != null) {
            sb.append(configModel.getHashtag() + ": ");
        }
        // Example: a 150-character text is cut to its first 99 characters, while a 40-character
        // text is used whole.
        sb.append(event.getNews().getText()
                       .substring(0, event.getNews().getText().length() <
                               99 ?
                               event.getNews().getText().length() :
                               99));
        sb.append(getString(R.string.common_share_twitter_account));
        shareIntent.putExtra(Intent.EXTRA_TEXT, sb.toString());
        startActivityForResult(
                Intent.createChooser(shareIntent, getString(R.string.events_share_dialog_title)),
                SHARE_NEWS);
    }

    //Set visibility to news sources
    public void refreshNewsSources(NewsFilterItem item) {
        List<NewsModel> news;
        if (item.isChecked()) {
            // Stores the checked state under the item's name, the same key NewsFilterFragment
            // reads with a default of true; both branches write item.isChecked().
            SharedPreferences.Editor editor =
                    ServerManager.getInstance().getDownloadsSharedPreferences().edit();
            editor.putBoolean(item.getName(), true);
            editor.commit();
        } else {
            SharedPreferences.Editor editor =
                    ServerManager.getInstance().getDownloadsSharedPreferences().edit();
            editor.putBoolean(item.getName(), false);
            editor.commit();
        }
        // Visibility is set by the item's label, which is the source's name from NewsSourcesModel,
        // and the list is then reread with the new visibility applied.
        NewsModel.setVisibilityForSource(item.getLabel(), item.isChecked());
        news = NewsModel.getVisible(mModuleId);
        // When the filters hide everything, a search-style empty view is shown; otherwise it is
        // hidden, and in both cases the adapter gets the new list.
        if (news.size() == 0) {
            setupEmptyView(emptyView, getString(R.string.common_no_items_label),
                    R.drawable.empty_search);
            setEmptyShown(true);
        } else {
            setEmptyShown(false);
        }
        adapter.setNews(news);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (listView != null) {
            // Guarded because the state can be saved before onActivityCreated has created the
            // list.
            listViewScrollPosition = listView.onSaveInstanceState();
        }
    }

    @Override
    public void onRefresh() {
        // Pull-to-refresh follows the same network-or-database path as onResume.
        refreshList();
    }

}
