/*
 * Builds an Action1Filtered from a lambda, where FilteredResultType must be a subtype of
 * ResultType; the lambda is crossinline because it runs inside the anonymous object's
 * onActionFiltered.
 */
@file:JvmName("Action1FilteredKt")

package com.galrivo.android.common.sdk.listeners.generic

inline fun <ResultType : Any, reified FilteredResultType : ResultType> Action1Filtered(crossinline function: (FilteredResultType) -> Unit): Action1Filtered<ResultType, FilteredResultType> = object : Action1Filtered<ResultType, FilteredResultType>() {
    override fun onActionFiltered(arg1: FilteredResultType) {
        function(arg1)
    }
}
