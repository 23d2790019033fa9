/*
 * Wires the dialog's close image to its skip method when constructed, and undoes that wiring in
 * unbind.
 */
package us.elrotro.conferenceapp2.module.gamifications.gamification;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import us.elrotro.conferenceappdemo.R;

public class TutorialGamificationDialog_ViewBinding implements Unbinder {
  private TutorialGamificationDialog target;

  private View viewCloseImageView;

  @UiThread
  public TutorialGamificationDialog_ViewBinding(final TutorialGamificationDialog target, View source) {
    this.target = target;

    View view;
    // Throws if the layout has no close_image_view; the quoted text names the bound method in that
    // error.
    view = Utils.findRequiredView(source, R.id.close_image_view, "method 'skip'");
    viewCloseImageView = view;
    // The debouncing listener drops further clicks until the first one is handled, so a quick
    // double tap calls skip once.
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
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;

    // Removing the listener stops the view from calling back into the dialog after unbinding.
    viewCloseImageView.setOnClickListener(null);
    viewCloseImageView = null;
  }
}
