package us.elrotro.conferenceapp2.utils.graphics;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.PorterDuffXfermode;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.PaintDrawable;
import android.graphics.drawable.shapes.RectShape;
import android.net.Uri;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.util.DisplayMetrics;

import us.elrotro.conferenceapp2.utils.FileUtils;
import us.elrotro.conferenceappdemo.R;

/**
 * Static helpers that build colors, drawables and masked bitmaps. Every blended color is produced
 * by drawing into a 1x1 ARGB_8888 bitmap and reading that pixel back, so results follow Android's
 * compositing rather than hand-written math.
 */
public class GraphicsUtils {

    /**
     * Divides by densityDpi/160 and truncates toward zero. At 480 dpi, 30 px gives 10 dp and 31 px
     * gives 10.33, returned as 10.
     */
    public static int convertPixelsToDp(float px, Context context){
        Resources resources = context.getResources();
        DisplayMetrics metrics = resources.getDisplayMetrics();
        float dp = px / (metrics.densityDpi / 160f);
        return (int)dp;
    }

    /**
     * Multiplies by densityDpi/160 and truncates toward zero. At 240 dpi, 10 dp gives 15 px and
     * 10.5 dp gives 15.75, returned as 15.
     */
    public static int convertDpToPixel(float dp, Context context){
        Resources resources = context.getResources();
        DisplayMetrics metrics = resources.getDisplayMetrics();
        float px = dp * (metrics.densityDpi / 160f);
        return (int)px;
    }


    public static String getRealPath(Context context, String path) {

        String realPath;

        if (path.startsWith("content://com.android.gallery3d")) {

            realPath = FileUtils.getAbsoluteImagePathFromUri(context, Uri.parse(path));

        } else if (path.startsWith("content://")) {

            // Any other content URI yields the literal marker "content", not a path, so callers
            // must check for it before opening a file.
            realPath = "content";

        } else if(path.startsWith("file://")) {

            realPath = path.substring(7, path.length());

        } else {
            realPath = path;
        }

        return realPath;
    }

    /**
     * The result is sized to the original image. It is filled with maskColor, then DST_IN keeps
     * that fill only where the mask has alpha, inside the rectangle the mask covers. The original
     * is then drawn over everything. Both decoded bitmaps are recycled, so only the returned
     * bitmap survives. decodeResource returns null for an undecodable resource, and getWidth then
     * throws.
     */
    public static Bitmap maskingImage(Resources res, int originalImageId, int maskingImageId, int maskColor){
        Bitmap originalBitmap = BitmapFactory.decodeResource(res, originalImageId);
        Bitmap maskBitmap = BitmapFactory.decodeResource(res, maskingImageId);

        // This will be the final bitmap
        Bitmap bm = Bitmap.createBitmap(originalBitmap.getWidth(), originalBitmap.getHeight(), Bitmap.Config.ARGB_8888);

        // Canvas to draw the original image in the bitmap
        Canvas c = new Canvas(bm);
        Paint p = new Paint(Paint.ANTI_ALIAS_FLAG);

        // The following line colors the canvas - i.e. the background of the bitmap
        p.setColor(maskColor);
        c.drawRect(0, 0, originalBitmap.getWidth() * 1f, originalBitmap.getHeight() * 1f, p);

        // Draw the mask
        Canvas mCanvas = new Canvas(bm);
        Paint mPaintPorter = new Paint();
        mPaintPorter.setFilterBitmap(false);
        // DST_IN keeps the destination scaled by the mask's alpha. Transparent mask pixels clear
        // the color fill, and opaque ones leave it as is.
        mPaintPorter.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
        mCanvas.drawBitmap(maskBitmap, 0, 0, mPaintPorter);

        // Draw the original image
        mPaintPorter.setXfermode(null);
        // With the xfermode cleared this is a plain source-over draw. The original is therefore
        // not clipped by the mask, and the masked color shows only where the original is
        // transparent.
        mCanvas.drawBitmap(originalBitmap, 0, 0, mPaintPorter);

        // Recycle
        maskBitmap.recycle();
        // Recycling must come after the last draw that reads these bitmaps. Drawing a recycled
        // bitmap throws.
        originalBitmap.recycle();

        return bm;
    }

