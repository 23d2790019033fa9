/*
 * Turns server JSON into stored app data and into model objects for callers. The largest path
 * starts in parseConfiguration, which streams a gzipped configuration object inside one database
 * transaction and hands each top-level section to a private parser. Most of those parsers
 * reconcile stored rows by id: changed rows are updated, new ones are created, and the ids left
 * over are passed to the model's clear method. The section parsers share the static counters
 * behind updateProgress, which posts sticky progress events while the sections are read. The
 * public org.json methods handle smaller responses such as messages, users, favourites, media and
 * appointments, mostly storing through each model's create or save and running text fields through
 * parseItem.
 */
package us.elrotro.conferenceapp2.managers;

import android.content.SharedPreferences;

import com.google.firebase.messaging.FirebaseMessaging;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.parse.ParsePush;

import de.greenrobot.event.EventBus;

import io.realm.Realm;
import io.realm.RealmResults;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.NoSuchElementException;
import java.util.Scanner;
import java.util.zip.GZIPInputStream;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

import timber.log.Timber;

import us.elrotro.conferenceapp2.Constant;
import us.elrotro.conferenceapp2.MainFragmentActivity;
import us.elrotro.conferenceapp2.configuration.DownloadConfigurationAsyncTask;
import us.elrotro.conferenceapp2.configuration.UpdateConfigurationProgressEvent;
import us.elrotro.conferenceapp2.database.Database;
import us.elrotro.conferenceapp2.model.AttributeModel;
import us.elrotro.conferenceapp2.model.ConfigModel;
import us.elrotro.conferenceapp2.model.MainUserModel;
import us.elrotro.conferenceapp2.model.PendingRequestModel;
import us.elrotro.conferenceapp2.model.ServerErrorResponse;
import us.elrotro.conferenceapp2.module.CounterObject;
import us.elrotro.conferenceapp2.module.ModuleFactory;
import us.elrotro.conferenceapp2.module.ModuleModel;
import us.elrotro.conferenceapp2.module.aboutus.AboutUsModel;
import us.elrotro.conferenceapp2.module.abstracts.ResponseAbstractsConfiguration;
import us.elrotro.conferenceapp2.module.abstracts.model.Abstract;
import us.elrotro.conferenceapp2.module.abstracts.model.Author;
import us.elrotro.conferenceapp2.module.abstracts.model.Category;
import us.elrotro.conferenceapp2.module.abstracts.model.Place;
import us.elrotro.conferenceapp2.module.appointments.AppointmentModel;
import us.elrotro.conferenceapp2.module.appointments.AppointmentVenueModel;
import us.elrotro.conferenceapp2.module.appointments.RoomModel;
import us.elrotro.conferenceapp2.module.banners.BannerModel;
import us.elrotro.conferenceapp2.module.banners.BannersComponentModel;
import us.elrotro.conferenceapp2.module.banners.BannersComponentWrapper;
import us.elrotro.conferenceapp2.module.beacons.db.BeaconDbHelper;
import us.elrotro.conferenceapp2.module.beacons.model.ComponentBeacons;
import us.elrotro.conferenceapp2.module.consultants.ConsultantMessageModel;
import us.elrotro.conferenceapp2.module.consultants.ConsultantModel;
import us.elrotro.conferenceapp2.module.events.DayModel;
import us.elrotro.conferenceapp2.module.events.EventComponentModel;
import us.elrotro.conferenceapp2.module.events.EventModel;
import us.elrotro.conferenceapp2.module.events.PathModel;
import us.elrotro.conferenceapp2.module.events.PlaceModel;
import us.elrotro.conferenceapp2.module.events.SpeakerEventModel;
import us.elrotro.conferenceapp2.module.favourites.FavouriteModel;
import us.elrotro.conferenceapp2.module.feedwall.FeedWallModel;
import us.elrotro.conferenceapp2.module.feedwall.model.FeedWallComponents;
import us.elrotro.conferenceapp2.module.gamifications.gamification.GamificationModel;
import us.elrotro.conferenceapp2.module.gamifications.scanningchallenge.model.ChallengeDataBaseHelper;
import us.elrotro.conferenceapp2.module.gamifications.scanningchallenge.model.ComponentChallengesItem;
import us.elrotro.conferenceapp2.module.galrivo.db.GalriVoDbHelper;
import us.elrotro.conferenceapp2.module.galrivo.model.GalrivoComponents;
import us.elrotro.conferenceapp2.module.mcommerce.ListProductObject;
import us.elrotro.conferenceapp2.module.mcommerce.ProductAttributeObject;
import us.elrotro.conferenceapp2.module.mcommerce.ProductFeatureObject;
import us.elrotro.conferenceapp2.module.mcommerce.ProductMediaObject;
import us.elrotro.conferenceapp2.module.mcommerce.ProductObject;
import us.elrotro.conferenceapp2.module.mcommerce.ShipmentMethodModel;
import us.elrotro.conferenceapp2.module.media.MediaCategoryModel;
import us.elrotro.conferenceapp2.module.media.PhotoModel;
import us.elrotro.conferenceapp2.module.media.SoundModel;
import us.elrotro.conferenceapp2.module.media.VideoModel;
import us.elrotro.conferenceapp2.module.menu.MenuModel;
import us.elrotro.conferenceapp2.module.networking.MessageListWithUsersObject;
import us.elrotro.conferenceapp2.module.networking.MessageModel;
import us.elrotro.conferenceapp2.module.networking.MessageWithUserObject;
import us.elrotro.conferenceapp2.module.networking.UserModel;
import us.elrotro.conferenceapp2.module.networking.shoutbox.ShoutboxChannelModel;
import us.elrotro.conferenceapp2.module.news.NewsModel;
import us.elrotro.conferenceapp2.module.news.NewsSourcesModel;
import us.elrotro.conferenceapp2.module.partners.PartnerModel;
import us.elrotro.conferenceapp2.module.partners.PartnersCategoryModel;
import us.elrotro.conferenceapp2.module.partners.PartnersComponentModel;
import us.elrotro.conferenceapp2.module.photo_booth.PhotoBoothObject;
import us.elrotro.conferenceapp2.module.photo_booth.PhotoBoothPhotoModel;
import us.elrotro.conferenceapp2.module.photo_booth.PhotoOverlayModel;
import us.elrotro.conferenceapp2.module.products.ProductModel;
import us.elrotro.conferenceapp2.module.quiz.helper.QuizDataBaseHelper;
import us.elrotro.conferenceapp2.module.quiz.model.ComponentsQuizesItem;
import us.elrotro.conferenceapp2.module.speakers.SpeakerModel;
import us.elrotro.conferenceapp2.module.survey.SurveyAnswerModel;
import us.elrotro.conferenceapp2.module.survey.SurveyModel;
import us.elrotro.conferenceapp2.module.survey.SurveyQuestionModel;
import us.elrotro.conferenceapp2.module.venues.VenueCategoryModel;
import us.elrotro.conferenceapp2.module.venues.VenueModel;
import us.elrotro.conferenceapp2.module.venues.VenuePlanModel;
import us.elrotro.conferenceapp2.module.webview.WebViewCategoryModel;
import us.elrotro.conferenceapp2.mother.ConferenceObject;
import us.elrotro.conferenceapp2.mother.DownloadConferencesEvent;
import us.elrotro.conferenceapp2.network.ServerManager;
import us.elrotro.conferenceapp2.utils.FileUtils;
import us.elrotro.conferenceappdemo.BuildConfig;
import us.elrotro.conferenceappdemo.R;

/**
 * Parses JSON strings
 */
public class JSONParser {
    public static final String LOG_TAG = JSONParser.class.getSimpleName();
    /**
     * Total item count read from the configuration's counter key and sent as the first value of
     * every progress event. It keeps its previous value, 0 at first, until a counter key is read,
     * so events sent before that key carry the old total.
     */
    private static int allItemsCount = 0;
    /**
     * Running count of handled items, raised by one in updateProgress for each parsed element.
     * Apart from that increment only setItemCounter changes it, so without a reset a new
     * configuration run keeps counting from where the last one stopped.
     */
    public static int itemCounter = 0;

    /**
     * Reads the whole stream into one string: the \A delimiter matches only at the very start of
     * input, so next returns everything as a single token. An empty stream has no token, next
     * throws NoSuchElementException, and the empty starting value is returned.
     */
    private static String convertStreamToString(InputStream is) {
        String s = "";
        try {
            s = new Scanner(is).useDelimiter("\\A").next();
        } catch (NoSuchElementException e) {
        }
        return s;
    }

