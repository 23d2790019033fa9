/*
 * Contract for queries across visitors: groups, list and locations take no arguments, and each
 * returns a GalrivoTask wrapping a list of VisitorGroup, RegisteredVisitor or VisitorLocation
 * respectively.
 */
package com.galrivo.android.common.sdk.controller

import com.galrivo.android.common.sdk.model.RegisteredVisitor
import com.galrivo.android.common.sdk.model.VisitorGroup
import com.galrivo.android.common.sdk.model.VisitorLocation
import com.galrivo.android.common.sdk.task.GalrivoTask

interface VisitorsController {
    fun groups(): GalrivoTask<List<VisitorGroup>>
    fun list(): GalrivoTask<List<RegisteredVisitor>>
    fun locations(): GalrivoTask<List<VisitorLocation>>
}
