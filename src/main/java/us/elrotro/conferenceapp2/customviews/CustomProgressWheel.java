/*
 * Draws a rim, an optional contour, a bar arc and centred text inside the padded square of the
 * view. The progress field serves both modes. When idle it is the sweep in degrees from the top;
 * while spinning it is the start angle of a fixed 90-degree arc. spin posts a runnable that
 * advances that angle and reposts itself, and setProgress and stopSpinning end the loop. spin
 * starts from 0, which drops any progress set before.
 */
package us.elrotro.conferenceapp2.customviews;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

/**
 * A round progress indicator: an arc of 0 to 360 degrees over a rim, with a text in its centre;
 * while spinning, a short arc turns round the rim instead.
 */
public class CustomProgressWheel extends View {

	private static final int SPIN_ARC = 90;
	private static final int SPIN_STEP = 6;
	/**
	 * 6 degrees every 16 ms (about 60 frames a second) makes one full turn in 60 steps, roughly a
	 * second.
	 */
	private static final long FRAME_DELAY = 16;

	private final Paint barPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint rimPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint contourPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF bounds = new RectF();

	private int progress = 0;
	private boolean spinning = false;
	private String text = "";

	private final Runnable spinStep = new Runnable() {
		@Override
		public void run() {
			// Checking the flag on each run lets setProgress stop the loop without removing the
			// callback: the pending run sees false and does not repost.
			if (spinning) {
				progress = (progress + SPIN_STEP) % 360;
				invalidate();
				postDelayed(this, FRAME_DELAY);
			}
		}
	};

	public CustomProgressWheel(Context context) {
		this(context, null);
	}

	public CustomProgressWheel(Context context, AttributeSet attrs) {
		super(context, attrs);
		float barWidth = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4, getResources().getDisplayMetrics());
		barPaint.setStyle(Paint.Style.STROKE);
		barPaint.setStrokeWidth(barWidth);
		barPaint.setColor(Color.BLACK);
		rimPaint.setStyle(Paint.Style.STROKE);
		rimPaint.setStrokeWidth(barWidth);
		rimPaint.setColor(Color.LTGRAY);
		contourPaint.setStyle(Paint.Style.STROKE);
		contourPaint.setStrokeWidth(1);
		// Transparent, so no contour shows until setContourColor is called.
		contourPaint.setColor(Color.TRANSPARENT);
		textPaint.setTextAlign(Paint.Align.CENTER);
		textPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 14, getResources().getDisplayMetrics()));
		textPaint.setColor(Color.BLACK);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		float inset = barPaint.getStrokeWidth();
		// The square fits inside the padding and is centred in the leftover space, e.g. a 200×100
		// view without padding gets a 100-pixel square starting at x=50.
		float size = Math.min(getWidth() - getPaddingLeft() - getPaddingRight(),
				getHeight() - getPaddingTop() - getPaddingBottom());
		float left = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight() - size) / 2;
		float top = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom() - size) / 2;
		bounds.set(left + inset, top + inset, left + size - inset, top + size - inset);

		canvas.drawArc(bounds, 0, 360, false, rimPaint);
		canvas.drawArc(bounds, 0, 360, false, contourPaint);
		if (spinning) {
			// Subtracting 90 puts a start angle of 0 at the top.
			canvas.drawArc(bounds, progress - 90, SPIN_ARC, false, barPaint);
		} else {
			canvas.drawArc(bounds, -90, progress, false, barPaint);
		}
		// ascent is negative, so half of descent plus ascent shifts the baseline to centre the
		// glyphs vertically on the circle.
		float textY = bounds.centerY() - (textPaint.descent() + textPaint.ascent()) / 2;
		canvas.drawText(text, bounds.centerX(), textY, textPaint);
	}

	/**
	 * @param progress the length of the arc, 0 to 360 degrees
	 */
	public void setProgress(int progress) {
		spinning = false;
		this.progress = progress;
		invalidate();
	}

	public void setText(String text) {
		this.text = text != null ? text : "";
		invalidate();
	}

	public void spin() {
		// The guard keeps a second spin() from posting a parallel loop that would double the
		// speed.
		if (!spinning) {
			spinning = true;
			progress = 0;
			post(spinStep);
		}
	}

	public void stopSpinning() {
		spinning = false;
		progress = 0;
		removeCallbacks(spinStep);
		invalidate();
	}

	public boolean isSpinning() {
		return spinning;
	}

	public void setBarColor(int color) {
		barPaint.setColor(color);
		invalidate();
	}

	public void setRimColor(int color) {
		rimPaint.setColor(color);
		invalidate();
	}

	public void setTextColor(int color) {
		textPaint.setColor(color);
		invalidate();
	}

	public void setContourColor(int color) {
		contourPaint.setColor(color);
		invalidate();
	}
}
