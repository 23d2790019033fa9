/*
 * Connects the five view fields of a TopListAdapter.ViewHolder to views inside its row, and later
 * clears them. The constructor looks up each view by id, and unbind nulls the fields and drops the
 * holder reference, so unbinding works only once per binding.
 */
package us.elrotro.conferenceapp2.module.gamifications.gamification;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.meetingapplication.parisbreast.R;

import us.elrotro.conferenceapp2.customviews.CustomCircularImageView;

public class TopListAdapter$ViewHolder_ViewBinding implements Unbinder {
  private TopListAdapter.ViewHolder target;

  @UiThread
  public TopListAdapter$ViewHolder_ViewBinding(TopListAdapter.ViewHolder target, View source) {
    this.target = target;

    // findRequiredViewAsType throws when the id is absent or the view has another type, and the
    // quoted field name goes into that error message.
    target.userAvatar = Utils.findRequiredViewAsType(source, R.id.user_avatar, "field 'userAvatar'", CustomCircularImageView.class);
    target.place = Utils.findRequiredViewAsType(source, R.id.place, "field 'place'", TextView.class);
    target.amountPoints = Utils.findRequiredViewAsType(source, R.id.amount_points, "field 'amountPoints'", TextView.class);
    target.userName = Utils.findRequiredViewAsType(source, R.id.user_name, "field 'userName'", TextView.class);
    target.gobletImageView = Utils.findRequiredViewAsType(source, R.id.gobletImageView, "field 'gobletImageView'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    TopListAdapter.ViewHolder target = this.target;
    // A second unbind finds target already null and throws instead of clearing anything twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The reference is dropped before the fields are cleared, so this binding no longer points at
    // the holder.
    this.target = null;

    target.userAvatar = null;
    target.place = null;
    target.amountPoints = null;
    target.userName = null;
    target.gobletImageView = null;
  }
}
