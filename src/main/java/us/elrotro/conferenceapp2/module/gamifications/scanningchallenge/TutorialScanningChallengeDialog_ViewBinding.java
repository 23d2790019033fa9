/*
 * Connects TutorialScanningChallengeDialog to its inflated layout. The constructor looks up the
 * logo, title and instructions views by id and assigns them to the dialog's fields. It also wires
 * the skip button to skip(). unbind() clears those fields and the click listener, and may be
 * called only once.
 */
package us.elrotro.conferenceapp2.module.gamifications.scanningchallenge;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import us.elrotro.conferenceappdemo.R;

public class TutorialScanningChallengeDialog_ViewBinding implements Unbinder {
  private TutorialScanningChallengeDialog target;

  /**
   * Keeps the skip button so unbind() can remove its listener.
   */
  private View view2131820887;

  @UiThread
  public TutorialScanningChallengeDialog_ViewBinding(final TutorialScanningChallengeDialog target, View source) {
    this.target = target;

    View view;
    // The description string names the field in the exception thrown when the view is missing or
    // has the wrong type.
    target.logoImage = Utils.findRequiredViewAsType(source, R.id.logo, "field 'logoImage'", ImageView.class);
    target.titleView = Utils.findRequiredViewAsType(source, R.id.title, "field 'titleView'", TextView.class);
    target.instructionsView = Utils.findRequiredViewAsType(source, R.id.instructions, "field 'instructionsView'", TextView.class);
    view = Utils.findRequiredView(source, R.id.skip_button, "method 'skip'");
    view2131820887 = view;
    // The debouncing listener ignores repeated clicks that arrive too close together.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.skip();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    TutorialScanningChallengeDialog target = this.target;
    // A second unbind() throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.logoImage = null;
    target.titleView = null;
    target.instructionsView = null;

    view2131820887.setOnClickListener(null);
    view2131820887 = null;
  }
}
