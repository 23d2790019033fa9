/*
 * Feeds an ExpandableListView with events grouped by day. Each DayEventsObject is one group, and
 * its getEvents() list supplies that group's child rows. A group row shows the day name and date,
 * or an empty FrameLayout when the day has no events, and each group is expanded as it is drawn.
 * Child rows are recycled through ChildViewHolder and filled with the event's times, name, place
 * and speaker text, and path colour. The content shift and margins depend on FavouriteModel.exists
 * for the not-logged-in user id. setEvents replaces the whole list and triggers a redraw.
 */
package us.elrotro.conferenceapp2.module.favourites;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import java.util.List;

import us.elrotro.conferenceapp2.customviews.CustomTextView;
import us.elrotro.conferenceapp2.model.MainUserModel;
import us.elrotro.conferenceapp2.module.events.DayEventsObject;
import us.elrotro.conferenceapp2.module.events.DayModel;
import us.elrotro.conferenceapp2.module.events.EventModel;
import us.elrotro.conferenceapp2.module.events.PlaceModel;
import us.elrotro.conferenceapp2.module.speakers.SpeakerModel;
import us.elrotro.conferenceapp2.utils.DateUtils;
import us.elrotro.conferenceappdemo.R;

public class FavouritesListAdapter extends BaseExpandableListAdapter {

    public boolean swiping = false;
    /**
     * Holds one entry per day group, and each inner getEvents() list is indexed by child position.
     * Every count and lookup reads these lists directly, so a new list should arrive through
     * setEvents so the view is told to redraw.
     */
    private List<DayEventsObject> events;
    private Context context;
    private LayoutInflater mInflater;


    /**
     * The context is kept for reading dimension resources and for DateUtils formatting during row
     * binding.
     */
    public FavouritesListAdapter(Context context, List<DayEventsObject> events) {
        mInflater = LayoutInflater.from(context);
        this.events = events;
        this.context = context;
    }

    /**
     * Returns the position itself. ExpandableListAdapter does not declare this method; the list
     * asks for getGroupId and getChildId instead.
     */
    public long getItemId(int position) {
        return position;
    }

