/*
 * Retrofit service for signing a visitor in, returning a token together with the visitor.
 */
package com.galrivo.android.common.modules.internal.network.api

import com.galrivo.android.common.reactive.Observable
import com.galrivo.android.common.sdk.model.SignInRequest
import com.galrivo.android.common.sdk.model.TokenAndVisitor
import retrofit2.http.Body
import retrofit2.http.POST

internal interface AuthApi {

  /**
   * Sends the SignInRequest as the JSON body of the POST.
   */
  @POST("visitors/sign_in")
  fun signInReactive(@Body signInRequest: SignInRequest): Observable<TokenAndVisitor>
}
