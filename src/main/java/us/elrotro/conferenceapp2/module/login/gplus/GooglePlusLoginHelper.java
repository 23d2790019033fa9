// Stand-in for the Google+ sign-in (a sign-in service, not rebuilt): it has no account to sign in with, so each login reports a failure.
package us.elrotro.conferenceapp2.module.login.gplus;

import android.app.Activity;
import android.widget.Toast;

import us.elrotro.conferenceappdemo.R;

public class GooglePlusLoginHelper {

    private Activity activity;

    public GooglePlusLoginHelper(Activity activity) {
        this.activity = activity;
    }

    public void login() {
        Toast.makeText(activity, activity.getString(R.string.auth_social_media_account_connection_problem), Toast.LENGTH_SHORT).show();
    }
}
