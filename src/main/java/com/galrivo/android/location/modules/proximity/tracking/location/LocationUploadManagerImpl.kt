package com.galrivo.android.location.modules.proximity.tracking.location

import com.galrivo.android.common.CommonFactory
import com.galrivo.android.common.model.position.Position
import com.galrivo.android.common.model.upload.location.LocationUpload
import com.galrivo.android.common.modules.internal.network.api.VisitorsApi
import com.galrivo.android.common.modules.settings.visitor.VisitorSettings
import com.galrivo.android.common.modules.tracking.EventTracker
import com.galrivo.android.common.reactive.disposable.CompositeDisposable
import com.galrivo.android.common.sdk.model.Visitor
import java.util.concurrent.atomic.AtomicBoolean

/**
 * Adds device locations to the event tracker, registering the visitor first when needed.
 */
class LocationUploadManagerImpl : LocationUploadManager {

    private val EVENT_TYPE_LOCATIONS = "locations"
    private val EMPTY_VISITOR = Visitor()

    private val eventTracker: EventTracker = CommonFactory.getInstance().eventTracker
    private val visitorSettings: VisitorSettings = CommonFactory.getInstance().visitorSettings
    private val visitorsApi: VisitorsApi = CommonFactory.getInstance().visitorsApi
    private val isRegistrationInProgress: AtomicBoolean = AtomicBoolean(false)
    private val compositeDisposable = CompositeDisposable()

    /**
     * Registers the application user if registration is enabled and needed.
     * Otherwise the location is added to [eventTracker].
     */
    override fun uploadLocation(position: Position) {
        // Registration counts as enabled when the setting is unset. While registration is needed,
        // this position is dropped and never reaches the tracker.
        if (visitorSettings.visitorRegistrationEnabled.getOrDefault(true) && needsRegistration()) {
            // If no visitor data is returned, nothing is registered and the position is still
            // dropped.
            visitorSettings.visitorData.getOrDefault(EMPTY_VISITOR)?.apply {
                registerVisitor(this)
            }
        } else {
            eventTracker.add(
                EventTracker.Event(
                    EVENT_TYPE_LOCATIONS,
                    LocationUpload(
                        position.mapUuid,
                        position.coordinates.latitude,
                        position.coordinates.longitude
                    )
                )
            )
        }
    }

    /**
     * Stops management of registering visitors.
     *
     * Register requests that are in progress will be cancelled.
     */
    override fun stop() {
        compositeDisposable.dispose()
    }

    /**
     * Checks if the visitor data passed as a parameter has changed.
     * The hash of [visitor] with its first field cleared is compared to the hash cached in the visitorSettings.
     *
     * @param visitor - Visitor object that will be compared to the one cached in the visitorSettings
     * @return false if [visitor] is the same as the cached one in the visitorSettings, true otherwise.
     */
    private fun visitorDataHasChanged(visitor: Visitor?): Boolean {
        // When no hash is cached, -1 is used for the comparison.
        val oldHash = visitorSettings.visitorDataHash.getOrDefault(-1)
        // The first field is cleared before hashing, so a change only in that field is not treated
        // as changed data. A null visitor always counts as changed.
        val newHash = visitor?.copy(null)?.hashCode()
        return newHash == null || oldHash != newHash
    }

    private fun registerVisitor(visitor: Visitor) {
        // The compare-and-set lets only one registration request run at a time. Calls made while
        // one is running are skipped.
        if (visitorDataHasChanged(visitor) && isRegistrationInProgress.compareAndSet(false, true)) {
            // The data is saved and the hash removed before the request. needsRegistration then
            // stays true until a successful response stores the new hash, so a failed request is
            // retried on a later upload.
            visitorSettings.visitorData.set(visitor)
            visitorSettings.visitorDataHash.remove()

            visitorsApi
                .registerVisitor(visitor)
                .doOnEach {
                    // The flag is cleared on every notification, so a later upload can start a new
                    // request.
                    isRegistrationInProgress.set(false)
                }
                .subscribe(
                    {

                    },
                    {

                    },
                    { (id) ->
                        id?.apply {
                            // The id and hash are stored only when the response carries a non-null
                            // id. Otherwise registration remains pending.
                            visitorSettings.visitorId.set(id)
                            visitorSettings.visitorDataHash.set(visitor.copy(null).hashCode())
                        }
                    }
                )
                .addTo(compositeDisposable
                )
        }
    }

    /**
     * Registration is needed when no hash is cached, or when the stored visitor data no longer
     * matches the cached hash.
     */
    private fun needsRegistration(): Boolean {
        val isRegistered = visitorSettings.visitorDataHash.isSet()
        return !isRegistered || visitorDataHasChanged(visitorSettings.visitorData.getOrDefault(EMPTY_VISITOR))
    }
}
