/*
 * Retrofit service for buildings and their maps, where each path segment is filled from the
 * matching UUID argument.
 */
package com.galrivo.android.common.modules.internal.network.api

import com.galrivo.android.common.model.map.Building
import com.galrivo.android.common.model.map.MapData
import com.galrivo.android.common.model.map.MapRevision
import com.galrivo.android.common.reactive.Observable
import retrofit2.http.GET
import retrofit2.http.Path

interface BuildingsApi {

    @GET("buildings")
    fun getBuildings(): Observable<List<Building>>


    @GET("buildings/{building_uuid}")
    fun getBuilding(@Path("building_uuid") buildingUuid: String): Observable<Building>


    /**
     * Returns the map's data directly; getMapRevision returns the same MapData type for one
     * specific revision.
     */
    @GET("buildings/{building_uuid}/maps/{map_uuid}")
    fun getMap(@Path("building_uuid") buildingUuid: String, @Path("map_uuid") mapUuid: String): Observable<MapData>


    /**
     * Lists the revisions of one map, whose UUIDs can be passed to getMapRevision.
     */
    @GET("buildings/{building_uuid}/maps/{map_uuid}/revisions")
    fun getMapRevisions(@Path("building_uuid") buildingUuid: String, @Path("map_uuid") mapUuid: String): Observable<List<MapRevision>>


    @GET("buildings/{building_uuid}/maps/{map_uuid}/revisions/{revision_uuid}")
    fun getMapRevision(@Path("building_uuid") buildingUuid: String, @Path("map_uuid") mapUuid: String, @Path("revision_uuid") revisionUuid: String): Observable<MapData>
}
