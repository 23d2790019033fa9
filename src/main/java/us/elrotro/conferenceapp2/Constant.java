/*
 * Holds process-wide settings in static fields. The current conference id and language can be
 * changed by setters at run time. Alongside them are back-end endpoint addresses, service keys and
 * tables from category type strings to resource ids. Every endpoint is the base address with a
 * path appended, so they all follow the base. The five lookup tables are filled once in the static
 * initializer and exposed only as unmodifiable views, while the three account arrays are plain
 * arrays.
 */
package us.elrotro.conferenceapp2;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import us.elrotro.conferenceapp2.module.menu.themes.MainTheme;
import us.elrotro.conferenceappdemo.R;

public class Constant {

    // Conference (application) id on the back-end; in mother builds it is set from the chosen conference
    public static int APP_ID = 1;

    /**
     * Not final, so every reader sees the last value passed to setAPP_LANGUAGE; it starts as
     * English.
     */
    public static String APP_LANGUAGE = "en";

    // Address of the conference back-end, ending with "/"; the setting "conferenceapp.domain" overrides it
    public static final String CONFIGURATION_DOMAIN = System.getProperty("conferenceapp.domain", "https://api.example/api2/");

    /**
     * Endpoints are concatenated once, when the class initializes, so the domain property has to
     * be set before this class is first used. Only this config path ends with a slash.
     */
    public static final String CONFIGURATION_MAIN = CONFIGURATION_DOMAIN + "config/";
    public static final String CONFIGURATION_COUNTERS = CONFIGURATION_DOMAIN + "counters";
    public static final String CONFIGURATION_ACCESS_CODE = CONFIGURATION_DOMAIN + "apps/access_code";
    public static final String CONFIGURATION_AUTHORISATION = CONFIGURATION_DOMAIN + "auth";
    public static final String CONFIGURATION_USERS = CONFIGURATION_DOMAIN + "users";
    /**
     * These three build on the users endpoint rather than on the base, e.g. users/global and
     * users/me.
     */
    public static final String CONFIGURATION_GLOBAL_USERS = CONFIGURATION_USERS + "/global";
    public static final String CONFIGURATION_ME = CONFIGURATION_USERS + "/me";
    public static final String CONFIGURATION_USER_DETAILS_IN_EVENT = CONFIGURATION_USERS + "/details";
    public static final String CONFIGURATION_APPOINTMENTS_ROOMS = CONFIGURATION_DOMAIN + "appointments/rooms";
    public static final String CONFIGURATION_ABOUTS = CONFIGURATION_DOMAIN + "abouts";
    public static final String CONFIGURATION_CONSULTANTS = CONFIGURATION_DOMAIN + "consultants";
    public static final String CONFIGURATION_FAVOURITES = CONFIGURATION_DOMAIN + "favourites";
    public static final String CONFIGURATION_MCOMMERCE = CONFIGURATION_DOMAIN + "mcommerce";
    public static final String CONFIGURATION_MEDIA = CONFIGURATION_DOMAIN + "media";
    public static final String CONFIGURATION_NETWORKING = CONFIGURATION_DOMAIN + "networking";
    public static final String CONFIGURATION_NEWS = CONFIGURATION_DOMAIN + "news";
    public static final String CONFIGURATION_PHOTO_BOOTH = CONFIGURATION_DOMAIN + "photo_booth";
    public static final String CONFIGURATION_PRODUCTS = CONFIGURATION_DOMAIN + "products";
    public static final String CONFIGURATION_QUESTIONS = CONFIGURATION_DOMAIN + "questions";
    public static final String CONFIGURATION_SCHEDULE = CONFIGURATION_DOMAIN + "schedule";
    public static final String CONFIGURATION_SURVEYS = CONFIGURATION_DOMAIN + "surveys";
    public static final String CONFIGURATION_UPLOAD = CONFIGURATION_DOMAIN + "upload";
    public static final String MULTIEVENTS_GET = CONFIGURATION_DOMAIN + "multievents";

    public static final String PARSE_APPLICATION_KEY = "YOUR_PARSE_APPLICATION_KEY";
    public static final String PARSE_CLIENT_KEY = "YOUR_PARSE_CLIENT_KEY";
    public static final String BUGSENSE_KEY = "YOUR_BUGSENSE_KEY";
    public static final String TWITTER_CONSUMER_KEY = "YOUR_TWITTER_CONSUMER_KEY";
    public static final String TWITTER_CONSUMER_SECRET = "YOUR_TWITTER_CONSUMER_SECRET";

