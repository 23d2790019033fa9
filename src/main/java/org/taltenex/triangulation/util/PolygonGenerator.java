/*
 * Builds random star-shaped polygons. Points sit at evenly spaced angles around the origin while
 * the radius takes a bounded random walk, clamped between scale/10 and scale/2. The two generators
 * differ only in how large each radius step may be. Both return a poly2tri Polygon over the points
 * in angular order.
 */
package org.taltenex.triangulation.util;

import org.poly2tri.geometry.polygon.Polygon;
import org.poly2tri.geometry.polygon.PolygonPoint;

public class PolygonGenerator
{
  private static final double PI_2 = Math.PI * 2;

  /**
   * Creates a circle sweep randomly distributed.
   * 
   * @param scale
   *          - Scale of the circle, the radius stays between scale / 10 and scale / 2
   * @param pointCount
   *          - Number of points
   * @return Polygon
   */
  public static Polygon RandomCircleSweep(double scale, int pointCount)
  {
    double radius = scale / 4;
    PolygonPoint[] points = new PolygonPoint[pointCount];
    for (int i = 0; i < pointCount; i++) {
      do {
        // Step sizes depend on the index. Multiples of 250, including 0, may jump up to scale/4
        // either way, and other multiples of 50 up to scale/10. All other points move up to
        // 12.5*scale/pointCount, so scale 100 with 500 points gives ±1.25 per ordinary step.
        if (i % 250 == 0) {
          radius += scale / 2 * (0.5 - Math.random());
        } else if (i % 50 == 0) {
          radius += scale / 5 * (0.5 - Math.random());
        } else {
          radius += 25 * scale / pointCount * (0.5 - Math.random());
        }
        if (radius > scale / 2) {
          radius = scale / 2;
        }
        if (radius < scale / 10) {
          radius = scale / 10;
        }
      } while (radius < scale / 10 || radius > scale / 2);
      PolygonPoint point = new PolygonPoint(Math.cos(PI_2 * i / pointCount) * radius,
          Math.sin(PI_2 * i / pointCount) * radius);
      points[i] = point;
    }
    return new Polygon(points);
  }
  
  /**
   * Same walk as RandomCircleSweep, but every point takes a step of up to scale/10 either way,
   * with no periodic larger jumps.
   */
  public static Polygon RandomCircleSweep2(double scale, int pointCount)
  {
    double radius = scale / 4;
    PolygonPoint[] points = new PolygonPoint[pointCount];
    for (int i = 0; i < pointCount; i++) {
      do {
        radius += scale / 5 * (0.5 - Math.random());
        if (radius > scale / 2) {
          radius = scale / 2;
        }
        if (radius < scale / 10) {
          radius = scale / 10;
        }
      } while (radius < scale / 10 || radius > scale / 2);
      PolygonPoint point = new PolygonPoint(Math.cos(PI_2 * i / pointCount) * radius,
          Math.sin(PI_2 * i / pointCount) * radius);
      points[i] = point;
    }
    return new Polygon(points);
  }
  
}
