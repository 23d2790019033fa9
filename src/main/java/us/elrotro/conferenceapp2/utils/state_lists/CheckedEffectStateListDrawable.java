package us.elrotro.conferenceapp2.utils.state_lists;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;

/**
 * A check box image: the second drawable while checked, the first otherwise.
 */
public class CheckedEffectStateListDrawable extends StateListDrawable {

	public CheckedEffectStateListDrawable(Drawable unchecked, Drawable checked) {
		addState(new int[] { android.R.attr.state_checked }, checked);
		addState(new int[] {}, unchecked);
	}
}
