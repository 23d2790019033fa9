/*
 * Shows a number in a colored label followed by a bar whose width is value divided by max, taken
 * from the width left after the label. prepare builds the label and bar children and sizes the
 * label from the digit count of max. Both onMeasure and setValue recompute the bar's size and
 * rebuild its rounded gradient background. setMax and setColor only store the new value: the label
 * keeps the background color set in prepare, while the bar's shader factory reads mColor each time
 * it builds the gradient.
 */
package us.elrotro.conferenceapp2.customviews;

import android.content.Context;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Shader;
import android.graphics.drawable.PaintDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.os.Build;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import us.elrotro.conferenceapp2.utils.graphics.GraphicsUtils;
import us.elrotro.conferenceappdemo.R;

public class CustomProgressView extends LinearLayout {

	/**
	 * -1 marks max and value as not set yet; prepare skips the digit-based label width while mMax
	 * is -1.
	 */
	private float mMax = -1;
	private float mValue = -1;
	private int mColor = Color.RED;
	private int mShadowColor = Color.argb(64, 0, 0, 0);

	private CustomTextView mBlackLeftLabel;
	private View mProgressView;
	/**
	 * Width available to the bar, assigned only in onMeasure; until the first measure it is 0, so
	 * setValue then yields a zero-width bar.
	 */
	private float maxWidth;

	public CustomProgressView(Context context) {
		super(context);

		prepare();
	}

	public CustomProgressView(Context context, int colorValue) {
		super(context);
		mColor = colorValue;
		prepare();
	}

	public CustomProgressView(Context context, int color, float maxValue,
			float value) {
		super(context);

		mColor = color;
		mMax = maxValue;
		mValue = value;

		prepare();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);

		int parentWidth = MeasureSpec.getSize(widthMeasureSpec);

		// The label already has a measured width here because super.onMeasure measured the
		// children first.
		int textViewwidth = mBlackLeftLabel.getMeasuredWidth();

		maxWidth = parentWidth - textViewwidth;

		final ViewGroup.LayoutParams params = mProgressView.getLayoutParams();
		// Example: value 30, max 100, maxWidth 200 gives 30 / 100 * 200 = 60 px, cast down to an
		// int.
		int progress_width = (int) (mValue / mMax * maxWidth);

		mBlackLeftLabel.setText("" + (int)mValue);

		
	    PaintDrawable paintDrawable = new PaintDrawable();
	    // Both sizes follow the label's measured height; a 40 px label gives a 10 px corner radius
	    // and a 20 px tall bar.
	    int cornerRadius=mBlackLeftLabel.getMeasuredHeight()/4;
	    int progressHeight = mBlackLeftLabel.getMeasuredHeight()/2;
	    // Radii come in x/y pairs for top-left, top-right, bottom-right, bottom-left, so only the
	    // bar's right end is rounded.
	    paintDrawable.setCornerRadii(new float[]{0,0,cornerRadius,cornerRadius,cornerRadius,cornerRadius,0,0});

	    ShapeDrawable.ShaderFactory shadowFactory = new ShapeDrawable.ShaderFactory()
	    {
	        @Override
	        public Shader resize (int width, int height) 
	        {

	           // Vertical gradient from the top to progressHeight: solid mColor for the first 90%,
	           // then a fade into the shadow color over the last 10%.
	           LinearGradient lg = new LinearGradient(0, 0, 0, progressHeight, new int[]{mColor, mShadowColor}, new float[]{0.9f,1}, Shader.TileMode.REPEAT);
	           return lg;
	        }
	    };

	    paintDrawable.setShaderFactory(shadowFactory);

	    // setBackground exists only from API 16, so older devices use the earlier
	    // setBackgroundDrawable.
	    if (Build.VERSION.SDK_INT < 16) {
	    	mProgressView.setBackgroundDrawable(paintDrawable);
	    } else {
	    	mProgressView.setBackground(paintDrawable);
	    }
	    
