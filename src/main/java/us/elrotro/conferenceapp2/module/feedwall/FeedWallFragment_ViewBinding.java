/*
 * Connects FeedWallFragment's annotated fields to views in the inflated layout and routes taps on
 * the add-post button to addNewPost. A required view that is missing or of the wrong type fails at
 * bind time, with a message naming the field. unbind reverses all of this.
 */
package us.elrotro.conferenceapp2.module.feedwall;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import us.elrotro.conferenceappdemo.R;

public class FeedWallFragment_ViewBinding implements Unbinder {
    private FeedWallFragment target;

    /**
     * The add-post button is kept here so unbind can remove its click listener.
     */
    private View addPostView;

    @UiThread
    public FeedWallFragment_ViewBinding(final FeedWallFragment target, View source) {
        this.target = target;

        target.recycler = Utils.findRequiredViewAsType(source, R.id.wall_recycler_view, "field 'recycler'", RecyclerView.class);
        View view;
        view = Utils.findRequiredView(source, R.id.wall_add_post_fab, "field 'fab' and method 'addNewPost'");
        target.fab = Utils.castView(view, R.id.wall_add_post_fab, "field 'fab'", ImageView.class);
        addPostView = view;
        // DebouncingOnClickListener drops clicks that arrive in quick succession, so a double tap
        // does not push two new-post screens.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.addNewPost();
            }
        });
        target.feedWallProgressBar = Utils.findRequiredViewAsType(source, R.id.feed_wall_progress_bar, "field 'feedWallProgressBar'", ProgressBar.class);
        target.swipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.feed_wall_swipe_refresh, "field 'swipeRefreshLayout'", SwipeRefreshLayout.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        FeedWallFragment target = this.target;
        // A second unbind call throws IllegalStateException, because the target reference is
        // cleared on the first call.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        this.target = null;

        target.recycler = null;
        target.fab = null;
        target.feedWallProgressBar = null;
        target.swipeRefreshLayout = null;

        addPostView.setOnClickListener(null);
        addPostView = null;
    }
}
