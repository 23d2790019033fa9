/*
 * Adds no behaviour to DrawerLayout: both constructors pass straight to the support-library
 * superclass, so it acts exactly like it.
 */
package us.elrotro.conferenceapp2.customviews;

import android.content.Context;
import android.support.v4.widget.DrawerLayout;
import android.util.AttributeSet;

/**
 * The main activity's drawer layout.
 */
public class CustomDrawerLayout extends DrawerLayout {

	public CustomDrawerLayout(Context context) {
		super(context);
	}

	public CustomDrawerLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
