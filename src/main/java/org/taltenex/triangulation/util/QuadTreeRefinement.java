package org.taltenex.triangulation.util;

import org.taltenex.geometry.polygon.Polygon;

public class QuadTreeRefinement {
	public static final void refine(Polygon p, int steps)
	{
		
	}

}