    /**
     * Same output as maskingImage, wrapped with res so the drawable takes the resource density.
     */
    public static BitmapDrawable maskingImageDrawable(Resources res, int originalImageId, int maskingImageId, int maskColor){
        Bitmap originalBitmap = BitmapFactory.decodeResource(res, originalImageId);
        Bitmap maskBitmap = BitmapFactory.decodeResource(res, maskingImageId);

        // This will be the final bitmap
        Bitmap bm = Bitmap.createBitmap(originalBitmap.getWidth(), originalBitmap.getHeight(), Bitmap.Config.ARGB_8888);

        // Canvas to draw the original image in the bitmap
        Canvas c = new Canvas(bm);
        Paint p = new Paint(Paint.ANTI_ALIAS_FLAG);

        // The following line colors the canvas - i.e. the background of the bitmap
        p.setColor(maskColor);
        c.drawRect(0, 0, originalBitmap.getWidth() * 1f, originalBitmap.getHeight() * 1f, p);

        // Draw the mask
        Canvas mCanvas = new Canvas(bm);
        Paint mPaintPorter = new Paint();
        mPaintPorter.setFilterBitmap(false);
        mPaintPorter.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
        mCanvas.drawBitmap(maskBitmap, 0, 0, mPaintPorter);

        // Draw the original image
        mPaintPorter.setXfermode(null);
        mCanvas.drawBitmap(originalBitmap, 0, 0, mPaintPorter);

        // Recycle
        maskBitmap.recycle();
        originalBitmap.recycle();

        return new BitmapDrawable(res, bm);
    }

    /**
     * Result has the mask's size and the mask's alpha, filled with the single maskColor. No other
     * image is drawn.
     */
    public static Bitmap maskingImageWithoutLayer(Resources res, int maskingImageId, int maskColor){
        Bitmap maskBitmap = BitmapFactory.decodeResource(res, maskingImageId);

        // This will be the final bitmap
        Bitmap bm = Bitmap.createBitmap(maskBitmap.getWidth(), maskBitmap.getHeight(), Bitmap.Config.ARGB_8888);

        // Canvas to draw in the bitmap
        Canvas c = new Canvas(bm);
        Paint p = new Paint(Paint.ANTI_ALIAS_FLAG);

        // The following line colors the canvas - i.e. the background of the bitmap
        p.setColor(maskColor);
        c.drawRect(0, 0, maskBitmap.getWidth() * 1f, maskBitmap.getHeight() * 1f, p);

        // Draw the mask
        Canvas mCanvas = new Canvas(bm);
        Paint mPaintPorter = new Paint();
        mPaintPorter.setFilterBitmap(false);
        mPaintPorter.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
        mCanvas.drawBitmap(maskBitmap, 0, 0, mPaintPorter);

        mPaintPorter.setXfermode(null);

        // Recycle
        maskBitmap.recycle();

        return bm;
    }

    public static BitmapDrawable maskingImageWithoutLayerDrawable(Resources res, int maskingImageId, int maskColor){
        Bitmap maskBitmap = BitmapFactory.decodeResource(res, maskingImageId);

        // This will be the final bitmap
        Bitmap bm = Bitmap.createBitmap(maskBitmap.getWidth(), maskBitmap.getHeight(), Bitmap.Config.ARGB_8888);

        // Canvas to draw in the bitmap
        Canvas c = new Canvas(bm);
        Paint p = new Paint(Paint.ANTI_ALIAS_FLAG);

        // The following line colors the canvas - i.e. the background of the bitmap
        p.setColor(maskColor);
        c.drawRect(0, 0, maskBitmap.getWidth() * 1f, maskBitmap.getHeight() * 1f, p);

        // Draw the mask
        Canvas mCanvas = new Canvas(bm);
        Paint mPaintPorter = new Paint();
        mPaintPorter.setFilterBitmap(false);
        mPaintPorter.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
        mCanvas.drawBitmap(maskBitmap, 0, 0, mPaintPorter);

        mPaintPorter.setXfermode(null);

        // Recycle
        maskBitmap.recycle();

        return new BitmapDrawable(res, bm);
    }

