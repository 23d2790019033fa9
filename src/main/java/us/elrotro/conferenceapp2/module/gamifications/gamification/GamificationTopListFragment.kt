/*
 * Shows a gamification leaderboard and lets the user either open their own QR code or scan someone
 * else's to start a game. On resume, the top list is fetched; its rows are ranked, matched to
 * cached users and to the signed-in user, and any users missing from the cache are fetched before
 * the list is drawn. A scan first checks the camera permission, then launches the scanner. Its
 * result arrives in onActivityResult, either directly or forwarded through update, and startGame
 * sends the scanned token to the server. Both observers are registered in onCreate and must be
 * removed in onDestroy.
 */
package us.elrotro.conferenceapp2.module.gamifications.gamification

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Color
import android.os.Bundle
import android.support.v4.app.ActivityCompat
import android.support.v4.content.ContextCompat
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import java.util.Observable
import java.util.Observer

import jim.h.common.android.lib.zxing.integrator.IntentIntegrator

import retrofit2.adapter.rxjava.HttpException

import rx.Subscriber
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers

import timber.log.Timber

import us.elrotro.conferenceapp2.Constant
import us.elrotro.conferenceapp2.MainFragmentActivity
import us.elrotro.conferenceapp2.configuration.ConfigurationManager
import us.elrotro.conferenceapp2.customviews.CustomCircularImageView
import us.elrotro.conferenceapp2.customviews.CustomTextView
import us.elrotro.conferenceapp2.managers.CustomFragmentManager
import us.elrotro.conferenceapp2.model.MainUserModel
import us.elrotro.conferenceapp2.module.BaseNormalFragment
import us.elrotro.conferenceapp2.module.ModuleModel
import us.elrotro.conferenceapp2.module.gamifications.common.response.GameResponse
import us.elrotro.conferenceapp2.module.gamifications.common.response.ResponseTopList
import us.elrotro.conferenceapp2.module.gamifications.common.response.UserResponse
import us.elrotro.conferenceapp2.module.networking.UserModel
import us.elrotro.conferenceapp2.module.networking.UserProfileFragment
import us.elrotro.conferenceapp2.module.tutorial.TutorialDialog
import us.elrotro.conferenceapp2.utils.ActivityResult
import us.elrotro.conferenceapp2.utils.OnActivityResultObserver
import us.elrotro.conferenceapp2.utils.UIUtils
import us.elrotro.conferenceapp2.utils.graphics.GraphicsUtils
import us.elrotro.conferenceapp2.utils.listeners.AnimateImageDisplayListener
import us.elrotro.conferenceappdemo.R

class GamificationTopListFragment : BaseNormalFragment(), Observer, TopListAdapter.Callback {
    private lateinit var adapter: TopListAdapter
    /**
     * Row whose userId matches the signed-in user, assigned by setUser; while it is null,
     * setMainUser draws nothing.
     */
    private var mainUserResponse: ResponseTopList? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Registers for configuration changes; update tells them apart from activity results by
        // the observable's type.
        ConfigurationManager.getInstance().addObserver(this)

        setHasOptionsMenu(true)
        // Activity results can also arrive through this singleton, which update forwards to
        // onActivityResult.
        OnActivityResultObserver.getInstance().addObserver(this)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Inflate the layout for this fragment
        val rootView = inflater.inflate(R.layout.gamification_fragment, container, false)
        val recyclerView = rootView.findViewById<RecyclerView>(R.id.recycler_view)

        val mLayoutManager = LinearLayoutManager(activity)
        // The layout manager must be set before showList attaches an adapter, or the RecyclerView
        // lays out nothing.
        recyclerView!!.layoutManager = mLayoutManager
        rootView!!.findViewById<Button>(R.id.your_code_button)!!.setOnClickListener {
            showMyQrCodeFragment()
        }

        rootView!!.findViewById<Button>(R.id.code_scanner_button)!!.setOnClickListener {
            scanQrCode()
        }

