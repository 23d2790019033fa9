/*
 * A Retrofit converter factory that reads whole response bodies into BinaryFile values.
 */
package com.galrivo.android.common.modules.internal.network.parser.bytes

import com.galrivo.android.common.model.BinaryFile
import java.lang.reflect.Type
import okhttp3.ResponseBody
import retrofit2.Converter
import retrofit2.Retrofit

/**
 * Reads answers declared as [BinaryFile] as their raw bytes.
 */
class BinaryFileConverterFactory private constructor() : Converter.Factory() {

    /**
     * Only the exact BinaryFile type is claimed; null tells Retrofit to try the next factory.
     */
    override fun responseBodyConverter(type: Type, annotations: Array<Annotation>, retrofit: Retrofit): Converter<ResponseBody, *>? =
        if (type == BinaryFile::class.java) Converter<ResponseBody, BinaryFile> { BinaryFile(it.bytes()) } else null

    companion object {
        /**
         * The only way to get an instance, since the constructor is private.
         */
        fun create() = BinaryFileConverterFactory()
    }
}
