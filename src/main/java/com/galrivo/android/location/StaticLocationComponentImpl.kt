/*
 * Implements the static component by forwarding every StaticLocationSdkControllersModule member to
 * one StaticLocationSdkControllersModuleImpl, created with each StaticLocationComponentImpl.
 */
package com.galrivo.android.location

import com.galrivo.android.location.modules.sdk.controller.instance.StaticLocationSdkControllersModule
import com.galrivo.android.location.modules.sdk.controller.instance.StaticLocationSdkControllersModuleImpl

class StaticLocationComponentImpl : StaticLocationComponent,
    StaticLocationSdkControllersModule by (StaticLocationSdkControllersModuleImpl())
