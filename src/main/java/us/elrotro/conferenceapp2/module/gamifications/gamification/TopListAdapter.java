/*
 * Shows a ranked list of ResponseTopList entries in a RecyclerView, one gamification_list_row per
 * entry. Each row holds the place, points, user name, an avatar and, for the top places, a trophy
 * image. Avatars start as a tinted default image, and the supplied ImageLoader replaces it with
 * the user's thumbnail when a URL exists. Row clicks go to a Callback set after construction.
 */
package us.elrotro.conferenceapp2.module.gamifications.gamification;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

import us.elrotro.conferenceapp2.customviews.CustomCircularImageView;
import us.elrotro.conferenceapp2.module.gamifications.common.response.ResponseTopList;
import us.elrotro.conferenceapp2.utils.graphics.GraphicsUtils;
import us.elrotro.conferenceapp2.utils.listeners.AnimateImageDisplayListener;
import us.elrotro.conferenceappdemo.R;

public class TopListAdapter extends RecyclerView.Adapter<TopListAdapter.ViewHolder> {
    private Callback mCallback;

    /**
     * The adapter reads the list it was given directly, so getItemCount and binding reflect
     * whatever that list holds at the time.
     */
    private List<ResponseTopList> responseTopLists;
    private ImageLoader imageLoader;
    private DisplayImageOptions options;
    private Context mContext;

    public TopListAdapter(Context context, List<ResponseTopList> responseTopLists, ImageLoader imageLoader,
                          DisplayImageOptions options) {
        mContext = context;
        this.responseTopLists = responseTopLists;
        this.imageLoader = imageLoader;
        this.options = options;
    }

    @Override
    public TopListAdapter.ViewHolder onCreateViewHolder(ViewGroup parent,
                                                 int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.gamification_list_row, parent, false);
        ViewHolder vh = new ViewHolder(v);
        return vh;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        // Points are formatted as "(%s pkt)", so 25 points shows "(25 pkt)".
        holder.amountPoints.setText(String.format("(%s pkt)", String.valueOf(responseTopLists.get(position).getPoints())));
        // Without a current user the name view keeps the text from the layout.
        if (responseTopLists.get(position).getCurrentUser() != null) {
            holder.userName.setText(responseTopLists.get(position).getCurrentUser().getName());
        }
        // A position value of 3 is shown as "#3".
        holder.place.setText("#" + String.valueOf(responseTopLists.get(position).getPosition()));
        holder.userAvatar.setAccent(false);
        holder.userAvatar.setFillAccent(false);
        holder.userAvatar.setBorderColor(Color.parseColor("#119dda"));
        // Cancelling any pending load for this view before setting the default avatar stops an
        // earlier request from overwriting it.
        imageLoader.cancelDisplayTask(holder.userAvatar);
        holder.userAvatar.setImageBitmap(GraphicsUtils.backgroundColorImage(mContext.getResources(), R.drawable.networking_awatar_domyslny_d, Color.parseColor("#119dda")));
        // A thumbnail load starts only when there is a user with a non-empty URL; otherwise the
        // default avatar stays.
        if (responseTopLists.get(position).getCurrentUser() != null
                && responseTopLists.get(position).getCurrentUser().getPhotoThumbUrl() != null
                && !responseTopLists.get(position).getCurrentUser().getPhotoThumbUrl().equals("")) {
            imageLoader.displayImage(responseTopLists.get(position).getCurrentUser().getPhotoThumbUrl(),
                    holder.userAvatar, options, new AnimateImageDisplayListener(false));
        }
        // The trophy appears only for places 1 to 3 (position below 4) that have a non-zero
        // drawable id; other rows keep the visibility set in the layout.
        if (responseTopLists.get(position).getImage() != 0 && responseTopLists.get(position).getPosition() < 4){
            holder.gobletImageView.setVisibility(View.VISIBLE);
            holder.gobletImageView.setImageDrawable(ContextCompat.getDrawable(mContext, responseTopLists.get(position).getImage()));
        }

        // Marking the holder not recyclable, together with one view type per position, keeps the
        // state set above from being carried to another row.
        holder.setIsRecyclable(false);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clicks made before setCallback has been called are ignored.
                if (mCallback != null) {
                    mCallback.onItemClick(responseTopLists.get(position));
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return responseTopLists.size();
    }

    @Override
    public long getItemId(int position) {
        // The id is simply the adapter position.
        return position;
    }
    @Override
    public int getItemViewType(int position) {
        // Each position is its own view type, so RecyclerView never hands a holder from one
        // position to another.
        return position;
    }

    public void setCallback(Callback callback) {
        mCallback = callback;
    }

    public interface Callback {
        void onItemClick(ResponseTopList item);
    }

    /**
     * ButterKnife.bind in the constructor fills the annotated fields through the matching view
     * binding.
     */
    public class ViewHolder extends RecyclerView.ViewHolder{
        @BindView(com.meetingapplication.parisbreast.R.id.user_avatar)
        CustomCircularImageView userAvatar;
        @BindView(com.meetingapplication.parisbreast.R.id.place)
        TextView place;
        @BindView(com.meetingapplication.parisbreast.R.id.amount_points)
        TextView amountPoints;
        @BindView(com.meetingapplication.parisbreast.R.id.user_name)
        TextView userName;
        @BindView(com.meetingapplication.parisbreast.R.id.gobletImageView)
        ImageView gobletImageView;

        public ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }
}
