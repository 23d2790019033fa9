/*
 * Grid adapter that shows each PhotoOverlayModel as an image loaded through Universal Image
 * Loader. Cells are inflated once and reused through a view holder stored as the view's tag, and
 * the holder owns the loader and display options. On each bind it asks the hosting
 * OverlaySelectionActivity whether the grid is scrolling and skips loading while it is. The
 * activity's onScrollStateChanged calls notifyDataSetChanged on idle, which rebinds the skipped
 * cells.
 */
package us.elrotro.conferenceapp2.module.photo_booth;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

import java.util.List;

import us.elrotro.conferenceapp2.utils.listeners.AnimateImageDisplayListener;
import us.elrotro.conferenceappdemo.R;

//This adapter sets up every list item and caches the overlay image
public class OverlayListAdapterWithCache extends ArrayAdapter<PhotoOverlayModel> {

    /**
     * Kept so getView can cast it back to the activity to read its scroll state.
     */
    private Context mContext;

    /**
     * Same list handed to ArrayAdapter, which getItem reads from.
     */
    List<PhotoOverlayModel> mylist;

    public OverlayListAdapterWithCache(Context _context, List<PhotoOverlayModel>_mylist) {
        super(_context,R.layout.photo_booth_grid_item_layout,_mylist);
        mContext=_context;
        this.mylist=_mylist;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)  {

        OverlayViewHolder holder;
        PhotoOverlayModel overlay =getItem(position);

        //see if view can be recycled
        if (convertView==null) {
            LinearLayout layout=new LinearLayout(getContext());
            String infService="layout_inflater";
            LayoutInflater inflater =(LayoutInflater) getContext().getSystemService(infService);
            convertView=inflater.inflate(R.layout.photo_booth_overlays_grid_item,parent,false);

            holder=new OverlayViewHolder();
            holder.img=(ImageView) convertView.findViewById(R.id.overlay_image);

            //initializing image size
            ViewGroup.LayoutParams imgParams= holder.img.getLayoutParams();
            // Height is width divided by 0.56, so a width of 280 px gives 500 px; this only works
            // if the item layout gives the image a fixed pixel width.
            imgParams.height=(int) (imgParams.width/0.56);
            holder.img.setLayoutParams(imgParams);

            // Storing the holder as the tag lets recycled views skip inflation and findViewById.
            convertView.setTag(holder);
        }
        else {
            holder=(OverlayViewHolder)convertView.getTag();
        }

        //Fill individual cells
        holder.populate(overlay,((OverlaySelectionActivity) mContext).isLvBusy());

        return convertView;
    }

    //Inner class for saving completely created views
    static class OverlayViewHolder{
        public ImageView img;
        //Caching information
        private ImageLoader imageLoader = ImageLoader.getInstance();
        /**
         * Options shared by every load from this holder: memory and disk caching, a 250 ms fade-in
         * applied only to images fetched from the network, RGB_565 bitmaps (two bytes per pixel
         * instead of four) and scaling to the target size.
         */
        private DisplayImageOptions options = new DisplayImageOptions.Builder().cacheInMemory(true)
                .cacheOnDisk(true).displayer(new FadeInBitmapDisplayer(250, true, false, false)).bitmapConfig(Bitmap.Config.RGB_565)
                .imageScaleType(ImageScaleType.EXACTLY).build();

        /**
         * Loads unconditionally, unlike the two-argument variant that getView uses.
         */
        void populate(PhotoOverlayModel overlay){
            imageLoader.displayImage(overlay.getUrl(),img,options, new AnimateImageDisplayListener(true));
            // ImageLoader will check if image is cached,download image or call setImage
        }

        void populate(PhotoOverlayModel overlay, boolean isLVBusy){
            if (!isLVBusy)
                imageLoader.displayImage(overlay.getUrl(),img,options, new AnimateImageDisplayListener(true));
                // ImageLoader will check if image is cached,download image or call setImage
        }

    }

}
