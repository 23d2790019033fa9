/*
 * Shows a dialog that asks the user to accept the terms, the privacy policy and a services notice
 * before a login of a given LoginType goes on. onCreateView builds two spannable texts in which
 * chosen words become enlarged links: two open web pages, one toggles an extra text block, and one
 * on the services text opens another page. Two checkboxes gate the send button, and tapping either
 * text body toggles its checkbox. Each dismissal ends in onDismiss, which reads both checkboxes
 * and reports the result with the login type to the target fragment. Create it through the
 * two-argument constructor so that the target and arguments exist before it is shown.
 */
package us.elrotro.conferenceapp2.module.login

import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.support.design.widget.Snackbar
import android.support.v4.app.DialogFragment
import android.support.v4.app.Fragment
import android.text.Spannable
import android.text.SpannableString
import android.text.method.LinkMovementMethod
import android.text.style.RelativeSizeSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.TextView

import us.elrotro.conferenceapp2.customviews.CustomButton
import us.elrotro.conferenceapp2.utils.CustomClickableSpan
import us.elrotro.conferenceappdemo.R

/**
 * The empty primary constructor lets Android recreate the fragment; only the secondary one sets
 * the listener and login type.
 */
class GDPRDialog() : DialogFragment() {
    // kept as the target and an argument, which the dialog shown again after a rotation finds
    val permissionsListnner get() = targetFragment as IsGDPRApproved
    /**
     * Reads the value the secondary constructor stored, so a recreated dialog gets the same login
     * type back.
     */
    val loginType get() = arguments.getSerializable("loginType") as LoginType
    var arePermissionsGranted: Boolean = false

