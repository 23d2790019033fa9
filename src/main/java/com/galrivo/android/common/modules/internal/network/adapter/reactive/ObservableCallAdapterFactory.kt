/*
 * Tells Retrofit which service methods get the Observable adapter, and works out the body type for
 * each one from the method's declared return type.
 */
package com.galrivo.android.common.modules.internal.network.adapter.reactive

import com.galrivo.android.common.reactive.Observable
import java.lang.reflect.ParameterizedType
import java.lang.reflect.Type
import retrofit2.CallAdapter
import retrofit2.Retrofit

class ObservableCallAdapterFactory private constructor() : CallAdapter.Factory() {

  companion object {
    fun create(): ObservableCallAdapterFactory {
      return ObservableCallAdapterFactory()
    }
  }

  override fun get(returnType: Type, annotations: Array<Annotation>, retrofit: Retrofit): CallAdapter<*, *>? {
    // Returning null lets Retrofit try its other registered adapter factories for non-Observable
    // return types.
    if (!Observable::class.java.isAssignableFrom(getRawType(returnType))) {
      return null
    }
    // A raw Observable has no type argument to read the body type from.
    if (returnType !is ParameterizedType) {
      throw IllegalStateException("Task must be parameterized as Observable<Foo> or Observable<? extends Foo>")
    }
    // For Observable<List<Building>> this gives List<Building>, and for Observable<? extends Foo>
    // it gives Foo.
    val responseType = getParameterUpperBound(0, returnType)

    return ObservableCallAdapter<Any>(responseType)
  }
}
