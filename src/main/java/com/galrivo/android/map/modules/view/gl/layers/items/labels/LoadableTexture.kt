/*
 * Pairs an icon program with a way to load its texture.
 */
package com.galrivo.android.map.modules.view.gl.layers.items.labels

import com.galrivo.android.map.renderer.programs.texture.GLIconProgram

interface LoadableTexture {
    fun loadTexture()

    val program: GLIconProgram
}
