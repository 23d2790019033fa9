/*
 * Feeds the photo booth grid: position 0 is always an "add photo" tile and every later position
 * shows usersPhotos at position minus one. Views are recycled through a ViewHolder kept in each
 * view's tag. The add tile posts a sticky AddPhotoEvent, which the grid fragment handles, and a
 * photo tile opens PhotoBoothGalleryPagerActivity at that photo's index. update swaps in a new
 * list and redraws.
 */
package us.elrotro.conferenceapp2.module.photo_booth;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import de.greenrobot.event.EventBus;

import java.util.List;

import us.elrotro.conferenceapp2.MainFragmentActivity;
import us.elrotro.conferenceapp2.customviews.CustomDynamicHeightImageView;
import us.elrotro.conferenceapp2.utils.listeners.AnimateImageDisplayListener;
import us.elrotro.conferenceapp2.utils.validators.ColorValidator;
import us.elrotro.conferenceappdemo.R;

public class PhotoBoothGridViewAdapter extends BaseAdapter {

    private Context context;
    private List<PhotoBoothPhotoModel> usersPhotos;
    private ImageLoader imageLoader;
    private DisplayImageOptions options;


    public class ViewHolder {
        public CustomDynamicHeightImageView image;
        public TextView likesCounter;
        public ImageView likeIcon;
    }

    @Override
    public int getCount() {
        // With 3 photos the grid has 4 cells; an empty list still gives 1 cell, the add tile.
        return usersPhotos.size() + 1;//photos + 1 for the add photo tile
    }

    public PhotoBoothGridViewAdapter(Context context,
                                     ImageLoader imageLoader, List<PhotoBoothPhotoModel> usersPhotos,
                                     DisplayImageOptions options) {

        this.usersPhotos = usersPhotos;
        this.context = context;
        this.imageLoader = imageLoader;
        this.options = options;
    }

    @Override
    public Object getItem(int position) {


        // Always null; getView reads the list directly by index.
        return null;
    }

    @Override
    public long getItemId(int position) {

        return position;
    }

    @Override
    public boolean isEmpty() {
        // Never empty, because the add tile is always present.
        return false;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final View view;
        ViewHolder viewHolder;
        // A new layout and holder are built only when there is no recycled view; otherwise the
        // holder is taken from the tag set below.
        if (convertView == null) {
            view = LayoutInflater.from(context).inflate(R.layout.photo_booth_grid_item_layout,
                    parent, false);
            viewHolder = new ViewHolder();
            viewHolder.image = (CustomDynamicHeightImageView) view.findViewById(R.id.image);
            viewHolder.likesCounter = (TextView) view.findViewById(R.id.likes_counter);
            viewHolder.likeIcon = (ImageView) view.findViewById(R.id.like_icon);

            view.setTag(viewHolder);
        } else {
            view = convertView;
            viewHolder = (ViewHolder) view.getTag();
        }

        /** Add photo layout inflation **/
        if (position == 0) {
            // Visibility and height ratio are set on both branches because a recycled view may
            // previously have shown the other kind of tile.
            viewHolder.image.setHeightRatio(1.0);

            viewHolder.image.setBackgroundColor(Color.GRAY);
            viewHolder.image.setImageResource(R.drawable.droid_add_01);
            viewHolder.likeIcon.setVisibility(View.GONE);
            viewHolder.likesCounter.setVisibility(View.GONE);

            viewHolder.image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Posted as sticky, so the event stays in EventBus after it is delivered.
                    EventBus.getDefault().postSticky(new AddPhotoEvent());
                }
            });
        } else {
            /** Regular item layout fill-filing **/
            final PhotoBoothPhotoModel userPhoto = usersPhotos.get(position - 1);
            // The list is offset by one for the add tile: position 3 shows usersPhotos.get(2).
            viewHolder.image.setHeightRatio(userPhoto.getRatio());
            // -2 is WRAP_CONTENT for the width, while the height comes from the photo model.
            RelativeLayout.LayoutParams parms = new RelativeLayout.LayoutParams(-2, userPhoto.getHeight());
            viewHolder.image.setLayoutParams(parms);
            // An empty or invalid color from the model falls back to white in getBackground.
            viewHolder.image.setBackgroundColor(getBackground(userPhoto.getColor()));
            imageLoader.displayImage(userPhoto.getPhotoThumbUrl(),
                    viewHolder.image, options, new AnimateImageDisplayListener(false));

            viewHolder.image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The pager is only started when the main activity exists and is not in the
                    // background; it opens at position minus one, the photo's index in the list.
                    if (MainFragmentActivity.getActivity() != null && !MainFragmentActivity.isInBackground()) {
                        Intent intent = new Intent(MainFragmentActivity.getActivity(), PhotoBoothGalleryPagerActivity.class);
                        intent.putExtra("moduleId", userPhoto.getModuleId());
                        intent.putExtra("pager_current_page", position - 1);
                        MainFragmentActivity.getActivity().startActivity(intent);
                    }
                }
            });

            viewHolder.likeIcon.setVisibility(View.VISIBLE);
            viewHolder.likesCounter.setVisibility(View.VISIBLE);

            viewHolder.likesCounter.setText(String.valueOf(userPhoto.getLikes()));
        }

        return view;
    }

    private int getBackground(String colorValue) {
        int color;
        // Empty and invalid strings both give white, so Color.parseColor only receives values that
        // ColorValidator accepted.
        if (TextUtils.isEmpty(colorValue) || !ColorValidator.validate(colorValue)) {
            color = Color.WHITE;
        } else {
            color = Color.parseColor(colorValue);
        }
        return color;
    }

    public void update(List<PhotoBoothPhotoModel> usersPhotos) {
        // The reference is replaced rather than copied, and the grid redraws from the new list.
        this.usersPhotos = usersPhotos;
        PhotoBoothGridViewAdapter.this.notifyDataSetChanged();
    }
}
