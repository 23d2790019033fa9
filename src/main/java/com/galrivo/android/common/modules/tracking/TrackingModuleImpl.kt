/*
 * Supplies an EventTrackerImpl with the default Config through the provideSingleton delegate.
 */
package com.galrivo.android.common.modules.tracking

import com.galrivo.android.common.factory.provideSingleton

class TrackingModuleImpl : TrackingModule {
    override val eventTracker: EventTracker by provideSingleton { EventTrackerImpl(EventTrackerImpl.Config()) }
}
