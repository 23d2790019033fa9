/*
 * Shows the signed-in user's gamification QR code, reusing a token stored in QRModel when there is
 * one and otherwise fetching one from the API. onResume picks the path; the API path stores the
 * token in QRModel before drawing it, so later resumes skip the network call. The fragment
 * registers itself with ConfigurationManager and OnActivityResultObserver in onCreate and removes
 * itself in onDestroy. A configuration update triggers a check that the module still exists.
 */
package us.elrotro.conferenceapp2.module.gamifications.gamification

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import com.squareup.picasso.MemoryPolicy
import com.squareup.picasso.Picasso

import java.util.Observable
import java.util.Observer

import rx.Subscriber
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers

import timber.log.Timber

import us.elrotro.conferenceapp2.Constant
import us.elrotro.conferenceapp2.configuration.ConfigurationManager
import us.elrotro.conferenceapp2.model.ConfigModel
import us.elrotro.conferenceapp2.model.MainUserModel
import us.elrotro.conferenceapp2.module.BaseNormalFragment
import us.elrotro.conferenceapp2.module.ModuleModel
import us.elrotro.conferenceapp2.module.gamifications.common.QRModel
import us.elrotro.conferenceapp2.module.gamifications.common.response.MyQrResponse
import us.elrotro.conferenceapp2.utils.OnActivityResultObserver
import us.elrotro.conferenceapp2.utils.UIUtils
import us.elrotro.conferenceappdemo.R
import us.elrotro.conferenceapp2.managers.ActionBarHelper

class GamificationMyQrCodeFragment : BaseNormalFragment(), Observer {
    /**
     * Set in onCreate and placed in the QR link path, so it must be filled before showQrCode runs.
     */
    private var appLogin: String? = null

    override fun onCreate(savedInstance: Bundle?) {
        super.onCreate(savedInstance)
        actionBarHelper.setLeftFlag(ActionBarHelper.LEFT_MODE_APP_ICON)
        actionBarHelper.setTitle(R.string.your_code)
        setHasOptionsMenu(true)
        val config: ConfigModel? = ConfigModel.getByAppId(Constant.APP_ID.toString())

        // The !! throws if no ConfigModel exists for the app id.
        appLogin = config!!.appLogin

        //to detect the module has been deleted and notify the user
        ConfigurationManager.getInstance().addObserver(this)
        OnActivityResultObserver.getInstance().addObserver(this)
    }

    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View {
        val rootView: View = inflater.inflate(R.layout.gamification_qrcode_fragment, container, false)
        return rootView
    }

    override fun onResume() {
        super.onResume()
        // A null user id also leads to a fetch, and onNext then stores a QRModel keyed by that
        // null id.
        if (MainUserModel.getUserId() == null || QRModel.get(
                        MainUserModel.getUserId()
                ) == null
        ) {
            getMyQRCode()
        } else {
            val qrModel: QRModel? = QRModel.get(MainUserModel.getUserId())

            // The stored token is drawn directly, with no network call.
            showQrCode(qrModel!!.token)
        }
    }

    override fun update(observable: Observable, data: Any?) {
        // Only configuration updates are acted on; notifications from OnActivityResultObserver
        // reach this method but are ignored.
        if (observable is ConfigurationManager) {
            //detect if this module has been deleted
            if (ModuleModel.get(mModuleId) == null) {
                UIUtils.showContentDeletedDialog()
            }
        }
    }

    override fun onDestroy() {
        ConfigurationManager.getInstance().deleteObserver(this)
        OnActivityResultObserver.getInstance().deleteObserver(this)
        super.onDestroy()
    }

    private fun getMyQRCode() {
        GamificationModule.getApiService().getMyToken(
                Constant.APP_ID.toString(),
                MainUserModel.getAccessToken(),
                mModuleId
        )
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : Subscriber<MyQrResponse>() {
                    override fun onCompleted() {
                    }

                    // Failures are only logged, so the image view stays empty until a later resume
                    // retries.
                    override fun onError(e: Throwable) {
                        Timber.d(e.message)
                    }

                    override fun onNext(qrResponse: MyQrResponse) {
                        QRModel.create(QRModel(MainUserModel.getUserId(), qrResponse.token))
                        // The response can arrive after the view is destroyed; the token is still
                        // cached, so the next onResume draws it.
                        if (view != null) {
                            showQrCode(qrResponse.token)
                        }
                    }
                })
    }

    // the QR image is rendered by an external QR service (setting qrcode.service.url) from the user's gamification link
    private fun showQrCode(token: String?) {
        // The link passed as the data parameter is built from appLogin and the token, and a null
        // token becomes the text "null". Skipping the memory cache makes Picasso reload the image
        // each time. view!! relies on callers running only while the view exists.
        Picasso.with(context)
                .load(System.getProperty("qrcode.service.url", "https://api.qrserver.com/v1/create-qr-code/") + "?data=https://app.qrhost.example/api/qr/" + appLogin + "/gamification/" + token)
                .skipMemoryCache()
                .memoryPolicy(MemoryPolicy.NO_CACHE, MemoryPolicy.NO_STORE)
                .into(view!!.findViewById(R.id.qr_code) as ImageView)
    }

    companion object {
        val TAG: String = GamificationMyQrCodeFragment::class.java.name
    }
}
