/*
 * Sets the typeface of every instance, whichever constructor runs, to a font loaded from the app's
 * assets.
 */
package us.elrotro.conferenceapp2.customviews;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.Button;

public class CustomButton extends Button {

    public CustomButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setFont();
    }

    public CustomButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setFont();
    }

    public CustomButton(Context context) {
        super(context);
        setFont();
    }

    private void setFont() {
        // createFromAsset throws if the font file is not packaged under assets/fonts, so
        // construction fails without it.
        Typeface typeFace = Typeface.createFromAsset(getContext()
                .getAssets(), "fonts/Roboto-Medium.ttf");
        setTypeface(typeFace);
    }

}
