/*
 * Wires the proximity services from a context taken from CommonFactory, which is passed to the
 * events handler and to the settings storage. The events handler is built through
 * provideSingleton, while the scanner, job setup and settings use provide.
 */
package com.galrivo.android.location.modules.proximity

import com.galrivo.android.common.CommonFactory
import com.galrivo.android.common.factory.provide
import com.galrivo.android.common.factory.provideSingleton
import com.galrivo.android.common.sdk.tools.settings.source.SharedPreferencesStorage
import com.galrivo.android.location.modules.proximity.background.scanner.BackgroundBleScannerImpl
import com.galrivo.android.location.modules.proximity.background.settings.ProximitySettings
import com.galrivo.android.location.modules.proximity.background.setup.BackgroundJobSetupImpl
import com.galrivo.android.location.modules.proximity.foreground.ProximityEventsHandlerImpl

class ProximityCommunicationModuleImpl : ProximityCommunicationModule {

    /**
     * Both the events handler and the settings storage below depend on this context.
     */
    private val context by provide { CommonFactory.getInstance().context }

    override val proximityEventsHandler by provideSingleton {
        ProximityEventsHandlerImpl(context)
    }

    /**
     * Built without arguments, unlike the events handler and settings.
     */
    override val backgroundBleScanner by provide {
        BackgroundBleScannerImpl()
    }

    override val backgroundJobSetup by provide {
        BackgroundJobSetupImpl()
    }

    override val proximitySettings by provide {
        // The settings wrap a SharedPreferencesStorage built from the shared context and this
        // fixed store name.
        ProximitySettings(SharedPreferencesStorage(context, "galrivo-proximity-settings"))
    }
}
