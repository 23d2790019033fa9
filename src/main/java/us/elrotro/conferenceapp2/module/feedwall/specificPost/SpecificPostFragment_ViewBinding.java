/*
 * Connects SpecificPostFragment to its inflated layout. The constructor looks up each required
 * view by id and stores it in the matching fragment field. It also gives four of those views click
 * listeners that call the fragment's handler methods. unbind reverses this work, and it may run
 * only once.
 */
package us.elrotro.conferenceapp2.module.feedwall.specificPost;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import us.elrotro.conferenceapp2.customviews.CustomCircularImageView;
import us.elrotro.conferenceappdemo.R;

public class SpecificPostFragment_ViewBinding implements Unbinder {
  private SpecificPostFragment target;

  /**
   * References to the four clickable views are kept so unbind can remove their listeners after the
   * fragment fields have been nulled.
   */
  private View likeLayoutView;
  private View imageView;
  private View sendView;
  private View logoView;

  @UiThread
  public SpecificPostFragment_ViewBinding(final SpecificPostFragment target, View source) {
    this.target = target;

    // Each lookup fails with an exception if the id is missing from the source view or the view is
    // not of the given type. The quoted text names the field in that error.
    target.recycler = Utils.findRequiredViewAsType(source, R.id.specific_post_recycler, "field 'recycler'", RecyclerView.class);
    target.commentImg = Utils.findRequiredViewAsType(source, R.id.specific_post_comment_img, "field 'commentImg'", ImageView.class);
    target.commentTxt = Utils.findRequiredViewAsType(source, R.id.specific_post_comment_txt, "field 'commentTxt'", TextView.class);
    target.likeImg = Utils.findRequiredViewAsType(source, R.id.specific_post_like_img, "field 'likeImg'", ImageView.class);
    target.likeTxt = Utils.findRequiredViewAsType(source, R.id.specific_post_like_txt, "field 'likeTxt'", TextView.class);
    // The view is looked up once and then cast, because the same instance gets both the field
    // assignment and the click listener.
    View view = Utils.findRequiredView(source, R.id.specific_post_like_layout, "field 'likeLayout' and method 'setLikeOnClickListener'");
    target.likeLayout = Utils.castView(view, R.id.specific_post_like_layout, "field 'likeLayout'", RelativeLayout.class);
    likeLayoutView = view;
    // Each click goes through ButterKnife's debouncing listener, which filters rapid repeated
    // clicks before calling the fragment's handler.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.setLikeOnClickListener();
      }
    });
    target.text = Utils.findRequiredViewAsType(source, R.id.specific_post_text, "field 'text'", TextView.class);
    view = Utils.findRequiredView(source, R.id.specific_post_image, "field 'image' and method 'onImageClicked'");
    target.image = Utils.castView(view, R.id.specific_post_image, "field 'image'", ImageView.class);
    imageView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onImageClicked();
      }
    });
    target.timeAgoTxt = Utils.findRequiredViewAsType(source, R.id.specific_post_time_ago_txt, "field 'timeAgoTxt'", TextView.class);
    target.editText = Utils.findRequiredViewAsType(source, R.id.specific_post_edit_text, "field 'editText'", EditText.class);
    view = Utils.findRequiredView(source, R.id.specific_post_send, "field 'sendPost' and method 'addCommentToPost'");
    target.sendPost = Utils.castView(view, R.id.specific_post_send, "field 'sendPost'", ImageView.class);
    sendView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.addCommentToPost();
      }
    });
    target.name = Utils.findRequiredViewAsType(source, R.id.specific_post_account_name_txt, "field 'name'", TextView.class);
    view = Utils.findRequiredView(source, R.id.specific_post_logo, "field 'logo' and method 'postlogoOnClick'");
    target.logo = Utils.castView(view, R.id.specific_post_logo, "field 'logo'", CustomCircularImageView.class);
    logoView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.postlogoOnClick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    SpecificPostFragment target = this.target;
    // Clearing target first makes a second unbind fail with this exception instead of running
    // again on nulled fields.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recycler = null;
    target.commentImg = null;
    target.commentTxt = null;
    target.likeImg = null;
    target.likeTxt = null;
    target.likeLayout = null;
    target.text = null;
    target.image = null;
    target.timeAgoTxt = null;
    target.editText = null;
    target.sendPost = null;
    target.name = null;
    target.logo = null;

    // Removing the listeners stops the views from holding callbacks that point back into the
    // fragment.
    likeLayoutView.setOnClickListener(null);
    likeLayoutView = null;
    imageView.setOnClickListener(null);
    imageView = null;
    sendView.setOnClickListener(null);
    sendView = null;
    logoView.setOnClickListener(null);
    logoView = null;
  }
}
