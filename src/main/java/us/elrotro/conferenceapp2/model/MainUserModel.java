package us.elrotro.conferenceapp2.model;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.firebase.messaging.FirebaseMessaging;
import com.parse.ParsePush;

import de.greenrobot.event.EventBus;

import java.util.List;
import java.util.UUID;

import us.elrotro.conferenceapp2.Constant;
import us.elrotro.conferenceapp2.HomeApplication;
import us.elrotro.conferenceapp2.database.Database;
import us.elrotro.conferenceapp2.module.ModuleManager;
import us.elrotro.conferenceapp2.module.events.EventModel;
import us.elrotro.conferenceapp2.module.favourites.FavouriteModel;
import us.elrotro.conferenceapp2.module.login.LogOutUserEvent;
import us.elrotro.conferenceapp2.module.login.ProfileChangedEvent;
import us.elrotro.conferenceapp2.module.menu.MenuModel;
import us.elrotro.conferenceapp2.module.networking.UserModel;
import us.elrotro.conferenceapp2.network.ServerManager;
import us.elrotro.conferenceapp2.utils.CustomLog;
import us.elrotro.conferenceappdemo.R;

/**
 * MainUser is a singleton class
 */
public class MainUserModel {


    /**
     * The login id lives under MAIN_USER_ID and the per-install anonymous id under
     * MAIN_USER_NOTLOGGED_ID. getId prefers the first and falls back to the second.
     */
    public static final String PREF_UNIQUE_ID = "MAIN_USER_ID";
    public static final String PREF_AUTHORISED = "AUTHORISED";
    public static final String PREF_UNIQUE_NOTLOGGED_ID = "MAIN_USER_NOTLOGGED_ID";
    public static final String PREFS_USER = "Confapp_MainUser_Prefs";
    public static final String PREFS_DOWNLOADS = "Confapp_Downloads_Prefs";
    public static final String PREF_LAST_NEWS_DOWNLOAD = "PREF_LAST_NEWS_DOWNLOAD_";
    public static final String PREF_LAST_FAVOURITES_DOWNLOAD = "PREF_LAST_FAVOURITES_DOWNLOAD";
    public static final String PREF_LAST_PRODUCTS_DOWNLOAD = "PREF_LAST_PRODUCTS_DOWNLOAD_";
    public static final String PREF_LAST_PARTNER_PRODUCTS_DOWNLOAD = "PREF_LAST_PRODUCTS_DOWNLOAD_";
    public static final String PREF_LAST_USERS_DOWNLOAD = "PREF_LAST_USERS_DOWNLOAD_";
    public static final String PREF_LAST_CONF_DOWNLOAD = "PREF_LAST_CONF_DOWNLOAD_";
    public static final String PREF_LAST_USERS_PHOTOS_DOWNLOAD = "PREF_LAST_CONTEST_PHOTOS_DOWNLOAD_";
    public static final String PREF_LAST_MEDIA_VIDEOS_DOWNLOAD = "PREF_LAST_MEDIA_VIDEOS_DOWNLOAD_";
    public static final String PREF_LAST_MEDIA_SOUNDS_DOWNLOAD = "PREF_LAST_MEDIA_SOUNDS_DOWNLOAD_";
    public static final String PREF_LAST_MEDIA_PHOTOS_DOWNLOAD = "PREF_LAST_MEDIA_PHOTOS_DOWNLOAD_";
    public static final String PREF_LAST_CONSULTANTS_MSG_DOWNLOAD = "PREF_LAST_CONSULTANTS_MSG_DOWNLOAD_";
    public static final String PREF_IS_NEW_INBOX_MESSAGE = "PREF_IS_NEW_INBOX_MESSAGE";
    public static final String PREF_EVENTS_UPDATE_PAST = "PREF_EVENTS_UPDATE_PAST_";
    public static final String PREF_EVENTS_LIST_ITEM_POSITION = "PREF_EVENTS_LIST_ITEM_POSITION_";
    public static final String PREF_EVENTS_LIST_POSITION = "PREF_EVENTS_LIST_POSITION_";
    public static final String PREF_IS_REGISTRAION_SKIPPED = "PREF_IS_REGISTRAION_SKIPPED";
    public static final String PREF_ACCESS_CODE = "ACCESS_CODE";
    public static final String IS_LOADING_EVENT = "IS_LOADING_EVENT";
    public static final String IS_GDPR_APPROVED = "IS_GDPR_APPROVED";