    /**
     * Returns true only when the whole configuration object was read. A cancelled task in a mother
     * build or any exception returns false. The transaction is begun first and marked successful
     * only after endObject and close, so on every early exit the endTransaction in the finally
     * block runs without that mark.
     */
    public static boolean parseConfiguration(InputStream is, DownloadConfigurationAsyncTask task) {
        try {
            // prepareToUpdate runs after the transaction has begun, so whatever it writes falls
            // inside the same transaction as the section writes below.
            Database.getInstance().getDatabase().beginTransaction();
            Database.getInstance().prepareToUpdate();

            // The body is gzip-compressed and decoded as UTF-8; lenient mode lets the reader
            // accept input that strict JSON parsing would reject.
            JsonReader jsonReader = new JsonReader(new InputStreamReader(new GZIPInputStream(is), "UTF-8"));
            jsonReader.setLenient(true);
            // The configuration must be a single top-level object; a leading array or other value
            // makes beginObject throw, and the catch returns false.
            jsonReader.beginObject();

            while (jsonReader.hasNext()) {
                // Cancellation is checked only between top-level keys and only in mother builds,
                // so a section that is already being parsed runs to its end before the return.
                if (BuildConfig.IS_MOTHER && task.isCancelled()) {
                    return false;
                }
                // Any key not matched below has its name consumed but its value left in place; on
                // the next pass that value is not a NAME token and is skipped here. For example an
                // unknown key extra with the value [1,2] is dropped in two passes: nextName first,
                // then skipValue.
                if (jsonReader.peek() != JsonToken.NAME) {
                    jsonReader.skipValue();
                    continue;
                }
                String obj = jsonReader.nextName();
                // Keys are matched ignoring case. Progress events sent before this key is read
                // carry the previous total, so the key's position decides which events see the new
                // one.
                if (obj.equalsIgnoreCase("counter")) {
                    allItemsCount = jsonReader.nextInt();
                    continue;
                }
                // The components array feeds the module and menu tables through parseMenu; unlike
                // most sections it has no clear step.
                if (obj.equalsIgnoreCase("components")) {
                    parseMenu(jsonReader);
                    continue;
                }
                // Each components_ key below holds an array of component objects, and each parser
                // reads the whole array, leaving the reader on the next top-level name.
                if (obj.equalsIgnoreCase("components_speakers")) {
                    parseSpeakers(jsonReader);
                    continue;
                }
                if (obj.equalsIgnoreCase("components_venues")) {
                    parseVenues(jsonReader);
                    continue;
                }
                 // Challenges, like quizzes, are cleared and rebuilt as a whole rather than
                 // reconciled by id.
                 if (obj.equalsIgnoreCase("components_challenges")) {
                    parseChallenges(jsonReader);
                    continue;
                }
                if (obj.equalsIgnoreCase("components_consultants")) {
                    parseConsultants(jsonReader);
                    continue;
                }
                if (obj.equalsIgnoreCase("components_gamification")) {
                    parseGamification(jsonReader);
                    continue;
                }

                // Timetables carry events, days, rooms, paths and the component settings, all read
                // by parseEvents.
                if (obj.equalsIgnoreCase("components_timetables")) {
                    parseEvents(jsonReader);
                    continue;
                }
                if (obj.equalsIgnoreCase("components_quizes")) {
                    parseQuiz(jsonReader);
                    continue;
                }
                if (obj.equalsIgnoreCase("components_mcommerce")) {
                    parseMCommerce(jsonReader);
                    continue;
                }
                if (obj.equalsIgnoreCase("components_networking")) {
                    parseNetworking(jsonReader);
                    continue;
                }
                if (obj.equalsIgnoreCase("components_surveys")) {
                    parseSurveys(jsonReader);
                    continue;
                }
                if (obj.equalsIgnoreCase("components_webviews")) {
                    parseWebViews(jsonReader);
                    continue;
                }
                // The social feed section only stores news sources; see parseNotifications.
                if (obj.equalsIgnoreCase("components_social_feed")) {
                    parseNotifications(jsonReader);
                    continue;
                }
                if (obj.equalsIgnoreCase("components_partners")) {
                    parsePartners(jsonReader);
                    continue;
                }
                // Abstracts are written to Realm in their own transactions, so they are not rolled
                // back with the database transaction begun above.
                if (obj.equalsIgnoreCase("components_abstract")) {
                    parseAbstract(jsonReader);
                    continue;
                }

                if (obj.equalsIgnoreCase("components_media")) {
                    parseMedia(jsonReader);
                    continue;
                }

                if (obj.equalsIgnoreCase("components_photo_booth")) {
                    parsePhotoBooth(jsonReader);
                    continue;
                }
                if (obj.equalsIgnoreCase("components_banners")) {
                    parseBanners(jsonReader);
                    continue;
                }
                // Beacon and interactive map failures are logged inside their parsers rather than
                // thrown up to this method.
                if (obj.equalsIgnoreCase("components_beacons")) {
                    parseBeacons(jsonReader);
                    continue;
                }
                if (obj.equalsIgnoreCase("components_feedwall")) {
                    parseFeedWall(jsonReader);
                    continue;
                }

                // The app object holds the configuration and about-us data read by parseApp.
                if (obj.equalsIgnoreCase("app")) {
                    parseApp(jsonReader);
                    continue;
                }

                // This is the last check, so the loop continues without a continue statement.
                if (obj.equalsIgnoreCase("components_interactive_maps")) {
                    parseMaps(jsonReader);
                }

            }
            // Reaching endObject and close means the whole stream was read; only then is the
            // transaction marked successful.
            jsonReader.endObject();
            jsonReader.close();

            Database.getInstance().getDatabase().setTransactionSuccessful();
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                // endTransaction has its own try, so a failure while ending the transaction is
                // logged instead of replacing the return value chosen above.
                Database.getInstance().getDatabase().endTransaction();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return false;
    }

    /**
     * Speakers arrive as an array of component objects, each with a speakers list; other keys in a
     * component object are skipped. The map holds every stored speaker by id, and an entry is
     * removed when the incoming list names it, so what remains afterwards are the speakers to
     * clear. Sort follows array position and restarts at 0 for each component's list.
     */
    private static void parseSpeakers(JsonReader jsonReader) throws IOException {
        HashMap<String, SpeakerModel> speakers = SpeakerModel.getAllAsMap();
        jsonReader.beginArray();
        while (jsonReader.hasNext()) {
            jsonReader.beginObject();
            while (jsonReader.hasNext()) {
                String componentName = jsonReader.nextName();
                if (componentName.equals("speakers")) {
                    jsonReader.beginArray();
                    int sort = 0;
                    while (jsonReader.hasNext()) {
                        // Only fields marked with Expose are mapped, so other fields in the
                        // incoming object are ignored.
                        Gson gson = new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create();
                        SpeakerModel speaker = gson.fromJson(jsonReader, SpeakerModel.class);
                        // Attributes are stored before the speaker itself, with object type
                        // speaker, and only for attribute ids not already stored.
                        parseAttributes(speaker.getAttributes(), speaker.getId(), "speaker");
                        speaker.setSort(sort);
                        // Example: stored ids 1, 2 and 3, incoming 2 and 4. Id 2 is updated only
                        // if compare reports a difference and leaves the map, 4 is created, and
                        // the map keeps 1 and 3. An id repeated in one list is no longer in the
                        // map on its second occurrence, so that occurrence reaches create.
                        if (speakers.containsKey(speaker.getId())) {
                            SpeakerModel s = speakers.get(speaker.getId());
                            if (!s.compare(speaker)) {
                                s.update(speaker);
                            }
                            speakers.remove(speaker.getId());
                        } else {
                            SpeakerModel.create(speaker);
                        }
                        sort++;
                        updateProgress();
                    }
                    jsonReader.endArray();
                } else {
                    jsonReader.skipValue();
                }
            }
            jsonReader.endObject();
        }
        jsonReader.endArray();
        // Leftover ids are joined with commas, giving 1,3 for the example above. If no component
        // carries a speakers list, every stored speaker stays in the map and ends up in this list.
        StringBuilder query = new StringBuilder();
        for (String id : speakers.keySet()) {
            if (query.length() == 0) {
                query.append(id);
            } else {
                query.append("," + id);
            }
        }
        // clear receives the ids that the server no longer sent.
        SpeakerModel.clear(query.toString());
    }

    /**
     * Same reconciliation as parseSpeakers for the consultants lists inside each component object,
     * without attributes and without a sort position.
     */
    private static void parseConsultants(JsonReader jsonReader) throws IOException {
        HashMap<String, ConsultantModel> consultants = ConsultantModel.getAllAsMap();
        jsonReader.beginArray();
        while (jsonReader.hasNext()) {
            jsonReader.beginObject();
            while (jsonReader.hasNext()) {
                String componentName = jsonReader.nextName();
                if (componentName.equals("consultants")) {
                    jsonReader.beginArray();
                    while (jsonReader.hasNext()) {
                        Gson gson = new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create();
                        ConsultantModel consultant = gson.fromJson(jsonReader, ConsultantModel.class);
                        if (consultants.containsKey(consultant.getId())) {
                            ConsultantModel c = consultants.get(consultant.getId());
                            if (!c.compare(consultant)) {
                                c.update(consultant);
                            }
                            consultants.remove(consultant.getId());
                        } else {
                            ConsultantModel.create(consultant);
                        }
                        updateProgress();
                    }
                    jsonReader.endArray();
                } else {
                    jsonReader.skipValue();
                }
            }
            jsonReader.endObject();
        }
        jsonReader.endArray();
        // Consultants not named in any incoming list stay in the map and are passed to clear.
        StringBuilder query = new StringBuilder();
        for (String id : consultants.keySet()) {
            if (query.length() == 0) {
                query.append(id);
            } else {
                query.append("," + id);
            }
        }
        ConsultantModel.clear(query.toString());
    }

    /**
     * Each array element holds a single component object rather than a list, so one gamification
     * model is read per component entry. Stored models are matched by id and those not sent are
     * cleared, as in parseSpeakers. The model helpers are reached through Companion.
     */
    private static void parseGamification(JsonReader jsonReader) throws IOException {
        HashMap<String, GamificationModel> gamifications = GamificationModel.Companion.getAllAsMap();
        jsonReader.beginArray();
        while (jsonReader.hasNext()) {
            jsonReader.beginObject();
            while (jsonReader.hasNext()) {
                String componentName = jsonReader.nextName();
                if (componentName.equals("component")) {
                    Gson gson = new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create();
                    GamificationModel gamificationModel = gson.fromJson(jsonReader, GamificationModel.class);
                    // A component entry whose id is already stored is updated only when compare
                    // reports a difference.
                    if (gamifications.containsKey(gamificationModel.getId())) {
                        GamificationModel c = gamifications.get(gamificationModel.getId());
                        if (!c.compare(gamificationModel)) {
                            c.update(gamificationModel);
                        }
                        gamifications.remove(gamificationModel.getId());
                    } else {
                        GamificationModel.Companion.create(gamificationModel);
                    }
                    updateProgress();
                } else {
                    jsonReader.skipValue();
                }
            }
            jsonReader.endObject();
        }
        jsonReader.endArray();
        StringBuilder query = new StringBuilder();
        for (String id : gamifications.keySet()) {
            if (query.length() == 0) {
                query.append(id);
            } else {
                query.append("," + id);
            }
        }
        GamificationModel.Companion.clear(query.toString());
    }

    /**
     * Three lists per component object, venues, categories and plans, are reconciled against three
     * separate maps, so the keys may come in any order. A list that never appears leaves every
     * stored row of that kind in its map, and all of them are cleared at the end.
     */
    private static void parseVenues(JsonReader jsonReader) throws IOException {
        HashMap<String, VenueModel> venues = VenueModel.getAllAsMap();
        HashMap<String, VenueCategoryModel> categories = VenueCategoryModel.getAllAsMap();
        HashMap<String, VenuePlanModel> plans = VenuePlanModel.getAllAsMap();
        jsonReader.beginArray();
        while (jsonReader.hasNext()) {
            jsonReader.beginObject();
            while (jsonReader.hasNext()) {
                String componentName = jsonReader.nextName();
                if (componentName.equals("venues")) {
                    jsonReader.beginArray();
                    while (jsonReader.hasNext()) {
                        Gson gson = new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create();
                        // Venues are read one at a time from the stream by Gson, so the reader
                        // ends up on the next venue or the end of the array.
                        VenueModel map = gson.fromJson(jsonReader, VenueModel.class);
                        if (venues.containsKey(map.getId())) {
                            VenueModel v = venues.get(map.getId());
                            if (!v.compare(map)) {
                                v.update(map);
                            }
                            venues.remove(map.getId());
                        } else {
                            VenueModel.create(map);
                        }
                        updateProgress();
                    }
                    jsonReader.endArray();
                } else if (componentName.equals("categories")) {
                    jsonReader.beginArray();
                    while (jsonReader.hasNext()) {
                        Gson gson = new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create();
                        VenueCategoryModel mapCategory = gson.fromJson(jsonReader, VenueCategoryModel.class);
                        if (categories.containsKey(mapCategory.getId())) {
                            VenueCategoryModel c = categories.get(mapCategory.getId());
                            if (!c.compare(mapCategory)) {
                                c.update(mapCategory);
                            }
                            categories.remove(mapCategory.getId());
                        } else {
                            VenueCategoryModel.create(mapCategory);
                        }
                        updateProgress();
                    }
                    jsonReader.endArray();
                } else if (componentName.equals("plans")) {
                    jsonReader.beginArray();
                    while (jsonReader.hasNext()) {
                        Gson gson = new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create();
                        VenuePlanModel plan = gson.fromJson(jsonReader, VenuePlanModel.class);
                        if (plans.containsKey(plan.getId())) {
                            VenuePlanModel p = plans.get(plan.getId());
                            if (!p.compare(plan)) {
                                p.update(plan);
                            }
                            plans.remove(plan.getId());
                        } else {
                            VenuePlanModel.create(plan);
                        }
                        // Every plan with a non-empty URL is downloaded again in the background,
                        // changed or not. The file name is the hash code of the URL after
                        // parseItem, so a given URL always maps to the same file name.
                        if (!plan.getPlanUrl().equals("")) {
                            FileUtils.downloadFileAsync(plan.getPlanUrl(), String.valueOf(parseItem(plan.getPlanUrl()).hashCode()));
                        }
                        updateProgress();
                    }
                    jsonReader.endArray();
                } else {
                    jsonReader.skipValue();
                }
            }
            jsonReader.endObject();
        }
        jsonReader.endArray();

        // Each kind gets its own clear call with its own leftover ids, so ids from one table never
        // reach another table's clear.
        StringBuilder venueQuery = new StringBuilder();
        for (String id : venues.keySet()) {
            if (venueQuery.length() == 0) {
                venueQuery.append(id);
            } else {
                venueQuery.append("," + id);
            }
        }
        VenueModel.clear(venueQuery.toString());

        StringBuilder categoryQuery = new StringBuilder();
        for (String id : categories.keySet()) {
            if (categoryQuery.length() == 0) {
                categoryQuery.append(id);
            } else {
                categoryQuery.append("," + id);
            }
        }
        VenueCategoryModel.clear(categoryQuery.toString());

        StringBuilder plansQuery = new StringBuilder();
        for (String id : plans.keySet()) {
            if (plansQuery.length() == 0) {
                plansQuery.append(id);
            } else {
                plansQuery.append("," + id);
            }
        }
        VenuePlanModel.clear(plansQuery.toString());
    }

    /**
     * Reads the component settings and reconciles partners and partner categories. moduleId and
     * componentLayout are declared outside the loops, so a component object that lacks
     * component_id or component_layout, or carries null there, keeps the value from the previous
     * component, or the empty start for the first.
     */
    private static void parsePartners(JsonReader jsonReader) throws IOException {
        HashMap<String, PartnerModel> partners = PartnerModel.getAllAsMap();
        HashMap<String, PartnersCategoryModel> categories = PartnersCategoryModel.getAllAsMap();

        String moduleId = "", componentLayout = "";
        jsonReader.beginArray();
        while (jsonReader.hasNext()) {
            jsonReader.beginObject();
            while (jsonReader.hasNext()) {
                String componentName = jsonReader.nextName();
                if (componentName.equals("component")) {
                    jsonReader.beginObject();
                    while (jsonReader.hasNext()) {
                        // A matched name whose value is null is not consumed in this branch; the
                        // next pass sees a non-NAME token and skips it, so a null keeps the
                        // earlier value.
                        if (jsonReader.peek() == JsonToken.NAME) {
                            String component = jsonReader.nextName();
                            if (component.equals("component_id") && jsonReader.peek() != JsonToken.NULL) {
                                moduleId = jsonReader.nextString();
                            } else if (component.equals("component_layout") && jsonReader.peek() != JsonToken.NULL) {
                                componentLayout = jsonReader.nextString();
                            }
                        } else {
                            jsonReader.skipValue();
                        }
                    }
                    jsonReader.endObject();
                    // newComp is a comparison copy with 0 as its first argument. A module id
                    // without a stored component is created from the two strings; an existing one
                    // is updated only when compare reports a difference.
                    PartnersComponentModel newComp = new PartnersComponentModel(0, moduleId, componentLayout);
                    PartnersComponentModel pComponent = PartnersComponentModel.getByModuleId(moduleId);
                    if (pComponent == null) {
                        PartnersComponentModel.create(moduleId, componentLayout);
                    } else if (!pComponent.compare(newComp)) {
                        pComponent.update(newComp);
                    }
                } else if (componentName.equals("partners")) {
                    jsonReader.beginArray();
                    while (jsonReader.hasNext()) {
                        Gson gson = new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create();
                        PartnerModel partner = gson.fromJson(jsonReader, PartnerModel.class);
                        // Partner attributes are stored with object type partner before the
                        // partner row.
                        parseAttributes(partner.getAttributes(), partner.getId(), "partner");
                        if (partners.containsKey(partner.getId())) {
                            PartnerModel p = partners.get(partner.getId());
                            if (!p.compare(partner)) {
                                p.update(partner);
                            }
                            partners.remove(partner.getId());
                        } else {
                            PartnerModel.create(partner);
                        }
                        updateProgress();
                    }
                    jsonReader.endArray();
                } else if (componentName.equals("categories")) {
                    jsonReader.beginArray();
                    while (jsonReader.hasNext()) {
                        Gson gson = new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create();
                        PartnersCategoryModel partnersCategory = gson.fromJson(jsonReader, PartnersCategoryModel.class);
                        if (categories.containsKey(partnersCategory.getId())) {
                            PartnersCategoryModel c = categories.get(partnersCategory.getId());
                            if (!c.compare(partnersCategory)) {
                                c.update(partnersCategory);
                            }
                            categories.remove(partnersCategory.getId());
                        } else {
                            PartnersCategoryModel.create(partnersCategory);
                        }
                        updateProgress();
                    }
                    jsonReader.endArray();
                } else {
                    jsonReader.skipValue();
                }
            }
            jsonReader.endObject();
        }
        jsonReader.endArray();

        // Partners and categories not sent are cleared separately, each with its own
        // comma-separated id list.
        StringBuilder partnersQuery = new StringBuilder();
        for (String id : partners.keySet()) {
            if (partnersQuery.length() == 0) {
                partnersQuery.append(id);
            } else {
                partnersQuery.append("," + id);
            }
        }
        PartnerModel.clear(partnersQuery.toString());
        StringBuilder categoriesQuery = new StringBuilder();
        for (String id : categories.keySet()) {
            if (categoriesQuery.length() == 0) {
                categoriesQuery.append(id);
            } else {
                categoriesQuery.append("," + id);
            }
        }
        PartnersCategoryModel.clear(categoriesQuery.toString());
    }

    /**
     * Surveys, questions and answers are reconciled separately inside each component object;
     * unknown keys are skipped, and a list that never appears clears all stored rows of that kind.
     */
    private static void parseSurveys(JsonReader jsonReader) throws IOException {
        HashMap<String, SurveyModel> surveys = SurveyModel.getAllAsMap();
        HashMap<String, SurveyQuestionModel> questions = SurveyQuestionModel.getAllAsMap();
        HashMap<String, SurveyAnswerModel> answers = SurveyAnswerModel.getAllAsMap();
        jsonReader.beginArray();
        while (jsonReader.hasNext()) {
            jsonReader.beginObject();
            while (jsonReader.hasNext()) {
                String componentName = jsonReader.nextName();
                // A switch on a String compares with equals, so these names match
                // case-sensitively, unlike the top-level keys in parseConfiguration.
                switch (componentName) {
                    case "surveys":
                        jsonReader.beginArray();
                        while (jsonReader.hasNext()) {
                            Gson gson = new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create();
                            SurveyModel survey = gson.fromJson(jsonReader, SurveyModel.class);
                            if (surveys.containsKey(survey.getId())) {
                                SurveyModel s = surveys.get(survey.getId());
                                if (!s.compare(survey)) {
                                    s.update(survey);
                                }
                                surveys.remove(survey.getId());
                            } else {
                                SurveyModel.create(survey);
                            }
                            updateProgress();
                        }
                        jsonReader.endArray();
                        break;
                    case "questions":
                        jsonReader.beginArray();
                        while (jsonReader.hasNext()) {
                            Gson gson = new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create();
                            SurveyQuestionModel surveyQuestion = gson.fromJson(jsonReader, SurveyQuestionModel.class);
                            if (questions.containsKey(surveyQuestion.getId())) {
                                SurveyQuestionModel s = questions.get(surveyQuestion.getId());
                                if (!s.compare(surveyQuestion)) {
                                    s.update(surveyQuestion);
                                }
                                questions.remove(surveyQuestion.getId());
                            } else {
                                SurveyQuestionModel.create(surveyQuestion);
                            }
                            updateProgress();
                        }
                        jsonReader.endArray();
                        break;
                    case "answers":
                        jsonReader.beginArray();
                        while (jsonReader.hasNext()) {
                            Gson gson = new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create();
                            SurveyAnswerModel surveyAnswer = gson.fromJson(jsonReader, SurveyAnswerModel.class);
                            if (answers.containsKey(surveyAnswer.getId())) {
                                SurveyAnswerModel s = answers.get(surveyAnswer.getId());
                                if (!s.compare(surveyAnswer)) {
                                    s.update(surveyAnswer);
                                }
                                answers.remove(surveyAnswer.getId());
                            } else {
                                SurveyAnswerModel.create(surveyAnswer);
                            }
                            updateProgress();
                        }
                        jsonReader.endArray();
                        break;
                    default:
                        jsonReader.skipValue();
                        break;
                }
            }
            jsonReader.endObject();
        }
        jsonReader.endArray();
        // Three clear calls follow, one per table, each given only the ids left in its own map.
        StringBuilder surveysQuery = new StringBuilder();
        for (String id : surveys.keySet()) {
            if (surveysQuery.length() == 0) {
                surveysQuery.append(id);
            } else {
                surveysQuery.append("," + id);
            }
        }
        SurveyModel.clear(surveysQuery.toString());
        StringBuilder questionsQuery = new StringBuilder();
        for (String id : questions.keySet()) {
            if (questionsQuery.length() == 0) {
                questionsQuery.append(id);
            } else {
                questionsQuery.append("," + id);
            }
        }
        SurveyQuestionModel.clear(questionsQuery.toString());
        StringBuilder answersQuery = new StringBuilder();
        for (String id : answers.keySet()) {
            if (answersQuery.length() == 0) {
                answersQuery.append(id);
            } else {
                answersQuery.append("," + id);
            }
        }
        SurveyAnswerModel.clear(answersQuery.toString());
    }

    /**
     * Only the sources list of each social feed component is read; news sources are matched by id,
     * updated when changed, created when new and cleared when not sent.
     */
    private static void parseNotifications(JsonReader jsonReader) throws IOException {
        HashMap<String, NewsSourcesModel> sources = NewsSourcesModel.getAllAsMap();

        jsonReader.beginArray();
        while (jsonReader.hasNext()) {
            jsonReader.beginObject();
            while (jsonReader.hasNext()) {
                String componentName = jsonReader.nextName();
                if (componentName.equals("sources")) {
                    jsonReader.beginArray();
                    while (jsonReader.hasNext()) {
                        Gson gson = new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create();
                        NewsSourcesModel newsSource = gson.fromJson(jsonReader, NewsSourcesModel.class);
                        if (sources.containsKey(newsSource.getId())) {
                            NewsSourcesModel s = sources.get(newsSource.getId());
                            if (!s.compare(newsSource)) {
                                s.update(newsSource);
                            }
                            sources.remove(newsSource.getId());
                        } else {
                            NewsSourcesModel.create(newsSource);
                        }
                        updateProgress();
                    }
                    jsonReader.endArray();
                } else {
                    jsonReader.skipValue();
                }
            }
            jsonReader.endObject();
        }
        jsonReader.endArray();

        StringBuilder sourcesQuery = new StringBuilder();
        for (String id : sources.keySet()) {
            if (sourcesQuery.length() == 0) {
                sourcesQuery.append(id);
            } else {
                sourcesQuery.append("," + id);
            }
        }
        NewsSourcesModel.clear(sourcesQuery.toString());
    }

    /**
     * Reconciles events, days, rooms stored as PlaceModel, and paths, and creates or updates the
     * component settings. Keys inside a component object may come in any order; non-name tokens
     * and unknown keys are skipped.
     */
    private static void parseEvents(JsonReader jsonReader) throws IOException {
        HashMap<String, EventModel> events = EventModel.getAllAsMap();
        HashMap<String, SpeakerEventModel> sEvents = SpeakerEventModel.getAllAsMap();
        HashMap<String, DayModel> days = DayModel.getAllAsMap();
        HashMap<String, PlaceModel> places = PlaceModel.getAllAsMap();
        HashMap<String, PathModel> paths = PathModel.getAllAsMap();
        jsonReader.beginArray();
        while (jsonReader.hasNext()) {
            jsonReader.beginObject();
            while (jsonReader.hasNext()) {
                if (jsonReader.peek() == JsonToken.NAME) {
                    String json = jsonReader.nextName();
                    if (json.equals("events")) {
                        jsonReader.beginArray();
                        while (jsonReader.hasNext()) {
                            Gson gson = new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create();
                            EventModel event = gson.fromJson(jsonReader, EventModel.class);
                            // Event attributes are stored with object type event before the event
                            // itself.
                            parseAttributes(event.getAttributes(), event.getId(), "event");
                            if (events.containsKey(event.getId())) {
                                EventModel e = events.get(event.getId());
                                if (!e.compare(event)) {
                                    e.update(event);
                                }
                                events.remove(event.getId());
                            } else {
                                EventModel.create(event);
                            }
                            updateProgress();
                            // Speaker links of each incoming event are deleted and rebuilt from
                            // the event's own list whether or not the event changed, so the stored
                            // links follow the latest payload for that event.
                            SpeakerEventModel.deleteForEvent(event.getId());
                            // An event with an empty speaker list keeps no links after the delete
                            // above.
                            if (event.getEventSpeakers().size() > 0) {
                                for (SpeakerEventModel se : event.getEventSpeakers()) {
                                    SpeakerEventModel.create(se.getSpeakerId(), event.getId(), se.getSort());
                                }
                            }
                        }
                        jsonReader.endArray();
                    } else if (json.equals("days")) {
                        jsonReader.beginArray();
                        while (jsonReader.hasNext()) {
                            Gson gson = new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create();
                            DayModel day = gson.fromJson(jsonReader, DayModel.class);
                            if (days.containsKey(day.getId())) {
                                DayModel d = days.get(day.getId());
                                if (!d.compare(day)) {
                                    d.update(day);
                                }
                                days.remove(day.getId());
                            } else {
                                DayModel.create(day);
                            }
                            updateProgress();
                        }
                        jsonReader.endArray();
                    } else
                    if (json.equals("rooms")) {
                        jsonReader.beginArray();
                        while (jsonReader.hasNext()) {
                            Gson gson = new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create();
                            PlaceModel place = gson.fromJson(jsonReader, PlaceModel.class);
                            if (places.containsKey(place.getId())) {
                                PlaceModel p = places.get(place.getId());
                                if (!p.compare(place)) {
                                    p.update(place);
                                }
                                places.remove(place.getId());
                            } else {
                                PlaceModel.create(place);
                            }
                            updateProgress();
                        }
                        jsonReader.endArray();
                    } else
                    if (json.equals("paths")) {
                        jsonReader.beginArray();
                        while (jsonReader.hasNext()) {
                            Gson gson = new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create();
                            PathModel path = gson.fromJson(jsonReader, PathModel.class);
                            if (paths.containsKey(path.getId())) {
                                PathModel p = paths.get(path.getId());
                                if (!p.compare(path)) {
                                    p.update(path);
                                }
                                paths.remove(path.getId());
                            } else {
                                PathModel.create(path);
                            }
                            updateProgress();
                        }
                        jsonReader.endArray();
                    } else
                    if (json.equals("component")) {
                        Gson gson = new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create();
                        EventComponentModel eventComponent = gson.fromJson(jsonReader, EventComponentModel.class);
                        EventComponentModel eC = EventComponentModel.getByModuleId(eventComponent.getModuleId());
                        if (eC == null) {
                            EventComponentModel.create(eventComponent);
                        } else if (!eC.compare(eventComponent)) {
                            eC.update(eventComponent);
                        }
                    } else {
                        jsonReader.skipValue();
                    }
                } else {
                    jsonReader.skipValue();
                }
            }
            jsonReader.endObject();
        }
        jsonReader.endArray();

        StringBuilder eventsQuery = new StringBuilder();
        for (String id : events.keySet()) {
            if (eventsQuery.length() == 0) {
                eventsQuery.append(id);
            } else {
                eventsQuery.append("," + id);
            }
        }
        EventModel.clear(eventsQuery.toString());
        // sEvents is never reduced while parsing, so every link id loaded at the start is passed
        // to clear, while the links rebuilt above go through create.
        StringBuilder speakerEventsQuery = new StringBuilder();
        for (String id : sEvents.keySet()) {
            if (speakerEventsQuery.length() == 0) {
                speakerEventsQuery.append(id);
            } else {
                speakerEventsQuery.append("," + id);
            }
        }
        SpeakerEventModel.clear(speakerEventsQuery.toString());
        StringBuilder daysQuery = new StringBuilder();
        for (String id : days.keySet()) {
            if (daysQuery.length() == 0) {
                daysQuery.append(id);
            } else {
                daysQuery.append("," + id);
            }
        }
        DayModel.clear(daysQuery.toString());
        StringBuilder placesQuery = new StringBuilder();
        for (String id : places.keySet()) {
            if (placesQuery.length() == 0) {
                placesQuery.append(id);
            } else {
                placesQuery.append("," + id);
            }
        }
        PlaceModel.clear(placesQuery.toString());
        StringBuilder pathsQuery = new StringBuilder();
        for (String id : paths.keySet()) {
            if (pathsQuery.length() == 0) {
                pathsQuery.append(id);
            } else {
                pathsQuery.append("," + id);
            }
        }
        PathModel.clear(pathsQuery.toString());
    }

    /**
     * Reconciles a bare array of days, without the component wrapper that parseEvents expects,
     * using the same keep, update, create and clear steps.
     */
    private static void parseDays(JsonReader jsonReader) throws IOException {
        HashMap<String, DayModel> days = DayModel.getAllAsMap();
        jsonReader.beginArray();
        while (jsonReader.hasNext()) {
            Gson gson = new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create();
            DayModel day = gson.fromJson(jsonReader, DayModel.class);
            if (days.containsKey(day.getId())) {
                DayModel d = days.get(day.getId());
                if (!d.compare(day)) {
                    d.update(day);
                }
                days.remove(day.getId());
            } else {
                DayModel.create(day);
            }
            updateProgress();
        }
        jsonReader.endArray();
        StringBuilder query = new StringBuilder();
        for (String id : days.keySet()) {
            if (query.length() == 0) {
                query.append(id);
            } else {
                query.append("," + id);
            }
        }
        DayModel.clear(query.toString());
    }

    /**
     * Bare-array version of the rooms handling in parseEvents.
     */
    private static void parsePlaces(JsonReader jsonReader) throws IOException {
        HashMap<String, PlaceModel> places = PlaceModel.getAllAsMap();
        jsonReader.beginArray();
        while (jsonReader.hasNext()) {
            Gson gson = new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create();
            PlaceModel place = gson.fromJson(jsonReader, PlaceModel.class);
            if (places.containsKey(place.getId())) {
                PlaceModel p = places.get(place.getId());
                if (!p.compare(place)) {
                    p.update(place);
                }
                places.remove(place.getId());
            } else {
                PlaceModel.create(place);
            }
            updateProgress();
        }
        jsonReader.endArray();
        StringBuilder query = new StringBuilder();
        for (String id : places.keySet()) {
            if (query.length() == 0) {
                query.append(id);
            } else {
                query.append("," + id);
            }
        }
        PlaceModel.clear(query.toString());
    }

    /**
     * Bare-array version of the paths handling in parseEvents.
     */
    private static void parsePaths(JsonReader jsonReader) throws IOException {
        HashMap<String, PathModel> paths = PathModel.getAllAsMap();
        jsonReader.beginArray();
        while (jsonReader.hasNext()) {
            Gson gson = new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create();
            PathModel path = gson.fromJson(jsonReader, PathModel.class);
            if (paths.containsKey(path.getId())) {
                PathModel p = paths.get(path.getId());
                if (!p.compare(path)) {
                    p.update(path);
                }
                paths.remove(path.getId());
            } else {
                PathModel.create(path);
            }
            updateProgress();
        }
        jsonReader.endArray();
        StringBuilder pathsQuery = new StringBuilder();
        for (String id : paths.keySet()) {
            if (pathsQuery.length() == 0) {
                pathsQuery.append(id);
            } else {
                pathsQuery.append("," + id);
            }
        }
        PathModel.clear(pathsQuery.toString());
    }

    /**
     * Each menu element may register a module, create a menu entry, both or neither. The type must
     * be in SUPPORTED_MODULES for the module row, and the action must be a known route with hidden
     * equal to 0 for the menu row. No stored rows are matched or cleared here.
     */
    private static void parseMenu(JsonReader jsonReader) throws IOException {
        jsonReader.beginArray();
        while (jsonReader.hasNext()) {
            Gson gson = new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create();
            MenuModel menu = gson.fromJson(jsonReader, MenuModel.class);
            // Module rows are created for every supported type even when the menu entry itself is
            // hidden.
            if (ModuleFactory.SUPPORTED_MODULES.contains(menu.getType())) {
                ModuleModel.create(menu.getModuleId(), menu.getLabel(), menu.getType());
            }
            if (Router.sharedRouter().isInRoutes(menu.getAction()) && menu.getHidden() == 0) {
                MenuModel.create(menu);
            }
            updateProgress();
        }
        // Mother builds append one logout entry after all server entries, with its label taken
        // from string resources.
        if (BuildConfig.IS_MOTHER) {
            MenuModel.create(MainFragmentActivity.getContext().getString(R.string.mother_logout_menu_label), "logout", "-1", 0, "exit", 999, "logout", false, false);
        }
        jsonReader.endArray();
    }

    /**
     * Shipment methods are tagged with the module id of the component object read before them.
     * Because moduleId lives outside the loops, a shipment_methods list that comes before its
     * component key in the same object gets the previous component's id, or an empty string for
     * the first.
     */
    private static void parseMCommerce(JsonReader jsonReader) throws IOException {
        HashMap<String, ShipmentMethodModel> methods = ShipmentMethodModel.getAllAsMap();
        String moduleId = "";
        jsonReader.beginArray();
        while (jsonReader.hasNext()) {
            jsonReader.beginObject();
            while (jsonReader.hasNext()) {
                String componentName = jsonReader.nextName();
                if (componentName.equals("component")) {
                    jsonReader.beginObject();
                    while (jsonReader.hasNext()) {
                        if (jsonReader.peek() == JsonToken.NAME) {
                            String component = jsonReader.nextName();
                            if (component.equals("component_id") && jsonReader.peek() != JsonToken.NULL) {
                                moduleId = jsonReader.nextString();
                            }
                        } else {
                            jsonReader.skipValue();
                        }
                    }
                    jsonReader.endObject();
                } else if (componentName.equals("shipment_methods")) {
                    jsonReader.beginArray();
                    while (jsonReader.hasNext()) {
                        Gson gson = new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create();
                        ShipmentMethodModel shipmentMethod = gson.fromJson(jsonReader, ShipmentMethodModel.class);
                        // The module id is set before the lookup, so create and compare both see
                        // it.
                        shipmentMethod.setModuleId(moduleId);
                        if (methods.containsKey(shipmentMethod.getId())) {
                            ShipmentMethodModel c = methods.get(shipmentMethod.getId());
                            if (!c.compare(shipmentMethod)) {
                                c.update(shipmentMethod);
                            }
                            methods.remove(shipmentMethod.getId());
                        } else {
                            ShipmentMethodModel.create(shipmentMethod);
                        }
                        updateProgress();
                    }
                    jsonReader.endArray();
                } else {
                    jsonReader.skipValue();
                }
            }
            jsonReader.endObject();
        }
        jsonReader.endArray();
        StringBuilder query = new StringBuilder();
        for (String id : methods.keySet()) {
            if (query.length() == 0) {
                query.append(id);
            } else {
                query.append("," + id);
            }
        }
        ShipmentMethodModel.clear(query.toString());
    }

    /**
     * Same shape as parseMCommerce for shoutbox channels: each channel takes the module id of the
     * component key read before it, and channels not sent are cleared.
     */
    private static void parseNetworking(JsonReader jsonReader) throws IOException {
        HashMap<String, ShoutboxChannelModel> channels = ShoutboxChannelModel.getAllAsMap();
        String moduleId = "";
        jsonReader.beginArray();
        while (jsonReader.hasNext()) {
            jsonReader.beginObject();
            while (jsonReader.hasNext()) {
                String componentName = jsonReader.nextName();
                if (componentName.equals("component")) {
                    jsonReader.beginObject();
                    while (jsonReader.hasNext()) {
                        if (jsonReader.peek() == JsonToken.NAME) {
                            String component = jsonReader.nextName();
                            if (component.equals("component_id") && jsonReader.peek() != JsonToken.NULL) {
                                moduleId = jsonReader.nextString();
                            }
                        } else {
                            jsonReader.skipValue();
                        }
                    }
                    jsonReader.endObject();
                } else if (componentName.equals("channels")) {
                    jsonReader.beginArray();
                    while (jsonReader.hasNext()) {
                        Gson gson = new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create();
                        ShoutboxChannelModel shoutboxChannel = gson.fromJson(jsonReader, ShoutboxChannelModel.class);
                        shoutboxChannel.setModuleId(moduleId);
                        if (channels.containsKey(shoutboxChannel.getId())) {
                            ShoutboxChannelModel c = channels.get(shoutboxChannel.getId());
                            if (!c.compare(shoutboxChannel)) {
                                c.update(shoutboxChannel);
                            }
                            channels.remove(shoutboxChannel.getId());
                        } else {
                            ShoutboxChannelModel.create(shoutboxChannel);
                        }
                        updateProgress();
                    }
                    jsonReader.endArray();
                } else {
                    jsonReader.skipValue();
                }
            }
            jsonReader.endObject();
        }
        jsonReader.endArray();
        StringBuilder query = new StringBuilder();
        for (String id : channels.keySet()) {
            if (query.length() == 0) {
                query.append(id);
            } else {
                query.append("," + id);
            }
        }
        ShoutboxChannelModel.clear(query.toString());
    }

    /**
     * Web view categories of every component are reconciled by id; all other keys are skipped.
     */
    private static void parseWebViews(JsonReader jsonReader) throws IOException {
        HashMap<String, WebViewCategoryModel> categories = WebViewCategoryModel.getAllAsMap();
        jsonReader.beginArray();
        while (jsonReader.hasNext()) {
            jsonReader.beginObject();
            while (jsonReader.hasNext()) {
                String componentName = jsonReader.nextName();
                if (componentName.equals("categories")) {
                    jsonReader.beginArray();
                    while (jsonReader.hasNext()) {
                        Gson gson = new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create();
                        WebViewCategoryModel webviewCategory = gson.fromJson(jsonReader, WebViewCategoryModel.class);
                        if (categories.containsKey(webviewCategory.getId())) {
                            WebViewCategoryModel c = categories.get(webviewCategory.getId());
                            if (!c.compare(webviewCategory)) {
                                c.update(webviewCategory);
                            }
                            categories.remove(webviewCategory.getId());
                        } else {
                            WebViewCategoryModel.create(webviewCategory);
                        }
                        updateProgress();
                    }
                    jsonReader.endArray();
                } else {
                    jsonReader.skipValue();
                }
            }
            jsonReader.endObject();
        }
        jsonReader.endArray();

        StringBuilder query = new StringBuilder();
        for (String id : categories.keySet()) {
            if (query.length() == 0) {
                query.append(id);
            } else {
                query.append("," + id);
            }
        }
        WebViewCategoryModel.clear(query.toString());
    }

    /**
     * Parses app configuration data
     *
     * @param jsonReader reader positioned at the app configuration object
     * @throws IOException
     */
    private static void parseApp(JsonReader jsonReader) throws IOException {
        // Every string starts empty and loginType starts as open, so a key that is missing or null
        // keeps that starting value; empty colours are replaced by fixed defaults further down.
        String appId = "", name = "", logoUrl = "", iconUrl = "", website = "",
                timezone = "", masterColor = "", textColor = "", secondaryColor = "",
                selectTextColor = "", selectColor = "", appLogin = "",
                loginType = "open", about = "", facebookUrl = "", googlePlusUrl = "", linkedinUrl = "",youtubeUrl = "", instagramUrl = "", twitterUrl = "", phone = "", email = "", hashtag = "";
        // Boolean flags from the payload are stored as 1 or 0 and stay 0 when missing or null.
        int bookingFeature = 0,
                code_auth_required = 0, socialLogin = 0;
        jsonReader.beginObject();
        while (jsonReader.hasNext()) {
            // Names whose value is null, and unknown names, leave their value unread; the next
            // pass meets a non-NAME token and skips it.
            if (jsonReader.peek() == JsonToken.NAME) {
                String json = jsonReader.nextName();
                if (json.equals("id") && jsonReader.peek() != JsonToken.NULL) {
                    // nextInt also accepts a quoted number; the result is kept as a string.
                    appId = String.valueOf(jsonReader.nextInt());
                } else if (json.equals("name") && jsonReader.peek() != JsonToken.NULL) {
                    name = jsonReader.nextString();
                } else if (json.equals("logo_url") && jsonReader.peek() != JsonToken.NULL) {
                    logoUrl = jsonReader.nextString();
                } else if (json.equals("app_login") && jsonReader.peek() != JsonToken.NULL) {
                    appLogin = jsonReader.nextString();
                } else if (json.equals("icon_url") && jsonReader.peek() != JsonToken.NULL) {
                    iconUrl = jsonReader.nextString();
                } else if (json.equals("website_url") && jsonReader.peek() != JsonToken.NULL) {
                    website = jsonReader.nextString();
                } else if (json.equals("timezone") && jsonReader.peek() != JsonToken.NULL) {
                    timezone = jsonReader.nextString();
                }else if (json.equals("about") && jsonReader.peek() != JsonToken.NULL) {
                    about = jsonReader.nextString();
                } else if (json.equals("facebook") && jsonReader.peek() != JsonToken.NULL) {
                    facebookUrl = jsonReader.nextString();
                } else if (json.equals("twitter") && jsonReader.peek() != JsonToken.NULL) {
                    twitterUrl = jsonReader.nextString();
                } else if (json.equals("google_plus") && jsonReader.peek() != JsonToken.NULL) {
                    googlePlusUrl = jsonReader.nextString();
                } else if (json.equals("linkedin") && jsonReader.peek() != JsonToken.NULL) {
                    linkedinUrl = jsonReader.nextString();
                } else if (json.equals("booking_feature") && jsonReader.peek() != JsonToken.NULL) {
                    // nextBoolean needs a JSON boolean; any other type throws and ends the whole
                    // configuration parse with false.
                    if (jsonReader.nextBoolean()) {
                        bookingFeature = 1;
                    } else
                        bookingFeature = 0;
                } else if (json.equals("youtube") && jsonReader.peek() != JsonToken.NULL) {
                    youtubeUrl = jsonReader.nextString();
                } else if (json.equals("instagram") && jsonReader.peek() != JsonToken.NULL) {
                    instagramUrl = jsonReader.nextString();
                } else if (json.equals("phone") && jsonReader.peek() != JsonToken.NULL) {
                    phone = jsonReader.nextString();
                } else if (json.equals("email") && jsonReader.peek() != JsonToken.NULL) {
                    email = jsonReader.nextString();
                } else if (json.equals("hashtag") && jsonReader.peek() != JsonToken.NULL) {
                    hashtag = jsonReader.nextString();
                } else if (json.equals("code_authorization_required") && jsonReader.peek() != JsonToken.NULL) {
                    if (jsonReader.nextBoolean()) {
                        code_auth_required = 1;
                    } else code_auth_required = 0;
                } else if (json.equals("social_login") && jsonReader.peek() != JsonToken.NULL) {
                    if (jsonReader.nextBoolean()) {
                        socialLogin = 1;
                    } else socialLogin = 0;
                } else if (json.equals("login") && jsonReader.peek() != JsonToken.NULL) {
                    // Only login_type is taken from the nested login object; other keys there are
                    // skipped.
                    jsonReader.beginObject();
                    while (jsonReader.hasNext()) {
                        if (jsonReader.peek() == JsonToken.NAME) {
                            String login = jsonReader.nextName();
                            if (login.equals("login_type") && jsonReader.peek() != JsonToken.NULL) {
                                loginType = jsonReader.nextString();
                            }
                        } else {
                            jsonReader.skipValue();
                        }

                    }
                    jsonReader.endObject();
                } else if (json.equals("layout") && jsonReader.peek() != JsonToken.NULL) {
                    // The layout colours come from this nested object; a missing colour keeps its
                    // empty start and gets a default below.
                    jsonReader.beginObject();
                    while (jsonReader.hasNext()) {
                        if (jsonReader.peek() == JsonToken.NAME) {
                            String layout = jsonReader.nextName();
                            if (layout.equals("master_color") && jsonReader.peek() != JsonToken.NULL) {
                                masterColor = jsonReader.nextString();
                            } else if (layout.equals("secondary_color") && jsonReader.peek() != JsonToken.NULL) {
                                // the server value is consumed but a fixed colour is used
                                jsonReader.nextString();
                                secondaryColor = "#119dda";
                            } else if (layout.equals("text_color") && jsonReader.peek() != JsonToken.NULL) {
                                textColor = jsonReader.nextString();
                            } else if (layout.equals("select_color") && jsonReader.peek() != JsonToken.NULL) {
                                selectColor = jsonReader.nextString();
                            } else if (layout.equals("select_text_color") && jsonReader.peek() != JsonToken.NULL) {
                                selectTextColor = jsonReader.nextString();
                            }
                        } else {
                            jsonReader.skipValue();
                        }

                    }
                    jsonReader.endObject();
                }
            } else {
                jsonReader.skipValue();
            }
        }
        // Mother builds download the logo synchronously on the parsing thread, named by the URL's
        // hash code; a download failure is logged and parsing goes on.
        if (BuildConfig.IS_MOTHER) {
            int logoHash = logoUrl.hashCode();
            if (!logoUrl.equals("")) {
                try {
                    FileUtils.downloadFileSync(logoUrl, String.valueOf(logoHash));
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        // newC is only used for comparison. The stored record is looked up by Constant.APP_ID
        // rather than the id read from the payload. Defaults fill any empty colour, for example an
        // empty text_color becomes #000000.
        ConfigModel newC = new ConfigModel(0, name, appId, logoUrl,
                website, iconUrl, loginType,
                timezone, textColor.equals("") ? "#000000" : textColor,
                masterColor.equals("") ? "#FFFFFF" : masterColor,
                secondaryColor.equals("") ? "#119dda" : secondaryColor,
                selectColor.equals("") ? "#119dda" : selectColor,
                selectTextColor.equals("") ? "#FFFFFF" : selectTextColor,
                appLogin, hashtag, code_auth_required, socialLogin, bookingFeature);
        // With no stored config a new one is created from the same values; an existing one is
        // updated only when compare reports a difference.
        ConfigModel c = ConfigModel.getByAppId(String.valueOf(Constant.APP_ID));
        if (c == null) {
            ConfigModel.create(name, appId, logoUrl,
                    website, iconUrl, loginType,
                    timezone, textColor.equals("") ? "#000000" : textColor,
                    masterColor.equals("") ? "#FFFFFF" : masterColor,
                    secondaryColor.equals("") ? "#119dda" : secondaryColor,
                    selectColor.equals("") ? "#119dda" : selectColor,
                    selectTextColor.equals("") ? "#FFFFFF" : selectTextColor,
                    appLogin, hashtag, code_auth_required, socialLogin, bookingFeature);
        } else if (!c.compare(newC)) {
            c.update(newC);
        }

        // About-us data reuses the website and logo URL from the app object and is keyed by
        // Constant.APP_ID.
        AboutUsModel newA = new AboutUsModel(String.valueOf(Constant.APP_ID), about, website, phone, logoUrl, facebookUrl, googlePlusUrl, linkedinUrl, twitterUrl,youtubeUrl, instagramUrl, email);
        AboutUsModel a = AboutUsModel.get(String.valueOf(Constant.APP_ID));
        if (a != null && !a.compare(newA)) {
            a.update(newA);
        } else {
            AboutUsModel.create(String.valueOf(Constant.APP_ID), about, website, phone, logoUrl, facebookUrl, googlePlusUrl, linkedinUrl, twitterUrl, youtubeUrl, instagramUrl, email);
        }
        // The app object is closed only after the rows are written, so a failure here comes after
        // the writes and the transaction decides whether they stay.
        jsonReader.endObject();

    }

    /**
     * Overlays from every photo booth component are reconciled by id; new ones are created from
     * id, URL and ratio only.
     */
    private static void parsePhotoBooth(JsonReader jsonReader) throws IOException {
        HashMap<String, PhotoOverlayModel> overlays = PhotoOverlayModel.getAllAsMap();
        jsonReader.beginArray();
        while (jsonReader.hasNext()) {
            jsonReader.beginObject();
            while (jsonReader.hasNext()) {
                String componentName = jsonReader.nextName();
                if (componentName.equals("overlays")) {
                    jsonReader.beginArray();
                    while (jsonReader.hasNext()) {
                        Gson gson = new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create();
                        PhotoOverlayModel overlay = gson.fromJson(jsonReader, PhotoOverlayModel.class);
                        if (overlays.containsKey(overlay.getId())) {
                            PhotoOverlayModel frame = overlays.get(overlay.getId());
                            if (!frame.compare(overlay)) {
                                frame.update(overlay);
                            }
                            overlays.remove(overlay.getId());
                        } else {
                            PhotoOverlayModel.create(overlay.getId(), overlay.getUrl(), overlay.getRatio());
                        }
                        updateProgress();
                    }
                    jsonReader.endArray();
                } else {
                    jsonReader.skipValue();
                }
            }
            jsonReader.endObject();
        }
        jsonReader.endArray();

        StringBuilder stringBuilder = new StringBuilder();
        for (String id : overlays.keySet()) {
            if (stringBuilder.length() == 0) {
                stringBuilder.append(id);
            } else {
                stringBuilder.append("," + id);
            }
        }
        PhotoOverlayModel.clear(stringBuilder.toString());
    }

    /**
     * Abstracts go to Realm, not to the database used by the other sections. All abstracts,
     * categories, authors and places are deleted first in their own Realm transaction, which
     * completes before any parsing, so the old rows are gone even if the parsing below fails.
     */
    private static void parseAbstract(JsonReader jsonReader) {
        final Realm realm = Realm.getDefaultInstance();

        final RealmResults<Abstract> allAbstracts = realm.where(Abstract.class).findAll();
        final RealmResults<Category> allCategories = realm.where(Category.class).findAll();
        final RealmResults<Author> allAuthors = realm.where(Author.class).findAll();
        final RealmResults<Place> allPlaces = realm.where(Place.class).findAll();

        realm.executeTransaction(new Realm.Transaction() {
            @Override
            public void execute(Realm realm) {
                allAbstracts.deleteAllFromRealm();
                allCategories.deleteAllFromRealm();
                allAuthors.deleteAllFromRealm();
                allPlaces.deleteAllFromRealm();
            }
        });

        // Plain Gson without the Expose filter maps the whole section into a list; a JSON null
        // gives null and nothing is saved.
        Gson gson = new GsonBuilder().create();
        ArrayList<ResponseAbstractsConfiguration> responseAbstractsConfigurations = gson.fromJson(jsonReader, new TypeToken<ArrayList<ResponseAbstractsConfiguration>>() {
        }.getType());
        if (responseAbstractsConfigurations != null) {
            for (ResponseAbstractsConfiguration abstractsConfiguration : responseAbstractsConfigurations) {
                abstractsConfiguration.saveConfigToRealm(false);
            }
        }

    }

    /**
     * Beacon data is written only when the list has at least one component, and the shown state is
     * cleared once before all of them. An exception raised here is logged through Timber rather
     * than passed up to parseConfiguration.
     */
    private static void parseBeacons(JsonReader jsonReader) {
        try {
            Gson gson = new GsonBuilder().create();
            ArrayList<ComponentBeacons> componentBeaconsWrapper = gson.fromJson(jsonReader, new TypeToken<ArrayList<ComponentBeacons>>() {
            }.getType());
            if (componentBeaconsWrapper != null && componentBeaconsWrapper.size() > 0) {
                BeaconDbHelper.clearShown();
                for (ComponentBeacons componentBeacon : componentBeaconsWrapper) {
                    // For each component the component row, its events and its beacon list are
                    // updated in that order.
                    BeaconDbHelper.updateComponent(componentBeacon.getComponentBeacon());
                    BeaconDbHelper.updateEvents(componentBeacon.getBeaconEvents());
                    BeaconDbHelper.updateModels(componentBeacon.getBeaconList());
                }
            }
        } catch (Exception e) {
            Timber.e(e.getMessage());
        }

    }

    /**
     * Only media categories are stored from the configuration; photos, sounds and videos are
     * handled by the separate org.json methods below.
     */
    private static void parseMedia(JsonReader jsonReader) throws IOException {
        HashMap<String, MediaCategoryModel> categories = MediaCategoryModel.getAllAsMap();
        jsonReader.beginArray();
        while (jsonReader.hasNext()) {
            jsonReader.beginObject();
            while (jsonReader.hasNext()) {
                String componentName = jsonReader.nextName();
                if (componentName.equals("categories")) {
                    jsonReader.beginArray();
                    while (jsonReader.hasNext()) {
                        Gson gson = new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create();
                        MediaCategoryModel mediaCategory = gson.fromJson(jsonReader, MediaCategoryModel.class);
                        if (categories.containsKey(mediaCategory.getId())) {
                            MediaCategoryModel c = categories.get(mediaCategory.getId());
                            if (!c.compare(mediaCategory)) {
                                c.update(mediaCategory);
                            }
                            categories.remove(mediaCategory.getId());
                        } else {
                            MediaCategoryModel.create(mediaCategory);
                        }
                        updateProgress();
                    }
                    jsonReader.endArray();
                } else {
                    jsonReader.skipValue();
                }
            }
            jsonReader.endObject();
        }
        jsonReader.endArray();

        StringBuilder query = new StringBuilder();
        for (String id : categories.keySet()) {
            if (query.length() == 0) {
                query.append(id);
            } else {
                query.append("," + id);
            }
        }
        MediaCategoryModel.clear(query.toString());
    }

    /**
     * Copies the rating totals onto the stored event and returns it, or returns null without
     * writing when no event has that id. Missing rate keys give 0 through optInt.
     */
    public static EventModel parseEventRate(String jString) throws JSONException {
        JSONObject jEventsObject = new JSONObject(jString);
        String id = parseItem(jEventsObject.optString("id"));
        int rateSum = jEventsObject.optInt("rate_sum");
        int rateCount = jEventsObject.optInt("rate_counter");

        EventModel e = EventModel.get(id);
        if (e != null) {
            e.setRateSum(rateSum);
            e.setRateCount(rateCount);
            e.save();
        }
        return e;
    }

    /**
     * Stores only messages whose ids are not yet stored and returns just those, so a second call
     * with the same payload returns an empty list. read starts from the server flag, becomes 1 for
     * messages the current user sent, and becomes 1 for all when inbox is true. The users array is
     * parsed after the messages and, like messages, is required.
     */
    public static List<MessageModel> parseDirectMessages(String jString, boolean inbox) throws JSONException {
        List<MessageModel> messages = new ArrayList<>();
        JSONObject ob = new JSONObject(jString);
        JSONArray jMessageArray = ob.getJSONArray("messages");
        for (int i = 0; i < jMessageArray.length(); i++) {
            JSONObject jo = jMessageArray.getJSONObject(i);
            String id = parseItem(jo.optString("id"));
            String toUserId = parseItem(jo.optString("to_id"));
            String fromUserId = parseItem(jo.optString("from_id"));
            String message = parseItem(jo.optString("text"));
            String moduleId = parseItem(jo.optString("component_id"));
            String timestamp = parseItem(jo.optString("timestamp"));
            String umidok = parseItem(jo.optString("umidok"));
            // getBoolean throws JSONException when read is missing, which ends the whole call.
            int read = jo.getBoolean("read") ? 1 : 0;
            String type = "get";
            // The sender is compared with the current user id ignoring case; a match marks the
            // message as sent by this user.
            if (fromUserId.equalsIgnoreCase(MainUserModel.getInstance().getId())) {
                type = "post";
                read = 1;
            }
            if (inbox)
                read = 1;
            String photoUrl = "";
            String photoThumbUrl = "";
            double photoRatio = 0;
            // file must be present as an object or getJSONObject throws. An empty object leaves
            // the photo fields empty and the ratio 0; a non-empty one without ratio gives NaN
            // through optDouble.
            JSONObject photo = jo.getJSONObject("file");
            if (photo.length() > 0) {
                photoUrl = parseItem(photo.optString("file_url"));
                photoThumbUrl = parseItem(photo.optString("file_thumb_url"));
                photoRatio = photo.optDouble("ratio");
            }
            // Messages already stored are neither updated nor returned.
            if (MessageModel.get(id) == null)
                messages.add(MessageModel.create(id, fromUserId, toUserId, moduleId, message, type, timestamp, read, photoUrl, photoThumbUrl, photoRatio, umidok, true));
        }
        parseUsers(ob.getJSONArray("users").toString());
        return messages;
    }

    /**
     * Returns the stored message for the id when one exists, after marking it read and storing the
     * user object; otherwise creates it as read. The user object is only parsed in the
     * existing-message branch.
     */
    public static MessageModel parseDirectMessage(String jString) throws JSONException {
        JSONObject jo = new JSONObject(jString);
        MessageModel msg;
        JSONObject msgO = jo.getJSONObject("message");
        String id = parseItem(msgO.optString("id"));
        String toUserId = parseItem(msgO.optString("to_id"));
        String fromUserId = parseItem(msgO.optString("from_id"));
        String message = parseItem(msgO.optString("text"));
        String moduleId = parseItem(msgO.optString("component_id"));
        String timestamp = parseItem(msgO.optString("timestamp"));
        String umidok = parseItem(msgO.optString("umidok"));
        int read = 1;
        String type = "get";
        if (fromUserId.equalsIgnoreCase(MainUserModel.getInstance().getId())) {
            type = "post";
        }
        String photoUrl = "";
        String photoThumbUrl = "";
        double photoRatio = 0;
        JSONObject photo = msgO.getJSONObject("file");
        if (photo.length() > 0) {
            photoUrl = parseItem(photo.optString("file_url"));
            photoThumbUrl = parseItem(photo.optString("file_thumb_url"));
            photoRatio = photo.optDouble("ratio");
        }
        msg = MessageModel.get(id);
        if (msg == null)
            msg = MessageModel.create(id, fromUserId, toUserId, moduleId, message, type, timestamp, read, photoUrl, photoThumbUrl, photoRatio, umidok, true);
        else {
            msg.setRead(1);
            msg.save();
            parseUser(jo.getJSONObject("user").toString());
        }
        return msg;
    }

    /**
     * Same as parseDirectMessages without the inbox flag, except that the attachment sits under
     * photo with photo_url and thumb_url keys.
     */
    public static List<MessageModel> parseDirectThreads(String jString) throws JSONException {
        List<MessageModel> messages = new ArrayList<>();
        JSONObject ob = new JSONObject(jString);
        JSONArray jMessageArray = ob.getJSONArray("messages");
        for (int i = 0; i < jMessageArray.length(); i++) {
            JSONObject jo = jMessageArray.getJSONObject(i);
            String id = parseItem(jo.optString("id"));
            String toUserId = parseItem(jo.optString("to_id"));
            String fromUserId = parseItem(jo.optString("from_id"));
            String message = parseItem(jo.optString("text"));
            String moduleId = parseItem(jo.optString("component_id"));
            String timestamp = parseItem(jo.optString("timestamp"));
            String umidok = parseItem(jo.optString("umidok"));
            int read = jo.getBoolean("read") ? 1 : 0;
            String type = "get";
            if (fromUserId.equalsIgnoreCase(MainUserModel.getInstance().getId())) {
                type = "post";
                read = 1;
            }
            String photoUrl = "";
            String photoThumbUrl = "";
            double photoRatio = 0;
            JSONObject photo = jo.getJSONObject("photo");
            if (photo.length() > 0) {
                photoUrl = parseItem(photo.optString("photo_url"));
                photoThumbUrl = parseItem(photo.optString("thumb_url"));
                photoRatio = photo.optDouble("ratio");
            }
            if (MessageModel.get(id) == null)
                messages.add(MessageModel.create(id, fromUserId, toUserId, moduleId, message, type, timestamp, read, photoUrl, photoThumbUrl, photoRatio, umidok, true));
        }
        parseUsers(ob.getJSONArray("users").toString());
        return messages;
    }

    /**
     * Builds channel messages in memory with the MessageModel constructor instead of create, with
     * an empty recipient, and pairs them with the users keyed by id. Every message counts as read.
     */
    public static MessageListWithUsersObject parseShoutboxChannelMessages(String jString) throws JSONException {
        List<MessageModel> messages = new ArrayList<>();
        JSONObject ob = new JSONObject(jString);
        JSONArray jMessageArray = ob.getJSONArray("messages");
        for (int i = 0; i < jMessageArray.length(); i++) {
            JSONObject jo = jMessageArray.getJSONObject(i);
            String id = parseItem(jo.optString("id"));
            String fromUserId = parseItem(jo.optString("from_id"));
            String message = parseItem(jo.optString("text"));
            String moduleId = parseItem(jo.optString("component_id"));
            String timestamp = parseItem(jo.optString("timestamp"));
            String umidok = parseItem(jo.optString("umidok"));
            int read = 1;
            String type = "get";
            if (fromUserId.equalsIgnoreCase(MainUserModel.getInstance().getId())) {
                type = "post";
            }
            String photoUrl = "";
            String photoThumbUrl = "";
            double photoRatio = 0;
            // Both attachment shapes are accepted; photo is read after file, so when both are
            // non-empty objects the photo values win.
            if (jo.has("file") && !jo.isNull("file")) {
                JSONObject photo = jo.getJSONObject("file");
                if (photo.length() > 0) {
                    photoUrl = parseItem(photo.optString("file_url"));
                    photoThumbUrl = parseItem(photo.optString("file_thumb_url"));
                    photoRatio = photo.optDouble("ratio");
                }
            }
            if (jo.has("photo") && !jo.isNull("photo")) {
                JSONObject photo = jo.getJSONObject("photo");
                if (photo.length() > 0) {
                    photoUrl = parseItem(photo.optString("photo_url"));
                    photoThumbUrl = parseItem(photo.optString("thumb_url"));
                    photoRatio = photo.optDouble("ratio");
                }
            }
            messages.add(new MessageModel(id, fromUserId, "", moduleId, message, type, timestamp, read, photoUrl, photoThumbUrl, photoRatio, umidok, true));
        }
        // Users are parsed after the messages and returned in server order through the
        // LinkedHashMap.
        LinkedHashMap<String, UserModel> users = parseUsers(ob.getJSONArray("users").toString());
        return new MessageListWithUsersObject(messages, users);
    }

    /**
     * Single-message version of parseShoutboxChannelMessages. The user object is required and goes
     * through parseUser, which returns the stored record for the current user, or null when that
     * user is not stored.
     */
    public static MessageWithUserObject parseShoutboxChannelMessage(String jString) throws JSONException {
        JSONObject jo = new JSONObject(jString);
        JSONObject msgO = jo.getJSONObject("message");
        String id = parseItem(msgO.optString("id"));
        String fromUserId = parseItem(msgO.optString("from_id"));
        String message = parseItem(msgO.optString("text"));
        String moduleId = parseItem(msgO.optString("component_id"));
        String timestamp = parseItem(msgO.optString("timestamp"));
        String umidok = parseItem(msgO.optString("umidok"));
        String type = "get";
        if (fromUserId.equalsIgnoreCase(MainUserModel.getInstance().getId())) {
            type = "post";
        }
        String photoUrl = "";
        String photoThumbUrl = "";
        double photoRatio = 0;
        if (msgO.has("file") && !msgO.isNull("file")) {
            JSONObject photo = msgO.getJSONObject("file");
            if (photo.length() > 0) {
                photoUrl = parseItem(photo.optString("file_url"));
                photoThumbUrl = parseItem(photo.optString("file_thumb_url"));
                photoRatio = photo.optDouble("ratio");
            }
        }
        if (msgO.has("photo") && !msgO.isNull("photo")) {
            JSONObject photo = msgO.getJSONObject("photo");
            if (photo.length() > 0) {
                photoUrl = parseItem(photo.optString("photo_url"));
                photoThumbUrl = parseItem(photo.optString("thumb_url"));
                photoRatio = photo.optDouble("ratio");
            }
        }
        UserModel user = parseUser(jo.getJSONObject("user").toString());
        return new MessageWithUserObject(new MessageModel(id, fromUserId, "", moduleId, message, type, timestamp, 1, photoUrl, photoThumbUrl, photoRatio, umidok, true), user);
    }

    /**
     * Returns only the channel id, or an empty string when it is missing or null.
     */
    public static String parseShoutboxChannelNewMessage(String jString) throws JSONException {
        JSONObject jo = new JSONObject(jString);
        String channelId = parseItem(jo.optString("channel_id"));
        return channelId;
    }

    /**
     * Consultant messages take their type from sender instead of comparing ids. New messages are
     * created and returned; ones already stored are only marked read, so the returned list holds
     * only new messages.
     */
    public static List<ConsultantMessageModel> parseConsultantsMessages(String jString) throws JSONException {
        List<ConsultantMessageModel> messages = new ArrayList<>();
        JSONObject ob = new JSONObject(jString);
        JSONArray jMessageArray = ob.getJSONArray("messages");
        for (int i = 0; i < jMessageArray.length(); i++) {
            JSONObject jo = jMessageArray.getJSONObject(i);
            String id = parseItem(jo.optString("id"));
            String userId = parseItem(jo.optString("user_id"));
            String consultantId = parseItem(jo.optString("consultant_id"));
            String message = parseItem(jo.optString("text"));
            String moduleId = parseItem(jo.optString("component_id"));
            String timestamp = parseItem(jo.optString("timestamp"));
            String umidok = parseItem(jo.optString("umidok"));
            int read = jo.getBoolean("read") ? 1 : 0;
            String type = parseItem(jo.optString("sender"));
            String photoUrl = "";
            String photoThumbUrl = "";
            double photoRatio = 0;
            // As in the shoutbox methods, file is read first and photo second, so photo wins when
            // both are present.
            if (jo.has("file") && !jo.isNull("file")) {
                JSONObject photo = jo.getJSONObject("file");
                if (photo.length() > 0) {
                    photoUrl = parseItem(photo.optString("file_url"));
                    photoThumbUrl = parseItem(photo.optString("file_thumb_url"));
                    photoRatio = photo.optDouble("ratio");
                }
            }
            if (jo.has("photo") && !jo.isNull("photo")) {
                JSONObject photo = jo.getJSONObject("photo");
                if (photo.length() > 0) {
                    photoUrl = parseItem(photo.optString("photo_url"));
                    photoThumbUrl = parseItem(photo.optString("thumb_url"));
                    photoRatio = photo.optDouble("ratio");
                }
            }
            ConsultantMessageModel msg = ConsultantMessageModel.get(id);
            if (msg == null)
                messages.add(ConsultantMessageModel.create(id, userId, consultantId, moduleId, message, type, timestamp, read, photoUrl, photoThumbUrl, photoRatio, umidok, true));
            else {
                msg.setRead(1);
                msg.save();
            }
        }
        return messages;
    }

    /**
     * Returns the stored consultant message marked read, or a new one created with read set to 1.
     */
    public static ConsultantMessageModel parseConsultantMessage(String jString) throws JSONException {
        JSONObject jo = new JSONObject(jString);
        ConsultantMessageModel msg;
        JSONObject msgO = jo.getJSONObject("message");
        String id = parseItem(msgO.optString("id"));
        String userId = parseItem(msgO.optString("user_id"));
        String consultantId = parseItem(msgO.optString("consultant_id"));
        String message = parseItem(msgO.optString("text"));
        String moduleId = parseItem(msgO.optString("component_id"));
        String timestamp = parseItem(msgO.optString("timestamp"));
        String umidok = parseItem(msgO.optString("umidok"));
        int read = 1;
        String type = parseItem(msgO.optString("sender"));
        String photoUrl = "";
        String photoThumbUrl = "";
        double photoRatio = 0;
        if (msgO.has("file") && !msgO.isNull("file")) {
            JSONObject photo = msgO.getJSONObject("file");
            if (photo.length() > 0) {
                photoUrl = parseItem(photo.optString("file_url"));
                photoThumbUrl = parseItem(photo.optString("file_thumb_url"));
                photoRatio = photo.optDouble("ratio");
            }
        }
        if (msgO.has("photo") && !msgO.isNull("photo")) {
            JSONObject photo = msgO.getJSONObject("photo");
            if (photo.length() > 0) {
                photoUrl = parseItem(photo.optString("photo_url"));
                photoThumbUrl = parseItem(photo.optString("thumb_url"));
                photoRatio = photo.optDouble("ratio");
            }
        }
        msg = ConsultantMessageModel.get(id);
        if (msg == null)
            msg = ConsultantMessageModel.create(id, userId, consultantId, moduleId, message, type, timestamp, read, photoUrl, photoThumbUrl, photoRatio, umidok, true);
        else {
            msg.setRead(1);
            msg.save();
        }
        return msg;
    }

    /**
     * Points each img src at a local file while starting a download named by the hash code of the
     * original URL; an IOException leaves that src unchanged and the remaining images continue.
     * jsoup wraps fragments in html, head and body elements, so the output is a full document.
     */
    public static String parseHtmlAndDownloadImages(String html) {
        Document doc = Jsoup.parse(html);
        Elements imgUrls = doc.select("img");
        for (Element imgUrl : imgUrls) {
            try {
                String imageUrl = imgUrl.attr("src");
                String path = FileUtils.downloadFileAsync(imageUrl, String.valueOf(imageUrl.hashCode()));
                imgUrl.attr("src", "file:///" + path);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return doc.html();
    }

    /**
     * Creates one photo per array element without looking up existing ids; an empty colour becomes
     * a fixed default and a missing ratio gives NaN.
     */
    public static void parseMediaPhotos(String jString) throws JSONException {
        JSONArray jGalleryArray = new JSONArray(jString);
        for (int i = 0; i < jGalleryArray.length(); i++) {
            JSONObject jo = jGalleryArray.getJSONObject(i);
            String id = parseItem(jo.optString("id"));
            String categoryId = parseItem(jo.optString("category_id"));
            String description = parseItem(jo.optString("description"));
            String photoUrl = parseItem(jo.optString("photo_url"));
            String photoUniqueUrl = parseItem(jo.optString("photo_uniq_url"));
            String name = parseItem(jo.optString("name"));
            String thumbUrl = parseItem(jo.optString("photo_thumb_url"));
            Double ratio = jo.optDouble("ratio");
            String color = parseItem(jo.optString("color"));
            int width = jo.optInt("width");
            int height = jo.optInt("height");
            int sort = jo.optInt("sort");
            PhotoModel.create(id, categoryId, description, photoUrl, photoUniqueUrl, name, thumbUrl, ratio, color.equals("") ? "#8d9697" : color, width, height, sort);
        }
    }

    /**
     * Sound counterpart of parseMediaPhotos with sound_url and sound_source instead of the photo
     * URLs.
     */
    public static void parseMediaSounds(String jString) throws JSONException {
        JSONArray jGalleryArray = new JSONArray(jString);
        for (int i = 0; i < jGalleryArray.length(); i++) {
            JSONObject jo = jGalleryArray.getJSONObject(i);
            String id = parseItem(jo.optString("id"));
            String categoryId = parseItem(jo.optString("category_id"));
            String description = parseItem(jo.optString("description"));
            String soundUrl = parseItem(jo.optString("sound_url"));
            String soundSource = parseItem(jo.optString("sound_source"));
            String name = parseItem(jo.optString("name"));
            String thumbUrl = parseItem(jo.optString("photo_thumb_url"));
            Double ratio = jo.optDouble("ratio");
            String color = parseItem(jo.optString("color"));
            int width = jo.optInt("width");
            int height = jo.optInt("height");
            int sort = jo.optInt("sort");
            SoundModel.create(id, categoryId, description, soundUrl, soundSource, name, thumbUrl, ratio, color.equals("") ? "#8d9697" : color, width, height, sort);
        }
    }

    /**
     * Video counterpart of parseMediaPhotos; the thumbnail key here is thumb_url.
     */
    public static void parseMediaVideos(String jString) throws JSONException {
        JSONArray jGalleryArray = new JSONArray(jString);
        for (int i = 0; i < jGalleryArray.length(); i++) {
            JSONObject jo = jGalleryArray.getJSONObject(i);
            String id = parseItem(jo.optString("id"));
            String categoryId = parseItem(jo.optString("category_id"));
            String description = parseItem(jo.optString("description"));
            String videoUrl = parseItem(jo.optString("video_url"));
            String videoSource = parseItem(jo.optString("video_source"));
            String name = parseItem(jo.optString("name"));
            String thumbUrl = parseItem(jo.optString("thumb_url"));
            Double ratio = jo.optDouble("ratio");
            String color = parseItem(jo.optString("color"));
            int width = jo.optInt("width");
            int height = jo.optInt("height");
            int sort = jo.optInt("sort");
            VideoModel.create(id, categoryId, description, videoUrl, videoSource, name, thumbUrl, ratio, color.equals("") ? "#8d9697" : color, width, height, sort);
        }
    }

    /**
     * likedPhotos decides the liked flag by id. photo_uniq_url is read with getString, so an
     * element without it throws JSONException and stops the loop, leaving earlier photos stored.
     */
    public static void parseUsersPhotos(String jString, HashMap<String, PhotoBoothPhotoModel> likedPhotos) throws JSONException {
        JSONArray jGalleryArray = new JSONArray(jString);
        for (int i = 0; i < jGalleryArray.length(); i++) {
            JSONObject jo = jGalleryArray.getJSONObject(i);
            String id = parseItem(jo.optString("id"));
            String moduleId = parseItem(jo.optString("component_id"));
            String photoUrl = parseItem(jo.optString("photo_url"));
            String photoThumbUrl = parseItem(jo.optString("photo_thumb_url"));
            String photoUniqueUrl = parseItem(jo.getString("photo_uniq_url"));
            Double ratio = jo.optDouble("ratio");
            String color = parseItem(jo.optString("color"));
            String description = parseItem(jo.optString("description"));
            int width = jo.optInt("width");
            int height = jo.optInt("height");
            int likes = jo.optInt("likes");
            boolean isLiked = false;
            if (likedPhotos.containsKey(id)) {
                isLiked = true;
            }
            PhotoBoothPhotoModel.create(id, moduleId, description, photoUrl, photoThumbUrl, photoUniqueUrl, likes, isLiked, ratio, color.equals("") ? "#8d9697" : color, width, height);
        }
    }

    /**
     * Single-photo counterpart that always stores the photo as not liked and returns the created
     * model; photo_uniq_url is optional here.
     */
    public static PhotoBoothPhotoModel parseUserPhoto(String jString) throws JSONException {
        JSONObject jo = new JSONObject(jString);
        String id = parseItem(jo.optString("id"));
        String moduleId = parseItem(jo.optString("component_id"));
        String photoUrl = parseItem(jo.optString("photo_url"));
        String photoThumbUrl = parseItem(jo.optString("photo_thumb_url"));
        String photoUniqueUrl = parseItem(jo.optString("photo_uniq_url"));
        Double ratio = jo.optDouble("ratio");
        String color = parseItem(jo.optString("color"));
        String description = parseItem(jo.optString("description"));
        int width = jo.optInt("width");
        int height = jo.optInt("height");
        int likes = jo.optInt("likes");
        boolean isLiked = false;
        return PhotoBoothPhotoModel.create(id, moduleId, description, photoUrl, photoThumbUrl, photoUniqueUrl, likes, isLiked, ratio, color.equals("") ? "#8d9697" : color, width, height);
    }

    /**
     * Updates the current user's photo URLs; nothing is stored when no user is loaded.
     */
    public static void parsePhotoUpload(String jString) throws JSONException {
        JSONObject jsonObject = new JSONObject(jString);
        String photoUrl = parseItem(jsonObject.optString("photo_url"));
        String photoThumbUrl = parseItem(jsonObject.optString("photo_thumb_url"));
        UserModel user = MainUserModel.getInstance().getUser();
        if (user != null) {
            user.setPhotoUrl(photoUrl);
            user.setPhotoThumbUrl(photoThumbUrl);
            user.save();
        }
    }

    /**
     * Returns the new photo id and URL without storing them; id is 0 when missing.
     */
    public static PhotoBoothObject parseUserPhotoUpload(String jString) throws JSONException {
        JSONObject jsonObject = new JSONObject(jString);
        int id = jsonObject.optInt("id");
        String photoUrl = parseItem(jsonObject.optString("photo_url"));
        return new PhotoBoothObject(id, photoUrl);
    }

    /**
     * Stores each news item. Its visibility is read from the downloads preferences with the source
     * type as key and defaults to visible, so a type switched off there is stored hidden. date
     * goes through getLong and must be numeric.
     */
    public static void parseNews(JSONArray jNewsArray) throws JSONException {
        for (int i = 0; i < jNewsArray.length(); i++) {
            JSONObject jo = jNewsArray.getJSONObject(i);
            String type = parseItem(jo.optString("source_type_name"));
            String date = String.valueOf(jo.getLong("date"));
            String id = parseItem(jo.optString("id"));
            String text = parseItem(jo.optString("text"));
            String url = parseItem(jo.optString("url"));
            String title = parseItem(jo.optString("title"));
            String sourceId = parseItem(jo.optString("source_id"));
            String moduleId = parseItem(jo.optString("component_id"));
            String photoUrl = parseItem(jo.optString("photo_url"));
            SharedPreferences sharedPreferences = ServerManager.getInstance().getDownloadsSharedPreferences();
            boolean visible = sharedPreferences.getBoolean(type, true);
            NewsModel.create(id, sourceId, moduleId, date, type, text, url, title, photoUrl, visible);
        }
    }

    /**
     * Stores each product; price goes through getLong, so it must be numeric, and is kept as a
     * string.
     */
    public static void parseProducts(JSONArray jProductsArray) throws JSONException {
        for (int i = 0; i < jProductsArray.length(); i++) {
            JSONObject jo = jProductsArray.getJSONObject(i);
            String currency = parseItem(jo.optString("currency"));
            String price = String.valueOf(jo.getLong("price"));
            String id = parseItem(jo.optString("id"));
            String description = parseItem(jo.optString("description"));
            String name = parseItem(jo.optString("name"));
            int availability = jo.optInt("availability");
            String partnerId = parseItem(jo.optString("partner_id"));
            String moduleId = parseItem(jo.optString("component_id"));
            String photoUrl = parseItem(jo.optString("photo_url"));
            String photoThumbUrl = parseItem(jo.optString("photo_thumb_url"));
            int sort = jo.optInt("sort");
            ProductModel.create(id, moduleId, name, description, partnerId, price, currency, availability, photoUrl, photoThumbUrl, sort);
        }
    }

    /**
     * Returns counters in array order without storing them; a missing counter gives 0.
     */
    public static List<CounterObject> parseCounters(String jString) throws JSONException {
        List<CounterObject> counters = new ArrayList<>();
        JSONArray jArray = new JSONArray(jString);
        for (int i = 0; i < jArray.length(); i++) {
            JSONObject jo = jArray.getJSONObject(i);
            String moduleId = parseItem(jo.optString("component_id"));
            String type = parseItem(jo.optString("component_name"));
            int counter = jo.optInt("counter");
            CounterObject co = new CounterObject(counter, moduleId, type);
            counters.add(co);
        }
        return counters;
    }

    /**
     * Sets scores on stored answers only. score goes through Integer.parseInt, so an empty or
     * non-numeric value throws NumberFormatException, which is not a JSONException.
     */
    public static void parseSurveyScores(String jString) throws JSONException {
        JSONArray jSurveyScoresArray = new JSONArray(jString);
        for (int i = 0; i < jSurveyScoresArray.length(); i++) {
            JSONObject jo = jSurveyScoresArray.getJSONObject(i);
            String id = parseItem(jo.optString("surveys_answer_id"));
            String score = parseItem(jo.optString("score"));
            SurveyAnswerModel answer = SurveyAnswerModel.get(id);
            if (answer != null) {
                answer.setScore(Integer.parseInt(score));
                answer.save();
            }
        }
    }

    public static JSONObject parseObject(String jString) throws JSONException {
        JSONObject object = new JSONObject(jString);
        return object;
    }

    /**
     * Stores attributes from a JSON array with object type user. Only ids not already stored are
     * created, so a changed value for an existing id is not written. A null array stores nothing.
     */
    private static void parseAttributes(JSONArray attributesArray, String objectId) throws JSONException {
        if (attributesArray != null) {
            for (int j = 0; j < attributesArray.length(); j++) {
                JSONObject ajo = attributesArray.getJSONObject(j);
                String id = parseItem(ajo.optString("id"));
                String key = parseItem(ajo.optString("key"));
                String value = parseItem(ajo.optString("value"));
                String url = parseItem(ajo.optString("url"));
                int sort = ajo.optInt("sort");
                AttributeModel att = AttributeModel.get(id);
                if (att == null) {
                    AttributeModel.create(id, key, value, objectId, "user", url, sort);
                }
            }
        }
    }

    /**
     * Gson-mapped counterpart: each new attribute gets its owner id and type set on the model
     * before create, and attributes whose ids are stored are left untouched.
     */
    private static void parseAttributes(List<AttributeModel> attributes, String objectId, String objectType) {
        if (attributes != null && attributes.size() > 0) {
            for (AttributeModel attribute : attributes) {
                AttributeModel att = AttributeModel.get(attribute.getId());
                if (att == null) {
                    attribute.setObjectId(objectId);
                    attribute.setObjectType(objectType);
                    AttributeModel.create(attribute);
                }
            }
        }
    }

    /**
     * Marks every stored user offline and then stores each listed user as online, so afterwards
     * only users in this response count as online. The current user is not stored from this list.
     */
    public static void parseOnlineUsers(String jString) throws JSONException {
        List<UserModel> allUsers = UserModel.getAllUsers();
        for (UserModel u : allUsers) {
            u.setOnline(false);
            u.save();
        }
        JSONArray usersArray = new JSONArray(jString);
        for (int i = 0; i < usersArray.length(); i++) {
            JSONObject jo = usersArray.getJSONObject(i);

            String id = parseItem(jo.optString("id"));
            String name = parseItem(jo.optString("name"));
            String bio = parseItem(jo.optString("bio"));
            String email = parseItem(jo.optString("email"));
            String photoUrl = parseItem(jo.optString("photo_url"));
            String organisation = parseItem(jo.optString("organization"));
            String role = parseItem(jo.optString("organization_role"));
            String status = parseItem(jo.optString("tags"));
            String color = parseItem(jo.optString("color"));

            String facebookId = parseItem(jo.optString("facebook_user_id"));
            String facebookProfileUrl = parseItem(jo.optString("facebook_profile_url"));
            int facebookFriendsCounter = jo.optInt("facebook_friends_counter");
            String linkedInId = parseItem(jo.optString("linkedin_user_id"));
            String linkedInProfileUrl = parseItem(jo.optString("linkedin_profile_url"));
            int linkedInConnectionsCounter = jo.optInt("linkedin_connections_counter");
            String twitterId = parseItem(jo.optString("twitter_user_id"));
            String twitterProfileUrl = parseItem(jo.optString("twitter_profile_url"));
            int twitterFollowersCounter = jo.optInt("twitter_followers_counter");
            String googlePlusId = parseItem(jo.optString("google_plus_user_id"));
            String googlePlusProfileUrl = parseItem(jo.optString("google_plus_profile_url"));
            int googlePlusFriendsCounter = jo.optInt("google_plus_followers_counter");
            String photoThumbUrl = parseItem(jo.optString("photo_thumb_url"));
            // blocked_from is an array of numbers here; each is turned into a string and compared
            // with the current user id. A non-array value gives null and leaves isBlocked false.
            JSONArray blockedFrom = jo.optJSONArray("blocked_from");
            boolean isBlocked = false;
            if (blockedFrom != null) {
                for (int j = 0; j < blockedFrom.length(); j++) {
                    if (String.valueOf(blockedFrom.getInt(j)).equals(MainUserModel.getInstance().getId())) {
                        isBlocked = true;
                    }
                }
            }
            JSONArray attributesArray = jo.optJSONArray("attributes");
            // Attributes are stored even for the current user, since the id check comes after this
            // call.
            parseAttributes(attributesArray, id);


            if (!id.equals(MainUserModel.getInstance().getId())) {
                boolean isOnline = true;
                UserModel.create(id, name, photoUrl, status, role, organisation, email, photoThumbUrl, color.equals("") ? "#8d9697" : color, facebookProfileUrl, twitterProfileUrl, googlePlusProfileUrl, linkedInProfileUrl, facebookId, twitterId, googlePlusId, linkedInId, facebookFriendsCounter, twitterFollowersCounter, linkedInConnectionsCounter, googlePlusFriendsCounter, isOnline, isBlocked, bio);
            }

        }
    }

    /**
     * Returns users keyed by id in server order and stores every other user. The current user goes
     * into the map only when already stored, using the stored record, and is left out otherwise.
     */
    public static LinkedHashMap<String, UserModel> parseUsers(String jString) throws JSONException {
        LinkedHashMap<String, UserModel> users = new LinkedHashMap<>();
        JSONArray usersArray = new JSONArray(jString);
        for (int i = 0; i < usersArray.length(); i++) {
            JSONObject jo = usersArray.getJSONObject(i);
            String id = parseItem(jo.optString("id"));
            String name = parseItem(jo.optString("name"));
            String bio = parseItem(jo.optString("bio"));
            String email = parseItem(jo.optString("email"));
            String photoUrl = parseItem(jo.optString("photo_url"));
            String organisation = parseItem(jo.optString("organization"));
            String role = parseItem(jo.optString("organization_role"));
            String status = parseItem(jo.optString("tags"));
            String color = parseItem(jo.optString("color"));

            String facebookId = parseItem(jo.optString("facebook_user_id"));
            String facebookProfileUrl = parseItem(jo.optString("facebook_profile_url"));
            int facebookFriendsCounter = jo.optInt("facebook_friends_counter");
            String linkedInId = parseItem(jo.optString("linkedin_user_id"));
            String linkedInProfileUrl = parseItem(jo.optString("linkedin_profile_url"));
            int linkedInConnectionsCounter = jo.optInt("linkedin_connections_counter");
            String twitterId = parseItem(jo.optString("twitter_user_id"));
            String twitterProfileUrl = parseItem(jo.optString("twitter_profile_url"));
            int twitterFollowersCounter = jo.optInt("twitter_followers_counter");
            String googlePlusId = parseItem(jo.optString("google_plus_user_id"));
            String googlePlusProfileUrl = parseItem(jo.optString("google_plus_profile_url"));
            int googlePlusFriendsCounter = jo.optInt("google_plus_followers_counter");
            String photoThumbUrl = parseItem(jo.optString("photo_thumb_url"));
            // Here blocked_from is a comma-separated string; for example 4,7 splits into 4 and 7,
            // so with current user 7 the listed user is marked blocked.
            String blockedFrom = jo.optString("blocked_from");
            boolean isBlocked = false;
            String[] ids = blockedFrom.split(",");
            for (String blocked_id : ids)
                if (blocked_id.equals(MainUserModel.getInstance().getId())) {
                    isBlocked = true;
                }
            JSONArray attributesArray = jo.optJSONArray("attributes");
            parseAttributes(attributesArray, id);

            // An existing user keeps its stored online flag; a new one starts offline.
            boolean isOnline = false;
            UserModel u = UserModel.get(id);
            if (u != null) {
                // The stored current user is returned as is, so this payload never overwrites the
                // current user's record.
                if (id.equals(MainUserModel.getInstance().getId())) {
                    users.put(id, u);
                    continue;
                } else {
                    isOnline = u.isOnline();
                }
            }
            if (!id.equals(MainUserModel.getInstance().getId())) {
                UserModel user = UserModel.create(id, name, photoUrl, status, role, organisation, email, photoThumbUrl, color.equals("") ? "#8d9697" : color, facebookProfileUrl, twitterProfileUrl, googlePlusProfileUrl, linkedInProfileUrl, facebookId, twitterId, googlePlusId, linkedInId, facebookFriendsCounter, twitterFollowersCounter, linkedInConnectionsCounter, googlePlusFriendsCounter, isOnline, isBlocked, bio);
                users.put(id, user);
            }
        }
        return users;
    }

    /**
     * Same steps as one element of parseUsers, returning the created user, the stored record for
     * the current user, or null when the current user has no stored record.
     */
    public static UserModel parseUser(String jString) throws JSONException {
        UserModel user;
        JSONObject jo = new JSONObject(jString);
        String id = parseItem(jo.optString("id"));
        String name = parseItem(jo.optString("name"));
        String bio = parseItem(jo.optString("bio"));
        String email = parseItem(jo.optString("email"));
        String photoUrl = parseItem(jo.optString("photo_url"));
        String organisation = parseItem(jo.optString("organization"));
        String role = parseItem(jo.optString("organization_role"));
        String status = parseItem(jo.optString("tags"));
        String color = parseItem(jo.optString("color"));
        String facebookId = parseItem(jo.optString("facebook_user_id"));
        String facebookProfileUrl = parseItem(jo.optString("facebook_profile_url"));
        int facebookFriendsCounter = jo.optInt("facebook_friends_counter");
        String linkedInId = parseItem(jo.optString("linkedin_user_id"));
        String linkedInProfileUrl = parseItem(jo.optString("linkedin_profile_url"));
        int linkedInConnectionsCounter = jo.optInt("linkedin_connections_counter");
        String twitterId = parseItem(jo.optString("twitter_user_id"));
        String twitterProfileUrl = parseItem(jo.optString("twitter_profile_url"));
        int twitterFollowersCounter = jo.optInt("twitter_followers_counter");
        String googlePlusId = parseItem(jo.optString("google_plus_user_id"));
        String googlePlusProfileUrl = parseItem(jo.optString("google_plus_profile_url"));
        int googlePlusFriendsCounter = jo.optInt("google_plus_followers_counter");
        String photoThumbUrl = parseItem(jo.optString("photo_thumb_url"));
        String blockedFrom = jo.optString("blocked_from");
        boolean isBlocked = false;
        String[] ids = blockedFrom.split(",");
        for (String blocked_id : ids)
            if (blocked_id.equals(MainUserModel.getInstance().getId())) {
                isBlocked = true;
            }
        JSONArray attributesArray = jo.optJSONArray("attributes");
        parseAttributes(attributesArray, id);

        boolean isOnline = false;
        UserModel u = UserModel.get(id);
        if (u != null) {
            // The current user's stored record wins over the payload, as in parseUsers.
            if (id.equals(MainUserModel.getInstance().getId())) {
                return u;
            } else {
                isOnline = u.isOnline();
            }
        }
        if (!id.equals(MainUserModel.getInstance().getId())) {
            user = UserModel.create(id, name, photoUrl, status, role, organisation, email, photoThumbUrl, color.equals("") ? "#8d9697" : color, facebookProfileUrl, twitterProfileUrl, googlePlusProfileUrl, linkedInProfileUrl, facebookId, twitterId, googlePlusId, linkedInId, facebookFriendsCounter, twitterFollowersCounter, linkedInConnectionsCounter, googlePlusFriendsCounter, isOnline, isBlocked, bio);
        } else {
            user = null;
        }
        return user;
    }

    /**
     * commit writes the tokens synchronously, so they are in preferences when the method returns;
     * missing keys are stored as empty strings.
     */
    public static void parseMainUserTokens(String jString) throws JSONException {
        JSONObject jo = new JSONObject(jString);
        String accessToken = parseItem(jo.optString("token"));
        String refreshToken = parseItem(jo.optString("refresh_token"));
        String expirationDate = parseItem(jo.optString("expiration_date"));
        SharedPreferences preferences = ServerManager.getInstance().getUserSharedPreferences();
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString("ACCESS_TOKEN", accessToken);
        editor.putString("REFRESH_TOKEN", refreshToken);
        editor.putString("TOKEN_EXPIRATION_DATE", expirationDate);
        editor.commit();
    }

    /**
     * Stores the logged-in user as online and not blocked, logs the id in, and subscribes to that
     * user's push topic on each push service enabled in resources. The topic is user-, the app id,
     * a dash and the user id.
     */
    public static void parseMainUserProfile(String jString) throws JSONException {
        JSONObject jo = new JSONObject(jString);
        String id = parseItem(jo.optString("id"));
        String name = parseItem(jo.optString("name"));
        String bio = parseItem(jo.optString("bio"));
        String email = parseItem(jo.optString("email"));
        String photoUrl = parseItem(jo.optString("photo_url"));
        String organisation = parseItem(jo.optString("organization"));
        String role = parseItem(jo.optString("organization_role"));
        String status = parseItem(jo.optString("tags"));
        String color = parseItem(jo.optString("color"));
        String facebookId = parseItem(jo.optString("facebook_user_id"));
        String facebookProfileUrl = parseItem(jo.optString("facebook_profile_url"));
        int facebookFriendsCounter = jo.optInt("facebook_friends_counter");
        String linkedInId = parseItem(jo.optString("linkedin_user_id"));
        String linkedInProfileUrl = parseItem(jo.optString("linkedin_profile_url"));
        int linkedInConnectionsCounter = jo.optInt("linkedin_connections_counter");
        String twitterId = parseItem(jo.optString("twitter_user_id"));
        String twitterProfileUrl = parseItem(jo.optString("twitter_profile_url"));
        int twitterFollowersCounter = jo.optInt("twitter_followers_counter");
        String googlePlusId = parseItem(jo.optString("google_plus_user_id"));
        String googlePlusProfileUrl = parseItem(jo.optString("google_plus_profile_url"));
        int googlePlusFriendsCounter = jo.optInt("google_plus_followers_counter");
        String photoThumbUrl = parseItem(jo.optString("photo_thumb_url"));

        JSONArray attributesArray = jo.optJSONArray("attributes");
        parseAttributes(attributesArray, id);

        UserModel.create(id, name, photoUrl, status, role, organisation, email, photoThumbUrl, color.equals("") ? "#8d9697" : color, facebookProfileUrl, twitterProfileUrl, googlePlusProfileUrl, linkedInProfileUrl, facebookId, twitterId, googlePlusId, linkedInId, facebookFriendsCounter, twitterFollowersCounter, linkedInConnectionsCounter, googlePlusFriendsCounter, true, false, bio);
        // Login happens after the user row has been created.
        MainUserModel.getInstance().login(id);
        if (MainFragmentActivity.getContext().getResources().getBoolean(R.bool.enableParse)) {
            ParsePush.subscribeInBackground("user-" + Constant.APP_ID + "-" + id);
        }
        if (MainFragmentActivity.getContext().getResources().getBoolean(R.bool.enableFirebase)) {
            FirebaseMessaging.getInstance().subscribeToTopic("/topics/user-" + Constant.APP_ID + "-" + id);
        }
    }

    /**
     * error_no defaults to 0 when absent.
     */
    public static ServerErrorResponse parseErrorResponse(String jString) throws JSONException {
        JSONObject jo = new JSONObject(jString);
        String message = parseItem(jo.optString("message"));
        int errorNumber = jo.optInt("error_no");
        return new ServerErrorResponse(errorNumber, message);
    }

    /**
     * Stores a user with id -1 that holds only the four social ids from profiles; every other
     * field is empty or zero.
     */
    public static void parsePartMainUserProfile(String jString) throws JSONException {
        JSONObject jo = new JSONObject(jString);
        String facebookId = parseItem(jo.optJSONObject("profiles").optString("facebook_user_id"));
        String linkedInId = parseItem(jo.optJSONObject("profiles").optString("linkedin_user_id"));
        String twitterId = parseItem(jo.optJSONObject("profiles").optString("twitter_user_id"));
        String googlePlusId = parseItem(jo.optJSONObject("profiles").optString("google_plus_user_id"));

        UserModel.create("-1", "", "", "", "", "", "", "", "", "", "", "", "", facebookId, twitterId, googlePlusId, linkedInId, 0, 0, 0, 0, true, false, "");
    }

    /**
     * For a stored user the group becomes the name of the first group, or null when the list is
     * empty. An unknown user is stored through parseUser instead, without a group being set here.
     */
    public static void parseUserGroupInEvent(String jString) throws JSONException {
        JSONObject jo = new JSONObject(jString);
        JSONObject joUser = jo.getJSONObject("user");
        String userId = parseItem(joUser.optString("id"));
        UserModel user = UserModel.get(userId);
        if (user != null) {
            JSONArray groupsArray = joUser.optJSONArray("groups");
            if (groupsArray.length() > 0) {
                JSONObject groupObject = (JSONObject) groupsArray.get(0);
                String groupName = parseItem(groupObject.optString("name"));
                user.setGroup(groupName);
            } else {
                user.setGroup(null);
            }
            user.save();
        } else {
            parseUser(joUser.toString());
        }
    }

    /**
     * Updates only an already stored user; nothing is created when the id is unknown, though
     * attributes are still stored. A non-empty staticPhotoUrl replaces both the photo and
     * thumbnail URLs.
     */
    public static void parseUpdateMainUserProfile(String jString, String staticPhotoUrl) throws JSONException {
        JSONObject jo = new JSONObject(jString);
        String id = parseItem(jo.optString("id"));
        String name = parseItem(jo.optString("name"));
        String bio = parseItem(jo.optString("bio"));
        String email = parseItem(jo.optString("email"));
        String photoUrl = parseItem(jo.optString("photo_url"));
        String organisation = parseItem(jo.optString("organization"));
        String role = parseItem(jo.optString("organization_role"));
        String status = parseItem(jo.optString("tags"));
        String color = parseItem(jo.optString("color"));
        String facebookId = parseItem(jo.optString("facebook_user_id"));
        String facebookProfileUrl = parseItem(jo.optString("facebook_profile_url"));
        int facebookFriendsCounter = jo.optInt("facebook_friends_counter");
        String linkedInId = parseItem(jo.optString("linkedin_user_id"));
        String linkedInProfileUrl = parseItem(jo.optString("linkedin_profile_url"));
        int linkedInConnectionsCounter = jo.optInt("linkedin_connections_counter");
        String twitterId = parseItem(jo.optString("twitter_user_id"));
        String twitterProfileUrl = parseItem(jo.optString("twitter_profile_url"));
        int twitterFollowersCounter = jo.optInt("twitter_followers_counter");
        String googlePlusId = parseItem(jo.optString("google_plus_user_id"));
        String googlePlusProfileUrl = parseItem(jo.optString("google_plus_profile_url"));
        int googlePlusFriendsCounter = jo.optInt("google_plus_followers_counter");
        String photoThumbUrl = parseItem(jo.optString("photo_thumb_url"));
        JSONArray attributesArray = jo.optJSONArray("attributes");
        parseAttributes(attributesArray, id);
        if (staticPhotoUrl != null && !staticPhotoUrl.equals("")) {
            photoUrl = staticPhotoUrl;
            photoThumbUrl = staticPhotoUrl;
        }
        UserModel user = UserModel.get(id);
        if (user != null) {
            user.setMail(email);
            user.setStatus(status);
            user.setOrganization(organisation);
            user.setPhotoUrl(photoUrl);
            user.setRole(role);
            user.setFacebookId(facebookId);
            user.setFacebookProfileUrl(facebookProfileUrl);
            user.setFacebookFriendsCounter(facebookFriendsCounter);
            user.setTwitterId(twitterId);
            user.setTwitterProfileUrl(twitterProfileUrl);
            user.setTwitterFollowersCounter(twitterFollowersCounter);
            user.setGooglePlusId(googlePlusId);
            user.setGooglePlusProfileUrl(googlePlusProfileUrl);
            user.setGooglePlusFriendsCounter(googlePlusFriendsCounter);
            user.setLinkedInId(linkedInId);
            user.setLinkedInProfileUrl(linkedInProfileUrl);
            user.setLinkedInConnectionsCounter(linkedInConnectionsCounter);
            user.setPhotoThumbUrl(photoThumbUrl);
            user.setName(name);
            // An empty colour falls back to the same default used when users are created.
            user.setColor(color.equals("") ? "#8d9697" : color);
            user.setBio(bio);
            user.save();
        }
    }

    /**
     * Creates a favourite under the not-logged-in id for each object id that has none yet, keeping
     * the server id as the request id; existing favourites are left unchanged.
     */
    public static void parseMainUserFavourites(String jString) throws JSONException {
        JSONArray jFav = new JSONArray(jString);
        for (int i = 0; i < jFav.length(); i++) {
            JSONObject jFavO = jFav.getJSONObject(i);
            int id = jFavO.optInt("id");
            String objectId = parseItem(jFavO.optString("object_id"));
            FavouriteModel fav = FavouriteModel.getForEvent(objectId);
            if (fav == null) {
                FavouriteModel.create(MainUserModel.getInstance().getNotLoggedId(), objectId, id);
            }
        }
    }

    /**
     * Builds a quoted, comma-separated id list: objects 5 and 9 give "5","9" with no trailing
     * comma, and an empty array gives an empty string.
     */
    public static String parseUserFavourites(String jString) throws JSONException {
        StringBuilder eventsIds = new StringBuilder();
        JSONArray jFav = new JSONArray(jString);
        for (int i = 0; i < jFav.length(); i++) {
            JSONObject jFavO = jFav.getJSONObject(i);
            String objectId = parseItem(jFavO.optString("object_id"));
            if (i == jFav.length() - 1) {
                eventsIds.append("\"");
                eventsIds.append(objectId);
                eventsIds.append("\"");
            } else {
                eventsIds.append("\"");
                eventsIds.append(objectId);
                eventsIds.append("\",");
            }
        }
        return eventsIds.toString();
    }

    /**
     * Stores the server request id on the local favourite for that object; when there is no
     * favourite nothing changes.
     */
    public static void parseAddFavourites(String jString) throws JSONException {
        JSONObject jo = new JSONObject(jString);
        int requestId = jo.optInt("id");
        String objectId = parseItem(jo.optString("object_id"));
        FavouriteModel favouriteModel = FavouriteModel.getForEvent(objectId);
        if (favouriteModel != null) {
            favouriteModel.setRequestId(requestId);
            favouriteModel.save();
        }
    }

    public static void parseRemoveFavourites(String jString) throws JSONException {
        JSONObject jo = new JSONObject(jString);
    }

    /**
     * Builds list items without storing them; a missing id gives 0 and a missing available flag
     * gives false.
     */
    public static List<ListProductObject> parseMCommerceProducts(String jString) throws JSONException {
        List<ListProductObject> products = new ArrayList<>();
        JSONArray jProducts = new JSONArray(jString);
        for (int i = 0; i < jProducts.length(); i++) {
            JSONObject jProductO = jProducts.getJSONObject(i);
            int id = jProductO.optInt("id");
            String name = parseItem(jProductO.optString("title"));
            String bigImageUrl = parseItem(jProductO.optString("photo"));
            String smallImageUrl = parseItem(jProductO.optString("thumb"));
            String shortDescription = parseItem(jProductO.optString("short_description"));
            String color = parseItem(jProductO.optString("photo_color"));
            int width = jProductO.optInt("photo_width");
            int height = jProductO.optInt("photo_height");
            boolean isForSale = jProductO.optBoolean("available");
            long timestamp = jProductO.optLong("timestamp");
            ListProductObject product = new ListProductObject(id, name, smallImageUrl, bigImageUrl, color, width, height, shortDescription, 0, 0, isForSale, timestamp);
            products.add(product);
        }
        return products;
    }

    /**
     * images and media must both be present as arrays or getJSONArray throws; features and
     * attributes are passed as empty lists. Missing prices give NaN through optDouble.
     */
    public static ProductObject parseMCommerceProductDetails(String jString) throws JSONException {
        JSONObject jProductO = new JSONObject(jString);
        int id = jProductO.optInt("id");
        int productId = jProductO.optInt("product_id");
        String name = parseItem(jProductO.optString("title"));
        String productName = parseItem(jProductO.optString("product_name"));
        String website = parseItem(jProductO.optString("www"));
        String description = parseItem(jProductO.optString("full_description"));
        String vendor = parseItem(jProductO.optString("vendor"));
        boolean isForSale = jProductO.optBoolean("available");
        double price = jProductO.optDouble("price");
        double promoPrice = jProductO.optDouble("promo_price");
        double vatRate = jProductO.optDouble("vat_rate");
        long timestamp = jProductO.optLong("timestamp");
        List<ProductAttributeObject> attributes = new ArrayList<>();
        List<ProductFeatureObject> features = new ArrayList<>();
        List<ProductMediaObject> images = new ArrayList<>();
        List<ProductMediaObject> media = new ArrayList<>();
        JSONArray imgs = jProductO.getJSONArray("images");
        for (int j = 0; j < imgs.length(); j++) {
            JSONObject img = imgs.getJSONObject(j);
            String url = parseItem(img.optString("url"));
            int width = img.optInt("width");
            int height = img.optInt("height");
            String color = parseItem(img.optString("color"));
            ProductMediaObject im = new ProductMediaObject(null, null, url, 1, null, null, width, height, color);
            images.add(im);
        }
        JSONArray medias = jProductO.getJSONArray("media");
        for (int k = 0; k < medias.length(); k++) {
            JSONObject med = medias.getJSONObject(k);
            String url = parseItem(med.optString("url"));
            String imageUrl = parseItem(med.optString("thumb_url"));
            String mediaName = parseItem(med.optString("name"));
            String color = parseItem(med.optString("color"));
            String source = parseItem(med.optString("source"));
            ProductMediaObject m = new ProductMediaObject(mediaName, url, imageUrl, 1, null, source, 0, 0, color);
            media.add(m);
        }
        ProductObject product = new ProductObject(id, productId, name, productName, description, timestamp, isForSale, price, promoPrice, vatRate, vendor, images, media, features, attributes, 1, 1, website);
        return product;
    }

    /**
     * org.json counterpart of parseApp with the same defaults, the same fixed secondary colour and
     * the same store-or-update of config and about-us data. Unlike parseApp it reads website
     * instead of website_url, requires booking_feature, login and layout, and downloads no logo.
     */
    public static void parseConfigurationLayout(String jString) throws JSONException {
        JSONObject jo = new JSONObject(jString);
        String appId = parseItem(jo.optString("id"));
        String name = parseItem(jo.optString("name"));
        String logoUrl = parseItem(jo.optString("logo_url"));
        String iconUrl = parseItem(jo.optString("icon_url"));
        String website = parseItem(jo.optString("website"));
        String timezone = parseItem(jo.optString("timezone"));
        String appLogin = parseItem(jo.optString("app_login"));
        String about = parseItem(jo.optString("about"));
        String facebookUrl = parseItem(jo.optString("facebook"));
        String googlePlusUrl = parseItem(jo.optString("google_plus"));
        String linkedinUrl = parseItem(jo.optString("linkedin"));

        String youtubeUrl = parseItem(jo.optString("youtube"));
        String instagramUrl = parseItem(jo.optString("instagram"));
        String twitterUrl = parseItem(jo.optString("twitter"));
        String phone = parseItem(jo.optString("phone"));
        String email = parseItem(jo.optString("email"));
        String hashtag = parseItem(jo.optString("hashtag"));
        int code_auth_required = jo.optBoolean("code_authorization_required") ? 1 : 0;
        int social_login = jo.optBoolean("social_login") ? 1 : 0;
        // getBoolean throws when booking_feature is missing, while the two flags above fall back
        // to false through optBoolean.
        int bookingFeature = jo.getBoolean("booking_feature") ? 1 : 0;
        JSONObject login = jo.getJSONObject("login");
        String loginType = parseItem(login.optString("login_type"));
        JSONObject layout = jo.getJSONObject("layout");
        String masterColor = parseItem(layout.optString("master_color"));
        String textColor = parseItem(layout.optString("text_color"));
        String secondaryColor = "#119dda";
        String selectTextColor = parseItem(layout.optString("select_text_color"));
        String selectColor = parseItem(layout.optString("select_color"));
        ConfigModel newC = new ConfigModel(0, name, appId, logoUrl,
                website, iconUrl, loginType,
                timezone, textColor.equals("") ? "#000000" : textColor,
                masterColor.equals("") ? "#FFFFFF" : masterColor,
                secondaryColor.equals("") ? "#119dda" : secondaryColor,
                selectColor.equals("") ? "#119dda" : selectColor,
                selectTextColor.equals("") ? "#FFFFFF" : selectTextColor,
                appLogin, hashtag, code_auth_required, social_login, bookingFeature);
        ConfigModel c = ConfigModel.getByAppId(String.valueOf(Constant.APP_ID));
        if (c == null) {
            ConfigModel.create(name, appId, logoUrl,
                    website, iconUrl, loginType,
                    timezone, textColor.equals("") ? "#000000" : textColor,
                    masterColor.equals("") ? "#FFFFFF" : masterColor,
                    secondaryColor.equals("") ? "#119dda" : secondaryColor,
                    selectColor.equals("") ? "#119dda" : selectColor,
                    selectTextColor.equals("") ? "#FFFFFF" : selectTextColor,
                    appLogin, hashtag, code_auth_required, social_login, bookingFeature);
        } else if (!c.compare(newC)) {
            c.update(newC);
        }

        AboutUsModel newA = new AboutUsModel(String.valueOf(Constant.APP_ID), about, website, phone, logoUrl, facebookUrl, googlePlusUrl, linkedinUrl, twitterUrl,youtubeUrl, instagramUrl, email);
        AboutUsModel a = AboutUsModel.get(String.valueOf(Constant.APP_ID));
        if (a != null && !a.compare(newA)) {
            a.update(newA);
        } else {
            AboutUsModel.create(String.valueOf(Constant.APP_ID), about, website, phone, logoUrl, facebookUrl, googlePlusUrl, linkedinUrl, twitterUrl, youtubeUrl, instagramUrl, email);
        }
    }

    /**
     * Returns an ArrayList of ConferenceObject as soon as an apps key is read, ignoring anything
     * after it; otherwise returns one ConferenceObject built from the top-level fields once the
     * object ends. The local itemCounter shadows the static field and holds the counter key, so it
     * is 0 in progress events when counter comes after apps.
     */
    public static Object parseMotherConferences(String jString) throws IOException {
        int id = 0, allCounter = 0, itemCounter = 0;
        String name = "", logoUrl = "", iconUrl = "", place = "",
                time = "", date = "", bannerUrl = "";
        ConferenceObject conf;
        long timestamp = 0, start_timestamp = 0, end_timestamp = 0;
        JsonReader jsonReader = new JsonReader(new InputStreamReader(new ByteArrayInputStream(jString.getBytes())));
        jsonReader.setLenient(true);
        jsonReader.beginObject();
        while (jsonReader.hasNext()) {
            // As in parseConfiguration, unmatched names and names whose value has another type
            // leave their value behind, and the next pass skips it here.
            if (jsonReader.peek() != JsonToken.NAME) {
                jsonReader.skipValue();
                continue;
            }
            String obj = jsonReader.nextName();
            if (obj.equalsIgnoreCase("counter")) {
                itemCounter = jsonReader.nextInt();
            } else if (obj.equalsIgnoreCase("apps")) {
                ArrayList<ConferenceObject> list = new ArrayList<>();
                jsonReader.beginArray();
                while (jsonReader.hasNext()) {
                    allCounter++;
                    Gson gson = new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create();
                    conf = gson.fromJson(jsonReader, ConferenceObject.class);
                    String logUrl = conf.getLogoUrl();
                    String icUrl = conf.getIconUrl();
                    String banUrl = conf.getBannerUrl();
                    conf.setBannerUrl(banUrl);
                    conf.setIconUrl(icUrl);
                    conf.setLogoUrl(logUrl);
                    list.add(conf);
                    // A sticky progress event follows each conference, carrying the counter value
                    // and the running count, for example 5 and 2 after the second of five apps.
                    EventBus.getDefault().postSticky(new DownloadConferencesEvent(itemCounter, allCounter));
                }
                jsonReader.endArray();
                // The reader is closed before returning the list, so later keys of the object are
                // never read.
                jsonReader.close();
                return list;
            } else if (obj.equalsIgnoreCase("id")) {
                id = jsonReader.nextInt();
            } else if (obj.equalsIgnoreCase("name")&&jsonReader.peek()==JsonToken.STRING) {
                name = jsonReader.nextString();
            } else if (obj.equalsIgnoreCase("logo_url")&&jsonReader.peek()==JsonToken.STRING) {
                logoUrl = jsonReader.nextString();
            } else if (obj.equalsIgnoreCase("icon_url")&&jsonReader.peek()==JsonToken.STRING) {
                iconUrl = jsonReader.nextString();
            } else if (obj.equalsIgnoreCase("place")&&jsonReader.peek()==JsonToken.STRING) {
                place = jsonReader.nextString();
            } else if (obj.equalsIgnoreCase("time")) {
                time = jsonReader.nextString();
            } else if (obj.equalsIgnoreCase("date")&&jsonReader.peek()==JsonToken.STRING) {
                date = jsonReader.nextString();
            } else if (obj.equalsIgnoreCase("banner_url")&&jsonReader.peek()==JsonToken.STRING) {
                bannerUrl = jsonReader.nextString();
            } else if (obj.equalsIgnoreCase("timestamp")) {
                timestamp = jsonReader.nextLong();
            } else if (obj.equalsIgnoreCase("start_timestamp")) {
                start_timestamp = jsonReader.nextLong();
            } else if (obj.equalsIgnoreCase("end_timestamp")) {
                end_timestamp = jsonReader.nextLong();
            }

        }
        // Reached only when no apps key was present; fields never seen keep their empty or zero
        // starting values.
        conf = new ConferenceObject(name, logoUrl, place, date, time, bannerUrl, iconUrl, id, timestamp, start_timestamp, end_timestamp);
        jsonReader.endObject();
        jsonReader.close();

        return conf;
    }

    /**
     * Reads one conference with Gson, keeping only Expose fields, and passes each URL back through
     * its setter before returning it.
     */
    public static ConferenceObject parseMoherConference(String jString) throws IOException {
        JsonReader jsonReader = new JsonReader(new InputStreamReader(new ByteArrayInputStream(jString.getBytes())));
        jsonReader.setLenient(true);
        Gson gson = new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create();
        ConferenceObject conf = gson.fromJson(jsonReader, ConferenceObject.class);
        String logUrl = conf.getLogoUrl();
        String icUrl = conf.getIconUrl();
        String banUrl = conf.getBannerUrl();
        conf.setBannerUrl(banUrl);
        conf.setIconUrl(icUrl);
        conf.setLogoUrl(logUrl);
        jsonReader.close();

        return conf;
    }

    /**
     * Runs once per stored item in the configuration sections. EventBus keeps the latest sticky
     * event, so a subscriber that registers late still receives the current progress.
     */
    private static void updateProgress() {
        itemCounter++;
        EventBus.getDefault().postSticky(new UpdateConfigurationProgressEvent(allItemsCount, itemCounter));
    }

    /**
     * Maps null and the literal text null to an empty string; org.json's optString returns the
     * text null for a JSON null value, which is why most optString calls here pass through this
     * method.
     */
    public static String parseItem(String item) {
        return item == null || item.equals("null") ? "" : item;
    }

    public static int getItemCounter() {
        return itemCounter;
    }

    public static void setItemCounter(int itemCounter) {
        JSONParser.itemCounter = itemCounter;
    }

    /**
     * Stores rooms straight from optString without parseItem, so a JSON null arrives as the text
     * null.
     */
    public static void parseRooms(String jString) throws JSONException {
        JSONArray jRooms = new JSONArray(jString);
        for (int i = 0; i < jRooms.length(); i++) {
            JSONObject jRoom = jRooms.getJSONObject(i);
            String id = jRoom.optString("id");
            String appId = jRoom.optString("app_id");
            String name = jRoom.optString("name");
            RoomModel.create(id, appId, name);
        }
    }

    public static RoomModel parseRoom(String jString) throws JSONException {
        JSONObject jo = new JSONObject(jString);
        String id = parseItem(jo.optString("id"));
        String appId = parseItem(jo.optString("app_id"));
        String name = parseItem(jo.optString("name"));
        return RoomModel.create(id, appId, name);
    }

    public static void parseResponseAfterSentInvitation(String jString) throws JSONException {
        parseAppointment(jString);
    }

    public static void parseAfterChangingInvitationStatus(String jString) throws JSONException {
        parseAppointment(jString);
    }

    /**
     * Stores only the first venue of appointment_venues; an empty array makes getJSONObject(0)
     * throw. The venue is created first, and its id links the appointment to it.
     */
    private static void parseAppointment(String jString) throws JSONException {
        JSONObject jo = new JSONObject(jString);
        String appId = parseItem(jo.optString("id"));
        String appStatus = parseItem(jo.optString("status"));
        String appMessage = parseItem(jo.optString("message"));
        String appSourceUserId = parseItem(jo.optString("source_user_id"));
        String appTargetUserId = parseItem(jo.optString("target_user_id"));
        String appCreatedAt = parseItem(jo.optString("created_at"));
        String appUpdatedAt = parseItem(jo.optString("updated_at"));
        String appComponentId = parseItem(jo.optString("component_id"));
        String appOneDayReminder = parseItem(jo.optString("one_day_reminder"));
        String appOneHourreinder = parseItem(jo.optString("one_hour_reminder"));
        JSONArray venues = jo.getJSONArray("appointment_venues");
        JSONObject venObj = venues.getJSONObject(0);
        String vId = parseItem(venObj.optString("id"));
        String vSelected = parseItem(venObj.optString("selected"));
        String vRoom = parseItem(venObj.optString("room"));
        String vDate = parseItem(venObj.optString("date"));
        String vAppointmentId = parseItem(venObj.optString("appointment_id"));
        String vCreatedAt = parseItem(venObj.optString("created_at"));
        String vUpdatedAt = parseItem(venObj.optString("updated_at"));
        AppointmentVenueModel.create(vId, vSelected, vRoom, vDate, vAppointmentId, vCreatedAt, vUpdatedAt);
        AppointmentModel.create(appId, appStatus, appMessage, appSourceUserId, appTargetUserId, appCreatedAt, appUpdatedAt, appComponentId, appOneDayReminder, appOneHourreinder, vId);
    }

    /**
     * Stores each appointment, then the users array; both keys are required.
     */
    public static void parseAppointments(String jString) throws JSONException {
        JSONObject jo = new JSONObject(jString);
        JSONArray appointments = jo.getJSONArray("appointments");
        for (int ind = 0; ind < appointments.length(); ind++) {
            parseAppointment(appointments.getJSONObject(ind).toString());
        }
        parseUsers(jo.getJSONArray("users").toString());
    }

    /**
     * Each interactive map component updates its component row, maps and QR codes in that order;
     * exceptions are logged instead of thrown.
     */
    private static void parseMaps(JsonReader jsonReader) {
        try {
            Gson gson = new GsonBuilder().create();
            ArrayList<GalrivoComponents> galrivoComponents = gson.fromJson(jsonReader, new TypeToken<ArrayList<GalrivoComponents>>() {
            }.getType());
            if (galrivoComponents != null) {
                for (GalrivoComponents galrivoComponent : galrivoComponents) {
                    GalriVoDbHelper.updateComponent(galrivoComponent.getComponent());
                    GalriVoDbHelper.updateMaps(galrivoComponent.getMaps());
                    GalriVoDbHelper.updateQrCodes(galrivoComponent.getQrCodes());
                }
            }
        } catch (Exception e) {
            Timber.e(e.getMessage());
        }
    }


    /**
     * Stores each banner component and its banner list without clearing earlier rows here; an
     * exception reaches parseConfiguration and makes it return false.
     */
    private static void parseBanners(JsonReader jsonReader) {
        Gson gson = new GsonBuilder().create();
        ArrayList<BannersComponentWrapper> componentBeaconsWrapper = gson.fromJson(jsonReader, new TypeToken<ArrayList<BannersComponentWrapper>>() {
        }.getType());
        if (componentBeaconsWrapper != null) {
            for (BannersComponentWrapper componentWrapper : componentBeaconsWrapper) {
                BannersComponentModel.create(componentWrapper.getComponent());
                BannerModel.create(componentWrapper.getList());
            }
        }
    }

    /**
     * Only the feed wall lists of each wrapper are stored.
     */
    private static void parseFeedWall(JsonReader jsonReader) {
        Gson gson = new GsonBuilder().create();
        ArrayList<FeedWallComponents> feedWallComponents = gson.fromJson(jsonReader, new TypeToken<ArrayList<FeedWallComponents>>() {
        }.getType());
        if (feedWallComponents != null) {
            for (FeedWallComponents componentWrapper : feedWallComponents) {
                FeedWallModel.create(componentWrapper.getFeedwalls());
            }
        }
    }

    /**
     * All quiz data is cleared once when the section is non-null, then quizzes, questions and
     * answers are created per component; a JSON null skips both steps.
     */
    private static void parseQuiz(JsonReader jsonReader) {
        Gson gson = new GsonBuilder().create();
        ArrayList<ComponentsQuizesItem> componentsQuizesItem = gson.fromJson(jsonReader, new TypeToken<ArrayList<ComponentsQuizesItem>>() {
        }.getType());
        if (componentsQuizesItem != null) {
            QuizDataBaseHelper.clearModuleData();
            for (ComponentsQuizesItem componentWrapper : componentsQuizesItem) {
                QuizDataBaseHelper.createQuizes(componentWrapper.getQuizes());
                QuizDataBaseHelper.createQuestions(componentWrapper.getQuestions());
                QuizDataBaseHelper.createAnswers(componentWrapper.getAnswers());
            }
        }
    }

    /**
     * Clears challenge data once, then hands each component to createChallenges wrapped in a
     * one-element list.
     */
    private static void parseChallenges(JsonReader jsonReader) {
        Gson gson = new GsonBuilder().create();
        ArrayList<ComponentChallengesItem> componentChallengesItem = gson.fromJson(jsonReader, new TypeToken<ArrayList<ComponentChallengesItem>>() {
        }.getType());
        if (componentChallengesItem != null) {
            ChallengeDataBaseHelper.clearModuleData();
            for (ComponentChallengesItem componentWrapper : componentChallengesItem) {
                List<ComponentChallengesItem> list = new ArrayList<>();
                list.add(componentWrapper);
                ChallengeDataBaseHelper.createChallenges(list);
            }
        }
    }
}
