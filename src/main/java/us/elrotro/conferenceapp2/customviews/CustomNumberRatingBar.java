/*
 * A touch-driven rating view that draws a row of star bitmaps and reports rating changes to an
 * optional listener. Each of the five star positions has its own "rated" bitmap and "background"
 * bitmap, and both sets are tinted with the current star colour and rebuilt whenever that colour
 * changes. onDraw draws every star through drawStar, and the rating decides which bitmap, or which
 * split of the two, each star shows. A touch works in two steps. A press shows the touched star at
 * once without notifying anyone, and only a release over that same star commits the rating and
 * notifies the listener; other endings restore the rating held when the gesture began.
 */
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

public class CustomNumberRatingBar extends View {
    /**
     * Number of star slots drawn and the upper bound for the rating; only five distinct bitmaps
     * exist, so extra slots reuse the first pair.
     */
    private int mNumStars = 5;
    private float mRating = 0;
    private Bitmap[] mRatingDrawables;
    private Bitmap[] mProgressBackgrounds;
    private int mStarColor;
    private OnRatingBarChangeListener mOnRatingBarChangeListener;
    /**
     * True from ACTION_DOWN until the gesture ends or the finger leaves the pressed star; while
     * false, each touch event re-captures startPosition from the current rating.
     */
    private boolean startTouch=false;
    /**
     * 1-based star index under the finger at ACTION_DOWN; ACTION_UP compares against this to
     * decide whether to commit.
     */
    private int clikPosition;
    private float mSlidePosition;
    /**
     * Whole-number rating captured before a gesture, restored when the gesture is abandoned.
     */
    private int startPosition;
    public interface OnRatingBarChangeListener {
        void onRatingChanged(CustomNumberRatingBar ratingBar, float rating, boolean fromUser);
    }

    public CustomNumberRatingBar(Context context) {
        super(context);
        init(context);
    }