    public static final String PREF_TOKEN_ACCESS = "ACCESS_TOKEN";
    public static final String PREF_TOKEN_REFRESH = "REFRESH_TOKEN";
    public static final String PREF_TOKEN_EXPIRATION_DATE = "TOKEN_EXPIRATION_DATE";

    public static final String PREF_NETWORKING_ONBOARDING_SHOWED = "PREF_NETWORKING_ONBOARDING_SHOWED";
    public static final String PREF_MAP_ONBOARDING_SHOWED = "PREF_MAP_ONBOARDING_SHOWED";
    public static final String PREF_PHOTOBOOTH_ONBOARDING_SHOWED = "PREF_PHOTOBOOTH_ONBOARDING_SHOWED";
    public static final String PREF_GAMIFICATION_ONBOARDING_SHOWED = "PREF_GAMIFICATION_ONBOARDING_SHOWED";
    public static final String PREF_SCANNINGCHALLENGE_ONBOARDING_SHOW = "PREF_SCANNINGCHALLENGE_ONBOARDING_SHOW";

    private static MainUserModel instance;
    private SharedPreferences sharedPrefs;

    private static String mAccessToken = null;

    /**
     * Private constructor.
     * This method instance a MainUser
     */
    private MainUserModel(Context c){


        // Mode 0 is Context.MODE_PRIVATE.
        this.sharedPrefs = c.getSharedPreferences(PREFS_USER, 0);

        // Init
        String id = sharedPrefs.getString(PREF_UNIQUE_NOTLOGGED_ID, null);
        // The anonymous UUID is generated once and kept. logout never removes it, so it stays the
        // same across login and logout.
        if (id == null) {

                id = UUID.randomUUID().toString();

            SharedPreferences.Editor editor = sharedPrefs.edit();
            editor.putString(PREF_UNIQUE_NOTLOGGED_ID , id);
            editor.apply();
        }

        // Logs getId, which is the login id when one is stored and the anonymous UUID otherwise.
        CustomLog.debug("MAIN USER", "Creating with UUID: " + this.getId());
    }

    /**
     * Return an instance of MainUser singleton.
     * @return MainUser
     * @throws NullPointerException when cannot get a context
     */
    public static MainUserModel getInstance() throws NullPointerException{
        // Built lazily from the application context. Throws NullPointerException instead of
        // returning null if that context is not yet available.
        if (instance == null) {
            Context c = HomeApplication.getContext();
            if(c == null) {
                throw new NullPointerException("MainUser cannot be created. Context is null");
            }
            else {
                instance = new MainUserModel(c);
            }
        }
        return instance;
    }



    /**
     * True only while a login id is stored. Authorisation is tracked separately under AUTHORISED.
     */
    public Boolean isLogged(){
        String id = sharedPrefs.getString(PREF_UNIQUE_ID, null);
        return id != null;
    }

    /**
     * @return if user is authorized.
     */
    public Boolean isAuthorised(){
        return sharedPrefs.getBoolean(PREF_AUTHORISED, false);
    }

    public String getNotLoggedId(){
        return sharedPrefs.getString(PREF_UNIQUE_NOTLOGGED_ID, null);
    }



    /**
     * Return the id of Main user.
     * It is the unique id ever saved in local storage to identify user.
     * For not logged user, it returns pre-created unique id.
     * @return User unique id
     */
    public String getId(){
        // Not null once the constructor has run, because the constructor always stores the
        // anonymous id.
        return sharedPrefs.getString(PREF_UNIQUE_ID, sharedPrefs.getString(PREF_UNIQUE_NOTLOGGED_ID, null));
    }

    /**
     * Return the id of Main user.
     * It is the unique id ever saved in local storage to identify user.
     * For not logged user, it returns pre-created unique id.
     * @return User unique id
     */
    public static String getUserId(){
        // Static variant that reads ServerManager's user preferences. It never builds the
        // singleton, so it does not depend on HomeApplication's context.
        SharedPreferences sp = ServerManager.getInstance().getUserSharedPreferences();
        return sp.getString(PREF_UNIQUE_ID, sp.getString(PREF_UNIQUE_NOTLOGGED_ID, null));
    }


