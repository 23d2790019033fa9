/*
 * Wraps twitter4j for the PIN-based OAuth flow, building clients from the app's consumer key and
 * secret. getRequestToken either fetches a new request token and saves its token and secret in the
 * default shared preferences, or rebuilds one from the saved pair. generateAccountWithOauth reads
 * that pair back to exchange a PIN for an access token and load the user. Both make network calls,
 * so callers run them off the main thread, as the async tasks here do.
 */
package us.elrotro.conferenceapp2.module.login.twitter;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import twitter4j.Twitter;
import twitter4j.TwitterException;
import twitter4j.TwitterFactory;
import twitter4j.User;
import twitter4j.auth.AccessToken;
import twitter4j.auth.RequestToken;
import twitter4j.conf.Configuration;
import twitter4j.conf.ConfigurationBuilder;

import us.elrotro.conferenceapp2.Constant;

public class TwitterHelper {

        private Context context;

        public TwitterHelper(Context context) {
            this.context = context;
        }

        public String getAuthUrl() throws Exception {
            // Always fetches fresh, which overwrites the saved token pair.
            RequestToken requestToken = getRequestToken(true);

            String authUrl = requestToken.getAuthorizationURL();
            return authUrl;
        }

        public RequestToken getRequestToken(boolean getFresh) throws TwitterException {
        	SharedPreferences prefs = PreferenceManager.
                    getDefaultSharedPreferences (context);
        	
            RequestToken requestToken;
            // A new token is fetched when asked for, or when none was ever saved; otherwise the
            // saved pair is reused.
            if (getFresh || prefs.contains("requestToken") == false)
            {
	            ConfigurationBuilder confBuilder = new ConfigurationBuilder();
	            confBuilder.setDebugEnabled(true);
	            confBuilder.setUseSSL(true);
	            confBuilder.setOAuthConsumerKey(Constant.TWITTER_CONSUMER_KEY);
	            confBuilder.setOAuthConsumerSecret(Constant.TWITTER_CONSUMER_SECRET);
	            Configuration config = confBuilder.build();
	           
	            
	            TwitterFactory tf = new TwitterFactory(config);
	            Twitter twitter = tf.getInstance();
	
           		requestToken = twitter.getOAuthRequestToken();
           		
           		//store
           		SharedPreferences.Editor editor = prefs.edit();
           		editor.putString("requestToken", requestToken.getToken());
           		editor.putString("requestTokenSecret", requestToken.getTokenSecret());
           		// commit writes synchronously, so the pair is stored before the token is returned
           		// and a later getRequestToken(false) sees it.
           		editor.commit();
           		
            }
            else
            {
            	String rt = prefs.getString("requestToken", null);
            	String rts = prefs.getString("requestTokenSecret", null);
            	// Only the "requestToken" key is checked above; a missing secret comes back as
            	// null here.
            	requestToken = new RequestToken(rt, rts);
            }
            
            return requestToken;
        }

        public User  generateAccountWithOauth(String pinCode) throws Exception {
            ConfigurationBuilder confBuilder = new ConfigurationBuilder();
            confBuilder.setDebugEnabled(true);
            confBuilder.setUseSSL(true);
            confBuilder.setOAuthConsumerKey(Constant.TWITTER_CONSUMER_KEY);
            confBuilder.setOAuthConsumerSecret(Constant.TWITTER_CONSUMER_SECRET);
            Configuration config = confBuilder.build();
            TwitterFactory tf = new TwitterFactory(config);
            Twitter twitter = tf.getInstance();
            
            // the pin belongs to the request token stored when the authorization page was opened
            RequestToken requestToken = getRequestToken(false);
            
            AccessToken accessToken = twitter.getOAuthAccessToken(requestToken, pinCode);
            // The access token's user id is used to fetch the full User, a second network call
            // after the exchange.
            User  user = twitter.showUser(accessToken.getUserId());
            return user;
        }
    }
