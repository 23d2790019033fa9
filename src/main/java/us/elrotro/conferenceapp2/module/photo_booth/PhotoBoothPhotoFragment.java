/*
 * Shows one photo booth photo as a page of a pager. newInstance packs the photo id, total count
 * and zero-based position into arguments; onCreate reads them and registers on the default
 * EventBus; onCreateView binds the views; onActivityCreated loads the row through
 * PhotoBoothPhotoModel and wires the buttons, so it depends on the views already being bound.
 * Arrow and share clicks only post sticky events for the host to handle. A like click runs
 * LikeUserPhotoAsyncTask, and on success saves the new count and state and posts a
 * LikeChangeLayoutEvent, which the page with the matching id answers by re-reading its row.
 */
package us.elrotro.conferenceapp2.module.photo_booth;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.github.chrisbanes.photoview.PhotoView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

import de.greenrobot.event.EventBus;

import us.elrotro.conferenceapp2.asynctask.AsyncTaskListener;
import us.elrotro.conferenceapp2.utils.graphics.GraphicsUtils;
import us.elrotro.conferenceapp2.utils.listeners.AnimateGalleryImageDisplayListener;
import us.elrotro.conferenceapp2.utils.state_lists.PressedEffectDoubleStateListDrawable;
import us.elrotro.conferenceappdemo.R;

/**
 * Fragment for showing single photo in view pager view for a photo booth grid
 * view
 */
public class PhotoBoothPhotoFragment extends Fragment {

	public static final String TAG = PhotoBoothPhotoFragment.class.getName();

	public static final String EXTRA_MODULE_ID = "module_id";
	public static final String EXTRA_USER_PHOTO_ID = "user_photo_id";
	public static final String EXTRA_USER_PHOTO_COUNTER = "user_photo_counter";
	public static final String EXTRA_USER_PHOTO_POSITION = "user_photo_position";

	private TextView photoCounterTv, likesCounterTv;
	/**
	 * Total number of pages, read from the arguments; it sets the counter text and, with
	 * photoPosition, which arrows show.
	 */
	private int photoCount;
	/**
	 * Zero-based index of this page among photoCount pages.
	 */
	private int photoPosition;

	private ImageView nextPhotoIv;
	private ImageView previousPhotoIv;
	private TextView descriptionTv;

	/**
	 * Snapshot of the stored row, loaded by userPhotoId and replaced on every setUpLikeButtons
	 * call so it matches the saved like state.
	 */
	private PhotoBoothPhotoModel userPhoto;
	private ImageView likeBtn;
	private String mModuleId;

	/**
	 * Key into the photo table; also compared against incoming LikeChangeLayoutEvent ids.
	 */
	private String userPhotoId;

	private ImageView shareBtn;

