/*
 * Builds the Gson instance that sends CloudMeshMessage and MeshId through their custom
 * deserializers, so both are read from the cloud's nested data wrapper. The instance also writes
 * nulls, pretty-prints output and serializes complex map keys as arrays.
 */
package com.estimote.cloud_plugin.internal.rest.gson

import com.estimote.cloud_plugin.internal.dagger.model.MeshId
import com.estimote.internal_plugins_api.cloud.CloudMeshMessage
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.reflect.TypeToken

class GsonFactory {
    fun createGson(): Gson {
        return GsonBuilder()
                .registerTypeAdapter(object : TypeToken<CloudMeshMessage>() {}.type, CloudMessageDeserializer())
                .registerTypeAdapter(object : TypeToken<MeshId>() {}.type, MeshIdDeserializer())
                .enableComplexMapKeySerialization()
                .serializeNulls()
                .setPrettyPrinting()
                .create()
    }
}
