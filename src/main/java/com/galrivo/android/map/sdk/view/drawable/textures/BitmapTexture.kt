/*
 * Stores a bitmap as lossless PNG bytes under an id and decodes a fresh Bitmap on each
 * getNewBitmap call.
 */
package com.galrivo.android.map.sdk.view.drawable.textures

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory

import com.galrivo.android.common.extensions.getBitmap

import java.io.ByteArrayOutputStream

class BitmapTexture(val id: String, bitmap: Bitmap) : Texture() {
    private val bytes: ByteArray

    init {
        val stream = ByteArrayOutputStream()
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream)
        bytes = stream.toByteArray()
        // The given bitmap is recycled here, so the caller must not use it after construction.
        bitmap.recycle()
    }

    constructor(id: String, drawableRes: Int, context: Context) : this(id, context.getBitmap(drawableRes))

    fun getNewBitmap(): Bitmap {
        return BitmapFactory.decodeByteArray(bytes, 0, bytes.size)
    }
}
