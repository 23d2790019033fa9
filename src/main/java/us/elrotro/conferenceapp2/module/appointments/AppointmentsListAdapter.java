/*
 * Fills the rows of an appointments list, one row per AppointmentModel. Each row shows the other
 * participant's name, organization and role, the venue's place and time, a coloured status label
 * and a round photo. The AdapterType given at construction decides which participant of an
 * appointment is shown. For MEETINGS, the signed-in user's id, read once in the constructor, is
 * compared with the source user's id. Rows are recycled through a ViewHolder stored as the view's
 * tag, so getView resets every field it may have changed on an earlier row, and setAppointments
 * swaps the backing list and triggers a redraw.
 */
package us.elrotro.conferenceapp2.module.appointments;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

import java.util.List;

import us.elrotro.conferenceapp2.customviews.CustomCircularImageView;
import us.elrotro.conferenceapp2.model.MainUserModel;
import us.elrotro.conferenceapp2.module.networking.UserModel;
import us.elrotro.conferenceapp2.utils.graphics.GraphicsUtils;
import us.elrotro.conferenceapp2.utils.listeners.AnimateImageDisplayListener;
import us.elrotro.conferenceappdemo.R;

public class AppointmentsListAdapter extends BaseAdapter {

    /**
     * Selects whose details a row shows: OUTGOING shows the target user, INGOING the source user,
     * and MEETINGS whichever of the two is not the signed-in user.
     */
    public enum AdapterType{
        OUTGOING,
        INGOING,
        MEETINGS
    }
    private AdapterType type;

    private LayoutInflater inflater;
    private List<AppointmentModel> appointments;
    private DisplayImageOptions options;
    private ImageLoader imageLoader;
    private Context context;
    private String myId;

    public AppointmentsListAdapter(Context context, List<AppointmentModel> appointments, ImageLoader imageLoader, AdapterType type){
        inflater = LayoutInflater.from(context);
        this.appointments = appointments;
        // Shared image options: results are cached in memory and on disk, and they fade in over
        // 250 ms only when loaded from the network. They decode as RGB_565, which uses two bytes
        // per pixel instead of four, and the view is cleared before each load.
        this.options = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .displayer(new FadeInBitmapDisplayer(250, true, false, false))
                .bitmapConfig(Bitmap.Config.RGB_565)
                .imageScaleType(ImageScaleType.EXACTLY)
                .resetViewBeforeLoading(true)
                .build();
        this.imageLoader = imageLoader;
        this.context = context;
        this.type = type;
        // Any failure reading the signed-in user is swallowed and leaves myId null. The id is read
        // only here, so a later change of user is not seen by this adapter.
        try{
            this.myId = MainUserModel.getInstance().getUser().getId();
        } catch (Exception e){
        }
    }

    @Override
    public int getCount() {
        return this.appointments.size();
    }

    @Override
    public AppointmentModel getItem(int i) {
        return this.appointments.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The position doubles as the id, so an id follows the position, not the appointment,
        // after setAppointments.
        return i;
    }

