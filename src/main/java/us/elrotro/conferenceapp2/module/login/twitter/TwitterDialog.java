/*
 * Runs Twitter's OAuth PIN sign-in inside a WebView dialog. On creation it loads the authorize URL
 * with a request token, fetching one first when none was given. When a page finishes at the bare
 * authorize URL, injected JavaScript passes the body HTML to obtain. obtain cuts the PIN out of
 * the <code> element and runs GenerateAccountWithOauthTask. That task either connects the built
 * user through SocialConnectAsyncTask or posts a connected event with a null user. The progress
 * dialog passed in is dismissed and re-shown across these steps, so it must not be null.
 */
package us.elrotro.conferenceapp2.module.login.twitter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Window;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import de.greenrobot.event.EventBus;

import twitter4j.User;
import twitter4j.conf.ConfigurationBuilder;

import us.elrotro.conferenceapp2.MainFragmentActivity;
import us.elrotro.conferenceapp2.asynctask.AsyncTaskListener;
import us.elrotro.conferenceapp2.managers.GoogleAnalyticsManager;
import us.elrotro.conferenceapp2.module.login.AuthenticationResult;
import us.elrotro.conferenceapp2.module.login.AuthorizationCompletedEvent;
import us.elrotro.conferenceapp2.module.login.LoginType;
import us.elrotro.conferenceapp2.module.login.SocialConnectAsyncTask;
import us.elrotro.conferenceapp2.module.login.SocialMediaConnectedEvent;
import us.elrotro.conferenceapp2.module.login.SocialMediaUser;
import us.elrotro.conferenceappdemo.R;

@SuppressLint("SetJavaScriptEnabled")
public class TwitterDialog extends Dialog {
	private WebView webView;
	private Context context;
	private ProgressDialog mProgressDialog;
	private String twToken;
	private Activity activity;
	private SocialConnectAsyncTask mSocialConnectAuthTask;
	/**
	 * This is twitter4j's default authorize URL. The pages loaded here add a query string, so the
	 * equality check in onPageFinished matches only a later load of the bare URL.
	 */
	private final String authorizeUrl = new ConfigurationBuilder().build().getOAuthAuthorizationURL();
	
	public TwitterDialog(Context context, ProgressDialog mProgressDialog, String twToken) {
		super(context);
		this.context = context;
		this.mProgressDialog = mProgressDialog;
		this.twToken = twToken;
		// The cast throws ClassCastException unless the context is an Activity.
		this.activity = (Activity) context;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		// Android requires window features to be requested before content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		super.onCreate(savedInstanceState);
		setContentView(R.layout.authorization_twitter_dialog);
		generateTwitter();
	}
	
	
	private void generateTwitter() {
		webView = (WebView) findViewById(R.id.webkitWebView);
		WebSettings webSettings = webView.getSettings();
		webSettings.setSaveFormData(false);
		// JavaScript is needed for the injected call, and the "HTMLOUT" name must match the
		// javascript: URL in onPageFinished.
		webSettings.setJavaScriptEnabled(true);
		webView.setWebViewClient(new MyWebViewClient());
		webView.addJavascriptInterface(new MyJavaScriptClient(), "HTMLOUT");

		// A null or empty token triggers a token fetch before anything is loaded.
		if (this.twToken == null || this.twToken.equals(""))
		{
			GetTwitterTokenAsyncTask task = new GetTwitterTokenAsyncTask(); 
			task.setActivity(this.activity);
			task.executeTask(new AsyncTaskListener() {
				
				@Override
				public void onTaskFinished(Object result) {
					twToken = (String) result;
					// A null result means the token fetch failed. The dialog is then cancelled and
					// a toast is shown instead of loading the page.
					if (twToken != null)
						webView.loadUrl(authorizeUrl + "?force_login=true&oauth_token=" + twToken);
					else
					{
						if (mProgressDialog != null)
							mProgressDialog.dismiss();
						cancel();
						Toast.makeText(context, context.getString(R.string.auth_social_media_account_connection_problem), Toast.LENGTH_SHORT).show();
					}
				}
			});
		}
		else
		{
			webView.loadUrl(authorizeUrl + "?force_login=true&oauth_token=" + this.twToken);
		}
		
	}
	


