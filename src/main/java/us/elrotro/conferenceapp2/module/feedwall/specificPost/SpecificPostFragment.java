/*
 * Shows one feed-wall thread: the author's name and avatar, the text, an optional image, like and
 * comment counters, and a list of comments. Users can like or unlike it and add comments.
 * onCreateView reads the thread from the arguments, binds the views, creates the presenter and
 * fills the screen. Clicks go to the presenter, which calls back refreshAfterLiked or
 * refreshRecycler with server results. Those callbacks replace or update wallThread, so later
 * clicks read the newest liked state and counters. onCreate registers with two observable
 * singletons, and onDestroy removes both registrations and detaches the presenter.
 */
package us.elrotro.conferenceapp2.module.feedwall.specificPost;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

import us.elrotro.conferenceapp2.configuration.ConfigurationManager;
import us.elrotro.conferenceapp2.customviews.CustomCircularImageView;
import us.elrotro.conferenceapp2.managers.CustomFragmentManager;
import us.elrotro.conferenceapp2.module.BaseNormalFragment;
import us.elrotro.conferenceapp2.module.ModuleModel;
import us.elrotro.conferenceapp2.module.feedwall.FeedWallModule;
import us.elrotro.conferenceapp2.module.feedwall.ZoomableImageViewDialog;
import us.elrotro.conferenceapp2.module.feedwall.model.Attachment;
import us.elrotro.conferenceapp2.module.feedwall.model.Comment;
import us.elrotro.conferenceapp2.module.feedwall.model.ContentComment;
import us.elrotro.conferenceapp2.module.feedwall.model.WallThread;
import us.elrotro.conferenceapp2.module.networking.UserModel;
import us.elrotro.conferenceapp2.module.networking.UserProfileFragment;
import us.elrotro.conferenceapp2.utils.ActivityResult;
import us.elrotro.conferenceapp2.utils.DateUtils;
import us.elrotro.conferenceapp2.utils.OnActivityResultObserver;
import us.elrotro.conferenceapp2.utils.UIUtils;
import us.elrotro.conferenceapp2.utils.graphics.GraphicsUtils;
import us.elrotro.conferenceapp2.utils.listeners.AnimateImageDisplayListener;
import us.elrotro.conferenceappdemo.R;
import us.elrotro.conferenceapp2.managers.ActionBarHelper;

public class SpecificPostFragment extends BaseNormalFragment implements Observer, SpecificPostContract.View {


    /**
     * The thread on screen; refreshAfterLiked replaces it and refreshRecycler raises its comment
     * counter, so it always holds the latest known server state.
     */
    private WallThread wallThread;

    @BindView(R.id.specific_post_recycler)
    RecyclerView recycler;
    @BindView(R.id.specific_post_comment_img)
    ImageView commentImg;
    @BindView(R.id.specific_post_comment_txt)
    TextView commentTxt;
    @BindView(R.id.specific_post_like_img)
    ImageView likeImg;
    @BindView(R.id.specific_post_like_txt)
    TextView likeTxt;
    @BindView(R.id.specific_post_like_layout)
    RelativeLayout likeLayout;
    @BindView(R.id.specific_post_text)
    TextView text;
    @BindView(R.id.specific_post_image)
    ImageView image;
    @BindView(R.id.specific_post_time_ago_txt)
    TextView timeAgoTxt;
    @BindView(R.id.specific_post_edit_text)
    EditText editText;
    @BindView(R.id.specific_post_send)
    ImageView sendPost;
    @BindView(R.id.specific_post_account_name_txt)
    TextView name;
    @BindView(R.id.specific_post_logo)
    CustomCircularImageView logo;

    private View view;
    private SpecificPostCommentsAdapter adapter;
    private SpecificPostContract.Presenter presenter;