    /**
     * The listener is stored as the target fragment, so it must be a Fragment; request code 0 is
     * not read here.
     */
    constructor(permissionsListnner: IsGDPRApproved, loginType: LoginType) : this() {
        setTargetFragment(permissionsListnner as Fragment, 0)
        arguments = Bundle().apply { putSerializable("loginType", loginType) }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View {
        val v = inflater.inflate(R.layout.gdpr_login_dialog, container, false)

        // Each link word is found inside its sentence with indexOf, so it must appear verbatim
        // there, and only its first occurrence is marked.
        val termsAndPolicyString = getString(R.string.gdpr_privacy_and_terms)
        val termsAndPolicySpanString = SpannableString(termsAndPolicyString)
        val gdprServices = getString(R.string.gdpr_services)
        val firmAdress = SpannableString(gdprServices)
        val privacyPolicy = getString(R.string.auth_privacy_policy)
        val termsOfUse = getString(R.string.auth_terms_of_service)
        val readMore = getString(R.string.more)

        val privacyPolicySpan =
            object : CustomClickableSpan(color = -1) {
                override fun onClick(widget: View) {
                    val i = Intent(Intent.ACTION_VIEW)
                    i.data = Uri.parse(getString(R.string.common_privacy_policy_url))
                    startActivity(i)
                }
            }

        // The span covers [start, start + length): a policy phrase found at index 10 with 14
        // characters spans 10 up to 24.
        termsAndPolicySpanString
            .setSpan(
                privacyPolicySpan, termsAndPolicyString.indexOf(privacyPolicy),
                termsAndPolicyString.indexOf(privacyPolicy) +
                        privacyPolicy.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
        val termsOfUseSpan =
            object : CustomClickableSpan(color = -1) {
                override fun onClick(widget: View) {
                    val i = Intent(Intent.ACTION_VIEW)
                    i.data = Uri.parse(getString(R.string.common_terms_of_use_url))
                    startActivity(i)
                }
            }
        termsAndPolicySpanString
            .setSpan(
                termsOfUseSpan, termsAndPolicyString.indexOf(termsOfUse),
                termsAndPolicyString.indexOf(termsOfUse) +
                        termsOfUse.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )

        // Tapping "more" flips the extra services text between GONE and VISIBLE; any other state,
        // such as INVISIBLE, becomes GONE.
        val readMoreSpan =
            object : CustomClickableSpan(color = -1) {
                override fun onClick(widget: View) {
                    val appFun = v.findViewById<View>(R.id.app_services_text) as TextView
                    if (appFun.visibility == View.GONE)
                        appFun.visibility = View.VISIBLE
                    else
                        appFun.visibility = View.GONE
                }
            }
        termsAndPolicySpanString
            .setSpan(
                readMoreSpan, termsAndPolicyString.indexOf(readMore),
                termsAndPolicyString.indexOf(readMore) +
                        readMore.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
        // The three link phrases are drawn 1.2 times the size of the surrounding text.
        termsAndPolicySpanString.setSpan(
            RelativeSizeSpan(1.2f), termsAndPolicyString.indexOf(privacyPolicy),
            termsAndPolicyString.indexOf(privacyPolicy) +
                    privacyPolicy.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        termsAndPolicySpanString.setSpan(
            RelativeSizeSpan(1.2f), termsAndPolicyString.indexOf(
                termsOfUse
            ), termsAndPolicyString.indexOf(termsOfUse) +
                    termsOfUse.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        termsAndPolicySpanString.setSpan(
            RelativeSizeSpan(1.2f), termsAndPolicyString.indexOf(readMore),
            termsAndPolicyString.indexOf(readMore) +
                    readMore.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )

        // LinkMovementMethod is needed so that taps reach the clickable spans.
        v.findViewById<TextView>(R.id.terms_and_privacy_text).text = termsAndPolicySpanString
        v.findViewById<TextView>(R.id.terms_and_privacy_text).movementMethod =
            LinkMovementMethod.getInstance()

        // GDPR services text with a "more" link

        firmAdress
            .setSpan(
                object : CustomClickableSpan(color = -1) {
                    // Opens a fixed page in a browser through an ACTION_VIEW intent.
                    override fun onClick(widget: View) {
                        val i = Intent(Intent.ACTION_VIEW)
                        i.data = Uri.parse("https://company.example/gdpr")
                        startActivity(i)
                    }
                }, gdprServices.indexOf(readMore),
                gdprServices.indexOf(readMore) +
                        readMore.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
        firmAdress.setSpan(
            RelativeSizeSpan(1.2f), gdprServices.indexOf(
                readMore
            ), gdprServices.indexOf(readMore) +
                    readMore.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        v.findViewById<TextView>(R.id.services_text).text = firmAdress
        v.findViewById<TextView>(R.id.services_text).movementMethod =
            LinkMovementMethod.getInstance()

        // Both checkboxes must be checked to dismiss; otherwise a long snackbar asks for
        // acceptance and the dialog stays open.
        v.findViewById<CustomButton>(R.id.send).setOnClickListener {
            if (view!!.findViewById<CheckBox>(R.id.terms_and_privacy_checkbox).isChecked
                && view!!.findViewById<CheckBox>(R.id.services_checkbox).isChecked
            )
                dismiss()
            else
                Snackbar.make(view!!,R.string.gdpr_please_accept_terms_of_service,Snackbar.LENGTH_LONG).show()
        }

        // Declining also leads to onDismiss, which reports whatever the checkboxes currently show.
        v.findViewById<CustomButton>(R.id.decline_btn).setOnClickListener {
            dismiss()
        }

        // Tapping anywhere on a text body inverts its checkbox, so the whole paragraph acts as a
        // toggle.
        v.findViewById<TextView>(R.id.services_text).setOnClickListener {
            v.findViewById<CheckBox>(R.id.services_checkbox).isChecked =
                    !v.findViewById<CheckBox>(R.id.services_checkbox).isChecked
        }
        v.findViewById<TextView>(R.id.terms_and_privacy_text).setOnClickListener {
            v.findViewById<CheckBox>(R.id.terms_and_privacy_checkbox).isChecked =
                    !v.findViewById<CheckBox>(R.id.terms_and_privacy_checkbox).isChecked
        }

        return v
    }

    override fun onDismiss(dialog: DialogInterface?) {
        super.onDismiss(dialog)
        // dismissed with the screen that rotates: shown again on the new one
        if (view == null) return
        // The result is true only when both checkboxes are checked, for example false when just
        // the terms box is ticked.
        val areTermsAllAccepted = view!!.findViewById<CheckBox>(R.id.terms_and_privacy_checkbox).isChecked
                && view!!.findViewById<CheckBox>(R.id.services_checkbox).isChecked
        permissionsListnner.areTermsAgreed(areTermsAllAccepted, loginType)
    }


}
