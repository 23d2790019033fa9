/*
 * Shows a ranking for one scanning challenge and lets the user scan a QR code to earn points. On
 * each resume, getTopListUser fetches the ranking off the main thread. Its result then gets
 * tie-aware places and locally stored users, fills the current user's own row, and shows the list
 * either at once or after fetching missing user details. The scan button checks camera permission
 * and starts a scanner activity. Its result arrives in onActivityResult directly or through the
 * OnActivityResultObserver singleton, the token is posted, and a completed post reloads the
 * ranking. Both observers are registered in onCreate and removed in onDestroy.
 */
package us.elrotro.conferenceapp2.module.gamifications.scanningchallenge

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
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.Toast

import com.google.gson.JsonElement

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
import us.elrotro.conferenceapp2.module.gamifications.common.response.ResponseTopList
import us.elrotro.conferenceapp2.module.gamifications.common.response.UserResponse
import us.elrotro.conferenceapp2.module.gamifications.gamification.GamificationModule
import us.elrotro.conferenceapp2.module.gamifications.gamification.TopListAdapter
import us.elrotro.conferenceapp2.module.gamifications.scanningchallenge.model.ChallengeComponent
import us.elrotro.conferenceapp2.module.gamifications.scanningchallenge.model.ChallengeDataBaseHelper
import us.elrotro.conferenceapp2.module.networking.UserModel
import us.elrotro.conferenceapp2.module.networking.UserProfileFragment
import us.elrotro.conferenceapp2.module.tutorial.TutorialDialog
import us.elrotro.conferenceapp2.utils.ActivityResult
import us.elrotro.conferenceapp2.utils.OnActivityResultObserver
import us.elrotro.conferenceapp2.utils.UIUtils
import us.elrotro.conferenceapp2.utils.graphics.GraphicsUtils
import us.elrotro.conferenceapp2.utils.listeners.AnimateImageDisplayListener
import us.elrotro.conferenceappdemo.R

/**
 * Observes two singletons and serves as the adapter's row callback, so taps on list rows come back
 * to onItemClick.
 */
class ScanningChallengeTopListFragment : BaseNormalFragment(), Observer, TopListAdapter.Callback {


    /**
     * Replaced with a new adapter on every showList call.
     */
    private var adapter: TopListAdapter? = null
    /**
     * Set by setUser when an entry's userId matches the current user; stays null until a loaded
     * ranking contains that user, which keeps the own-row container hidden.
     */
    private var mainUserResponse: ResponseTopList? = null

    /**
     * Tutorial settings of the stored challenge; assigned in onCreate, so it is ready before
     * onViewCreated reads it.
     */
    private lateinit var challengeComponent: ChallengeComponent

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        ConfigurationManager.getInstance().addObserver(this)

        setHasOptionsMenu(true)

        OnActivityResultObserver.getInstance().addObserver(this)

        // mModuleId must parse as an Int, and the double-bang throws if no challenge record exists
        // for it.
        challengeComponent = ChallengeDataBaseHelper.getChallenge(
                mModuleId.toInt())!!.component
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        val root = inflater.inflate(R.layout.scanning_challenge_fragment, container, false)

        val recyclerView = root.findViewById(R.id.recycler_view) as RecyclerView
        recyclerView.layoutManager = LinearLayoutManager(activity)

        // The button goes through scanQrCode, which either asks for the camera permission or
        // starts scanning at once.
        root.findViewById<View>(R.id.code_scanner_button).setOnClickListener { scanQrCode() }

