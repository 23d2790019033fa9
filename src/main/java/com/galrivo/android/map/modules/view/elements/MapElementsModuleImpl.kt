/*
 * Builds the shapes for the user-location marker: a heading arrow, a position dot and an
 * uncertainty area, each colored from the map view config and placed around the origin. Each
 * outline method builds a new fill shape and wraps it in a line, so a fill and its outline always
 * share one geometry.
 */
package com.galrivo.android.map.modules.view.elements

import android.graphics.PointF
import com.galrivo.android.map.config.MapViewConfigInterface
import com.galrivo.android.map.renderer.figures.GLLine
import com.galrivo.android.map.renderer.figures.GLPolygon
import java.util.Arrays

internal class MapElementsModuleImpl : MapElementsModule {

    override fun getHeadingTriangle(mapViewConfig: MapViewConfigInterface): GLPolygon {
        val size = mapViewConfig.headingSize
        // The four points form an arrow whose tip sits at +y and whose back is notched toward the
        // center. For example, a size of (2, 4) gives (-1,-2), (0,-1), (1,-2) and (0,2).
        return GLPolygon(
            "heading",
            mapViewConfig.headingColor,
            Arrays.asList(
                PointF(0 - size.x / 2f, 0 - size.y / 2f),
                PointF(0f, 0 - size.y / 4f),
                PointF(0 + size.x / 2f, 0 - size.y / 2f),
                PointF(0f, 0 + size.y / 2f)
            )
        )
    }

    override fun getUncertaintyIndicator(mapViewConfig: MapViewConfigInterface): GLPolygon {
        return GLPolygon(
            "uncertainty",
            mapViewConfig.positionUncertaintyColor,
            PointF(0f, 0f),
            1f
        )
    }

    override fun getUncertaintyIndicatorOutline(mapViewConfig: MapViewConfigInterface): GLLine {
        return GLLine(
            getUncertaintyIndicator(mapViewConfig),
            mapViewConfig.positionUncertaintyOutlineColor,
            0.02f
        )
    }

    override fun getPositionIndicator(mapViewConfig: MapViewConfigInterface): GLPolygon {
        return GLPolygon(
            "position",
            mapViewConfig.positionDotColor,
            PointF(0f, 0f),
            0.5f
        )
    }

    override fun getPositionIndicatorOutline(mapViewConfig: MapViewConfigInterface): GLLine {
        return GLLine(
            getPositionIndicator(mapViewConfig),
            mapViewConfig.positionDotOutlineColor,
            0.05f
        )
    }
}
