/*
 * Supplies the camera by building a GLCameraImpl through the provide delegate.
 */
package com.galrivo.android.map.modules

import com.galrivo.android.common.factory.provide
import com.galrivo.android.map.renderer.camera.GLCamera
import com.galrivo.android.map.renderer.camera.GLCameraImpl

class GLCameraModuleImpl : GLCameraModule {

    /**
     * Uses provide, not provideSingleton, unlike the environment and resource reader modules.
     */
    override val camera: GLCamera by provide { GLCameraImpl() }
}
