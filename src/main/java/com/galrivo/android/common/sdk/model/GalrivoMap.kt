/*
 * Holds one building floor map with its objects and path nodes, and filters the objects by id,
 * tags, type or point containment, each by a linear scan that keeps list order.
 */
package com.galrivo.android.common.sdk.model

data class GalrivoMap(
        val buildingName: String,
        val mapName: String,
        val buildingUuid: String,
        val mapUuid: String,
        val objects: List<GalrivoObjectParameters>,
        val paths: List<GalrivoNode>
) {

    /**
     * Returns the first match, or null; later objects with the same id are never reached.
     */
    fun objectWithId(id: String): GalrivoObjectParameters? {
        for (mapObject in objects) {
            if (mapObject.id == id) {
                return mapObject
            }
        }
        return null
    }

    fun objectsWithIds(ids: Collection<String>): List<GalrivoObjectParameters> {
        // A hash set makes each membership check constant time.
        val idResponses = ids.toHashSet()
        return objects.filter { idResponses.contains(it.id) }
    }

    fun objectsWithAllTags(tags: Collection<String>): List<GalrivoObjectParameters> {
        // An empty tags collection matches every object.
        return objects.filter { it.tags.containsAll(tags) }
    }

    fun objectsWithAnyTag(tags: Collection<String>): List<GalrivoObjectParameters> {
        val tagResponses = tags.toHashSet()
        return objects.filter { it.tags.any { tagResponses.contains(it) } }
    }

    fun objectsWithType(type: String): List<GalrivoObjectParameters> {
        return objects.filter { it.type == type }
    }

    fun objectsContainingCoordinates(coordinates: Coordinates): List<GalrivoObjectParameters> {
        return objects.filter { it.contains(coordinates) }
    }
}
