/*
 * Combines thirteen module interfaces of the location SDK into one type, so a caller holding a
 * LocationComponent reaches every module's members through a single reference. Any implementation
 * must supply all of them; LocationComponentImpl does so by delegating each module to its own
 * object.
 */
package com.galrivo.android.location

import com.galrivo.android.location.modules.AndroidSystemServiceModule
import com.galrivo.android.location.modules.broadcast.BroadcastModule
import com.galrivo.android.location.modules.fingerprinting.BleModule
import com.galrivo.android.location.modules.location.PositioningModule
import com.galrivo.android.location.modules.location.requirements.LocationRequirementsModule
import com.galrivo.android.location.modules.location.service.ServiceObservablesModule
import com.galrivo.android.location.modules.location.synchronisation.SynchronisationModule
import com.galrivo.android.location.modules.network.ApiModule
import com.galrivo.android.location.modules.network.ConfigModule
import com.galrivo.android.location.modules.proximity.ProximityCommunicationModule
import com.galrivo.android.location.modules.sdk.controller.instance.LocationSdkControllersModule
import com.galrivo.android.location.modules.sdk.controller.instance.StaticLocationSdkControllersModule
import com.galrivo.android.location.modules.sensors.SensorControlModule

/**
 * Adding a module interface here forces LocationComponentImpl to implement or delegate it as well,
 * or that class will not compile.
 */
interface LocationComponent :
    BroadcastModule,
    LocationRequirementsModule,
    PositioningModule,
    ApiModule,
    ConfigModule,
    ProximityCommunicationModule,
    SensorControlModule,
    AndroidSystemServiceModule,
    BleModule,
    SynchronisationModule,
    ServiceObservablesModule,
    LocationSdkControllersModule,
    StaticLocationSdkControllersModule
