/*
 * Holds the decoded mesh message bytes together with their settings version number.
 */
package com.estimote.internal_plugins_api.cloud

data class CloudMeshMessage(val data: ByteArray, val settingsVersion: Long)
