/*
 * Darkens one drawable while it is pressed: both state entries hold the same drawable, so
 * onStateChange lays a translucent black filter over it when state_pressed is in the set and
 * clears the filter otherwise.
 */
package us.elrotro.conferenceapp2.utils.state_lists;

import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;

/**
 * One drawable for both states; darkened while pressed.
 */
public class PressedEffectStateListDrawable extends StateListDrawable {

	/**
	 * Black at alpha 80 of 255, about 31 percent; with SRC_ATOP it covers only the drawable's own
	 * pixels.
	 */
	private static final int PRESSED_SHADE = Color.argb(80, 0, 0, 0);

	public PressedEffectStateListDrawable(Drawable drawable) {
		addState(new int[] { android.R.attr.state_pressed }, drawable);
		addState(new int[] {}, drawable);
	}

	@Override
	protected boolean onStateChange(int[] states) {
		boolean pressed = false;
		for (int state : states) {
			if (state == android.R.attr.state_pressed) {
				pressed = true;
			}
		}
		if (pressed) {
			setColorFilter(PRESSED_SHADE, PorterDuff.Mode.SRC_ATOP);
		} else {
			clearColorFilter();
		}
		return super.onStateChange(states);
	}

	@Override
	public boolean isStateful() {
		return true;
	}
}
