/*
 * Wraps a Resources object and passes quantity-string lookups to it, which picks the plural form
 * for the quantity and formats it with the arguments.
 */
package us.elrotro.conferenceapp2.plurals;

import android.content.res.Resources;

/**
 * Quantity strings of the app's plurals resources.
 */
public class PluralResources {

	private final Resources resources;

	public PluralResources(Resources resources) throws SecurityException, NoSuchMethodException {
		this.resources = resources;
	}

	public String getQuantityString(int id, int quantity, Object... formatArgs) {
		return resources.getQuantityString(id, quantity, formatArgs);
	}
}
