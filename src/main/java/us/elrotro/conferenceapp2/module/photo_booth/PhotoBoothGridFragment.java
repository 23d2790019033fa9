/*
 * Shows a module's photo booth pictures in a staggered grid, first from the local store and then
 * refreshed from the server by GetUsersPhotosAsyncTask. It registers with EventBus and
 * ConfigurationManager in onCreate and removes both in onDestroy. An AddPhotoEvent leads either to
 * OverlaySelectionActivity or straight to ChoosePhotoFragment. If the user is not logged in, login
 * is started and the showContest flag makes the next onResume try again. A path returned by the
 * overlay activity is held until onResume, which opens ChoosePhotoFragment with it, and the grid's
 * scroll position is saved in onPause and restored in onResume.
 */
package us.elrotro.conferenceapp2.module.photo_booth;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.etsy.android.grid.StaggeredGridView;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;

import de.greenrobot.event.EventBus;

import java.util.List;
import java.util.Observable;
import java.util.Observer;

import us.elrotro.conferenceapp2.asynctask.AsyncTaskListener;
import us.elrotro.conferenceapp2.configuration.ConfigurationManager;
import us.elrotro.conferenceapp2.managers.CustomFragmentManager;
import us.elrotro.conferenceapp2.managers.GoogleAnalyticsManager;
import us.elrotro.conferenceapp2.model.MainUserModel;
import us.elrotro.conferenceapp2.module.BaseProgressFragment;
import us.elrotro.conferenceapp2.module.ModuleModel;
import us.elrotro.conferenceapp2.module.login.AuthorisationModule;
import us.elrotro.conferenceapp2.module.tutorial.TutorialDialog;
import us.elrotro.conferenceapp2.network.NetworkUtils;
import us.elrotro.conferenceapp2.utils.UIUtils;
import us.elrotro.conferenceappdemo.R;

public class PhotoBoothGridFragment extends BaseProgressFragment implements Observer {

    public static final String TAG = PhotoBoothGridFragment.class.getName();

    private View view;
    private PhotoBoothGridViewAdapter gridViewAdapter;
    private StaggeredGridView gridView;
    private List<PhotoBoothPhotoModel> usersPhotos;
    private GetUsersPhotosAsyncTask photosTask;
    /**
     * Scroll x and y captured in onPause; stays null until the first pause, so the first onResume
     * does not scroll.
     */
    private int[] position;
    /**
     * Set in onActivityResult and read and cleared in onResume, so ChoosePhotoFragment is opened
     * only once per photo taken.
     */
    private String takenPhotoPath;
    /**
     * True only after login was started from showContestView, so the next onResume resumes the
     * add-photo flow instead of loading photos.
     */
    private boolean showContest = false;

    @Override
    public void onCreate(Bundle savedInstance) {
        super.onCreate(savedInstance);
        // Needed for onEvent(AddPhotoEvent) to be called; the matching unregister is in onDestroy.
        EventBus.getDefault().register(this);
        ConfigurationManager.getInstance().addObserver(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // onActivityResult runs before onResume, so a path stored there is seen here; clearing it
        // afterwards stops a later resume from opening the same screen again.
        if (takenPhotoPath != null) {
            ChoosePhotoFragment fragment = new ChoosePhotoFragment();
            Bundle args = new Bundle();
            args.putString("moduleId", mModuleId);
            args.putString(PhotoBoothCameraActivity.RESULT_TAKEN_PHOTO_PATH, takenPhotoPath);
            fragment.setArguments(args);
            CustomFragmentManager.getInstance().replaceWithAnimationAndAddToBackStack(fragment, ChoosePhotoFragment.TAG, ChoosePhotoFragment.TAG);
            takenPhotoPath = null;
        }
        // Passes false so that a user who is still logged out after the login screen is not sent
        // to login again in a loop.
        if (showContest) {
            showContest = false;
            showContestView(false);
        } else {
            getPhotos();
            if (position != null && gridView != null) {
                // Posting defers the scroll until the grid has had a chance to lay out its
                // refreshed children.
                gridView.post(new Runnable() {
                    @Override
                    public void run() {
                        gridView.scrollTo(position[0], position[1]);
                    }
                });
            }
        }
    }

    @SuppressWarnings("ConstantConditions")
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The layout was inflated into the field in onCreateView, and it is handed to the base
        // class here.
        setContentView(view);

        /** Getting grid view component **/
        gridView = (StaggeredGridView) view.findViewById(R.id.gridview);

        /** Getting photos from DB **/
        usersPhotos = PhotoBoothPhotoModel.getByModuleId(mModuleId);

        // Content is shown at once with the stored photos; getPhotos later replaces them with the
        // server result.
        setContentShown(true);

        /** Filling grids with data **/
        gridViewAdapter = new PhotoBoothGridViewAdapter(getActivity(), imageLoader, usersPhotos, optionsTransparent);
        // Both flags pause image loading while the grid is scrolled and while it flings.
        PauseOnScrollListener listener = new PauseOnScrollListener(imageLoader, true, true);
        gridView.setOnScrollListener(listener);
        gridView.setAdapter(gridViewAdapter);

        setHasOptionsMenu(true);
    }

