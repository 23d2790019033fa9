/*
 * A RadioButton whose constructors all apply the light Roboto asset typeface and a text size from
 * an integer resource; setFont with a flag switches between the medium and light faces and applies
 * the same size again.
 */
package us.elrotro.conferenceapp2.customviews;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.RadioButton;

import us.elrotro.conferenceappdemo.R;

public class CustomRadioButton extends RadioButton {
	
public CustomRadioButton(Context context) {
		super(context);
		setFont(context);
	}
	public CustomRadioButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		setFont(context);
	}
	public CustomRadioButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		setFont(context);
	}
	
	private void setFont(Context context) {
		this.setTypeface(Typeface.createFromAsset(getContext().getAssets(),
				"fonts/Roboto-Light.ttf"));
		// The integer is passed to setTextSize(float), whose default unit is scaled pixels (sp).
		this.setTextSize(context.getResources().getInteger(R.integer.custom_radio_button_font_size));
	}
	public void setFont(Context context, boolean bold) {
		if(bold) {
			this.setTypeface(Typeface.createFromAsset(getContext().getAssets(),
					"fonts/Roboto-Medium.ttf"));
		} else {
			this.setTypeface(Typeface.createFromAsset(getContext().getAssets(),
					"fonts/Roboto-Light.ttf"));
		}
		this.setTextSize(context.getResources().getInteger(R.integer.custom_radio_button_font_size));
	}
	
	
}
