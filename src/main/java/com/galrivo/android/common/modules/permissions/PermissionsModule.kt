/*
 * Declares the public contract that exposes a permissions helper to callers.
 */
package com.galrivo.android.common.modules.permissions

import com.galrivo.android.common.modules.permissions.helper.PermissionsHelper

interface PermissionsModule {

    val permissionsHelper: PermissionsHelper

}
