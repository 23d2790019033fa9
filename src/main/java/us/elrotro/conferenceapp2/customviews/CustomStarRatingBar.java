package us.elrotro.conferenceapp2.customviews;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import us.elrotro.conferenceapp2.utils.graphics.GraphicsUtils;
import us.elrotro.conferenceappdemo.R;

public class CustomStarRatingBar extends View {
	private int mNumStars = 5;
	private float mRating = 0;
	private Bitmap mRatingDrawable;
	private Bitmap mProgressBackground;
	private int mStarColor;
	private int startPosition;

	public CustomStarRatingBar(Context context) {
		super(context);
		init(context);
	}

	public CustomStarRatingBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public CustomStarRatingBar(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		TypedArray typedArray = context.obtainStyledAttributes(attrs,
				R.styleable.CustomRatingBar, defStyle, 0);

		float rating = typedArray.getFloat(
				0,
				-1);

		typedArray.recycle();
		setRating(rating);
		init(context);
	}

	private void init(Context context) {

		initStars();
	}

	private void initStars() {

		final Resources res = getResources();

		mRatingDrawable = GraphicsUtils.maskingImageWithoutLayer(res,
				R.drawable.gwiazda_maska, mStarColor);

		mProgressBackground = GraphicsUtils.maskingImageWithoutLayer(res,
				R.drawable.gwiazda_niewybrana, mStarColor);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		for (int i = 0; i < mNumStars; i++) {
			drawStar(canvas, i);
		}

	}

	public void setStarColor(int color) {
		mStarColor = color;
		initStars();
		invalidate();
	}

	public void setStarColor(String color) {
		mStarColor = Color.parseColor(color);
		initStars();
		invalidate();
	}

	private void drawStar(Canvas canvas, int position) {

		final float fraction = mRating - position;

		final Bitmap ratedStar = getRatedStar();

		if (position + 1 < mRating) {
			canvas.drawBitmap(ratedStar, position * ratedStar.getWidth(), 0,
					null);
		} else if (fraction > 0 && fraction <= 1) {
			final int sourceWidth = ratedStar.getWidth();
			final int sourceHeight = ratedStar.getHeight();

			final int targetWidth = (int) (ratedStar.getWidth() * fraction);
			final int bgWidth = sourceWidth - targetWidth;

			if (targetWidth > 0) {
				final Bitmap croppedBmp = Bitmap.createBitmap(ratedStar, 0, 0,
						targetWidth, sourceHeight);
				canvas.drawBitmap(croppedBmp, position * sourceWidth, 0, null);

			}
			if (bgWidth > 0) {

				final Bitmap croppedBg = Bitmap.createBitmap(
						mProgressBackground, targetWidth, 0, bgWidth,
						sourceHeight);
				canvas.drawBitmap(croppedBg, position * sourceWidth
						+ targetWidth, 0, null);
			}

		} else {
			canvas.drawBitmap(mProgressBackground, position
					* mProgressBackground.getWidth(), 0, null);
		}

	}

	private Bitmap getRatedStar() {

		return mRatingDrawable;
	}

	/**
	 * @return The number of Stars shown in the RatingGauge.
	 */
	public int getNumStars() {
		return mNumStars;
	}

	/**
	 * Sets the number of Stars to show in the RatingGauge.
	 * 
	 * @param numStars
	 *            The number of stars.
	 */
	public void setNumStars(int numStars) {
		mNumStars = numStars;
	}

	/**
	 * @return The current rating in the RatingGauge
	 */
	public float getRating() {
		return mRating;
	}

	/**
	 * Sets the RatingGauge's current rating. Values above the number of
	 * stars are limited to the number of stars.
	 * 
	 * @param rating
	 *            A float representing the number of stars of the rating.
	 */
	public void setRating(float rating) {
		setRating(rating, false, true);
	}

	void setRating(float rating, boolean fromUser, boolean notify) {
		if (rating > mNumStars) {
			mRating = mNumStars;
		} else {
			mRating = rating;
		}

		invalidate();

		if (notify) {
			dispatchRatingChange(fromUser);
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);

		if (mProgressBackground != null) {
			int width = mProgressBackground.getWidth() * mNumStars;
			int height = mProgressBackground.getHeight();
			setMeasuredDimension(resolveSizeAndState(width, widthMeasureSpec,
					0), resolveSizeAndState(height, heightMeasureSpec, 0));

		}
	}

	float mSlidePosition;

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (isEnabled()) {
			if (!startTouch) {
			 startPosition = (int) getRating();
			}

			final int action = event.getAction();

			switch (action) {

			case MotionEvent.ACTION_DOWN:
				startTouch = true;
				mSlidePosition = getRelativePosition(event.getX());
				clikPosition = (int)mSlidePosition + 1;
				setRating(clikPosition, false, false);
				break;

			case MotionEvent.ACTION_UP:
				
				mSlidePosition = getRelativePosition(event.getX());
				int touchRating = (int)mSlidePosition + 1;
				// Rating is accepted only when released on the star that was pressed
				if(clikPosition == touchRating) {
					setRating(touchRating, true, true);
				}else {
					setRating(startPosition, false, false);
				}
				startTouch = false;
				break;

			case MotionEvent.ACTION_CANCEL:
				// a cancelled gesture rates nothing
				setRating(startPosition, false, false);
				startTouch = false;
				break;

			case MotionEvent.ACTION_OUTSIDE:
				mSlidePosition = getRelativePosition(event.getX());
				int outsideRating  = (int)mSlidePosition + 1;
				if(clikPosition != outsideRating) {
					setRating(startPosition, false, false);
					startTouch = false;
				}
				
				break;

			default:

				break;
			}

		}

		return true;
	}

	private boolean startTouch = false;


	private int clikPosition;


	

	private float getRelativePosition(float x) {
		float position = Math.max(x/mProgressBackground.getWidth(), 0);
		return Math.min(position, mNumStars-1);
	}

	public interface OnRatingBarChangeListener {
		/**
		 * Notification that the rating has changed. Clients can use the
		 * fromUser parameter to distinguish user-initiated changes from those
		 * that occurred programmatically.
		 * 
		 * @param ratingBar
		 *            The RatingGauge whose rating has changed.
		 * @param rating
		 *            The current rating.
		 * @param fromUser
		 *            True if the rating change was initiated by a user's touch
		 *            gesture.
		 */
		void onRatingChanged(CustomStarRatingBar ratingBar, float rating,
				boolean fromUser);
	}

	private OnRatingBarChangeListener mOnRatingBarChangeListener;

	public void setOnRatingBarChangeListener(
			OnRatingBarChangeListener onRatingBarChangeListener) {
		mOnRatingBarChangeListener = onRatingBarChangeListener;
	}

	/**
	 * @return The listener notified when the rating changes, or null.
	 */
	public OnRatingBarChangeListener getOnRatingBarChangeListener() {
		return mOnRatingBarChangeListener;
	}

	void dispatchRatingChange(boolean fromUser) {
		if (mOnRatingBarChangeListener != null) {
			mOnRatingBarChangeListener.onRatingChanged(CustomStarRatingBar.this,
					getRating(), fromUser);
		}
	}
}
