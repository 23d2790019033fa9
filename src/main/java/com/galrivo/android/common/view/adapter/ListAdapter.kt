package com.galrivo.android.common.view.adapter

/**
 * An adapter that gives the object shown at a position.
 */
interface ListAdapter<T> {

    fun getObject(position: Int): T?
}
