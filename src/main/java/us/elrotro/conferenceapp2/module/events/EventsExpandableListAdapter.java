/*
 * Backs an expandable list with one group per day and one child row per event, both read from the
 * adapter's list of DayEventsObject. Group rows show the day name and the localized date of that
 * day's first event. Child rows show start and end times, a line joining place and sorted
 * speakers, the path colour and name, and a shifted layout when the event is a favourite of the
 * not-logged user. Inflated rows are reused through view holders stored as the row's tag, so
 * subviews are looked up only once per inflated row. setEvents replaces the backing list and asks
 * the list to redraw.
 */
package us.elrotro.conferenceapp2.module.events;

import android.content.Context;
import android.graphics.Color;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.LinearLayout;

import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

import us.elrotro.conferenceapp2.customviews.CustomTextView;
import us.elrotro.conferenceapp2.model.MainUserModel;
import us.elrotro.conferenceapp2.module.favourites.FavouriteModel;
import us.elrotro.conferenceapp2.module.speakers.SpeakerModel;
import us.elrotro.conferenceapp2.utils.DateUtils;
import us.elrotro.conferenceappdemo.R;

public class EventsExpandableListAdapter extends BaseExpandableListAdapter {

    private LayoutInflater mInflater;
    /**
     * Each element is one group, and its getEvents() list gives that group's children in display
     * order.
     */
    private List<DayEventsObject> events;
    private Context context;
    public boolean swiping = false;

    public EventsExpandableListAdapter(Context context, List<DayEventsObject> events) {
        mInflater = LayoutInflater.from(context);
        this.events = events;
        this.context = context;
    }

    public long getItemId(int position) {
        return position;
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return events.get(groupPosition).getEvents().get(childPosition);
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Every child reports id 0. hasStableIds returns false, so these ids are not advertised as
        // stable.
        return 0;
    }

    /**
     * Caches a child row's subviews so that a recycled row skips findViewById. It is kept as the
     * row view's tag.
     */
    public static class ChildViewHolder {
        CustomTextView title;
        CustomTextView info;
        CustomTextView infoPath;
        CustomTextView startTime;
        CustomTextView endTime;
        View contentView;
        View backgroundView;
        View clickView;
        View textLayout;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        ChildViewHolder holder;

        // Children are cast to EventModel, so any other element type in getEvents() throws
        // ClassCastException here.
        EventModel e = (EventModel) events.get(groupPosition).getEvents().get(childPosition);

        // A fresh row is inflated and its holder is filled once. Fonts are set only here because
        // they do not depend on the event.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.event_list_child_row, parent, false);
            holder = new ChildViewHolder();
            holder.title = (CustomTextView) convertView.findViewById(R.id.title);
            holder.info = (CustomTextView) convertView.findViewById(R.id.info);
            holder.infoPath = (CustomTextView) convertView.findViewById(R.id.info_path);
            holder.startTime = (CustomTextView) convertView.findViewById(R.id.start_time);
            holder.endTime = (CustomTextView) convertView.findViewById(R.id.end_time);
            holder.backgroundView = convertView.findViewById(R.id.background_layout);
            holder.contentView = convertView.findViewById(R.id.content_layout);
            holder.clickView = convertView.findViewById(R.id.click_layout);
            holder.textLayout = convertView.findViewById(R.id.text_layout);
            holder.title.setFont(12);
            holder.startTime.setFont(9);
            holder.endTime.setFont(9);
            holder.info.setFont(2);
            holder.infoPath.setFont(2);
            convertView.setTag(holder);
        } else {
            holder = (ChildViewHolder) convertView.getTag();
        }

        // The bound event is stored as the content view's tag, so it can be recovered from that
        // view later.
        holder.contentView.setTag(e);
        holder.title.setText(e.getName());
        // Start and end values are formatted as 24-hour HH:mm through DateUtils, and the result is
        // trimmed.
        holder.startTime.setText(DateUtils.longToDateString(context, e.getStart(), "HH:mm").trim());
        holder.endTime.setText(DateUtils.longToDateString(context, e.getEnd(), "HH:mm").trim());
        List<SpeakerModel> speakers = e.getSpeakers();
        // Sorts the event's own speaker list in place, by sort value and then by last name, before
        // joining the names.
        sortSpeakers(speakers);
        StringBuilder speakersString = new StringBuilder("");
        if (speakers.size() > 0) {
            for (SpeakerModel s : speakers) {
                // Names are joined with ", ". While the builder holds fewer than 2 characters a
                // name is added bare, so "Ann Lee" then "Bo Kim" gives "Ann Lee, Bo Kim".
                if (speakersString.toString().length() < 2) {
                    speakersString.append(s.getName());
                } else {
                    speakersString.append(", " + s.getName());
                }
            }
        }
        // Visibility is reset on every bind because a recycled row may have been hidden by an
        // earlier event with no place and no speakers.
        holder.info.setVisibility(View.VISIBLE);
        // With both parts present the line reads "Hall A | Ann Lee". If only one is non-empty,
        // that one is shown alone. If neither is, the line is hidden.
        if (e.getPlace() != null && e.getPlace().getName() != null) {
            if (e.getPlace().getName() != null && !e.getPlace().getName().equals("") && !speakersString.toString().equals("")) {
                holder.info.setText(e.getPlace().getName() + " | " + speakersString.toString());
            } else if (!e.getPlace().getName().equals("") && speakersString.toString().equals("")) {
                holder.info.setText(e.getPlace().getName());
            } else if (e.getPlace().getName().equals("") && !speakersString.toString().equals("")) {
                holder.info.setText(speakersString.toString());
            } else {
                holder.info.setVisibility(View.GONE);
            }
        } else {
            if (!speakersString.toString().equals("")) {
                holder.info.setText(speakersString.toString());
            } else {
                holder.info.setVisibility(View.GONE);
            }
        }

