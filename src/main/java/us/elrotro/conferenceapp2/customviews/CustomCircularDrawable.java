/*
 * Draws a bitmap as a circle inside a colored border ring, with a transparent gap between image
 * and ring and an optional small accent dot on the ring at 45 degrees. Each draw builds an
 * offscreen square bitmap the size of the canvas's shorter side. It clears and paints circles into
 * that bitmap in a fixed order, copies it to the canvas and recycles it. When built as clickable,
 * pressed state from the host view sets a flag that adds a tint over the image on the next draw.
 */
package us.elrotro.conferenceapp2.customviews;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import us.elrotro.conferenceappdemo.R;

public class CustomCircularDrawable extends Drawable {

    private Paint paint;
    private Paint paintBorder, paintAccent;
    /**
     * Paints with PorterDuff CLEAR, so every circle drawn with it erases pixels back to
     * transparent instead of adding color.
     */
    private Paint spacingColor;
    private Bitmap image;
    private int canvasSize;
    private int borderWidth;
    private int spacingWidth;
    private boolean isGray;
    private int accentWidth;
    private Context context;
    private int accentIcon;
    private boolean fillAccent;
    private boolean isAccent;
    /**
     * Set by onStateChange and read by draw to add the pressed tint.
     */
    private boolean isPressed=false;
    private Paint clickPaint;
    /**
     * Controls isStateful, so pressed tracking only happens for drawables built as clickable.
     */
    private boolean clickable;

    public CustomCircularDrawable(Context context, Bitmap bitmap, int borderWidth, int borderColor,
            int spacingWidth, int accentWidth, int accentIcon, boolean isAccent, boolean fillAccent, boolean clickable, boolean is_gray) {
        this.paint = new Paint();
        this.paint.setAntiAlias(true);
        this.paintBorder = new Paint();
        this.paintBorder.setAntiAlias(true);
        this.paintBorder.setStyle(Paint.Style.STROKE);
        this.paintAccent = new Paint();
        this.paintAccent.setAntiAlias(true);
        this.spacingColor = new Paint();
        this.spacingColor.setAntiAlias(true);
        this.spacingColor.setColor(Color.TRANSPARENT);
        this.spacingColor.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        this.paintBorder.setStyle(Paint.Style.STROKE);
        this.isGray = is_gray;
        this.borderWidth = borderWidth;
        this.isAccent = isAccent;
        if (paintBorder != null) {
            // Gray mode overrides the given border color for both the ring and the accent; draw
            // also desaturates the image.
            if (!isGray) {
                paintBorder.setColor(borderColor);
                paintAccent.setColor(borderColor);
            }
            else
            {
                paintBorder.setColor(Color.GRAY);
                paintAccent.setColor(Color.GRAY);
            }
        }
        this.context = context;
        this.accentWidth = accentWidth;
        this.spacingWidth = spacingWidth;
        this.accentIcon = accentIcon;
        this.fillAccent = fillAccent;
        this.image = bitmap;
        this.clickable = clickable;
    }

    public static CustomCircularDrawable fromBitmap(Context context, Bitmap bitmap, int borderWidth, int borderColor,
            int spacingWidth,int accentWidth, int accentIcon,boolean isAccent, boolean fillAccent, boolean clickable,boolean is_gray) {
        // A null bitmap yields a null drawable, so a host view passing it on ends up with no
        // image.
        return bitmap != null ? new CustomCircularDrawable(context, bitmap, borderWidth, borderColor,
                spacingWidth, accentWidth, accentIcon, isAccent, fillAccent, clickable, is_gray) : null;
    }

