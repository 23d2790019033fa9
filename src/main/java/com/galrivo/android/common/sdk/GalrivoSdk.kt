/*
 * Holds the SDK's process-wide state, an application context and an API token, and hands out one
 * GalrivoSdkInstance that is built only when both are set. Callers first pass a context to
 * initContext and a token to configure, or both through the deprecated init, and then call
 * instance(). Changing the token, calling reset or logging in with a new token resets
 * CommonFactory and the cached instance together, so later calls work against the new settings.
 */
package com.galrivo.android.common.sdk

import android.annotation.SuppressLint
import android.app.Application
import android.content.Context

import com.galrivo.android.common.CommonFactory
import com.galrivo.android.common.exceptions.UninitializedSdkException
import com.galrivo.android.common.extensions.lazyModifable
import com.galrivo.android.common.sdk.model.SignInRequest
import com.galrivo.android.common.sdk.model.Visitor
import com.galrivo.android.common.sdk.task.GalrivoTask
import com.galrivo.android.common.sdk.task.toGalrivoTask

@SuppressLint("StaticFieldLeak")
object GalrivoSdk {
    /**
     * Application context used for initialization.
     */
    @SuppressLint("StaticFieldLeak")
    var applicationContext: Context? = null
        private set

    /**
     * The block throws UninitializedSdkException instead of building an instance when either token
     * or applicationContext is null, so instance() fails until both initContext and configure have
     * run.
     */
    private val instanceHolder = lazyModifable {
        // check for initialization
        if (token != null && applicationContext != null) {
            GalrivoSdkInstanceImpl()
        } else {
            throw UninitializedSdkException("GalrivoSdk")
        }
    }

    private val sdkInstance: GalrivoSdkInstance by instanceHolder

    @JvmStatic
    fun instance(): GalrivoSdkInstance = sdkInstance

    /**
     * Until configure or reset assigns it, token is read from the traffic config settings, so a
     * token already stored there counts as configured without a configure call.
     */
    private val tokenHolder = lazyModifable {
        CommonFactory.instance.trafficConfigSettings.token.getOrNull()
    }

    /**
     * API token used by services.
     */
    var token: String? by tokenHolder
        private set

    /**
     * Initializes the SDK. Must be called before first usage of SDK components.
     */
    @Deprecated(message = "Split into two functions: initContext() and configure()")
    @JvmStatic
    fun init(applicationContext: Application, token: String) {
        initContext(applicationContext)
        configure(token)
    }

    /**
     * Resets the SDK to an uninitialized state.
     */
    @JvmStatic
    fun reset() {
        // Both fields are cleared before resetInstance, so a later instance() call finds them null
        // and throws.
        token = null
        applicationContext = null

        resetInstance()
    }

    @JvmStatic
    fun isConfigured() = token.isNullOrEmpty().not()

    @JvmStatic
    fun configure(token: String) {
        // Reading this.token may first fill the holder from the traffic config settings. For
        // example, configure("abc") when the token is already "abc" skips the reset and only runs
        // the cache check below.
        if (token != this.token) {
            resetInstance()
            this.token = token
        }
        // This runs on every call, even when the token is unchanged.
        CommonFactory.instance.trafficConfigSettings.invalidateCacheIfNecessary(token)
    }

    private fun resetInstance() {
        CommonFactory.reset()
        instanceHolder.reset()
    }

    @JvmStatic
    fun login(
        applicationId: String,
        email: String,
        password: String
    ): GalrivoTask<Visitor> = CommonFactory.instance.authApi.signInReactive(
        SignInRequest(
            applicationId,
            email,
            password
        )
    ).doOnNext {
        // configure runs before rememberVisitor. When the token changes, the visitor is therefore
        // stored through the CommonFactory.instance that exists after the reset.
        configure(it.trafficToken)
        with(CommonFactory.instance.visitorSettings) {
            rememberVisitor(it.visitor)
        }
    }.map {
        it.visitor
    }.toGalrivoTask()

    @JvmStatic
    fun initContext(applicationContext: Context) {
        this.applicationContext = applicationContext
    }
}
