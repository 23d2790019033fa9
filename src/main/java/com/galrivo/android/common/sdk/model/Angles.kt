@file:JvmName("AnglesKt")

package com.galrivo.android.common.sdk.model

/**
 * Math.toDegrees takes a double, so the value is widened and narrowed back to float.
 */
fun Float.toDegrees(): Float = Math.toDegrees(toDouble()).toFloat()

fun Float.toRadians(): Float = Math.toRadians(toDouble()).toFloat()

/**
 * The same angle in degrees within [0, 360).
 */
fun Float.to360(): Float = ((this % 360f) + 360f) % 360f
