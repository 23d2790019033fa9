/*
 * Abstract Action1 that routes its argument through a safe cast to FilteredResultType and hands a
 * non-null result to onActionFiltered.
 */
package com.galrivo.android.common.sdk.listeners.generic

abstract class Action1Filtered<in ResultType : Any, FilteredResultType : Any> : Action1<ResultType> {

    override fun onAction(arg1: ResultType) {
        (arg1 as? FilteredResultType)?.let { onActionFiltered(it) }
    }

    abstract fun onActionFiltered(arg1: FilteredResultType)
}
