/*
 * Declares the Retrofit endpoints for listing radio maps and for downloading one map's binary
 * content, each returned as an Observable.
 */
package com.galrivo.android.location.modules.network.api.measurements

import com.galrivo.android.common.model.BinaryFile
import com.galrivo.android.common.reactive.Observable
import com.galrivo.android.location.model.SensorMapIdentifier
import retrofit2.http.GET
import retrofit2.http.Path

interface RadioMapsApi {

	@GET("radio_maps")
	fun getList(): Observable<List<SensorMapIdentifier>>

	/**
	 * The UUID fills the {radio_map_uuid} path segment, resolved against the Retrofit base URL.
	 */
	@GET("radio_maps/{radio_map_uuid}/blob")
	fun getMap(@Path("radio_map_uuid") radioMapUuid: String): Observable<BinaryFile>
}
