package us.elrotro.conferenceapp2.customviews;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * The progress dialog of older Android versions.
 */
public class CustomProgressBar extends ProgressDialog {

	public CustomProgressBar(Context context) {
		super(context);
	}
}
