package us.elrotro.conferenceapp2.utils.listeners;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * Fades a loaded image in: the first time each image is shown, or each time it is loaded
 * when asked to fade every time (images of list rows, which are shown again and again).
 */
public class AnimateImageDisplayListener extends SimpleImageLoadingListener {

	private static final int DURATION = 300;

	static final Set<String> displayedImages = Collections.synchronizedSet(new HashSet<String>());

	private final boolean everyTime;

	public AnimateImageDisplayListener(boolean everyTime) {
		this.everyTime = everyTime;
	}

	@Override
	public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
		if (loadedImage != null && view instanceof ImageView) {
			boolean firstDisplay = displayedImages.add(imageUri);
			if (everyTime || firstDisplay) {
				FadeInBitmapDisplayer.animate(view, DURATION);
			}
		}
	}
}
