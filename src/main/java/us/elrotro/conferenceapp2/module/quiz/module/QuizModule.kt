/*
 * Opens the quiz selection screen after an authorisation step. launch checks the module id, copies
 * chosen entries of actionParams into parameters for AuthorisationModule, registers a listener on
 * it and then launches it. When authorisation finishes, the listener opens QuizSelectFragment with
 * the features, module id and any user id, and marks the module launched.
 */
package us.elrotro.conferenceapp2.module.quiz.module

import android.os.Bundle

import us.elrotro.conferenceapp2.managers.CustomFragmentManager
import us.elrotro.conferenceapp2.module.BaseModule
import us.elrotro.conferenceapp2.module.login.AuthorisationModule
import us.elrotro.conferenceapp2.module.quiz.QuizSelectFragment

/**
 * Represents Quiz module, which could handle allowed actions:
 * default - opens the quiz selection after authorisation.
 */

const val TAG = "quizes"

class QuizModule(id: String?, actionParams: Map<String, String>) : BaseModule(TAG, id, actionParams) {
    var actionMode: Int = 0

    override fun prepareModule() {
        // Both an empty and a null id are rejected here, each with NullPointerException.
        if (id.equals("") || null == id) {
            throw NullPointerException("id cannot be null")
        }
    }

    override fun prepareModule(actionMode: String?) {
    }

    override fun setFeature(featureId: Int): Boolean {
        throw NotImplementedError("An operation is not implemented: not implemented")
    }

    @Throws(BaseModule.ModuleNotPreparedException::class)
    override fun launch(): Boolean {
        val action = actionParams.get("actionType")
        if (null != action) {
            // An action type not in ALLOWED_ACTION_MODES falls back to 0, so with only "default"
            // listed, actionMode ends up 0 either way.
            actionMode = ALLOWED_ACTION_MODES.get(action) ?: 0
        }
        if (id.equals("") || null == id) {
            throw ModuleNotPreparedException("id cannot be null")
        }
        val authorisationParams = HashMap<String, String>()
        if (null != actionParams.get("menuType") && actionParams.get("menuType").equals("true")) {
            authorisationParams.put("is_menu_type", "true")
        }
        // A user_id of "0" counts as absent, so the quiz fragment then gets no user_id.
        if (null != actionParams.get("user_id") && !actionParams.get("user_id").equals(0.toString())) {
            authorisationParams.put("user_id", actionParams.get("user_id")!!)
        }
        if (null != actionParams.get("menu_row_position")) {
            authorisationParams.put("menu_row_position", actionParams.get("menu_row_position")!!)
        }
        authorisationParams.put("default", "1")
        val authMod = AuthorisationModule(tag, id, authorisationParams)
        // The listener is registered before launch is called, so the quiz fragment is shown only
        // once authorisation reports it has finished.
        authMod.prepareModule(object : BaseModule.ModuleListener {
            override fun onModuleActionFinished() {
                val authCallbackFragment = QuizSelectFragment()
                val bundle = Bundle()
                bundle.putIntegerArrayList("features", features)
                if (authorisationParams.containsKey("user_id")) {
                    bundle.putString("user_id", authorisationParams.get("user_id"))
                }
                bundle.putString("moduleId", id)
                authCallbackFragment.setArguments(bundle)
                CustomFragmentManager.getInstance().replaceAndAddToBackStack(authCallbackFragment, tag, id)
                // launched becomes true only here, after the fragment is shown, not when launch
                // returns true.
                launched = true
            }
        })
        authMod.launch()
        return true
    }

    val ALLOWED_ACTION_MODES = mapOf(
            "default" to 0
    )
    val ALLOWED_FEATURES = emptyList<String>()
}
