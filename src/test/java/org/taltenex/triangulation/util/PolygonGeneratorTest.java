/*
 * Checks that a random 40-point RandomCircleSweep2 polygon triangulates into n - 2 = 38 triangles,
 * as any simple polygon of n vertices does.
 */
package org.taltenex.triangulation.util;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.poly2tri.Poly2Tri;
import org.poly2tri.geometry.polygon.Polygon;

public class PolygonGeneratorTest {
    @Test public void generatedPolygonTriangulatesIntoPointsMinusTwoTriangles() {
        Polygon polygon = PolygonGenerator.RandomCircleSweep2(100, 40);
        Poly2Tri.triangulate(polygon);
        assertEquals(40, polygon.getPoints().size());
        assertEquals(38, polygon.getTriangles().size());
    }
}
