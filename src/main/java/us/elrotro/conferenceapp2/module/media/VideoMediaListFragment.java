/*
 * Shows the videos of one category as a list, first from locally stored VideoModel rows and then
 * refreshed by a background task each time the fragment resumes with network available.
 * onCreateView inflates the layout into the view field, and onActivityCreated then places it in
 * the base progress container and wires up the list, adapter and click handler, so that order must
 * hold. From onCreate until onDestroy the fragment observes ConfigurationManager and reloads the
 * list, or reports deleted content, on each change. Tapping a row passes the video URL to a view
 * intent.
 */
package us.elrotro.conferenceapp2.module.media;

import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.AdapterView;
import android.widget.ListView;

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

/**
 * Media Videos List Fragment
 */

public class VideoMediaListFragment extends BaseProgressFragment implements Observer {

    public static final String TAG = VideoMediaListFragment.class.getName();

    /** Layout views */
    private View view;
    private ListView listView;
    private ViewStub emptyView;

    /**
     * Read from the "category_id" argument and stays null when there are no arguments; it selects
     * both the locally stored rows and what the task fetches.
     */
    private String categoryId;
    /**
     * Always replaced with a freshly loaded list rather than changed in place, and each new list
     * is handed to the adapter, so click positions match the rows shown.
     */
    private List<VideoModel> videos;
    /**
     * Captured in onSaveInstanceState and reapplied in onResume; it lives only in this field, so
     * it lasts only as long as this fragment instance.
     */
    private Parcelable listViewScrollPosition;

    /**
     * Kept so that onDestroy can cancel a task that is still running.
     */
    private GetVideosAsyncTask videosTask;

    private VideoMediaListViewAdapter adapter;

    /**
     * Stays false when there are no arguments, and then the action bar shows the app icon on the
     * left.
     */
    private boolean isSingle;

    @Override
    public void onCreate(Bundle savedInstance) {
        super.onCreate(savedInstance);

        // Removed again in onDestroy; the two calls must stay paired, or the manager keeps
        // notifying a destroyed fragment.
        ConfigurationManager.getInstance().addObserver(this);

        Bundle bundle = getArguments();
        if (bundle != null) {
            categoryId = bundle.getString("category_id");
            isSingle = getArguments().getBoolean("is_single");
        }

        if (!isSingle) {
            actionBarHelper.setLeftFlag(ActionBarHelper.LEFT_MODE_APP_ICON);
        }
        setHasOptionsMenu(true);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The view field was filled by onCreateView, which runs before this method.
        setContentView(view);

        /** Initialize views */
        emptyView = (ViewStub) view.findViewById(R.id.empty_view);
        listView = (ListView) view.findViewById(R.id.listview);

        setupEmptyView(emptyView, getString(R.string.common_no_items_label), R.drawable.droid_empty_data);

        // Locally stored videos are shown at once, and content is marked shown only when there is
        // at least one; an empty list waits for the task or the no-network path in getVideos.
        videos = VideoModel.getAllForCategory(categoryId);
        if (videos.size() > 0) {
            setContentShown(true);
        }

        adapter = new VideoMediaListViewAdapter(getActivity(), imageLoader, listOptions, videos);
        listView.setAdapter(adapter);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> adapter, View view, int position, long id) {
                // Positions past the current list are ignored, for example a tap arriving just
                // after the list was replaced by a shorter one.
                if (position < videos.size()) {
                    VideoModel video = videos.get(position);
                    if (video != null) {
                        playVideo(video.getVideoUrl());
                    }
                }
            }
        });
    }

    /**
     * Opens the video URL with a view intent.
     */
    private void playVideo(String url) {
        Intent i = new Intent(Intent.ACTION_VIEW);
        i.setData(Uri.parse(url));
        startActivity(i);
    }

    @Override
    public void onResume() {
        super.onResume();

        // Runs on every resume, so returning to the screen always starts a refresh when the
        // fragment is visible and online.
        getVideos();

        /** Restore ListView scroll position */
        if (listViewScrollPosition != null && listView != null) {
            listView.onRestoreInstanceState(listViewScrollPosition);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout is kept in a field rather than returned; the base class supplies the returned
        // view, and the layout goes inside it through setContentView in onActivityCreated.
        view = inflater.inflate(R.layout.media_video_list_fragment, container, false);
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void update(Observable observable, Object data) {

        if (observable instanceof ConfigurationManager) {

            // If the module this fragment belongs to is gone from the configuration, a dialog is
            // shown instead of reloading.
            if (ModuleModel.get(mModuleId) == null) {
                UIUtils.showContentDeletedDialog();
            }
            else {
                videos = VideoModel.getAllForCategory(categoryId);
                // The adapter is still null if a configuration change arrives before
                // onActivityCreated.
                if (adapter != null) {
                    adapter.update(videos);
                }
            }
        }
    }

    @Override
    public void onDestroy() {
        // Only a task in the RUNNING state is cancelled; a pending or finished task is left alone.
        if (videosTask != null && videosTask.getStatus() == AsyncTask.Status.RUNNING) {
            videosTask.cancelTask();
            videosTask = null;
        }

        ConfigurationManager.getInstance().deleteObserver(this);

        super.onDestroy();
    }

    @Override
    public void onStart() {
        GoogleAnalyticsManager.logScreen(getActivity(), "Media - Videos List");
        super.onStart();
    }

    private void getVideos() {

        // Nothing is loaded while the fragment is not visible, so a hidden fragment never starts a
        // task.
        if (isFragmentVisible()) {

            if (NetworkUtils.isNetworkAvailable()) {

                /** Get Videos and Show/Hide Progress */
                if (videos.size() > 0) {
                    // The small action bar spinner is used only when rows are already on screen;
                    // with an empty list the fragment's own content state is left to show
                    // progress.
                    actionBarHelper.showActionBarProgress();
                }

                videosTask = new GetVideosAsyncTask();
                videosTask.setCategoryId(categoryId);
                videosTask.setComponentId(mModuleId);

                videosTask.executeTask(new AsyncTaskListener[] { new AsyncTaskListener() {

                    @Override
                    public void onTaskFinished(Object result) {
                        // Visibility is checked again because the fragment may have been hidden
                        // while the task ran.
                        if (isFragmentVisible()) {

                            actionBarHelper.hideActionBarProgress();
                            setContentShown(true);

                            // The result argument is ignored; the list is read again from
                            // VideoModel for this category.
                            videos = VideoModel.getAllForCategory(categoryId);

                            /** Update list of videos items */
                            if (videos.size() > 0) {
                                setEmptyShown(false);
                                adapter.update(videos);
                            }
                            else {
                                setupEmptyView(emptyView, getString(R.string.common_no_items_label), R.drawable.droid_empty_data);
                                setEmptyShown(true);
                            }
                        }
                    }
                } });
            }
            else {
                /** No network, check if there are items in Adapter */
                if (videos.size() == 0) {
                    setContentShown(true);
                    setupEmptyView(emptyView, R.string.common_no_internet_txt, R.drawable.droid_empty_wifi);
                    setEmptyShown(true);
                }
            }
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        /** Save ListView scroll position */
        if (listView != null) {
            // Stored in a field, not in outState, so it is not restored after the process is
            // recreated.
            listViewScrollPosition = listView.onSaveInstanceState();
        }
    }
}
