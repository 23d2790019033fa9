package com.galrivo.android.map.modules.view.gl.layers.items.rooms.modifier

import android.graphics.RectF
import android.opengl.Matrix
import com.galrivo.android.map.modules.view.gl.layers.items.rooms.RoomsLayer.GLRoomLabel
import com.galrivo.android.map.renderer.camera.GLCamera
import com.galrivo.android.map.renderer.programs.modifiers.TransformationModifier

class LabelCollisionModifier : TransformationModifier<GLRoomLabel>() {
    private var labelBounds = emptyList<LabelBounds>()
    private var labelBoundsMap = emptyMap<String, LabelBounds>()

    override fun onFiguresChanged(figures: List<GLRoomLabel>) {
        super.onFiguresChanged(figures)

        // If ids repeat, only the last figure with that id is kept.
        labelBoundsMap = figures.associateBy({ it.id }, { LabelBounds(it.id, it, it.boundingBox, it.roomArea) })
        // Ascending by area. The last pass walks this list backwards so that bigger rooms win.
        labelBounds = labelBoundsMap.values.toList().sortedWith(LabelBoundsAreaAscendingComparator())
    }

    override fun modify(figureProperties: FigureProperties, camera: GLCamera, figure: GLRoomLabel) {
        val transformationMatrix = figureProperties.objectMatrix
        labelBoundsMap[figure.id]
            ?.let {
                val boundingBox = it.boundingBox
                val figureBoundingBox = figure.boundingBox

                // The box is rebuilt each frame from the object matrix as modified so far.
                transform(boundingBox, figureBoundingBox, transformationMatrix)

                // Hide the label if it was marked invisible while resolving collisions.
                if (!it.visible) {
                    // The flags come from the previous onDrawFrameAfter, so a visibility change
                    // shows one frame later.
                    figureProperties.setVisibleWeak(false)
                }
            }
    }

    override fun onDrawFrameAfter(figures: List<GLRoomLabel>, camera: GLCamera) {
        super.onDrawFrameAfter(figures, camera)

        // Set figures visibility to start value
        labelBounds.let { list ->
            for (index in 0..list.size - 1) list.getOrNull(index)?.let { it.visible = true }
        }

        // Hide the figure (room label) if it intersects any other figure.
        labelBounds.let { list ->
            for (index in 0..list.size - 1) list.getOrNull(index)?.let {
                // Any overlap hides the label, even one with a hidden label. Only labels that
                // overlap nothing stay visible.
                val collision = it.collidesWithAny(labelBounds, checkVisibility = false)
                it.visible = !collision
            }
        }

        // Going from the biggest room to the smallest, hide the figure (room label) if it
        // intersects any figure that is still visible.
        labelBounds.let { list ->
            for (index in list.size - 1 downTo 0) list.getOrNull(index)?.let {
                // Flags change in place, so a larger label shown earlier in this loop hides the
                // smaller labels that overlap it.
                val collision = it.collidesWithAny(labelBounds)
                it.visible = !collision
            }
        }
    }

    override fun modifyWhenInvisible(figureProperties: FigureProperties,
                                     camera: GLCamera,
                                     figure: GLRoomLabel) =
            // This operation should work even when the label is not visible because the label
            // can be visible due to resolving collision. So we need to update object matrix anyway.

            true

    /**
     * These buffers are reused to avoid allocating per call, so transform must not run
     * concurrently. w = 1 lets the matrix's translation apply.
     */
    private val inputVector = floatArrayOf(0.0f, 0.0f, 0.0f, 1.0f)
    private val resultVector = FloatArray(4)
    private fun transform(target: RectF, origin: RectF, matrix: FloatArray) {
        // Set up our modified figure bounds. We copy bounding box from the original
        // figure and apply all transformations (scale and translate) to it.
        target.set(origin)
        // Mapping two opposite corners gives the exact box under scale and translation.
        inputVector[0] = target.left
        inputVector[1] = target.top
        Matrix.multiplyMV(resultVector, 0, matrix, 0, inputVector, 0)
        target.left = resultVector[0]
        target.top = resultVector[1]
        inputVector[0] = target.right
        inputVector[1] = target.bottom
        Matrix.multiplyMV(resultVector, 0, matrix, 0, inputVector, 0)
        target.right = resultVector[0]
        target.bottom = resultVector[1]

        // The transformation may swap the edges, so the rectangle is sorted.
        target.sort()
    }
}
