/*
 * Applies the given typeface to a part of a text, for both drawing and measuring. Bold or italic
 * that the previous typeface had but the new one lacks is faked.
 */
package us.elrotro.conferenceapp2.utils;

import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.text.style.TypefaceSpan;

/**
 * Draws a part of a text in the given typeface (one loaded from the assets).
 */
public class CustomTypefaceSpan extends TypefaceSpan {

	private final Typeface typeface;

	public CustomTypefaceSpan(String family, Typeface typeface) {
		super(family);
		this.typeface = typeface;
	}

	@Override
	public void updateDrawState(TextPaint paint) {
		applyTypeface(paint);
	}

	@Override
	public void updateMeasureState(TextPaint paint) {
		applyTypeface(paint);
	}

	private void applyTypeface(Paint paint) {
		Typeface old = paint.getTypeface();
		int oldStyle = old != null ? old.getStyle() : 0;
		// Styles kept only from the old typeface; for example, old BOLD_ITALIC (3) and new ITALIC
		// (2) give 3 & ~2 = 1, so only bold is faked.
		int fake = oldStyle & ~typeface.getStyle();
		if ((fake & Typeface.BOLD) != 0) {
			paint.setFakeBoldText(true);
		}
		if ((fake & Typeface.ITALIC) != 0) {
			paint.setTextSkewX(-0.25f);
		}
		paint.setTypeface(typeface);
	}
}
