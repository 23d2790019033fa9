package com.galrivo.android.map.renderer.programs.texture

import com.galrivo.android.map.R
import com.galrivo.android.map.modules.view.gl.controller.GLMapViewController
import com.galrivo.android.map.renderer.camera.GLCamera
import com.galrivo.android.map.renderer.figures.icon.GLIcon
import com.galrivo.android.map.renderer.programs.GLProgram

/**
 * OpenGL base program that draws simple icons from sprites.
 */
open class GLIconProgram(
    mapViewController: GLMapViewController,
    allowedTransformationsVector: Int = GLCamera.Transformation.ALL
) : GLTextureProgram<GLIcon>(
    mapViewController = mapViewController,
    config = GLProgram.Config(
        coordsPerVertex = GLIcon.COORDS_PER_VERTEX,
        vertexStride = GLIcon.STRIDE,
        vertexShaderRes = R.raw.textured_vertex_shader,
        fragmentShaderRes = R.raw.textured_fragment_shader,
        allowedCameraTransformations = allowedTransformationsVector
    )
)
