/*
 * Logs a visitor in by fetching their profile from the visitors API and keeping it in local
 * visitor settings.
 */
package com.galrivo.android.common.modules.sdk.controller

import com.galrivo.android.common.CommonFactory
import com.galrivo.android.common.modules.settings.visitor.VisitorSettings
import com.galrivo.android.common.sdk.controller.AuthController
import com.galrivo.android.common.sdk.model.Visitor
import com.galrivo.android.common.sdk.task.GalrivoTask
import com.galrivo.android.common.sdk.task.toGalrivoTask

class AuthControllerImpl : AuthController {
    private val visitorSettings: VisitorSettings = CommonFactory.instance.visitorSettings

    override fun login(visitorId: String): GalrivoTask<Visitor> = CommonFactory.instance
        .visitorsApi
        .getMe(visitorId)
        .doOnNext { visitorSettings.rememberVisitor(it) }
        .toGalrivoTask()
}
