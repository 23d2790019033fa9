package us.elrotro.conferenceapp2.utils;

import android.content.Intent;

/**
 * The result that an activity hands back to the main activity, passed on to its fragments.
 */
public class ActivityResult {

	public int requestCode;

	public int resultCode;

	public Intent intent;

	public ActivityResult(int requestCode, int resultCode, Intent intent) {
		this.requestCode = requestCode;
		this.resultCode = resultCode;
		this.intent = intent;
	}
}
