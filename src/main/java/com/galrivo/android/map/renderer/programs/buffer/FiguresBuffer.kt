/*
 * Keeps figures keyed by id and lazily turns them into one float buffer for drawing. Set, add and
 * remove change the map under a one-permit semaphore and mark the buffer dirty. Draw first
 * regenerates the buffer through the Generator if it is dirty, then passes it to the Drawer under
 * the same semaphore. The figures list is copied from the map on the first read after each change.
 */
package com.galrivo.android.map.renderer.programs.buffer

import com.galrivo.android.common.extensions.LazyModifable
import com.galrivo.android.common.extensions.lazyModifable
import com.galrivo.android.map.renderer.camera.GLCamera
import com.galrivo.android.map.renderer.figures.GLFigure
import java.nio.FloatBuffer
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.Semaphore
import java.util.concurrent.atomic.AtomicBoolean

/**
 * Manages buffering of list of [GLFigure]
 */
class FiguresBuffer<FigureType: GLFigure> {

    /**
     * Null until the first regeneration, so draw passes nothing to the Drawer before then.
     */
    private var floatBuffer: FloatBuffer? = null
    /**
     * Starts true so the first draw builds the buffer.
     */
    private var isDirty: AtomicBoolean = AtomicBoolean(true)
    var semaphore = Semaphore(1)
        private set

    private val figuresMap: MutableMap<String, FigureType> = ConcurrentHashMap()
    private val figuresDelegate: LazyModifable<ArrayList<FigureType>> = lazyModifable {
        ArrayList(figuresMap.values)
    }
    val figures: List<FigureType> by figuresDelegate

    /**
     * If the thread is interrupted while waiting for the permit, the block is skipped and the call
     * returns quietly, so getFigure, for example, returns null.
     */
    private fun Semaphore.use(block: () -> Unit) {
        try {
            acquire()
            try {
                block()
            } finally {
                release()
            }
        } catch (e: InterruptedException) {
            // interrupted while waiting: the block is skipped
        }
    }

    fun setFigures(list: List<FigureType>) {
        semaphore.use {
            figuresMap.clear()
            // When two figures in the list share an id, the later one wins.
            figuresMap.putAll(list.associateBy { it.id })
            onFiguresBufferDirty()
        }
    }

    fun addFigure(figure: FigureType) {
        // Removal and insertion each take the permit separately, so another call can run between
        // them.
        removeFigure(figure.id)

        semaphore.use {
            figuresMap[figure.id] = figure
            onFiguresBufferDirty()
        }
    }

    fun removeFigure(id: String?) {
        id?.let {
            semaphore.use {
                if (figuresMap.remove(it) != null) {
                    onFiguresBufferDirty()
                }
            }
        }
    }

    private fun onFiguresBufferDirty() {
        // Drops the cached list so the next read of figures copies the current map values.
        figuresDelegate.reset()
        isDirty.set(true)
    }

    private fun regenerateIfNecessary(generator: Generator<in FigureType>) {
        // compareAndSet lets only one caller regenerate per change, and a change made during
        // regeneration sets the flag again for the next draw.
        if (isDirty.compareAndSet(true, false)) {
            semaphore.use {
                val newFiguresList = ArrayList(figuresMap.values)
                floatBuffer = generator.getNewFloatBufferFromFigures(newFiguresList)
                generator.onFiguresChanged(newFiguresList)
            }
        }
    }

    fun draw(generator: Generator<in FigureType>, drawer: FiguresBuffer.Drawer, camera: GLCamera) {
        regenerateIfNecessary(generator)

        semaphore.use {
            floatBuffer?.let { drawer.drawFloatBuffer(it, camera) }
        }
    }

    fun <T: GLFigure> getFiguresAt(x: Float, y: Float): List<T> {
        var figures: List<GLFigure> = emptyList()
        semaphore.use {
            figures = this.figures.filterIsInstance<GLFigure>().filter { it.contains(x, y) }
        }

        return figures as List<T>
    }

    @Suppress("UNCHECKED_CAST")
    fun <T: GLFigure> getFigure(id: String?): T? {
        var figure: GLFigure? = null
        id?.let {
            semaphore.use {
                figure = figuresMap[it]
            }
        }
        return figure as? T
    }

    /**
     * Reads the map without taking the permit.
     */
    fun isEmpty(): Boolean = figuresMap.isEmpty()

    interface Generator<FigureType: GLFigure> {
        fun getNewFloatBufferFromFigures(figures: List<FigureType>): FloatBuffer

        fun onFiguresChanged(figures: List<FigureType>)
    }

    interface Drawer {
        fun drawFloatBuffer(floatBuffer: FloatBuffer, camera: GLCamera)
    }
}
