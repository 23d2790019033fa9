/*
 * Draws a grey ring with a darker progress arc and turns touches into progress by their angle
 * around the centre. Every setter invalidates the view, and onDraw recomputes the circle from the
 * current size on each draw.
 */
package us.elrotro.conferenceapp2.customviews;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

/**
 * A seek bar drawn as a circle: the progress (0 to max) is an arc from the top, clockwise.
 * When touch is enabled, touching the circle sets the progress.
 */
public class CircularSeekBar extends View {

	private final Paint circlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF bounds = new RectF();

	private int max = 100;
	private int progress = 0;
	private boolean touchEnabled = true;

	public CircularSeekBar(Context context) {
		this(context, null);
	}

	public CircularSeekBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		float width = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5, getResources().getDisplayMetrics());
		circlePaint.setStyle(Paint.Style.STROKE);
		circlePaint.setStrokeWidth(width);
		circlePaint.setColor(Color.LTGRAY);
		progressPaint.setStyle(Paint.Style.STROKE);
		progressPaint.setStrokeWidth(width);
		progressPaint.setColor(Color.DKGRAY);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// The square is the smaller side, centred, then inset by a full stroke width so the
		// stroke, which straddles the edge, stays inside the view.
		float inset = circlePaint.getStrokeWidth();
		float size = Math.min(getWidth(), getHeight());
		bounds.set((getWidth() - size) / 2 + inset, (getHeight() - size) / 2 + inset,
				(getWidth() + size) / 2 - inset, (getHeight() + size) / 2 - inset);
		canvas.drawArc(bounds, 0, 360, false, circlePaint);
		// The arc starts at -90 degrees (the top) and positive sweeps go clockwise, so progress 25
		// of 100 sweeps 90 degrees. A max of 0 draws no arc.
		canvas.drawArc(bounds, -90, max > 0 ? 360f * progress / max : 0, false, progressPaint);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!touchEnabled) {
			return false;
		}
		// Swapping atan2's arguments and flipping y measures the angle clockwise from the top. A
		// touch right of centre gives 90, which is progress 25 of 100. The left half comes out
		// negative and is shifted by 360.
		double angle = Math.toDegrees(Math.atan2(event.getX() - getWidth() / 2f, getHeight() / 2f - event.getY()));
		if (angle < 0) {
			angle += 360;
		}
		setProgress((int) Math.round(angle / 360 * max));
		return true;
	}

	public void setIsTouchEnabled(boolean touchEnabled) {
		this.touchEnabled = touchEnabled;
	}

	public int getMax() {
		return max;
	}

	/**
	 * The stored progress is not re-clamped here; only setProgress clamps, against the max at that
	 * time.
	 */
	public void setMax(int max) {
		this.max = max;
		invalidate();
	}

	public int getProgress() {
		return progress;
	}

	public void setProgress(int progress) {
		this.progress = Math.max(0, Math.min(progress, max));
		invalidate();
	}

	public void setCircleProgressColor(int color) {
		progressPaint.setColor(color);
		invalidate();
	}
}