    @Override
    public View getView(int i, View convertView, ViewGroup parent) {
        ViewHolder holder;
        AppointmentModel appointment = appointments.get(i);
        // A new row is inflated and its child views are looked up once; a recycled row reuses the
        // holder kept in its tag.
        if (convertView == null){
            convertView = inflater.inflate(R.layout.appointments_appointments_list_row, parent, false);
            holder = new ViewHolder();

            holder.name = (TextView)convertView.findViewById(R.id.appointment_user_name);
            holder.role = (TextView)convertView.findViewById(R.id.appointment_user_role);
            holder.dateTime = (TextView)convertView.findViewById(R.id.appointment_date_time);
            holder.place = (TextView)convertView.findViewById(R.id.appointment_place);
            holder.status = (TextView)convertView.findViewById(R.id.appointment_status);
            holder.photo = (CustomCircularImageView)convertView.findViewById(R.id.appointment_user_photo);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder)convertView.getTag();
        }
        UserModel user = null;
        if(type == AdapterType.OUTGOING){
            user = appointment.getTargerUser();
        }
        else if(type == AdapterType.INGOING){
            user = appointment.getSourceUser();
        }
        else if (type == AdapterType.MEETINGS){
            // For MEETINGS, an appointment whose source is the signed-in user shows the target,
            // otherwise the source; with myId null, equals returns false and the source is shown.
            if (appointment.getSourceUser().getId().equals(myId)){
                user = appointment.getTargerUser();
            }
            else{
                user =  appointment.getSourceUser();
            }
        }
        AppointmentVenueModel venue = appointment.getAppointmentVenue();
        holder.name.setText(user.getName());
        // recycled rows may have been hidden before
        holder.role.setVisibility(View.VISIBLE);
        // Organization and role are combined as available: organization "Org" with role "Lead"
        // gives "Org, Lead", either one alone is shown by itself, and neither hides the line.
        if (user.getOrganization().length() == 0 && user.getRole().length() == 0){
            holder.role.setVisibility(View.GONE);
        } else if (user.getOrganization().length() > 0 && user.getRole().length() > 0){
            holder.role.setText(user.getOrganization()+", "+user.getRole());
        } else if (user.getOrganization().length() > 0){
            holder.role.setText(user.getOrganization());
        } else if (user.getRole().length() > 0){
            holder.role.setText(user.getRole());
        }

        holder.place.setText(venue.getPlaceName());
        holder.dateTime.setText(venue.getDateTime());
        // Status is made visible before branching because a recycled row may have had it hidden.
        // Only "rejected", "sent" and "received" show a label, and "sent" is displayed with the
        // pending string.
        holder.status.setVisibility(View.VISIBLE);
        if (appointment.getStatus().equals("rejected")){
            holder.status.setText(R.string.appointments_status_rejected);
            holder.status.setTextColor(ContextCompat.getColor(context, R.color.red_color));
        } else if (appointment.getStatus().equals("sent")){
            holder.status.setText(R.string.appointments_status_pending);
            holder.status.setTextColor(ContextCompat.getColor(context, R.color.meetingapp_color));
        } else if (appointment.getStatus().equals("received")){
            holder.status.setText(R.string.appointments_status_received);
            holder.status.setTextColor(ContextCompat.getColor(context, R.color.meetingapp_color));
        } else {
            holder.status.setVisibility(View.GONE);
        }

        // The border uses the default colour unless the user has a non-empty colour string, which
        // is passed to Color.parseColor, for example "#FF0000".
        int userColor = context.getResources().getColor(R.color.user_border_default_color);
        if (user.getColor() != null && !user.getColor().isEmpty()){
            userColor = Color.parseColor(user.getColor());
        }
        holder.photo.setBorderColor(userColor);
        holder.photo.setGray(user.isBlocked());
        // Cancelling any pending load for this recycled view keeps an earlier row's photo from
        // arriving late and replacing this row's image.
        this.imageLoader.cancelDisplayTask(holder.photo);
        // The placeholder avatar is tinted with the user's colour, and it stays when the thumbnail
        // URL is empty.
        holder.photo.setImageBitmap(GraphicsUtils.backgroundColorImage(context.getResources(), R.drawable.networking_awatar_domyslny_d, userColor));
        if (!user.getPhotoThumbUrl().equals("")) {
            this.imageLoader.displayImage(user.getPhotoThumbUrl(), holder.photo, options, new AnimateImageDisplayListener(false));
        } // else stays the default one
        holder.photo.setFillAccent(user.isOnline());

        return convertView;
    }

    /**
     * Keeps the caller's list reference as the new backing list and asks the list view to redraw.
     */
    public void setAppointments(List<AppointmentModel> appointments){
        this.appointments = appointments;
        notifyDataSetChanged();
    }

    /**
     * Caches a row's child views so findViewById runs once per inflated row.
     */
    private static class ViewHolder{
        TextView name, role, dateTime, place, status;
        CustomCircularImageView photo;
    }
}
