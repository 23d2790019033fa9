/*
 * A callback for radio map synchronization that does nothing when invoked.
 */
package com.galrivo.android.location.modules.location.service.impl

internal object ForegroundPositioningServiceOnRadioMapsSynchronizedClosure : () -> Unit {
    override fun invoke() {}
}
