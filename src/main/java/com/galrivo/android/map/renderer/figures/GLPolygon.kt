/*
 * Builds a flat polygon for the map renderer from a list of points, from a circle's centre and
 * radius, or from a drawable model translated to world coordinates. It keeps three views of the
 * shape: the points, an x,y,z float array of the outline, and a float array of triangles with nine
 * floats each. The triangle array drives both the hit test in contains, which first rejects points
 * outside the bounding box, and the lazily computed area. All geometry is fixed once a constructor
 * finishes, and the colour copy constructor shares it with the source polygon.
 */
package com.galrivo.android.map.renderer.figures

import android.graphics.PointF
import android.graphics.RectF

import com.galrivo.android.map.extensions.graphics.getBoundingBox
import com.galrivo.android.map.extensions.graphics.getTriangleArea
import com.galrivo.android.map.extensions.triangulatePolygon
import com.galrivo.android.map.renderer.SortedRectF
import com.galrivo.android.map.renderer.programs.modifiers.TransformationModifier
import com.galrivo.android.map.sdk.view.drawable.figures.DrawableCircle
import com.galrivo.android.map.sdk.view.drawable.figures.DrawablePolygon
import com.galrivo.android.map.utils.coordinates.CoordinatesTranslator
import kotlin.math.cos
import kotlin.math.sin

/**
 * Represents a polygon in the map space.
 */
open class GLPolygon : GLFigure, TransformationModifier.TransformableFigure {

    companion object {

        /**
         * Strides for the flat arrays: each vertex takes x, y and z, and each triangle takes three
         * vertices, so one triangle spans 9 floats.
         */
        private val VERTICES_PER_TRIANGLE = 3
        val COORDS_PER_VERTEX = 3
        val BYTES_PER_FLOAT = 4

        /**
         * Number of outline points for a circle, which also gives the number of triangles in its
         * fan, 100 here.
         */
        private val CIRCLE_PARTS = 100
    }

    override val id: String
    val color: Int

    val vertexPositions: List<PointF>
    val polygonVertices: FloatArray
    val triangulatedPolygonVertices: FloatArray

    override val boundingBox: RectF

    /**
     * Area contained by a polygon.
     */
    val area by lazy { computeArea() }

    /**
     * A secondary constructor used to create a polygon from another polygon and a new color.
     * It reuses all the geometry attributes of [another].
     *
     * Useful when one wants to create a copy of a [GLPolygon] and change its color.
     */
    constructor(another: GLPolygon, color: Int) {
        // The arrays are assigned by reference, not copied, so both polygons share the same
        // mutable FloatArrays.
        this.id = another.id
        this.color = color
        this.vertexPositions = another.vertexPositions

        this.polygonVertices = another.polygonVertices
        this.triangulatedPolygonVertices = another.triangulatedPolygonVertices

        boundingBox = another.boundingBox
    }

    /**
     * Creates a triangulated circle from [centerPoint] with [radius].
     */
    constructor(id: String, color: Int, centerPoint: PointF, radius: Float) {
        this.id = id
        this.color = color
        // The angle uses integer division before conversion, so item 1 gives 3 degrees and item 99
        // gives 356 degrees.
        this.vertexPositions = (0 until CIRCLE_PARTS).map { item ->
            val angle = Math.toRadians((item * 360 / CIRCLE_PARTS).toDouble())
            PointF(
                    (centerPoint.x + radius * cos(angle)).toFloat(),
                    (centerPoint.y + radius * sin(angle)).toFloat()
            )
        }
        this.polygonVertices = asVertexArray(vertexPositions)
        this.boundingBox = SortedRectF(centerPoint.x - radius, centerPoint.y + radius, centerPoint.x + radius, centerPoint.y - radius)

        var offset = 0
        // One fan triangle per outline point: 100 × 3 × 3 = 900 floats, filled exactly by the loop
        // below plus the closing triangle.
        this.triangulatedPolygonVertices = FloatArray(CIRCLE_PARTS * VERTICES_PER_TRIANGLE * COORDS_PER_VERTEX) // x,y,z (0,1,2)
        // For i from 1 to 99, this emits the triangle (centre, point i, point i−1), which gives 99
        // triangles.
        for (i in 1 until vertexPositions.size) {
            addPointToArray(triangulatedPolygonVertices, offset, centerPoint)
            offset += 3
            addPointToArray(triangulatedPolygonVertices, offset, vertexPositions[i])
            offset += 3
            addPointToArray(triangulatedPolygonVertices, offset, vertexPositions[i - 1])
            offset += 3
        }

        // Closes the fan with (centre, point 0, last point). Without it, the wedge between the
        // last and first points would be missing from drawing, hit tests and area.
        if (vertexPositions.size > 1) {
            addPointToArray(triangulatedPolygonVertices, offset, centerPoint)
            offset += 3
            addPointToArray(triangulatedPolygonVertices, offset, vertexPositions[0])
            offset += 3
            addPointToArray(triangulatedPolygonVertices, offset, vertexPositions[vertexPositions.size - 1])
            offset += 3
        }
    }

