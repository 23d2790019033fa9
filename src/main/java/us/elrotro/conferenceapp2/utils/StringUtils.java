/*
 * Builds user-facing text from app resources: a fixed connection-error message, pluralized counts
 * for votes and for seconds, minutes, hours and days, and a comma-separated join of strings. The
 * plural helpers read the static plural resources field on the main activity and return an empty
 * string while it is null.
 */
package us.elrotro.conferenceapp2.utils;

import java.util.ArrayList;

import us.elrotro.conferenceapp2.MainFragmentActivity;
import us.elrotro.conferenceappdemo.R;

public class StringUtils {
	
	public static String getInternetError(){
		return MainFragmentActivity.getContext().getResources().getString(R.string.dialog_internet_fail);
	}
	
	/**
	 * The count is passed twice: once to choose the plural form and once as the format argument
	 * written into the text.
	 */
	public static String getVotes(int votes){
		String text = "";
	
			if (MainFragmentActivity.pluralResources != null)
				text = MainFragmentActivity.pluralResources.getQuantityString(R.plurals.votes, votes, votes);
		
		return text;
	}
	
	/**
	 * The parameter named votes holds the number of seconds here; the same applies to the minute,
	 * hour and day helpers below.
	 */
	public static String getSeconds(int votes){
		String text = "";
		
			if (MainFragmentActivity.pluralResources != null)
				text = MainFragmentActivity.pluralResources.getQuantityString(R.plurals.seconds, votes, votes);
		
		return text;
	}
	
	public static String getMinutes(int votes){
		String text = "";
		
			if (MainFragmentActivity.pluralResources != null)
				text = MainFragmentActivity.pluralResources.getQuantityString(R.plurals.minutes, votes, votes);
		
		return text;
	}
	
	public static String getHours(int votes){
		String text = "";
		
			if (MainFragmentActivity.pluralResources != null)
				text = MainFragmentActivity.pluralResources.getQuantityString(R.plurals.hours, votes, votes);
		
		return text;
	}
	
	public static String getDays(int votes){
		String text = "";
		
			if (MainFragmentActivity.pluralResources != null)
				text = MainFragmentActivity.pluralResources.getQuantityString(R.plurals.days, votes, votes);
		
		return text;
	}
	
	/**
	 * Null and empty entries are skipped and ", " goes only between kept items, so ["a", null, "",
	 * "b"] gives "a, b" and an empty list gives "".
	 */
	public static String join(ArrayList<String> items){
		String result = "";
		String separator = ", ";
		
		for (int i = 0; i < items.size(); i++){
			if (items.get(i) != null && !items.get(i).isEmpty())
				result += (result.isEmpty() ? items.get(i) : separator + items.get(i));
		}
		
		return result;
	}
}
