/*
 * Shows one product image in a fragment, scaled to a given screen width while keeping the image's
 * aspect ratio. newInstance packs the background color string, image URL, image width and height,
 * and screen width into the arguments bundle. onCreate copies them back into fields, and
 * onCreateView inflates the layout and finds the ImageView. onActivityCreated then sizes the view,
 * sets its background color and starts the image load. The order matters: onActivityCreated uses
 * both the fields set in onCreate and the imageIv found in onCreateView.
 */
package us.elrotro.conferenceapp2.module.mcommerce;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

import us.elrotro.conferenceapp2.utils.listeners.AnimateImageDisplayListener;
import us.elrotro.conferenceappdemo.R;

public class ProductImageFragment extends Fragment {
    /**
     * Bundle keys shared by newInstance and onCreate; a value must be read under the same key it
     * was written with, or it comes back as null or zero.
     */
    public static final String EXTRA_PRODUCT_IMAGE_COLOR = "product_image_color";
    public static final String EXTRA_PRODUCT_IMAGE_URL = "product_image_url";
    public static final String EXTRA_PRODUCT_IMAGE_HEIGHT = "product_image_height";
    public static final String EXTRA_PRODUCT_IMAGE_WIDTH = "product_image_width";
    public static final String EXTRA_SCREEN_WIDTH = "screen_width";
    public static final String TAG = ProductImageFragment.class.getName();

    private String productImageColor;
    private String productImageUrl;
    private int productImageHeight;
    private int productImageWidth;
    private int screenWidth;

    private ImageView imageIv;

    /**
     * One shared loader instance. The options keep loaded images in memory and on disk, fade each
     * one in over 250 ms, decode to RGB_565 (two bytes per pixel, no alpha) and use the EXACTLY
     * scale type.
     */
    protected ImageLoader imageLoader = ImageLoader.getInstance();
    protected DisplayImageOptions options = new DisplayImageOptions.Builder()
            .cacheInMemory(true)
            .cacheOnDisk(true)
            .displayer(new FadeInBitmapDisplayer(250, true, false, false))
            .bitmapConfig(Bitmap.Config.RGB_565)
            .imageScaleType(ImageScaleType.EXACTLY)
            .build();

    /**
     * The framework re-creates fragments through this no-argument constructor, so all state
     * arrives through the arguments bundle instead.
     */
    public ProductImageFragment() {
        //Required empty public constructor
    }

    /**
     * Width comes before height in the parameters, but each value is stored under its own key, so
     * the order in which they go into the bundle does not matter.
     */
    public static ProductImageFragment newInstance(String productImageColor, String productImageUrl, int productImageWidth, int productImageHeight, int screenWidth) {
        ProductImageFragment mFrag = new ProductImageFragment();

        Bundle args = new Bundle();
        args.putString(EXTRA_PRODUCT_IMAGE_COLOR, productImageColor);
        args.putString(EXTRA_PRODUCT_IMAGE_URL, productImageUrl);
        args.putInt(EXTRA_PRODUCT_IMAGE_HEIGHT, productImageHeight);
        args.putInt(EXTRA_PRODUCT_IMAGE_WIDTH, productImageWidth);
        args.putInt(EXTRA_SCREEN_WIDTH, screenWidth);
        mFrag.setArguments(args);

        return mFrag;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        // Without arguments, the fields keep their defaults: null strings and zero sizes.
        if (args != null) {
            this.productImageColor = args.getString(EXTRA_PRODUCT_IMAGE_COLOR);
            this.productImageUrl = args.getString(EXTRA_PRODUCT_IMAGE_URL);
            this.productImageHeight = args.getInt(EXTRA_PRODUCT_IMAGE_HEIGHT);
            this.productImageWidth = args.getInt(EXTRA_PRODUCT_IMAGE_WIDTH);
            this.screenWidth = args.getInt(EXTRA_SCREEN_WIDTH);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View v = inflater.inflate(R.layout.mcommerce_product_image_fragment_layout, container, false);

        imageIv = (ImageView) v.findViewById(R.id.image);

        return v;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Float division keeps the fraction. An 800x400 image gives a ratio of 2.0, so a screen
        // width of 1080 gives a height of (int)(1080 / 2.0) = 540 and a width of 1080.
        float ratio = (float)productImageWidth / productImageHeight;
        // The cast requires the ImageView's parent in the inflated layout to be a LinearLayout.
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) imageIv.getLayoutParams();
        params.height = (int) (screenWidth / ratio);
        params.width = screenWidth;

        //adjust background color
        imageIv.setBackgroundColor(Color.parseColor(productImageColor));

        //display image
        imageLoader.displayImage(productImageUrl, imageIv, options, new AnimateImageDisplayListener(true));

    }
}
