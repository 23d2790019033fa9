/*
 * RecyclerView adapter that lists the comments of one wall thread, with an optional "load more"
 * footer row. The list starts empty. addToCommentsList replaces it and, while not all comments are
 * loaded and commentsCounter exceeds 3, appends a placeholder Comment as the last row, which
 * getItemViewType reports as the footer. Tapping the footer fetches every comment of threadId,
 * marks all as loaded and replaces the list, this time without a footer. updateCommentsList puts a
 * newly added comment at the top. Normal rows show the text, its age, the author's name and
 * avatar, and tapping the avatar opens that user's profile.
 */
package us.elrotro.conferenceapp2.module.feedwall.specificPost;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

import us.elrotro.conferenceapp2.customviews.CustomCircularImageView;
import us.elrotro.conferenceapp2.managers.CustomFragmentManager;
import us.elrotro.conferenceapp2.model.MainUserModel;
import us.elrotro.conferenceapp2.module.abstracts.ApiService;
import us.elrotro.conferenceapp2.module.feedwall.model.Comment;
import us.elrotro.conferenceapp2.module.networking.UserProfileFragment;
import us.elrotro.conferenceapp2.utils.DateUtils;
import us.elrotro.conferenceapp2.utils.graphics.GraphicsUtils;
import us.elrotro.conferenceapp2.utils.listeners.AnimateImageDisplayListener;
import us.elrotro.conferenceappdemo.R;

