/*
 * Turns a list of events into list rows, each showing the name, start and end times, a line with
 * the date and place, and a colored background. getView reuses recycled rows through a ViewHolder
 * kept in the row's tag, fills every field from the event at that position, and puts the event
 * itself in the content view's tag. setEvents swaps the backing list that getCount, getItem and
 * getView all read, then asks the attached list to redraw.
 */
package us.elrotro.conferenceapp2.module.networking;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

import us.elrotro.conferenceapp2.module.events.EventModel;
import us.elrotro.conferenceapp2.utils.DateUtils;
import us.elrotro.conferenceappdemo.R;

public class UserProfileFavoritesListAdapter extends BaseAdapter {


    private LayoutInflater mInflater;
    private Context context;
    private List<EventModel> events;

    public UserProfileFavoritesListAdapter(Context context, List<EventModel> events) {
        mInflater = LayoutInflater.from(context);
        this.context = context;
        this.events = events;
    }

    public int getCount() {
        return events.size();
    }

    public EventModel getItem(int position) {
        return events.get(position);
    }

    public long getItemId(int position) {
        // The id is only the position, so ids follow positions rather than events when setEvents
        // replaces the list.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        EventModel e = events.get(position);
        ViewHolder holder;

        // A null convertView means there is no recycled row, so one is inflated and its child
        // lookups are cached once; otherwise the holder saved in the tag is reused.
        if (convertView == null) {

            convertView = mInflater.inflate(R.layout.users_favorites_list_row_layout, parent, false);
            holder = new ViewHolder();
            holder.title = (TextView) convertView.findViewById(R.id.title);
            holder.info = (TextView) convertView.findViewById(R.id.info);
            holder.startTime = (TextView) convertView.findViewById(R.id.start_time);
            holder.endTime = (TextView) convertView.findViewById(R.id.end_time);
            holder.backgroundView = convertView.findViewById(R.id.background_layout);
            holder.contentView = convertView.findViewById(R.id.content_layout);
            holder.textLayout = convertView.findViewById(R.id.text_layout);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Each bind overwrites this tag, so a recycled row always carries the event it currently
        // shows.
        holder.contentView.setTag(e);

        holder.title.setText(e.getName());
        holder.startTime.setText(DateUtils.longToDateString(context, e.getStart(), "HH:mm").trim());
        holder.endTime.setText(DateUtils.longToDateString(context, e.getEnd(), "HH:mm").trim());
        // A row recycled from an event whose info line was hidden would stay GONE, so visibility
        // is reset here before the branches decide.
        holder.info.setVisibility(View.VISIBLE);
        String date = DateUtils.longToDateString(context, e.getStart(), "dd MMM yyyy");

        // With date D and place P the line reads "D || P", with only a place just P, with only a
        // date just D, and with neither it is hidden. When a place exists, its name must be
        // non-null, because equals is called on it.
        if (e.getPlace() != null) {
            if ( (date != null && !date.equals("")) && (!e.getPlace().getName().equals(""))) {
                holder.info.setText(date + " || " + e.getPlace().getName());
            } else if (((date == null) || date.equals("")) && (!e.getPlace().getName().equals(""))) {
                holder.info.setText(e.getPlace().getName());
            } else if (( (date == null) || date.equals("")) && (e.getPlace().getName().equals(""))) {
                holder.info.setVisibility(View.GONE);
            } else if ( (date != null && !date.equals("")) && (e.getPlace().getName().equals(""))) {
                holder.info.setText(date);
            }
        } else if (date != null && !date.equals("")) {
            holder.info.setText(date);
        } else {
            holder.info.setVisibility(View.GONE);
        }

        if (e.getPath() != null) {
            // Color.parseColor throws IllegalArgumentException if the path's color string cannot
            // be parsed.
            holder.backgroundView.setBackgroundColor(Color.parseColor(e.getPath().getColor()));
        }

        // The content is shifted right by the star dimension, and margins are applied again below
        // on every bind, so recycled rows get the same offsets.
        holder.contentView.setTranslationX(context.getResources().getDimension(R.dimen.favourite_event_star_without_margins_size));

        // The cast requires the text layout's parent to be a LinearLayout.
        LinearLayout.LayoutParams infoParams = (LinearLayout.LayoutParams) holder.textLayout.getLayoutParams();
        infoParams.setMargins((int) context.getResources().getDimension(R.dimen.main_half_side_margin)
                , (int) context.getResources().getDimension(R.dimen.main_side_margin),
                (int) context.getResources().getDimension(R.dimen.favourties_text_margin),
                (int) context.getResources().getDimension(R.dimen.main_side_margin));
        holder.textLayout.setLayoutParams(infoParams);

        return convertView;
    }

    /**
     * Holds the row's child views so that findViewById runs only when a row is inflated.
     */
    static public class ViewHolder {
        TextView title;
        TextView info;
        TextView startTime;
        TextView endTime;
        View contentView;
        View backgroundView;
        View textLayout;
    }

    public void setEvents(List<EventModel> events){
        this.events = events;
        notifyDataSetChanged();
    }

    @Override
    public boolean isEmpty() {
        return false;
    }
}
