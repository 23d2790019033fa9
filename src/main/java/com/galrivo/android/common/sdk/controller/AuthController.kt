/*
 * Contract for logging in: login takes a visitor id and returns a GalrivoTask that yields a
 * Visitor.
 */
package com.galrivo.android.common.sdk.controller

import com.galrivo.android.common.sdk.model.Visitor
import com.galrivo.android.common.sdk.task.GalrivoTask

interface AuthController {
    fun login(visitorId: String): GalrivoTask<Visitor>
}
