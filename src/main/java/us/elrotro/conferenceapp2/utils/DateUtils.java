package us.elrotro.conferenceapp2.utils;

import android.content.Context;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Dates as the back-end sends them: times in seconds since the epoch, and the creation dates of
 * the feed wall in ISO 8601.
 */
public class DateUtils {

	private static final String ISO_8601 = "yyyy-MM-dd'T'HH:mm:ss";

	public static String longToDateString(Context context, String seconds, String pattern) {
		return longToDateString(context, Long.parseLong(seconds), pattern);
	}

	public static String longToDateString(Context context, long seconds, String pattern) {
		SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.getDefault());
		return format.format(new Date(seconds * 1000));
	}

	/**
	 * @return true once the time has come (now and start in seconds)
	 */
	public static boolean isAvailable(long now, long start) {
		return now >= start;
	}

	/**
	 * @return how long ago the time (in seconds) was, e.g. "5 minutes ago"
	 */
	public static String getTimeAgo(Context context, long seconds) {
		return android.text.format.DateUtils.getRelativeTimeSpanString(seconds * 1000, System.currentTimeMillis(),
				android.text.format.DateUtils.MINUTE_IN_MILLIS).toString();
	}

	/**
	 * @return how long ago the ISO 8601 date (in UTC) was, or the date itself when it cannot be read
	 */
	public static String convertDate(String date) {
		SimpleDateFormat format = new SimpleDateFormat(ISO_8601, Locale.US);
		format.setTimeZone(TimeZone.getTimeZone("UTC"));
		try {
			long time = format.parse(date).getTime();
			return android.text.format.DateUtils.getRelativeTimeSpanString(time).toString();
		} catch (ParseException e) {
			return date;
		}
	}
}
