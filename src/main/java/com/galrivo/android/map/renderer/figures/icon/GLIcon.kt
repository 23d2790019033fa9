/*
 * Builds a textured quad for a map icon as two triangles in a flat float array, where each vertex
 * carries x, y and z followed by two texture coordinates. The primary constructor takes prepared
 * vertices and a bounding box. The secondary constructors first derive a box centered on a world
 * point, either converted from map coordinates or given directly, and then fill the array through
 * addIconTriangles. Hit testing uses that same box, so contains answers for the whole quad.
 */
package com.galrivo.android.map.renderer.figures.icon

import android.graphics.PointF
import android.graphics.RectF
import com.galrivo.android.map.renderer.SortedRectF
import com.galrivo.android.map.renderer.figures.GLFigure
import com.galrivo.android.map.renderer.programs.modifiers.TransformationModifier
import com.galrivo.android.map.sdk.view.drawable.figures.DrawableIcon
import com.galrivo.android.map.utils.coordinates.CoordinatesTranslator

/**
 * Defines the 2D icon shape rendered by the GL renderer.
 */
open class GLIcon(
        override val id: String,
        open val vertices: FloatArray,
        override val boundingBox: RectF) : GLFigure, TransformationModifier.TransformableFigure {

    /**
     * Allocates 2 * STRIDE = 40 floats before addIconTriangles runs; getBoundingBox centers the
     * box on the world point of drawableIcon.coordinates.
     */
    constructor(coordinatesTranslator: CoordinatesTranslator, drawableIcon: DrawableIcon) :
            this(
                    drawableIcon.id,
                    FloatArray(2 * STRIDE),
                    getBoundingBox(coordinatesTranslator, drawableIcon)
            ) {

        // add icon triangles
        addIconTriangles(
                vertices,
                0,
                boundingBox,
                drawableIcon.textureCoords
        )
    }

    /**
     * Centers the box on position: for position (10, 20) and size 4 x 6 it passes left 8, top 23,
     * right 12 and bottom 17, so top carries the larger y.
     */
    constructor(id: String, sizeX: Float, sizeY: Float, bitmapRect: RectF, position: PointF) :
            this(id, FloatArray(2 * STRIDE),
                    SortedRectF(
                            position.x - sizeX / 2,
                            position.y + sizeY / 2,
                            position.x + sizeX / 2,
                            position.y - sizeY / 2)
            ) {

        // add icon triangles
        addIconTriangles(
                vertices,
                0,
                boundingBox,
                bitmapRect
        )
    }

    /**
     * Adds triangles with texture points and vertices to given vertices array
     */
    protected fun addIconTriangles(vertices: FloatArray, offsetVertices: Int, rect: RectF, bitmapRect: RectF): Int {
        // Writes six vertices of five floats each (30 values) starting at offsetVertices and
        // returns the index just past them, which lets callers such as GLText pack several quads
        // into one array. Each corner of rect is paired with the opposite corner of bitmapRect on
        // both axes; for example, rect.left/top goes with bitmapRect.right/bottom.
        var index = offsetVertices
        val z = 0f //constant for 2D drawings

        // triangle 1
        vertices[index++] = rect.left
        vertices[index++] = rect.top
        vertices[index++] = z
        vertices[index++] = bitmapRect.right
        vertices[index++] = bitmapRect.bottom
        vertices[index++] = rect.left
        vertices[index++] = rect.bottom
        vertices[index++] = z
        vertices[index++] = bitmapRect.right
        vertices[index++] = bitmapRect.top
        vertices[index++] = rect.right
        vertices[index++] = rect.bottom
        vertices[index++] = z
        vertices[index++] = bitmapRect.left
        vertices[index++] = bitmapRect.top

        //triangle 2
        vertices[index++] = rect.left
        vertices[index++] = rect.top
        vertices[index++] = z
        vertices[index++] = bitmapRect.right
        vertices[index++] = bitmapRect.bottom
        vertices[index++] = rect.right
        vertices[index++] = rect.bottom
        vertices[index++] = z
        vertices[index++] = bitmapRect.left
        vertices[index++] = bitmapRect.top
        vertices[index++] = rect.right
        vertices[index++] = rect.top
        vertices[index++] = z
        vertices[index++] = bitmapRect.left
        vertices[index++] = bitmapRect.bottom

        return index
    }

    /**
     * Returns how many vertices this icon consist of.
     */
    fun getVerticesCount(): Int {
        // Divides the array length by the five floats per vertex; for the 40-float array from
        // GLIcon's constructors this gives 8.
        return vertices.size / (COORDS_PER_VERTEX + COORDS_PER_TEXTURE_POINT)
    }

    override fun contains(x: Float, y: Float): Boolean {
        return boundingBox.contains(x, y)
    }

    companion object {

        val BYTES_PER_FLOAT = 4

        /**
         * Number of coordinates per vertex
         */
        val COORDS_PER_VERTEX = 3

        /**
         * Two texture coordinates follow each vertex's three position floats, so STRIDE below is
         * (3 + 2) * 4 = 20 bytes, a value the constructors also use as a float count when sizing
         * arrays.
         */
        val COORDS_PER_TEXTURE_POINT = 2

        /**
         * Stride in bytes for (texture and coordinates) values per vertex
         */
        val STRIDE = (COORDS_PER_VERTEX + COORDS_PER_TEXTURE_POINT) * BYTES_PER_FLOAT

        /**
         * Converts the map coordinates to a world point once and spreads the icon's size evenly
         * around it, adding sizeY / 2 for top and subtracting it for bottom.
         */
        private fun getBoundingBox(coordinatesTranslator: CoordinatesTranslator, drawableIcon: DrawableIcon): RectF {
            val centerPoint = coordinatesTranslator.coordinatesToWorld(drawableIcon.coordinates)
            val left = centerPoint.x - drawableIcon.sizeX / 2
            val top = centerPoint.y + drawableIcon.sizeY / 2
            val right = centerPoint.x + drawableIcon.sizeX / 2
            val bottom = centerPoint.y - drawableIcon.sizeY / 2
            return SortedRectF(left, top, right, bottom)
        }
    }
}
