/*
 * An ImageView that shows every image it is given as a CustomCircularDrawable. Border, gap, accent
 * and gray settings come from XML attributes with dimension-resource defaults, and each
 * image-setting path rasterizes its input to a bitmap and wraps it. The wrapped drawable takes the
 * settings and clickable state at the time it is made. So setters called later change nothing on
 * screen until an image is set again. The view is also a Picasso Target, so Picasso results and
 * placeholders go through the same wrapping paths.
 */
package us.elrotro.conferenceapp2.customviews;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import us.elrotro.conferenceappdemo.R;

/**
 * Draws a Circular bitmap
 *
 */
public class CustomCircularImageView extends ImageView implements Target {

    private Paint paint;
    private Paint paintBorder;
    private Paint paintAccent;
    private Paint spacingColor;
    private int canvasSize;
    private int borderWidth;
    private int spacingWidth;
    private int borderColor;
    private boolean isGray;
    private int accentWidth;
    private int accentIcon;
    private boolean fillAccent;
    private boolean isAccent;

    /**
     * The last wrapped drawable, also handed to the superclass as the image.
     */
    private Drawable circularDrawable;

    /**
     * Resource id last shown through setImageResource; 0 means the image came from another path.
     */
    private int res;

    public CustomCircularImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        // The style argument is dropped; building falls through to the two-argument constructor.
        this(context, attrs);
    }

    public CustomCircularImageView(Context context) {
        this(context, null);
    }

    public CustomCircularImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.paint = new Paint();
        this.paint.setAntiAlias(true);
        this.paintBorder = new Paint();
        this.paintBorder.setAntiAlias(true);
        this.paintBorder.setStyle(Paint.Style.STROKE);
        this.paintAccent = new Paint();
        this.paintAccent.setAntiAlias(true);
        this.spacingColor=new Paint();
        this.spacingColor.setAntiAlias(true);
        this.spacingColor.setColor(Color.WHITE);
        this.paintBorder.setStyle(Paint.Style.STROKE);

        // Attribute values fall back to dimension resources for sizes, white for the border, fill
        // and accent on, no icon (-1) and no gray.
        TypedArray a =
                context.obtainStyledAttributes(attrs, R.styleable.CustomCircularImageView, 0, 0);

        int defaultBorderSize = (int)getResources().getDimension(R.dimen.main_list_avatar_border_size);
        int defaultSpacingSize = (int)getResources().getDimension(R.dimen.main_list_avatar_spacing_size);
        int defaultAccentSize = (int)getResources().getDimension(R.dimen.main_list_avatar_accent_size);

        this.setBorderWidth(a.getDimensionPixelOffset(R.styleable.CustomCircularImageView_border_width, defaultBorderSize));
        this.setBorderColor(a.getColor(R.styleable.CustomCircularImageView_border_color, Color.WHITE));
        this.setSpacingWidth(a.getDimensionPixelOffset(R.styleable.CustomCircularImageView_spacing_width, defaultSpacingSize));
        this.setFillAccent(a.getBoolean(R.styleable.CustomCircularImageView_fill_accent, true));
        this.setAccentIcon(a.getInteger(R.styleable.CustomCircularImageView_accent_icon, -1));
        this.setAccentWidth(a.getDimensionPixelOffset(R.styleable.CustomCircularImageView_accent_width, defaultAccentSize));
        this.setAccent(a.getBoolean(R.styleable.CustomCircularImageView_is_accent, true));
        this.setGray(a.getBoolean(R.styleable.CustomCircularImageView_is_gray, false));
        a.recycle();
        // The view is drawn through a hardware layer.
        setLayerType(View.LAYER_TYPE_HARDWARE, null);
    }

    public void setBorderWidth(int borderWidth) {
        this.borderWidth = borderWidth;
    }

    public void setAccent(boolean isAccent) {
        this.isAccent = isAccent;
    }

    public void setBorderColor(int borderColor) {
        this.borderColor = borderColor;
        // The accent always takes the border color, so they cannot be set apart here.
        if (paintBorder != null) {
            paintBorder.setColor(this.borderColor);
            paintAccent.setColor(this.borderColor);
        }
    }

    public void setAccentWidth(int accentWidth) {
        this.accentWidth = accentWidth;
    }

    public void setSpacingWidth(int spacingWidth) {
        this.spacingWidth = spacingWidth;
    }

    public void setAccentIcon(int accentIcon) { this.accentIcon=accentIcon; }

    public void setFillAccent(boolean fillAccent) { this.fillAccent=fillAccent; }

    public boolean isGray() {
        return isGray;
    }

    public void setGray(boolean is_gray) {
        this.isGray = is_gray;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = measureWidth(widthMeasureSpec);
        int height = measureHeight(heightMeasureSpec);
        setMeasuredDimension(width, height);
    }

    private int measureWidth(int measureSpec) {
        int result;
        int specMode = MeasureSpec.getMode(measureSpec);
        int specSize = MeasureSpec.getSize(measureSpec);
        // EXACTLY and AT_MOST both take the full spec size, so the view fills what its parent
        // allows. Only UNSPECIFIED falls back to canvasSize.
        if (specMode == MeasureSpec.EXACTLY) {
            result = specSize;
        } else if (specMode == MeasureSpec.AT_MOST) {
            result = specSize;
        } else {
            result = canvasSize;
        }
        return result;
    }

    private int measureHeight(int measureSpecHeight) {
        int result;
        int specMode = MeasureSpec.getMode(measureSpecHeight);
        int specSize = MeasureSpec.getSize(measureSpecHeight);
        if (specMode == MeasureSpec.EXACTLY) {
            result = specSize;
        } else if (specMode == MeasureSpec.AT_MOST) {
            result = specSize;
        } else {
            result = canvasSize;
        }
        // The height is two pixels more than the spec; an exact 48px spec measures as 50px.
        return result + 2;
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        // Clearing res makes a later setImageResource with the last id reload instead of being
        // skipped.
        res = 0;
        if (drawable instanceof BitmapDrawable) {
            ((BitmapDrawable)drawable).getBitmap();
        }

        if (drawable!=null) {
            // Drawables with no intrinsic size, which report -1, take the view's current size,
            // with at least 1 so createBitmap gets a valid size. For example, an unlaid-out view
            // gives a 1x1 bitmap.
            int w = drawable.getIntrinsicWidth() > 0 ? drawable.getIntrinsicWidth() : Math.max(getWidth(), 1);
            int h = drawable.getIntrinsicHeight() > 0 ? drawable.getIntrinsicHeight() : Math.max(getHeight(), 1);
            Bitmap bm = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bm);
            drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
            drawable.draw(canvas);
            // A null drawable skips this whole block, so the old image stays on screen.
            circularDrawable = CustomCircularDrawable
                    .fromBitmap(getContext(), bm, this.borderWidth, this.borderColor,
                            this.spacingWidth, this.accentWidth, this.accentIcon, this.isAccent, this.fillAccent,this.isClickable(),this.isGray());
            super.setImageDrawable(circularDrawable);
        }
    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        res = 0;
        // Unlike setImageDrawable, a null bitmap here makes fromBitmap return null, which clears
        // the image.
        circularDrawable = CustomCircularDrawable.fromBitmap(getContext(), bm, this.borderWidth,
                this.borderColor, this.spacingWidth, this.accentWidth, this.accentIcon, this.isAccent, this.fillAccent,this.isClickable(),this.isGray());
        super.setImageDrawable(circularDrawable);
    }

    @Override
    public void setImageResource(int resId) {
        // Setting the same id twice in a row is ignored, so the resource is decoded once.
        if (res != resId) {
            res = resId;
            // decodeResource returns null for resources it cannot decode as a bitmap, which leads
            // to an empty image.
            Bitmap bm = BitmapFactory.decodeResource(getContext().getResources(), resId);
            circularDrawable = CustomCircularDrawable
                    .fromBitmap(getContext(), bm, borderWidth, borderColor, spacingWidth, accentWidth, this.accentIcon, this.isAccent, this.fillAccent,this.isClickable(),this.isGray());
            super.setImageDrawable(circularDrawable);
        }
    }

    @Override
    public void setImageURI(Uri uri) {
        super.setImageURI(uri);
        // The superclass loads the URI into a plain drawable, which is then read back and wrapped
        // like any other drawable.
        setImageDrawable(getDrawable());
    }

    @Override
    protected void onDetachedFromWindow() {
        // Only this view's own reference is dropped; the superclass still holds the drawable it
        // was given.
        circularDrawable = null;
        super.onDetachedFromWindow();
    }

//Picasso Methods start here
    @Override
    public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
        // Loaded images go through setImageBitmap, so they are wrapped like any other bitmap.
        setImageBitmap(bitmap);
    }

    @Override
    public void onBitmapFailed(Drawable errorDrawable) {
        // A null error drawable leaves the current image in place, because setImageDrawable
        // ignores null.
        setImageDrawable(errorDrawable);
    }

    @Override
    public void onPrepareLoad(Drawable placeHolderDrawable) {
        // The placeholder is wrapped in a circle too; a null placeholder keeps what was there.
        setImageDrawable(placeHolderDrawable);
    }
}
