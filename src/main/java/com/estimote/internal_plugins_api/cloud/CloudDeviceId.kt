/*
 * Wraps the string identifier of a device addressed in cloud calls.
 */
package com.estimote.internal_plugins_api.cloud

data class CloudDeviceId(val id: String)