    /**
     * Return name of logged user
     * @return Name
     */
    public String getName(){
        // Each profile getter queries UserModel by getId on every call. When no user row exists,
        // such as before login, it falls back to "" (0 for counters, #00aeef for the color).
        UserModel u = UserModel.get(getId());
        return u == null ? "" : u.getName();
    }

    /**
     * Return photo of logged user.
     * See @getPhotoThumbUrl for retrieve thumb url
     * @return Photo url
     */
    public String getPhotoUrl(){
        UserModel u = UserModel.get(getId());
        return u == null ? "" : u.getPhotoUrl();
    }

    /**
     * Return photo thumb of logged user.
     * @return Photo thumb url
     */
    public String getPhotoThumbUrl(){
        UserModel u = UserModel.get(getId());
        return u == null ? "" : u.getPhotoThumbUrl();
    }

    /**
     * Return mail of logged user
     * @return Mail
     */
    public String getMail(){
        UserModel u = UserModel.get(getId());
        return u == null ? "" : u.getMail();
    }

    /**
     * Return role of logged user
     * @return Role
     */
    public String getRole(){
        UserModel u = UserModel.get(getId());
        return u == null ? "" : u.getRole();
    }

    /**
     * Return color for organization of logged user
     * @return Color hex
     */
    public String getColor(){
        UserModel u = UserModel.get(getId());
        return u == null ? "#00aeef" : u.getColor();
    }

    /**
     * Return organization of logged user
     * @return Organization
     */
    public String getOrganization(){
        UserModel u = UserModel.get(getId());
        return u == null ? "" : u.getOrganization();
    }

    /**
     * Return status of logged user
     * @return Status
     */
    public String getStatus(){
        UserModel u = UserModel.get(getId());
        return u == null ? "" : u.getStatus();
    }

    /**
     * Return Userobject of logged user
     * @return Userobject
     */
    public UserModel getUser(){
        return UserModel.get(getId());
    }



    /**
     * Return url of social profile
     * @return Url social profile
     */
    public String getFacebookProfileUrl(){
        UserModel u = UserModel.get(getId());
        return u == null ? "" : u.getFacebookProfileUrl();
    }

    public String getTwitterProfileUrl(){
        UserModel u = UserModel.get(getId());
        return u == null ? "" : u.getTwitterProfileUrl();
    }

    public String getLinkedInProfileUrl(){
        UserModel u = UserModel.get(getId());
        return u == null ? "" : u.getLinkedInProfileUrl();
    }

    public String getGooglePlusProfileUrl(){
        UserModel u = UserModel.get(getId());
        return u == null ? "" : u.getGooglePlusProfileUrl();
    }


    /**
     * Return id from social profile
     * @return Id social profile
     */
    public String getFacebookId(){
        UserModel u = UserModel.get(getId());
        return u == null ? "" : u.getFacebookId();
    }

    public String getTwitterId(){
        UserModel u = UserModel.get(getId());
        return u == null ? "" : u.getTwitterId();
    }

    public String getLinkedInId(){
        UserModel u = UserModel.get(getId());
        return u == null ? "" : u.getLinkedInId();
    }

    public String getGooglePlusId(){
        UserModel u = UserModel.get(getId());
        return u == null ? "" : u.getGooglePlusId();
    }

    /**
     * Return friends counter from social profile
     * @return Friends counter social profile
     */
    public int getFacebookFriendsCounter(){
        UserModel u = UserModel.get(getId());
        return u == null ? 0 : u.getFacebookFriendsCounter();
    }

    public int getTwitterFollowersCounter(){
        UserModel u = UserModel.get(getId());
        return u == null ? 0 : u.getTwitterFollowersCounter();
    }

    public int getLinkedInConnectionsCounter(){
        UserModel u = UserModel.get(getId());
        return u == null ? 0 : u.getLinkedInConnectionsCounter();
    }

    public int getGooglePlusFriendsCounter(){
        UserModel u = UserModel.get(getId());
        return u == null ? 0 : u.getGooglePlusFriendsCounter();
    }

