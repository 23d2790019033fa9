/*
 * Adds no behaviour to ViewPager: both constructors pass straight to the support-library
 * superclass, so paging works exactly as there.
 */
package us.elrotro.conferenceapp2.customviews;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * The pager of a product's images.
 */
public class CustomImageViewPager extends ViewPager {

	public CustomImageViewPager(Context context) {
		super(context);
	}

	public CustomImageViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

}
