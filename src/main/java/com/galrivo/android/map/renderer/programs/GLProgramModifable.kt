package com.galrivo.android.map.renderer.programs

import com.galrivo.android.map.modules.view.gl.controller.GLMapViewController
import com.galrivo.android.map.renderer.camera.GLCamera
import com.galrivo.android.map.renderer.programs.modifiers.TransformationModifier
import java.nio.FloatBuffer

/**
 * Base class for program that supports transformations (calculated on CPU)
 *
 * @param FigureType figure type to be modified
 * @param mapViewController base map view controller
 * @param config program configuration
 */
abstract class GLProgramModifable<FigureType : TransformationModifier.TransformableFigure>(
    mapViewController: GLMapViewController,
    config: GLProgram.Config
) : GLProgram<FigureType>(mapViewController, config) {

    private val objectMatrix: FloatArray = FloatArray(size = 16)
    private val figureProperties = TransformationModifier.FigureProperties()

    private var transformationModifierList: MutableList<TransformationModifier<FigureType>> = mutableListOf()

    /**
     * Adds a modifier to this program
     */
    fun addModifier(transformationModifier: TransformationModifier<FigureType>): GLProgramModifable<FigureType> {
        transformationModifierList.add(transformationModifier)
        return this
    }

    /**
     * Add a list of modifiers to this program
     */
    fun addModifiers(transformationModifiers: List<TransformationModifier<FigureType>>): GLProgramModifable<FigureType> {
        transformationModifierList.addAll(transformationModifiers)
        return this
    }

    /**
     * Replaces current list of modifiers with a new one
     */
    fun setModifiers(transformationModifiers: List<TransformationModifier<FigureType>>): GLProgramModifable<FigureType> {
        transformationModifierList = ArrayList(transformationModifiers)
        return this
    }

    /**
     * Draws each figure separately with its proper matrix
     */
    override fun drawFrameInternal(
        camera: GLCamera,
        cameraMatrix: FloatArray,
        floatBuffer: FloatBuffer
    ) {
        // With no figures, nothing is drawn and the modifiers' before and after hooks are not
        // called for this frame.
        if (figuresBuffer.isEmpty()) {
            return
        }

        var vertexPtr = 0

        // Indexed access with getOrNull tolerates the lists shrinking while a frame is drawn
        val modifiersBefore = transformationModifierList
        for (i in 0..modifiersBefore.size - 1) {
            modifiersBefore.getOrNull(i)?.onDrawFrameBefore(figuresBuffer.figures, camera)
        }

        var currentOpacity = opacity
        val figures = figuresBuffer.figures
        for (figureIndex in 0..figures.size - 1) {
            figures.getOrNull(figureIndex)?.let { shape ->
                System.arraycopy(cameraMatrix, 0, objectMatrix, 0, cameraMatrix.size)

                // Reset for each figure: the matrix starts as a copy of the camera matrix, opacity
                // starts at the program's, and visibility starts true, so no figure inherits an
                // earlier figure's result.
                with(figureProperties) {
                    objectMatrix = this@GLProgramModifable.objectMatrix
                    opacity = this@GLProgramModifable.opacity
                    setVisibleForce(true)
                }

                val modifiers = transformationModifierList
                for (i in 0..modifiers.size - 1) {
                    modifiers.getOrNull(i)?.let {
                        // Modifiers run in list order and each sees the changes made by the ones
                        // before it. Once a figure is hidden, a modifier runs only if
                        // modifyWhenInvisible returns true.
                        if (figureProperties.isVisible || it.modifyWhenInvisible(figureProperties, camera, shape)) {
                            it.modify(figureProperties, camera, shape)
                        }
                    }
                }

                if (figureProperties.isVisible) {
                    // Opacity is applied only when it differs from the last value set, so runs of
                    // figures with equal opacity share one call.
                    if (currentOpacity != figureProperties.opacity) {
                        currentOpacity = figureProperties.opacity
                        applyOpacity(figureProperties.opacity)
                    }

                    drawShape(vertexPtr, shape)
                }

                // Advanced even for hidden figures, because each figure's vertices follow the
                // previous figure's in the buffer. Skipping a figure here would shift every later
                // offset.
                vertexPtr += getVertexCountForFigure(shape)
            }
        }

        val modifiersAfter = transformationModifierList
        for (i in 0..modifiersAfter.size - 1) {
            modifiersAfter.getOrNull(i)?.onDrawFrameAfter(figuresBuffer.figures, camera)
        }
    }

    private fun drawShape(vertexPtr: Int, figure: FigureType) {
        val count = getVertexCountForFigure(figure)
        // Uses the shared objectMatrix, which holds the modifiers' result only for the figure
        // currently being drawn.
        applyCameraMatrix(objectMatrix)
        drawFigure(figure, vertexPtr, count)
    }

    override fun onFiguresChanged(figures: List<FigureType>) {
        super.onFiguresChanged(figures)
        transformationModifierList.forEach { it.onFiguresChanged(figures) }
    }

    /**
     * Should draw a single figure directly
     */
    protected abstract fun drawFigure(shape: FigureType, vertexPtr: Int, count: Int)

    /**
     * Number of vertices the figure occupies in the buffer
     */
    protected abstract fun getVertexCountForFigure(figureType: FigureType): Int
}
