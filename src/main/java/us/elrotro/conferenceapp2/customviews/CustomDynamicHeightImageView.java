package us.elrotro.conferenceapp2.customviews;

import android.content.Context;
import android.util.AttributeSet;

import com.etsy.android.grid.util.DynamicHeightImageView;

/**
 * An image view whose height follows its width by a ratio (setHeightRatio), for staggered grids.
 */
public class CustomDynamicHeightImageView extends DynamicHeightImageView {

	public CustomDynamicHeightImageView(Context context) {
		super(context);
	}

	public CustomDynamicHeightImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
