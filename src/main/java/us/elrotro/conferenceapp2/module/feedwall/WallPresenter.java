/*
 * Loads pages of wall threads for the attached view and then the details of their authors, through
 * RxJava requests that run on the io scheduler and report on the main thread. A thread fetch hands
 * the list to the view through setUser and getUserData. The presenter's own getUserData fetches
 * user details and afterwards tells the view to show the threads, whether or not that lookup
 * succeeded. Every subscription goes into one CompositeSubscription that detachView clears.
 * attachView must be called first, since the callbacks use the view directly.
 */
package us.elrotro.conferenceapp2.module.feedwall;

import android.util.Log;

import java.util.List;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

import timber.log.Timber;

import us.elrotro.conferenceapp2.model.MainUserModel;
import us.elrotro.conferenceapp2.module.abstracts.ApiService;
import us.elrotro.conferenceapp2.module.feedwall.model.WallThread;
import us.elrotro.conferenceapp2.module.gamifications.common.response.UserResponse;

public class WallPresenter implements WallContract.Presenter {

    private CompositeSubscription mCompositeSubscription = new CompositeSubscription();
    private WallContract.View view;
    private String TAG = WallPresenter.class.getSimpleName();
    /**
     * Makes getFeedWall send only one page request at a time; it is reset when that request
     * delivers or fails.
     */
    private Boolean isDownloadInprocess = false;
    private ApiService apiService;

    public WallPresenter(ApiService apiService) {
        this.apiService = apiService;
    }

    @Override
    public void attachView(WallContract.View view) {
        this.view = view;
    }

    @Override
    public void detachView() {
        // Clearing unsubscribes pending requests, so their callbacks stop running against the
        // now-null view; unlike unsubscribe, clear leaves the composite usable after a later
        // attachView.
        this.view = null;
        dispose();
    }

    @Override
    public void getFeedWall(int feedWallId,int limit, int offset) {
        // A call made while a page is loading is dropped, not queued.
        if (!isDownloadInprocess){
            isDownloadInprocess = true;
        mCompositeSubscription.add(
                apiService.getThreadsForFeedwallPagination(MainUserModel.getAccessToken(), feedWallId, limit, offset)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Subscriber<List<WallThread>>() {

                            @Override
                            public void onCompleted() {

                            }

                            @Override
                            public void onError(Throwable e) {
                                isDownloadInprocess = false;
                                handleError(e);
                            }

                            @Override
                            public void onNext(List<WallThread> wallThreads) {
                                view.setUser(wallThreads);
                                view.getUserData(wallThreads);
                                isDownloadInprocess = false;
                                view.scroollToPossition();
                            }
                        }));}
    }

    @Override
    public void getUserData(List<String> idList, List<WallThread> wallThreadList) {

        // User details come from the ApiService in FeedWallModule, not from the one passed to the
        // constructor.
        mCompositeSubscription.add(FeedWallModule.getApiService().getUserDetails(idList)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<List<UserResponse>>() {
                    @Override
                    public void onCompleted() {
                        // Threads are shown after the details arrive, and onError shows them too,
                        // so a failed lookup still displays the wall.
                        view.showFeedWallThreads(wallThreadList);

                    }

                    @Override
                    public void onError(Throwable e) {
                        Timber.d("s");
                        handleError(e);
                        view.showFeedWallThreads(wallThreadList);
                    }

                    @Override
                    public void onNext(List<UserResponse> userResponse) {

                        view.setUserFromServer(userResponse, wallThreadList);
                    }
                }));
    }

    private void handleError(Throwable throwable) {
        Log.d(TAG, "handleError: " + throwable.getMessage());
        view.showMessage();
    }

    private void dispose() {
        mCompositeSubscription.clear();
    }
}
