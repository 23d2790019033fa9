/*
 * Turns AdapterView item clicks into typed callbacks: it looks up the clicked position's object in
 * the view's ListAdapter and passes it to the subclass's onObjectClicked.
 */
package com.galrivo.android.common.view.listeners

import android.view.View
import android.widget.AdapterView

import com.galrivo.android.common.view.adapter.ListAdapter

internal abstract class OnItemClickListenerWrapper<ObjectType> : AdapterView.OnItemClickListener {

    override fun onItemClick(parent: AdapterView<*>, view: View, position: Int, id: Long) = with(parent) {
        if (adapter != null) {
            // An adapter that is not a ListAdapter, or a position with no object, produces no
            // callback.
            val adapter = (parent.adapter as? ListAdapter<*>)
            val highlighted = adapter?.getObject(position)
            if (highlighted != null) {
                onObjectClicked(highlighted as ObjectType)
            }
        }
    }

    protected abstract fun onObjectClicked(objectType: ObjectType)
}