    @Override
    public View onCreateView(LayoutInflater inflator, ViewGroup container, Bundle savedInstanceState) {

        // Inflating through a cloned inflater wrapped in Theme_AppCompat_Light gives the layout
        // that theme whatever theme the hosting activity uses.
        Context contextThemeWrapper = new ContextThemeWrapper(getActivity(), R.style.Theme_AppCompat_Light);
        LayoutInflater localInflater = inflator.cloneInContext(contextThemeWrapper);

        view = localInflater.inflate(R.layout.feed_wall_specific_post, container, false);
        ButterKnife.bind(this, view);
        actionBarHelper.setLeftFlag(ActionBarHelper.LEFT_MODE_APP_ICON);

        // The presenter must be attached before any click handler runs, because every click or
        // text action below goes through it.
        presenter = new SpecificPostPresenter(FeedWallModule.getApiService());
        presenter.attachView(this);

        // The caller must supply a WallThread parcelable under "thread_extra", since the lines
        // after this read wallThread without a null check.
        if (getArguments() != null) {
            wallThread = getArguments().getParcelable("thread_extra");
        }

        UserModel user = wallThread.getCurrentUser();

        name.setText(user.getName());

        logo.setFillAccent(true);
        logo.setBorderColor(getContext().getResources().getColor(R.color.azure));
        // The default avatar is tinted with the user's color first, so a placeholder shows even
        // when there is no photo or it is still loading.
        logo.setImageBitmap(GraphicsUtils.backgroundColorImage(getResources(), R.drawable.networking_awatar_domyslny_d, Color.parseColor(user.getColor())));

        // The photo loader replaces the tinted placeholder only when the thumbnail URL is neither
        // null nor empty.
        if(user.getPhotoThumbUrl() != null && !user.getPhotoThumbUrl().equals("")){
            imageLoader.displayImage(user.getPhotoThumbUrl(), logo, options, new AnimateImageDisplayListener(false));
        }

        // All three helpers read the bound views and wallThread, so they must run after binding
        // and after the arguments have been read.
        setRecycler();
        setThreadContent();
        addOnTextChangeListenerToEditText();


        return view;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Registering here makes update receive configuration changes and forwarded activity
        // results. onDestroy removes both registrations so the singletons stop referring to this
        // fragment.
        ConfigurationManager.getInstance().addObserver(this);
        setHasOptionsMenu(true);
        OnActivityResultObserver.getInstance().addObserver(this);
    }

    @Override
    public void update(Observable observable, Object data) {
        // On a configuration change, the fragment shows the deleted-content dialog if its module
        // is gone; otherwise it re-runs onResume to refresh.
        if (observable instanceof ConfigurationManager) {
            if (ModuleModel.get(mModuleId) == null) {
                UIUtils.showContentDeletedDialog();
            } else {
                onResume();
            }
        } else if (observable instanceof OnActivityResultObserver) {
            // Activity results are rebroadcast through the singleton and unpacked here into the
            // normal onActivityResult call.
            if (data instanceof ActivityResult) {
                ActivityResult actualResult = (ActivityResult) data;
                onActivityResult(actualResult.requestCode, actualResult.resultCode, actualResult.intent);
            }
        }
    }

    private void setRecycler() {
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getActivity());
        recycler.setLayoutManager(mLayoutManager);

        recycler.setItemAnimator(new DefaultItemAnimator());

        // A null counter is read as zero, so the adapter always gets a number.
        int commentsCounter = 0;
        if (wallThread.getCommentsCounter() != null) {
            commentsCounter = wallThread.getCommentsCounter();
        }

