/*
 * Fades a loaded image in over 600 ms, but only the first time its URI is shown. It shares the
 * record of shown URIs with AnimateImageDisplayListener, so an image either listener has already
 * shown is not faded again.
 */
package us.elrotro.conferenceapp2.utils.listeners;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

/**
 * Fades a gallery photo in, slowly, the first time it is shown.
 */
public class AnimateGalleryImageDisplayListener extends SimpleImageLoadingListener {

	private static final int DURATION = 600;

	@Override
	public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
		// add returns false for a URI already recorded. Because the checks short-circuit, a URI is
		// only recorded for a non-null bitmap shown in an ImageView.
		if (loadedImage != null && view instanceof ImageView
				&& AnimateImageDisplayListener.displayedImages.add(imageUri)) {
			FadeInBitmapDisplayer.animate(view, DURATION);
		}
	}
}
