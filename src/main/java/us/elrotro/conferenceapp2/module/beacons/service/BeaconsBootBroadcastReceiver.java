/*
 * Starts BeaconsService whenever this receiver gets a broadcast, without checking the intent's
 * action.
 */
package us.elrotro.conferenceapp2.module.beacons.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class BeaconsBootBroadcastReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        BeaconsService.start(context);
    }
}
