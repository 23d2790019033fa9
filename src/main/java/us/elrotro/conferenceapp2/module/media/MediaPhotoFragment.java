/*
 * Shows one photo of a gallery with previous and next arrows and a position counter. newInstance
 * packs the photo id, the total count and the zero-based position into arguments; onCreate reads
 * them, loads the PhotoModel and builds image options, onCreateView binds the views, and
 * onActivityCreated, which runs after onCreateView, fills them. The arrows do not change pages
 * themselves: each one posts a sticky MediaGalleryChangePageEvent through EventBus for whichever
 * subscriber handles paging.
 */
package us.elrotro.conferenceapp2.module.media;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.github.chrisbanes.photoview.PhotoView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

import de.greenrobot.event.EventBus;

import us.elrotro.conferenceapp2.utils.graphics.GraphicsUtils;
import us.elrotro.conferenceapp2.utils.listeners.AnimateGalleryImageDisplayListener;
import us.elrotro.conferenceapp2.utils.state_lists.PressedEffectDoubleStateListDrawable;
import us.elrotro.conferenceappdemo.R;

public class MediaPhotoFragment extends Fragment {

    private ImageView previousPhotoIv;
    private ImageView nextPhotoIv;
    private PhotoView imageIv;
    private TextView photoCounterTv;
    public static final String TAG = MediaPhotoFragment.class.getName();
    private String photoId;
    private PhotoModel photo;

    private int photoCount;
    private int photoPosition;

    private DisplayImageOptions options;
    private ImageLoader imageLoader = ImageLoader.getInstance();

    public static final String EXTRA_MEDIA_PHOTO_ID = "media_photo_id";
    public static final String EXTRA_MEDIA_PHOTO_COUNTER = "media_photo_counter";
    public static final String EXTRA_MEDIA_PHOTO_POSITION = "media_photo_position";

    /**
     * photoPosition is zero-based and photoCounter is the total; for example, the third of five
     * photos is position 2 with counter 5.
     */
    public static MediaPhotoFragment newInstance(String id, int photoCounter, int photoPosition) {
        MediaPhotoFragment mFrag = new MediaPhotoFragment();

        Bundle args = new Bundle();
        args.putString(EXTRA_MEDIA_PHOTO_ID, id);
        args.putInt(EXTRA_MEDIA_PHOTO_COUNTER, photoCounter);
        args.putInt(EXTRA_MEDIA_PHOTO_POSITION, photoPosition);
        mFrag.setArguments(args);

        return mFrag;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        // Without arguments the fields keep their defaults: a null id, and a count and position of
        // 0.
        if (args != null) {
            photoId = args.getString(EXTRA_MEDIA_PHOTO_ID);
            photoCount = args.getInt(EXTRA_MEDIA_PHOTO_COUNTER);
            photoPosition = args.getInt(EXTRA_MEDIA_PHOTO_POSITION);
        }

        // The photo is read from the database on the calling thread, before any view exists.
        photo = PhotoModel.get(photoId);

        // Images are cached in memory and on disk and decoded as RGB_565, two bytes per pixel
        // instead of four for ARGB_8888. Transparent placeholders keep the view blank while
        // loading, for an empty URI, and on failure. The 250 ms fade runs only for images loaded
        // from the network, because the other two flags turn it off for disk and memory hits.
        options = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .showImageForEmptyUri(android.R.color.transparent)
                .showImageOnLoading(android.R.color.transparent)
                .showImageOnFail(android.R.color.transparent)
                .displayer(new FadeInBitmapDisplayer(250, true, false, false))
                .bitmapConfig(Bitmap.Config.RGB_565)
                .imageScaleType(ImageScaleType.EXACTLY)
                .build();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The pressed state overlays the arrow with a mask color built from Color.WHITE:
        // 0xFFFFFFFF masked with 0xFFFFFF gives 0xFFFFFF, which is formatted as #FFFFFF.
        previousPhotoIv.setImageDrawable(new PressedEffectDoubleStateListDrawable(
                getResources().getDrawable(R.drawable.droid_ankiety_strzlka_l),
                (GraphicsUtils.maskingButtonPressedOverlayState(
                        getResources(),
                        R.drawable.droid_ankiety_strzlka_l,
                        String.format("#%06X", (0xFFFFFF & Color.WHITE)))
                )));

        previousPhotoIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Posting it sticky keeps this latest event in EventBus, so a subscriber that
                // registers later still receives it.
                EventBus.getDefault().postSticky(new MediaGalleryChangePageEvent(MediaGalleryChangePageEvent.PREVIOUS_PAGE_CHANGE));
            }
        });


        nextPhotoIv.setImageDrawable(new PressedEffectDoubleStateListDrawable(
                getResources().getDrawable(R.drawable.droid_ankiety_strzlka_p),
                (GraphicsUtils.maskingButtonPressedOverlayState(
                        getResources(),
                        R.drawable.droid_ankiety_strzlka_p,
                        String.format("#%06X", (0xFFFFFF & Color.WHITE)))
                )));

        nextPhotoIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventBus.getDefault().postSticky(new MediaGalleryChangePageEvent(MediaGalleryChangePageEvent.NEXT_PAGE_CHANGE));
            }
        });

        // An arrow is hidden by clearing its image, not by changing its visibility. Examples:
        // count 1 at position 0 clears both arrows; count 5 at position 0 clears previous; count 5
        // at position 4 clears next; positions 1 to 3 show both.
        if (photoPosition == 0 && photoPosition == photoCount - 1) {
            previousPhotoIv.setImageBitmap(null);
            nextPhotoIv.setImageBitmap(null);
        } else if (photoPosition == 0 && photoPosition < photoCount - 1) {
            previousPhotoIv.setImageBitmap(null);
            nextPhotoIv.setVisibility(ImageView.VISIBLE);
        } else if (photoPosition > 0 && photoPosition == photoCount - 1) {
            previousPhotoIv.setVisibility(ImageView.VISIBLE);
            nextPhotoIv.setImageBitmap(null);
        } else {
            previousPhotoIv.setVisibility(ImageView.VISIBLE);
            nextPhotoIv.setVisibility(ImageView.VISIBLE);
        }

        // Loads asynchronously into the zoomable PhotoView with the options built in onCreate, and
        // AnimateGalleryImageDisplayListener receives the loading callbacks.
        imageLoader.displayImage(
                photo.getPhotoUrl(),
                imageIv,
                options,
                new AnimateGalleryImageDisplayListener()
        );

        // The counter is shown one-based, so position 2 of 5 fills the format with 3 and 5.
        photoCounterTv.setText(String.format(getString(R.string.media_photo_photos_counter), photoPosition + 1, photoCount));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Only inflates the layout and binds the views; their content is set later, in
        // onActivityCreated.
        View view = inflater.inflate(R.layout.media_photo_fragment, container, false);

        nextPhotoIv = (ImageView) view.findViewById(R.id.next_button);
        previousPhotoIv = (ImageView) view.findViewById(R.id.previous_button);
        imageIv = (PhotoView) view.findViewById(R.id.image);
        photoCounterTv = (TextView) view.findViewById(R.id.photo_number);

        return view;
    }

}
