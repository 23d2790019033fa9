/*
 * Checks one permission against the context and throws MissingPermissionException when it is
 * denied, returning itself so several checks can be chained.
 */
package com.galrivo.android.common.modules.permissions.helper

import android.content.Context
import android.content.pm.PackageManager
import android.os.Build

import com.galrivo.android.common.sdk.exceptions.MissingPermissionException

class PermissionsHelperImpl(
        internal val context: Context
) : PermissionsHelper {

    @Throws(MissingPermissionException::class)
    override fun failIfNoPermission(permission: String): PermissionsHelper {
        // Below API 23 permissions are granted at install time and checkSelfPermission is
        // unavailable, so the check is skipped.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (context.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                throw MissingPermissionException(permission)
            }
        }
        return this
    }
}
