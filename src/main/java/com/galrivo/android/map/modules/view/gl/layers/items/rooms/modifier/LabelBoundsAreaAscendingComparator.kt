package com.galrivo.android.map.modules.view.gl.layers.items.rooms.modifier

/**
 * Sorts the labels in ascending room area order. So bigger rooms are put after smaller rooms.
 * This fact is used later in the modifier logic.
 */
internal class LabelBoundsAreaAscendingComparator : Comparator<LabelBounds> {

    /**
     * Equal areas return 0. sortedWith is stable, so such labels keep their input order.
     */
    override fun compare(o1: LabelBounds, o2: LabelBounds): Int {
        return when {
            o1.roomArea < o2.roomArea -> -1
            o1.roomArea > o2.roomArea -> 1
            else -> 0
        }
    }
}
