/*
 * Implements the synchronisation module by delegating its radioSync property to provideSingleton,
 * whose lambda constructs a RadioSyncImpl on which callers run synchronisation.
 */
package com.galrivo.android.location.modules.location.synchronisation

import com.galrivo.android.common.factory.provideSingleton
import com.galrivo.android.location.modules.location.synchronisation.radio.RadioSync
import com.galrivo.android.location.modules.location.synchronisation.radio.RadioSyncImpl

internal class SynchronisationModuleImpl : SynchronisationModule {

    override val radioSync: RadioSync by provideSingleton { RadioSyncImpl() }

}
