/*
 * Turns a cloud JSON reply into a CloudMeshMessage by reading two string properties from the
 * nested data object: message_buffer, which is decoded from hex into raw bytes, and
 * settings_version, which is parsed as a Long. Both lookups go through
 * getMeshMessageDataStringProperty. It yields an empty string when the json, its data object or
 * the property is absent or JSON null.
 */
package com.estimote.cloud_plugin.internal.rest.gson

import com.estimote.coresdk.repackaged.okio_v1_3_0.okio.ByteString
import com.estimote.internal_plugins_api.cloud.CloudMeshMessage
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import java.io.InvalidObjectException
import java.lang.reflect.Type

internal class CloudMessageDeserializer: JsonDeserializer<CloudMeshMessage> {
    override fun deserialize(json: JsonElement?, typeOfT: Type?, context: JsonDeserializationContext?): CloudMeshMessage {
        val meshMessageString: String = getMeshMessageDataStringProperty("message_buffer", json)
        val meshMessageBytes: ByteArray = getMeshMessageBufferBytes(meshMessageString)

        val settingsVersionString = getMeshMessageDataStringProperty("settings_version", json)
        val settingsVersionBytes:Long = getSettingsVersionBytes(settingsVersionString)

        return CloudMeshMessage(meshMessageBytes, settingsVersionBytes)
    }

    private fun getMeshMessageBufferBytes(messageBufferString: String): ByteArray {
        // Each pair of hex digits becomes one byte, so "0a1b" gives the two bytes 0x0a and 0x1b.
        return ByteString.decodeHex(messageBufferString).toByteArray()
    }

    private fun getSettingsVersionBytes(settingsVersionString: String): Long {
        // A missing or non-numeric value such as "v2" ends in InvalidObjectException, while "42"
        // gives 42L.
        return settingsVersionString.toLongOrNull() ?: throw InvalidObjectException("Unable to get settings_version value form received json")
    }

    private fun getMeshMessageDataStringProperty(propertyName: String, json: JsonElement?): String {
        return json?.asJsonObject?.let {
            getData(it)?.let { jsonObject ->
                getProperty(jsonObject, propertyName)
            }
        } ?: ""
    }

    private fun getData(jsonObject: JsonObject) = jsonObject.get("data")?.asJsonObject

    private fun getProperty(jsonObject: JsonObject, propertyName: String) : String? {
        return if (jsonObject.get(propertyName) != null && !jsonObject.get(propertyName).isJsonNull) {
            jsonObject.get(propertyName).asString
        } else null
    }

}
