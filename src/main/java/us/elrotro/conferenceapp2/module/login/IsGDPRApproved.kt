/*
 * Callback that receives the consent result together with the login type.
 */
package us.elrotro.conferenceapp2.module.login

interface IsGDPRApproved {
    fun areTermsAgreed(areAllTermsAgreed: Boolean,loginType: LoginType)
}
