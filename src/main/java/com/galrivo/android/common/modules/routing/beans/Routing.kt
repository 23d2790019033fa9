/*
 * Holds the node graph keyed by id and offers lookups, nearest-node search and path requests,
 * leaving the search itself to subclasses.
 */
package com.galrivo.android.common.modules.routing.beans

import com.galrivo.android.common.model.Node
import com.galrivo.android.common.sdk.model.Coordinates

abstract class Routing {

    /**
     * Stays null until setNodes is called; subclasses read it to run their search.
     */
    protected var idNodeMap: Map<Long, Node>? = null

    fun setNodes(nodes: List<Node>) {
        // If two nodes share an id, the later one in the list replaces the earlier.
        idNodeMap = nodes.associateBy { it.id }
    }

    fun getNodeById(id: Long) = idNodeMap?.get(id)

    fun getNearestNode(position: Coordinates) = idNodeMap?.values?.minBy { position.getDistanceTo(it.coordinates) }

    abstract fun pathTo(startNode: Node, destinationNode: Node): List<Node>?

    fun pathTo(startNodeId: Long, destinationNodeId: Long): List<Node>? {
        // Either id being unknown, or no nodes being set, gives null instead of a search.
        val startNode = getNodeById(startNodeId)
        val destinationNode = getNodeById(destinationNodeId)
        if (startNode != null && destinationNode != null) {
            return pathTo(startNode, destinationNode)
        }
        return null
    }
}
