package us.elrotro.conferenceapp2.utils.validators;

import java.util.regex.Pattern;

public class ColorValidator {

	private static final Pattern COLOR = Pattern.compile("^#([0-9a-fA-F]{6}|[0-9a-fA-F]{8})$");

	/**
	 * @return true if the colour is written as #RRGGBB or #AARRGGBB
	 */
	public static boolean validate(String color) {
		return color != null && COLOR.matcher(color).matches();
	}
}