        // The last comments are copied before reversing, so the thread's own list keeps its order.
        // For example, [a, b, c] becomes [c, b, a] for the adapter.
        List<Comment> lastComments = new ArrayList<>(wallThread.getLastComments());
        Collections.reverse(lastComments);
        adapter = new SpecificPostCommentsAdapter(getContext(), wallThread.getId(), commentsCounter, FeedWallModule.getApiService(),  imageLoader, options, lastComments);
        recycler.setAdapter(adapter);
        adapter.addToCommentsList(lastComments);
    }

    private void setThreadContent() {

        text.setText(wallThread.getContent());


        // The like row is drawn by the same method the presenter calls after a like or unlike, so
        // the first render and later updates stay the same.
        refreshAfterLiked(wallThread);

        timeAgoTxt.setText(DateUtils.convertDate(wallThread.getCreatedAt()));

        // With no attachments the image is hidden. Otherwise each attachment is checked in turn.
        if (wallThread.getAttachments() != null && wallThread.getAttachments().size() > 0) {
            List<Attachment> attachmentList = wallThread.getAttachments();
            for (Attachment attachment : attachmentList) {
                // Only image/jpeg and image/jpg attachments are loaded. When several match, each
                // load targets the same view, so the last match is the one shown. Attachments of
                // other types leave the image's visibility as the layout set it.
                if (attachment.getFileContentType().equals("image/jpeg") || attachment.getFileContentType().equals("image/jpg")) {
                    image.setVisibility(View.VISIBLE);
                    Picasso.with(getContext()).load(attachment.getFileUrl()).into(image);
                }
            }
        } else {
            image.setVisibility(View.GONE);
        }


        // A null counter shows as "(0)". Otherwise the number is appended, for example a count of
        // 3 gives the comments label followed by " (3)".
        if (wallThread.getCommentsCounter() == null) {
            commentTxt.setText(getString(R.string.comments) + " (0)");
        } else {
            commentTxt.setText(getString(R.string.comments) + " (" + wallThread.getCommentsCounter() + ")");
        }
    }

    @OnClick(R.id.specific_post_like_layout)
    public void setLikeOnClickListener() {
        // The current liked flag decides whether the presenter sends an unlike (true) or a like
        // (false).
        presenter.setLikedPost(wallThread.getId(), wallThread.getLikedByMe());
    }

    @OnClick(R.id.specific_post_logo)
    public void postlogoOnClick() {
        Bundle args = new Bundle();
        // The profile screen receives the author's id as a string under "user_id" and is pushed
        // onto the back stack, so Back returns here.
        args.putString("user_id", wallThread.getUserId().toString());
        UserProfileFragment mFrag = new UserProfileFragment();
        mFrag.setArguments(args);
        CustomFragmentManager.getInstance().replaceWithAnimationAndAddToBackStack(mFrag, UserProfileFragment.TAG, UserProfileFragment.TAG);
    }

    @OnClick(R.id.specific_post_image)
    public void onImageClicked() {

        // The dialog is given the drawable already shown, so it zooms whatever image last loaded
        // into the view.
        ZoomableImageViewDialog dialog = new ZoomableImageViewDialog(getActivity(), image.getDrawable());
        dialog.show();

    }

    private void addOnTextChangeListenerToEditText() {
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Text made only of whitespace counts as empty. For example, "  " trims to length
                // 0, so the send icon is greyed out and send is disabled.
                if (s.toString().trim().length() > 0 && !s.toString().equals(" ")) {
                    sendPost.setImageResource(R.drawable.chat_send_01);
                    sendPost.setEnabled(true);
                    sendPost.setClickable(true);
                } else {
                    sendPost.setImageResource(R.drawable.chat_send_00);
                    sendPost.setEnabled(false);
                    sendPost.setClickable(false);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
    }

    @OnClick(R.id.specific_post_send)
    public void addCommentToPost() {

        // The like row and send button stay disabled while the comment request runs.
        // refreshRecycler re-enables the like row when the comment arrives.
        if (editText.getText().length() > 0) {
            likeLayout.setEnabled(false);
            sendPost.setEnabled(false);
            sendPost.setImageResource(R.drawable.chat_send_00);

            presenter.addCommentToPost(wallThread.getId(), new ContentComment(editText.getText().toString()));

            // The text is captured into the ContentComment before the field is cleared. Clearing
            // fires the watcher above, which greys the send icon again.
            cleanEditText();
        }
    }

    private void cleanEditText() {
        editText.clearFocus();
        editText.setText("");
        sendPost.setEnabled(true);
        hideKeyboard();
    }

    private void hideKeyboard() {
        // The keyboard is hidden through whichever view currently has focus. If none has focus,
        // nothing is done.
        View view = getActivity().getCurrentFocus();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) getActivity()
                    .getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }


    @Override
    public void refreshRecycler(Comment comment) {
        // Called on the main thread with the comment the server created. The comment goes into the
        // adapter, then the counter and label rise by one, for example from null to 1 or from 4 to
        // 5.
        likeLayout.setEnabled(true);
        adapter.updateCommentsList(comment);
        int commentsCounter = 0;
        if (wallThread.getCommentsCounter() != null) {
            commentsCounter = wallThread.getCommentsCounter();
        }
        wallThread.setCommentsCounter(commentsCounter + 1);
        commentTxt.setText(getString(R.string.comments) + " (" + (commentsCounter + 1) + ")");
        // The list scrolls to position 0 after the new comment is added.
        recycler.smoothScrollToPosition(0);
    }

    @Override
    public void showMessage(String message) {
    }

    @Override
    public void refreshAfterLiked(WallThread thread) {
        likeLayout.setEnabled(true);
        // Storing the returned thread means the next like click sends the opposite of the server's
        // current liked state.
        this.wallThread = thread;
        // When the user has liked the thread, the counter is appended without a null check. A null
        // counter shows as "(0)" only in the not-liked branch.
        if (thread.getLikedByMe()) {
            likeImg.setImageResource(R.drawable.like_02);
            likeTxt.setText(getString(R.string.your_like) + " (" + thread.getLikesCounter() + ")");
        } else {
            likeImg.setImageResource(R.drawable.like_01);
            if (thread.getLikesCounter() == null) {
                likeTxt.setText(getString(R.string.like_it) + " (0)");
            } else {
                likeTxt.setText(getString(R.string.like_it) + " (" + thread.getLikesCounter() + ")");
            }
        }
    }

    @Override
    public void onDestroy() {
        // Unregistering and detaching here stops the singletons and any pending request callbacks
        // from reaching this fragment after it is destroyed.
        ConfigurationManager.getInstance().deleteObserver(this);
        OnActivityResultObserver.getInstance().deleteObserver(this);
        presenter.detachView();
        super.onDestroy();
    }
}