    /**
     * Color.parseColor throws IllegalArgumentException for strings it cannot read, such as "#RGB".
     * It runs before any bitmap is decoded.
     */
    public static BitmapDrawable maskingButtonNormalState(Resources res, int maskingImageId, String color){
        int c = Color.parseColor(color);
        Bitmap maskBitmap = BitmapFactory.decodeResource(res, maskingImageId);

        // This will be the final bitmap
        Bitmap bm = Bitmap.createBitmap(maskBitmap.getWidth(), maskBitmap.getHeight(), Bitmap.Config.ARGB_8888);

        // Canvas to draw in the bitmap
        Canvas can = new Canvas(bm);
        Paint p = new Paint(Paint.ANTI_ALIAS_FLAG);

        // The following line colors the canvas - i.e. the background of the bitmap
        p.setColor(c);
        can.drawRect(0, 0, maskBitmap.getWidth() * 1f, maskBitmap.getHeight() * 1f, p);

        // Draw the mask
        Canvas mCanvas = new Canvas(bm);
        Paint mPaintPorter = new Paint();
        mPaintPorter.setFilterBitmap(false);
        mPaintPorter.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
        mCanvas.drawBitmap(maskBitmap, 0, 0, mPaintPorter);

        mPaintPorter.setXfermode(null);

        // Recycle
        maskBitmap.recycle();

        return new BitmapDrawable(res, bm);
    }

    public static BitmapDrawable maskingButtonNormalState(Resources res, int maskingImageId, int color){
        Bitmap maskBitmap = BitmapFactory.decodeResource(res, maskingImageId);

        // This will be the final bitmap
        Bitmap bm = Bitmap.createBitmap(maskBitmap.getWidth(), maskBitmap.getHeight(), Bitmap.Config.ARGB_8888);

        // Canvas to draw in the bitmap
        Canvas can = new Canvas(bm);
        Paint p = new Paint(Paint.ANTI_ALIAS_FLAG);

        // The following line colors the canvas - i.e. the background of the bitmap
        p.setColor(color);
        can.drawRect(0, 0, maskBitmap.getWidth() * 1f, maskBitmap.getHeight() * 1f, p);

        // Draw the mask
        Canvas mCanvas = new Canvas(bm);
        Paint mPaintPorter = new Paint();
        mPaintPorter.setFilterBitmap(false);
        mPaintPorter.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
        mCanvas.drawBitmap(maskBitmap, 0, 0, mPaintPorter);

        mPaintPorter.setXfermode(null);

        // Recycle
        maskBitmap.recycle();

        return new BitmapDrawable(res, bm);
    }

    /**
     * Same as the normal state, but the fill is first darkened by createSecondStateColor.
     */
    public static BitmapDrawable maskingButtonPressedState(Resources res, int maskingImageId, String color){
        int c = createSecondStateColor(res, Color.parseColor(color));
        Bitmap maskBitmap = BitmapFactory.decodeResource(res, maskingImageId);

        // This will be the final bitmap
        Bitmap bm = Bitmap.createBitmap(maskBitmap.getWidth(), maskBitmap.getHeight(), Bitmap.Config.ARGB_8888);

        // Canvas to draw in the bitmap
        Canvas can = new Canvas(bm);
        Paint p = new Paint(Paint.ANTI_ALIAS_FLAG);

        // The following line colors the canvas - i.e. the background of the bitmap
        p.setColor(c);
        can.drawRect(0, 0, maskBitmap.getWidth() * 1f, maskBitmap.getHeight() * 1f, p);

        // Draw the mask
        Canvas mCanvas = new Canvas(bm);
        Paint mPaintPorter = new Paint();
        mPaintPorter.setFilterBitmap(false);
        mPaintPorter.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
        mCanvas.drawBitmap(maskBitmap, 0, 0, mPaintPorter);

        mPaintPorter.setXfermode(null);

        // Recycle
        maskBitmap.recycle();

        return new BitmapDrawable(res, bm);
    }

