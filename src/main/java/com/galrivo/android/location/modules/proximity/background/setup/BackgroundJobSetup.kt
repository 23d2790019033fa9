/*
 * Contract for switching periodic background proximity scanning on and off.
 */
package com.galrivo.android.location.modules.proximity.background.setup

interface BackgroundJobSetup {
    fun enable()
    fun disable()
}
