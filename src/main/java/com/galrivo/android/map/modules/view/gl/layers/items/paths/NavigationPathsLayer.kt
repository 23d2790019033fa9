/*
 * Abstract layer that draws a navigation path from a list of nodes and clears drawn paths.
 */
package com.galrivo.android.map.modules.view.gl.layers.items.paths

import com.galrivo.android.common.model.Node
import com.galrivo.android.map.modules.view.gl.layers.items.Layer

abstract class NavigationPathsLayer : Layer() {

    abstract fun renderPath(path: List<Node>)
    abstract fun clearPaths()
}