    /**
     * The fill is the mixed color with the extra black layer from createMixedColorSecondState.
     */
    public static BitmapDrawable maskingButtonPressedOverlayState(Resources res, int maskingImageId, String color){
        int c = createMixedColorSecondState(res, color);
        Bitmap maskBitmap = BitmapFactory.decodeResource(res, maskingImageId);

        // This will be the final bitmap
        Bitmap bm = Bitmap.createBitmap(maskBitmap.getWidth(), maskBitmap.getHeight(), Bitmap.Config.ARGB_8888);

        // Canvas to draw in the bitmap
        Canvas can = new Canvas(bm);
        Paint p = new Paint(Paint.ANTI_ALIAS_FLAG);

        // The following line colors the canvas - i.e. the background of the bitmap
        p.setColor(c);
        can.drawRect(0, 0, maskBitmap.getWidth() * 1f, maskBitmap.getHeight() * 1f, p);

        // Draw the mask
        Canvas mCanvas = new Canvas(bm);
        Paint mPaintPorter = new Paint();
        mPaintPorter.setFilterBitmap(false);
        mPaintPorter.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
        mCanvas.drawBitmap(maskBitmap, 0, 0, mPaintPorter);

        mPaintPorter.setXfermode(null);

        // Recycle
        maskBitmap.recycle();

        return new BitmapDrawable(res, bm);
    }

    /**
     * Draws with a null paint, which is plain source-over, so backgroundColor shows through the
     * transparent parts of the image.
     */
    public static Bitmap backgroundColorImage(Resources res, int originalImageId, int backgroundColor){
        Bitmap originalBitmap = BitmapFactory.decodeResource(res, originalImageId);

        // This will be the final bitmap
        Bitmap bm = Bitmap.createBitmap(originalBitmap.getWidth(), originalBitmap.getHeight(), Bitmap.Config.ARGB_8888);

        // Canvas to draw the original image in the bitmap
        Canvas c = new Canvas(bm);
        Paint p = new Paint(Paint.ANTI_ALIAS_FLAG);

        // The following line colors the canvas - i.e. the background of the bitmap
        p.setColor(backgroundColor);
        c.drawRect(0, 0, originalBitmap.getWidth() * 1f, originalBitmap.getHeight() * 1f, p);

        // Draw the original image
        c.drawBitmap(originalBitmap, 0, 0, null);

        // Recycle
        originalBitmap.recycle();

        return bm;
    }

    public static Drawable createNormalState(Resources res, String normalState) {
        PaintDrawable drawable = new PaintDrawable(Color.parseColor(normalState));
        drawable.setShape(new RectShape());
        drawable.getPaint().setColor(Color.parseColor(normalState));
        return drawable;
    }

    public static Drawable createNormalState(Resources res, int normalState) {
        PaintDrawable drawable = new PaintDrawable(normalState);
        drawable.setShape(new RectShape());
        drawable.getPaint().setColor(normalState);
        return drawable;
    }

    public static Drawable createMixedColorDrawable(Resources res, String color) {
        // setAlpha(90) on an opaque ColorDrawable leaves its color at alpha 90, about 35%. The
        // color filter then composites that over base_mix_color. With a white base, pure red gives
        // about (255, 165, 165).
        PaintDrawable mixedColor = new PaintDrawable(res.getColor(R.color.base_mix_color));
        mixedColor.setShape(new RectShape());
        mixedColor.getPaint().setColor(res.getColor(R.color.base_mix_color));
        ColorDrawable setColor = new ColorDrawable(Color.parseColor(color));
        setColor.setAlpha(90);
        mixedColor.setColorFilter(setColor.getColor(), PorterDuff.Mode.SRC_OVER);
        return mixedColor;
    }

