/*
 * Holds encoded image bytes; each bitmap read decodes a fresh Bitmap.
 */
package com.galrivo.android.common.model

import android.graphics.Bitmap
import android.graphics.BitmapFactory

class Image(val bytes: ByteArray) {
	val newBitmap: Bitmap
		get() = BitmapFactory.decodeByteArray(bytes, 0, bytes.size)
}
