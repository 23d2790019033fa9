/*
 * A Retrofit converter factory that reads whole response bodies into Image values.
 */
package com.galrivo.android.common.modules.internal.network.parser.images

import com.galrivo.android.common.model.Image
import java.lang.reflect.Type
import okhttp3.ResponseBody
import retrofit2.Converter
import retrofit2.Retrofit

/**
 * Reads answers declared as [Image] as their raw bytes.
 */
class ImageConverterFactory private constructor() : Converter.Factory() {

    /**
     * Only the exact Image type is claimed; null tells Retrofit to try the next factory.
     */
    override fun responseBodyConverter(type: Type, annotations: Array<Annotation>, retrofit: Retrofit): Converter<ResponseBody, *>? =
        if (type == Image::class.java) Converter<ResponseBody, Image> { Image(it.bytes()) } else null

    companion object {
        /**
         * The only way to get an instance, since the constructor is private.
         */
        fun create() = ImageConverterFactory()
    }
}
