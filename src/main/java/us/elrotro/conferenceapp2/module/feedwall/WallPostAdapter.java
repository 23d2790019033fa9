/*
 * Feeds a RecyclerView with wall threads, plus one trailing loader row while more pages can be
 * fetched. Callers replace or extend the list through addToPostsList and updateList, or swap a
 * single entry through updateOneThread. getItemCount and getItemViewType both read shouldLoadMore,
 * so the extra footer position exists only while it is true. Binding fills a post row from its
 * WallThread (text, author, time, avatar, JPEG attachment, like and comment counts). A tap on the
 * like area sends a like or unlike request on an IO thread, and the returned threads are merged
 * back on the main thread by refreshAfterLike, which also rebinds that row's like state and
 * listeners.
 */
package us.elrotro.conferenceapp2.module.feedwall;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

import us.elrotro.conferenceapp2.customviews.CustomCircularImageView;
import us.elrotro.conferenceapp2.model.MainUserModel;
import us.elrotro.conferenceapp2.module.abstracts.ApiService;
import us.elrotro.conferenceapp2.module.feedwall.model.Attachment;
import us.elrotro.conferenceapp2.module.feedwall.model.WallThread;
import us.elrotro.conferenceapp2.utils.DateUtils;
import us.elrotro.conferenceapp2.utils.graphics.GraphicsUtils;
import us.elrotro.conferenceapp2.utils.listeners.AnimateImageDisplayListener;
import us.elrotro.conferenceappdemo.R;

