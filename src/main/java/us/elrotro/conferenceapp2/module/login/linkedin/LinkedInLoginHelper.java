/*
 * Starts LinkedIn sign-in and sign-out from a host activity. login shows an internet-error dialog
 * when offline; otherwise it opens LinkedInAuthActivity with "login" and "gdpr" flags, and
 * loginGDPR sets the GDPR flag first. logout posts a sticky disconnect event with an empty
 * placeholder user. showDialog2 follows a different path: it starts a LinkedIn SDK session itself,
 * fetches the profile, builds a SocialMediaUser, posts a sticky connected event, and logs each
 * failure to analytics while closing the progress dialog.
 */
package us.elrotro.conferenceapp2.module.login.linkedin;

import android.app.Activity;
import android.content.Intent;

import com.linkedin.platform.APIHelper;
import com.linkedin.platform.LISessionManager;
import com.linkedin.platform.errors.LIApiError;
import com.linkedin.platform.errors.LIAuthError;
import com.linkedin.platform.listeners.ApiListener;
import com.linkedin.platform.listeners.ApiResponse;
import com.linkedin.platform.listeners.AuthListener;
import com.linkedin.platform.utils.Scope;

import de.greenrobot.event.EventBus;

import org.json.JSONException;
import org.json.JSONObject;

import us.elrotro.conferenceapp2.managers.GoogleAnalyticsManager;
import us.elrotro.conferenceapp2.module.login.LoginType;
import us.elrotro.conferenceapp2.module.login.SocialMediaConnectedEvent;
import us.elrotro.conferenceapp2.module.login.SocialMediaDisconnectEvent;
import us.elrotro.conferenceapp2.module.login.SocialMediaUser;
import us.elrotro.conferenceapp2.network.NetworkUtils;
import us.elrotro.conferenceapp2.utils.StringUtils;
import us.elrotro.conferenceapp2.utils.UIUtils;

public class LinkedInLoginHelper {
	
	private Activity activity = null;
	/**
	 * Only loginGDPR sets this and nothing resets it, so after one GDPR login every later login on
	 * the same instance also sends gdpr=true.
	 */
	private Boolean isGDPR = false;
	
	public LinkedInLoginHelper(Activity activity) {
		this.activity = activity;
	}
	
	public void login(boolean isRegister) {
		
		// When offline, only the dialog is shown and no activity is started.
		if (!NetworkUtils.isNetworkAvailable()) {
	    	UIUtils.showOkDialogWithText(StringUtils.getInternetError());
        } else 
			showDialog(isRegister);

	}
	
	public void loginGDPR() {
		// The flag must be set before login, because showDialog copies it into the intent.
		isGDPR = true;
		login(true);
	}

	
    public void logout()
    {
        if (!NetworkUtils.isNetworkAvailable()) {
        	UIUtils.showOkDialogWithText(StringUtils.getInternetError());
        } else {
        	// The placeholder user has empty strings, type 3 (the value LinkedIn users get in
        	// showDialog2), count 0 and GDPR false. Because the event is sticky, subscribers that
        	// register later still receive it.
        	EventBus.getDefault().postSticky(new SocialMediaDisconnectEvent(new SocialMediaUser("", "", "", "", "", "", "", "", 3, 0, "", false)));	
        }
    }
    
    private void showDialog(boolean isRegister){
    	// LinkedInAuthActivity reads the register/login choice under "login" and the GDPR flag
    	// under "gdpr".
    	Intent myIntent = new Intent(this.activity, LinkedInAuthActivity.class);
    	myIntent.putExtra("login", isRegister);
    	myIntent.putExtra("gdpr", isGDPR);
    	this.activity.startActivity(myIntent);
    }
	
    private void showDialog2(){
			
		// A missing or finishing activity can't host the SDK session, so the method does nothing.
		if(this.activity == null || this.activity.isFinishing())
			return;
		
		// Asks for four scopes: basic profile, share, email address and company admin.
		LISessionManager.getInstance(activity).init(
				activity,
				com.linkedin.platform.utils.Scope.build(
						com.linkedin.platform.utils.Scope.R_BASICPROFILE,
                        com.linkedin.platform.utils.Scope.W_SHARE,
                        com.linkedin.platform.utils.Scope.R_EMAILADDRESS,
                        com.linkedin.platform.utils.Scope.RW_COMPANY_ADMIN
						), 
						new AuthListener() {

			@Override
			public void onAuthSuccess() { // Handle the successful login.
				// The field selector picks the profile fields that are read by name in
				// onApiSuccess.
				String url = "https://api.linkedin.com/v1/people/~:(id,first-name,last-name,public-profile-url,picture-url,email-address,picture-urls::(original),positions,num-connections)";
				APIHelper apiHelper = APIHelper.getInstance(activity);
				apiHelper.getRequest(activity, url, new ApiListener() {
					@Override
					public void onApiSuccess(ApiResponse result) {


						JSONObject response = result.getResponseDataAsJson();

						try {
							// pictureUrl fills both picture arguments. Company and title come from
							// the first entry of positions.values. Any missing key or empty values
							// array throws JSONException, which skips the event. For example,
							// numConnections "150" becomes 150.
							EventBus.getDefault().postSticky(new SocialMediaConnectedEvent(
									new SocialMediaUser(
											response.getString("id"),
											response.getString("publicProfileUrl"),
                                            response.getString("firstName") + " " + response.getString("lastName"),
											response.getString("pictureUrl"),
											response.getString("pictureUrl"),
                                            response.getString("emailAddress"),
											response.getJSONObject("positions") != null && response.getJSONObject("positions").getJSONArray("values").getJSONObject(0) != null ?
													response.getJSONObject("positions").getJSONArray("values").getJSONObject(0).getJSONObject("company").getString("name")
													:"",
											response.getJSONObject("positions") != null && response.getJSONObject("positions").getJSONArray("values").getJSONObject(0) != null ?
													response.getJSONObject("positions").getJSONArray("values").getJSONObject(0).getString("title")
													:"",
													3,
													response.getString("numConnections") == null ?
															0
															:
																Integer.parseInt(response.getString("numConnections")),
													"",
													isGDPR
									),
											LoginType.LINKEDIN_LOGIN
									)
									);
						} catch (JSONException e) {
							// A parse failure is only logged; the progress dialog is still closed
							// after the catch.
							GoogleAnalyticsManager.logEvent(activity, "Query Connect Social LinkedIn", "Error");

						}

						// Runs after both a posted event and a caught parse error.
						UIUtils.closeProgressDialog();

					}
					@Override
					public void onApiError(LIApiError apiError) {
						// On a failed profile request, no event is posted; the failure is logged
						// and the progress dialog is closed.
						GoogleAnalyticsManager.logEvent(activity, "Query Connect Social LinkedIn", "Error");
						UIUtils.closeProgressDialog();						
					}
				});
			}
			
			

			@Override
			public void onAuthError(LIAuthError error) {
				// On an auth failure, no profile request is made.
				GoogleAnalyticsManager.logEvent(activity, "Query Connect Social LinkedIn", "Error");
				UIUtils.closeProgressDialog();
			}
		}, true);

	}
}
