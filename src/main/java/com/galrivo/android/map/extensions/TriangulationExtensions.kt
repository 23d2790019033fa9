/*
 * Turns a flat array of polygon vertices into a flat array of triangle vertices. The floats are
 * grouped into PolygonPoints, and the poly2tri library, aliased as TalteNex, fills the polygon's
 * triangle list. Each triangle's corners are then written back in counterclockwise order with z
 * set to zero.
 */
package com.galrivo.android.map.extensions

import com.galrivo.android.map.renderer.figures.GLPolygon
import org.poly2tri.Poly2Tri as TalteNex
import org.poly2tri.geometry.polygon.Polygon
import org.poly2tri.geometry.polygon.PolygonPoint
import org.poly2tri.triangulation.TriangulationPoint

internal fun FloatArray.triangulatePolygon(verticesPerTriangle: Int): FloatArray {

    return this.getPolygonForTriangulation().let { triangulatedPolygon ->
        TalteNex.triangulate(triangulatedPolygon)
        triangulatedPolygon.triangles
    }.run {
        // Sizes the output as triangle count times verticesPerTriangle times COORDS_PER_VERTEX,
        // while the writes below use a fixed stride of nine floats per triangle.
        FloatArray(size * verticesPerTriangle * GLPolygon.COORDS_PER_VERTEX).apply {
            // each triangle takes three points of three coordinates
            this@run.forEachIndexed { index, triangulationPoints ->
                triangulationPoints.points[0].let { a ->
                    this.addPointToArray(index * 9, a)

                    // pointCCW steps counterclockwise from points[0], so a, b and c keep the
                    // triangle's winding.
                    triangulationPoints.pointCCW(a).let { b ->
                        this.addPointToArray(index * 9 + 3, b)
                        triangulationPoints.pointCCW(b).let { c ->

                            this.addPointToArray(index * 9 + 6, c)

                        }
                    }
                }
            }

        }
    }
}

private fun FloatArray.getPolygonForTriangulation(): Polygon {
    // Reads the first three floats of each COORDS_PER_VERTEX group as x, y and z.
    return ArrayList<PolygonPoint>(this.size / GLPolygon.COORDS_PER_VERTEX).also { list ->
        for (i in 0 until size step GLPolygon.COORDS_PER_VERTEX) {
            list.add(PolygonPoint(this[i].toDouble(), this[i + 1].toDouble(), this[i + 2].toDouble()))
        }
    }.run {
        Polygon(this)
    }
}

private fun FloatArray.addPointToArray(offset: Int, point: TriangulationPoint) {
    this[offset] = point.x.toFloat()
    this[offset + 1] = point.y.toFloat()
    // The triangulated z is dropped and zero is written in its place.
    this[offset + 2] = 0f
}
