/*
 * Exposes three queries on CommonFactory's visitorsApi: registered visitors, their locations and
 * their groups. Each one calls the matching API method and wraps the result with toGalrivoTask.
 */
package com.galrivo.android.common.modules.sdk.controller

import com.galrivo.android.common.CommonFactory
import com.galrivo.android.common.sdk.controller.VisitorsController
import com.galrivo.android.common.sdk.model.RegisteredVisitor
import com.galrivo.android.common.sdk.model.VisitorGroup
import com.galrivo.android.common.sdk.model.VisitorLocation
import com.galrivo.android.common.sdk.task.GalrivoTask
import com.galrivo.android.common.sdk.task.toGalrivoTask

class VisitorsControllerImpl : VisitorsController {

    override fun list(): GalrivoTask<List<RegisteredVisitor>> {
        // Nothing is cached or filtered here, so every call to list makes a new getVisitors call.
        return CommonFactory.instance.visitorsApi.getVisitors().toGalrivoTask()
    }

    override fun locations(): GalrivoTask<List<VisitorLocation>> {
        return CommonFactory.instance.visitorsApi.getLocations().toGalrivoTask()
    }

    override fun groups(): GalrivoTask<List<VisitorGroup>> {
        return CommonFactory.instance.visitorsApi.getGroups().toGalrivoTask()
    }
}
