/*
 * Backs md5Encoder with an MD5 whose creation is left to the provideSingleton delegate.
 */
package com.galrivo.android.common.modules.encoder

import com.galrivo.android.common.factory.provideSingleton
import com.galrivo.android.common.modules.internal.encoder.beans.MD5

class EncoderModuleImpl : EncoderModule {
    override val md5Encoder by provideSingleton { MD5() }
}
