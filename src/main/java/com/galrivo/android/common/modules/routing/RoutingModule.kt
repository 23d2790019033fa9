/*
 * Gives callers access to one shared Routing object for finding paths.
 */
package com.galrivo.android.common.modules.routing

import com.galrivo.android.common.modules.routing.beans.Routing

interface RoutingModule {

    val routing: Routing
}
