/*
 * Contract for sending position updates and stopping the upload work.
 */
package com.galrivo.android.location.modules.proximity.tracking.location

import com.galrivo.android.common.model.position.Position

interface LocationUploadManager {
    fun uploadLocation(position: Position)
    fun stop()
}
