/*
 * Abstracts launching the background positioning service behind one call.
 */
package com.galrivo.android.location.modules.location

interface BackgroundServiceController {

    fun start()
}