    /**
     * This method retrieve photos from server
     */
    private void getPhotos() {

        // When hidden or offline no request is made, and the grid keeps the stored list.
        if (isFragmentVisible() && NetworkUtils.isNetworkAvailable()) {
            // The action bar spinner is only used when stored photos are already on screen; the
            // callback hides it in either case.
            if (usersPhotos.size() > 0) {
                actionBarHelper.showActionBarProgress();
            }
            photosTask = new GetUsersPhotosAsyncTask();
            photosTask.setComponentId(mModuleId);
            photosTask.executeTask(new AsyncTaskListener() {
                @Override
                public void onTaskFinished(Object result) {
                    // Visibility is checked again because the fragment may have gone out of view
                    // while the task ran; the task's result object is ignored and the list is
                    // re-read by module id.
                    if (isFragmentVisible()) {
                        actionBarHelper.hideActionBarProgress();

                        usersPhotos = PhotoBoothPhotoModel.getByModuleId(mModuleId);
                        setEmptyShown(false);

                        gridViewAdapter.update(usersPhotos);
                        // Checked after each refresh that finishes while the fragment is visible,
                        // so the tutorial can appear more than once if the flag stays set.
                        if (MainUserModel.getInstance().showPhotoBoothTutorial()) {
                            TutorialDialog tutorialDialog = TutorialDialog.newInstance("photo_booth_tutorial_type");
                            tutorialDialog.show(getChildFragmentManager(), TutorialDialog.TAG);
                        }

                    }
                }
            });
        }
    }


    /**
     * Handles the event posted by the adapter's add tile; true lets a logged-out user be sent to
     * login.
     */
    public void onEvent(AddPhotoEvent event) {
        showContestView(true);

    }

    private void showContestView(boolean startAuth) {
        if (MainUserModel.getInstance().isLogged()) {
            // When overlays exist the user picks one first; request code 666 is the one matched in
            // onActivityResult.
            if (PhotoOverlayModel.getAll().size() > 0) {
                Intent takePhoto = new Intent(getContext(), OverlaySelectionActivity.class);
                startActivityForResult(takePhoto, 666);
            } else {
                ChoosePhotoFragment fragment = new ChoosePhotoFragment();
                Bundle args = new Bundle();
                args.putString("moduleId", mModuleId);
                fragment.setArguments(args);
                CustomFragmentManager.getInstance().replaceWithAnimationAndAddToBackStack(fragment, ChoosePhotoFragment.TAG, ChoosePhotoFragment.TAG);
            }
        } else if (startAuth) {
            AuthorisationModule.startLogin(getActivity(), false, false);
            // Set only after login is started, so onResume will call back here with startAuth
            // false.
            showContest = true;
        }
    }


    /**
     * Stores the path of the photo taken after overlay selection, handled in onResume
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful result of request 666 is kept; the navigation itself waits for
        // onResume.
        if (resultCode == Activity.RESULT_OK && requestCode == 666) {
            takenPhotoPath = data.getStringExtra(PhotoBoothCameraActivity.RESULT_TAKEN_PHOTO_PATH);
        }
    }


    @Override
    public void onStart() {
        GoogleAnalyticsManager.logScreen(getActivity(), "Photo Booth - Photos List");
        super.onStart();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.photo_booth_grid_layout, container, false);
        // The base class's view is returned, while the inflated layout stays in the field for
        // onActivityCreated.
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        ConfigurationManager.getInstance().deleteObserver(this);
        // Only a running task is cancelled; a finished or pending one is left alone.
        if (photosTask != null && photosTask.getStatus() == AsyncTask.Status.RUNNING) {
            photosTask.cancelTask();
            photosTask = null;
        }
        super.onDestroy();
    }

    @Override
    public void update(Observable observable, Object data) {
        if (observable instanceof ConfigurationManager) {
            // After any configuration change, a module that no longer exists makes the
            // content-deleted dialog appear.
            if (ModuleModel.get(mModuleId) == null) {
                UIUtils.showContentDeletedDialog();
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (gridView != null) {
            // Saved on every pause and reapplied in onResume after getPhotos.
            position = new int[]{gridView.getScrollX(),
                    gridView.getScrollY()};

        }
    }
}