    /**
     * Return favourites events for logged user
     * @return Favourites list
     */
    public List<EventModel> getFavourites(){
        return EventModel.getMyFavoritesEvents();
    }

    /**
     * Move favourites created before login to current id.
     */
    public void updateFavouritesAfterLogin(){

        // Must run after login(). apply() updates the in-memory preferences at once, so getId
        // already returns the new login id. If called before login, getId equals previous_id and
        // each matching favourite is rewritten unchanged. Every favourite needs a non-null user
        // id, since equals is called on it.
        String previous_id = sharedPrefs.getString(MainUserModel.PREF_UNIQUE_NOTLOGGED_ID, null);
        if(previous_id != null){
            List<FavouriteModel> favourites = FavouriteModel.getAll();
            for(FavouriteModel f : favourites){
                if(f.getUserId().equals(previous_id)){
                    f.setUserId(this.getId());
                    f.save();
                }
            }
        }
    }



    private void updateFavouritesAfterLogout(){

        String id = sharedPrefs.getString(MainUserModel.PREF_UNIQUE_ID, null);
        String previous_id = sharedPrefs.getString(MainUserModel.PREF_UNIQUE_NOTLOGGED_ID, null);

        if(id != null){
            List<FavouriteModel> favourites = FavouriteModel.getAll();
            for(FavouriteModel f : favourites){
                if(f.getUserId().equals(id)){
                    f.setUserId(previous_id);
                    f.save();
                }
            }
        }
    }



    /**
     * Marks the user as authorised.
     */
    public void authorize(){

        SharedPreferences.Editor editor = sharedPrefs.edit();
        editor.putBoolean(PREF_AUTHORISED, true);
        editor.apply();
    }

    /**
     * Stores login id.
     */
    public void login(String id) {

        // Does not mark the user authorised or move favourites; see authorize and
        // updateFavouritesAfterLogin.
        SharedPreferences.Editor editor = sharedPrefs.edit();
        editor.putString(PREF_UNIQUE_ID, id);
        editor.apply();
    }


    /**
     * Return if show or not networking tutorial
     */
    public boolean showNetworkingTutorial() {
        // The flags store true for "still to show". A missing key defaults to true, so the
        // tutorial appears on first use, and the store...Showed methods write false.
        return sharedPrefs.getBoolean(PREF_NETWORKING_ONBOARDING_SHOWED, true);
    }

    /**
     * Return if show or not event map tutorial
     */
    public boolean showMapTutorial() {
        return sharedPrefs.getBoolean(PREF_MAP_ONBOARDING_SHOWED, true);
    }

    /**
     * Return if show or not photo booth tutorial
     */
    public boolean showPhotoBoothTutorial() {
        return sharedPrefs.getBoolean(PREF_PHOTOBOOTH_ONBOARDING_SHOWED, true);
    }

    /**
     * Return if show or not gamification tutorial
     */
    public boolean showGamificationTutorial() {
        return sharedPrefs.getBoolean(PREF_GAMIFICATION_ONBOARDING_SHOWED, true);
    }

    /**
     * Return if show or not scanning challenge tutorial
     */
    public boolean showScanningChallengeTutorial() {
        return sharedPrefs.getBoolean(PREF_SCANNINGCHALLENGE_ONBOARDING_SHOW, true);
    }

    /**
     * Store networking tutorial as already shown
     */
    public void storeNetworkingTutorialShowed() {
        SharedPreferences.Editor editor = sharedPrefs.edit();
        editor.putBoolean(PREF_NETWORKING_ONBOARDING_SHOWED, false);
        editor.apply();
    }

    /**
     * Store event map tutorial as already shown
     */
    public void storeMapTutorialShowed() {
        SharedPreferences.Editor editor = sharedPrefs.edit();
        editor.putBoolean(PREF_MAP_ONBOARDING_SHOWED, false);
        editor.apply();
    }

    /**
     * Store photo booth tutorial as already shown
     */
    public void storePhotoBoothTutorialShowed() {
        SharedPreferences.Editor editor = sharedPrefs.edit();
        editor.putBoolean(PREF_PHOTOBOOTH_ONBOARDING_SHOWED, false);
        editor.apply();
    }

