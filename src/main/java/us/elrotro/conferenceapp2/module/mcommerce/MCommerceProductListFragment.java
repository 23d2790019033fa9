/*
 * Shows a pull-to-refresh list of commerce products fetched in the background for the current
 * module, and opens a detail screen when a row is tapped. onCreateView inflates the layout into a
 * field. onActivityCreated later hands that layout to the progress base class and wires up the
 * refresh layout, list, adapter and listeners. Each onResume and each swipe calls refreshList,
 * which either starts a GetProductsAsyncTask whose result replaces the shared products list or,
 * when offline, shows an empty state or a toast. List scroll state is kept across pauses in a
 * field, and a still running task is cancelled in onDestroy.
 */
package us.elrotro.conferenceapp2.module.mcommerce;

import android.graphics.Point;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;

import java.util.ArrayList;
import java.util.List;

import us.elrotro.conferenceapp2.asynctask.AsyncTaskListener;
import us.elrotro.conferenceapp2.managers.CustomFragmentManager;
import us.elrotro.conferenceapp2.managers.GoogleAnalyticsManager;
import us.elrotro.conferenceapp2.module.BaseProgressFragment;
import us.elrotro.conferenceapp2.network.NetworkUtils;
import us.elrotro.conferenceapp2.utils.StringUtils;
import us.elrotro.conferenceappdemo.R;

public class MCommerceProductListFragment extends BaseProgressFragment implements SwipeRefreshLayout.OnRefreshListener {

    public static final String TAG = MCommerceProductListFragment.class.getName();

    private SwipeRefreshLayout swipeToRefreshLayout;
    private ListView listView;
    private View view;
    private MCommerceProductListAdapter adapter;
    private List<ListProductObject> products;
    private ViewStub emptyView;
    private Parcelable listViewScrollPosition;
    private GetProductsAsyncTask getProductsTask;

    @Override
    public void onCreate(Bundle savedInstance) {
        super.onCreate(savedInstance);
        // Starts empty, so onActivityCreated shows the progress indicator until the first task
        // result arrives; later loads swap this reference rather than adding to it.
        products = new ArrayList<>();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Uses the layout inflated in onCreateView, which runs before this method in the fragment
        // lifecycle.
        setContentView(view);

        // A non-empty list here holds data from an earlier load, so content is shown at once
        // instead of the progress indicator.
        if (products.size() == 0) {
            setContentShown(false);
        } else {
            setContentShown(true);
        }

        swipeToRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipe_to_refresh);
        swipeToRefreshLayout.setOnRefreshListener(this);
        swipeToRefreshLayout.setColorSchemeResources(R.color.mcommerce_accent_color);

        listView = (ListView) view.findViewById(R.id.listview);
        emptyView = (ViewStub) view.findViewById(R.id.empty_view);

        // The display width in pixels goes to the adapter; on a 1080x1920 screen, for example,
        // width is 1080.
        Display display = getActivity().getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        int width = size.x;

        adapter = new MCommerceProductListAdapter(getActivity(), products, imageLoader, listOptions, width);
        // The two true flags pause image loading while the list scrolls and while it flings;
        // scroll events are still forwarded to the inner listener.
        PauseOnScrollListener listener = new PauseOnScrollListener(imageLoader, true, true, new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

                // pull-to-refresh is only allowed while the list is scrolled to the top
                int topRowVerticalPosition = (listView == null || listView.getChildCount() == 0) ? 0 : listView.getChildAt(0).getTop();
                // Once the first row is partly scrolled off, its top is negative (for example
                // -40), which disables the swipe so a downward drag scrolls the list back up
                // instead.
                swipeToRefreshLayout.setEnabled(topRowVerticalPosition >= 0);
            }
        });
        listView.setOnScrollListener(listener);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> adapter, View view, int position, long id) {
                // position indexes the same list the adapter was last given, which holds because
                // the task callback replaces products right before calling adapter.setProducts.
                ListProductObject p = products.get(position);
                if (p != null) {
                    GoogleAnalyticsManager.logEvent(getActivity(), "mCommerce - Product Details - Product", p.getName());
                    MCommerceProductDetailsFragment mFrag = new MCommerceProductDetailsFragment();
                    Bundle args = new Bundle();
                    // The details fragment receives the module id and the product's id under these
                    // keys.
                    args.putString("moduleId", mModuleId);
                    args.putLong("product_id", p.getId());
                    mFrag.setArguments(args);
                    CustomFragmentManager.getInstance().replaceWithAnimationAndAddToBackStack(mFrag, MCommerceProductDetailsFragment.TAG, MCommerceProductDetailsFragment.TAG);
                }
            }
        });
        setHasOptionsMenu(true);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (products.size() > 0) {
            // With data already on screen, the swipe layout's spinner signals the reload instead
            // of the full progress view.
            swipeToRefreshLayout.setRefreshing(true);
        }
        refreshList();
        if (listViewScrollPosition != null && listView != null) {
            listView.onRestoreInstanceState(listViewScrollPosition);
        }
    }

    private void refreshList() {
        if (NetworkUtils.isNetworkAvailable()) {
            getProductsTask = new GetProductsAsyncTask();
            getProductsTask.setComponentId(mModuleId);
            getProductsTask.executeTask(new AsyncTaskListener() {

                @SuppressWarnings("unchecked")
                @Override
                public void onTaskFinished(Object result) {
                    // The result is dropped when the fragment is no longer visible, so no views
                    // are touched after it has gone.
                    if (isFragmentVisible()) {
                        List<ListProductObject> res = (List<ListProductObject>) result;
                        // A null result keeps the previous list, so a failed fetch leaves existing
                        // products on screen; an empty non-null list replaces them and leads to
                        // the empty view.
                        if (res != null) {
                            products = res;
                        }
                        swipeToRefreshLayout.setRefreshing(false);
                        setContentShown(true);
                        if (products.size() > 0) {
                            setEmptyShown(false);
                            adapter.setProducts(products);
                        } else {
                            setupEmptyView(emptyView, getString(R.string.common_no_items_label),
                                    R.drawable.droid_empty_data);
                            setEmptyShown(true);
                        }
                    }
                }
            });
        } else {
            // Without a network, a blank list gets the no-internet empty view, while an already
            // filled list stays visible and only a toast is shown.
            if (isFragmentVisible()) {
                swipeToRefreshLayout.setRefreshing(false);
                if (products.size() == 0) {
                    setContentShown(true);
                    setupEmptyView(emptyView, R.string.common_no_internet_txt, R.drawable.droid_empty_wifi);
                    setEmptyShown(true);
                } else {
                    Toast.makeText(getActivity(), StringUtils.getInternetError(), Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

    @Override
    public void onDestroy() {
        // Only a task still in the RUNNING state is cancelled; a pending or finished task is left
        // alone.
        if (getProductsTask != null && getProductsTask.getStatus() == AsyncTask.Status.RUNNING) {
            getProductsTask.cancelTask();
            getProductsTask = null;
        }
        super.onDestroy();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.mcommerce_product_list_fragment_layout, container, false);
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onStart() {
        GoogleAnalyticsManager.logScreen(getActivity(), "mCommerce - Product List");
        super.onStart();
    }

    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (listView != null) {
            // Stored in a field rather than in outState, so the position survives only while this
            // fragment instance exists; onResume restores it.
            listViewScrollPosition = listView.onSaveInstanceState();
        }
    }

    @Override
    public void onRefresh() {
        refreshList();
    }

}
