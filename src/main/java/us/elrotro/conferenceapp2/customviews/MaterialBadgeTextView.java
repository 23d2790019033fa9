package us.elrotro.conferenceapp2.customviews;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * A text drawn in a badge: a pill of the badge colour, with rounded ends.
 */
public class MaterialBadgeTextView extends TextView {

	private final GradientDrawable badge = new GradientDrawable();

	public MaterialBadgeTextView(Context context) {
		this(context, null);
	}

	public MaterialBadgeTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		badge.setColor(Color.GRAY);
		setBackground(badge);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		badge.setCornerRadius(h / 2f);
	}
}
