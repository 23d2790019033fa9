/*
 * Writes debug messages to logcat only in debug builds; release builds drop them.
 */
package us.elrotro.conferenceapp2.utils;

import android.util.Log;

import us.elrotro.conferenceappdemo.BuildConfig;

public class CustomLog {

	public static void debug(String tag, String message) {
		if (BuildConfig.DEBUG) {
			Log.d(tag, message);
		}
	}
}
