/*
 * Wraps a Retrofit call as an Observable: each subscribe runs a fresh copy of the call
 * synchronously and delivers one body then completion, or a single error.
 */
package com.galrivo.android.common.modules.internal.network.adapter.reactive

import com.galrivo.android.common.reactive.Observable
import com.galrivo.android.common.reactive.Subscriber
import com.galrivo.android.common.reactive.disposable.Disposable
import com.galrivo.android.common.tasks.exceptions.HttpException
import java.io.IOException
import retrofit2.Call

class NetworkObservable<R : Any>
internal constructor(val call: Call<R>) : Observable<R>() {

    /**
     * Blocks the calling thread until the request finishes, then hands the subscriber back as the
     * Disposable.
     */
    override fun subscribe(subscriber: Subscriber<in R>): Disposable {
        try {
            // Since calls can't be reused, we need to clone it
            val response = call.clone().execute()

            if (response.isSuccessful){
                // A successful response with a null body throws here, so the catch below reports
                // it through onError and onNext never runs.
                subscriber.onNext(response.body()!!)
                subscriber.onComplete()
            } else {
                // A non-2xx status, such as 404, becomes an HttpException carrying that code and
                // message.
                subscriber.onError(HttpException(response.code(), response.message()))
            }
        } catch (throwable: IOException) {
            subscriber.onError(throwable)
        } catch (throwable: Exception) {
            subscriber.onError(throwable)
        }

        return subscriber
    }
}
