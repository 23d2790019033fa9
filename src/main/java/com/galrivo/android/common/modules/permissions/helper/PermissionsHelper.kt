package com.galrivo.android.common.modules.permissions.helper

import com.galrivo.android.common.sdk.exceptions.MissingPermissionException

/**
 * Returns itself so that several permission checks can be chained.
 */
interface PermissionsHelper {

    /**
     * Fail if given permission is not granted.
     */
    @Throws(MissingPermissionException::class)
    fun failIfNoPermission(permission: String): PermissionsHelper
}