    /**
     * Store gamification tutorial as already shown
     */
    public void storeGamificationTutorialShowed() {
        SharedPreferences.Editor editor = sharedPrefs.edit();
        editor.putBoolean(PREF_GAMIFICATION_ONBOARDING_SHOWED, false);
        editor.apply();
    }

    /**
     * Store scanning challenge tutorial as already shown
     */
    public void storeScanningChallengeTutorialShow() {
        SharedPreferences.Editor editor = sharedPrefs.edit();
        editor.putBoolean(PREF_SCANNINGCHALLENGE_ONBOARDING_SHOW, false);
        editor.apply();
    }

    /**
     * Deletes login data
     */
    public void logout(Context c) {

        // unsubscribe push notification (if any)
        if (c.getResources().getBoolean(R.bool.enableParse)) {
            // Runs before the preferences are cleared so the topic is built from the login id; for
            // example, APP_ID 42 and id "abc" give "user-42-abc". The Firebase topic is the same
            // name with a "/topics/" prefix.
            ParsePush.unsubscribeInBackground("user-" + Constant.APP_ID + "-" + MainUserModel.getInstance().getId());
        }

        // unsubscribe push notification (if any)
        if ((MainUserModel.getInstance().getId() != null) && (c.getResources().getBoolean(R.bool.enableFirebase))) {
            FirebaseMessaging.getInstance().unsubscribeFromTopic("/topics/user-" + Constant.APP_ID + "-" + MainUserModel.getInstance().getId());
        }

        SharedPreferences.Editor editor = sharedPrefs.edit();
        editor.putBoolean(PREF_AUTHORISED, false);
        // putString with null removes the key, so isLogged turns false and getId falls back to the
        // kept anonymous UUID.
        editor.putString(PREF_UNIQUE_ID, null);
        editor.putBoolean(IS_GDPR_APPROVED, false);
        editor.putBoolean(IS_LOADING_EVENT, true);
        editor.remove(PREF_ACCESS_CODE);
        editor.apply();

        Database.getInstance().clearUserData();

        // relaunch the default menu module
            MenuModel defModule = MenuModel.getDefaultMenuRow();
        // Assumes getDefaultMenuRow returns a row. A null default row would throw here, after the
        // logged-out state has already been written.
        ModuleManager.getInstance().launchModuleAndFindSelection(defModule.getAction());

        // sticky events, so modules created later still receive them
        EventBus.getDefault().postSticky(new ProfileChangedEvent());
        EventBus.getDefault().postSticky(new LogOutUserEvent());

        // Tokens are read and cleared through ServerManager's preferences, not sharedPrefs, so the
        // editor above does not touch them.
        clearTokens();

        // Dropping the singleton makes the next getInstance reread the preferences into a fresh
        // instance. References held elsewhere keep working on the same preferences.
        instance = null;

    }

    /**
     * Returns access token used for API calling
     *
     * @return access token string
     */
    public static String getAccessToken() {
        // Re-reads the preferences on every call; the static field only keeps the last value read.
        // Returns "" rather than null when no token is stored, so callers must test for empty.
        SharedPreferences sp = ServerManager.getInstance().getUserSharedPreferences();
        mAccessToken = sp.getString(PREF_TOKEN_ACCESS, "");
        return mAccessToken;
    }

    /**
     * Returns refresh token used for refreshing of access token
     *
     * @return refresh token string
     */
    public static String getRefreshToken() {
        SharedPreferences sp = ServerManager.getInstance().getUserSharedPreferences();
        // Also "" when no refresh token is stored.
        String refreshToken = sp.getString(PREF_TOKEN_REFRESH, "");
        return refreshToken;
    }

    /**
     * Clears both tokens from shared preferences
     *
     * This method is called while user logouts
     */
    public static void clearTokens() {
        SharedPreferences sp = ServerManager.getInstance().getUserSharedPreferences();
        SharedPreferences.Editor editor = sp.edit();
        editor.remove(MainUserModel.PREF_TOKEN_ACCESS);
        editor.remove(MainUserModel.PREF_TOKEN_REFRESH);
        // The expiration date is removed with the tokens so no expiry is left over for a later
        // token.
        editor.remove(MainUserModel.PREF_TOKEN_EXPIRATION_DATE);
        editor.apply();
    }
}
