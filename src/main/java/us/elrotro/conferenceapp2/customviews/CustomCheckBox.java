/*
 * Styles a checkbox when it is built: a Roboto Regular typeface from the app assets, a text size
 * from an integer resource and a fixed text color.
 */
package us.elrotro.conferenceapp2.customviews;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.widget.CheckBox;

import us.elrotro.conferenceappdemo.R;

public class CustomCheckBox extends CheckBox{

    public CustomCheckBox(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setFont(context);
    }

    public CustomCheckBox(Context context, AttributeSet attrs) {
        super(context, attrs);
        setFont(context);
    }

    public CustomCheckBox(Context context) {
        super(context);
        setFont(context);
    }

    private void setFont(Context context){
        Typeface typeFace = Typeface.createFromAsset(getContext()
                .getAssets(), "fonts/Roboto-Regular.ttf");
        setTypeface(typeFace);
        // The resource integer is passed to setTextSize(float), so it is read as scaled pixels.
        setTextSize(context.getResources().getInteger(R.integer.custom_checkbox_font_size));
        setTextColor(ContextCompat.getColor(context, R.color.black_100));
    }

}