    // keyed by news source type
    public static final Map<String, Integer> NEWS_CATEGORIES_COLORS;
    public static final Map<String, Integer> NEWS_CATEGORIES_ICONS;
    // keyed by media category type
    public static final Map<String, Integer> MEDIA_CATEGORIES_ICONS;
    // keyed by video source
    public static final Map<String, Integer> MEDIA_VIDEO_CATEGORIES_ICONS;
    // keyed by venue category type (its "ico"), "universal" when it has none
    public static final Map<String, Integer> MAP_CATEGORIES_ICONS;
    static {
        // HashMap keeps no key order. Each table is wrapped as unmodifiable once filled, so a put
        // through the public field throws UnsupportedOperationException.
        Map<String, Integer> colors = new HashMap<String, Integer>();
        colors.put("news", R.color.main_app_color);
        colors.put("facebook", R.color.news_facebook_color);
        colors.put("twitter", R.color.news_twitter_color);
        colors.put("youtube", R.color.news_youtube_color);
        colors.put("rss", R.color.news_rss_color);
        colors.put("instagram", R.color.news_instagram_color);
        NEWS_CATEGORIES_COLORS = Collections.unmodifiableMap(colors);

        Map<String, Integer> news = new HashMap<String, Integer>();
        // Keyed like the colour table above, so each of the six news source types has both a
        // colour and an icon.
        news.put("news", R.drawable.andro_news_checkbox_app_02);
        news.put("facebook", R.drawable.news_checkbox_fb_02);
        news.put("twitter", R.drawable.news_checkbox_twitt_02);
        news.put("youtube", R.drawable.news_checkbox_youtube_02);
        news.put("rss", R.drawable.news_checkbox_rss_02);
        news.put("instagram", R.drawable.news_checkbox_instagr_02);
        NEWS_CATEGORIES_ICONS = Collections.unmodifiableMap(news);

        Map<String, Integer> media = new HashMap<String, Integer>();
        media.put("photos", R.drawable.droid_menu_gallery_01);
        media.put("videos", R.drawable.droid_menu_video_01);
        media.put("sounds", R.drawable.droid_menu_audio_01);
        MEDIA_CATEGORIES_ICONS = Collections.unmodifiableMap(media);

        Map<String, Integer> videos = new HashMap<String, Integer>();
        // youtube shares its drawable with the youtube news icon.
        videos.put("youtube", R.drawable.news_checkbox_youtube_02);
        videos.put("vimeo", R.drawable.droid_menu_play_01);
        MEDIA_VIDEO_CATEGORIES_ICONS = Collections.unmodifiableMap(videos);

        Map<String, Integer> map = new HashMap<String, Integer>();
        // Each venue category takes element 0 of its MainTheme.MENU_ICONS array. An empty array
        // there throws while this class initializes, which leaves Constant unusable.
        for (Map.Entry<String, int[]> icon : MainTheme.MENU_ICONS.entrySet()) {
            map.put(icon.getKey(), icon.getValue()[0]);
        }
        // Put after the loop, so it wins over any MENU_ICONS key "universal".
        map.put("universal", R.drawable.droid_menu_map_01);
        MAP_CATEGORIES_ICONS = Collections.unmodifiableMap(map);
    }

    // pages of the account (on-boarding) screen
    public static final int[] ACCOUNT_IMAGES_RES_IDS = {R.drawable.droid_menu_agenda_01, R.drawable.droid_menu_group_01, R.drawable.droid_menu_chat_01};
    /**
     * Read in parallel with ACCOUNT_IMAGES_RES_IDS: index i of the images, titles and subtitles
     * forms one page, so the three arrays need the same length and order.
     */
    public static final int[] ACCOUNT_TILE_RES_IDS = {R.string.account_agenda_title, R.string.account_networking_title, R.string.account_chat_title};
    public static final int[] ACCOUNT_SUBTILE_RES_IDS = {R.string.account_agenda_subtitle, R.string.account_networking_subtitle, R.string.account_chat_subtitle};

    /**
     * APP_ID is also public, so these accessors and direct assignment change the same field.
     */
    public static int getAPP_ID() {
        return APP_ID;
    }

    public static void setAPP_ID(int appId) {
        APP_ID = appId;
    }

    public static void setAPP_LANGUAGE(String appLanguage) {
        APP_LANGUAGE = appLanguage;
    }
}
