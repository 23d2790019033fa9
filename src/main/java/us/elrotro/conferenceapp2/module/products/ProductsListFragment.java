/*
 * Lists the products of the current module and refreshes them from the server on resume and on
 * swipe-to-refresh. Cached products from ProductModel.getByModuleId fill the adapter at once, and
 * a GetProductsAsyncTask downloads updates for mModuleId. Its callback re-reads the cache and
 * either updates the adapter or shows an empty view. Without a network connection the empty view
 * explains the problem when nothing is cached; otherwise a toast does. Tapping a row opens
 * ProductDetailsFragment through the shared CustomFragmentManager, and the list scroll position is
 * kept across onSaveInstanceState and onResume.
 */
package us.elrotro.conferenceapp2.module.products;

import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;

import de.greenrobot.event.EventBus;

import java.util.List;

import us.elrotro.conferenceapp2.MainFragmentActivity;
import us.elrotro.conferenceapp2.asynctask.AsyncTaskListener;
import us.elrotro.conferenceapp2.managers.CustomFragmentManager;
import us.elrotro.conferenceapp2.module.BaseProgressFragment;
import us.elrotro.conferenceapp2.module.news.NewsCounterClearEvent;
import us.elrotro.conferenceapp2.network.NetworkUtils;
import us.elrotro.conferenceapp2.utils.StringUtils;
import us.elrotro.conferenceappdemo.R;

