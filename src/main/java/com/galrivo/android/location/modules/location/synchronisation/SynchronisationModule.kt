/*
 * Declares the module contract that exposes a radio synchronisation component.
 */
package com.galrivo.android.location.modules.location.synchronisation

import com.galrivo.android.location.modules.location.synchronisation.radio.RadioSync

interface SynchronisationModule {

    val radioSync: RadioSync

}
