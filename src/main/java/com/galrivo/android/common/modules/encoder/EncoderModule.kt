/*
 * Declares a module that exposes an MD5 instance through md5Encoder.
 */
package com.galrivo.android.common.modules.encoder

import com.galrivo.android.common.modules.internal.encoder.beans.MD5

interface EncoderModule {

    val md5Encoder : MD5
}
