/*
 * A RectF that calls sort() on construction, so swapped edges get reordered.
 */
package com.galrivo.android.map.renderer;

import android.graphics.RectF;

public class SortedRectF extends RectF {
    public SortedRectF(float left, float top, float right, float bottom) {
        super(left, top, right, bottom);
        sort();
    }
}
