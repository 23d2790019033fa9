@file:JvmName("Action1FilteredKt")

package com.galrivo.android.common.sdk.listeners.generic

inline fun <ResultType : Any, reified FilteredResultType : ResultType> Action1Filtered(crossinline function: (FilteredResultType) -> Unit): Action1Filtered<ResultType, FilteredResultType> = object : Action1Filtered<ResultType, FilteredResultType>() {
    // the erased cast of Action1Filtered lets every argument through; here the type is known
    override fun onAction(arg1: ResultType) {
        if (arg1 is FilteredResultType) onActionFiltered(arg1)
    }

    override fun onActionFiltered(arg1: FilteredResultType) {
        function(arg1)
    }
}
