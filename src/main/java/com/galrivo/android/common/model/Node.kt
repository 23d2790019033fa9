/*
 * Implements GalrivoNode as a value type; id defaults to zero and neighbours to empty.
 */
package com.galrivo.android.common.model

import com.galrivo.android.common.sdk.model.Coordinates
import com.galrivo.android.common.sdk.model.GalrivoNode

data class Node(
	override val coordinates: Coordinates,
	override val id: Long = 0,
	override val neighbours: Collection<Long> = emptyList()
) : GalrivoNode
