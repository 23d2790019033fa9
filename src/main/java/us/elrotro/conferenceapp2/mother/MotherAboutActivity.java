/*
 * Shows the app name as a single TextView that fills the screen, and publishes the live instance
 * through the static getContext.
 */
package us.elrotro.conferenceapp2.mother;

import android.content.Context;
import android.os.Bundle;
import android.widget.TextView;

import us.elrotro.conferenceapp2.ui.BaseActivity;
import us.elrotro.conferenceappdemo.R;

/**
 * The "about" screen of the multi-conference ("mother") app.
 */
public class MotherAboutActivity extends BaseActivity {

    /**
     * Set in onCreate and cleared in onDestroy only if it still refers to this instance. A newer
     * instance that was created first therefore keeps its reference when an older one is
     * destroyed.
     */
    private static Context context;

    public static Context getContext() {
        return context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        TextView name = new TextView(this);
        name.setText(R.string.app_name);
        setContentView(name);
    }

    @Override
    protected void onDestroy() {
        if (context == this) {
            context = null;
        }
        super.onDestroy();
    }
}
