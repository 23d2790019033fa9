/*
 * A ViewPager with a switch for swiping. While paging is disabled, both touch handlers return
 * false without calling ViewPager, so swipes cannot change pages. An IllegalArgumentException
 * thrown by ViewPager's handlers is printed and the event is reported as not handled.
 */
package us.elrotro.conferenceapp2.customviews;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class CustomViewPager extends ViewPager {

	private boolean isPagingEnabled = true;

	public CustomViewPager(Context context) {
		super(context);
	}

	public CustomViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		boolean result=false;
		// Returning false here lets the event go on to other handlers instead of the pager.
		if (this.isPagingEnabled) {
			try {
				result= super.onTouchEvent(ev);
			}catch (IllegalArgumentException e) {
				e.printStackTrace();
			}
		}
		return result;
	}

	public void setPagingEnabled(boolean enabled) {
		this.isPagingEnabled = enabled;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// Not intercepting when disabled leaves touches with the child views.
		boolean result=false;
		if (this.isPagingEnabled) {
			try {
				result= super.onInterceptTouchEvent(ev);
			}catch (IllegalArgumentException e) {
				e.printStackTrace();
			}
		}
		return result;
	}
}