public class ProductsListFragment extends BaseProgressFragment implements
		SwipeRefreshLayout.OnRefreshListener {

	public static final String TAG = ProductsListFragment.class.getName();

	/**
	 * Layout inflated in onCreateView and handed to the progress base class with setContentView in
	 * onActivityCreated.
	 */
	private View view;
	private ViewStub emptyView;
	private ListView listView;

	private SwipeRefreshLayout swipeToRefreshLayout;

	private ProductsListAdapter adapter;
	private List<ProductModel> products;
	/**
	 * Scroll state saved in onSaveInstanceState and reapplied in onResume after the list refresh
	 * starts.
	 */
	private Parcelable listViewScrollPosition;

	private GetProductsAsyncTask getProductsTask;

	@Override
	public void onCreate(Bundle savedInstance) {
		super.onCreate(savedInstance);

		setHasOptionsMenu(true);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		setContentView(view);

		// An empty cache keeps the loading view up until the first download finishes.
		products = ProductModel.getByModuleId(mModuleId);

		// Show loading view if list is empty
		if (products.size() == 0) {
			setContentShown(false);
		} else {
			setContentShown(true);
		}

		// SwipeMeRefresh
		swipeToRefreshLayout = (SwipeRefreshLayout) view
				.findViewById(R.id.swipe_to_refresh);

		swipeToRefreshLayout.setOnRefreshListener(this);
		swipeToRefreshLayout
				.setColorSchemeResources(R.color.meetingapp_color);

		listView = (ListView) view.findViewById(R.id.listview);

		// Pauses image loading while scrolling or flinging and forwards scroll events to the
		// listener that controls pull-to-refresh.
		PauseOnScrollListener listener = new PauseOnScrollListener(imageLoader,
				true, true, new AbsListView.OnScrollListener() {
					@Override
					public void onScrollStateChanged(AbsListView absListView,
							int i) {
					}

					@Override
					public void onScroll(AbsListView absListView,
							int firstVisibleItem, int visibleItemCount,
							int totalItemCount) {
						// Swipe-to-refresh is enabled only while the first row's top is at or
						// below the list top, that is, while the list is scrolled fully up; an
						// empty list gives 0 and keeps it enabled.
						int topRowVerticalPosition = (listView == null || listView
								.getChildCount() == 0) ? 0 : listView
								.getChildAt(0).getTop();
						swipeToRefreshLayout
								.setEnabled(topRowVerticalPosition >= 0);
					}
				});

		listView.setOnScrollListener(listener);

		emptyView = (ViewStub) view.findViewById(R.id.empty_view);

		adapter = new ProductsListAdapter(getActivity(), products, imageLoader,
				listOptions);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view,
					int i, long l) {
				ProductModel product = products.get(i);

				if (product == null)
					return;

				showProductDetails(product);
			}
		});
	}

	private void showProductDetails(ProductModel product) {
		ProductDetailsFragment mFrag = new ProductDetailsFragment();

		Bundle mBundle = new Bundle();
		// Both the module id and the product id are passed; ProductDetailsFragment looks up the
		// product by EXTRA_PRODUCT_ID in onCreate.
		mBundle.putString("moduleId",
				product.getModuleId());
		mBundle.putString(ProductDetailsFragment.EXTRA_PRODUCT_ID,
				product.getId());
		mFrag.setArguments(mBundle);

		CustomFragmentManager.getInstance().replaceAndAddToBackStack(mFrag,
				ProductDetailsFragment.TAG,
				ProductDetailsFragment.TAG);
	}

	@Override
	public void onResume() {
		super.onResume();

		products = ProductModel.getByModuleId(mModuleId);

		// With cached rows, the refresh spinner signals the background update; with none, the
		// loading view from onActivityCreated already does.
		if (products.size() > 0) {
			swipeToRefreshLayout.setRefreshing(true);
		}

		refreshList();

		if (listViewScrollPosition != null) {
			if (listView != null) {
				listView.onRestoreInstanceState(listViewScrollPosition);
			}

		}
	}

	private void refreshList() {

		// Nothing happens while the fragment is not visible, so no download or message is started
		// for a hidden screen.
		if (isFragmentVisible()) {
			if (NetworkUtils.isNetworkAvailable()) {
				getProductsTask = new GetProductsAsyncTask();
				getProductsTask.setComponentId(mModuleId);

				getProductsTask.executeTask(new AsyncTaskListener() {

					@Override
					public void onTaskFinished(Object result) {

						// Visibility is checked again because the fragment can be hidden or left
						// while the download runs.
						if (isFragmentVisible()) {

							setContentShown(true);
							swipeToRefreshLayout.setRefreshing(false);

							products = ProductModel.getByModuleId(mModuleId);

							if (products.size() > 0) {
								// A sticky NewsCounterClearEvent for this module is posted
								// whenever products are present.
								EventBus.getDefault().postSticky(
										new NewsCounterClearEvent(mModuleId));

								setEmptyShown(false);
								adapter.setProducts(products);
							} else {
								// Show empty view with error
								setupEmptyView(
										emptyView,
										getString(R.string.common_no_items_label),
										R.drawable.droid_empty_data);
								setEmptyShown(true);
							}
						}
					}

				});
			} else {

				if (isFragmentVisible()) {

					swipeToRefreshLayout.setRefreshing(false);

					// Offline with nothing cached shows a no-internet empty view; with cached rows
					// the list stays and only a toast reports the error.
					if (products.size() == 0) {
						setContentShown(true);
						// Show empty view with error
						setupEmptyView(emptyView,
								R.string.common_no_internet_txt,
								R.drawable.droid_empty_wifi);
						setEmptyShown(true);
					} else {
						Toast.makeText(getActivity(),
								StringUtils.getInternetError(),
								Toast.LENGTH_SHORT).show();
					}
				}
			}
		}
	}

	@Override
	public void onDestroy() {
		// Only a task still in the RUNNING state is cancelled; a finished one is left as is.
		if (getProductsTask != null
				&& getProductsTask.getStatus() == AsyncTask.Status.RUNNING) {
			getProductsTask.cancelTask();
			getProductsTask = null;
		}

		if (MainFragmentActivity.getActivity() != null) {
			MainFragmentActivity.clearDrawerContent();
		}

		super.onDestroy();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.products_list_fragment, container,
				false);

		// The inflated layout is kept in the view field, while the base class builds and returns
		// the view actually shown.
		return super.onCreateView(inflater, container, savedInstanceState);
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);

		if (listView != null) {
			listViewScrollPosition = listView.onSaveInstanceState();
		}
	}

	@Override
	public void onRefresh() {
		refreshList();
	}
}