    /**
     * Swaps the list by reference rather than copying it, then notifies so every group and child
     * is re-queried from the new data.
     */
    public void setEvents(List<DayEventsObject> ev) {
        this.events = ev;
        notifyDataSetChanged();

    }


    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return events.get(groupPosition).getEvents().get(childPosition);
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Every child gets id 0. Because hasStableIds returns false, the list does not rely on
        // these ids to track rows.
        return 0;
    }

    @Override
    public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {

        // Assumes each element of a day's events list is an EventModel; any other type fails with
        // a ClassCastException here.
        EventModel e = (EventModel) events.get(groupPosition).getEvents().get(childPosition);
        ChildViewHolder holder;
        // A recycled row already carries its holder in its tag, so the view lookups and font setup
        // below run only once per inflated row.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.event_list_child_row, parent, false);
            holder = new ChildViewHolder();
            holder.title = (CustomTextView) convertView.findViewById(R.id.title);
            holder.info = (CustomTextView) convertView.findViewById(R.id.info);
            holder.startTime = (CustomTextView) convertView.findViewById(R.id.start_time);
            holder.endTime = (CustomTextView) convertView.findViewById(R.id.end_time);
            holder.backgroundView = convertView.findViewById(R.id.background_layout);
            holder.contentView = convertView.findViewById(R.id.content_layout);
            holder.clickView = convertView.findViewById(R.id.click_layout);
            holder.textLayout = convertView.findViewById(R.id.text_layout);

            // Fonts are set only at inflation because a recycled row keeps them; binding below
            // touches only content.
            holder.title.setFont(12);
            holder.startTime.setFont(9);
            holder.endTime.setFont(9);
            holder.info.setFont(2);
            convertView.setTag(holder);
        } else {
            holder = (ChildViewHolder) convertView.getTag();
        }


        // Tags the content view with the bound event, so code that only has that view can get back
        // the event it shows.
        holder.contentView.setTag(e);

        holder.title.setText(e.getName());
        // Both times are formatted as 24-hour HH:mm and trimmed before display.
        holder.startTime.setText(DateUtils.longToDateString(context, e.getStart(), "HH:mm").trim());
        holder.endTime.setText(DateUtils.longToDateString(context, e.getEnd(), "HH:mm").trim());
        List<SpeakerModel> speakers = e.getSpeakers();
        StringBuilder speakersString = new StringBuilder("");
        if (speakers.size() > 0) {
            for (SpeakerModel s : speakers) {
                // The first name goes in with no separator, and each later name gets ", " in front
                // once the builder holds two or more characters. For example, speakers Ann and Bob
                // give "Ann, Bob".
                if (speakersString.toString().length() < 2)
                    speakersString.append(s.getName());
                else
                    speakersString.append(", " + s.getName());
            }
        }
        // Visibility is reset first because a recycled row may have been hidden by a previous
        // event.
        holder.info.setVisibility(View.VISIBLE);
        // Place name and speakers combine into four cases. Both present gives, for example, "Hall
        // A || Ann, Bob"; only one present shows just that one; neither present hides the info
        // line. place.getName() must not be null for these equals checks.
        if (e.getPlace() != null) {
            PlaceModel place = e.getPlace();
            if (!place.getName().equals("") && !speakersString.toString().equals("")) {
                holder.info.setText(place.getName() + " || " + speakersString.toString());
            } else if (!place.getName().equals("") && speakersString.toString().equals("")) {
                holder.info.setText(place.getName());
            } else if (place.getName().equals("") && !speakersString.toString().equals("")) {
                holder.info.setText(speakersString.toString());
            } else {
                holder.info.setVisibility(View.GONE);
            }
        } else if (!speakersString.toString().equals("")) {
            holder.info.setText(speakersString.toString());
        } else {
            holder.info.setVisibility(View.GONE);
        }

        // Color.parseColor throws IllegalArgumentException if the path colour string cannot be
        // parsed.
        if (e.getPath() != null)
            holder.backgroundView.setBackgroundColor(Color.parseColor(e.getPath().getColor()));

        // A favourite row shifts its content right by the star size and uses a wider right margin.
        // The other branch resets the translation and margins, and both branches must set them
        // because recycled rows keep the previous values.
        if (FavouriteModel.exists(MainUserModel.getInstance().getNotLoggedId(), e.getId())) {

            holder.contentView.setTranslationX(context.getResources().getDimension(R.dimen.favourite_event_star_without_margins_size));

            LinearLayout.LayoutParams infoParams = (LinearLayout.LayoutParams) holder.textLayout.getLayoutParams();
            infoParams.setMargins((int) context.getResources().getDimension(R.dimen.main_half_side_margin),
                    (int) context.getResources().getDimension(R.dimen.main_side_margin), (int) context.getResources().getDimension(R.dimen.favourties_text_margin), (int) context.getResources().getDimension(R.dimen.main_side_margin));
            holder.textLayout.setLayoutParams(infoParams);
        } else {
            holder.contentView.setTranslationX(0);
            LinearLayout.LayoutParams infoParams = (LinearLayout.LayoutParams) holder.textLayout.getLayoutParams();
            infoParams.setMargins((int) context.getResources().getDimension(R.dimen.main_half_side_margin),
                    (int) context.getResources().getDimension(R.dimen.main_side_margin), (int) context.getResources().getDimension(R.dimen.main_half_side_margin), (int) context.getResources().getDimension(R.dimen.main_side_margin));
            holder.textLayout.setLayoutParams(infoParams);
        }


        return convertView;
    }


    @Override
    public int getChildrenCount(int groupPosition) {
        return events.get(groupPosition).getEvents().size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return events.get(groupPosition);
    }

    @Override
    public int getGroupCount() {
        return events.size();
    }

    @Override
    public long getGroupId(int groupPosition) {
        return 0;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        ExpandableListView mExpandableListView = (ExpandableListView) parent;

        DayModel day = events.get(groupPosition).getDay();

        if (events.get(groupPosition).getEvents().size() == 0) {
            convertView = new FrameLayout(context);

        } else {
            convertView = mInflater.inflate(R.layout.event_list_group_row, parent, false);
            CustomTextView name = (CustomTextView) convertView.findViewById(R.id.name);
            name.setFont(10);
            name.setText(day.getName() + " // " + day.getDate()); // dayName and Date

        }

        // Disabling the header and expanding the group on every draw keeps all groups open, so the
        // user cannot collapse them.
        convertView.setEnabled(false);
        mExpandableListView.expandGroup(groupPosition);


        return convertView;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Returning true lets child click listeners fire on every event row.
        return true;
    }


    /**
     * Caches the row's child views, so binding avoids repeated findViewById calls on recycled
     * rows.
     */
    public static class ChildViewHolder {
        CustomTextView title;
        CustomTextView info;
        CustomTextView startTime;
        CustomTextView endTime;
        View backgroundView;
        View clickView;
        View contentView;
        View textLayout;

    }


}
