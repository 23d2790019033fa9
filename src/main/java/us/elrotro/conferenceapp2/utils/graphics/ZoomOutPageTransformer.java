/*
 * Shrinks pages to at most 85% and fades them to at least half opacity as they leave the centre of
 * a ViewPager, and hides pages that are entirely off screen.
 */
package us.elrotro.conferenceapp2.utils.graphics;

import android.support.v4.view.ViewPager;
import android.view.View;

/**
 * Shrinks and fades the pages of a pager as they move away from the centre.
 */
public class ZoomOutPageTransformer implements ViewPager.PageTransformer {

	private static final float MIN_SCALE = 0.85f;
	private static final float MIN_ALPHA = 0.5f;

	@Override
	public void transformPage(View view, float position) {
		if (position < -1 || position > 1) {
			view.setAlpha(0f);
		} else {
			int pageWidth = view.getWidth();
			int pageHeight = view.getHeight();
			// For example, position 0.1 gives scale 0.9, and position 0.5 is held at the floor of
			// 0.85.
			float scale = Math.max(MIN_SCALE, 1 - Math.abs(position));
			float verticalMargin = pageHeight * (1 - scale) / 2;
			float horizontalMargin = pageWidth * (1 - scale) / 2;
			if (position < 0) {
				// Shifts the shrunken page back toward the centre on its incoming side, so the gap
				// between pages does not grow.
				view.setTranslationX(horizontalMargin - verticalMargin / 2);
			} else {
				view.setTranslationX(-horizontalMargin + verticalMargin / 2);
			}
			view.setScaleX(scale);
			view.setScaleY(scale);
			// Maps scale 0.85–1 onto alpha 0.5–1; for example, scale 0.9 gives 0.5 + 0.05/0.15 ×
			// 0.5 ≈ 0.67.
			view.setAlpha(MIN_ALPHA + (scale - MIN_SCALE) / (1 - MIN_SCALE) * (1 - MIN_ALPHA));
		}
	}
}
