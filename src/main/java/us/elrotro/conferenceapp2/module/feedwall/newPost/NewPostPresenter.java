/*
 * Sends a new feed-wall post, or an image file to attach to one, through the ApiService on the io
 * scheduler and delivers each outcome to the attached view on the Android main thread. Every
 * request is added to one CompositeSubscription, which detachView clears. The response callbacks
 * call the view directly, so attachView must run before any request is made. An image upload keeps
 * the attachment id it gets back and passes it to the view's sendPost once the upload completes.
 */
package us.elrotro.conferenceapp2.module.feedwall.newPost;

import android.util.Log;

import java.io.File;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

import us.elrotro.conferenceapp2.model.MainUserModel;
import us.elrotro.conferenceapp2.module.abstracts.ApiService;
import us.elrotro.conferenceapp2.module.feedwall.model.Attachment;
import us.elrotro.conferenceapp2.module.feedwall.model.NewPost;
import us.elrotro.conferenceapp2.module.feedwall.model.WallThread;

public class NewPostPresenter implements NewPostContract.Presenter{

    private static final String TAG = NewPostPresenter.class.getSimpleName();

    private ApiService apiService;

    private NewPostContract.View view;

    /**
     * Holds every in-flight request so detachView can cancel them together; clear, unlike
     * unsubscribe, leaves it usable for requests made after a later attachView.
     */
    private CompositeSubscription mCompositeSubscription = new CompositeSubscription();

    public NewPostPresenter(ApiService apiService) {
        this.apiService = apiService;
    }

    @Override
    public void attachView(NewPostContract.View view) {
        this.view = view;
    }

    @Override
    public void detachView() {
        view = null;
        // Unsubscribing the pending requests stops their callbacks from reaching the view field,
        // which is now null.
        dispose();
    }

    @Override
    public void addNewPost(NewPost newPost) {

        mCompositeSubscription.add(
                apiService.postNewThread(
                        MainUserModel.getAccessToken(),
                        newPost)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Subscriber<WallThread>() {
                            @Override
                            public void onCompleted() {

                            }

                            @Override
                            public void onError(Throwable e) {
                                handleError(e);
                            }

                            @Override
                            public void onNext(WallThread value) {
                                // The returned WallThread is ignored; only the success signal is
                                // passed on.
                                view.showAfterAddingNewPost();
                            }
                        })
        );

    }

    /**
     * Holds the id from the latest upload's onNext and is shared by all uploads; it starts at 0,
     * so an upload that completes without emitting sends 0.
     */
    Integer id = 0;

    @Override
    public void postAttachmentToPost(File file) {
        RequestBody mFile = RequestBody.create(MediaType.parse("image/jpg"), file);
        // MultipartBody.Part is used to send also the actual file name
        MultipartBody.Part fileToUpload = MultipartBody.Part.createFormData("file", file.getName(), mFile);

        mCompositeSubscription.add(
                apiService
                        .postAttachment(
                                MainUserModel.getAccessToken(),
                                fileToUpload
                        )
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Subscriber<Attachment>() {
                            @Override
                            public void onCompleted() {
                                // RxJava delivers onCompleted after onNext, so id already holds
                                // this upload's attachment id here.
                                view.sendPost(id);
                            }

                            @Override
                            public void onError(Throwable e) {
                                handleError(e);
                            }

                            @Override
                            public void onNext(Attachment value) {
                                id = value.getId();
                            }
                        })
        );
    }

    /**
     * Used by both requests: the details go only to the log, and the view shows its own message.
     */
    private void handleError(Throwable error) {
        Log.e(TAG, "handleError: "+error.getMessage() );
        view.showMessage();
    }

    private void dispose(){
        mCompositeSubscription.clear();
    }

}
