/*
 * Builds the concrete LocationComponent through Kotlin interface delegation: each module interface
 * is forwarded to its own Impl object, created when a LocationComponentImpl is constructed and
 * held for that object's lifetime. The class body is empty, so every member call lands in the
 * matching module object, and the module objects are not wired to one another here. Two
 * LocationComponentImpl objects therefore hold two separate sets of module instances.
 */
package com.galrivo.android.location

import com.galrivo.android.location.modules.AndroidSystemServiceModule
import com.galrivo.android.location.modules.AndroidSystemServiceModuleImpl
import com.galrivo.android.location.modules.broadcast.BroadcastModule
import com.galrivo.android.location.modules.broadcast.BroadcastModuleImpl
import com.galrivo.android.location.modules.fingerprinting.BleModule
import com.galrivo.android.location.modules.fingerprinting.BleModuleImpl
import com.galrivo.android.location.modules.location.PositioningModule
import com.galrivo.android.location.modules.location.PositioningModuleImpl
import com.galrivo.android.location.modules.location.requirements.LocationRequirementsModule
import com.galrivo.android.location.modules.location.requirements.LocationRequirementsModuleImpl
import com.galrivo.android.location.modules.location.service.ServiceObservablesModule
import com.galrivo.android.location.modules.location.service.ServiceObservablesModuleImpl
import com.galrivo.android.location.modules.location.synchronisation.SynchronisationModule
import com.galrivo.android.location.modules.location.synchronisation.SynchronisationModuleImpl
import com.galrivo.android.location.modules.network.ApiModule
import com.galrivo.android.location.modules.network.ApiModuleImpl
import com.galrivo.android.location.modules.network.ConfigModule
import com.galrivo.android.location.modules.network.ConfigModuleImpl
import com.galrivo.android.location.modules.proximity.ProximityCommunicationModule
import com.galrivo.android.location.modules.proximity.ProximityCommunicationModuleImpl
import com.galrivo.android.location.modules.sdk.controller.instance.LocationSdkControllersModule
import com.galrivo.android.location.modules.sdk.controller.instance.LocationSdkControllersModuleImpl
import com.galrivo.android.location.modules.sdk.controller.instance.StaticLocationSdkControllersModule
import com.galrivo.android.location.modules.sdk.controller.instance.StaticLocationSdkControllersModuleImpl
import com.galrivo.android.location.modules.sensors.SensorControlModule
import com.galrivo.android.location.modules.sensors.SensorControlModuleImpl

/**
 * Each delegate is built once, at construction, with no arguments, so none receives another module
 * or a Context from this class. If two delegated interfaces declared the same member, Kotlin would
 * demand an explicit override in this body. Listing LocationComponent among the supertypes lets
 * the compiler check that all thirteen modules are covered.
 */
class LocationComponentImpl : LocationComponent,
    BroadcastModule by BroadcastModuleImpl(),
    LocationRequirementsModule by LocationRequirementsModuleImpl(),
    PositioningModule by PositioningModuleImpl(),
    ApiModule by ApiModuleImpl(),
    ConfigModule by ConfigModuleImpl(),
    ProximityCommunicationModule by ProximityCommunicationModuleImpl(),
    SensorControlModule by SensorControlModuleImpl(),
    AndroidSystemServiceModule by AndroidSystemServiceModuleImpl(),
    BleModule by BleModuleImpl(),
    SynchronisationModule by SynchronisationModuleImpl(),
    ServiceObservablesModule by ServiceObservablesModuleImpl(),
    LocationSdkControllersModule by LocationSdkControllersModuleImpl(),
    StaticLocationSdkControllersModule by StaticLocationSdkControllersModuleImpl()
