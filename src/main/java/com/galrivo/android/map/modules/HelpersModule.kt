/*
 * Declares the helper module for the program loader, resource reader and texture helper used by
 * rendering code.
 */
package com.galrivo.android.map.modules

import com.galrivo.android.map.utils.program.ProgramLoader
import com.galrivo.android.map.utils.resource.ResourceReader
import com.galrivo.android.map.utils.texture.TextureHelper

interface HelpersModule {

    /**
     * Program loader
     */
    val programLoader: ProgramLoader

    /**
     * Resource reader.
     */
    val resourceReader: ResourceReader

    /**
     * Texture helper
     */
    val texureHelper: TextureHelper
}
