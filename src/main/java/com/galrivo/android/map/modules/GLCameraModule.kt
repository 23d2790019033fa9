/*
 * Declares the module that exposes the OpenGL camera used by rendering.
 */
package com.galrivo.android.map.modules

import com.galrivo.android.map.renderer.camera.GLCamera

interface GLCameraModule {

    val camera: GLCamera
}
