/*
 * Binds a list of events to the rows of event_list_child_row. getView inflates a row only when
 * none is recycled and caches its subviews in a ViewHolder kept as the row's tag. On every call it
 * fills the name, the start and end times as HH:mm, and an info line built from the start date and
 * the place name. It also tints the background with the event's path colour and, for favourites of
 * the not-logged-in user, shifts the content and widens the text's right margin. setEvents swaps
 * the list and redraws it.
 */
package us.elrotro.conferenceapp2.module.events;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;

import java.util.List;

import us.elrotro.conferenceapp2.customviews.CustomTextView;
import us.elrotro.conferenceapp2.model.MainUserModel;
import us.elrotro.conferenceapp2.module.favourites.FavouriteModel;
import us.elrotro.conferenceapp2.utils.DateUtils;
import us.elrotro.conferenceappdemo.R;

/**
 * This class is an EventsListAdapter extending BaseAdapter.
 */
public class EventsListAdapter extends BaseAdapter {

    /**
     * Built once from the constructor's context and reused for every inflate in getView.
     */
    private LayoutInflater mInflater;
    private Context context;
    /**
     * Held by reference and replaced whole by setEvents; getCount and getView index straight into
     * it.
     */
    private List<EventModel> events;

    /**
     * Instantiates a new events list adapter.
     *
     * @param context the context
     * @param events the list of events
     */
    public EventsListAdapter(Context context, List<EventModel> events) {
        mInflater = LayoutInflater.from(context);
        this.context = context;
        this.events = events;
    }

    /* (non-Javadoc)
     * @see android.widget.Adapter#getCount()
     */
    @Override
    public int getCount() {
        return events.size();
    }

    /* (non-Javadoc)
     * @see android.widget.Adapter#getItem(int)
     */
    @Override
    public EventModel getItem(int index) {
        return events.get(index);
    }

    /* (non-Javadoc)
     * @see android.widget.Adapter#getItemId(int)
     */
    @Override
    public long getItemId(int index) {
        // The position doubles as the id, so ids are not stable across setEvents calls.
        return index;
    }

    /* (non-Javadoc)
     * @see android.widget.Adapter#getView(int, android.view.View, android.view.ViewGroup)
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
       final EventModel e = events.get(position);
        ViewHolder holder;
        // A recycled row already carries its ViewHolder, so the findViewById lookups and font
        // setup run only for newly inflated rows.
        if(view == null) {
            view = mInflater.inflate(R.layout.event_list_child_row, parent, false);

            holder = new ViewHolder();
            holder.title = (CustomTextView) view.findViewById(R.id.title);
            holder.info = (CustomTextView) view.findViewById(R.id.info);
            holder.startTime = (CustomTextView) view.findViewById(R.id.start_time);
            holder.endTime = (CustomTextView) view.findViewById(R.id.end_time);
            holder.backgroundView = view.findViewById(R.id.background_layout);
            holder.contentView = view.findViewById(R.id.content_layout);
            holder.clickView = view.findViewById(R.id.click_layout);
            holder.textLayout = view.findViewById(R.id.text_layout);
            holder.title.setFont(12);
            holder.startTime.setFont(9);
            holder.endTime.setFont(9);
            holder.info.setFont(2);

            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        // Stores the event on the content view, so code that holds only that view can reach the
        // row's event.
        holder.contentView.setTag(e);

    	holder.title.setText(e.getName());
		holder.startTime.setText(DateUtils.longToDateString(context, e.getStart(), "HH:mm").trim());
		holder.endTime.setText(DateUtils.longToDateString(context, e.getEnd(), "HH:mm").trim());
        // Visibility is reset first because a recycled row may have had its info line hidden by an
        // earlier event.
        holder.info.setVisibility(View.VISIBLE);
        String date = DateUtils.longToDateString(context, e.getStart(), "dd MMM yyyy");
        if (e.getPlace() != null) {
            PlaceModel place = e.getPlace();
            // Because && binds tighter than ||, the cases are: date and name both non-empty gives
            // "date | name"; a date with an empty name gives the date alone; both empty hides the
            // line; an empty date with a name gives the name alone.
            if (date != null && !date.equals("") && !place.getName().equals("")) {
                holder.info.setText(date + " | " + place.getName());
            } else if (date != null && !date.equals("") || place.getName().equals("")) {
                if (date != null && !date.equals("") && place.getName().equals("")) {
                    holder.info.setText(date);
                } else {
                    holder.info.setVisibility(View.GONE);
                }
            } else {
                holder.info.setText(place.getName());
            }
        } else {
            // Without a place, the date is shown alone, or the line is hidden when the formatted
            // date is null or empty.
            if (date != null && !date.equals("")) {
                holder.info.setText(date);
            } else {
                holder.info.setVisibility(View.GONE);
            }
        }
        if (e.getPath() != null) {
            // Color.parseColor accepts forms such as "#RRGGBB" and throws IllegalArgumentException
            // on a string it cannot parse.
            holder.backgroundView.setBackgroundColor(Color.parseColor(e.getPath().getColor()));
        }

        if (FavouriteModel.exists(MainUserModel.getInstance().getNotLoggedId(), e.getId())) {
            // Favourite rows slide the content right by the star size, and the right text margin
            // becomes favourties_text_margin instead of main_half_side_margin.
            holder.contentView.setTranslationX(context.getResources().getDimension(R.dimen.favourite_event_star_without_margins_size));
            LinearLayout.LayoutParams infoParams = (LinearLayout.LayoutParams) holder.textLayout.getLayoutParams();
            infoParams.setMargins((int)context.getResources().getDimension(R.dimen.main_half_side_margin), (int)context.getResources().getDimension(R.dimen.main_side_margin), (int)context.getResources().getDimension(R.dimen.favourties_text_margin), (int)context.getResources().getDimension(R.dimen.main_side_margin));
            holder.textLayout.setLayoutParams(infoParams);
        } else {
            // Non-favourites reset translation and margins explicitly, since a recycled row may
            // still carry a favourite's layout.
            holder.contentView.setTranslationX(0);
            LinearLayout.LayoutParams infoParams = (LinearLayout.LayoutParams) holder.textLayout.getLayoutParams();
            infoParams.setMargins((int)context.getResources().getDimension(R.dimen.main_half_side_margin), (int)context.getResources().getDimension(R.dimen.main_side_margin), (int)context.getResources().getDimension(R.dimen.main_half_side_margin), (int)context.getResources().getDimension(R.dimen.main_side_margin));
            holder.textLayout.setLayoutParams(infoParams);
        }

        return view;
    }

    /**
     * Sets the events.
     *
     * @param events the new events
     */
    public void setEvents(List<EventModel> events) {
        this.events = events;
        // Makes the attached list redraw from the new list.
        notifyDataSetChanged();
    }

    /* (non-Javadoc)
     * @see android.widget.Adapter#isEmpty()
     */
    @Override
    public boolean isEmpty() {
		// Reports non-empty even when there are no events, so an AdapterView that relies on
		// isEmpty never treats this adapter as empty.
		return false;
	}

    public static class ViewHolder {
        CustomTextView title;
        CustomTextView info;
        CustomTextView startTime;
        CustomTextView endTime;
        View backgroundView;
        View contentView;
        View clickView;
        View textLayout;
    }
}
