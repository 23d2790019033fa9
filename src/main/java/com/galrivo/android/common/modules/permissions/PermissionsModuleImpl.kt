/*
 * Provides the permissions helper, created from the application context held by CommonFactory.
 */
package com.galrivo.android.common.modules.permissions

import com.galrivo.android.common.CommonFactory
import com.galrivo.android.common.factory.provideSingleton
import com.galrivo.android.common.modules.permissions.helper.PermissionsHelper
import com.galrivo.android.common.modules.permissions.helper.PermissionsHelperImpl

internal class PermissionsModuleImpl : PermissionsModule {

    /**
     * The helper is built inside the block given to provideSingleton.
     */
    override val permissionsHelper: PermissionsHelper by provideSingleton {
        PermissionsHelperImpl(CommonFactory.instance.context)
    }

}
