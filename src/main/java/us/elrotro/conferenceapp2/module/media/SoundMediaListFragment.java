/*
 * Lists the sounds of one media category, and a tapped row opens the sound's URL in whatever app
 * handles ACTION_VIEW. Locally stored SoundModel rows fill the list in onActivityCreated. Each
 * resume while visible starts GetSoundsAsyncTask, and when it finishes the store is re-read to
 * refresh the adapter or show an empty view. The fragment also observes ConfigurationManager: it
 * reloads the list when the configuration changes, or warns when the module is gone. The list's
 * state is captured in onSaveInstanceState and reapplied on resume.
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

public class SoundMediaListFragment extends BaseProgressFragment implements Observer {

    public static final String TAG = SoundMediaListFragment.class.getName();
    private String categoryId;
    private boolean isSingle;
    private View view;
    private ListView listView;
    private ViewStub emptyView;
    private SoundMediaListViewAdapter adapter;
    private List<SoundModel> sounds;
    private GetSoundsAsyncTask soundsTask;
    /**
     * ListView state from the last onSaveInstanceState, reapplied in onResume; it stays null until
     * the first save.
     */
    private Parcelable listViewScrollPosition;

    public void onCreate(Bundle savedInstance) {
        super.onCreate(savedInstance);
        ConfigurationManager.getInstance().addObserver(this);
        Bundle bundle = getArguments();
        if (bundle != null) {
            categoryId = bundle.getString("category_id");
            isSingle = getArguments().getBoolean("is_single");
        }

        // Outside single mode the action bar's left side is set to the app icon; in single mode it
        // is left as it is.
        if (!isSingle) {
            actionBarHelper.setLeftFlag(ActionBarHelper.LEFT_MODE_APP_ICON);
        }

        setHasOptionsMenu(true);
    }
    
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The layout kept from onCreateView is installed into the base progress container before
        // its views are looked up.
        setContentView(view);
        emptyView = (ViewStub) view.findViewById(R.id.empty_view);
        listView = (ListView) view.findViewById(R.id.listview);
        // Prepared up front with the no-items text; the offline and fetch paths set it up again as
        // needed.
        setupEmptyView(emptyView, getString(R.string.common_no_items_label),
                R.drawable.droid_empty_data);
        sounds = SoundModel.getAllForCategory(categoryId);

        //if there is items to show we will remove the loading progress bar
        if(sounds.size() > 0) {
            setContentShown(true);
        }

        adapter = new SoundMediaListViewAdapter(getActivity(), imageLoader, listOptions, sounds);
        PauseOnScrollListener listener = new PauseOnScrollListener(imageLoader, true, true);

        //pause image loading while the list is scrolling or flinging
        listView.setOnScrollListener(listener);

        //set the list adapter to our list
        listView.setAdapter(adapter);

        //implementing item click listener
        listView.setOnItemClickListener( new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> adapter, View view, int position, long id) {
                // The position indexes the fragment's current sounds field, which update and the
                // fetch callback replace together with the adapter's list.
                SoundModel sound = sounds.get(position);
                if(sound != null) {
                    playSound(sound.getSoundUrl());
                }
            }
        });
    }

    private void playSound(String url) {
        Intent i = new Intent(Intent.ACTION_VIEW);
        // The URL is parsed without checks and handed to another app, which does the playing;
        // nothing is played inside this fragment.
        i.setData(Uri.parse(url));
        startActivity(i);
    }

    public void onResume() {
        super.onResume();
        getSounds();
        if (listViewScrollPosition != null && listView != null) {
            // Restores the whole list state, including the scroll position, captured in
            // onSaveInstanceState.
            listView.onRestoreInstanceState(listViewScrollPosition);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.media_sound_list_fragment, container, false);
        // The inflated layout is kept in view for onActivityCreated; the base class supplies the
        // returned view.
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void update(Observable observable, Object data) {
        if (observable instanceof ConfigurationManager) {
            // mModuleId comes from the base fragment. A missing module shows the deleted dialog;
            // otherwise the list is reloaded from the store, and the adapter is updated only if
            // the views were already created.
            if (ModuleModel.get(mModuleId) == null) {
                UIUtils.showContentDeletedDialog();
            }
            else {
                sounds = SoundModel.getAllForCategory(categoryId);
                if (adapter != null) {
                    adapter.update(sounds);
                }
            }
        }
    }

    @Override
    public void onDestroy() {
        // Only a running task is cancelled, and that happens before the observer is removed and
        // super runs.
        if (soundsTask != null && soundsTask.getStatus() == AsyncTask.Status.RUNNING){
            soundsTask.cancelTask();
            soundsTask = null;
        }
        ConfigurationManager.getInstance().deleteObserver(SoundMediaListFragment.this);
        super.onDestroy();
    }

    @SuppressWarnings("deprecation")
    @Override
    public void onStart() {
        GoogleAnalyticsManager.logScreen(getActivity(),
                "Media - Sounds List");
        super.onStart();
    }


    /**
     * Fetches the sounds of the category and refreshes the list.
     */
    private void getSounds() {
        if (isFragmentVisible()) {
            if (NetworkUtils.isNetworkAvailable()) {
                // When sounds are already on screen, progress shows in the action bar; an empty
                // list stays in the loading state instead.
                if(sounds.size() > 0) {
                    actionBarHelper.showActionBarProgress();
                }
                soundsTask = new GetSoundsAsyncTask();
                soundsTask.setCategoryId(categoryId);
                soundsTask.setComponentId(mModuleId);

                soundsTask.executeTask(new AsyncTaskListener() {
                    @Override
                    public void onTaskFinished(Object result) {
                        // Rechecked because the fragment may no longer be visible when the
                        // background task completes.
                        if (isFragmentVisible()) {
                            actionBarHelper.hideActionBarProgress();
                            setContentShown(true);
                            // The callback result is ignored; the list is re-read from SoundModel
                            // so it reflects what is now stored for the category.
                            sounds = SoundModel.getAllForCategory(categoryId);
                            if (sounds.size() > 0) {
                                setEmptyShown(false);
                                adapter.update(sounds);
                            }
                            else {
                                setupEmptyView(
                                        emptyView,
                                        getString(R.string.common_no_items_label),
                                        R.drawable.droid_empty_data);
                                setEmptyShown(true);
                            }
                        }
                    }
                });
            }
            else if (sounds.size() == 0) {
                setContentShown(true);
                setupEmptyView(emptyView, R.string.common_no_internet_txt, R.drawable.droid_empty_wifi);
                setEmptyShown(true);
            }
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // listView is null if the views were never created, so nothing is saved in that case.
        if(listView != null) {
            listViewScrollPosition = listView.onSaveInstanceState();
        }
    }
}