        // The colour string goes through Color.parseColor, so it must be a form that method
        // accepts, such as "#RRGGBB". Otherwise it throws IllegalArgumentException.
        if (e.getPath() != null && e.getPath().getColor() != null) {
            holder.backgroundView.setBackgroundColor(Color.parseColor(e.getPath().getColor()));
            holder.infoPath.setText(e.getPath().getName());
        }

        // The favourite check uses the not-logged user id and the event id. Both branches set
        // translation and margins explicitly, because the row may have been recycled from an event
        // in the other state.
        if (FavouriteModel.exists(MainUserModel.getInstance().getNotLoggedId(), e.getId())) {
            // Slides the content right by the star's size and widens the text's right margin to
            // favourties_text_margin.
            holder.contentView.setTranslationX(context.getResources().getDimension(R.dimen.favourite_event_star_without_margins_size));
            LinearLayout.LayoutParams infoParams = ((LinearLayout.LayoutParams) holder.textLayout.getLayoutParams());
            infoParams.setMargins((int) context.getResources().getDimension(R.dimen.main_half_side_margin), (int) context.getResources().getDimension(R.dimen.main_side_margin), (int) context.getResources().getDimension(R.dimen.favourties_text_margin), (int) context.getResources().getDimension(R.dimen.main_side_margin));
            holder.textLayout.setLayoutParams(infoParams);

        } else {
            holder.contentView.setTranslationX(0);
            LinearLayout.LayoutParams infoParams = ((LinearLayout.LayoutParams) holder.textLayout.getLayoutParams());
            infoParams.setMargins((int) context.getResources().getDimension(R.dimen.main_half_side_margin), (int) context.getResources().getDimension(R.dimen.main_side_margin), (int) context.getResources().getDimension(R.dimen.main_half_side_margin), (int) context.getResources().getDimension(R.dimen.main_side_margin));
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
        // The group id is the hash of the day's id, so it follows the day rather than its
        // position.
        return events.get(groupPosition).getDay().getId().hashCode();
    }

    /**
     * Holds the day header text view. It is stored as the group row's tag.
     */
    public static class GroupViewHolder {
        CustomTextView name;
    }

    /**
     * The argument must be a different list from the current one. The current list is cleared
     * first, so passing the same instance would leave no groups.
     */
    public void setEvents(List<DayEventsObject> events) {
        this.events.clear();
        this.events = events;
        notifyDataSetChanged();
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {

        DayModel day = events.get(groupPosition).getDay();

        GroupViewHolder holder;

        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.event_list_group_row, parent, false);
            holder = new GroupViewHolder();
            holder.name = (CustomTextView) convertView.findViewById(R.id.name);
            holder.name.setFont(10);
            convertView.setTag(holder);
        } else {
            holder = (GroupViewHolder) convertView.getTag();
        }

        // Reads the first event unconditionally, so every group needs at least one event or get(0)
        // throws. The null check only covers a null entry.
        EventModel model = (EventModel) events.get(groupPosition).getEvents().get(0);

        if (model != null) {
            // The start value is a string of epoch seconds. For example "1500000000" becomes
            // 1500000000000 ms, computed in long arithmetic.
            long firstEventTimestamp = Long.parseLong(model.getStart()) * 1000;
            // Takes the device's localized date pattern and formats with a new SimpleDateFormat,
            // producing a header such as "Monday // " followed by the date.
            SimpleDateFormat dateFormatPattern = (SimpleDateFormat) DateFormat.getDateFormat(context);
            String pattern = dateFormatPattern.toLocalizedPattern();
            String date = new SimpleDateFormat(pattern).format(new Date(firstEventTimestamp));

            holder.name.setText(day.getName() + " // " + date);

        }
        return convertView;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    /**
     * Sorts ascending by getSort. Ties are broken by the last space-separated word of the name,
     * ignoring case. With equal sorts, "Ann Lee" and "Bo KIM" order KIM first. A name without
     * spaces counts entirely as the last name.
     */
    private void sortSpeakers(List<SpeakerModel> speakers) {

        Collections.sort(speakers, new Comparator<SpeakerModel>() {
            @Override
            public int compare(SpeakerModel speaker1, SpeakerModel speaker2) {

                String[] speaker1NameParts = speaker1.getName().split(" ");
                String speaker1LastName = speaker1NameParts[speaker1NameParts.length - 1];
                String[] speaker2NameParts = speaker2.getName().split(" ");
                String speaker2LastName = speaker2NameParts[speaker2NameParts.length - 1];

                int res;
                if (speaker1.getSort() == speaker2.getSort()) {
                    res = String.CASE_INSENSITIVE_ORDER.compare(speaker1LastName, speaker2LastName);
                } else {
                    if (speaker1.getSort() < speaker2.getSort()) {
                        res = -1;
                    } else {
                        res = 1;
                    }
                }


                return res;
            }
        });
    }
}
