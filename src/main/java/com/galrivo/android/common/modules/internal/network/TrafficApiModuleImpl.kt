/*
 * Builds the traffic service interfaces as Retrofit proxies, drawing on two Retrofit instances
 * that differ only in their OkHttp client. authApi is created from the instance whose client comes
 * from apiUnauthorizedOkHttpBuilder, while the other seven services use the one from
 * apiAuthorizedOkHttpBuilder. Both instances come from getRetrofitBuilder, which reads the base
 * URL from networkConfig and the JSON mapper from CommonFactory, so both must be available
 * whenever the delegates run these lambdas.
 */
package com.galrivo.android.common.modules.internal.network

import com.galrivo.android.common.CommonFactory
import com.galrivo.android.common.factory.provide
import com.galrivo.android.common.factory.provideSingleton
import com.galrivo.android.common.modules.internal.network.adapter.reactive.ObservableCallAdapterFactory
import com.galrivo.android.common.modules.internal.network.api.AuthApi
import com.galrivo.android.common.modules.internal.network.api.BeaconTypesApi
import com.galrivo.android.common.modules.internal.network.api.BuildingsApi
import com.galrivo.android.common.modules.internal.network.api.LogosApi
import com.galrivo.android.common.modules.internal.network.api.PoisApi
import com.galrivo.android.common.modules.internal.network.api.ProximityEventsApi
import com.galrivo.android.common.modules.internal.network.api.TagsApi
import com.galrivo.android.common.modules.internal.network.api.VisitorsApi
import com.galrivo.android.common.modules.internal.network.config.NetworkConfig
import com.galrivo.android.common.modules.internal.network.parser.bytes.BinaryFileConverterFactory
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.converter.jackson.JacksonConverterFactory

/**
 * [TrafficApiModule] implementation.
 */
internal open class TrafficApiModuleImpl : TrafficApiModule {

    /**
     * Read through its delegate rather than stored directly; getRetrofitBuilder is its only
     * reader.
     */
    private val networkConfig: NetworkConfig by provide { CommonFactory.instance.networkConfig }

    override val poisApi: PoisApi by provideSingleton { trafficAuthorizedRetrofit.create(PoisApi::class.java) }

    override val logosApi: LogosApi by provideSingleton { trafficAuthorizedRetrofit.create(LogosApi::class.java) }

    override val buildingsApi: BuildingsApi by provideSingleton { trafficAuthorizedRetrofit.create(BuildingsApi::class.java) }

    override val visitorsApi: VisitorsApi by provideSingleton { trafficAuthorizedRetrofit.create(VisitorsApi::class.java) }

    override val tagsApi: TagsApi by provideSingleton { trafficAuthorizedRetrofit.create(TagsApi::class.java) }

    override val authApi: AuthApi by provideSingleton { trafficUnauthorizedRetrofit.create(AuthApi::class.java) }

    override val beaconTypesApi: BeaconTypesApi by provideSingleton {
        trafficAuthorizedRetrofit.create(BeaconTypesApi::class.java)
    }

    override val proximityEventsApi: ProximityEventsApi by provideSingleton {
        trafficAuthorizedRetrofit.create(ProximityEventsApi::class.java)
    }

    /**
     * Each Retrofit gets its own freshly built OkHttpClient, and the services above call create on
     * it to get a proxy for their annotated interface methods.
     */
    override val trafficAuthorizedRetrofit: Retrofit by provideSingleton {
        val client = CommonFactory.instance.apiAuthorizedOkHttpBuilder().build()
        getRetrofitBuilder(client)
    }

    override val trafficUnauthorizedRetrofit: Retrofit by provideSingleton {
        val client = CommonFactory.instance.apiUnauthorizedOkHttpBuilder().build()
        getRetrofitBuilder(client)
    }

    private fun getRetrofitBuilder(okHttpClient: OkHttpClient): Retrofit {
        val objectMapper = CommonFactory.instance.jsonMapper

        // Retrofit requires the base URL to end in a slash, and plain concatenation adds none, so
        // apiUrl must end with one: a value ending in /v1/ gives .../v1/traffic/, while /v1 gives
        // .../v1traffic/. Converter factories are consulted in the order they are added, so
        // BinaryFileConverterFactory gets the first chance at each body type and Jackson handles
        // the rest.
        val retrofit = Retrofit.Builder()
            .baseUrl(networkConfig.apiUrl + "traffic/")
            .client(okHttpClient)
            .addCallAdapterFactory(ObservableCallAdapterFactory.create())
            .addConverterFactory(BinaryFileConverterFactory.create())
            .addConverterFactory(JacksonConverterFactory.create(objectMapper))
            .build()

        return retrofit
    }
}
