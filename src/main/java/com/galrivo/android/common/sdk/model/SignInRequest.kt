/*
 * Holds an application id and the email and password to sign in with.
 */
package com.galrivo.android.common.sdk.model

data class SignInRequest(val applicationId: String, val email: String, val password: String)
