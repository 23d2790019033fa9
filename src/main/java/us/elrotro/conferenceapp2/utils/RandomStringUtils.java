package us.elrotro.conferenceapp2.utils;

import java.security.SecureRandom;

public class RandomStringUtils {

	private static final String CHARACTERS = "0123456789abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ";

	private static final SecureRandom random = new SecureRandom();

	/**
	 * @return a random string of letters and digits of the given length
	 */
	public static String random(int length) {
		StringBuilder builder = new StringBuilder(length);
		for (int i = 0; i < length; i++) {
			builder.append(CHARACTERS.charAt(random.nextInt(CHARACTERS.length())));
		}
		return builder.toString();
	}
}
