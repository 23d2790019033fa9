/*
 * Draws line figures one at a time, setting each figure's color uniform before a glDrawArrays call
 * over the vertex position and count it is given. getVertexCountForFigure and
 * getNewFloatBufferFromFigures both count vertices as lineVertices size over coordsPerVertex, so
 * the per-figure counts add up to what the buffer holds. Each distinct color int is turned into a
 * GLColor once and kept in colorsCache.
 */
package com.galrivo.android.map.renderer.programs

import android.opengl.GLES20
import android.util.SparseArray
import com.galrivo.android.map.R
import com.galrivo.android.map.modules.view.gl.controller.GLMapViewController
import com.galrivo.android.map.renderer.camera.GLCamera
import com.galrivo.android.map.renderer.figures.GLLine
import com.galrivo.android.map.renderer.model.GLColor
import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.nio.FloatBuffer

class GLLineProgramModifable(
    mapViewController: GLMapViewController,
    allowedCameraTransformations: Int = GLCamera.Transformation.ALL) :
        GLProgramModifable<GLLine>(
            mapViewController,
            Config(
                GLLine.COORDS_PER_VERTEX,
                GLLine.COORDS_PER_VERTEX * GLLine.BYTES_PER_FLOAT,
                R.raw.polygon_vertex_shader,
                R.raw.polygon_fragment_shader,
                allowedCameraTransformations
            )
        ) {

    internal var lineColorLocation = 0
    /**
     * This is keyed by the raw ARGB int, and this class only ever adds entries to it.
     */
    internal var colorsCache: SparseArray<GLColor> = SparseArray()

    override fun getVertexCountForFigure(figureType: GLLine) = figureType.lineVertices.size / config.coordsPerVertex

    override fun drawFigure(figure: GLLine, vertexPosition: Int, vertexCount: Int) {
        GLES20.glUniform4fv(lineColorLocation, 1, getColor(figure.color).glColorVector, 0)
        GLES20.glDrawArrays(GLES20.GL_TRIANGLES, vertexPosition, vertexCount)
    }

    override fun initAdditionalParams() {
        lineColorLocation = GLES20.glGetUniformLocation(program, "vColor")
    }

    override fun getNewFloatBufferFromFigures(figures: List<GLLine>): FloatBuffer {

        // The figures are not sorted here, so buffer order is the list's order and each figure's
        // vertices follow the previous figure's.
        val verticesCount = figures.fold(0) { result, next -> result + next.lineVertices.size / config.coordsPerVertex }

        // The size is in bytes, vertices times vertexStride. With an empty list it is zero.
        val roomVertexData = ByteBuffer.allocateDirect(verticesCount * config.vertexStride)
                .order(ByteOrder.nativeOrder())
                .asFloatBuffer()

        for (i in figures.indices) {
            roomVertexData.put(figures[i].lineVertices)
        }

        return roomVertexData
    }

    /**
     * SparseArray returns null for a key it lacks, so the first request for a color builds the
     * GLColor and later requests reuse it.
     */
    private fun getColor(color: Int): GLColor {
        var retrieved = colorsCache[color]
        if (retrieved == null) {
            retrieved = GLColor(color)
            colorsCache.put(color, retrieved)
        }
        return retrieved
    }
}
