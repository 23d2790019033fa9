/*
 * Runs a timed conversation round of a gamification module. When the view is built it starts a
 * countdown that drives a timer label, a circular progress bar and a percentage label, and it
 * reschedules an extension alarm. When the countdown finishes it asks for the camera permission if
 * needed and launches a QR scan. The scan result comes back through onActivityResult, either
 * directly or relayed by OnActivityResultObserver, and its contents are sent to the
 * stopGamification API. A successful reply restyles the screen as ended, while HTTP errors show a
 * toast; the host activity's start flag is cleared on skip, on any server reply and on destroy.
 */
package us.elrotro.conferenceapp2.module.gamifications.gamification

import android.Manifest
import android.app.Activity
import android.app.AlarmManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Build
import android.os.Bundle
import android.os.CountDownTimer
import android.support.v4.app.ActivityCompat
import android.support.v4.content.ContextCompat
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import android.widget.Toast

import butterknife.ButterKnife

import java.util.Locale
import java.util.Observable
import java.util.Observer
import java.util.concurrent.TimeUnit

import jim.h.common.android.lib.zxing.integrator.IntentIntegrator

import retrofit2.adapter.rxjava.HttpException

import rx.Subscriber
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers

import timber.log.Timber

import us.elrotro.conferenceapp2.Constant
import us.elrotro.conferenceapp2.MainFragmentActivity
import us.elrotro.conferenceapp2.configuration.ConfigurationManager
import us.elrotro.conferenceapp2.customviews.CircularSeekBar
import us.elrotro.conferenceapp2.customviews.CustomButton
import us.elrotro.conferenceapp2.model.MainUserModel
import us.elrotro.conferenceapp2.module.BaseNormalFragment
import us.elrotro.conferenceapp2.module.ModuleModel
import us.elrotro.conferenceapp2.module.gamifications.common.response.GameResponse
import us.elrotro.conferenceapp2.utils.ActivityResult
import us.elrotro.conferenceapp2.utils.OnActivityResultObserver
import us.elrotro.conferenceapp2.utils.UIUtils
import us.elrotro.conferenceappdemo.R
import us.elrotro.conferenceapp2.managers.ActionBarHelper

class GamificationConversationFragment : BaseNormalFragment(), Observer {

    private var countDownTimer: CountDownTimer? = null
    /**
     * Total countdown length in milliseconds. setCountDownTime fills it before setTimer and
     * setExtensionAlarm read it.
     */
    private var countdownTime: Long = 0

    private val PERMISSIONS_CAMERA_REQUEST_CODE = 2000

    private var alarmManager: AlarmManager? = null
    /**
     * Broadcast to GamificationNotificationReceiver, built in onAttach and rescheduled by
     * setExtensionAlarm.
     */
    private var extensionAlarmPending: PendingIntent? = null

    private var currentCountdownTime: Long = 0
    private var counter : Double = 0.0
    private var token: String? = null


    /**
     * Skip button handler: clears the host activity's start flag and then leaves the screen
     * through the back action.
     */
    fun cancelConversation() {
        (activity as MainFragmentActivity).setIsStart(false)
        activity.onBackPressed()

    }

    override fun onCreate(savedInstance: Bundle?) {
        super.onCreate(savedInstance)
        actionBarHelper.setLeftFlag(ActionBarHelper.LEFT_MODE_APP_ICON)
        actionBarHelper.setTitle(R.string.conversation)


        setHasOptionsMenu(true)

        val bundle = arguments
        if (bundle != null) {
            token = bundle.getString(GamificationTopListFragment.ARG_TOKEN)
        }
        // Both observers are removed in onDestroy. Until then, configuration changes and relayed
        // activity results arrive in update.
        ConfigurationManager.getInstance().addObserver(this)
        OnActivityResultObserver.getInstance().addObserver(this)

    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.gamification_conversation_fragment, container, false)
        view.findViewById<CustomButton>(R.id.skip_button).setOnClickListener { cancelConversation() }
        ButterKnife.bind(this, view)
        // Order matters here. setCountDownTime fills countdownTime, which setTimer uses for the
        // bar maximum and timer length and setExtensionAlarm uses for the alarm offset.
        // alarmManager was already created in onAttach, which runs before this.
        setCountDownTime()
        setTimer(view)

        // The bar only displays elapsed time, so touch is turned off to keep the user from moving
        // it.
        view.findViewById<CircularSeekBar>(R.id.circular_seek_bar).setIsTouchEnabled(false)

