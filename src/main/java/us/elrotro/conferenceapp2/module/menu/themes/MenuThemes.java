/*
 * Registers menu themes by name; "default" and "main" each get their own MainTheme instance, which
 * nonetheless share one static icon map.
 */
package us.elrotro.conferenceapp2.module.menu.themes;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public final class MenuThemes {

	public static final Map<String, BaseTheme> THEMES;
	static {
		Map<String, BaseTheme> aMap = new HashMap<String, BaseTheme>();
		aMap.put("default", new MainTheme());
		aMap.put("main", new MainTheme());

		THEMES = Collections.unmodifiableMap(aMap);
	}
}
