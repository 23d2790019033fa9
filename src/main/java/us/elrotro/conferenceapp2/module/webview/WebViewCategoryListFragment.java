/*
 * Lists the WebView categories of the current module, read in sort order through
 * WebViewCategoryModel.getByModuleId, and filters them by name as the user types into the action
 * bar search. Tapping a row opens a WebViewFragment with that category's content. The layout is
 * inflated in onCreateView and installed in onActivityCreated, which also wires up the list and
 * the search listener. The fragment observes ConfigurationManager from onCreate until onDestroy
 * and reloads the categories when notified.
 */
package us.elrotro.conferenceapp2.module.webview;

import android.os.Bundle;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SearchView;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Observable;
import java.util.Observer;

import us.elrotro.conferenceapp2.configuration.ConfigurationManager;
import us.elrotro.conferenceapp2.managers.CustomFragmentManager;
import us.elrotro.conferenceapp2.managers.GoogleAnalyticsManager;
import us.elrotro.conferenceapp2.module.BaseProgressFragment;
import us.elrotro.conferenceapp2.module.ModuleModel;
import us.elrotro.conferenceapp2.utils.UIUtils;
import us.elrotro.conferenceappdemo.R;
import us.elrotro.conferenceapp2.managers.ActionBarHelper;

/**
 * Category list for HTML5 WebViews
 *
 */

public class WebViewCategoryListFragment extends BaseProgressFragment implements Observer {

    public static final String TAG = WebViewCategoryListFragment.class.getName();

    private ListView listView;
    private View view;
    private ViewStub emptyView;
    private WebViewCategoryListAdapter listAdapter;
    private List<WebViewCategoryModel> webViewCategories;
    /**
     * Captured in onSaveInstanceState and reapplied in onResume. It is kept only in this field and
     * never written to outState, so it lasts only while this instance does.
     */
    private Parcelable listViewScrollPosition;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Paired with deleteObserver in onDestroy so update() is not called on a destroyed
        // fragment.
        ConfigurationManager.getInstance().addObserver(this);


        // Turns on the action bar search; the query listener that reacts to it is attached in
        // onActivityCreated.
        actionBarHelper.setRightFlag(ActionBarHelper.RIGHT_MODE_SEARCH);
        setHasOptionsMenu(true);

    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // view was inflated in onCreateView and must already be set here.
        setContentView(view);
        setContentShown(true);


        emptyView = (ViewStub) view.findViewById(R.id.empty_view);

        listView = (ListView) view.findViewById(R.id.listview);

        // Setup empty view
        setupEmptyView(emptyView, getString(R.string.common_no_items_label), R.drawable.droid_empty_data);

        // Needs listView and emptyView, which are looked up just above.
        generateList();

        actionBarHelper.setmOnQueryTextListener(new SearchView.OnQueryTextListener() {

            @Override
            public boolean onQueryTextSubmit(String query) {
                // Returning false leaves submission to the default handling, since filtering
                // already happens on every text change.
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                findWebViewCategories(newText);
                return false;
            }
        });
    }


    /**
     * Construct list
     */
    private void generateList() {
        // This full list stays the base for every search; searches replace only the adapter's
        // list.
        webViewCategories = WebViewCategoryModel.getByModuleId(mModuleId);

        if (webViewCategories.size() == 0) {
            setupEmptyView(emptyView, getString(R.string.common_no_items_label), R.drawable.droid_empty_data);
            setEmptyShown(true);
        } else {
            setEmptyShown(false);
        }

        listAdapter = new WebViewCategoryListAdapter(getActivity(), webViewCategories);
        listView.setAdapter(listAdapter);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position indexes the adapter's current list, which after a search is the
                // filtered one.
                WebViewCategoryModel webViewCategory = listAdapter.getItem(position);


                if (webViewCategory != null) {
                    showWebView(webViewCategory);
                }
            }
        });

    }


    private void showWebView(WebViewCategoryModel webViewCategory) {

        WebViewFragment fragment = new WebViewFragment();

        Bundle arguments = new Bundle();
        // getFinalContent gives the URL when it is non-empty and the HTML otherwise.
        arguments.putString(WebViewFragment.EXTRA_WEBVIEW_CONTENT, webViewCategory.getFinalContent());
        arguments.putString("moduleId", mModuleId);
        arguments.putString(WebViewFragment.EXTRA_WEBVIEW_CATEGORY_ID, webViewCategory.getId());
        // false tells WebViewFragment it was opened from this list, so it shows the app icon on
        // the left.
        arguments.putBoolean(WebViewFragment.EXTRA_IS_SINGLE_WEBVIEW, false);

        fragment.setArguments(arguments);

        CustomFragmentManager.getInstance().replaceWithAnimationAndAddToBackStack(fragment, WebViewFragment.TAG, WebViewFragment.TAG);
    }

    @Override
    public void onStart() {
        GoogleAnalyticsManager.logScreen(getActivity(), "WebViews - Category List");
        super.onStart();
    }

    /**
     * Search WebView categories by provided search term
     * @param searchTerm The search term
     */
    private void findWebViewCategories(String searchTerm) {

        // Every change is logged, including an empty term.
        GoogleAnalyticsManager.logEvent(getActivity(),
                "WebViews - Category List - Search",
                searchTerm);

        // Rebuild category list based on search term
        List<WebViewCategoryModel> webViewCategoriesNew = new ArrayList<>();

        // Matching is a case-insensitive substring test on the trimmed term. " Hotel " becomes
        // "hotel" and matches "Hotel Info", and an empty term matches every category.
        for (WebViewCategoryModel category : webViewCategories) {
            if (category.getName().toLowerCase(Locale.getDefault()).contains(searchTerm.toLowerCase(Locale.getDefault()).trim())) {
                webViewCategoriesNew.add(category);
            }
        }


        // Show empty view
        if (webViewCategoriesNew.size() == 0) {
            setupEmptyView(emptyView, getString(R.string.common_no_items_label), R.drawable.droid_empty_data);
            setEmptyShown(true);
        } else {
            setEmptyShown(false);
        }

        // Update list
        listAdapter.setWebViewCategories(webViewCategoriesNew);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated layout is kept in view and installed later by setContentView.
        view = inflater.inflate(R.layout.webview_categories_list_layout, container, false);
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Makes the activity rebuild its options menu after this fragment, which has a search
        // menu, leaves.
        getActivity().invalidateOptionsMenu();
    }

    @Override
    public void update(Observable observable, Object data) {
        // Handle configuration update
        if (observable instanceof ConfigurationManager) {

            // If the module no longer exists after a configuration change, a content-deleted
            // dialog is shown.
            if (ModuleModel.get(mModuleId) == null) {
                UIUtils.showContentDeletedDialog();
            } else {

                // Update WebView categories
                webViewCategories = WebViewCategoryModel.getByModuleId(mModuleId);
                // listAdapter is still null before onActivityCreated. The adapter is given the
                // full reloaded list, so any search filter in effect is dropped.
                if (listAdapter != null) {
                    listAdapter.setWebViewCategories(webViewCategories);
                    listAdapter.notifyDataSetChanged();
                }

            }
        }
    }


    @Override
    public void onResume() {
        super.onResume();

        if (listViewScrollPosition != null && listView != null) {
            listView.onRestoreInstanceState(listViewScrollPosition);
        }
    }


    @Override
    public void onDestroy() {
        ConfigurationManager.getInstance().deleteObserver(this);
        super.onDestroy();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // Save Listview state
        if (listView != null) {
            listViewScrollPosition = listView.onSaveInstanceState();
        }
    }
}
