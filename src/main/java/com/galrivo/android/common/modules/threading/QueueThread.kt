/*
 * Gathers items passed to add into batches and hands each batch to processObjectsList on one
 * worker that start runs on the shared cached executor. The worker blocks until a first item
 * arrives. It then polls with a one-second wait until a poll comes back empty or the batch grows
 * to batchMaxSize. stop clears the live flag and queues a marker item, so a blocked worker wakes,
 * leaves its loop through InterruptedException and skips the batch it was collecting.
 */
package com.galrivo.android.common.modules.threading

import com.galrivo.android.common.CommonFactory
import java.util.concurrent.BlockingQueue
import java.util.concurrent.Executor
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicBoolean

abstract class QueueThread<ObjectType>(queueMaxSize: Int, private val batchMaxSize: Int) : Runnable {

    private val isThreadLife = AtomicBoolean(false)

    private val objectsQueue: BlockingQueue<Any> = LinkedBlockingQueue(queueMaxSize)

    private var taskExecutor: Executor = CommonFactory.instance.cachedExecutor

    override fun run() {
        try {
            while (isThreadLife.get()) {
                val first = queueTake()
                // The capacity is only a sizing hint taken from the items already waiting.
                val listOfObjects = ArrayList<ObjectType>(objectsQueue.size + 1)

                first?.let {
                    listOfObjects.add(it)
                }

                // collect further items until the queue stays empty for a second or the batch is full
                do {
                    val next = queuePoll()?.also {
                        listOfObjects.add(it)
                    }
                } while (next != null && listOfObjects.size < batchMaxSize)

                processObjectsList(listOfObjects)
            }
        } catch (exception: InterruptedException) {
            // just interrupt thread
        }

        // Resetting the flag lets a later start launch the worker again after the loop ends.
        isThreadLife.set(false)
    }

    @Throws(InterruptedException::class)
    protected abstract fun processObjectsList(listOfObjects: List<ObjectType>)

    @Suppress("UNCHECKED_CAST")
    private fun queueTake(): ObjectType? {
        return objectsQueue.take().let {
            if (it is StopQueueThreadItem) {
                throw InterruptedException()
            } else {
                it as? ObjectType
            }
        }
    }

    @Suppress("UNCHECKED_CAST")
    private fun queuePoll(): ObjectType? {
        // A null after one second without an item ends the current batch.
        return objectsQueue.poll(1, TimeUnit.SECONDS).let {
            if (it is StopQueueThreadItem) {
                throw InterruptedException()
            } else {
                it as? ObjectType
            }
        }
    }

    fun add(x: ObjectType) {
        // offer drops the item without notice when the queue already holds queueMaxSize entries.
        objectsQueue.offer(x)
    }

    fun start() {
        // getAndSet turns a second start during a run into a no-op.
        if (!isThreadLife.getAndSet(true)) {
            taskExecutor.execute(this)
        }
    }

    fun stop() {
        isThreadLife.set(false)
        objectsQueue.add(StopQueueThreadItem())
    }

    class StopQueueThreadItem
}
