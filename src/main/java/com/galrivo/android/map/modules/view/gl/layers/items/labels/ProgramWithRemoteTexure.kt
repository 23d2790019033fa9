package com.galrivo.android.map.modules.view.gl.layers.items.labels

import com.galrivo.android.map.modules.view.gl.program.GLIconRemoteProgram

/**
 * Program with remote texture to load
 * This load boils down to call loadRemoteTexture on program
 */
internal class ProgramWithRemoteTexure(
    override val program: GLIconRemoteProgram
) : LoadableTexture {

    /**
     * No bitmap is handled here; the program does both the fetch and the upload itself.
     */
    override fun loadTexture() {
        program.loadRemoteTexture()
    }

}
