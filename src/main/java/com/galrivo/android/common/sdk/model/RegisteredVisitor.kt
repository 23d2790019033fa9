/*
 * A visitor account with an optional name, email and group id.
 */
package com.galrivo.android.common.sdk.model

data class RegisteredVisitor(val uuid: String, val name: String? = null, val email: String? = null, val groupUuid: String? = null)
