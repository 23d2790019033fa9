/*
 * Full-screen dialog that shows one popup banner image with a close button; tapping the image
 * opens its redirect link in another app. newInstance stores both URLs in the arguments, onCreate
 * copies them into fields, and onCreateView loads the image with Picasso and sets the click
 * listeners. onStart then stretches the window over the whole screen. Built any other way than
 * newInstance, getArguments() is null and onCreate throws.
 */
package us.elrotro.conferenceapp2.module.banners;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.squareup.picasso.Picasso;

import us.elrotro.conferenceappdemo.R;

public class PopupBannerDialog extends DialogFragment {

    public static final String TAG = PopupBannerDialog.class.getName();
    public static final int POPUP_DISPLAY_COUNTER_LIMIT = 2;


    public static final String IMAGE_URL_KEY = "imageUrl";
    public static final String REDIRECT_URL_KEY = "redirectUrl";


    private ImageView popupImageView;
    private ImageView closeImageView;

    protected DisplayImageOptions imageLoaderOptions = new DisplayImageOptions.Builder()
            .cacheInMemory(true)
            .cacheOnDisk(true)
            .displayer(new FadeInBitmapDisplayer(0, true, false, false))
            .bitmapConfig(Bitmap.Config.RGB_565)
            .resetViewBeforeLoading(false)
            .build();

    private String imageUrl;
    private String redirectUrl;


    /**
     * Arguments, unlike constructor parameters, are restored by Android when it recreates the
     * fragment, for example after rotation.
     */
    public static PopupBannerDialog newInstance(String imageUrl, String redirectUrl) {
        PopupBannerDialog popup = new PopupBannerDialog();

        Bundle args = new Bundle();
        args.putString(IMAGE_URL_KEY, imageUrl);
        args.putString(REDIRECT_URL_KEY, redirectUrl);
        popup.setArguments(args);

        return popup;
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        if (dialog != null) {
            // The dialog exists by onStart, so its window is sized to the whole screen here, with
            // a translucent status bar.
            dialog.getWindow().setLayout(
                    WindowManager.LayoutParams.MATCH_PARENT,
                    WindowManager.LayoutParams.MATCH_PARENT
            );
            dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle args = getArguments();
        if (args.containsKey(IMAGE_URL_KEY))
            imageUrl = args.getString(IMAGE_URL_KEY);
        if (args.containsKey(REDIRECT_URL_KEY))
            redirectUrl = args.getString(REDIRECT_URL_KEY);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_popup_banner, container, false);
        // requestFeature must run before the window gets content; the dialog's content view is set
        // only after onCreateView returns, so removing the title here is in time.
        getDialog().getWindow().requestFeature(android.view.Window.FEATURE_NO_TITLE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // From API 21 the layout extends under the status bar, and the transparent window
            // background leaves only the layout's own drawing visible.
            getDialog().getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        }
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        popupImageView = (ImageView) view.findViewById(R.id.dialog_popup_banner__popupImageView);
        // A missing or non-matching image URL leaves the view empty but still clickable.
        if (imageUrl != null && Patterns.WEB_URL.matcher(imageUrl).matches()) {
            Picasso.with(getActivity()).load(imageUrl).into(popupImageView);
        }
        popupImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (redirectUrl != null && Patterns.WEB_URL.matcher(redirectUrl).matches()) {
                    // The prefixed URL is written back into the field, so later taps reuse it. The
                    // dialog closes only when some app can open the link; otherwise the tap does
                    // nothing.
                    if (!redirectUrl.contains("http")) {
                        redirectUrl = "http://".concat(redirectUrl);
                    }
                    Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(redirectUrl));
                    if (browserIntent.resolveActivity(getActivity().getPackageManager()) != null) {
                        dismiss();
                        startActivity(browserIntent);
                    }
                }
            }
        });

        closeImageView = (ImageView) view.findViewById(R.id.dialog_popup_banner__closeImageView);
        closeImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });


        return view;
    }

}