    /**
     * Creates a triangulated polygon from the provided [vertexPositions] list.
     *
     * It is important not to pass a list with self-crossing polygon shapes (e.g. bow tie shape).
     */
    constructor(id: String, color: Int, vertexPositions: List<PointF>) {
        this.id = id
        this.color = color
        this.vertexPositions = vertexPositions

        boundingBox = vertexPositions.getBoundingBox()

        this.polygonVertices = asVertexArray(this.vertexPositions)
        // Triangulation reads polygonVertices, so it must run after that array is built.
        this.triangulatedPolygonVertices = polygonVertices.triangulatePolygon(VERTICES_PER_TRIANGLE)
    }

    constructor(coordinatesTranslator: CoordinatesTranslator, drawablePolygon: DrawablePolygon) : this(
            drawablePolygon.id,
            drawablePolygon.color,
            coordinatesTranslator.coordinatesToWorld(drawablePolygon.coordinates)
    )

    constructor(coordinatesTranslator: CoordinatesTranslator, drawableCircle: DrawableCircle) : this(
            drawableCircle.id,
            drawableCircle.color,
            coordinatesTranslator.coordinatesToWorld(drawableCircle.coordinates),
            drawableCircle.radius
    )

    /**
     * Writes one vertex at offset as x, y and a z of 0. The caller advances offset by 3 after each
     * call.
     */
    private fun addPointToArray(array: FloatArray, offset: Int, point: PointF) {
        array[offset] = point.x
        array[offset + 1] = point.y
        array[offset + 2] = 0.0f
    }

    private fun asVertexArray(positions: List<PointF>): FloatArray {
        var idx = 0
        val vertices = FloatArray(positions.size * COORDS_PER_VERTEX)

        positions.forEach {
            vertices[idx++] = it.x
            vertices[idx++] = it.y
            vertices[idx++] = 0.0f
        }

        return vertices
    }

    override fun contains(x: Float, y: Float): Boolean {
        // Cheap rejection: a point outside the bounding box cannot lie in any triangle, so the
        // loop over triangles is skipped.
        if (!boundingBox.contains(x, y)) {
            return false
        }

        val checkedPoint = PointF(x, y)

        // Reused for every triangle, so the loop allocates no point objects.
        val v1 = PointF()
        val v2 = PointF()
        val v3 = PointF()
        // Each step covers one triangle of 9 floats. The x and y of each corner are read, and z is
        // ignored. The method returns true on the first triangle that holds the point.
        for (i in 0 until triangulatedPolygonVertices.size step COORDS_PER_VERTEX * VERTICES_PER_TRIANGLE) {
            v1.set(triangulatedPolygonVertices[i], triangulatedPolygonVertices[i + 1])
            v2.set(triangulatedPolygonVertices[i + VERTICES_PER_TRIANGLE], triangulatedPolygonVertices[i + VERTICES_PER_TRIANGLE + 1])
            v3.set(triangulatedPolygonVertices[i + VERTICES_PER_TRIANGLE * 2], triangulatedPolygonVertices[i + VERTICES_PER_TRIANGLE * 2 + 1])
            if (isPointInTriangle(checkedPoint, v1, v2, v3)) {
                return true
            }
        }

        return false
    }

    /**
     * Determine if a point lies inside the given triangle.
     */
    private fun isPointInTriangle(p: PointF, a: PointF, b: PointF, c: PointF): Boolean {
        // Signed area of the triangle. Its sign depends on the winding, and sign normalises s and
        // t to be positive inside either way.
        val area = 0.5f * (-b.y * c.x + a.y * (-b.x + c.x) + a.x * (b.y - c.y) + b.x * c.y)
        val sign = if (area < 0) -1 else 1
        val s = (a.y * c.x - a.x * c.y + (c.y - a.y) * p.x + (a.x - c.x) * p.y) * sign
        val t = (a.x * b.y - a.y * b.x + (a.y - b.y) * p.x + (b.x - a.x) * p.y) * sign
        // Strict comparisons, so points exactly on an edge count as outside. For example, with
        // a=(0,0), b=(1,0), c=(0,1) and p=(0.25,0.25), area is 0.5, s and t are 0.25, and 0.5 < 1
        // gives true.
        return s > 0 && t > 0 && (s + t) < 2 * area * sign
    }

    /**
     * Calculates the polygon area.
     */
    private fun computeArea(): Float {
        val v1 = PointF()
        val v2 = PointF()
        val v3 = PointF()
        // Sums getTriangleArea over every 9-float triangle. The shared points are safe because
        // each area is computed before the next set call.
        return (0 until triangulatedPolygonVertices.size step COORDS_PER_VERTEX * VERTICES_PER_TRIANGLE).map { i ->
            v1.set(triangulatedPolygonVertices[i], triangulatedPolygonVertices[i + 1])
            v2.set(triangulatedPolygonVertices[i + VERTICES_PER_TRIANGLE], triangulatedPolygonVertices[i + VERTICES_PER_TRIANGLE + 1])
            v3.set(triangulatedPolygonVertices[i + VERTICES_PER_TRIANGLE * 2], triangulatedPolygonVertices[i + VERTICES_PER_TRIANGLE * 2 + 1])

            getTriangleArea(v1, v2, v3)
        }.sum()
    }
}