    public static Drawable createMixedColorDrawable(Resources res, int color) {
        PaintDrawable mixedColor = new PaintDrawable(res.getColor(R.color.base_mix_color));
        mixedColor.setShape(new RectShape());
        mixedColor.getPaint().setColor(res.getColor(R.color.base_mix_color));
        ColorDrawable setColor = new ColorDrawable(color);
        setColor.setAlpha(90);
        mixedColor.setColorFilter(setColor.getColor(), PorterDuff.Mode.SRC_OVER);
        return mixedColor;
    }

    public static int createMixedColor(Resources res, String color) {
        Bitmap.Config conf = Bitmap.Config.ARGB_8888;
        // A 1x1 bitmap is enough because only the single blended pixel is read back at the end.
        Bitmap bm = Bitmap.createBitmap(1, 1, conf);

        // Canvas to draw in the bitmap
        Canvas c = new Canvas(bm);
        Paint p = new Paint(Paint.ANTI_ALIAS_FLAG);

        // The following line colors the canvas - i.e. the background of the bitmap
        p.setColor(res.getColor(R.color.base_mix_color));
        ColorDrawable setColor = new ColorDrawable(Color.parseColor(color));
        setColor.setAlpha(90);
        p.setColorFilter(new PorterDuffColorFilter(setColor.getColor(), PorterDuff.Mode.SRC_OVER));
        c.drawRect(0, 0, bm.getWidth(), bm.getHeight(), p);
        return bm.getPixel(0, 0);
    }

    public static int createMixedColorSecondState(Resources res, String color) {
        Bitmap.Config conf = Bitmap.Config.ARGB_8888;
        Bitmap bm = Bitmap.createBitmap(1, 1, conf);

        // Canvas to draw in the bitmap
        Canvas c = new Canvas(bm);
        Paint p = new Paint(Paint.ANTI_ALIAS_FLAG);

        // The following line colors the canvas - i.e. the background of the bitmap
        p.setColor(res.getColor(R.color.base_mix_color));
        ColorDrawable setColor = new ColorDrawable(Color.parseColor(color));
        setColor.setAlpha(90);
        p.setColorFilter(new PorterDuffColorFilter(setColor.getColor(), PorterDuff.Mode.SRC_OVER));
        ColorDrawable bColor = new ColorDrawable(Color.BLACK);
        bColor.setAlpha(25);
        p.setColor(createMixedColor(res, color));
        p.setColorFilter(new PorterDuffColorFilter(bColor.getColor(), PorterDuff.Mode.SRC_OVER));
        c.drawRect(0, 0, bm.getWidth(), bm.getHeight(), p);
        return bm.getPixel(0, 0);
    }

