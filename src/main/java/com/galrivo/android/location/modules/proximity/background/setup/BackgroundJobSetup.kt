package com.galrivo.android.location.modules.proximity.background.setup

internal interface BackgroundJobSetup {
    fun enable()
    fun disable()
}
