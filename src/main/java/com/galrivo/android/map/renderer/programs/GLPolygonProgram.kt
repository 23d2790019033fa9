/*
 * Renders filled polygons from their triangulated vertices, batching the draws by color.
 * getNewFloatBufferFromFigures sorts the polygons by color int, writes all of their vertices into
 * one direct float buffer and stores a ColorChangeGroup for each run of one color.
 * drawFrameInternal applies the camera matrix, then sets vColor and draws GL_TRIANGLES once per
 * group. Because the groups index into the buffer built in the same call, they must be replaced
 * together with it, which this method does.
 */
package com.galrivo.android.map.renderer.programs

import android.opengl.GLES20
import com.galrivo.android.map.R
import com.galrivo.android.map.modules.view.gl.controller.GLMapViewController
import com.galrivo.android.map.renderer.camera.GLCamera
import com.galrivo.android.map.renderer.figures.GLPolygon
import com.galrivo.android.map.renderer.model.GLColor
import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.nio.FloatBuffer
import java.util.Collections

class GLPolygonProgram(
        mapViewController: GLMapViewController
) : GLProgram<GLPolygon>(
        mapViewController,
        Config(GLPolygon.COORDS_PER_VERTEX,
                GLPolygon.COORDS_PER_VERTEX * GLPolygon.BYTES_PER_FLOAT,
                R.raw.polygon_vertex_shader,
                R.raw.polygon_fragment_shader,
                GLCamera.Transformation.ALL)
) {

    internal var polygonColorLocation = 0

    /**
     * This stays null until the first buffer build, so a frame drawn earlier issues no draw calls.
     */
    internal var colorChangeGroups: List<ColorChangeGroup>? = null

    override fun initAdditionalParams() {
        polygonColorLocation = GLES20.glGetUniformLocation(program, "vColor")
    }

    override fun drawFrameInternal(camera: GLCamera, cameraMatrix: FloatArray, floatBuffer: FloatBuffer) {
        applyCameraMatrix(cameraMatrix)

        colorChangeGroups?.forEach {
            GLES20.glUniform4fv(polygonColorLocation, 1, it.glColor.glColorVector, 0)
            GLES20.glDrawArrays(
                    GLES20.GL_TRIANGLES,
                    it.firstVertexPosition,
                    it.getLength()
            )
        }
    }

    override fun getNewFloatBufferFromFigures(figures: List<GLPolygon>): FloatBuffer {

        var verticesCount = 0

        val tmpList = mutableListOf<ColorChangeGroup>()

        if (!figures.isEmpty()) {
            Collections.sort(figures, GLPolygonColorComparator())

            var colorChangeGroup = ColorChangeGroup(
                    GLColor(figures[0].color),
                    verticesCount
            )

            // The first polygon always opens group 0 at vertex 0, and the loop below starts from
            // index 1.
            verticesCount += figures[0].triangulatedPolygonVertices.size / config.coordsPerVertex

            for (i in 1..figures.size - 1) {
                // A new group starts only where adjacent colors differ, which after sorting
                // happens once per distinct color. For example, colors R, G, G with 3, 6 and 9
                // vertices yield R covering 0..3 and G covering 3..18.
                if (figures[i].color != figures[i - 1].color) {
                    colorChangeGroup.lastVertexPosition = verticesCount
                    tmpList.add(colorChangeGroup)
                    colorChangeGroup = ColorChangeGroup(
                            GLColor(figures[i].color),
                            verticesCount
                    )
                }

                verticesCount += figures[i].triangulatedPolygonVertices.size / config.coordsPerVertex
            }

            // This closes the final group, which the loop never closes itself.
            colorChangeGroup.lastVertexPosition = verticesCount
            tmpList.add(colorChangeGroup)
        }

        // Capacity in bytes is the vertex count times vertexStride, which is coordsPerVertex
        // floats of BYTES_PER_FLOAT each.
        val roomVertexData = ByteBuffer.allocateDirect(verticesCount * config.vertexStride)
                .order(ByteOrder.nativeOrder())
                .asFloatBuffer()

        figures.forEach {
            roomVertexData.put(it.triangulatedPolygonVertices)
        }

        colorChangeGroups = tmpList

        return roomVertexData
    }

    class GLPolygonColorComparator : Comparator<GLPolygon> {
        override fun compare(o1: GLPolygon, o2: GLPolygon): Int {
            // The result is ascending signed int order. Equal colors compare as 0, so they end up
            // adjacent.
            return if (o1.color == o2.color) 0 else if (o1.color >= o2.color) 1 else -1
        }
    }
}
