/*
 * Fetches beacon types, proximity events and the listed radio maps, merges them into one
 * SyncResult, and applies each result across the location module. synchronize builds the combined
 * stream with combine and the radiomapsList getter. For every emitted result it then updates the
 * stored beacon regex, both BLE filters, the foreground proximity events and the core service.
 */
package com.galrivo.android.location.modules.location.synchronisation.radio

import com.galrivo.android.common.CommonFactory
import com.galrivo.android.common.model.BeaconRegex
import com.galrivo.android.common.model.ProximityEvent
import com.galrivo.android.common.modules.internal.network.api.BeaconTypesApi
import com.galrivo.android.common.modules.internal.network.api.ProximityEventsApi
import com.galrivo.android.common.reactive.Observable
import com.galrivo.android.common.reactive.filterNotNull
import com.galrivo.android.common.reactive.mapList
import com.galrivo.android.common.reactive.ungroupItems
import com.galrivo.android.location.LocationFactory
import com.galrivo.android.location.modules.fingerprinting.core.wrapper.CoreWrapper
import com.galrivo.android.location.modules.network.api.measurements.RadioMapsApi
import com.galrivo.android.location.modules.proximity.background.settings.ProximitySettings
import com.galrivo.android.location.modules.proximity.foreground.ProximityEventsHandler

@Suppress("unchecked_cast")
internal class RadioSyncImpl : RadioSync {

    /**
     * All five collaborators are read from the LocationFactory and CommonFactory instances while
     * this object is constructed, so both factories must be ready before it is created.
     */
    private val foregroundProximityEventsHandler: ProximityEventsHandler = LocationFactory.instance.proximityEventsHandler
    private val beaconTypesApi: BeaconTypesApi = CommonFactory.instance.beaconTypesApi
    private val radioMapsApi: RadioMapsApi = LocationFactory.instance.radioMapsApi
    private val proximityEventsApi: ProximityEventsApi = CommonFactory.instance.proximityEventsApi
    private val proximitySettings: ProximitySettings = LocationFactory.instance.proximitySettings

    /**
     * The doOnNext side effects run for every emitted SyncResult, in the order written.
     */
    override fun synchronize(coreWrapper: CoreWrapper): Observable<RadioSync.SyncResult> {
        // A null bssidRegex is stored in proximitySettings as an empty string.
        return combine(beaconTypesApi.getBeaconTypes(), proximityEventsApi.getProximityEvents(), radiomapsList)
            .doOnNext { syncResult ->
                proximitySettings.beaconRegex.set(syncResult.beaconRegex.bssidRegex ?: "")

                // The balanced and low-power BLE discovery controllers get the same compiled BSSID
                // pattern, so both scans filter alike.
                LocationFactory.instance.apply {
                    filteredBleDiscoveryControllerBalanced.bssidFilter = syncResult.beaconRegex.compiledBssidPattern
                    filteredBleDiscoveryControllerLowPower.bssidFilter = syncResult.beaconRegex.compiledBssidPattern
                }

                foregroundProximityEventsHandler.syncDashboardEvents(syncResult.proximityEvents)
                // The core service is created from a new ArrayList copy of the radio map bytes.
                coreWrapper.createCoreService(ArrayList(syncResult.radioMaps))
            }
    }

    /**
     * The first combineLatest pairs beacon types with proximity events, and the second one's
     * lambda destructures that pair and adds the radio map list to build a SyncResult.
     */
    private fun combine(
        beaconTypes: Observable<BeaconRegex>,
        proximityEvents: Observable<List<ProximityEvent>>,
        radiomapsList: Observable<List<ByteArray>>
    ): Observable<RadioSync.SyncResult> {
        return beaconTypes
            .combineLatest(proximityEvents)
            .combineLatest(radiomapsList) { (beaconRegex, proximityEvents), radioMaps ->
                RadioSync.SyncResult(beaconRegex, proximityEvents, radioMaps)
            }
    }

    // Downloads every listed radio map and collects their bytes
    private val radiomapsList: Observable<List<ByteArray>>
        get() {
            // Being a getter, this chain is rebuilt on each read. It splits the listed maps into
            // single items and drops those whose uuid is null. It then fetches each remaining map
            // and regroups the fetched maps into a list of byte arrays.
            return radioMapsApi.getList()
                .ungroupItems()
                .map { it.uuid }
                .filterNotNull()
                .flatMap { radioMapsApi.getMap(it) }
                .groupItems()
                .mapList { it.bytes }
        }
}