        return rootView
    }

    override fun onResume() {
        super.onResume()
        // Reloads the list on every resume, including when update calls onResume after a
        // configuration change.
        getTopListUser()

        // The tutorial dialog is attached to the child fragment manager, so it belongs to this
        // fragment.
        if (MainUserModel.getInstance().showGamificationTutorial())
            TutorialGamificationDialog.newInstance("photo_booth_tutorial_type").show(childFragmentManager, TutorialDialog.TAG)
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Android delivers an empty grantResults when the request is interrupted, so the size
        // check guards index 0; a denial simply does nothing.
        if (requestCode == PERMISSIONS_CAMERA_REQUEST_CODE && grantResults.isNotEmpty()
                && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            IntentIntegrator.initiateScan(activity, null, null, null, getString(R.string.gamification_scan_qr), false)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Proceeds only when the activity's isStart flag is false, the request code is 19 and the
        // scan was not cancelled.
        if (!(activity as MainFragmentActivity).isStart && requestCode == 19 && resultCode != Activity.RESULT_CANCELED) {
            val scanResult = IntentIntegrator.parseActivityResult(requestCode, resultCode, data)
            // parseActivityResult or its contents may be null; either case ends without calling
            // the server.
            scanResult?.let {
                scanResult.contents?.let {
                    startGame(ScannerCodeEvent(it))
                }
            }
        }
    }

    /**
     * A configuration change either reports that this module was deleted or reloads the list, but
     * only while the fragment is resumed. A forwarded ActivityResult is replayed into
     * onActivityResult.
     */
    override fun update(observable: Observable, data: Any?) {
        if (observable is ConfigurationManager) {
            if (ModuleModel.get(mModuleId) == null)
                UIUtils.showContentDeletedDialog()
            else if (isResumed)
                onResume()
        } else if (data != null && observable is OnActivityResultObserver) {
            if (data is ActivityResult){
                onActivityResult(data.requestCode, data.resultCode, data.intent);
            }
        }
    }

    override fun onDestroy() {
        // java.util.Observable keeps strong references, so skipping these removals would keep this
        // fragment alive in the singletons after it is destroyed.
        ConfigurationManager.getInstance().deleteObserver(this)
        OnActivityResultObserver.getInstance().deleteObserver(this)
        super.onDestroy()
    }

    private fun getTopListUser() {
        // The request runs on the io scheduler and its result is delivered on the main thread, so
        // onNext can touch views.
        GamificationModule.getApiService().getGamificationTopList(Constant.APP_ID.toString(), MainUserModel.getAccessToken(), mModuleId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : Subscriber<List<ResponseTopList>>() {
                    override fun onCompleted() {

                    }

                    override fun onError(e: Throwable) {
                        // A failed load is only logged; whatever was shown before stays on screen.
                        Timber.d(e.message)
                    }

                    override fun onNext(responseTopList: List<ResponseTopList>) {
                        // The response can arrive after the view is destroyed, and then it is
                        // dropped.
                        if (view == null) return
                        if (responseTopList.isEmpty()) {
                            // An empty list only shows the empty message; the list container's
                            // visibility is left unchanged.
                            view!!.findViewById<TextView>(R.id.no_user_in_list)!!.visibility = View.VISIBLE
                        } else {
                            // The order matters. Positions must exist before setMainUser prints
                            // them, setUser must find mainUserResponse before setMainUser reads
                            // it, and getUserData draws the list last.
                            setPosition(responseTopList)
                            setUser(responseTopList)
                            setMainUser()
                            getUserData(responseTopList)
                        }
                    }
                })
    }

    private fun setMainUser() {
        // The method returns before touching the view when the signed-in user is not among the
        // rows.
        var responseTopList = mainUserResponse ?: return
        view!!.findViewById<RelativeLayout>(R.id.main_user_container)!!.visibility = View.VISIBLE
        view!!.findViewById<RelativeLayout>(R.id.main_user_container)!!.apply {
            // A row with 12 points shows "(12 pkt)".
            findViewById<CustomTextView>(R.id.amount_points)!!.text = String.format("(%s pkt)", responseTopList.points)
            findViewById<CustomTextView>(R.id.user_name)!!.text = responseTopList.user?.name
            // Position 3 shows as "#3".
            findViewById<CustomTextView>(R.id.place)!!.text = "#" + responseTopList.position
            (findViewById<View>(R.id.user_avatar) as CustomCircularImageView).apply {
                setAccent(false)
                setFillAccent(false)
                setBorderColor(Color.parseColor("#119dda"))
                setImageBitmap(GraphicsUtils.backgroundColorImage(resources, R.drawable.networking_awatar_domyslny_d, Color.parseColor("#119dda")))
            }
            // The remote thumbnail is loaded only when the URL is neither null nor empty.
            if (responseTopList.user?.photoThumbUrl != null && responseTopList.user?.photoThumbUrl != "") {
                val listener = AnimateImageDisplayListener(false)
                imageLoader.displayImage(responseTopList.user?.photoThumbUrl, findViewById<CustomCircularImageView>(R.id.user_avatar), options, listener)
            }
            // The goblet is shown only when the row has a non-zero drawable resource and holds
            // position 1, 2 or 3.
            if (responseTopList.image != 0 && responseTopList.position < 4) {
                findViewById<ImageView>(R.id.gobletImageView)!!.visibility = View.VISIBLE
                findViewById<ImageView>(R.id.gobletImageView)!!.setImageDrawable(ContextCompat.getDrawable(context, responseTopList.image))
            }

            // Tapping the signed-in user's row takes the same path as tapping an adapter row.
            setOnClickListener {
                    onItemClick(responseTopList)
            }
        }
    }

    /**
     * A new adapter is built on every call, so each load replaces the whole list; the view check
     * covers responses that arrive late.
     */
    private fun showList(responseTopList: List<ResponseTopList>) {
        if (view == null) return
        view!!.findViewById<TextView>(R.id.no_user_in_list)!!.visibility = View.GONE
        view!!.findViewById<LinearLayout>(R.id.top_list_container)!!.visibility = View.VISIBLE
        adapter = TopListAdapter(activity, responseTopList, imageLoader, options)
        var recyclerView = view!!.findViewById<RecyclerView>(R.id.recycler_view)
        recyclerView!!.adapter = adapter
        adapter.setCallback(this)
    }

    /**
     * Assigns shared ranks. The first row is 1, a row with the same points as the row before takes
     * that row's position, and any other row takes its index plus one. For points [50, 50, 30, 30,
     * 10] the positions are 1, 1, 3, 3, 5. Only adjacent rows are compared.
     */
    private fun setPosition(responseTopLists: List<ResponseTopList>) {
        for (i in responseTopLists.indices) {
            if (i == 0) {
                responseTopLists[i].position = 1
            } else if (responseTopLists[i - 1].points == responseTopLists[i].points)
                responseTopLists[i].position = responseTopLists[i - 1].position
            else
                responseTopLists[i].position = i + 1
        }
    }

    /**
     * Opens the fragment that shows the user's own code, passing the module id.
     */
    private fun showMyQrCodeFragment() {
        var mFrag = GamificationMyQrCodeFragment()
        val args = Bundle().apply {
            putString("moduleId", mModuleId)
        }
        mFrag.arguments = args

        CustomFragmentManager.getInstance().replaceWithAnimationAndAddToBackStack(mFrag, GamificationMyQrCodeFragment.TAG, GamificationMyQrCodeFragment.TAG)
    }

    private fun scanQrCode() {
        // Without the camera permission, the scanner is started later from
        // onRequestPermissionsResult once the permission is granted.
        if (ActivityCompat.checkSelfPermission(activity, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            // The fragment's own requestPermissions is used, so the result is delivered to this
            // fragment's onRequestPermissionsResult.
            requestPermissions(arrayOf(Manifest.permission.CAMERA),
                    PERMISSIONS_CAMERA_REQUEST_CODE)
        } else {
            IntentIntegrator.initiateScan(activity, null, null, null, getString(R.string.gamification_scan_qr), false)
        }

    }

    private fun startGame(scannerCodeEvent: ScannerCodeEvent) {
        // Sends the scanned token together with the module id; the response decides whether a
        // conversation opens.
        GamificationModule.getApiService().startGamification(Constant.APP_ID.toString(), MainUserModel.getAccessToken(), scannerCodeEvent.token, mModuleId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : Subscriber<GameResponse>() {
                    override fun onCompleted() {

                    }

                    override fun onError(exception: Throwable) {
                        (activity as MainFragmentActivity).setIsStart(false)
                        // Only HTTP codes 400, 404 and 422 produce a toast; other codes and
                        // non-HTTP errors are only logged.
                        if (exception is HttpException) {
                            when (exception.code()) { //TODO Implement bettor error (json from server)
                                400 -> Toast.makeText(activity, getString(R.string.gamification_staus_yourself), Toast.LENGTH_LONG).show()
                                404 -> Toast.makeText(activity, getString(R.string.gamification_bad_qr), Toast.LENGTH_LONG).show()
                                422 -> Toast.makeText(activity, getString(R.string.gamification_you_are_busy_playing), Toast.LENGTH_LONG).show()
                            }
                        }
                        Timber.d(exception.message)
                    }

                    override fun onNext(response: GameResponse) {
                        // Status 1 sets isStart and opens the conversation; statuses 2 and 4 show
                        // a toast; any other status does nothing.
                        if (response.status == 1) {
                            (activity as MainFragmentActivity).setIsStart(true)
                            showConversationFragment(scannerCodeEvent)
                        } else if (response.status == 2) {
                            Toast.makeText(context, getString(R.string.gamification_status_already_know), Toast.LENGTH_LONG).show()
                        } else if (response.status == 4) {
                            Toast.makeText(context, getString(R.string.gamification_staus_user_meeting), Toast.LENGTH_LONG).show()
                        }
                    }
                })
    }

    /**
     * The conversation fragment receives the module id and the scanned token under ARG_TOKEN.
     */
    private fun showConversationFragment(scannerCodeEvent: ScannerCodeEvent) {
        var mFrag = GamificationConversationFragment()
        val args = Bundle().apply {
            putString("moduleId", mModuleId)
            putString(ARG_TOKEN, scannerCodeEvent.token)
        }

        mFrag.arguments = args

        CustomFragmentManager.getInstance().replaceWithAnimationAndAddToBackStack(mFrag, GamificationConversationFragment.TAG, GamificationConversationFragment.TAG)
    }

    fun getUserData(responseTopList: List<ResponseTopList>) {
        // Rows that setUser could not match to a cached UserModel still have user == null; their
        // ids are collected here.
        var list = responseTopList.filter { it.user == null }.map { it.userId }
        // With nothing to fetch, the list is drawn at once; otherwise it is drawn in onCompleted
        // or onError, so it appears even if the request fails.
        if (list.isNotEmpty()) {
            GamificationModule.getApiService().getUserDetails(list).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(object : Subscriber<List<UserResponse>>() {
                override fun onCompleted() {
                    showList(responseTopList)
                }

                override fun onError(e: Throwable?) {
                    Timber.d("s")
                    showList(responseTopList)
                }

                override fun onNext(userResponse: List<UserResponse>) {
                    // setUserFromServer only creates UserModel entries; it does not assign them to
                    // the rows' user field.
                    setUserFromServer(userResponse, responseTopList)
                }
            })
        } else
            showList(responseTopList)
    }

    /**
     * Looks up each row's user in the local cache and leaves it null on a miss, which getUserData
     * later fetches; it also records the signed-in user's row.
     */
    private fun setUser(responseTopList: List<ResponseTopList>) {
        for (response in responseTopList) {
            response.user = UserModel.get(response.userId)

            if (response.userId == MainUserModel.getUserId()) {
                mainUserResponse = response
            }
        }
    }

    /**
     * Ids are compared as strings because the response ids are converted with toString. A user id
     * that appears in several rows is passed to UserModel.create once per row.
     */
    private fun setUserFromServer(userResponseList: List<UserResponse>, responseTopList: List<ResponseTopList>) {

        for (responseTop in responseTopList) {
            for (userResponse in userResponseList.filter { responseTop.userId == it.id.toString() }) {
                // Fields the response does not provide are filled with null, 0 or false, and the
                // colour is fixed at "#8d9697".
                UserModel.create(
                        userResponse.id.toString(),
                        userResponse.name,
                        userResponse.getPhotoUrl(),
                        null,
                        userResponse.getOrganizationRole(),
                        userResponse.getOrganization(),
                        null,
                        userResponse.getPhotoThumbUrl(),
                        "#8d9697",
                        userResponse.getFacebookProfileUrl(),
                        null,
                        userResponse.getGooglePlusProfileUrl(),
                        userResponse.getLinkedinProfileUrl(),
                        userResponse.getFacebookUserId(),
                        null,
                        userResponse.getGooglePlusUserId(),
                        userResponse.getLinkedinUserId(),
                        0,
                        0,
                        0,
                        0,
                        false,
                        false,
                        userResponse.getBio()
                )
            }
        }
    }

    /**
     * Opens the profile for the given user, passing the module id and the user id as a string.
     */
    private fun showUserProfile(user: UserModel) {
        val args = Bundle().apply {
            putString("moduleId", mModuleId)
            putString("user_id", user.id.toString())
        }
        val mFrag = UserProfileFragment()
        mFrag.arguments = args
        CustomFragmentManager.getInstance().replaceWithAnimationAndAddToBackStack(mFrag, UserProfileFragment.TAG, UserProfileFragment.TAG)
    }

    /**
     * Called by the adapter and by the signed-in user's row; nothing happens when the row has no
     * currentUser.
     */
    override fun onItemClick(responseTopList: ResponseTopList) {
        responseTopList.currentUser?.let { showUserProfile(it) }
    }

    companion object {
        /**
         * Matched against the request code in onRequestPermissionsResult to recognise the camera
         * request.
         */
        var PERMISSIONS_CAMERA_REQUEST_CODE = 123
        /**
         * Bundle key under which showConversationFragment passes the scanned token.
         */
        var ARG_TOKEN = "token"
        val TAG = GamificationTopListFragment::class.java.name
    }
}