    public CustomNumberRatingBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public CustomNumberRatingBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        // Reads the rating from index 0 of the styleable, defaulting to -1 when absent; setRating
        // runs before init, so no bitmaps exist yet and a listener cannot have been set.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CustomRatingBar, defStyle, 0);
        float rating = a.getFloat(0, -1);
        a.recycle();
        setRating(rating);
        init(context);

    }

    private void init(Context context) {
        initStars();
    }

    /**
     * Rebuilds both bitmap arrays with the current colour; the setStarColor overloads call this,
     * so it must run again after any colour change for the tint to apply.
     */
    private void initStars() {
        Resources resources = getResources();
        mRatingDrawables = new Bitmap[5];
        mRatingDrawables[0] = GraphicsUtils.maskingImageWithoutLayer(resources, R.drawable.droid_rate_01_02, mStarColor);
        mRatingDrawables[1] = GraphicsUtils.maskingImageWithoutLayer(resources, R.drawable.droid_rate_02_02, mStarColor);
        mRatingDrawables[2] = GraphicsUtils.maskingImageWithoutLayer(resources, R.drawable.droid_rate_03_02, mStarColor);
        mRatingDrawables[3] = GraphicsUtils.maskingImageWithoutLayer(resources, R.drawable.droid_rate_04_02, mStarColor);
        mRatingDrawables[4] = GraphicsUtils.maskingImageWithoutLayer(resources, R.drawable.droid_rate_05_02, mStarColor);

        mProgressBackgrounds = new Bitmap[5];
        mProgressBackgrounds[0] = GraphicsUtils.maskingImageWithoutLayer(resources, R.drawable.droid_rate_01_01, mStarColor);
        mProgressBackgrounds[1] = GraphicsUtils.maskingImageWithoutLayer(resources, R.drawable.droid_rate_02_01, mStarColor);
        mProgressBackgrounds[2] = GraphicsUtils.maskingImageWithoutLayer(resources, R.drawable.droid_rate_03_01, mStarColor);
        mProgressBackgrounds[3] = GraphicsUtils.maskingImageWithoutLayer(resources, R.drawable.droid_rate_04_01, mStarColor);
        mProgressBackgrounds[4] = GraphicsUtils.maskingImageWithoutLayer(resources, R.drawable.droid_rate_05_01, mStarColor);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Draw stars!

        for (int i = 0; i < mNumStars; i++) {
            // draw a star
            drawStar(canvas, i);
        }
    }

    public void setStarColor(int starColor) {
        mStarColor = starColor;
        initStars();
        invalidate();
    }

    public void setStarColor(String starColor) {
        // Color.parseColor throws IllegalArgumentException for strings it cannot parse, leaving
        // the colour and bitmaps unchanged.
        mStarColor = Color.parseColor(starColor);
        initStars();
        invalidate();
    }

    /**
     * Chooses per position: the star whose 1-based index equals the rating is drawn fully rated, a
     * star whose fractional share of the rating lies in (0, 1] is split, and every other star,
     * including those below the rating, is drawn as background. With rating 3, only position 2 is
     * drawn rated.
     */
    private void drawStar(Canvas canvas, int position) {
        float scale = mRating - position;
        Bitmap overlay = getRatedStar(position);
        Bitmap background = getProgressStar(position);

        if (position + 1 == mRating) {
            canvas.drawBitmap(overlay, position * overlay.getWidth(), 0, null);
        } else {

            if (scale > 0 && scale <= 1) {
                int fullWidth = overlay.getWidth();
                int height = overlay.getHeight();
                // Example: rating 2.5 at position 2 gives scale 0.5; with 100-pixel stars, the
                // left 50 pixels come from the rated bitmap at x=200 and the right 50 from the
                // background at x=250.
                int overlayWidth = (int)(overlay.getWidth() * scale);
                int backgroundWidth = fullWidth - overlayWidth;

                if (overlayWidth > 0) {
                    Bitmap overlayCrop = Bitmap.createBitmap(overlay, 0, 0, overlayWidth, height);
                    canvas.drawBitmap(overlayCrop, position * fullWidth, 0, null);
                }

                if (backgroundWidth > 0) {
                    // The background crop starts at overlayWidth so the two halves join into one
                    // full-width star.
                    Bitmap backgroundCrop = Bitmap.createBitmap(background, overlayWidth, 0, backgroundWidth, height);
                    canvas.drawBitmap(backgroundCrop, position * fullWidth + overlayWidth, 0, null);
                }
            } else {
                canvas.drawBitmap(background, background.getWidth()*position, 0, null);
            }
        }
    }


    /**
     * Positions beyond 4 fall back to the first bitmap, which keeps mNumStars above five from
     * indexing past the array.
     */
    private Bitmap getRatedStar(int position) {
        Bitmap bitmap ;
        switch (position) {
            case 0:
                bitmap = mRatingDrawables[0];
                break;
            case 1:
                bitmap = mRatingDrawables[1];
                break;
            case 2:
                bitmap = mRatingDrawables[2];
                break;
            case 3:
                bitmap = mRatingDrawables[3];
                break;
            case 4:
                bitmap = mRatingDrawables[4];
                break;
                default:
                    bitmap = mRatingDrawables[0];
        }
        return bitmap;
    }

    private Bitmap getProgressStar(int position) {
        Bitmap bitmap ;
        switch (position) {
            case 0:
                bitmap = mProgressBackgrounds[0];
                break;
            case 1:
                bitmap = mProgressBackgrounds[1];
                break;
            case 2:
                bitmap = mProgressBackgrounds[2];
                break;
            case 3:
                bitmap = mProgressBackgrounds[3];
                break;
            case 4:
                bitmap = mProgressBackgrounds[4];
                break;
            default:
                bitmap = mProgressBackgrounds[0];
        }
        return bitmap;
    }

    public int getNumStars() {
        return mNumStars;
    }

    public void setNumStars(int numStars) {
        mNumStars = numStars;
    }

    public float getRating() {
        return mRating;
    }

    public void setRating(float rating) {
        setRating(rating, false, true);
    }

    /**
     * Clamps only from above, so a rating of 7 with 5 stars becomes 5, while negative values, such
     * as the constructor's -1 default, are stored unchanged and draw every star as background.
     */
    void setRating(float rating, boolean fromUser, boolean notify) {
        if (rating > mNumStars) {
            rating = mNumStars;
        }
        mRating = rating;
        invalidate();
        if (notify) {
            dispatchRatingChange(fromUser);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // Width assumes every star has the first background's width, matching the fullWidth
        // offsets in drawStar; before the bitmaps exist the superclass measurement stands.
        if (mProgressBackgrounds != null) {
            Bitmap b = mProgressBackgrounds[0];
            int width = b.getWidth() * mNumStars;
            int height = b.getHeight();

            setMeasuredDimension(resolveSizeAndState(width, widthMeasureSpec, 0),
                    resolveSizeAndState(height, heightMeasureSpec, 0));
        }
    }



    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (isEnabled()) {
            // Captured while no press is active, so a restore returns to the pre-gesture value
            // truncated to a whole star.
            if(!startTouch){
                startPosition=(int)getRating();
            }
            switch (event.getAction()) {
                case MotionEvent.ACTION_MOVE:
                    mSlidePosition = getRelativePosition(event.getX());
                    // Leaving the pressed star ends the tentative selection: the rating reverts
                    // silently and startTouch clears, so returning to the star does not re-show it
                    // until release.
                    int movePosition = (int) mSlidePosition + 1;
                    if(clikPosition!=movePosition){
                        setRating(startPosition, false, false);
                        startTouch=false;
                    }
                    break;
                case MotionEvent.ACTION_DOWN:
                    startTouch=true;

                    mSlidePosition = getRelativePosition(event.getX());
                    clikPosition= (int) mSlidePosition + 1;
                    // Shown immediately but with notify false, so the listener hears nothing until
                    // ACTION_UP confirms.
                    setRating(clikPosition,false,false);
                    break;
                case MotionEvent.ACTION_UP:
                    mSlidePosition = getRelativePosition(event.getX());
                    int upPosition = (int) mSlidePosition + 1;
                    // Compares only against the star pressed at ACTION_DOWN; a release there
                    // commits with fromUser true, even after the finger has moved away and back.
                    if(clikPosition==upPosition) {
                        setRating(upPosition, true, true);
                    }else{
                        setRating(startPosition, false, false);
                    }
                    startTouch=false;
                    break;
                case MotionEvent.ACTION_CANCEL:
                    mSlidePosition = getRelativePosition(event.getX());
                    setRating(startPosition, false, false);
                    startTouch=false;
                    break;
                case MotionEvent.ACTION_OUTSIDE:
                    mSlidePosition = getRelativePosition(event.getX());
                    setRating(startPosition, false, false);
                    startTouch=false;
                    break;
            }
        }
        // Returns true even when disabled, so the view consumes the whole gesture without changing
        // the rating.
        return true;
    }

    private float getRelativePosition(float x) {
        // Divides x by one star's width and clamps to [0, mNumStars - 1]. With 5 stars of 100
        // pixels, x=-10 gives 0 (star 1), x=250 gives 2.5 (star 3), and x=900 gives 4 (star 5).
        float r = Math.max(x / mProgressBackgrounds[0].getWidth(), 0);
        return Math.min(r, mNumStars - 1);
    }

    public void setOnRatingBarChangeListener(OnRatingBarChangeListener l) {
        mOnRatingBarChangeListener = l;
    }

    /**
     * @return The listener (may be null) that is listening for rating change
     *         events.
     */
    public OnRatingBarChangeListener getOnRatingBarChangeListener() {
        return mOnRatingBarChangeListener;
    }

    /**
     * Reports the stored rating after clamping, so the listener never sees a value above
     * mNumStars.
     */
    void dispatchRatingChange(boolean fromUser) {
        if (mOnRatingBarChangeListener != null) {
            mOnRatingBarChangeListener.onRatingChanged(this, getRating(),
                    fromUser);
        }
    }
}
