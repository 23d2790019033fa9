/*
 * Provides the routing module with a breadth-first Routing implementation, built through the
 * factory's provide delegate.
 */
package com.galrivo.android.common.modules.routing

import com.galrivo.android.common.factory.provide
import com.galrivo.android.common.modules.routing.beans.BfsRouting
import com.galrivo.android.common.modules.routing.beans.Routing

class RoutingModuleImpl : RoutingModule {

    override val routing: Routing by provide { BfsRouting() }
}
