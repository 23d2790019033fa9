/*
 * Contract for the local visitor: setup takes a Visitor, isSetup answers a Boolean, and me may
 * return null.
 */
package com.galrivo.android.common.sdk.controller

import com.galrivo.android.common.sdk.model.Visitor

interface VisitorController {

    fun setup(visitor: Visitor)
    fun isSetup(): Boolean
    fun me(): Visitor?
}
