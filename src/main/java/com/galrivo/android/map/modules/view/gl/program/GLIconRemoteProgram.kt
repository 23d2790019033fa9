package com.galrivo.android.map.modules.view.gl.program

import android.content.Context
import com.galrivo.android.common.CommonFactory
import com.galrivo.android.common.reactive.Notification
import com.galrivo.android.common.reactive.disposable.Disposable
import com.galrivo.android.map.modules.view.gl.controller.GLMapViewController
import com.galrivo.android.map.renderer.programs.texture.GLIconProgram

/**
 * Icon program whose texture is the image at [url], relative to the back-end's address.
 */
class GLIconRemoteProgram(
    mapViewController: GLMapViewController,
    private val context: Context,
    private val url: String
) : GLIconProgram(mapViewController) {

    private var loading: Disposable? = null

    /**
     * Downloads the image (again once the connection is back after a failure) and sets it as texture on the GL thread.
     */
    fun loadRemoteTexture() {
        loading?.dispose()
        loading = CommonFactory.getInstance().imagesApi.getImage(url)
            .retryOnInternetConnection(context)
            .subscribe { notification ->
                if (notification is Notification.OnNext) {
                    val bitmap = notification.value.newBitmap
                    mapViewController.surfaceView.queueEvent {
                        setTexture(bitmap)
                        bitmap.recycle()
                    }
                }
            }
    }

    override fun onDestroy() {
        loading?.dispose()
        super.onDestroy()
    }
}
