/*
 * Shows a paged list of wall threads for one module, fetching ten at a time through a presenter
 * and asking for more when the list is scrolled to its end. As the presenter's view, the fragment
 * attaches authors to threads: getUserData either asks the presenter for unknown users or passes
 * the page straight to showFeedWallThreads, and setUser and setUserFromServer match threads to
 * users. The offset, isLoading, isLastPage and shouldRestartItems fields are shared by the scroll
 * listener, swipe refresh and onResume, and showFeedWallThreads updates them after each page.
 * Tapping a thread or an author photo opens another fragment and remembers the position, so
 * scroollToPossition can return to it.
 */
package us.elrotro.conferenceapp2.module.feedwall;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.ProgressBar;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import java.util.ArrayList;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

import us.elrotro.conferenceapp2.configuration.ConfigurationManager;
import us.elrotro.conferenceapp2.managers.CustomFragmentManager;
import us.elrotro.conferenceapp2.module.BaseNormalFragment;
import us.elrotro.conferenceapp2.module.ModuleModel;
import us.elrotro.conferenceapp2.module.feedwall.model.WallThread;
import us.elrotro.conferenceapp2.module.feedwall.newPost.NewPostFragment;
import us.elrotro.conferenceapp2.module.feedwall.specificPost.SpecificPostFragment;
import us.elrotro.conferenceapp2.module.gamifications.common.response.UserResponse;
import us.elrotro.conferenceapp2.module.networking.UserModel;
import us.elrotro.conferenceapp2.module.networking.UserProfileFragment;
import us.elrotro.conferenceapp2.utils.ActivityResult;
import us.elrotro.conferenceapp2.utils.OnActivityResultObserver;
import us.elrotro.conferenceapp2.utils.UIUtils;
import us.elrotro.conferenceappdemo.R;

