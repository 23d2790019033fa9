package us.elrotro.conferenceapp2.utils.state_lists;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;

/**
 * A view background: the second drawable while the view is pressed, selected or focused,
 * the first otherwise.
 */
public class PressedEffectViewStateListDrawable extends StateListDrawable {

	public PressedEffectViewStateListDrawable(Drawable normal, Drawable pressed) {
		addState(new int[] { android.R.attr.state_pressed }, pressed);
		addState(new int[] { android.R.attr.state_selected }, pressed);
		addState(new int[] { android.R.attr.state_focused }, pressed);
		addState(new int[] {}, normal);
	}
}