	/**
	 * Caches in memory and on disk, shows transparent while loading, for an empty URI and on
	 * failure, fades in over 250 ms only for images fetched from the network, decodes as RGB_565
	 * (no alpha, two bytes per pixel) and scales exactly to the target size.
	 */
	private DisplayImageOptions options = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true)
			.showImageForEmptyUri(android.R.color.transparent).showImageOnLoading(android.R.color.transparent)
			.showImageOnFail(android.R.color.transparent)
			.displayer(new FadeInBitmapDisplayer(250, true, false, false)).bitmapConfig(Bitmap.Config.RGB_565)
			.imageScaleType(ImageScaleType.EXACTLY).build();

	private ImageLoader imageLoader = ImageLoader.getInstance();
	private PhotoView imageIv;

	/**
	 * Left public and empty because the framework recreates fragments through it; all data travels
	 * in the arguments set by newInstance.
	 */
	public PhotoBoothPhotoFragment() {
	}

	/**
	 *
	 * @param user_photo_id
	 *            <-- used for loading right photo from db on position
	 * @param photoCount
	 *            <-- used for displaying counter text
	 * @param photoPosition
	 *            <-- used for displaying right arrow icons visibility
	 * @return new fragment instance
	 */
	public static PhotoBoothPhotoFragment newInstance(String user_photo_id, int photoCount,
			int photoPosition) {
		PhotoBoothPhotoFragment mFrag = new PhotoBoothPhotoFragment();
		Bundle args = new Bundle();
		args.putString(EXTRA_USER_PHOTO_ID, user_photo_id);
		args.putInt(EXTRA_USER_PHOTO_COUNTER, photoCount);
		args.putInt(EXTRA_USER_PHOTO_POSITION, photoPosition);
		// Arguments are kept by the framework across recreation, unlike fields set on the
		// instance.
		mFrag.setArguments(args);
		return mFrag;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Bundle args = getArguments();
		// Without arguments the id stays null and count and position stay 0.
		if (args != null) {
			userPhotoId = args.getString(EXTRA_USER_PHOTO_ID);
			photoCount = args.getInt(EXTRA_USER_PHOTO_COUNTER);
			photoPosition = args.getInt(EXTRA_USER_PHOTO_POSITION);
		}

		// Needed for onEvent to receive like changes; the matching unregister is in onDestroy.
		EventBus.getDefault().register(this);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		userPhoto = PhotoBoothPhotoModel.get(userPhotoId);

		likeBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				LikeUserPhotoAsyncTask task = new LikeUserPhotoAsyncTask();
				// The request asks for the opposite of the current state, with a delta of one
				// like.
				task.setLike(!userPhoto.isLiked());
				task.setLikes(1);
				task.setComponentId(userPhoto.getModuleId());
				task.setUploadPhotoId(userPhoto.getId());
				// Captured before the request so the callback applies the same direction even if
				// the model changes meanwhile.
				final boolean like = !userPhoto.isLiked();

				// Stays disabled until the task reports back, so a second tap cannot start another
				// request in between.
				likeBtn.setEnabled(false);

				task.executeTask(new AsyncTaskListener() {
					@Override
					public void onTaskFinished(Object result) {
						// The task's result is a Boolean success flag.
						boolean res = (Boolean) result;
						likeBtn.setEnabled(true);
						if (res) {
							// Example: 5 likes and not liked gives like = true, so the count
							// becomes 6 and the state liked before the row is saved.
							userPhoto.setLikes(userPhoto.getLikes() + (like ? 1 : -1));
							userPhoto.setLiked(like);
							userPhoto.save();
							// Sticky, so the event stays on the bus after delivery; each page
							// compares the id and only the matching one refreshes its like views.
							EventBus.getDefault().postSticky(new LikeChangeLayoutEvent(userPhoto.getId()));
						} else {
							Toast.makeText(getContext(), R.string.common_something_went_wrong, Toast.LENGTH_SHORT).show();
						}
					}
				});
			}
		});

		shareBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Sharing is left to whoever handles SharePhotoEvent; the fragment only passes its
				// model.
				EventBus.getDefault().postSticky(new SharePhotoEvent(userPhoto));
			}
		});

		// setup arrow for going right or left to the next photo in
		// view pager
		String filter = String.format("#%06X", 0xFFFFFF);
		// The filter is "#FFFFFF" (0xFFFFFF as six hex digits); each arrow gets a drawable pairing
		// its normal image with a pressed overlay tinted by it.
		previousPhotoIv
				.setImageDrawable(new PressedEffectDoubleStateListDrawable(
						getResources().getDrawable(R.drawable.droid_ankiety_strzlka_l),
						GraphicsUtils.maskingButtonPressedOverlayState(getResources(),
								R.drawable.droid_ankiety_strzlka_l, filter)));

		previousPhotoIv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// -1 and 1 are page offsets for the pager host to apply.
				EventBus.getDefault().postSticky(new PhotoBoothGalleryChangePageEvent(-1));
			}
		});

		nextPhotoIv.setImageDrawable(new PressedEffectDoubleStateListDrawable(
				getResources().getDrawable(R.drawable.droid_ankiety_strzlka_p),
				GraphicsUtils.maskingButtonPressedOverlayState(getResources(), R.drawable.droid_ankiety_strzlka_p,
						filter)));

		nextPhotoIv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				EventBus.getDefault().postSticky(new PhotoBoothGalleryChangePageEvent(1));
			}
		});

		// if is only photo
		if (photoPosition == 0 && photoPosition == photoCount - 1) {
			// Example with 3 photos: position 0 hides only previous, position 2 hides only next,
			// position 1 shows both; with 1 photo, position 0 is also the last, so both hide.
			previousPhotoIv.setVisibility(View.GONE);
			nextPhotoIv.setVisibility(View.GONE);
		} else if (photoPosition == 0 && photoPosition < photoCount - 1) {
			previousPhotoIv.setVisibility(View.GONE);
			nextPhotoIv.setVisibility(View.VISIBLE);
		} else if (photoPosition > 0 && photoPosition == photoCount - 1) {
			previousPhotoIv.setVisibility(View.VISIBLE);
			nextPhotoIv.setVisibility(View.GONE);
		} else {
			previousPhotoIv.setVisibility(View.VISIBLE);
			nextPhotoIv.setVisibility(View.VISIBLE);
		}

		// The description view shows only for a non-null, non-empty description.
		if (userPhoto.getDescription() != null && !userPhoto.getDescription().isEmpty()) {
			descriptionTv.setVisibility(View.VISIBLE);
			descriptionTv.setText(userPhoto.getDescription());
		} else {
			descriptionTv.setVisibility(View.GONE);
		}

		// Loads with the shared options; the listener handles the image's display animation.
		imageLoader.displayImage(userPhoto.getPhotoUrl(), imageIv, options,
				new AnimateGalleryImageDisplayListener());

		// Shows a one-based position: index 2 of 5 photos formats as 3 and 5.
		photoCounterTv.setText(String.format(getActivity().getString(R.string.photo_booth_photos_counter),
				photoPosition + 1, photoCount));
		likeBtn.setVisibility(View.VISIBLE);
		likesCounterTv.setVisibility(View.VISIBLE);

		setUpLikeButtons();
	}

	/**
	 * Called by EventBus for each posted LikeChangeLayoutEvent; pages whose id differs ignore it.
	 */
	public void onEvent(LikeChangeLayoutEvent event) {
		if (event.getUserPhotoId().equals(userPhotoId)) {
			setUpLikeButtons();
		}
	}

	private void setUpLikeButtons() {
		// Re-reads the row so the counter and icon reflect what was saved, not the previous
		// in-memory copy.
		userPhoto = PhotoBoothPhotoModel.get(userPhotoId);
		likesCounterTv.setText(String.valueOf(userPhoto.getLikes()));
		if (userPhoto.isLiked()) {
			likeBtn.setImageResource(R.drawable.gallery_like_pressed_button_selector);
		} else {
			likeBtn.setImageResource(R.drawable.gallery_like_normal_button_selector);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Not attached to the container here; the fragment manager adds the returned view itself.
		View view = inflater.inflate(R.layout.photo_booth_photo_fragment, container, false);

		nextPhotoIv = (ImageView) view.findViewById(R.id.next_button);
		previousPhotoIv = (ImageView) view.findViewById(R.id.previous_button);

		likeBtn = (ImageView) view.findViewById(R.id.like_icon);

		descriptionTv = (TextView) view.findViewById(R.id.description);
		imageIv = (PhotoView) view.findViewById(R.id.image);
		photoCounterTv = (TextView) view.findViewById(R.id.photo_number);
		likesCounterTv = (TextView) view.findViewById(R.id.likes_counter);
		shareBtn = (ImageView) view.findViewById(R.id.share_photo);

		return view;
	}

	@Override
	public void onDestroy() {
		EventBus.getDefault().unregister(this);
		super.onDestroy();
	}
}
