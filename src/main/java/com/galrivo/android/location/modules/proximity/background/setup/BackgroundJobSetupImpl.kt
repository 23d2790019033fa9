/*
 * Schedules and cancels a background proximity scan every 15 minutes. On API 21 and above it uses
 * JobScheduler; below that it uses an inexact repeating AlarmManager broadcast. enable() acts only
 * when the backgroundEnabled setting is true: it schedules and then enables BootReceiver.
 * disable() skips that check, disabling the receiver and cancelling whichever mechanism the
 * running API level uses. Cancellation works because disable() rebuilds the same job ID or an
 * equal PendingIntent.
 */
package com.galrivo.android.location.modules.proximity.background.setup

import android.app.AlarmManager
import android.app.PendingIntent
import android.app.job.JobInfo
import android.app.job.JobScheduler
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Build
import android.os.SystemClock
import android.support.annotation.RequiresApi

import com.galrivo.android.common.CommonFactory
import com.galrivo.android.location.LocationFactory
import com.galrivo.android.location.modules.proximity.background.BackgroundScanBroadcastReceiver
import com.galrivo.android.location.modules.proximity.background.BackgroundScanJobService
import com.galrivo.android.location.modules.proximity.background.BootReceiver

class BackgroundJobSetupImpl : BackgroundJobSetup {
    /**
     * Delay before the first alarm fires, 10 000 ms; only the alarm path reads it.
     */
    private val FIRST_INTERVAL_MS = 10 * 1000
    /**
     * Shared by scheduleAsAJob and disable so cancel targets this job; scheduling again with this
     * ID replaces the earlier job rather than adding one.
     */
    private val JOB_ID = 5426

    private val alarmManager = CommonFactory.getInstance().alarmManager
    private val proximitySettings = LocationFactory.getInstance().proximitySettings
    private val context = CommonFactory.getInstance().context

    override fun enable() {
        // A missing setting counts as false, so enable() schedules nothing until the setting is
        // stored as true.
        if (proximitySettings.backgroundEnabled.getOrDefault(false)) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                scheduleAsAJob()
            } else {
                scheduleAsAlarm()
            }
            // Runs only after scheduling and only when the setting allowed it.
            enableBootReceiver()
        }
    }

    private fun enableBootReceiver() {
        val receiver = ComponentName(context, BootReceiver::class.java)
        val packageManager = context.packageManager
        // DONT_KILL_APP changes the component state without stopping the running process.
        packageManager.setComponentEnabledSetting(receiver,
                PackageManager.COMPONENT_ENABLED_STATE_ENABLED,
                PackageManager.DONT_KILL_APP)
    }

    private fun scheduleAsAlarm() {
        val intent = Intent(context, BackgroundScanBroadcastReceiver::class.java)
        // Request code 0 and flags 0; disable() builds an equal intent and PendingIntent, which
        // matches this one and lets the alarm be cancelled.
        val pendingIntent = PendingIntent.getBroadcast(context, 0, intent, 0)
        // Counts from boot and wakes the device: first fire about 10 s from now, then roughly
        // every 900 000 ms, with the system free to batch deliveries.
        alarmManager.setInexactRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP,
                SystemClock.elapsedRealtime() + FIRST_INTERVAL_MS, //first interval
                (15 * 60 * 1000).toLong(), //interval 15 min
                pendingIntent)
    }

    @RequiresApi(Build.VERSION_CODES.LOLLIPOP)
    private fun scheduleAsAJob() {
        val jobScheduler = context.getSystemService(Context.JOB_SCHEDULER_SERVICE) as JobScheduler
        val jobInfo = JobInfo.Builder(JOB_ID, ComponentName(context, BackgroundScanJobService::class.java))
                .setRequiredNetworkType(JobInfo.NETWORK_TYPE_ANY)
                .setPersisted(true)

        // From API 24 the second argument is the flex window; older levels only accept the
        // interval.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            jobInfo.setPeriodic((15 * 60 * 1000).toLong(), 0)
        } else {
            jobInfo.setPeriodic((15 * 60 * 1000).toLong())
        }

        jobScheduler.schedule(jobInfo.build())
    }

    override fun disable() {
        // The receiver is disabled whatever the API level or setting value.
        disableBootReceiver()
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            val jobScheduler = context.getSystemService(Context.JOB_SCHEDULER_SERVICE) as JobScheduler
            jobScheduler.cancel(JOB_ID)
        } else {
            val intent = Intent(context, BackgroundScanBroadcastReceiver::class.java)
            val pendingIntent = PendingIntent.getBroadcast(context, 0, intent, 0)
            alarmManager.cancel(pendingIntent)
        }
    }

    /**
     * Sets DISABLED_USER, while enableBootReceiver sets ENABLED.
     */
    private fun disableBootReceiver() {
        val receiver = ComponentName(context, BootReceiver::class.java)
        context.packageManager.setComponentEnabledSetting(receiver,
                PackageManager.COMPONENT_ENABLED_STATE_DISABLED_USER,
                PackageManager.DONT_KILL_APP)
    }
}