	public class MyJavaScriptClient {
		@JavascriptInterface
		public void obtain(String html) {
			// For "<p><code>4821</code></p>", the text after the 6 characters of "<code>" is cut
			// at "</code>", giving "4821".
			int iStart = html.indexOf("<code>");
			if (iStart != -1) {
				html = html.substring(iStart + 6);
				iStart = html.indexOf("</code>");
				String pincode = html.substring(0, iStart);
				
				try {
					// get() blocks the JavaScript bridge thread until doInBackground returns.
					// onPostExecute still runs afterwards on the main thread.
					new GenerateAccountWithOauthTask().execute(pincode).get();
					mProgressDialog.dismiss();
						
				} catch (Exception e) {
					// Any failure of the task or of the wait is shown as a long toast.
					Toast.makeText(context, "Error: " + e.getMessage(), Toast.LENGTH_LONG).show();
					e.printStackTrace();
					mProgressDialog.dismiss();
				}


			} else {
				// With no <code> element there is no PIN, so the spinner is just dismissed.
				mProgressDialog.dismiss();
			}

		}
	}



	private class MyWebViewClient  extends WebViewClient {

		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			super.onPageStarted(view, url, favicon);
		}

		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);

			// The spinner is dismissed after every page load. It is re-shown only while the PIN
			// page is read, and only when the main activity exists and is in the foreground.
			mProgressDialog.dismiss();

			if (url.equals(authorizeUrl)) {
				if (MainFragmentActivity.getActivity() != null && !MainFragmentActivity.isInBackground()) 
					mProgressDialog.show();
				webView.loadUrl("javascript:window.HTMLOUT.obtain(document.body.innerHTML);");
			}
		}

		@Override
		public void onLoadResource(WebView view, String url) {
			super.onLoadResource(view, url);
		}
		
		public void onReceivedSslError(WebView view, final SslErrorHandler handler, SslError error) {
			// Any SSL error cancels the load, so that page never reaches onPageFinished.
			handler.cancel();
		}
	}

	private class GenerateAccountWithOauthTask extends AsyncTask<String, Void, User > {

		@Override
		protected User  doInBackground(String... params) {
			TwitterHelper th = new TwitterHelper(activity);
			String pin = params[0];
			User  user = null;
			try {
				// Any exception is printed and leaves user null, which onPostExecute treats as
				// failure.
				user = th.generateAccountWithOauth(pin);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return user;
		}

		@Override
		protected void onPostExecute(User  result) {
			SocialMediaUser usr = null;
			if (result != null)
			{
				GoogleAnalyticsManager.logEvent(context, "Query Connect Social Twitter", "OK");
				
				usr = new SocialMediaUser
                        (
                            String.valueOf(result.getId()),
                            "https://twitter.com/" + result.getScreenName(),
                            result.getName(),
                            result.getBiggerProfileImageURL(),
                            result.getBiggerProfileImageURL(),
                            "",
                            "",
                            "",
                            2,
                            result.getFollowersCount(),
                            result.getURL(),
                            false
                        );
				
				connectToSocial(usr, true);
			}
			else
			{
				GoogleAnalyticsManager.logEvent(context, "Query Connect Social Twitter", "Error");
				// usr is still null here, so subscribers receive a connected event without a user
				// as the failure signal.
				EventBus.getDefault().postSticky(new SocialMediaConnectedEvent(usr, LoginType.TWITTER_LOGIN));
			}
			// The dialog closes in both branches. On success it closes before the social connect
			// task has finished.
			TwitterDialog.this.cancel();
		}
	}

	
    /**
     * connect to social media network authorize server
     *
     * @param user - social media user
     */
    private void connectToSocial(final SocialMediaUser user, boolean isTwitter) {
        mSocialConnectAuthTask = new SocialConnectAsyncTask(user);
        mSocialConnectAuthTask.executeTask(new AsyncTaskListener() {
            @Override
            public void onTaskFinished(Object data) {
                // The authorization result is posted before the connected event, and both are
                // sticky, so late subscribers still see them.
                AuthenticationResult authenticationResult = (AuthenticationResult) data;
                EventBus.getDefault().postSticky(new AuthorizationCompletedEvent(authenticationResult));
                EventBus.getDefault().postSticky(new SocialMediaConnectedEvent(user, LoginType.TWITTER_LOGIN));
            }
        });
    }
	
}
