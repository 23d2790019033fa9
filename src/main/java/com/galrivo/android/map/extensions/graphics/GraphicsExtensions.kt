/*
 * Provides small geometry helpers for PointF, RectF and float arrays, where the arrays hold x, y
 * and w at indices 0, 1 and 3.
 */
package com.galrivo.android.map.extensions.graphics

import android.graphics.PointF
import android.graphics.RectF
import kotlin.math.sqrt

fun PointF.distanceTo(another: PointF): Float {
    val dx = this.x - another.x
    val dy = this.y - another.y

    return sqrt(dx * dx + dy * dy)
}

fun Collection<PointF>.getBoundingBox(): RectF {
    // Tracks the smallest y in bottom and the largest in top, then sort swaps them so that top
    // ends as the minimum. Points (1,5) and (3,2) give left 1, top 2, right 3 and bottom 5, and an
    // empty collection leaves the full float range.
    val result = RectF(Float.MAX_VALUE, -Float.MAX_VALUE, -Float.MAX_VALUE, Float.MAX_VALUE)

    forEach {
        if (it.x < result.left) result.left = it.x
        if (it.x > result.right) result.right = it.x
        if (it.y < result.bottom) result.bottom = it.y
        if (it.y > result.top) result.top = it.y
    }

    result.sort()

    return result
}

fun RectF.center(): PointF {
    return PointF(this.centerX(), this.centerY())
}

fun RectF.leftTop(): PointF {
    return PointF(this.left, this.top)
}

fun RectF.leftBottom(): PointF {
    return PointF(this.left, this.bottom)
}

fun RectF.rightBottom(): PointF {
    return PointF(this.right, this.bottom)
}

fun RectF.rightTop(): PointF {
    return PointF(this.right, this.top)
}

fun FloatArray.setXY(x: Float, y: Float) {
    this[0] = x
    this[1] = y
}

fun FloatArray.setW(w: Float) {
    this[3] = w
}

fun FloatArray.getX(): Float {
    return this[0]
}

fun FloatArray.getY(): Float {
    return this[1]
}

fun getTriangleArea(a: PointF, b: PointF, c: PointF): Float {
    val ab = a.distanceTo(b)
    val bc = b.distanceTo(c)
    val ca = c.distanceTo(a)

    val p = (ab + bc + ca) / 2

    // Uses Heron's formula: a 3-4-5 triangle gives p = 6 and sqrt(36) = 6. The clamp stops
    // rounding on flat triangles from producing NaN.
    return sqrt(((p - ab) * p * (p - bc) * (p - ca)).coerceAtLeast(0f))
}