public class SpecificPostCommentsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final String TAG = SpecificPostCommentsAdapter.class.getSimpleName();

    private Context context;

    private int threadId;

    /**
     * Total comment count supplied by the caller; the footer is only offered when it exceeds 3.
     */
    private int commentsCounter;

    /**
     * Becomes true once the full fetch arrives and is never reset, so the footer does not come
     * back.
     */
    private boolean areAllCommentsLoaded = false;

    private List<Comment> commentList;

    private ApiService apiService;

    private ImageLoader imageLoader;
    private DisplayImageOptions options;
    private List<Comment> commentsByUsers;

    public SpecificPostCommentsAdapter(Context context, int threadId, int commentsCounter, ApiService apiService, ImageLoader imageLoader, DisplayImageOptions options, List<Comment> lastComments) {
        this.context = context;
        this.threadId = threadId;
        this.commentsCounter = commentsCounter;
        this.apiService = apiService;
        this.imageLoader = imageLoader;
        this.options = options;
        commentList = new ArrayList<>();
        commentsByUsers = lastComments;
    }

    public void updateCommentsList(Comment comment){
        // A new comment goes in at position 0; a footer placeholder, if present, stays the last
        // row.
        commentList.add(0, comment);
        notifyItemInserted(0);
    }

    private class VIEW_TYPES {
        static final int Normal = 1;
        static final int Footer = 2;
    }

    @Override
    public int getItemViewType(int position) {
        // Example: commentsCounter 5 with three comments plus the placeholder gives size 4, so
        // position 3 is the footer. When the list is empty, size - 1 is -1 and matches no
        // position.
        if (!areAllCommentsLoaded && commentsCounter>3) {
            if (position == commentList.size() - 1) {
                return VIEW_TYPES.Footer;
            }
        }
        return VIEW_TYPES.Normal;
    }

    /**
     * The passed list is kept as given, not copied, and the placeholder is appended to that same
     * list.
     */
    public void addToCommentsList(List<Comment> commentList){

        // update comments list...
        this.commentList = commentList;

        // the last item serves as the "load more" footer
        if (!areAllCommentsLoaded && commentsCounter>3) {
            // The empty Comment is never bound as a normal row, because its position always maps
            // to the footer type.
            this.commentList.add(new Comment());
        }


        // A full refresh is needed because the whole list has been replaced.
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;
        RecyclerView.ViewHolder holder;
        // Footer and normal rows inflate different layouts, and the holder class later decides how
        // onBindViewHolder treats the row.
        if (viewType==VIEW_TYPES.Footer){
            view = LayoutInflater.from(context).inflate(R.layout.feed_wall_footer_comments_recycler_view_load_more, parent, false);
            holder = new FooterViewHolder(view);
        }
        else {
            view = LayoutInflater.from(context).inflate(R.layout.feed_wall_comment_layout, parent, false);
            holder = new NormalViewHolder(view);
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder1, int position) {
        // For the footer row this is the empty placeholder, which the footer branch does not read.
        Comment comment = commentList.get(position);
        if(holder1 instanceof NormalViewHolder){

            NormalViewHolder holder = (NormalViewHolder) holder1;

            holder.commentText.setText(comment.getContent());
            holder.commentTimeAgoTxt.setText(DateUtils.convertDate(comment.getCreatedAt()));
            holder.userName.setText(
                comment.getCurrentUser().getName()
            );

            holder.logo.setAccent(false);
            holder.logo.setFillAccent(false);
            holder.logo.setBorderColor(Color.parseColor("#119dda"));


            // Cancels any image load still aimed at this recycled view and shows the tinted
            // default avatar, so an earlier row's photo cannot land here.
            imageLoader.cancelDisplayTask(holder.logo);
            holder.logo.setImageBitmap(
                    GraphicsUtils.backgroundColorImage(
                            context.getResources(),
                            R.drawable.networking_awatar_domyslny_d,
                            Color.parseColor("#119dda")
                    )
            );

            // A null or empty thumbnail URL leaves the default avatar in place.
            if (comment.getCurrentUser().getPhotoThumbUrl()!=null &&
                    !comment.getCurrentUser().getPhotoThumbUrl().equals(""))
                imageLoader.displayImage(comment.getCurrentUser().getPhotoThumbUrl(), holder.logo, options, new AnimateImageDisplayListener(false));

            // Set on every bind so the click opens the profile of the comment currently shown, not
            // one from an earlier bind of this recycled holder.
            holder.logo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Bundle args = new Bundle();
                    // The profile screen receives the user id as a string under the "user_id" key.
                    args.putString("user_id",
                            String.valueOf(comment.getUserId())
                    );
                    UserProfileFragment mFrag = new UserProfileFragment();
                    mFrag.setArguments(args);
                    CustomFragmentManager.getInstance().replaceWithAnimationAndAddToBackStack(mFrag, UserProfileFragment.TAG, UserProfileFragment.TAG);
                }
            });

        } else if(holder1 instanceof FooterViewHolder){

            // A tap hides the footer text, shows its progress bar and requests every comment of
            // the thread.
            holder1.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ((FooterViewHolder) holder1).footerText.setVisibility(View.GONE);
                    ((FooterViewHolder) holder1).footerProgress.setVisibility(View.VISIBLE);

                    // This request is not kept in any subscription, so nothing cancels it if the
                    // adapter goes away.
                    apiService
                            .getAllComments(
                                    MainUserModel.getAccessToken(),
                                    threadId)
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(new Subscriber<List<Comment>>() {
                                @Override
                                public void onCompleted() {

                                }

                                // On failure nothing changes, so the footer keeps showing its
                                // progress bar.
                                @Override
                                public void onError(Throwable e) {

                                }

                                @Override
                                public void onNext(List<Comment> value) {
                                    // Set before addToCommentsList, so no placeholder is appended
                                    // and every row is then a normal row.
                                    areAllCommentsLoaded = true;
                                    // The list is reversed in place, so the last comment the
                                    // server sends becomes the first row.
                                    Collections.reverse(value);
                                    addToCommentsList(value);
                                }
                            });

                }
            });
        }

    }

    private void handleError(Throwable error) {
        Log.d(TAG, "handleError: "+error.getMessage());
    }

    @Override
    public int getItemCount() {
        // Includes the footer placeholder when one is present.
        return commentList.size();
    }

    /**
     * Caches the text, time, name and avatar views of one comment row so binding does not look
     * them up again.
     */
    public class NormalViewHolder extends RecyclerView.ViewHolder{

        TextView commentText;
        TextView commentTimeAgoTxt;
        TextView userName;
        CustomCircularImageView logo;

        NormalViewHolder(View view) {
            super(view);
            commentText = (TextView) view.findViewById(R.id.comment_text);
            commentTimeAgoTxt = (TextView) view.findViewById(R.id.comment_time_ago_txt);
            userName = (TextView) view.findViewById(R.id.comment_account_name_txt);
            logo = (CustomCircularImageView) view.findViewById(R.id.comment_logo);
        }
    }

    /**
     * Holds the footer's label and progress bar, which a tap swaps while the full comment list
     * loads.
     */
    public class FooterViewHolder extends RecyclerView.ViewHolder{

        TextView footerText;
        ProgressBar footerProgress;

        FooterViewHolder(View view){
            super(view);
            footerText = (TextView) view.findViewById(R.id.load_more_footer_txt);
            footerProgress = (ProgressBar) view.findViewById(R.id.footer_progress_bar);
        }
    }

}
