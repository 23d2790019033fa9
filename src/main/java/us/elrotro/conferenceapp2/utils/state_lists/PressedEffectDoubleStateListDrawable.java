package us.elrotro.conferenceapp2.utils.state_lists;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;

/**
 * A button image: the second drawable while pressed, the first otherwise.
 */
public class PressedEffectDoubleStateListDrawable extends StateListDrawable {

	public PressedEffectDoubleStateListDrawable(Drawable normal, Drawable pressed) {
		addState(new int[] { android.R.attr.state_pressed }, pressed);
		addState(new int[] {}, normal);
	}
}
