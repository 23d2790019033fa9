// Stand-in for PhotoView (com.github.chrisbanes.photoview): an ImageView that fits its whole image into the view and lets
// the user zoom it by pinching or double-tapping and move a zoomed image by dragging.
package com.github.chrisbanes.photoview;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

public class PhotoView extends ImageView {

    private static final float MAX_ZOOM = 3f;

    /** The image fitted into the view. */
    private final Matrix fit = new Matrix();
    /** The user's zoom and move on top of it. */
    private final Matrix zoom = new Matrix();
    private final Matrix shown = new Matrix();
    private final ScaleGestureDetector scaleDetector;
    private final GestureDetector gestureDetector;

    public PhotoView(Context context) {
        this(context, null);
    }

    public PhotoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        super.setScaleType(ScaleType.MATRIX);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                zoomBy(detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
                return true;
            }
        });
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                // There is no fling: the image stops when the finger lifts, where PhotoView keeps
                // it moving.
                zoom.postTranslate(-distanceX, -distanceY);
                show();
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                // Double-tap toggles between the fitted size and 2x here; PhotoView by default
                // steps, animated, through 1x, 1.75x and 3x.
                if (zoomLevel() > 1.01f) {
                    zoom.reset();
                    show();
                } else {
                    zoomBy(2, e.getX(), e.getY());
                }
                return true;
            }
        });
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        if (fit != null) { // null while ImageView's constructor sets android:src
            refit();
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        refit();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        scaleDetector.onTouchEvent(event);
        gestureDetector.onTouchEvent(event);
        // Every touch is kept here, where PhotoView lets a parent intercept a drag that reaches
        // the image's edge.
        return true;
    }

    private void refit() {
        fit.reset();
        zoom.reset();
        Drawable drawable = getDrawable();
        if (drawable != null && drawable.getIntrinsicWidth() > 0 && drawable.getIntrinsicHeight() > 0) {
            fit.setRectToRect(new RectF(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight()),
                    new RectF(0, 0, getWidth(), getHeight()), Matrix.ScaleToFit.CENTER);
        }
        show();
    }

    private float zoomLevel() {
        float[] values = new float[9];
        zoom.getValues(values);
        return values[Matrix.MSCALE_X];
    }

    /** Zooms about the point, between the fitted image and MAX_ZOOM times it. */
    private void zoomBy(float factor, float x, float y) {
        float level = zoomLevel();
        float target = Math.max(1f, Math.min(MAX_ZOOM, level * factor));
        zoom.postScale(target / level, target / level, x, y);
        show();
    }

    /** Keeps the image over the view (centred where it is smaller) and shows it. */
    private void show() {
        Drawable drawable = getDrawable();
        if (drawable != null) {
            shown.set(fit);
            shown.postConcat(zoom);
            RectF image = new RectF(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
            shown.mapRect(image);
            zoom.postTranslate(shift(image.left, image.right, getWidth()), shift(image.top, image.bottom, getHeight()));
        }
        shown.set(fit);
        shown.postConcat(zoom);
        setImageMatrix(shown);
    }

    private static float shift(float start, float end, int size) {
        if (end - start <= size) {
            return (size - (end - start)) / 2 - start;
        }
        if (start > 0) {
            return -start;
        }
        return end < size ? size - end : 0;
    }
}
