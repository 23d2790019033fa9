/*
 * Wires a NewPostFragment's view fields and click handlers to the views found in a source layout,
 * and undoes that wiring on unbind. The constructor looks up each required view by id, casts it to
 * the field's type and stores it on the target. For the send, camera and thumbnail-cancel views it
 * installs a click listener that calls the matching fragment method. Those three views are also
 * kept in this object's own fields so unbind can detach their listeners, and unbind may run only
 * once per binding.
 */
package us.elrotro.conferenceapp2.module.feedwall.newPost;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.constraint.ConstraintLayout;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import us.elrotro.conferenceapp2.customviews.CustomCircularImageView;
import us.elrotro.conferenceappdemo.R;

public class NewPostFragment_ViewBinding implements Unbinder {
  /**
   * Held so unbind can clear the fragment's fields; setting it to null marks this binding as
   * already cleared.
   */
  private NewPostFragment target;

  private View view2131821144;

  private View view2131821143;

  private View view2131821141;

  @UiThread
  public NewPostFragment_ViewBinding(final NewPostFragment target, View source) {
    this.target = target;

    View view;
    // The quoted description names the field in the error raised when the view is missing or has
    // the wrong type.
    target.newPostText = Utils.findRequiredViewAsType(source, R.id.new_post_text, "field 'newPostText'", EditText.class);
    // The send view is looked up once and used both for the sendPostImg field and for the
    // addNewPost click listener.
    view = Utils.findRequiredView(source, R.id.new_post_send, "field 'sendNewPostImg' and method 'addNewPost'");
    target.sendNewPostImg = Utils.castView(view, R.id.new_post_send, "field 'sendNewPostImg'", ImageView.class);
    view2131821144 = view;
    // The debouncing listener suppresses rapid repeat clicks, so a quick double tap does not call
    // addNewPost twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.addNewPost();
      }
    });
    view = Utils.findRequiredView(source, R.id.new_post_camera, "field 'addNewPhotoImg' and method 'addNewPhoto'");
    target.addNewPhotoImg = Utils.castView(view, R.id.new_post_camera, "field 'addNewPhotoImg'", ImageView.class);
    view2131821143 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.addNewPhoto();
      }
    });
    target.photoThumbnail = Utils.findRequiredViewAsType(source, R.id.new_post_thumbnail_photo, "field 'photoThumbnail'", ImageView.class);
    target.thumbnailLayout = Utils.findRequiredViewAsType(source, R.id.new_post_thumbnail_layout, "field 'thumbnailLayout'", ConstraintLayout.class);
    target.logo = Utils.findRequiredViewAsType(source, R.id.new_post_logo, "field 'logo'", CustomCircularImageView.class);
    target.name = Utils.findRequiredViewAsType(source, R.id.new_post_account_name_txt, "field 'name'", TextView.class);
    // The cancel button has no field on the fragment, so the only reference to it is
    // view2131821141, kept for removing the listener.
    view = Utils.findRequiredView(source, R.id.new_post_thumbnail_photo_cancel, "method 'deleteThumbnailPhoto'");
    view2131821141 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.deleteThumbnailPhoto();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    NewPostFragment target = this.target;
    // A second unbind call fails here instead of clearing an already cleared fragment.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.newPostText = null;
    target.sendNewPostImg = null;
    target.addNewPhotoImg = null;
    target.photoThumbnail = null;
    target.thumbnailLayout = null;
    target.logo = null;
    target.name = null;

    // The listeners capture the fragment, so removing them stops the views from keeping the
    // fragment reachable.
    view2131821144.setOnClickListener(null);
    view2131821144 = null;
    view2131821143.setOnClickListener(null);
    view2131821143 = null;
    view2131821141.setOnClickListener(null);
    view2131821141 = null;
  }
}
