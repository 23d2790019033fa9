/*
 * Pulls the mesh identifier out of a cloud JSON reply by walking data, settings and advertisers,
 * then the first element of the mesh array, and reading its mesh_identifier as a Long. Each step
 * stops the chain on a missing or JSON null member. When any level is absent, MeshId is built with
 * a null value instead of failing.
 */
package com.estimote.cloud_plugin.internal.rest.gson

import com.estimote.cloud_plugin.internal.dagger.model.MeshId
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import java.lang.reflect.Type

internal class MeshIdDeserializer : JsonDeserializer<MeshId> {
    override fun deserialize(json: JsonElement?, typeOfT: Type?, context: JsonDeserializationContext?): MeshId {
        val meshId = json?.asJsonObject?.let {
            getData(it)?.let { getSettings(it) }
                    ?.let { getAdvertisers(it) }
                    ?.let { getMeshData(it) }
                    ?.let { getMeshId(it) }
        }

        return MeshId(meshId)
    }

    private fun getData(jsonObject: JsonObject) = nullableElement(jsonObject, "data")?.asJsonObject

    private fun getSettings(jsonObject: JsonObject) = nullableElement(jsonObject, "settings")?.asJsonObject

    private fun getAdvertisers(jsonObject: JsonObject) = nullableElement(jsonObject, "advertisers")?.asJsonObject

    /**
     * Only the first mesh entry is read, and an empty array yields null.
     */
    private fun getMeshData(jsonObject: JsonObject) = nullableElement(jsonObject, "mesh")?.asJsonArray?.firstOrNull()?.asJsonObject

    private fun getMeshId(jsonObject: JsonObject) = nullableElement(jsonObject, "mesh_identifier")?.asLong

    private fun nullableElement(jsonObject: JsonObject, elementName: String) : JsonElement? {
        return if (jsonObject.get(elementName) != null && !jsonObject.get(elementName).isJsonNull) {
            jsonObject.get(elementName)
        } else null
    }
}
