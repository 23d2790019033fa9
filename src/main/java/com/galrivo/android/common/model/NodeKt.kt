/*
 * Sums the distances between consecutive nodes; lists under two nodes give 0.0.
 */
@file:JvmName("NodeKt")

package com.galrivo.android.common.model

fun List<Node>.getDistance(): Double {
	var atPathTemp = 0.0
	for (i in 1 until size) {
		atPathTemp += this[i - 1].coordinates.getDistanceTo(this[i].coordinates)
	}
	return atPathTemp
}
