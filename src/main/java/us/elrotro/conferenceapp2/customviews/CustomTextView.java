/*
 * A TextView whose typeface is chosen by an integer code taken from the CustomTextView styled
 * attribute or passed to setFont. Codes outside the listed constants, including -1 when the
 * attribute is absent, fall back to the default typeface. The static batStyle flag is read by
 * every instance at draw time and turns the drawn text by 180 degrees.
 */
package us.elrotro.conferenceapp2.customviews;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

import us.elrotro.conferenceappdemo.R;

public class CustomTextView extends TextView {
	
	/**
	 * Codes read from index 0 of the CustomTextView styleable; setFont maps each one to a font
	 * file in the app's assets.
	 */
	public static final int FONT_ROBOTO_REGULAR 		= 1;
	public static final int FONT_ROBOTO_LIGHT 			= 2;
	public static final int FONT_ROBOTO_MEDIUM 			= 3;
	public static final int FONT_ROBOTO_CONDENSED		= 4;
	public static final int FONT_ROBOTO_SLAB_LIGHT 		= 5;
	public static final int FONT_ROBOTO_SLAB_REGULAR 	= 6;
	public static final int FONT_ROBOTO_CONDENSED_BOLD 	= 7;
	public static final int FONT_ANTONIO_BOLD 			= 8;
	public static final int FONT_ANTONIO_LIGHT 			= 9;
	public static final int FONT_ANTONIO_REGULAR 		= 10;
	public static final int FONT_MONTSERRAT_LIGHT 		= 11;
	public static final int FONT_MONTSERRAT_REGULAR		= 12;
	
	private Typeface mFont;
	
	/**
	 * Sets whether the text of every CustomTextView is drawn rotated by 180
	 * degrees.
	 */
	public static boolean batStyle=false;
	
	/**
	 * defStyle is passed on as the default style attribute when the font attribute is resolved.
	 */
	public CustomTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		prepare(attrs, defStyle);
	}
	
	public CustomTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		prepare(context, attrs);
	}

	public CustomTextView(Context context) {
		super(context);
		prepare();
	}
	
	
	private void prepare(AttributeSet attrs, int defStyle) {

		final TypedArray typedArray = getContext().obtainStyledAttributes(
				attrs, R.styleable.CustomTextView, defStyle, 0);

		// -1 when the attribute is not set, which setFont maps to Typeface.DEFAULT.
		int font = typedArray.getInt(0, -1);

		// Call this method to release the TypedArray so that its data could be
		// recycled.
		typedArray.recycle();

		setFont(font);

	}
	
	private void prepare(Context context, AttributeSet attrs) {
		
		final TypedArray typedArray = getContext().obtainStyledAttributes(
				attrs, R.styleable.CustomTextView);

		int font = typedArray.getInt(0, -1);

		// Call this method to release the TypedArray so that its data could be
		// recycled.
		typedArray.recycle();

		setFont(font);

	}
	
	private void prepare() {

		setFont(-1);

	}
	
	/**
	 * Sets the font.
	 *
	 * @param font the new font
	 */
	public void setFont(int font) {
		// Each call loads the typeface from assets again; nothing is cached in this class.
		switch (font) {
		case FONT_ROBOTO_REGULAR:
			mFont = Typeface.createFromAsset(getContext().getAssets(),
					"fonts/Roboto-Regular.ttf");
			break;
		case FONT_ROBOTO_LIGHT:
			mFont = Typeface.createFromAsset(getContext().getAssets(),
					"fonts/Roboto-Light.ttf");
			break;		
		case FONT_ROBOTO_MEDIUM:
			mFont = Typeface.createFromAsset(getContext().getAssets(),
					"fonts/Roboto-Medium.ttf");
			break;		
		case FONT_ROBOTO_CONDENSED:
			mFont = Typeface.createFromAsset(getContext().getAssets(),
					"fonts/RobotoCondensed-Regular.ttf");
			break;		
		case FONT_ROBOTO_SLAB_LIGHT:
			mFont = Typeface.createFromAsset(getContext().getAssets(),
					"fonts/RobotoSlab-Light.ttf");
			break;		
		case FONT_ROBOTO_SLAB_REGULAR:
			mFont = Typeface.createFromAsset(getContext().getAssets(),
					"fonts/RobotoSlab-Regular.ttf");
			break;		
		case FONT_ROBOTO_CONDENSED_BOLD:
			mFont = Typeface.createFromAsset(getContext().getAssets(),
					"fonts/RobotoCondensed-Bold.ttf");
			break;		
		case FONT_ANTONIO_BOLD:
			mFont = Typeface.createFromAsset(getContext().getAssets(),
					"fonts/Antonio-Bold.ttf");
			break;		
		case FONT_ANTONIO_LIGHT:
			mFont = Typeface.createFromAsset(getContext().getAssets(),
					"fonts/Antonio-Light.ttf");
			break;		
		case FONT_ANTONIO_REGULAR:
			mFont = Typeface.createFromAsset(getContext().getAssets(),
					"fonts/Antonio-Regular.ttf");
			break;		
		case FONT_MONTSERRAT_LIGHT:
			mFont = Typeface.createFromAsset(getContext().getAssets(),
					"fonts/Montserrat-Light.otf");
			break;		
		case FONT_MONTSERRAT_REGULAR:
			mFont = Typeface.createFromAsset(getContext().getAssets(),
					"fonts/Montserrat-Regular.otf");
			break;	
		default:
			mFont = Typeface.DEFAULT;
			break;
		}
		this.setTypeface(mFont);

	}
	
	@Override
	protected void onDraw(Canvas canvas) {

			// batStyle is static, so changing it affects every instance at its next redraw.
			if (batStyle) {
				// save and restore keep the rotation from carrying over into later drawing on the
				// shared canvas; rotating about the center keeps the text within the view's
				// bounds.
				canvas.save();
	
				final float py = (getHeight()/2f);
	
				final float px = (getWidth()/2f);
	
				canvas.rotate(180, px, py);
	
				super.onDraw(canvas);
	
				canvas.restore();
			} else {
				super.onDraw(canvas);
			}
		}
	
	
}
