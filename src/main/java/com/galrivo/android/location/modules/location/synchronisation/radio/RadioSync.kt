/*
 * Defines radio synchronisation: a call given a CoreWrapper yields an observable of results
 * bundling a beacon regex, proximity events and raw radio map bytes.
 */
package com.galrivo.android.location.modules.location.synchronisation.radio

import com.galrivo.android.common.model.BeaconRegex
import com.galrivo.android.common.model.ProximityEvent
import com.galrivo.android.common.reactive.Observable
import com.galrivo.android.location.modules.fingerprinting.core.wrapper.CoreWrapper

interface RadioSync {

    fun synchronize(coreWrapper: CoreWrapper): Observable<SyncResult>

    data class SyncResult(
        val beaconRegex: BeaconRegex,
        val proximityEvents: List<ProximityEvent>,
        val radioMaps: List<ByteArray>
    )

}
