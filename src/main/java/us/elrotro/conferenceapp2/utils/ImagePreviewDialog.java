/*
 * Builds a full-screen dialog in code. A frame layout holds the image, scaled to fit, with a
 * centred spinner above it. The shared image loader fills the image and hides the spinner once
 * loading ends, whether it succeeded or failed. A tap anywhere dismisses the dialog.
 */
package us.elrotro.conferenceapp2.utils;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

/**
 * Shows an image over the whole screen, on a background of the given colour, while it loads
 * a spinner; a tap closes it.
 */
public class ImagePreviewDialog extends Dialog {

	public ImagePreviewDialog(Context context, String url, int color) {
		// A black, title-less, full-screen theme, so the layout's colour covers the whole screen.
		super(context, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
		FrameLayout layout = new FrameLayout(context);
		layout.setBackgroundColor(color);
		final ImageView image = new ImageView(context);
		image.setScaleType(ImageView.ScaleType.FIT_CENTER);
		// The image is added before the spinner, so the spinner is drawn on top of it.
		layout.addView(image, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		final ProgressBar progress = new ProgressBar(context);
		layout.addView(progress, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
		// The image view is not clickable itself, so taps on it reach this listener on the layout.
		layout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		setContentView(layout);

		// Cached in memory and on disk, so opening the same url again does not download it again.
		DisplayImageOptions options = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true).build();
		ImageLoader.getInstance().displayImage(url, image, options, new SimpleImageLoadingListener() {
			@Override
			public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
				progress.setVisibility(View.GONE);
			}

			@Override
			public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
				// On failure the spinner also goes and only the background colour remains; the
				// dialog stays open until tapped.
				progress.setVisibility(View.GONE);
			}
		});
	}
}
