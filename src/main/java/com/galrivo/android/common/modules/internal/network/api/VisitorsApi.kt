/*
 * Retrofit service for registering visitors and reading visitor groups, locations and registered
 * visitors.
 */
package com.galrivo.android.common.modules.internal.network.api

import com.galrivo.android.common.model.visitor.VisitorId
import com.galrivo.android.common.reactive.Observable
import com.galrivo.android.common.sdk.model.RegisteredVisitor
import com.galrivo.android.common.sdk.model.Visitor
import com.galrivo.android.common.sdk.model.VisitorGroup
import com.galrivo.android.common.sdk.model.VisitorLocation
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.POST

internal interface VisitorsApi {

    /**
     * Posts the visitor as the request body, and the response carries the new VisitorId.
     */
    @POST("visitors")
    fun registerVisitor(@Body visitor: Visitor): Observable<VisitorId>

    @GET("visitors_groups")
    fun getGroups(): Observable<List<VisitorGroup>>

    @GET("locations")
    fun getLocations(): Observable<List<VisitorLocation>>

    @GET("visitors")
    fun getVisitors(): Observable<List<RegisteredVisitor>>

    /**
     * The only call here that identifies the visitor, which it does through the x-visitor-id
     * header instead of the path.
     */
    @GET("me")
    fun getMe(@Header("x-visitor-id") visitorId: String): Observable<Visitor>
}
