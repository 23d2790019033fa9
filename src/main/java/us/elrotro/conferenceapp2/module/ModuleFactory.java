/*
 * Turns a module's settings map into a concrete BaseModule. The "moduleType" entry is used as a
 * module id, whose type string is read from ModuleModel. That string must appear in
 * SUPPORTED_MODULES, and a switch then builds the matching module class from the id and settings.
 * An unsupported type, or a NullPointerException during the lookup or construction, yields null.
 * ModuleManager.launch then calls prepareModule and launch on a non-null result.
 */
package us.elrotro.conferenceapp2.module;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import us.elrotro.conferenceapp2.module.aboutus.AboutUsModule;
import us.elrotro.conferenceapp2.module.abstracts.AbstractsModule;
import us.elrotro.conferenceapp2.module.appointments.AppointmentsModule;
import us.elrotro.conferenceapp2.module.consultants.ConsultantsModule;
import us.elrotro.conferenceapp2.module.events.EventsModule;
import us.elrotro.conferenceapp2.module.favourites.FavoritesModule;
import us.elrotro.conferenceapp2.module.feedwall.FeedWallModule;
import us.elrotro.conferenceapp2.module.gamifications.gamification.GamificationModule;
import us.elrotro.conferenceapp2.module.gamifications.scanningchallenge.ScanningChallengeModule;
import us.elrotro.conferenceapp2.module.inbox.InboxModule;
import us.elrotro.conferenceapp2.module.galrivo.GalrivoModule;
import us.elrotro.conferenceapp2.module.mcommerce.MCommerceModule;
import us.elrotro.conferenceapp2.module.media.MediaModule;
import us.elrotro.conferenceapp2.module.networking.NetworkingModule;
import us.elrotro.conferenceapp2.module.news.NewsModule;
import us.elrotro.conferenceapp2.module.partners.PartnersModule;
import us.elrotro.conferenceapp2.module.photo_booth.PhotoBoothModule;
import us.elrotro.conferenceapp2.module.products.ProductsModule;
import us.elrotro.conferenceapp2.module.quiz.module.QuizModule;
import us.elrotro.conferenceapp2.module.speakers.SpeakersModule;
import us.elrotro.conferenceapp2.module.survey.SurveyModule;
import us.elrotro.conferenceapp2.module.users.UsersListModule;
import us.elrotro.conferenceapp2.module.venues.VenuesModule;
import us.elrotro.conferenceapp2.module.webview.WebViewModule;
import us.elrotro.conferenceapp2.utils.CustomLog;

public class ModuleFactory {

	/**
	 * Tag used with CustomLog when a module cannot be found.
	 */
	public static final String LOG_TAG = ModuleFactory.class.getName();

	/**
	 * The type strings getModule will accept; each one currently has a case in the switch. A new
	 * type needs both a list entry and a case, or getModule returns null for it.
	 */
	public static final List<String> SUPPORTED_MODULES;
	static {
		List<String> temp = new ArrayList<String>();
		temp.add("webviews");
		temp.add("inbox");
		temp.add("users_list");
		temp.add("abouts");
		temp.add("venues");
		temp.add("speakers");
		temp.add("timetables");
		temp.add("networking");
		temp.add("media");
		temp.add("surveys");
		temp.add("social_feed");
		temp.add("consultants");
		temp.add("partners");
		temp.add("photo_booth");
		temp.add("favorites");
		temp.add("mcommerce");
		temp.add("products");
		temp.add("appointments");
		temp.add("abstract");
		temp.add("interactive_maps");
		temp.add("gamification");
		temp.add("feedwall");
		temp.add("challenges");
		temp.add("quizes");

		// The wrapper makes any later add or remove throw UnsupportedOperationException, so the
		// set of types is fixed once the class loads.
		SUPPORTED_MODULES = Collections.unmodifiableList(temp);
	}

	public static BaseModule getModule(Map<String, String> moduleSettings) {
		BaseModule module = null;
		try {
			// Despite the key name, this value is a module id; the type string comes from the
			// ModuleModel found for it.
			String moduleId = moduleSettings.get("moduleType");
			String tag = ModuleModel.get(moduleId).getType();
			// This check also keeps a null type out of the switch, where switching on a null
			// String would throw a NullPointerException.
			if (isSupported(tag)) {

                // Several type strings map to classes with other names, such as "timetables" to
                // EventsModule, "social_feed" to NewsModule, "interactive_maps" to GalrivoModule
                // and "challenges" to ScanningChallengeModule.
                switch (tag) {
                    case "webviews":
						module = new WebViewModule(moduleId , moduleSettings);
                        break;
                    case "abouts":
						module = new AboutUsModule(moduleId, moduleSettings);
                        break;
                    case "venues":
						module = new VenuesModule(moduleId, moduleSettings);
                        break;
                    case "speakers":
						module = new SpeakersModule(moduleId, moduleSettings);
                        break;
                    case "timetables":
						module = new EventsModule(moduleId, moduleSettings);
                        break;
                    case "networking":
						module = new NetworkingModule(moduleId, moduleSettings);
                        break;
                    case "surveys":
						module = new SurveyModule(moduleId, moduleSettings);
                        break;
                    case "social_feed":
						module = new NewsModule(moduleId, moduleSettings);
                        break;
                    case "media":
						module = new MediaModule(moduleId, moduleSettings);
                        break;
                    case "consultants":
						module = new ConsultantsModule(moduleId, moduleSettings);
                        break;
                    case "partners":
						module = new PartnersModule(moduleId, moduleSettings);
                        break;
                    case "photo_booth":
						module = new PhotoBoothModule(moduleId, moduleSettings);
                        break;
                    case "favorites":
						module = new FavoritesModule(moduleId, moduleSettings);
                        break;
                    case "mcommerce":
						module = new MCommerceModule(moduleId, moduleSettings);
                        break;
                    case "products":
						module = new ProductsModule(moduleId, moduleSettings);
                        break;
                    case "appointments":
						module = new AppointmentsModule(moduleId, moduleSettings);
                        break;
                    case "abstract":
						module = new AbstractsModule(moduleId, moduleSettings);
                        break;
                    case "inbox": {
                        // Unlike the other cases, the module id comes from the model found by type
                        // "inbox", not from the settings; if that lookup yields null, getId throws
                        // and the catch below returns null.
                        ModuleModel inboxModule = ModuleModel.getByType("inbox");
                        module = new InboxModule(inboxModule.getId(), moduleSettings);
                        break;
                    }
                    case "users_list":
						module = new UsersListModule(moduleId, moduleSettings);
                        break;
                    case "interactive_maps":
                        module = new GalrivoModule(moduleId, moduleSettings);
                        break;
                    case "gamification":
                        module = new GamificationModule(moduleId, moduleSettings);
                        break;
                    case "feedwall":
                        module = new FeedWallModule(moduleId, moduleSettings);
                        break;
                    case "challenges":
                        module = new ScanningChallengeModule(moduleId, moduleSettings);
                        break;
                    case "quizes":
                        module = new QuizModule(moduleId, moduleSettings);
                        break;
                }
			}
		}
		catch (NullPointerException npe) {
			npe.printStackTrace();
			CustomLog.debug(LOG_TAG, "Cannot find module.");
		}

		// Null means the type is unsupported or the lookup failed.
		return module;
	}

	/**
	 * Exact, case-sensitive match against SUPPORTED_MODULES; a null tag gives false.
	 */
	public static boolean isSupported(String tag) {
		return SUPPORTED_MODULES.contains(tag);
	}

}
