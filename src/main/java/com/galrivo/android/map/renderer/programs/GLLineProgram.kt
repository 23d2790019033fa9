/*
 * Draws line figures as triangles, with one color uniform and one glDrawArrays call per run of
 * equally colored lines. getNewFloatBufferFromFigures sorts the figures by color, packs every
 * vertex into one native-order float buffer and records the vertex range each color covers.
 * drawFrameInternal then applies the camera matrix and draws those ranges in turn.
 * lineColorLocation stays 0 until initAdditionalParams reads the vColor uniform from program.
 */
package com.galrivo.android.map.renderer.programs

import android.opengl.GLES20
import com.galrivo.android.map.R
import com.galrivo.android.map.modules.view.gl.controller.GLMapViewController
import com.galrivo.android.map.renderer.camera.GLCamera
import com.galrivo.android.map.renderer.figures.GLLine
import com.galrivo.android.map.renderer.model.GLColor
import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.nio.FloatBuffer
import java.util.Collections

class GLLineProgram(
        mapViewController: GLMapViewController
) : GLProgram<GLLine>(
        mapViewController,
        Config(GLLine.COORDS_PER_VERTEX,
                GLLine.COORDS_PER_VERTEX * GLLine.BYTES_PER_FLOAT,
                R.raw.polygon_vertex_shader,
                R.raw.polygon_fragment_shader,
                GLCamera.Transformation.ALL)
) {

    private var lineColorLocation = 0

    /**
     * Only getNewFloatBufferFromFigures sets this, and it is null until then, so drawFrameInternal
     * draws nothing before the first buffer is built.
     */
    private var colorChangeGroups: List<ColorChangeGroup>? = null

    override fun initAdditionalParams() {
        lineColorLocation = GLES20.glGetUniformLocation(program, "vColor")
    }

    override fun drawFrameInternal(camera: GLCamera, cameraMatrix: FloatArray, floatBuffer: FloatBuffer) {
        applyCameraMatrix(cameraMatrix)

        colorChangeGroups?.forEach {
            GLES20.glUniform4fv(lineColorLocation, 1, it.glColor.glColorVector, 0)
            GLES20.glDrawArrays(
                    GLES20.GL_TRIANGLES,
                    it.firstVertexPosition,
                    it.getLength()
            )
        }
    }

    override fun getNewFloatBufferFromFigures(figures: List<GLLine>): FloatBuffer {

        var verticesCount = 0

        val tmpList = mutableListOf<ColorChangeGroup>()


        if (!figures.isEmpty()) {
            // The in-place sort puts equal colors next to each other, so each color gets one
            // contiguous range. It also reorders the caller's list, and the buffer below is filled
            // in that same sorted order so the ranges match it.
            Collections.sort(figures, GLLineColorComparator())

            var colorChangeGroup = ColorChangeGroup(
                    GLColor(figures[0].color),
                    verticesCount
            )

            // Vertices are counted as float count divided by coordsPerVertex, so with 3 coords per
            // vertex, 18 floats give 6 vertices.
            verticesCount += figures[0].lineVertices.size / config.coordsPerVertex

            for (i in 1..figures.size - 1) {
                if (figures[i].color != figures[i - 1].color) {
                    colorChangeGroup.lastVertexPosition = verticesCount
                    tmpList.add(colorChangeGroup)

                    colorChangeGroup = ColorChangeGroup(
                            GLColor(figures[i].color),
                            verticesCount
                    )
                }

                verticesCount += figures[i].lineVertices.size / config.coordsPerVertex
            }

            colorChangeGroup.lastVertexPosition = verticesCount
            tmpList.add(colorChangeGroup)
        }

        // The buffer size in bytes is the vertex count times vertexStride. An empty list gives a
        // zero-capacity buffer and an empty group list.
        val roomVertexData = ByteBuffer.allocateDirect(verticesCount * config.vertexStride)
                .order(ByteOrder.nativeOrder())
                .asFloatBuffer()

        figures.forEach {
            roomVertexData.put(it.lineVertices)
        }

        colorChangeGroups = tmpList

        return roomVertexData
    }

    class GLLineColorComparator : Comparator<GLLine> {
        override fun compare(o1: GLLine, o2: GLLine): Int {
            // This compares signed ints, so colors with a high alpha byte are negative and sort
            // first. Only the grouping of equal values matters here.
            return if (o1.color == o2.color) 0 else if (o1.color >= o2.color) 1 else -1
        }
    }
}
