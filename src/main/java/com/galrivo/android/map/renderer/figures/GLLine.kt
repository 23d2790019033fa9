/*
 * Turns a polyline in map space into stroke geometry and hit-tests it. Every constructor reduces
 * its source to an id, a colour, a width and ordered points, and closes polygon outlines by
 * repeating their first point. The bounding box and the triangle array are both computed once, at
 * construction. contains rejects by the box first, then compares the distance to each segment with
 * half the width.
 */
package com.galrivo.android.map.renderer.figures

import android.graphics.PointF
import android.graphics.RectF
import com.galrivo.android.map.extensions.graphics.getBoundingBox
import com.galrivo.android.map.renderer.programs.modifiers.TransformationModifier
import com.galrivo.android.map.sdk.view.drawable.figures.DrawableLine
import com.galrivo.android.map.sdk.view.drawable.figures.DrawablePolygon
import com.galrivo.android.map.utils.coordinates.CoordinatesTranslator
import kotlin.math.sqrt

/**
 * A line of [width] through points of the map space, drawn as two triangles per segment.
 */
class GLLine private constructor(
    override val id: String,
    val color: Int,
    private val width: Float,
    private val points: List<PointF>
) : TransformationModifier.TransformableFigure {

    /**
     * The outline of [polygon], closed.
     */
    constructor(polygon: GLPolygon, color: Int, width: Float) :
            this(polygon.id, color, width, polygon.vertexPositions.closed())

    /**
     * The outline of [drawablePolygon], closed, in its outline colour and width.
     */
    constructor(coordinatesTranslator: CoordinatesTranslator, drawablePolygon: DrawablePolygon) : this(
        drawablePolygon.id,
        drawablePolygon.outlineColor,
        drawablePolygon.outlineWidth,
        coordinatesTranslator.coordinatesToWorld(drawablePolygon.coordinates).closed()
    )

    /**
     * An open line through drawableLine's coordinates in world space, with no closing segment
     * added.
     */
    constructor(coordinatesTranslator: CoordinatesTranslator, drawableLine: DrawableLine) : this(
        drawableLine.id,
        drawableLine.color,
        drawableLine.width,
        coordinatesTranslator.coordinatesToWorld(drawableLine.coordinates)
    )

    /**
     * A negative inset grows the box by half the width on each side, so points inside the stroke
     * beyond the extreme vertices still pass the box test.
     */
    override val boundingBox: RectF = points.getBoundingBox().apply { inset(-width / 2, -width / 2) }

    /**
     * Each segment gets six vertices of x, y and z, with z always 0. n points make n-1 segments,
     * and an empty list gives an empty array. E.g. a=(0,0), b=(10,0) and width 2 give the offset
     * (0,1), so the corners are (0,±1) and (10,±1).
     */
    val lineVertices: FloatArray = FloatArray(maxOf(0, points.size - 1) * VERTICES_PER_SEGMENT * COORDS_PER_VERTEX).also {
        var offset = 0
        for (i in 1 until points.size) {
            val a = points[i - 1]
            val b = points[i]
            val length = a.length(b)
            // half the width, across the segment
            val nx = if (length == 0f) 0f else -(b.y - a.y) / length * width / 2
            val ny = if (length == 0f) 0f else (b.x - a.x) / length * width / 2
            for (corner in arrayOf(a, b, b, a, b, a)) {
                // The vertex index within the segment (offset / 3 mod 6) picks the side: 0, 1 and
                // 3 move along the normal, and 2, 4 and 5 move against it.
                val side = if (offset / COORDS_PER_VERTEX % VERTICES_PER_SEGMENT in SIDE_ONE) 1 else -1
                it[offset++] = corner.x + side * nx
                it[offset++] = corner.y + side * ny
                it[offset++] = 0f
            }
        }
    }

    /**
     * Whether the point is at most half the width away from a segment.
     */
    override fun contains(x: Float, y: Float): Boolean {
        if (!boundingBox.contains(x, y)) {
            return false
        }
        return (1 until points.size).any { distanceToSegment(x, y, points[it - 1], points[it]) <= width / 2 }
    }

    private fun distanceToSegment(x: Float, y: Float, a: PointF, b: PointF): Float {
        val dx = b.x - a.x
        val dy = b.y - a.y
        val lengthSquared = dx * dx + dy * dy
        // t projects the point onto the segment as a fraction of its length, and the clamp makes
        // points past an end measure to that end. E.g. a=(0,0), b=(10,0) and the point (15,3) give
        // t=1 and a distance of √34≈5.83.
        val t = if (lengthSquared == 0f) 0f else (((x - a.x) * dx + (y - a.y) * dy) / lengthSquared).coerceIn(0f, 1f)
        return PointF(a.x + t * dx, a.y + t * dy).length(PointF(x, y))
    }

    companion object {
        const val COORDS_PER_VERTEX = 3
        const val BYTES_PER_FLOAT = 4
        private const val VERTICES_PER_SEGMENT = 6

        // corners of the two triangles (a+, b+, b-) and (a+, b-, a-) on the positive side
        private val SIDE_ONE = setOf(0, 1, 3)

        /**
         * Only lists of three or more points whose ends differ gain a closing point; closing two
         * points would only retrace their segment.
         */
        private fun List<PointF>.closed(): List<PointF> = if (size > 2 && first() != last()) this + first() else this

        private fun PointF.length(other: PointF): Float {
            val dx = x - other.x
            val dy = y - other.y
            return sqrt(dx * dx + dy * dy)
        }
    }
}
