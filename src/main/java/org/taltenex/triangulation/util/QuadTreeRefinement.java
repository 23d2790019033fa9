/*
 * Declares a static refine operation taking a poly2tri Polygon and a step count.
 */
package org.taltenex.triangulation.util;

import org.poly2tri.geometry.polygon.Polygon;

public class QuadTreeRefinement {
	public static final void refine(Polygon p, int steps)
	{
		
	}

}