		// setLayoutParams requests a new layout, so the computed size takes effect on the
		// following layout pass.
		params.width = progress_width;
		params.height = progressHeight;
		mProgressView.setLayoutParams(params);

	}

	public void setColor(int color) {
		mColor = color;
	}

	/**
	 * Repeats the sizing done in onMeasure so that a new value shows without waiting for a
	 * measure; before the first measure the label height is 0, so the bar gets zero height.
	 */
	public void setValue(float value) {
		
		mValue = value;
		final ViewGroup.LayoutParams params = mProgressView.getLayoutParams();
		int progress_width = (int) (mValue / mMax * maxWidth);

		mBlackLeftLabel.setText("" + (int)mValue);
		
	    PaintDrawable paintDrawable = new PaintDrawable();
	    int cornerRadius=mBlackLeftLabel.getMeasuredHeight()/4;
	    int progressHeight = mBlackLeftLabel.getMeasuredHeight()/2;
	    paintDrawable.setCornerRadii(new float[]{0,0,cornerRadius,cornerRadius,cornerRadius,cornerRadius,0,0});

	    ShapeDrawable.ShaderFactory shadowFactory = new ShapeDrawable.ShaderFactory()
	    {
	        @Override
	        public Shader resize (int width, int height) 
	        {

	           LinearGradient lg = new LinearGradient(0, 0, 0, progressHeight, new int[]{mColor, mShadowColor}, new float[]{0.9f,1}, Shader.TileMode.REPEAT);
	           return lg;
	        }
	    };

	    paintDrawable.setShaderFactory(shadowFactory);
	    
	    if (Build.VERSION.SDK_INT < 16) {
	    	mProgressView.setBackgroundDrawable(paintDrawable);
	    } else {
	    	mProgressView.setBackground(paintDrawable);
	    }
	    
		params.width = progress_width;
		params.height = progressHeight;
		mProgressView.setLayoutParams(params);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {

		super.onLayout(changed, l, t, r, b);
	}

	private void prepare() {

		// One padding unit from 8 via GraphicsUtils; the bottom padding is five units and the top
		// is one.
		int paddingValue = GraphicsUtils.convertPixelsToDp(8, getContext());
		setPadding(0, paddingValue, 0, paddingValue*5);

		mBlackLeftLabel = new CustomTextView(getContext());
		mProgressView = new View(getContext());

		// Clears any children so that the layout holds exactly the label followed by the bar.
		this.removeAllViews();
		this.setOrientation(HORIZONTAL);

		mBlackLeftLabel
				.setTextAppearance(getContext(), R.style.SmallLightTextView);
		LinearLayout.LayoutParams textParams = new LinearLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);

		textParams.gravity = Gravity.CENTER_VERTICAL;
		
		mBlackLeftLabel.setPadding(paddingValue, paddingValue, paddingValue, paddingValue);
		

		mBlackLeftLabel.setTextColor(Color.WHITE);
		mBlackLeftLabel.setIncludeFontPadding(false);
		mBlackLeftLabel.setGravity(Gravity.CENTER);

		// Label width depends on the number of digits of the maximum value
		if (mMax != -1) {
			float spFontSizeInPixs = mBlackLeftLabel.getTextSize();
			if (mMax > 999) {
				textParams.width = (int) (5 * spFontSizeInPixs);
			} else if (mMax > 99) {
				textParams.width = (int) (4 * spFontSizeInPixs);
			} else if (mMax > 9) {
				textParams.width = (int) (3 * spFontSizeInPixs);
			} else {
				textParams.width = (int) (2 * spFontSizeInPixs);
			}
		}
		
		mBlackLeftLabel.setLayoutParams(textParams);

		// The bar starts at height 0; its real width and height are assigned later by setValue and
		// onMeasure.
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, 0);

		params.gravity = Gravity.CENTER_VERTICAL;

		mProgressView.setLayoutParams(params);

		mBlackLeftLabel.setBackgroundColor(mColor);

		this.addView(mBlackLeftLabel);
		this.addView(mProgressView);

		// Applies the stored value at once; sizes stay zero until onMeasure supplies the label
		// size and maxWidth.
		setValue(mValue);
	}

	/**
	 * Only stores the maximum; the label width picked in prepare is not recomputed and the bar
	 * updates only on the next measure or setValue.
	 */
	public void setMax(int max) {
		mMax = max;

	}

}
