/*
 * Reports whether a Wi-Fi or mobile data connection is up. It takes its Context from the first
 * non-null static getContext() among MainFragmentActivity, MotherActivity, MotherAboutActivity and
 * HomeApplication, checked in that order. From that context it gets the ConnectivityManager and
 * returns true unless neither network type reports a connection.
 */
package us.elrotro.conferenceapp2.network;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import us.elrotro.conferenceapp2.HomeApplication;
import us.elrotro.conferenceapp2.MainFragmentActivity;
import us.elrotro.conferenceapp2.mother.MotherAboutActivity;
import us.elrotro.conferenceapp2.mother.MotherActivity;

public class NetworkUtils {
    public static boolean isNetworkAvailable() {

        ConnectivityManager connectivityManager = null;
        // Context sources are tried in a fixed order, and the first non-null one supplies the
        // system service.
        if (MainFragmentActivity.getContext() != null) {
            connectivityManager = (ConnectivityManager) MainFragmentActivity
                    .getContext().getSystemService(
                            Context.CONNECTIVITY_SERVICE);
        } else if (MotherActivity.getContext() != null) {
            connectivityManager = (ConnectivityManager) MotherActivity
                    .getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        } else if (MotherAboutActivity.getContext() != null) {
            connectivityManager = (ConnectivityManager) MotherAboutActivity
                    .getContext().getSystemService(
                            Context.CONNECTIVITY_SERVICE);
        } else if (HomeApplication.getContext() != null) {
            connectivityManager = (ConnectivityManager) HomeApplication
                    .getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        }

        NetworkInfo networkInfo = connectivityManager
                .getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        NetworkInfo mobileNetworkInfo = connectivityManager
                .getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        // Starts as true and becomes false only when both the Wi-Fi and mobile entries are missing
        // or not connected, so either one being connected is enough. Other network types are not
        // checked.
        boolean isAvailable = true;

        if ((networkInfo == null || !networkInfo.isConnected())
                && (mobileNetworkInfo == null || !mobileNetworkInfo
                        .isConnected())) {
            isAvailable = false;
        }
        return isAvailable;
    }
}
