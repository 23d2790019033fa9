/*
 * Wraps one OpenGL shader program that draws the figures held in a FiguresBuffer. Callers change
 * figures and visibility through chainable setters. On the first useAndDrawFrame call, the program
 * is compiled, its shared uniform locations are cached and subclasses set up their own parameters.
 * Each frame passes through a semaphore shared by all instances and skips hidden or empty
 * programs. It then hands the buffer to FiguresBuffer.draw with this object as both generator and
 * drawer. drawFloatBuffer binds the vertex data, opacity and camera matrix, and subclasses issue
 * the actual draw in drawFrameInternal.
 */
package com.galrivo.android.map.renderer.programs

import android.opengl.GLES20
import com.galrivo.android.map.MapFactory
import com.galrivo.android.map.modules.view.gl.controller.GLMapViewController
import com.galrivo.android.map.renderer.camera.GLCamera
import com.galrivo.android.map.renderer.figures.GLFigure
import com.galrivo.android.map.renderer.model.GLColor
import com.galrivo.android.map.renderer.programs.buffer.FiguresBuffer
import java.nio.FloatBuffer
import java.util.concurrent.Semaphore
import java.util.concurrent.atomic.AtomicBoolean

abstract class GLProgram<FigureType : GLFigure>(
    val mapViewController: GLMapViewController,
    val config: Config

) : FiguresBuffer.Generator<FigureType>, FiguresBuffer.Drawer {

    var program: Int = 0
        protected set

    /**
     * Stays null until initProgram runs, so applyOpacity and applyCameraMatrix do nothing before
     * then.
     */
    private var programAttributes: ProgramAttributes? = null
    /**
     * getAndSet flips this to true before compiling, so a second call to initProgram compiles
     * nothing.
     */
    private val programInitialised = AtomicBoolean(false)
    /**
     * setVisible writes this without the draw semaphore, while useAndDrawFrame reads it inside it.
     */
    private val isVisible = AtomicBoolean(true)
    var opacity = 1f
    var priority = 0f

    protected var figuresBuffer = FiguresBuffer<FigureType>()

    private val programLoader = mapViewController.renderer.programLoader
    protected val textureHelper = MapFactory.getInstance().texureHelper
    private val resourceReader = MapFactory.getInstance().resourceReader
    private val environmentConfig = MapFactory.getInstance().environmentConfig

    fun setVisible(visible: Boolean): GLProgram<FigureType> {
        this.isVisible.set(visible)
        return this
    }

    fun setFigures(): GLProgram<FigureType> = setFigures(listOf())

    fun setFigures(figure: FigureType): GLProgram<FigureType> {
        figuresBuffer.setFigures(listOf(figure))
        return this
    }

    fun setFigures(figures: List<FigureType>): GLProgram<FigureType> {
        figuresBuffer.setFigures(figures)
        return this
    }

    fun addFigure(figure: FigureType): GLProgram<FigureType> {
        figuresBuffer.addFigure(figure)
        return this
    }

    fun removeFigure(id: String): GLProgram<FigureType> {
        figuresBuffer.removeFigure(id)
        return this
    }

    open fun onDestroy() {

    }

    protected abstract fun initAdditionalParams()

    protected open fun injectDependencies() {

    }

    /**
     * Runs during base-class construction, before subclass property initialisers, so an override
     * of injectDependencies cannot rely on subclass fields yet.
     */
    init {
        injectDependencies()
    }

    /**
     * One scratch array per program is reused by getTotalMatrix on every frame instead of a new
     * one per draw.
     */
    private val cameraMatrix = FloatArray(16)

    private fun initProgram() {
        if (!this.programInitialised.getAndSet(true)) {
            program = programLoader.compileProgram(config.vertexShaderRes, config.fragmentShaderRes)
            if (environmentConfig.loggingEnabled) {
                // Validation runs only when logging is enabled, and its result is ignored here.
                programLoader.isProgramValid(program)
            }
            this.programAttributes = ProgramAttributes(
                GLES20.glGetUniformLocation(program, "uMVPMatrix"),
                GLES20.glGetUniformLocation(program, "fOpacity")
            )
            // Runs after program is assigned, so subclasses can look up their own locations on it.
            initAdditionalParams()
        }
    }

    fun useAndDrawFrame(camera: GLCamera) {
        try {
            // With one permit on a static semaphore, at most one program instance runs this block
            // at a time. An interrupt while waiting skips the frame.
            drawSemaphore.acquire()
            try {
                if (!this.programInitialised.get()) {
                    this.initProgram()
                }
                // A hidden or empty program is still compiled above but issues no draw.
                if (this.isVisible.get() && !figuresBuffer.isEmpty()) {
                    GLES20.glUseProgram(program)
                    drawFrame(camera)
                }
            } finally {
                drawSemaphore.release()
            }
        } catch (e: InterruptedException) {
            e.printStackTrace()
        }

    }

    fun <T : GLFigure> getFiguresAt(x: Float, y: Float): List<T> = figuresBuffer.getFiguresAt(x, y)

    fun <T : GLFigure> getFigure(id: String): T? = figuresBuffer.getFigure(id)

    private fun drawFrame(camera: GLCamera) {
        figuresBuffer.draw(this, this, camera)
    }

    override fun drawFloatBuffer(floatBuffer: FloatBuffer, camera: GLCamera) {
        // The location is looked up by name on every call rather than cached with the uniforms.
        val positionLocation = GLES20.glGetAttribLocation(this.program, "vPosition")

        GLES20.glEnableVertexAttribArray(positionLocation)
        applyOpacity(opacity)

        // For an empty buffer no pointer is set, yet drawFrameInternal is still called below.
        if (floatBuffer.limit() > 0) {
            floatBuffer.position(0)

            GLES20.glVertexAttribPointer(
                positionLocation, config.coordsPerVertex,
                GLES20.GL_FLOAT, false,
                config.vertexStride, floatBuffer
            )
        }

        // allowedCameraTransformations limits which camera transformations go into the matrix; its
        // default is ALL.
        val cameraMatrix = camera.getTotalMatrix(this.cameraMatrix, config.allowedCameraTransformations)
        drawFrameInternal(camera, cameraMatrix, floatBuffer)
        GLES20.glDisableVertexAttribArray(positionLocation)
    }

    protected abstract fun drawFrameInternal(camera: GLCamera, cameraMatrix: FloatArray, floatBuffer: FloatBuffer)

    protected fun applyCameraMatrix(cameraMatrix: FloatArray) {
        programAttributes?.let {
            GLES20.glUniformMatrix4fv(it.mmvpMatrixHandle, 1, false, cameraMatrix, 0)
        }
    }

    protected fun applyOpacity(opacity: Float) {
        programAttributes?.let {
            GLES20.glUniform1f(it.opacity, opacity)
        }
    }

    override fun onFiguresChanged(figures: List<FigureType>) {

    }

    /**
     * The length excludes the last position: first 4 and last 10 give 6 vertices.
     */
    data class ColorChangeGroup(val glColor: GLColor, val firstVertexPosition: Int, var lastVertexPosition: Int = 0) {
        fun getLength(): Int {
            return lastVertexPosition - firstVertexPosition
        }
    }

    protected data class ProgramAttributes (
        val mmvpMatrixHandle: Int = 0,
        val opacity: Int = 0
    )

    data class Config(
        val coordsPerVertex: Int,
        val vertexStride: Int,
        val vertexShaderRes: Int,
        val fragmentShaderRes: Int,
        var allowedCameraTransformations: Int = GLCamera.Transformation.ALL
    )


    companion object {
        // Shared by all programs so only one draws at a time.
        private val drawSemaphore = Semaphore(1)
    }

}
