/*
 * Turns each Retrofit call into a NetworkObservable whose subscription is placed on the shared
 * network executor taken from CommonFactory.
 */
package com.galrivo.android.common.modules.internal.network.adapter.reactive

import com.galrivo.android.common.CommonFactory
import com.galrivo.android.common.reactive.Observable
import java.lang.reflect.Type
import retrofit2.Call
import retrofit2.CallAdapter

internal class ObservableCallAdapter<R : Any>
internal constructor(private var responseType: Type) : CallAdapter<R, Observable<R>> {
  /**
   * Retrofit converts the response body to this type.
   */
  override fun responseType() = responseType

  override fun adapt(call: Call<R>): Observable<R> =
      NetworkObservable(call).subscribeOn(CommonFactory.getInstance().networkExecutor)
}
