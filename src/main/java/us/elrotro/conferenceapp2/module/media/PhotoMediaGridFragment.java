/*
 * Lists the photos of one media category in a staggered grid. The grid is filled first from
 * locally stored PhotoModel rows, then refreshed by GetPhotosAsyncTask each time the fragment
 * resumes while visible and online. The layout is inflated in onCreateView and attached as content
 * in onActivityCreated. When the task finishes, the list is re-read from the local store rather
 * than taken from the task's result, and empty and offline states use the base fragment's empty
 * view. Scroll offsets are saved in onPause and reapplied in onResume, and the screen may rotate
 * only while this fragment is attached.
 */
package us.elrotro.conferenceapp2.module.media;

import android.content.pm.ActivityInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;

import com.etsy.android.grid.StaggeredGridView;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;

import java.util.List;
import java.util.Observable;
import java.util.Observer;

import us.elrotro.conferenceapp2.asynctask.AsyncTaskListener;
import us.elrotro.conferenceapp2.configuration.ConfigurationManager;
import us.elrotro.conferenceapp2.managers.GoogleAnalyticsManager;
import us.elrotro.conferenceapp2.module.BaseProgressFragment;
import us.elrotro.conferenceapp2.module.ModuleModel;
import us.elrotro.conferenceapp2.network.NetworkUtils;
import us.elrotro.conferenceapp2.utils.UIUtils;
import us.elrotro.conferenceappdemo.R;
import us.elrotro.conferenceapp2.managers.ActionBarHelper;

public class PhotoMediaGridFragment extends BaseProgressFragment implements
		Observer {

	public static final String TAG = PhotoMediaGridFragment.class.getName();
	private String categoryId;
	private boolean isSingle;
	private View view;
	private StaggeredGridView gridView;
	private ViewStub emptyView;
	private PhotoMediaGridViewAdapter adapter;
	private List<PhotoModel> photos;
	private GetPhotosAsyncTask photosTask;
	/**
	 * Scroll x and y captured in onPause; it stays null until the first pause, so nothing is
	 * restored on the first resume.
	 */
	private int[] position;

	@Override
	public void onCreate(Bundle savedInstance) {
		super.onCreate(savedInstance);
		ConfigurationManager.getInstance().addObserver(this);
		Bundle bundle = getArguments();
		if (bundle != null) {
			categoryId = bundle.getString("category_id");
			isSingle = getArguments().getBoolean("is_single");
		}

		if (!isSingle) {
			actionBarHelper.setLeftFlag(ActionBarHelper.LEFT_MODE_APP_ICON);
		}

		actionBarHelper.setLeftFlag(ActionBarHelper.LEFT_MODE_APP_ICON);
	}

	public void onResume() {
		super.onResume();
		// Runs on every resume, so returning to the screen starts a new fetch.
		getPhotos();
		if (position != null && gridView != null) {
			// Posted so the scroll runs after the grid has processed its pending layout, not
			// before it.
			gridView.post(new Runnable() {
				@Override
				public void run() {
					gridView.scrollTo(position[0], position[1]);
				}
			});
		}
	}

	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// The view inflated in onCreateView becomes the content of the base progress container
		// here, which is why the views are looked up only now.
		setContentView(view);
		emptyView = (ViewStub) view.findViewById(R.id.empty_view);
		gridView = (StaggeredGridView) view.findViewById(R.id.gridview);

		// Allows free rotation while the grid is shown; onDetach locks the activity back to
		// portrait.
		getActivity().setRequestedOrientation(
				ActivityInfo.SCREEN_ORIENTATION_USER);

		actionBarHelper.setTitle(MediaCategoryModel.get(categoryId).getName());
		photos = PhotoModel.getAllForCategory(categoryId);
		// Content is shown at once only when cached photos exist; an empty category stays in the
		// loading state until the fetch completes.
		if (photos.size() > 0) {
			setContentShown(true);
		}
		adapter = new PhotoMediaGridViewAdapter(getActivity(), imageLoader,
				photos, optionsTransparent);
		PauseOnScrollListener listener = new PauseOnScrollListener(imageLoader,
				true, true);
		gridView.setOnScrollListener(listener);
		gridView.setAdapter(adapter);
		setHasOptionsMenu(true);
	}

	private void getPhotos() {
		if (isFragmentVisible()) {
			if (NetworkUtils.isNetworkAvailable()) {
				// When cached photos are already visible, progress is signalled in the action bar
				// instead.
				if (photos.size() > 0) {
					actionBarHelper.showActionBarProgress();
				}
				photosTask = new GetPhotosAsyncTask();
				photosTask.setCategoryId(categoryId);
				photosTask.setComponentId(mModuleId);
				photosTask.executeTask(new AsyncTaskListener() {

					@Override
					public void onTaskFinished(Object result) {
						// Checked again because the fragment may have been hidden or detached
						// while the task ran.
						if (isFragmentVisible()) {
							actionBarHelper.hideActionBarProgress();
							setContentShown(true);
							// The callback result is ignored; the list is re-read from PhotoModel
							// for the category and pushed into the adapter.
							photos = PhotoModel.getAllForCategory(categoryId);
							if (photos.size() > 0) {
								setEmptyShown(false);
								adapter.update(photos);
							} else {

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
				// Offline with cached photos keeps showing them unchanged; only an empty grid
				// switches to the no-internet empty view.
				if (photos.size() == 0) {
					setContentShown(true);
					setupEmptyView(emptyView, R.string.common_no_internet_txt,
							R.drawable.droid_empty_wifi);
					setEmptyShown(true);
				}
			}
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.media_photo_grid_fragment, container,
				false);
		// The inflated layout is kept in view and installed in onActivityCreated; the returned
		// view comes from the base class.
		return super.onCreateView(inflater, container, savedInstanceState);
	}

	@Override
    public void onDestroy() {
        ConfigurationManager.getInstance().deleteObserver(PhotoMediaGridFragment.this);
        // Only a task still in RUNNING state is cancelled and dropped, so its callback is not left
        // pending for a destroyed fragment.
        if (photosTask != null && photosTask.getStatus() == AsyncTask.Status.RUNNING){
            photosTask.cancelTask();
            photosTask = null;
        }
        super.onDestroy();
    }

	@SuppressWarnings("deprecation")
	@Override
	public void onStart() {
		GoogleAnalyticsManager
				.logScreen(getActivity(), "Media - Photos List");
		super.onStart();
	}

	public void onDetach() {
		getActivity().setRequestedOrientation(
				ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		super.onDetach();
	}

	public void onPause() {
		super.onPause();
		if (gridView != null) {
			position = new int[] { gridView.getScrollX(),
					gridView.getScrollY() };
		}
	}

	@Override
	public void update(Observable observable, Object data) {
		if (observable instanceof ConfigurationManager) {
			// mModuleId comes from the base fragment; when that module no longer exists after a
			// configuration change, the user is told the content was deleted.
			if (ModuleModel.get(mModuleId) == null) {
				UIUtils.showContentDeletedDialog();
			}
		}
	}
}
