/*
 * Finds the fewest-hop path between two nodes of the graph loaded into Routing. Each pathTo call
 * builds a fresh Bfs from the start node, which explores every reachable id and records the
 * predecessor and hop count of each. The path is then rebuilt by walking those predecessors back
 * from the destination.
 */
package com.galrivo.android.common.modules.routing.beans

import com.galrivo.android.common.model.Node
import java.util.LinkedList
import java.util.Stack

class BfsRouting : Routing() {

    override fun pathTo(startNode: Node, destinationNode: Node): List<Node>? {
        // Yields null when setNodes has never been called; otherwise a new search runs for every
        // request, so it always sees the current node map.
        return idNodeMap?.let { Bfs(it, startNode) }?.pathTo(destinationNode)
    }

    // Breadth-first search over the node graph, starting at startNode
    private class Bfs(val nodesMap: Map<Long, Node>, val startNode: Node) {

        /**
         * Ids already discovered; an id is marked when first queued, so it is enqueued at most
         * once and keeps its first, shortest, predecessor.
         */
        val marked = mutableMapOf<Long, Boolean>()
        /**
         * Maps each reached id to the id it was discovered from, forming a tree rooted at the
         * start node.
         */
        val edgeTo = mutableMapOf<Long, Long>()
        /**
         * Hop count from the start; the start itself is 0.
         */
        val distTo = mutableMapOf<Long, Int>()

        init {
            distTo.clear()
            distTo[startNode.id] = 0
            val queue = LinkedList<Node>()
            queue.add(startNode)
            marked[startNode.id] = true
            while (!queue.isEmpty()) {
                // The second and third components of Node are taken as its id and the ids it
                // connects to.
                val (_, currentNodeId, connectedNodes) = queue.poll()
                connectedNodes.forEach {
                    val visitingNode = nodesMap[it]
                    val isMarked = marked[it] ?: false
                    if (!isMarked) {
                        edgeTo[it] = currentNodeId
                        distTo.remove(it)
                        distTo[currentNodeId]?.let { distance ->
                            distTo[it] = distance + 1
                        }
                        marked[it] = true
                        // Ids missing from nodesMap are still marked and given an edge, but are
                        // not expanded further.
                        if (visitingNode != null) {
                            queue.add(visitingNode)
                        }
                    }
                }
            }
        }

        /**
         * True for the start node and every id reached from it, including ids absent from
         * nodesMap.
         */
        fun hasPathTo(nodeId: Long): Boolean {
            return marked[nodeId] ?: false
        }

        fun pathTo(destinationNode: Node): List<Node>? {
            val bfs = Bfs(nodesMap, startNode)
            if (bfs.hasPathTo(destinationNode.id)) {
                val path = Stack<Node>()
                var actualNodeId = destinationNode.id
                // Walks back until distance 0 (the start) is hit; for start A and edges A→B→C, C
                // has distance 2 and B has 1, so C and B are collected, then A is added below. The
                // list runs destination first.
                while ((distTo[actualNodeId] ?: 0) != 0) {
                    nodesMap[actualNodeId]?.let { path.add(it) }
                    actualNodeId = edgeTo[actualNodeId]!!
                }
                // Adds the node where the backward walk stopped, normally the start node.
                nodesMap[actualNodeId]?.let { path.add(it) }
                return path
            }
            return null
        }
    }
}
