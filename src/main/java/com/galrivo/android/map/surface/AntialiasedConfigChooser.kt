/*
 * Picks an EGL framebuffer configuration for a GLSurfaceView by trying three attribute sets in
 * turn and returning the first one that matches. The first set asks for OpenGL ES 2 rendering with
 * 8-bit RGB, a 16-bit depth buffer and 4x multisampling. The second drops multisampling but keeps
 * 8-bit RGB with a 16-bit depth buffer. The third also drops the depth buffer, and if that fails
 * too the result is null. Each attempt asks eglChooseConfig for at most one config and reports the
 * match count through a one-element array.
 */
package com.galrivo.android.map.surface

import android.opengl.GLSurfaceView

import javax.microedition.khronos.egl.EGL10
import javax.microedition.khronos.egl.EGLConfig
import javax.microedition.khronos.egl.EGLDisplay

internal class AntialiasedConfigChooser : GLSurfaceView.EGLConfigChooser {

    override fun chooseConfig(egl: EGL10, display: EGLDisplay): EGLConfig? {
        var (configs, configCounts) = selectMultisampling(egl, display)

        // configCounts[0] is the number of matches; zero means this attempt failed and configs[0]
        // stays null, so the next fallback is tried.
        return when {
            configCounts[0] > 0 -> configs[0]
            else -> {
                selectNormal(egl, display, true).also { (c, count) ->
                    configs = c
                    configCounts = count
                }

                if (configCounts[0] > 0) {
                    configs[0]
                } else {
                    selectNormal(egl, display, false).also { (c, count) ->
                        configs = c
                        configCounts = count
                    }

                    if (configCounts[0] > 0) {
                        configs[0]
                    } else {
                        null
                    }
                }
            }
        }
    }

    private fun selectMultisampling(egl: EGL10, display: EGLDisplay): Pair<Array<EGLConfig?>, IntArray> {
        val attribs = intArrayOf(
                EGL10.EGL_LEVEL, 0,
                EGL10.EGL_RENDERABLE_TYPE, 4,  // GL ES 2
                EGL10.EGL_COLOR_BUFFER_TYPE, EGL10.EGL_RGB_BUFFER,
                EGL10.EGL_RED_SIZE, 8,
                EGL10.EGL_GREEN_SIZE, 8,
                EGL10.EGL_BLUE_SIZE, 8,
                EGL10.EGL_DEPTH_SIZE, 16,
                EGL10.EGL_SAMPLE_BUFFERS, 1,
                EGL10.EGL_SAMPLES, 4,
                EGL10.EGL_NONE
        )

        return chooseConfig(egl, display, attribs)
    }

    private fun selectNormal(egl: EGL10, display: EGLDisplay, enableDepthBuffer: Boolean): Pair<Array<EGLConfig?>, IntArray> {
        // Thirteen slots hold six attribute/value pairs plus the closing EGL_NONE.
        val attribs = IntArray(13)

        var i = 0
        attribs[i++] = EGL10.EGL_RED_SIZE
        attribs[i++] = 8
        attribs[i++] = EGL10.EGL_GREEN_SIZE
        attribs[i++] = 8
        attribs[i++] = EGL10.EGL_BLUE_SIZE
        attribs[i++] = 8
        attribs[i++] = EGL10.EGL_ALPHA_SIZE
        attribs[i++] = 0
        attribs[i++] = EGL10.EGL_DEPTH_SIZE
        attribs[i++] = if (enableDepthBuffer) 16 else 0
        attribs[i++] = EGL10.EGL_STENCIL_SIZE
        attribs[i++] = 0
        attribs[i] = EGL10.EGL_NONE

        return chooseConfig(egl, display, attribs)
    }

    private fun chooseConfig(egl: EGL10, display: EGLDisplay, attribs: IntArray): Pair<Array<EGLConfig?>, IntArray> {
        // Room for a single config, so only the first match eglChooseConfig returns is kept.
        val configs = arrayOfNulls<EGLConfig>(1)
        val configCounts = IntArray(1)

        egl.eglChooseConfig(display, attribs, configs, 1, configCounts)

        return configs to configCounts
    }
}
