/*
 * Retrofit description of the two cloud endpoints. Paths are relative to the base URL from
 * CloudRestApiFactory, and the {device_id} placeholder is filled, URL-encoded, from the deviceId
 * argument.
 */
package com.estimote.cloud_plugin.internal.rest

import com.estimote.internal_plugins_api.cloud.CloudMeshMessage
import io.reactivex.Completable
import io.reactivex.Observable
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.PUT
import retrofit2.http.Path

interface CloudRestApi {

    @GET("devices/{device_id}/mesh_message")
    fun getMeshMessage(@Path("device_id") deviceId: String): Observable<CloudMeshMessage>

    @PUT("devices/{device_id}/settings_version")
    fun updateSettingsVersion(@Path("device_id") deviceId: String, @Body settingsVersion: Map<String, Long>): Completable
}
