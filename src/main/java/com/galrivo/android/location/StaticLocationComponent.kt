/*
 * Defines the static location component as only the SDK controllers module contract.
 */
package com.galrivo.android.location

import com.galrivo.android.location.modules.sdk.controller.instance.StaticLocationSdkControllersModule

interface StaticLocationComponent : StaticLocationSdkControllersModule
