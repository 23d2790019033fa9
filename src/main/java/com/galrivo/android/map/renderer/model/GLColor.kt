/*
 * Turns a packed Android ARGB color int into red, green, blue and alpha floats in 0..1, in the
 * order a GL vec4 uniform takes them.
 */
package com.galrivo.android.map.renderer.model

import android.graphics.Color

class GLColor(colorInt: Int) {

    val red
        get() = glColorVector[0]

    val green
        get() = glColorVector[1]

    val blue
        get() = glColorVector[2]

    val alpha
        get() = glColorVector[3]

    /**
     * Each channel byte is divided by 255, so 0x80FF0000 becomes [1.0, 0.0, 0.0, about 0.502].
     */
    val glColorVector = floatArrayOf(
        Color.red(colorInt) / 255.0f,
        Color.green(colorInt) / 255.0f,
        Color.blue(colorInt) / 255.0f,
        Color.alpha(colorInt) / 255.0f
    )

}
