/*
 * Sends the comment and like/unlike requests for one feed-wall thread and reports the results to
 * an attached view. Each request runs on the io scheduler, and its callbacks arrive on the Android
 * main thread. Every subscription is added to one composite, so detachView can cancel all pending
 * requests at once. attachView must be called before any request, because the callbacks use the
 * view field directly.
 */
package us.elrotro.conferenceapp2.module.feedwall.specificPost;

import android.util.Log;

import java.util.List;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

import us.elrotro.conferenceapp2.model.MainUserModel;
import us.elrotro.conferenceapp2.module.abstracts.ApiService;
import us.elrotro.conferenceapp2.module.feedwall.model.Comment;
import us.elrotro.conferenceapp2.module.feedwall.model.ContentComment;
import us.elrotro.conferenceapp2.module.feedwall.model.WallThread;

public class SpecificPostPresenter implements SpecificPostContract.Presenter {

    /**
     * Holds every in-flight request so that dispose can unsubscribe them together.
     */
    private CompositeSubscription mCompositeSubscription = new CompositeSubscription();
    private ApiService apiService;
    private SpecificPostContract.View view;

    public SpecificPostPresenter(ApiService apiService) {
        this.apiService = apiService;
    }

    @Override
    public void attachView(SpecificPostContract.View view) {
        this.view = view;
    }

    @Override
    public void detachView() {
        // The view is cleared before the subscriptions are cancelled.
        this.view = null;
        dispose();
    }

    @Override
    public void addCommentToPost(int threadId, ContentComment commentTxt) {
        // The access token is read at call time. The created Comment is passed to refreshRecycler,
        // and a failure goes to handleError.
        mCompositeSubscription.add(apiService.postNewComment(MainUserModel.getAccessToken(), threadId, commentTxt)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<Comment>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        handleError(e);
                    }

                    @Override
                    public void onNext(Comment comment) {
                        view.refreshRecycler(comment);
                    }
                }));
    }


    @Override
    public void setLikedPost(int threadId, boolean likeByMe) {
            // The flag is the thread's current state: true sends an unlike, false sends a like.
            // Both requests answer with a list of threads.
            if(likeByMe) {
                Log.d("hm", "setThreadOnClickListeners: unlike");
                mCompositeSubscription.add(apiService.postUnlikeComment(MainUserModel.getAccessToken(), threadId)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Subscriber<List<WallThread>>() {
                            @Override
                            public void onCompleted() {

                            }

                            @Override
                            public void onError(Throwable e) {
                                handleError(e);
                            }

                            @Override
                            public void onNext(List<WallThread> wallThreads) {
                                // Only the thread whose id matches is pushed to the view.
                                findThreadById(wallThreads, threadId);
                            }
                        }));
            }else{
                Log.d("hm", "setThreadOnClickListeners: like");
                mCompositeSubscription.add(apiService.postLikeComment(MainUserModel.getAccessToken(), threadId)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Subscriber<List<WallThread>>() {
                            @Override
                            public void onCompleted() {

                            }

                            @Override
                            public void onError(Throwable e) {
                                handleError(e);
                            }

                            @Override
                            public void onNext(List<WallThread> threads) {
                                findThreadById(threads, threadId);
                            }
                        }));



        }
    }

    /**
     * Each thread with a matching id is passed to refreshAfterLiked. If no thread matches, the
     * view is not updated.
     */
    private void findThreadById(List<WallThread> threadList, int currentThreadId) {

        for(WallThread thread : threadList) {
            if(thread.getId() == currentThreadId) {
                view.refreshAfterLiked(thread);
            }
        }

    }

    private void handleError(Throwable throwable) {

        // Every failure shows the same fixed message, whatever the throwable was.
        view.showMessage("Błąd połączenia");

    }


    private void dispose() {
        // clear unsubscribes every held request but leaves the composite usable, so new requests
        // can still be added afterwards.
        mCompositeSubscription.clear();
    }
}
