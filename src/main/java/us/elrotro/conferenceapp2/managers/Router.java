/*
 * One shared instance keeps the formats in insertion order. paramsForUrl returns the parameters of
 * the first format whose slash-separated segments match the url, and isInRoutes reports the same
 * search as a boolean.
 */
package us.elrotro.conferenceapp2.managers;

import android.content.Context;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Maps url formats such as "timetables/:moduleType/:action_id/" to callbacks and
 * reads the parameters of an url out of the first format that matches it.
 * Leading and trailing slashes are ignored.
 */
public class Router {

	private static final Router router = new Router();

	private Context context;

	/**
	 * Insertion order sets precedence; mapping a format again replaces its callback but keeps its
	 * first position.
	 */
	private final Map<String, RouterCallback> routes = new LinkedHashMap<String, RouterCallback>();

	public static abstract class RouterCallback {
		public abstract void run(Map<String, String> params);
	}

	public static class RouterParams {
		public Map<String, String> openParams;
	}

	public static class RouteNotFoundException extends RuntimeException {
		public RouteNotFoundException(String message) {
			super(message);
		}
	}

	public static Router sharedRouter() {
		return router;
	}

	public void setContext(Context context) {
		this.context = context;
	}

	public void map(String format, RouterCallback callback) {
		routes.put(format, callback);
	}

	public boolean isInRoutes(String url) {
		try {
			paramsForUrl(url);
			return true;
		} catch (RouteNotFoundException e) {
			return false;
		}
	}

	public RouterParams paramsForUrl(String url) throws RouteNotFoundException {
		if (url != null) {
			String[] parts = trimSlashes(url).split("/");
			for (String format : routes.keySet()) {
				Map<String, String> params = match(trimSlashes(format).split("/"), parts);
				if (params != null) {
					RouterParams routerParams = new RouterParams();
					routerParams.openParams = params;
					return routerParams;
				}
			}
		}
		// A null url also ends here, reported as not found rather than as a NullPointerException.
		throw new RouteNotFoundException("No route found for url " + url);
	}

	private static Map<String, String> match(String[] formatParts, String[] urlParts) {
		// Segment counts must match: "a/:id" fits "a/5" but not "a/5/x".
		if (formatParts.length != urlParts.length) {
			return null;
		}
		Map<String, String> params = new HashMap<String, String>();
		for (int i = 0; i < formatParts.length; i++) {
			// A ":" segment captures the url segment under the rest of its name, e.g.
			// "timetables/:moduleType" with "/timetables/7/" gives moduleType=7. An empty segment,
			// as in "a//b", fails the match.
			if (formatParts[i].startsWith(":")) {
				if (urlParts[i].isEmpty()) {
					return null;
				}
				params.put(formatParts[i].substring(1), urlParts[i]);
			} else if (!formatParts[i].equals(urlParts[i])) {
				return null;
			}
		}
		return params;
	}

	/**
	 * E.g. "//a/b/" becomes "a/b", and "///" becomes "".
	 */
	private static String trimSlashes(String url) {
		int start = 0;
		int end = url.length();
		while (start < end && url.charAt(start) == '/') {
			start++;
		}
		while (end > start && url.charAt(end - 1) == '/') {
			end--;
		}
		return url.substring(start, end);
	}
}
