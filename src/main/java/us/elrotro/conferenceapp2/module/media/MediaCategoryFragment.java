/*
 * Shows the media categories of one module as a list, and opens a photo grid, video list or sound
 * list when a category is tapped. onCreateView only inflates the layout into a field and returns
 * the base class view. onActivityCreated then installs that layout as content, loads the
 * categories for mModuleId and builds the adapter. The fragment observes ConfigurationManager from
 * onCreate until onDestroy. On each notification it rebuilds the list, or shows a content-deleted
 * dialog once the module no longer exists.
 */
package us.elrotro.conferenceapp2.module.media;

import android.os.Bundle;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.AdapterView;
import android.widget.ListView;

import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;

import java.util.List;
import java.util.Observable;
import java.util.Observer;

import us.elrotro.conferenceapp2.configuration.ConfigurationManager;
import us.elrotro.conferenceapp2.managers.CustomFragmentManager;
import us.elrotro.conferenceapp2.managers.GoogleAnalyticsManager;
import us.elrotro.conferenceapp2.module.BaseProgressFragment;
import us.elrotro.conferenceapp2.module.ModuleModel;
import us.elrotro.conferenceapp2.utils.UIUtils;
import us.elrotro.conferenceappdemo.R;

public class MediaCategoryFragment extends BaseProgressFragment implements Observer {
    public static final String TAG = MediaCategoryFragment.class.getName();
    private ListView listView;
    private MediaCategoryAdapter adapter;
    private List<MediaCategoryModel> categories;
    private View view;
    /**
     * Held only in this field, never in the Bundle, so it lasts only as long as this fragment
     * instance.
     */
    private Parcelable listViewScrollPosition;
    private ViewStub emptyView;
    /**
     * Bundle key under which showCategoryContent passes the selected category's id.
     */
    public final static String EXTRA_CATEGORY_ID = "category_id";
    public final static String EXTRA_IS_GALLERY_CATEGORY_SINGLE = "is_single";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Paired with deleteObserver in onDestroy, so update calls can arrive at any point between
        // the two.
        ConfigurationManager.getInstance().addObserver(this);
        setHasOptionsMenu(true);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // view was inflated in onCreateView, which runs before this callback.
        setContentView(view);
        setContentShown(true);
        emptyView = (ViewStub) this.view.findViewById(R.id.empty_view);
        listView = (ListView) view.findViewById(R.id.listview);
        setupEmptyView(emptyView, getString(R.string.common_no_items_label), R.drawable.droid_empty_data);
        categories = MediaCategoryModel.getByModuleId(mModuleId);
        // The empty state is decided only here; update does not recompute it when the categories
        // change.
        if (categories.size() == 0) {
            setEmptyShown(true);
        } else {
            setEmptyShown(false);
        }
        adapter = new MediaCategoryAdapter(getActivity(), imageLoader, options, categories, mModuleId);
        // Pauses image loading while the list scrolls and while it flings.
        PauseOnScrollListener listener = new PauseOnScrollListener(imageLoader, true, true);
        listView.setOnScrollListener(listener);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The model comes from the adapter's getItem at the tapped position.
                MediaCategoryModel category = (MediaCategoryModel) parent.getItemAtPosition(position);
                GoogleAnalyticsManager.logEvent(getActivity(), "Media - Category List - Category", category.getName());
                showCategoryContent(category);
            }
        });
    }

    /**
     * Dispatches on the media type string: photos, videos and sounds each get their own fragment
     * with the same arguments. Any other type, or a null category, opens nothing.
     */
    private void showCategoryContent(MediaCategoryModel category) {
        BaseProgressFragment fragment = new BaseProgressFragment();
        Bundle mBundle = new Bundle();
        if (category != null) {
            mBundle.putString(EXTRA_CATEGORY_ID, category.getId());
            mBundle.putString("moduleId", mModuleId);
            if (category.getMediaType().equals("photos")) {
                fragment = new PhotoMediaGridFragment();
                fragment.setArguments(mBundle);
                CustomFragmentManager.getInstance().replaceWithAnimationAndAddToBackStack(fragment, PhotoMediaGridFragment.TAG, PhotoMediaGridFragment.TAG);
            } else if (category.getMediaType().equals("videos")) {
                fragment = new VideoMediaListFragment();
                fragment.setArguments(mBundle);
                CustomFragmentManager.getInstance().replaceWithAnimationAndAddToBackStack(fragment, VideoMediaListFragment.TAG, VideoMediaListFragment.TAG);
            } else if (category.getMediaType().equals("sounds")) {
                fragment = new SoundMediaListFragment();
                fragment.setArguments(mBundle);
                CustomFragmentManager.getInstance().replaceWithAnimationAndAddToBackStack(fragment, SoundMediaListFragment.TAG, SoundMediaListFragment.TAG);
            }
        }
    }

    @Override
    public void onStart() {
        // Logs the screen view each time the fragment starts.
        GoogleAnalyticsManager.logScreen(getActivity(), "Media - Category List");
        super.onStart();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout is kept in view for onActivityCreated, while the base class decides which
        // view is returned to the framework.
        view = inflater.inflate(R.layout.media_category_list_fragment, container, false);
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void update(Observable observable, Object data) {
        // Only ConfigurationManager notifications are handled, and data is ignored.
        if (observable instanceof ConfigurationManager) {
            ModuleModel module = ModuleModel.get(mModuleId);
            // A null module means it no longer exists, so the dialog is shown and the list is not
            // rebuilt.
            if (module == null) {
                UIUtils.showContentDeletedDialog();
            } else {
                // A new adapter is set because categories is reassigned to the result of a fresh
                // query, rather than being changed in place under the old adapter.
                categories = MediaCategoryModel.getByModuleId(mModuleId);
                adapter = new MediaCategoryAdapter(getActivity(), imageLoader, options, categories, mModuleId);
                listView.setAdapter(adapter);
            }
        }
    }

    @Override
    public void onDestroy() {
        ConfigurationManager.getInstance().deleteObserver(this);
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        // listViewScrollPosition stays null until onSaveInstanceState has run at least once on
        // this instance.
        if (listViewScrollPosition != null && listView != null) {
            listView.onRestoreInstanceState(listViewScrollPosition);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (listView != null) {
            // The list state goes into the field, not into outState.
            listViewScrollPosition = listView.onSaveInstanceState();
        }
    }
}
