/*
 * Resource helpers on Context: a colour read through ContextCompat, and a drawable turned into a
 * new ARGB_8888 bitmap.
 */
@file:JvmName("ContextExtensions")

package com.galrivo.android.common.extensions

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.drawable.BitmapDrawable
import android.support.annotation.ColorRes
import android.support.annotation.DrawableRes
import android.support.v4.content.ContextCompat

/**
 * The colour [colorRes] on every API level.
 */
fun Context.getColorCompat(@ColorRes colorRes: Int): Int = ContextCompat.getColor(this, colorRes)

/**
 * The drawable [drawableRes] as a new bitmap of its own size.
 */
fun Context.getBitmap(@DrawableRes drawableRes: Int): Bitmap {
    val drawable = ContextCompat.getDrawable(this, drawableRes)
    if (drawable is BitmapDrawable) {
        // A bitmap drawable is copied rather than returned, so callers never hold the drawable's
        // own bitmap; the copy is immutable.
        return drawable.bitmap.copy(Bitmap.Config.ARGB_8888, false)
    }
    // Drawables without an intrinsic size report -1. Clamping to 1 keeps createBitmap from failing
    // on a size of zero or less, so -1 x -1 becomes 1 x 1.
    val bitmap = Bitmap.createBitmap(
        Math.max(1, drawable.intrinsicWidth), Math.max(1, drawable.intrinsicHeight), Bitmap.Config.ARGB_8888
    )
    val canvas = Canvas(bitmap)
    drawable.setBounds(0, 0, canvas.width, canvas.height)
    drawable.draw(canvas)
    return bitmap
}