public class FeedWallFragment extends BaseNormalFragment implements Observer, WallContract.View, WallPostAdapter.Callback {
    public static final String TAG = FeedWallFragment.class.getName();
    public static final String MODULEID_TAG = "moduleId";
    /**
     * Static, so every instance of this fragment shares it. It blocks scroll paging from the
     * moment a request is scheduled until showFeedWallThreads or showMessage clears it.
     */
    public static boolean isLoading = false;
    /**
     * Page size passed to every request. A page with fewer threads than this marks the end of the
     * feed. It is static and is reset to 10 in onResume.
     */
    private static int LIMIT = 10;
    @BindView(R.id.wall_add_post_fab)
    ImageView fab;
    @BindView(R.id.wall_recycler_view)
    RecyclerView recycler;
    @BindView(R.id.feed_wall_progress_bar)
    ProgressBar feedWallProgressBar;
    @BindView(R.id.feed_wall_swipe_refresh)
    SwipeRefreshLayout swipeRefreshLayout;
    /**
     * Set in showFeedWallThreads whenever a short page arrives, and it stops the scroll listener
     * from asking for more.
     */
    boolean isLastPage = false;
    /**
     * Set only by swipe refresh, so the next page replaces the adapter's items instead of being
     * added to them. It is cleared once that page is shown.
     */
    boolean shouldRestartItems = false;
    private WallContract.Presenter presenter;
    private WallPostAdapter adapter;
    private LinearLayoutManager llm;
    private ViewStub emptyView;
    private FeedWallModel feedWallModel;
    /**
     * Position of the last row whose thread or photo was tapped. scroollToPossition scrolls back
     * to it.
     */
    private int lastAcivePosition = 0;
    private boolean isItemClicked = false;
    /**
     * Rebinds every row when the device time zone changes. It is registered in onCreate and
     * unregistered in onDestroy.
     */
    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action != null) {
                if (action.equals(Intent.ACTION_TIMEZONE_CHANGED)) {
                    adapter.notifyDataSetChanged();
                }
            }
        }
    };
    private View view;
    /**
     * Start index sent with the next page request. It is recomputed from the adapter size after
     * each page.
     */
    private int offset = 0;
    private RecyclerView.OnScrollListener recyclerViewOnScrollListener = new RecyclerView.OnScrollListener() {

        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);

        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            int visibleItemCount = recyclerView.getLayoutManager().getChildCount();
            int totalItemCount = recyclerView.getLayoutManager().getItemCount();
            int firstVisibleItemPosition = ((LinearLayoutManager) recyclerView.getLayoutManager()).findFirstVisibleItemPosition();

            // Example: with 10 items, the first visible at 6 and 4 rows on screen, 4 + 6 >= 10
            // triggers a load. The firstVisibleItemPosition >= 0 check skips the -1 returned when
            // no row is laid out.
            if (!isLoading && !isLastPage) {
                if ((visibleItemCount + firstVisibleItemPosition) >= totalItemCount && firstVisibleItemPosition >= 0) {
                    // Set before the delay, so scroll events during the one-second wait cannot
                    // schedule more requests.
                    isLoading = true;
                    Handler handler = new Handler();
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            presenter.getFeedWall(feedWallModel.getId(), LIMIT, offset);
                        }
                    }, 1000);
                }
            }

        }
    };

    @OnClick(R.id.wall_add_post_fab)
    public void addNewPost() {
        Bundle args = new Bundle();
        NewPostFragment mFrag = new NewPostFragment();
        // The new post screen receives this fragment's module id under MODULEID_TAG.
        args.putString(MODULEID_TAG, mModuleId);
        mFrag.setArguments(args);
        CustomFragmentManager.getInstance().replaceWithAnimationAndAddToBackStack(mFrag, UserProfileFragment.TAG, UserProfileFragment.TAG);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ConfigurationManager.getInstance().addObserver(this);
        setHasOptionsMenu(true);
        OnActivityResultObserver.getInstance().addObserver(this);
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_TIMEZONE_CHANGED);
        getActivity().registerReceiver(receiver, filter);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.feed_wall_fragment, container, false);
        ButterKnife.bind(this, view);
        // setRecycler runs before attachView, so the adapter exists before the presenter can hand
        // results back to the view.
        presenter = new WallPresenter(FeedWallModule.getApiService());
        setRecycler();
        presenter.attachView(this);
        setOnSwipeRefresh();
        // Every request reads its id from this model, so onResume and the listeners depend on it
        // being set here.
        feedWallModel = FeedWallModel.getFeedWallByComponentID(mModuleId);
        feedWallProgressBar.setVisibility(View.VISIBLE);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Each resume restarts paging and fetches the first page again, for example when coming
        // back from a thread or profile screen.
        LIMIT = 10;
        offset = 0;
        presenter.getFeedWall(feedWallModel.getId(), LIMIT, offset);
    }

    @Override
    public void update(Observable observable, Object data) {
        if (observable instanceof ConfigurationManager) {
            // When a configuration update arrives, the user sees a deleted-content dialog if this
            // module no longer exists. Otherwise the first page is fetched again through onResume.
            if (ModuleModel.get(mModuleId) == null) {
                UIUtils.showContentDeletedDialog();
            } else {
                onResume();
            }

        } else if (observable instanceof OnActivityResultObserver) {
            if (data instanceof ActivityResult) {
                ActivityResult object = (ActivityResult) data;
                // Activity results broadcast through the shared observer are passed on to this
                // fragment's onActivityResult.
                onActivityResult(object.requestCode, object.resultCode, object.intent);
            }
        }
    }

    @Override
    public void onDestroy() {
        ConfigurationManager.getInstance().deleteObserver(this);
        OnActivityResultObserver.getInstance().deleteObserver(this);
        getActivity().unregisterReceiver(receiver);
        // The presenter is null when onCreateView never ran.
        if (presenter != null) {
            presenter.detachView();
        }
        super.onDestroy();
    }

    private void setRecycler() {
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(getActivity());
        recycler.setLayoutManager(layoutManager);
        recycler.setItemAnimator(new DefaultItemAnimator());
        adapter = new WallPostAdapter(getContext(), FeedWallModule.getApiService(), imageLoader, options);
        adapter.setCallback(this);
        recycler.setAdapter(adapter);
        recycler.addOnScrollListener(recyclerViewOnScrollListener);
    }

    private void setOnSwipeRefresh() {
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Pull to refresh goes back to the start and sets shouldRestartItems, so the fresh
                // first page replaces the current list.
                offset = 0;
                shouldRestartItems = true;
                presenter.getFeedWall(feedWallModel.getId(), LIMIT, offset);
            }
        });
    }

    @Override
    public void showFeedWallThreads(List<WallThread> wallThreadList) {
        isLoading = false;
        swipeRefreshLayout.setRefreshing(false);
        // A page with fewer threads than LIMIT means no more exist. The adapter's second argument
        // is true only when a full page arrived.
        if (wallThreadList.size() < LIMIT) {
            isLastPage = true;
            adapter.updateList(wallThreadList, false, shouldRestartItems);

        } else {
            isLastPage = false;
            adapter.updateList(wallThreadList, true, shouldRestartItems);

        }
        shouldRestartItems = false;
        feedWallProgressBar.setVisibility(View.GONE);
        // While more pages remain, one item is subtracted from the adapter count. Example: if the
        // adapter reports 11 after a full page, the next offset is 10. On the last page with 14
        // items, it is 14.
        offset = adapter.getItemCount() - (isLastPage ? 0 : 1);
    }

    @Override
    public void showMessage() {
        // Error path: stops both loading indicators and clears isLoading so scrolling can try
        // again. The paging fields stay as they were.
        feedWallProgressBar.setVisibility(View.GONE);
        isLoading = false;
        swipeRefreshLayout.setRefreshing(false);
    }

    @Override
    public void setUser(List<WallThread> wallThreadList) {
        // Compares each thread's user id, converted to a string, with every stored UserModel id. A
        // thread with no match keeps whatever user it already had.
        List<UserModel> list = UserModel.getAll();
        for (int i = 0; i < wallThreadList.size(); i++) {
            for (UserModel userModel : list) {
                if (String.valueOf(wallThreadList.get(i).getUserId()).equals(userModel.getId())) {
                    wallThreadList.get(i).setUser(userModel);
                }
            }
        }
    }

    @Override
    public void getUserData(List<WallThread> wallThreadList) {
        // Collects the ids of threads that still have no user. An author with several such threads
        // is added once per thread.
        List<String> idList = new ArrayList<>();
        for (WallThread wallThread : wallThreadList) {
            if (wallThread.getUser() == null) {
                idList.add(String.valueOf(wallThread.getUserId()));
            }
        }
        // Only unknown users go to the presenter. When every thread already has a user, the page
        // is shown at once.
        if (idList.size() > 0) {
            presenter.getUserData(idList, wallThreadList);
        } else {
            showFeedWallThreads(wallThreadList);
        }
    }

    @Override
    public void setUserFromServer(List<UserResponse> userResponseList, List<WallThread> wallThreadList) {
        // For each thread, any response with the same user id is stored locally as a UserModel.
        // Fields the response lacks are passed as null, zero or false, with a fixed color string.
        // The thread itself is not given the user here.
        for (WallThread responseTop : wallThreadList) {
            for (UserResponse userResponse : userResponseList) {
                if (responseTop.getUserId().equals(userResponse.getId())) {
                    UserModel.create(String.valueOf(userResponse.getId()), userResponse.getName(), userResponse.getPhotoUrl(), null, userResponse.getOrganizationRole(),
                            userResponse.getOrganization(), null, userResponse.getPhotoThumbUrl(), "#8d9697", userResponse.getFacebookProfileUrl(), null, userResponse.getGooglePlusProfileUrl(),
                            userResponse.getLinkedinProfileUrl(), userResponse.getFacebookUserId(), null, userResponse.getGooglePlusUserId(), userResponse.getLinkedinUserId(), 0, 0, 0, 0, false, false, userResponse.getBio());
                }
            }
        }
    }

    @Override
    public void onItemClick(WallThread thread, int position) {
        // Recorded so scroollToPossition can restore this row after the detail screen is closed.
        isItemClicked = true;
        lastAcivePosition = position;
        Bundle args = new Bundle();
        args.putParcelable("thread_extra", thread);
        SpecificPostFragment mFrag = new SpecificPostFragment();
        mFrag.setArguments(args);
        CustomFragmentManager.getInstance().replaceWithAnimationAndAddToBackStack(mFrag, UserProfileFragment.TAG, UserProfileFragment.TAG);
    }

    @Override
    public void onUserPhotoClicked(WallThread thread, int position) {
        isItemClicked = true;
        lastAcivePosition = position;
        Bundle args = new Bundle();
        // The profile screen receives the author's id as a string under "user_id".
        args.putString("user_id", String.valueOf(thread.getUserId()));
        UserProfileFragment mFrag = new UserProfileFragment();
        mFrag.setArguments(args);
        CustomFragmentManager.getInstance().replaceWithAnimationAndAddToBackStack(mFrag, UserProfileFragment.TAG, UserProfileFragment.TAG);
    }

    @Override
    public void scroollToPossition() {
        // If the remembered position is now past the end of the list, it scrolls to the last row.
        // Otherwise it scrolls only after a tap, and the flag is cleared in both cases.
        if (lastAcivePosition >= adapter.getItemCount()) {
            recycler.scrollToPosition(adapter.getItemCount() - 1);
        } else {
            if (isItemClicked) {
                recycler.scrollToPosition(lastAcivePosition);
            }
        }
        isItemClicked = false;
    }
}