    @Override
    public void draw(Canvas canvas) {

        if (image != null) {

            // Uses the shorter canvas side so the circle fits; a 200x100 canvas gives canvasSize
            // 100.
            canvasSize = canvas.getWidth();
            if (canvas.getHeight() < canvasSize) {
                canvasSize = canvas.getHeight();
            }

            paintBorder.setStrokeWidth(borderWidth);
            spacingColor.setStrokeWidth(spacingWidth);
            // With fillAccent true the accent paint keeps its default fill style and the dot is
            // solid; otherwise it is a ring as thick as the border.
            if(!fillAccent) {
                paintAccent.setStyle(Paint.Style.STROKE);
                paintAccent.setStrokeWidth(borderWidth);
            }
            if(isPressed)
            {
                // A new tint paint is made on each pressed draw, with its color read from the
                // list-row selection color resource.
                clickPaint=new Paint();
                clickPaint.setAntiAlias(true);
                clickPaint.setColor(context.getResources().getColor(R.color.list_row_select_color));
            }


            Bitmap output = Bitmap.createBitmap(canvasSize, canvasSize, Bitmap.Config.ARGB_8888);
            Canvas canvasImage = new Canvas(output);

            BitmapShader shader;
            // The source is stretched to a square with no aspect ratio kept, and CLAMP repeats
            // edge pixels outside it.
            shader = new BitmapShader(Bitmap.createScaledBitmap(image, canvasSize, canvasSize, false),
                    Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
            if(isGray)
            {
                ColorMatrix cm = new ColorMatrix();
                // Saturation 0 turns the image grayscale. The filter stays on the shared paint for
                // later draws, since nothing removes it.
                cm.setSaturation(0);
                ColorMatrixColorFilter f = new ColorMatrixColorFilter(cm);
                paint.setColorFilter(f);
            }
            paint.setShader(shader);

            int circleCenter    = (int)(canvasSize / 2);
            // Radius of the border's center line, pulled in by half the accent width so the dot
            // stays inside the canvas. With canvasSize 100 and accentWidth 10 this is 50 - 5 = 45.
            int dotndremainder  = (int)(circleCenter - (accentWidth / 2));

            // Erases on a fresh bitmap; with borderWidth 4 this clears radius 41, leaving the gap
            // between image and ring.
            canvasImage.drawCircle(circleCenter, circleCenter,
                    dotndremainder - borderWidth, spacingColor);

            // The image disc sits inside the gap; with spacingWidth 2 its radius is 45 - 4 - 2 =
            // 39.
            canvasImage.drawCircle(circleCenter, circleCenter,
                    dotndremainder - borderWidth - spacingWidth, paint);
            if(isPressed)
            {
                // The pressed tint is the same size as the image disc and drawn over it.
                canvasImage.drawCircle(circleCenter, circleCenter,
                        dotndremainder - borderWidth - spacingWidth, clickPaint);
            }

            /*Draw Accent circle*/

            if(isAccent) {
                // Before the ring is drawn, clears a disc of radius accentWidth + spacingWidth
                // around the dot's center, cutting a gap into the image under the dot. At 45
                // degrees both offsets are 45 * 0.7071, about 31.8, so the center is near (81.8,
                // 81.8).
                canvasImage.drawCircle((float) (circleCenter + dotndremainder * Math.cos(ANGLE_IN_RADIANS)),
                        (float) (circleCenter + dotndremainder * Math.sin(ANGLE_IN_RADIANS)), accentWidth + spacingWidth, spacingColor);
            }
            // The border stroke is centered on radius dotndremainder, so half its width lies on
            // each side of that circle.
            canvasImage.drawCircle(circleCenter, circleCenter,
                    dotndremainder, paintBorder);

            if(isAccent) {

                // Clears the ring inside the dot's outline before the dot is painted, so the dot's
                // edges are not mixed with the ring behind it. Rounding puts the center at (82,
                // 82) in the example.
                canvasImage.drawCircle(Math.round(circleCenter + dotndremainder * Math.cos(ANGLE_IN_RADIANS)),
                        Math.round(circleCenter + dotndremainder * Math.sin(ANGLE_IN_RADIANS)), accentWidth, spacingColor);


                // If you resize an Accent (add space or border), then you need to resize the image
                // accordingly of the accent and the image

                canvasImage.drawCircle(Math.round(circleCenter + dotndremainder * Math.cos(ANGLE_IN_RADIANS)),
                        Math.round(circleCenter + dotndremainder * Math.sin(ANGLE_IN_RADIANS)), accentWidth, paintAccent);

                // -1 means no icon. Any other value is loaded as a drawable resource and drawn
                // with its top-left corner accentWidth up and left of the dot's center.
                if (accentIcon != -1) {

                    Bitmap bmp = drawableToBitmap(context.getResources().getDrawable(accentIcon));

                    /*Assumes width and height of icon are equal*/
                    canvasImage.drawBitmap(bmp,
                            Math.round(circleCenter + dotndremainder * Math.cos(ANGLE_IN_RADIANS)) - accentWidth,
                            Math.round(circleCenter + dotndremainder * Math.sin(ANGLE_IN_RADIANS)) - accentWidth, paintAccent);
                }
            }

            // The finished circle is always drawn at the canvas origin, so it fills the top-left
            // square of a canvas that is not square.
            canvas.drawBitmap(output, 0, 0, new Paint());

            // The offscreen bitmap is freed at once, because each draw makes a new one.
            output.recycle();

        }

    }

    @Override
    public boolean isStateful() {
        // Views push state changes only to stateful drawables, so this gates pressed feedback on
        // clickable.
        return this.clickable;
    }

    @Override
    protected boolean onStateChange(int[] state) {
        // The flag is reset and then set again only if state_pressed is in the new state set, so
        // release clears the tint.
        isPressed=false;
        for(int stated:state)
        {
            if(stated==android.R.attr.state_pressed){
                isPressed=true;
                break;
            }
        }
        invalidateSelf();
        // The superclass returns false, so callers are not told the look changed, even though
        // invalidateSelf has already asked for a redraw.
        return super.onStateChange(state);
    }

    @Override
    public void setAlpha(int alpha) {
        // Has no effect
    }

    @Override
    public void setColorFilter(ColorFilter cf) {
        // Has no effect
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }

    /**
     * A BitmapDrawable hands back its own bitmap. Any other drawable is drawn at its intrinsic
     * size into a new RGB_565 bitmap, which has no alpha channel.
     */
    public static Bitmap drawableToBitmap(Drawable drawable) {
        if (drawable == null) {
            return null;
        }
        else
        if (drawable instanceof BitmapDrawable) {
            return ((BitmapDrawable) drawable).getBitmap();
        }

        Bitmap bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), Bitmap.Config.RGB_565);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        drawable.draw(canvas);

        return bitmap;
    }


    /**
     * 0.785398163 radians is 45 degrees, where sin and cos are both about 0.7071. Since canvas y
     * grows downward, the accent sits at the lower right of the ring.
     */
    private static final double ANGLE_IN_RADIANS = .785398163;

}
