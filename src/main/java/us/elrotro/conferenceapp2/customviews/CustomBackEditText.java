/*
 * Gives a text field a Roboto Light typeface from the app assets and a text size from an integer
 * resource. When the back key is released while the soft keyboard is up, the field hides the
 * keyboard, drops focus and consumes the key, so back only dismisses the keyboard.
 */
package us.elrotro.conferenceapp2.customviews;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import us.elrotro.conferenceappdemo.R;

public class CustomBackEditText extends EditText {

	/**
	 * Kept from the constructor so onKeyPreIme can look up the input method service.
	 */
	private Context context;

	public CustomBackEditText(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		setFont(context);
	}

	public CustomBackEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		setFont(context);
	}

	public CustomBackEditText(Context context) {
		super(context);
		this.context = context;
		setFont(context);
	}

	@Override
	public boolean onKeyPreIme(int keyCode, KeyEvent event) {
		// Only the release of back is handled; the press still goes to the superclass, so back is
		// consumed just once per key stroke.
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
			InputMethodManager inputManager = (InputMethodManager) context
					.getSystemService(
							Context.INPUT_METHOD_SERVICE);

			inputManager.hideSoftInputFromWindow(getWindowToken(),
					InputMethodManager.HIDE_NOT_ALWAYS);

			clearFocus();
			// Returning true stops the key here, so the activity never sees this back release.
			return true;
		}
		return super.onKeyPreIme(keyCode, event);
	}


	private void setFont(Context context) {
		Typeface typeFace = Typeface.createFromAsset(getContext()
				.getAssets(), "fonts/Roboto-Light.ttf");
		setTypeface(typeFace);
		// setTextSize(float) reads the resource integer as scaled pixels, so a value of 14 gives
		// 14sp text.
		setTextSize(context.getResources().getInteger(R.integer.custom_edit_text_font_size));
	}

}
