/*
 * Supplies one fixed menu theme: a static table maps each icon key string to a pair of drawable
 * resource IDs, and the three overrides hand out that table, a fallback pair and a background
 * value of zero. The table is built once when the class loads, so every MainTheme instance returns
 * the same map object.
 */
package us.elrotro.conferenceapp2.module.menu.themes;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import us.elrotro.conferenceappdemo.R;

public class MainTheme extends BaseTheme {

	/**
	 * Constant returned by getMenuBackground for every instance.
	 */
	public final static int menuBackground = 0;

	/**
	 * A key not listed below gives null from get, so a caller wanting an icon for an unknown key
	 * has to fall back itself, for example to getMenuDefaultIcon. Each value holds two entries,
	 * the _01 drawable first and the _02 drawable second.
	 */
	public static final Map<String, int[]> MENU_ICONS;
	static {
		// HashMap keeps no insertion order, so iterating MENU_ICONS does not follow the order of
		// the put calls below.
		Map<String, int[]> aMap = new HashMap<String, int[]>();
		aMap.put("list", new int[]{R.drawable.droid_menu_agenda_01, R.drawable.droid_menu_agenda_02});
		aMap.put("speaker", new int[]{R.drawable.droid_menu_audio_01, R.drawable.droid_menu_audio_02});
		aMap.put("award", new int[]{R.drawable.droid_menu_award_01, R.drawable.droid_menu_award_02});
		aMap.put("camera", new int[]{R.drawable.droid_menu_cam_01, R.drawable.droid_menu_cam_02});
		aMap.put("message", new int[]{R.drawable.droid_menu_chat_01, R.drawable.droid_menu_chat_02});
		aMap.put("clock", new int[]{R.drawable.droid_menu_clock_01, R.drawable.droid_menu_clock_02});
		aMap.put("exit", new int[]{R.drawable.droid_menu_exit_01, R.drawable.droid_menu_exit_02});
		aMap.put("star", new int[]{R.drawable.droid_menu_fav_01, R.drawable.droid_menu_fav_02});
		aMap.put("sheet", new int[]{R.drawable.droid_menu_file_01, R.drawable.droid_menu_file_02});
		aMap.put("photo", new int[]{R.drawable.droid_menu_gallery_01, R.drawable.droid_menu_gallery_02});
		aMap.put("dice", new int[]{R.drawable.droid_menu_game_01, R.drawable.droid_menu_game_02});
		aMap.put("people", new int[]{R.drawable.droid_menu_group_01, R.drawable.droid_menu_group_02});
		aMap.put("lifebuoy", new int[]{R.drawable.droid_menu_helpdesk_01, R.drawable.droid_menu_helpdesk_02});
		aMap.put("info", new int[]{R.drawable.droid_menu_info_01, R.drawable.droid_menu_info_02});
		aMap.put("envelope", new int[]{R.drawable.droid_menu_mail_01, R.drawable.droid_menu_mail_02});
		aMap.put("map-marker", new int[]{R.drawable.droid_menu_map_01, R.drawable.droid_menu_map_02});
		aMap.put("corner", new int[]{R.drawable.droid_menu_plans_01, R.drawable.droid_menu_plans_02});
		aMap.put("play", new int[]{R.drawable.droid_menu_play_01, R.drawable.droid_menu_play_02});
		aMap.put("cloud-download", new int[]{R.drawable.droid_menu_push_01, R.drawable.droid_menu_push_02});
		aMap.put("qr", new int[]{R.drawable.droid_menu_qr_01, R.drawable.droid_menu_qr_02});
		aMap.put("question-mark", new int[]{R.drawable.droid_menu_quiz_01, R.drawable.droid_menu_quiz_02});
		aMap.put("signal", new int[]{R.drawable.droid_menu_rss_01, R.drawable.droid_menu_rss_02});
		aMap.put("cart", new int[]{R.drawable.droid_menu_shop_01, R.drawable.droid_menu_shop_02});
		aMap.put("hands", new int[]{R.drawable.droid_menu_sponsors_01, R.drawable.droid_menu_sponsors_02});
		aMap.put("bar-graph", new int[]{R.drawable.droid_menu_statistics_01, R.drawable.droid_menu_statistics_02});
		aMap.put("statusboard", new int[]{R.drawable.droid_menu_statusboard_01, R.drawable.droid_menu_statusboard_02});
		aMap.put("survey", new int[]{R.drawable.droid_menu_survey_01, R.drawable.droid_menu_survey_02});
		aMap.put("person", new int[]{R.drawable.droid_menu_user_01, R.drawable.droid_menu_user_02});
		aMap.put("video-camera", new int[]{R.drawable.droid_menu_video_01, R.drawable.droid_menu_video_02});
		aMap.put("globe", new int[]{R.drawable.droid_menu_web_01, R.drawable.droid_menu_web_02});
		aMap.put("vinyl", new int[]{R.drawable.droid_menu_vinyl_01, R.drawable.droid_menu_vinyl_02});

		// Keys that look alike still select different drawables: "chat" uses the chat2 pair while
		// "message" uses chat, and "helpdesk" uses helpdesk2 while "lifebuoy" uses helpdesk.
		aMap.put("exclamation-mark", new int[]{R.drawable.droid_menu_exclamation_01, R.drawable.droid_menu_exclamation_02});
		aMap.put("chat", new int[]{R.drawable.droid_menu_chat2_01, R.drawable.droid_menu_chat2_02});
		aMap.put("helpdesk", new int[]{R.drawable.droid_menu_helpdesk2_01, R.drawable.droid_menu_helpdesk2_02});
		aMap.put("rollup", new int[]{R.drawable.droid_menu_rollup_01, R.drawable.droid_menu_rollup_02});
		aMap.put("ma-logo", new int[]{R.drawable.droid_menu_logo_01, R.drawable.droid_menu_logo_02});
		aMap.put("coffee", new int[]{R.drawable.droid_menu_coffee_01, R.drawable.droid_menu_coffee_02});
		// The wrapper rejects put and remove, but the int arrays are the shared originals, so
		// writing into one changes it for every caller.
		MENU_ICONS = Collections.unmodifiableMap(aMap);
	}

	@Override
	public Map<String, int[]> getMenuIcons() {
		return MENU_ICONS;
	}

	@Override
	public int getMenuBackground() {
		return menuBackground;
	}

	@Override
	public int[] getMenuDefaultIcon() {
		// Same two drawables as the "info" entry, but a new array is built on each call, so
		// callers may modify it without touching MENU_ICONS.
		return new int[]{R.drawable.droid_menu_info_01, R.drawable.droid_menu_info_02};
	}
}