        setExtensionAlarm()
        return view
    }


    override fun update(observable: Observable, data: Any?) {
        if (observable is ConfigurationManager) {
            // If the module row is gone after a configuration refresh, the deleted-content dialog
            // is shown instead of refreshing through onResume.
            if (ModuleModel.get(mModuleId) == null) {
                UIUtils.showContentDeletedDialog()
            } else {
                onResume()
            }
        } else if (observable is OnActivityResultObserver) {
            if (data is ActivityResult) {
                // Relayed results take the same path as direct ones, so a scan result delivered to
                // the activity can still end the game.
                onActivityResult(data.requestCode, data.resultCode, data.intent)
            }
        }
    }

    private fun setCountDownTime() {
        // With BASIC_TIME_MIN = 2 this is 2 * 60 * 1000 = 120000 ms.
        countdownTime = (BASIC_TIME_MIN * 60 * 1000).toLong()
    }

    private fun setTimer(view: View) {
        currentCountdownTime = 0

        view.findViewById<CircularSeekBar>(R.id.circular_seek_bar).max = countdownTime.toInt()

        startTimer()
    }

    fun startTimer() {
        // Cancelling first keeps at most one timer ticking when startTimer is called again.
        stopTimer()

        // Ticks every 1000 ms. View lookups are null-safe because a tick can arrive after the view
        // is gone.
        countDownTimer = object : CountDownTimer(countdownTime, 1000) {
            override fun onTick(millisUntilFinished: Long) {
                val secondsUntilFinished = TimeUnit.MILLISECONDS.toSeconds(millisUntilFinished)
                val minutes = TimeUnit.SECONDS.toMinutes(secondsUntilFinished)
                // Example: 83000 ms left gives 83 s, which is 1 minute and 23 seconds, shown as
                // 01:23.
                val seconds = secondsUntilFinished - TimeUnit.MINUTES.toSeconds(minutes)
                val timer = String.format(Locale.getDefault(), "%02d:%02d", minutes, seconds)
                view?.findViewById<TextView>(R.id.fab_timer_text)?.text = timer

                // Progress is elapsed time measured against the max set in setTimer, for example
                // 120000 - 83000 = 37000.
                view?.findViewById<CircularSeekBar>(R.id.circular_seek_bar)?.progress = (countdownTime - millisUntilFinished).toInt()

                // percentage shown in the label, advanced once per one-second tick
                counter += 0.83
                // Over a 120000 ms run, about 120 ticks add up to roughly 120 * 0.83 = 99.6, which
                // rounds to 100. onFinish then sets 100 explicitly.
                view?.findViewById<TextView>(R.id.timer_percent)?.text = Math.round(counter).toString()
            }

            override fun onFinish() {
                if (context != null) {
                    view?.findViewById<TextView>(R.id.timer_percent)?.text = "100"
                }
                // The end of the countdown is what triggers the QR scan that can end the game.
                qrScanner()

            }
        }.start()
    }

    /**
     * Recolors the bar and the skip button with green_color and swaps the button and timer texts
     * to the finished labels. It needs a live view and context, so onNext checks view before
     * calling it.
     */
    private fun endConversation() {
        view!!.findViewById<CircularSeekBar>(R.id.circular_seek_bar).setCircleProgressColor(
                ContextCompat.getColor(context, R.color.green_color)
        )
        view!!.findViewById<CustomButton>(R.id.skip_button).setBackgroundColor(
                ContextCompat.getColor(context, R.color.green_color)
        )
        view!!.findViewById<CustomButton>(R.id.skip_button).text = getString(R.string.end_conversation)
        view!!.findViewById<TextView>(R.id.fab_timer_text).text = getString(R.string.gamification_label)
    }

    fun stopTimer() {
        if (countDownTimer != null) {
            countDownTimer!!.cancel()
            countDownTimer = null
        }
    }

    private fun endGame(scannerCodeEvent: ScannerCodeEvent) {
        // Sends the scanned token together with the app id, the user access token and the module
        // id. The call runs on the IO scheduler and its callbacks come back on the main thread,
        // where views and toasts can be touched.
        GamificationModule.getApiService().stopGamification(Constant.APP_ID.toString(), MainUserModel.getAccessToken()
                , scannerCodeEvent.token, mModuleId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : Subscriber<GameResponse>() {
                    override fun onCompleted() {}

                    override fun onError(e: Throwable) {
                        // The activity check skips all UI work if the fragment was detached before
                        // the reply arrived.
                        if (activity != null) {
                            (activity as MainFragmentActivity).setIsStart(false)
                            Timber.d(e.message)

                            // Only HTTP 400, 404 and 422 get a toast, each with its own message.
                            // Other statuses and non-HTTP failures are only logged.
                            if (e is HttpException) {
                                when {
                                    e.code() == 400 ->
                                        Toast.makeText(activity, getString(R.string.gamification_staus_yourself)
                                                , Toast.LENGTH_LONG).show()
                                    e.code() == 404 ->
                                        Toast.makeText(activity, getString(R.string.gamification_bad_qr)
                                                , Toast.LENGTH_LONG).show()
                                    e.code() == 422 ->
                                        Toast.makeText(activity, getString(R.string.gamification_is_close)
                                                , Toast.LENGTH_LONG).show()
                                }
                            }

                        }

                    }

                    override fun onNext(gameResponse: GameResponse) {
                        if (activity == null) return
                        (activity as MainFragmentActivity).setIsStart(false)
                        if (view != null) endConversation()

                        Timber.d("SS")
                    }
                })

    }

    override fun onDestroy() {
        super.onDestroy()
        Timber.i("onDestroy")
        // Stopping the timer here keeps onFinish from launching a scanner after the fragment is
        // gone. The observers are removed so the singletons stop calling into this fragment.
        stopTimer()
        ConfigurationManager.getInstance().deleteObserver(this)
        OnActivityResultObserver.getInstance().deleteObserver(this)
        if(activity!=null) {
            (activity as MainFragmentActivity).setIsStart(false)
        }
    }

    override fun onAttach(activity: Activity?) {
        super.onAttach(activity)
        // The alarm manager and the pending broadcast are prepared here because setExtensionAlarm
        // in onCreateView dereferences alarmManager with !!.
        alarmManager = context.getSystemService(Context.ALARM_SERVICE) as AlarmManager
        val intent = Intent(activity, GamificationNotificationReceiver::class.java)
        intent.putExtra("notificationType", 2)
        // Uses request code 0 and flags 0. An equal intent to the same receiver yields a matching
        // PendingIntent, which lets cancel in setExtensionAlarm clear an earlier alarm.
        extensionAlarmPending = PendingIntent.getBroadcast(activity, 0, intent, 0)
    }
    private fun setExtensionAlarm() {
        alarmManager!!.cancel(extensionAlarmPending)
        // The alarm fires two minutes before the countdown ends. With the current 120000 ms
        // countdown the offset is 120000 - 120000 = 0, so only the cancel takes effect.
        if (countdownTime - TWO_MINUTES_MS > 0) {
            setProperAlarmManager(countdownTime - TWO_MINUTES_MS, extensionAlarmPending)
        }
    }

    /**
     * Times are wall-clock offsets from now with RTC_WAKEUP. The API is chosen by SDK level: exact
     * and idle-allowed from M, exact from KitKat, and plain set below that.
     */
    private fun setProperAlarmManager(timeMs: Long, intent: PendingIntent?) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            alarmManager!!.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + timeMs, intent)

        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            alarmManager!!.setExact(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + timeMs, intent)
        } else {
            alarmManager!!.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + timeMs, intent)

        }
    }
    private fun qrScanner(){
        // Without camera permission it requests it and returns. onRequestPermissionsResult calls
        // back here once the permission is granted, so the scan starts then.
        if (ActivityCompat.checkSelfPermission(activity, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            requestPermissions(arrayOf(Manifest.permission.CAMERA),
                    PERMISSIONS_CAMERA_REQUEST_CODE)

        } else {
            // Launches the scan with the gamification_time_out text as its prompt. The result is
            // handled in onActivityResult.
            IntentIntegrator.initiateScan(activity as Activity, null, null, null,
                    getString(R.string.gamification_time_out), false)
        }
    }
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // A denied or empty result leaves the screen as it is, with no scanner started.
        if (requestCode == PERMISSIONS_CAMERA_REQUEST_CODE && grantResults.isNotEmpty()
                && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            qrScanner()
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        when (requestCode) {
            // Only request code 19 is handled. A cancelled scan is ignored and the game stays
            // open.
            19 -> when (resultCode) {
                Activity.RESULT_CANCELED -> return
                else -> {
                    val scanResult = IntentIntegrator.parseActivityResult(requestCode, resultCode, data)
                    if (scanResult != null) {
                        val result = scanResult.contents

                        // A scan with no contents ends nothing. Otherwise the contents go to
                        // endGame wrapped in ScannerCodeEvent.
                        if(result!=null) {
                            endGame(ScannerCodeEvent(result))
                        }
                    }
                    return
                }
            }

        }

    }


    companion object {
        val TAG = GamificationConversationFragment::class.java.name
        private var BASIC_TIME_MIN = 2
        /**
         * Lead time for the extension alarm, subtracted from countdownTime in setExtensionAlarm.
         */
        private var TWO_MINUTES_MS: Long = 120000
    }

}
