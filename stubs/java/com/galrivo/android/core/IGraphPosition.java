// Stand-in for the positioning core's native binding: a node of a map's path graph.
package com.galrivo.android.core;

public class IGraphPosition {

    final long nodeId;
    final String mapUuid;
    final String buildingUuid;

    private IGraphPosition(long nodeId, String mapUuid, String buildingUuid) {
        this.nodeId = nodeId;
        this.mapUuid = mapUuid;
        this.buildingUuid = buildingUuid;
    }

    public static IGraphPosition createPositionWithParameters(long nodeId, String mapUuid, String buildingUuid) {
        return new IGraphPosition(nodeId, mapUuid, buildingUuid);
    }
}