    /**
     * Darkens color with translucent black. The black is first rendered into an ARGB_4444 pixel,
     * so the overlay alpha is quantized to a multiple of 17 rather than exactly 25. The result can
     * therefore differ slightly from createTextSecondState's result for the same color.
     */
    public static int createSecondStateColor(Resources res, int color) {
        Bitmap.Config conf = Bitmap.Config.ARGB_8888;
        Bitmap bm = Bitmap.createBitmap(1, 1, conf);

        // Canvas to draw in the bitmap
        Canvas c = new Canvas(bm);
        Paint p = new Paint(Paint.ANTI_ALIAS_FLAG);

        // The following line colors the canvas - i.e. the background of the bitmap
        p.setColor(color);
        ColorDrawable bColor = new ColorDrawable(Color.BLACK);
        bColor.setAlpha(25);
        Bitmap bitmap = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_4444);
        Canvas canvas=new Canvas(bitmap);
        bColor.setBounds(0, 0, 1, 1);
        bColor.draw(canvas);
        int pix = bitmap.getPixel(0,0);
        p.setColorFilter(new PorterDuffColorFilter(pix, PorterDuff.Mode.SRC_OVER));
        c.drawRect(0, 0, bm.getWidth(), bm.getHeight(), p);
        return bm.getPixel(0, 0);
    }

    /**
     * Lays black at alpha 25 directly over color, darkening each channel by about 10%. For
     * example, 200 becomes about 180.
     */
    public static int createTextSecondState(Resources res, int color) {
        Bitmap.Config conf = Bitmap.Config.ARGB_8888;
        Bitmap bm = Bitmap.createBitmap(1, 1, conf);

        // Canvas to draw in the bitmap
        Canvas c = new Canvas(bm);
        Paint p = new Paint(Paint.ANTI_ALIAS_FLAG);

        // The following line colors the canvas - i.e. the background of the bitmap
        p.setColor(color);
        ColorDrawable bColor = new ColorDrawable(Color.BLACK);
        bColor.setAlpha(25);
        p.setColorFilter(new PorterDuffColorFilter(bColor.getColor(), PorterDuff.Mode.SRC_OVER));
        c.drawRect(0, 0, bm.getWidth(), bm.getHeight(), p);
        return bm.getPixel(0, 0);
    }

    /**
     * ColorStateList uses the first spec that matches. The empty spec matches every state, so it
     * must stay last, or the pressed color is never used.
     */
    public static ColorStateList createLinkTextColorSelector(Resources res, int color) {
        int[][] states = new int[][] {
                new int[] {android.R.attr.state_pressed}, // pressed
                new int[] {}
        };
        int[] colors = new int[] {
                createLinkSecondStateColor(res, color),
                color
        };
        ColorStateList csl  = new ColorStateList(states, colors);
        return csl;
    }

    /**
     * The base is opaque black with color at alpha 90 laid over it. Each channel becomes about
     * channel * 90 / 255, so 255 becomes 90.
     */
    public static int createLinkSecondStateColor(Resources res, int color) {
        Bitmap.Config conf = Bitmap.Config.ARGB_8888;
        Bitmap bm = Bitmap.createBitmap(1, 1, conf);

        // Canvas to draw in the bitmap
        Canvas c = new Canvas(bm);
        Paint p = new Paint(Paint.ANTI_ALIAS_FLAG);

        // The following line colors the canvas - i.e. the background of the bitmap
        p.setColor(res.getColor(com.galrivo.android.qrcode.R.color.black));
        ColorDrawable setColor = new ColorDrawable(color);
        setColor.setAlpha(90);
        p.setColorFilter(new PorterDuffColorFilter(setColor.getColor(), PorterDuff.Mode.SRC_OVER));
        c.drawRect(0, 0, bm.getWidth(), bm.getHeight(), p);
        return bm.getPixel(0, 0);
    }

    public static ColorStateList createTextColorSelector(Resources res, int color) {
        int[][] states = new int[][] {
                new int[] {android.R.attr.state_pressed}, // pressed
                new int[] {}
        };
        int[] colors = new int[] {
                createTextSecondState(res, color),
                color
        };
        ColorStateList csl  = new ColorStateList(states, colors);
        return csl;
    }

    /**
     * The mask is decoded only to read its size and is never drawn. The output is 2 dp larger in
     * each dimension, so at density 3 it gains 6 px.
     */
    public static BitmapDrawable roundedBackground(Resources res, int maskingImageId){
        Bitmap maskBitmap = BitmapFactory.decodeResource(res, maskingImageId);

        int width = (int) (maskBitmap.getWidth() + 2 * res.getDisplayMetrics().density);
        int height = (int) (maskBitmap.getHeight() + 2 * res.getDisplayMetrics().density);

        // This will be the final bitmap
        Bitmap bm = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        // White circle filling the bitmap
        Paint background = new Paint(Paint.ANTI_ALIAS_FLAG);
        background.setColor(Color.WHITE);

        Canvas c = new Canvas(bm);
        // The center and radius use integer halves of width, so the circle only fills the bitmap
        // when width equals height. A taller bitmap keeps transparent bands at the top and bottom.
        c.drawCircle(width / 2, height /2 , width / 2, background);

        // Recycle
        maskBitmap.recycle();
        return new BitmapDrawable(res, bm);
    }

    /**
     * Callers must use the returned wrapper, not d. DrawableCompat may apply the tint to the
     * wrapper only, leaving d untinted.
     */
    public static Drawable setTint(Drawable d, int color) {
        Drawable wrappedDrawable = DrawableCompat.wrap(d);
        DrawableCompat.setTint(wrappedDrawable, color);
        return wrappedDrawable;
    }
}