public class WallPostAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * View type ids returned by getItemViewType and tested in onCreateViewHolder; the two values
     * only need to differ.
     */
    private static final int LOADER_VIEW_TYPE = 1;
    private static final int NORMAL_VIEW_TYPE = 2;
    /**
     * addToPostsList and the restart path of updateList store the caller's list object itself, so
     * later appends and set calls write into that same list.
     */
    private List<WallThread> wallThreads = new ArrayList<>();
    private Context context;
    private DisplayImageOptions options;
    private ImageLoader imageLoader;
    /**
     * When true, one extra position just past the last thread holds the loader row.
     */
    private boolean shouldLoadMore = false;
    private Callback mCallback;
    private ApiService apiService;

    public WallPostAdapter(Context context, ApiService apiService, ImageLoader imageLoader, DisplayImageOptions options) {
        this.context = context;
        this.apiService = apiService;
        this.imageLoader = imageLoader;
        this.options = options;
    }

    /**
     * Replaces the whole list rather than appending, and leaves shouldLoadMore unchanged, so the
     * footer keeps its current state.
     */
    public void addToPostsList(List<WallThread> postsList) {
        this.wallThreads = postsList;
        notifyDataSetChanged();
    }

    /**
     * Matches by id with equals and replaces every match. The thread is passed as a change
     * payload, but the payload-aware bind is not overridden, so RecyclerView falls back to a full
     * onBindViewHolder for that row.
     */
    public void updateOneThread(WallThread wallThread) {
        for (int i = 0; i < wallThreads.size(); i++) {
            if (wallThreads.get(i).getId().equals(wallThread.getId())) {
                wallThreads.set(i, wallThread);
                notifyItemChanged(i, wallThread);
            }
        }
    }

    /**
     * With shouldRestartItems, the list and flag are swapped in with one full refresh. Otherwise
     * only threads not already contained (by WallThread's equals) are appended, each announced at
     * the new last index. Example: 10 stored threads and an incoming list of 12 whose first 10 are
     * already present gives inserts at positions 10 and 11.
     */
    public void updateList(List<WallThread> postsList, boolean shouldLoadMore, boolean shouldRestartItems) {
        if (shouldRestartItems) {
            this.wallThreads = postsList;
            this.shouldLoadMore = shouldLoadMore;
            notifyDataSetChanged();
        } else {
            // A flag change adds or removes the footer position, so the item count changes and a
            // full refresh is issued before any appends.
            if (this.shouldLoadMore != shouldLoadMore) {
                this.shouldLoadMore = shouldLoadMore;
                notifyDataSetChanged();
            }
            for (WallThread thread : postsList) {
                if (!wallThreads.contains(thread)) {
                    wallThreads.add(thread);
                    notifyItemInserted(wallThreads.size() - 1);
                    this.shouldLoadMore = shouldLoadMore;
                }
            }
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Example: 5 threads with shouldLoadMore true gives 6 items, and position 5 is the loader.
        // With the flag false, position 5 never exists.
        return position == wallThreads.size() && shouldLoadMore ? LOADER_VIEW_TYPE : NORMAL_VIEW_TYPE;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        if (viewType == LOADER_VIEW_TYPE) {
            View v = LayoutInflater.from(context).inflate(R.layout.feed_wall_footer_comments_recycler_view_load_more, parent, false);
            holder = new LoaderViewHolder(v);
        } else {
            View v = LayoutInflater.from(context).inflate(R.layout.feed_wall_post_layout, parent, false);
            holder = new NormalViewHolder(v);
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {

        // Only normal rows index into wallThreads. The loader sits at index wallThreads.size(),
        // which would be out of range.
        final WallThread thread = holder instanceof NormalViewHolder ? wallThreads.get(position) : null;

        if (holder instanceof NormalViewHolder) {
            setThreadContent((NormalViewHolder) holder, thread);
            setThreadOnClickListeners((NormalViewHolder) holder, thread);

            ((NormalViewHolder) holder).logo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is the one captured when the row was bound, not re-read at
                    // click time.
                    if (mCallback != null) {
                        mCallback.onUserPhotoClicked(thread, position);
                    }
                }
            });

            // Listeners are replaced on every bind, so a recycled row reports the thread it
            // currently shows.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mCallback != null) {
                        mCallback.onItemClick(thread, position);
                    }
                }
            });
        } else if (holder instanceof LoaderViewHolder) {
            ((LoaderViewHolder) holder).loaderText.setVisibility(View.GONE);
            ((LoaderViewHolder) holder).loaderProgress.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Every view is reset on each bind because holders are recycled. For example, contentImg is
     * hidden explicitly when a thread has no image, so the previous row's picture does not remain.
     */
    private void setThreadContent(NormalViewHolder holder, WallThread thread) {
        holder.text.setText(thread.getContent());
        // The name is written only when present. Otherwise the TextView keeps whatever text the
        // recycled row last had.
        if (thread.getCurrentUser() != null && thread.getCurrentUser().getName() != null) {
            holder.name.setText(thread.getCurrentUser().getName());
        }
        holder.postTime.setText(DateUtils.convertDate(thread.getCreatedAt()));

        // The pending avatar load for this recycled view is cancelled first, so a late download
        // meant for an earlier thread cannot land here. The tinted default avatar then serves as
        // the placeholder.
        holder.logo.setAccent(false);
        holder.logo.setFillAccent(false);
        holder.logo.setBorderColor(Color.parseColor("#119dda"));
        imageLoader.cancelDisplayTask(holder.logo);
        holder.logo.setImageBitmap(GraphicsUtils.backgroundColorImage(context.getResources(), R.drawable.networking_awatar_domyslny_d, Color.parseColor("#119dda")));

        // The thumbnail is requested only for a non-null, non-empty URL. Any exception from
        // starting the load is printed and the placeholder stays.
        try {
            if (thread.getCurrentUser() != null && thread.getCurrentUser().getPhotoThumbUrl() != null && !thread.getCurrentUser().getPhotoThumbUrl().equals(""))
                imageLoader.displayImage(thread.getCurrentUser().getPhotoThumbUrl(), holder.logo, options, new AnimateImageDisplayListener(false));
        } catch (Exception e) {
            e.printStackTrace();
        }

        showThreadLiked(holder, thread);

        if (thread.getLikedByMe()) {
            holder.postLikeImg.setImageResource(R.drawable.like_02);
            holder.postLikeTxt.setText(context.getString(R.string.your_like) + " (" + thread.getLikesCounter() + ")");
        } else {
            holder.postLikeImg.setImageResource(R.drawable.like_01);
            // A null like count is shown as 0.
            if (thread.getLikesCounter() == null) {
                holder.postLikeTxt.setText(context.getString(R.string.like_it) + " (0)");
            } else {
                holder.postLikeTxt.setText(context.getString(R.string.like_it) + " (" + thread.getLikesCounter() + ")");
            }
        }

        // The image view is hidden first and shown only if some attachment is a JPEG. When there
        // are several JPEGs, each one is loaded into the same ImageView in turn.
        if (thread.getAttachments().size() > 0) {
            List<Attachment> attachmentList = thread.getAttachments();
            holder.contentImg.setVisibility(View.GONE);

            for (Attachment attachment : attachmentList) {
                // Only the image/jpeg and image/jpg content types count. Any other type leaves the
                // view hidden.
                if (attachment.getFileContentType().equals("image/jpeg") || attachment.getFileContentType().equals("image/jpg")) {
                    holder.contentImg.setVisibility(View.VISIBLE);
                    Picasso.with(context).load(attachment.getFileUrl()).into(holder.contentImg);
                }
            }
        } else {
            holder.contentImg.setVisibility(View.GONE);
        }

        // A null comment count is shown as 0.
        if (thread.getCommentsCounter() == null) {
            holder.postCommentTxt.setText(context.getString(R.string.comments) + " (0)");
        } else {
            holder.postCommentTxt.setText(context.getString(R.string.comments) + " (" + thread.getCommentsCounter() + ")");
        }
    }

    /**
     * The listeners capture this holder and thread. refreshAfterLike calls this method again with
     * the updated thread, so the next tap sends the opposite request.
     */
    private void setThreadOnClickListeners(final NormalViewHolder holder, final WallThread thread) {

        holder.likeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The like area stays disabled until a response or an error re-enables it, so
                // repeated taps cannot start overlapping requests.
                holder.likeLayout.setEnabled(false);
                // The id is unboxed to int here, and refreshAfterLike compares it with ==.
                final int threadId = thread.getId();
                if (thread.getLikedByMe()) {
                    // A liked thread gets an unlike request. The call runs on the IO scheduler and
                    // is observed on the main thread because the callbacks touch views.
                    apiService.postUnlikeComment(MainUserModel.getAccessToken(), threadId)
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(new Subscriber<List<WallThread>>() {
                                @Override
                                public void onCompleted() {

                                }

                                @Override
                                public void onError(Throwable e) {
                                    // On failure only the button is re-enabled. The displayed like
                                    // state is left as it was.
                                    holder.likeLayout.setEnabled(true);
                                }

                                @Override
                                public void onNext(List<WallThread> wallThreads) {
                                    // The response carries a list of threads, and refreshAfterLike
                                    // picks the tapped one out by id.
                                    refreshAfterLike(threadId, holder, wallThreads);
                                }
                            });
                } else {
                    apiService.postLikeComment(MainUserModel.getAccessToken(), threadId)
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(new Subscriber<List<WallThread>>() {
                                @Override
                                public void onCompleted() {

                                }

                                @Override
                                public void onError(Throwable e) {
                                    holder.likeLayout.setEnabled(true);
                                }

                                @Override
                                public void onNext(List<WallThread> wallThreads) {
                                    refreshAfterLike(threadId, holder, wallThreads);
                                }
                            });
                }
            }
        });

        // Opens a zoom dialog with whatever drawable contentImg currently shows.
        holder.contentImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ZoomableImageViewDialog dialog = new ZoomableImageViewDialog(context, holder.contentImg.getDrawable());
                dialog.show();
            }
        });
    }

    /**
     * Takes the returned thread whose id matches threadId, replaces the matching local entry with
     * a full refresh, then updates this holder directly: like state shown, like area re-enabled,
     * listeners rebound with the new thread. If the response holds no matching thread, nothing
     * changes and the like area stays disabled.
     */
    private void refreshAfterLike(int threadId, NormalViewHolder holder, List<WallThread> threadList) {
        for (WallThread thread : threadList) {
            if (thread.getId() == threadId) {
                for (int i = 0; i < wallThreads.size(); i++) {
                    if (wallThreads.get(i).getId() == threadId) {
                        wallThreads.set(i, thread);
                        notifyDataSetChanged();
                    }
                }
                showThreadLiked(holder, thread);
                setThreadOnClickListeners(holder, thread);
            }
        }
    }


    /**
     * Re-enables the like area, then renders the state. Liked shows like_02 with the your_like
     * text and count. Otherwise it shows like_01 with the like_it text, and a null count appears
     * as 0.
     */
    private void showThreadLiked(NormalViewHolder holder, WallThread thread) {
        holder.likeLayout.setEnabled(true);
        if (thread.getLikedByMe()) {
            holder.postLikeImg.setImageResource(R.drawable.like_02);
            holder.postLikeTxt.setText(context.getString(R.string.your_like) + " (" + thread.getLikesCounter() + ")");
        } else {
            holder.postLikeImg.setImageResource(R.drawable.like_01);
            if (thread.getLikesCounter() == null) {
                holder.postLikeTxt.setText(context.getString(R.string.like_it) + " (0)");
            } else {
                holder.postLikeTxt.setText(context.getString(R.string.like_it) + " (" + thread.getLikesCounter() + ")");
            }
        }
    }

    @Override
    public int getItemCount() {
        // Example: 5 threads with shouldLoadMore true gives 6; with it false gives 5.
        return wallThreads.size() + (shouldLoadMore ? 1 : 0);
    }

    /**
     * The callback is optional. Both click listeners check for null, so without one, taps are
     * ignored.
     */
    public void setCallback(Callback callback) {
        mCallback = callback;
    }

    public interface Callback {
        void onItemClick(WallThread thread, int position);

        void onUserPhotoClicked(WallThread thread, int position);
    }

    /**
     * Holds view references looked up once per inflated post row, so binds avoid repeated
     * findViewById calls.
     */
    class NormalViewHolder extends RecyclerView.ViewHolder {
        TextView postTime, postLikeTxt, postCommentTxt, name;
        TextView text;
        RelativeLayout likeLayout;
        ImageView postLikeImg, contentImg, postCommentImg;
        CustomCircularImageView logo;


        /**
         * The ids are from feed_wall_post_layout, which onCreateViewHolder inflates for normal
         * rows.
         */
        public NormalViewHolder(View v) {
            super(v);
            text = v.findViewById(R.id.post_text);
            postLikeImg = v.findViewById(R.id.post_like_img);
            postLikeTxt = v.findViewById(R.id.post_like_txt);
            likeLayout = v.findViewById(R.id.post_like_layout);
            contentImg = v.findViewById(R.id.post_image);
            postTime = v.findViewById(R.id.post_time_ago_txt);
            postCommentImg = v.findViewById(R.id.post_comment_img);
            postCommentTxt = v.findViewById(R.id.post_comment_txt);
            logo = v.findViewById(R.id.post_logo);
            name = v.findViewById(R.id.post_account_name_txt);
        }
    }


    /**
     * Footer row for the loader position. Binding hides its text and shows its progress bar.
     */
    class LoaderViewHolder extends RecyclerView.ViewHolder {

        TextView loaderText;
        ProgressBar loaderProgress;

        LoaderViewHolder(View v) {
            super(v);
            loaderText = v.findViewById(R.id.load_more_footer_txt);
            loaderProgress = v.findViewById(R.id.footer_progress_bar);

        }
    }
}
