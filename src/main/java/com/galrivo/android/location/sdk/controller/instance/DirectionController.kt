/*
 * Declares listener groups for changes of heading, pitch and roll, each a Float.
 */
package com.galrivo.android.location.sdk.controller.instance

import com.galrivo.android.common.sdk.listeners.group.Action1Group

interface DirectionController {
    fun onHeadingChange(): Action1Group<Float>
    fun onPitchChange(): Action1Group<Float>
    fun onRollChange(): Action1Group<Float>
}