        return root
    }

    override fun onViewCreated(view: View?, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The tutorial dialog appears only when the challenge enables it and the user model still
        // reports it as due.
        if (challengeComponent.tutorialChallenges && MainUserModel.getInstance().showScanningChallengeTutorial()) {
            TutorialScanningChallengeDialog.newInstance(
                    challengeComponent.tutorialLogoUrl, challengeComponent.tutorialTitle,
                    challengeComponent.tutorialInstruction)
                    .show(childFragmentManager, TutorialDialog.TAG)
        }
    }

    override fun onResume() {
        super.onResume()

        // Reloading on every resume refreshes the ranking after coming back from a profile screen
        // or the scanner.
        getTopListUser()
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // grantResults can be empty when the request is interrupted; only the first entry is
        // checked because only CAMERA is requested.
        if (requestCode == PERMISSIONS_CAMERA_REQUEST_CODE && grantResults.isNotEmpty()
                && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            // Same scan call as in scanQrCode, so granting the permission continues straight into
            // scanning.
            IntentIntegrator.initiateScan(activity, null, null,
                    null, getString(R.string.challenges_scanner_info), false)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        val mainFragmentActivity = activity as MainFragmentActivity
        // Results are ignored while the activity's isStart flag is set; the error handler in
        // sendQrCode sets it back to false.
        if (!mainFragmentActivity.isStart) {
            // Only request code 19 with a non-cancelled result is parsed as a scan.
            if (requestCode == 19 && resultCode != Activity.RESULT_CANCELED) {
                val scanningResult = IntentIntegrator.parseActivityResult(
                        requestCode, resultCode, data)
                val qrToken: String
                // scanningResult is null when parsing finds nothing, and contents can be null too;
                // either case sends nothing.
                if (scanningResult?.contents != null) {
                    qrToken = getQrFromUrl(scanningResult.contents)
                    sendQrCode(qrToken)
                }
            }
        }

    }

    override fun update(observable: Observable, data: Any?) {
        when {
            // A configuration change where the module no longer exists shows the deleted-content
            // dialog; otherwise the ranking is reloaded, but only while the fragment is resumed.
            observable is ConfigurationManager -> if (ModuleModel.get(mModuleId) == null) {
                UIUtils.showContentDeletedDialog()
            } else if (isResumed) {
                onResume()
            }
            // Results relayed by the singleton are unpacked and fed into onActivityResult, so both
            // delivery paths share one handler.
            data != null && observable is OnActivityResultObserver && data is ActivityResult -> {
                val activityResult = data as ActivityResult?
                onActivityResult(activityResult!!.requestCode, activityResult.resultCode,
                        activityResult.intent)
            }
        }

    }

    override fun onDestroy() {
        // Removing both observers keeps the singletons from calling update on a destroyed
        // fragment.
        ConfigurationManager.getInstance().deleteObserver(this)

        OnActivityResultObserver.getInstance().deleteObserver(this)

        super.onDestroy()
    }

    private fun getTopListUser() {
        val subscriber = object : Subscriber<MutableList<ResponseTopList>>() {
            override fun onCompleted() {}

            // Failures are only logged, so the screen keeps whatever it showed before.
            override fun onError(e: Throwable) {
                Timber.d(e.message)
            }

            override fun onNext(responseTopLists: MutableList<ResponseTopList>) {
                // The response can arrive after the view is destroyed; in that case it is dropped.
                if (view == null) return
                // An empty ranking only reveals the no-user message; the list container is left as
                // it was.
                if (responseTopLists.isEmpty()) {
                    view!!.findViewById<View>(R.id.no_user_in_list).visibility = View.VISIBLE
                } else {
                    // Order matters: places must exist before setMainUser prints them, and setUser
                    // must run before getUserData, which looks for entries whose user is still
                    // null.
                    setPosition(responseTopLists)
                    setUser(responseTopLists)
                    setMainUser()
                    getUserData(responseTopLists)
                }
            }
        }

        // The request runs on the io scheduler and callbacks on the main thread, since they touch
        // views.
        GamificationModule.getApiService()
                .getChallengeTopList(Constant.APP_ID.toString(), MainUserModel.getAccessToken(), mModuleId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber)
    }

    /**
     * Only called from onNext after the view null check, which makes the view!! accesses below
     * hold.
     */
    private fun setMainUser() {
        if (mainUserResponse != null) {
            view!!.findViewById<View>(R.id.main_user_container).visibility = View.VISIBLE

            val mainUser = mainUserResponse
            val userContainer = view!!.findViewById(R.id.main_user_container) as RelativeLayout

            val amountPoints = userContainer.findViewById(R.id.amount_points) as CustomTextView
            // For example, 12 points shows as "(12 pkt)".
            amountPoints.text = String.format("(%s pkt)", mainUser!!.points)

            val name = userContainer.findViewById(R.id.user_name) as CustomTextView
            name.text = mainUser.user?.name

            val place = userContainer.findViewById(R.id.place) as CustomTextView
            // The place computed by setPosition, e.g. "#3".
            place.text = "#" + mainUser.position

            val circularImageView = userContainer.findViewById(R.id.user_avatar) as CustomCircularImageView
            circularImageView.setAccent(false)
            circularImageView.setFillAccent(false)

            circularImageView.setBorderColor(Color.parseColor("#119dda"))

            // A tinted default avatar is drawn first and replaced only when a non-empty thumbnail
            // URL exists.
            circularImageView.setImageBitmap(GraphicsUtils.backgroundColorImage(circularImageView.resources,
                    R.drawable.networking_awatar_domyslny_d, Color.parseColor("#119dda")))
            if (mainUser.user?.photoThumbUrl != null && mainUser.user?.photoThumbUrl != "") {
                imageLoader.displayImage(mainUser.user?.photoThumbUrl,
                        userContainer.findViewById(R.id.user_avatar) as CustomCircularImageView,
                        options, AnimateImageDisplayListener(false))
            }

            // The goblet needs a non-zero image resource and a place of 1 to 3; tied places count,
            // so with points 50, 50, 30, 20 the goblets cover places 1, 1 and 3.
            if (mainUser.image != 0 && mainUser.position < 4) {
                userContainer.findViewById<View>(R.id.gobletImageView).visibility = View.VISIBLE
                (userContainer.findViewById(R.id.gobletImageView) as ImageView).setImageDrawable(ContextCompat.getDrawable(userContainer.context, mainUser.image))
            }

            // Uses the same handler as list rows, so tapping the own row opens the profile as
            // well.
            userContainer.setOnClickListener { onItemClick(mainUser) }
        }
    }

    /**
     * Ends the load chain; it runs after user details are fetched, after that fetch fails, or
     * directly when no details were missing.
     */
    private fun showList(responseTopLists: List<ResponseTopList>) {
        if (view == null) return
        view!!.findViewById<View>(R.id.no_user_in_list).visibility = View.GONE
        view!!.findViewById<View>(R.id.top_list_container).visibility = View.VISIBLE

        adapter = TopListAdapter(activity, responseTopLists,
                imageLoader, options)
        val recyclerView = view!!.findViewById(R.id.recycler_view) as RecyclerView
        recyclerView.adapter = adapter
        adapter!!.setCallback(this)
    }

    // Entries with equal points share the same place.
    private fun setPosition(responseTopLists: List<ResponseTopList>) {
        val size = responseTopLists.size
        // Only neighbours are compared, in server order. Points 50, 50, 30, 30, 10 give places 1,
        // 1, 3, 3, 5, because a new score takes its index plus one rather than the next free
        // place.
        for (i in 0..size - 1) {
            if (i == 0) {
                responseTopLists[i].position = 1
            } else {
                if (responseTopLists[i - 1].points == responseTopLists[i].points) {
                    responseTopLists[i].position = responseTopLists[i - 1].position
                } else {
                    responseTopLists[i].position = i + 1
                }
            }
        }
    }


    private fun scanQrCode() {
        if (ActivityCompat.checkSelfPermission(activity, Manifest.permission.CAMERA)
                != PackageManager.PERMISSION_GRANTED) {
            // The fragment's own requestPermissions routes the answer to this fragment's
            // onRequestPermissionsResult.
            requestPermissions(
                    arrayOf(Manifest.permission.CAMERA),
                    PERMISSIONS_CAMERA_REQUEST_CODE)
        } else {
            IntentIntegrator.initiateScan(activity, null, null,
                    null, getString(R.string.challenges_scanner_info), false)
        }
    }

    // The token is the last path segment of the scanned URL.
    private fun getQrFromUrl(result: String): String {
        val stringBuffer = result.split("/")
        // split always returns at least one element, so the last index is in range: "abc" yields
        // "abc" and "a/b/c" yields "c", while a trailing slash yields an empty token.
        return stringBuffer[stringBuffer.size - 1]
    }

    private fun sendQrCode(qrToken: String) {
        val subscriber = object : Subscriber<JsonElement>() {
            // Resets isStart so later scan results are processed again. Only HTTP 422 and 404 get
            // a message; every other error is just logged.
            override fun onError(exception: Throwable) {
                val mainFragmentActivity = activity as MainFragmentActivity
                mainFragmentActivity.setIsStart(false)

                if (exception is HttpException) {
                    when (exception.code()) {
                        422 -> Toast.makeText(activity, getString(R.string.challenges_already_know_each_other), Toast.LENGTH_LONG).show()
                        404 -> Toast.makeText(activity, getString(R.string.challenges_invalid_code), Toast.LENGTH_LONG).show()
                    }
                }
                Timber.d(exception.message)
            }

            override fun onNext(element: JsonElement) {
                // The toast shows "+" followed by the JSON value, e.g. a current_points of 5 shows
                // "+5".
                if (element.isJsonObject && element.asJsonObject.has("current_points")) {
                    Toast.makeText(activity, "+" + element.asJsonObject.get("current_points"), Toast.LENGTH_LONG).show()
                }
            }

            // The ranking reloads only after a successful completion, not after an error.
            override fun onCompleted() {
                getTopListUser()
            }
        }

        ScanningChallengeModule.getApiService()
                .sendQrCode(MainUserModel.getAccessToken(), qrToken, mModuleId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber)
    }

    fun getUserData(responseTopLists: List<ResponseTopList>) {
        // Collects ids of entries that setUser could not match to a locally stored user.
        val idList = responseTopLists.filter { it.user == null }.map { it.userId }

        if (idList.isNotEmpty()) {
            val subscriber = object : Subscriber<MutableList<UserResponse>>() {
                override fun onError(e: Throwable) {
                    // The list is still shown on failure, with those entries left without a user.
                    Timber.d("s")
                    showList(responseTopLists)
                }

                override fun onNext(userResponse: MutableList<UserResponse>) {
                    // Stores the fetched users locally; the entries' user fields are not
                    // reassigned here, so setUser attaches them on a later reload.
                    setUserFromServer(userResponse, responseTopLists)
                }

                override fun onCompleted() {
                    showList(responseTopLists)
                }
            }

            GamificationModule.getApiService()
                    .getUserDetails(idList)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(subscriber)
        } else {
            showList(responseTopLists)
        }
    }

    private fun setUser(responseTopLists: List<ResponseTopList>) {
        for (response in responseTopLists) {
            // UserModel.get result is assigned as is, so unknown ids leave the entry's user unset
            // and send them to getUserData.
            response.user = UserModel.get(response.userId)
            if (response.userId == MainUserModel.getUserId()) {
                // If several entries match the current user, the last one wins.
                mainUserResponse = response
            }
        }
    }

    private fun setUserFromServer(userResponseList: List<UserResponse>, responseTopLists: List<ResponseTopList>) {
        for (responseTop in responseTopLists) {
            // Matches by comparing the string userId with the numeric id turned into a string,
            // case-sensitively.
            for (userResponse in userResponseList.filter { responseTop.userId.equals(it.id.toString(), false) }) {
                // Positional arguments pass nulls, zeros, false and a fixed colour string wherever
                // no response value is used.
                UserModel.create(userResponse.id.toString(), userResponse.name,
                        userResponse.getPhotoUrl(), null,
                        userResponse.getOrganizationRole(), userResponse.getOrganization(), null
                        , userResponse.getPhotoThumbUrl(), "#8d9697",
                        userResponse.getFacebookProfileUrl(), null, userResponse.getGooglePlusProfileUrl(),
                        userResponse.getLinkedinProfileUrl(), userResponse.getFacebookUserId(), null,
                        userResponse.getGooglePlusUserId(), userResponse.getLinkedinUserId(), 0, 0, 0, 0,
                        false, false, userResponse.getBio())
            }
        }
    }

    private fun showUserProfile(user: UserModel) {
        val args = Bundle()
        args.putString("moduleId", mModuleId)
        args.putString("user_id", user.id.toString())

        val mFrag = UserProfileFragment()
        mFrag.arguments = args

        // The profile replaces this fragment and is added to the back stack, so going back resumes
        // this screen and reloads the ranking.
        CustomFragmentManager.getInstance().replaceWithAnimationAndAddToBackStack(mFrag,
                UserProfileFragment.TAG, UserProfileFragment.TAG)
    }

    override fun onItemClick(responseTopList: ResponseTopList) {
        // Uses currentUser rather than the user field, and rows without one ignore the tap.
        val user = responseTopList.currentUser
        if (user != null) {
            showUserProfile(user)
        }
    }

    companion object {

        val TAG = ScanningChallengeTopListFragment::class.java.name

        val ARG_TOKEN = "token"
        /**
         * The code matched in onRequestPermissionsResult; since it is a var, both sides always
         * read the same current value.
         */
        var PERMISSIONS_CAMERA_REQUEST_CODE = 123
    }
}
