/*
 * Supplies the three rendering helpers, each built as a concrete implementation through a factory
 * delegate from the common factory package.
 */
package com.galrivo.android.map.modules

import com.galrivo.android.common.factory.provide
import com.galrivo.android.common.factory.provideSingleton
import com.galrivo.android.map.utils.program.ProgramLoader
import com.galrivo.android.map.utils.program.ProgramLoaderImpl
import com.galrivo.android.map.utils.resource.ResourceReader
import com.galrivo.android.map.utils.resource.ResourceReaderImpl
import com.galrivo.android.map.utils.texture.TextureHelper
import com.galrivo.android.map.utils.texture.TextureHelperImpl

class HelpersModuleImpl : HelpersModule {

    /**
     * The program loader is obtained through provide, as the texture helper is.
     */
    override val programLoader: ProgramLoader by provide { ProgramLoaderImpl() }

    /**
     * Unlike the other two helpers here, the resource reader goes through provideSingleton.
     */
    override val resourceReader: ResourceReader by provideSingleton { ResourceReaderImpl() }

    /**
     * Obtained through provide; the property keeps the name texureHelper declared by
     * HelpersModule.
     */
    override val texureHelper: TextureHelper by provide { TextureHelperImpl() }
}
