/*
 * Builds a filter panel for one module, with one checkbox per day and one per path. Each box
 * starts from a saved preference keyed "day_" or "path_" plus name plus id, and defaults to
 * checked when no key exists. Toggling a path writes its preference and posts a sticky
 * EventsFilterChangeEvents. Toggling a day writes nothing here and only posts a sticky
 * DayFilterChangeEvent carrying that day's position. Incoming TouchDayFilterChange and
 * UpdateAllFiltersEvent bus events re-sync day boxes with their listeners detached. The fragment
 * observes ConfigurationManager and stays on the event bus from onCreate to onDestroy, rebuilding
 * every filter when the configuration changes.
 */
package us.elrotro.conferenceapp2.module.events;

import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.LinearLayout;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

import us.elrotro.conferenceapp2.configuration.ConfigurationManager;
import us.elrotro.conferenceapp2.customviews.CustomCheckBox;
import us.elrotro.conferenceapp2.customviews.CustomTextView;
import us.elrotro.conferenceapp2.managers.GoogleAnalyticsManager;
import us.elrotro.conferenceapp2.module.ModuleModel;
import us.elrotro.conferenceapp2.network.ServerManager;
import us.elrotro.conferenceapp2.utils.UIUtils;
import us.elrotro.conferenceapp2.utils.graphics.GraphicsUtils;
import us.elrotro.conferenceapp2.utils.state_lists.CheckedEffectStateListDrawable;
import us.elrotro.conferenceappdemo.R;

public class EventsFilterFragment extends Fragment implements Observer {

    public static final String TAG = EventsFilterFragment.class.getName();
    private CustomTextView daysHeaderTv;
    private CustomTextView pathsHeaderTv;
    private LinearLayout daysLayout;
    private LinearLayout pathsLayout;
    private String moduleId;
    /**
     * The index of a day in this list matches its index in dayCheckBox and the position sent in
     * DayFilterChangeEvent.
     */
    private List<DayModel> days;
    private List<PathModel> paths;
    /**
     * Day checkboxes parallel to days, so a box can be found by position. Path checkboxes are not
     * kept.
     */
    private List<CustomCheckBox> dayCheckBox;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ConfigurationManager.getInstance().addObserver(this);
        Bundle args = getArguments();
        if (args != null) {
            // Without arguments, moduleId stays null and the model queries below receive null.
            moduleId = args.getString("moduleId");
        }
        // The initial days come from getAllWithEvents, while the configuration refresh in update
        // loads them with getByModuleId.
        days = DayModel.getAllWithEvents(moduleId);
        paths = PathModel.getByModuleId(moduleId);
        dayCheckBox = new ArrayList<>();
        // Uses plain register, which in this EventBus does not deliver sticky events posted before
        // registration.
        EventBus.getDefault().register(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.events_filter_fragment_layout, container, false);
        daysHeaderTv = (CustomTextView) root.findViewById(R.id.days_label);
        daysLayout = (LinearLayout) root.findViewById(R.id.days_layout);
        pathsHeaderTv = (CustomTextView) root.findViewById(R.id.paths_label);
        pathsLayout = (LinearLayout) root.findViewById(R.id.paths_layout);

        daysHeaderTv.setFont(10);
        pathsHeaderTv.setFont(10);

        return root;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Filters are built here because they need getActivity() and the layouts found in
        // onCreateView.
        generateFilters();
    }

    private void generateFilters() {
        for (int i = 0; i < days.size(); i++) {
            final int position = i;
            final DayModel day = days.get(position);
            CustomCheckBox checkBox = new CustomCheckBox(getActivity());
            checkBox.setText(day.getName());
            // Before API 17 a checkbox's left padding also had to cover the button drawable, so a
            // larger dimension is used there. The vertical padding of 12 is in raw pixels.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                checkBox.setPadding((int) getResources().getDimension(R.dimen.main_side_margin), 12, 0, 12);

            } else {

                checkBox.setPadding((int) getResources().getDimension(R.dimen.custom_checkbutton_size_and_margin), 12, 0, 12);
            }

            // A day with events gets the azure and gray two-state button, its saved state and a
            // listener. A day without events gets only a gray button, is forced unchecked and gets
            // no listener.
            if (day.getEvents().size() > 0) {
                checkBox.setButtonDrawable(new CheckedEffectStateListDrawable(GraphicsUtils.maskingImageDrawable(getResources(),
                        R.drawable.ico_checkbox_0_2, R.drawable.ico_checkbox_0_2, getResources().getColor(R.color.azure)),
                        GraphicsUtils.maskingImageDrawable(getResources(),
                                R.drawable.ico_checkbox_0_1, R.drawable.ico_checkbox_0_1, getResources().getColor(R.color.gray_color))));

                // A day named "Monday" with id "7" reads key "day_Monday7". A missing key means
                // checked.
                checkBox.setChecked(ServerManager.getInstance().getUserSharedPreferences().getBoolean("day_" + day.getName() + day.getId(), true));

                CompoundButton.OnCheckedChangeListener listener = new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        GoogleAnalyticsManager.logEvent(getActivity(), "Timetables - Events List - Day Change", day.getName());
                        EventBus.getDefault().postSticky(new DayFilterChangeEvent(position));
                    }
                };

                checkBox.setOnCheckedChangeListener(listener);
                // The listener is also kept as the tag, so updateDayCheckBox and updateDayFilters
                // can detach it and put it back.
                checkBox.setTag(listener);
            } else {

                checkBox.setButtonDrawable(GraphicsUtils.maskingImageDrawable(getResources(),
                        R.drawable.ico_checkbox_0_1, R.drawable.ico_checkbox_0_1, getResources().getColor(R.color.gray_color)));
                checkBox.setChecked(false);
            }

            // Adds a 1-pixel divider with half margins above and below after every checkbox,
            // including the last.
            View view = new View(getActivity());

            LinearLayout.LayoutParams parms = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 1);
            parms.setMargins(0, (int) getResources().getDimension(R.dimen.main_half_side_margin), 0, (int) getResources().getDimension(R.dimen.main_half_side_margin));
            view.setLayoutParams(parms);
            view.setBackgroundColor(getResources().getColor(R.color.steel_grey));

            daysLayout.addView(checkBox);
            daysLayout.addView(view);
            // Every day is added, including days without events, so indices stay aligned with
            // days.
            dayCheckBox.add(checkBox);
        }
        for (final PathModel path : paths) {
            CustomCheckBox checkBox = new CustomCheckBox(getActivity());
            checkBox.setText(path.getName());
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                checkBox.setPadding((int) getResources().getDimension(R.dimen.main_side_margin), 12, 0, 12);

            } else {

                checkBox.setPadding((int) getResources().getDimension(R.dimen.custom_checkbutton_size_and_margin), 12, 0, 12);
            }
            // Both button states are tinted with the path's colour through Color.parseColor. An
            // unparsable colour throws IllegalArgumentException.
            checkBox.setButtonDrawable(new CheckedEffectStateListDrawable(GraphicsUtils.setTint(getResources().getDrawable(R.drawable.ico_checkbox_0_2), Color.parseColor(path.getColor())),
                    GraphicsUtils.setTint(getResources().getDrawable(R.drawable.ico_checkbox_0_1), Color.parseColor(path.getColor()))));
            checkBox.setChecked(ServerManager.getInstance().getUserSharedPreferences().getBoolean("path_" + path.getName() + path.getId(), true));
            checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    GoogleAnalyticsManager.logEvent(getActivity(), "Timetables - Events List - Path Change", path.getName());
                    // setPath adds the "path_" prefix, so the stored key matches the one read when
                    // the box was built.
                    setPath(path.getName() + path.getId(), isChecked);
                    // The event carries no data and only signals that a path preference changed.
                    EventBus.getDefault().postSticky(new EventsFilterChangeEvents());
                }
            });

            View view = new View(getActivity());

            LinearLayout.LayoutParams parms = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 1);
            parms.setMargins(0, (int) getResources().getDimension(R.dimen.main_half_side_margin), 0, (int) getResources().getDimension(R.dimen.main_half_side_margin));
            view.setLayoutParams(parms);
            view.setBackgroundColor(getResources().getColor(R.color.divider_color));

            pathsLayout.addView(checkBox);
            pathsLayout.addView(view);
        }
    }

    private void setPath(String name, boolean value) {
        SharedPreferences.Editor editor = ServerManager.getInstance().getUserSharedPreferences().edit();
        editor.putBoolean("path_" + name, value);
        // commit writes synchronously, so the preference is stored before the toggle's sticky
        // event is posted.
        editor.commit();
    }

    /**
     * This EventBus dispatches by the onEvent method name, and the argument type selects which
     * handler runs.
     */
    public void onEvent(TouchDayFilterChange event) {
        updateDayCheckBox(event.getPosition(), event.isValue());
    }

    public void onEvent(UpdateAllFiltersEvent event) {
        updateDayFilters(event.getEvents());
    }

    private void updateDayCheckBox(int position, boolean value) {
        // The position must be a valid index into dayCheckBox.
        CustomCheckBox checkBox = dayCheckBox.get(position);
        CompoundButton.OnCheckedChangeListener listener = (CompoundButton.OnCheckedChangeListener) checkBox.getTag();

        // Detach the listener so this programmatic change posts no filter event
        checkBox.setOnCheckedChangeListener(null);
        checkBox.setChecked(value);
        checkBox.setOnCheckedChangeListener(listener);
    }

    private void updateDayFilters(List<DayEventsObject> events) {
        for (int i = 0; i < events.size(); i++) {
            int position = 0;
            // Searches linearly for the list index of the event's day. For days with ids [a, b, c]
            // and event day b, position becomes 1. A day id that is absent runs past the end and
            // throws.
            while (!days.get(position).getId().equals(events.get(i).getDay().getId())) {
                position++;
            }
            CustomCheckBox checkBox = dayCheckBox.get(position);
            int eSize = events.get(i).getEvents().size();
            if (eSize > 0) {
                DayModel day = events.get(i).getDay();

                checkBox.setButtonDrawable(new CheckedEffectStateListDrawable(GraphicsUtils.maskingImageDrawable(getResources(),
                        R.drawable.ico_checkbox_0_2, R.drawable.ico_checkbox_0_2, getResources().getColor(R.color.azure)),
                        GraphicsUtils.maskingImageDrawable(getResources(),
                                R.drawable.ico_checkbox_0_1, R.drawable.ico_checkbox_0_1, getResources().getColor(R.color.gray_color))));
                CompoundButton.OnCheckedChangeListener listener = (CompoundButton.OnCheckedChangeListener) checkBox.getTag();
                // No listener is tagged when the day had no events at build time, so one is
                // created now that the day has events.
                if (listener == null) {
                    listener = newDayListener(day, position);
                }
                // Detaching the listener stops the restored saved state from posting a
                // DayFilterChangeEvent.
                checkBox.setOnCheckedChangeListener(null);
                checkBox.setChecked(ServerManager.getInstance().getUserSharedPreferences().getBoolean("day_" + day.getName() + day.getId(), true));
                checkBox.setOnCheckedChangeListener(listener);
                checkBox.setTag(listener);
            } else {

                checkBox.setButtonDrawable(GraphicsUtils.maskingImageDrawable(getResources(),
                        R.drawable.ico_checkbox_0_1, R.drawable.ico_checkbox_0_1, getResources().getColor(R.color.gray_color)));
                checkBox.setChecked(false);
            }
        }
    }

    private CompoundButton.OnCheckedChangeListener newDayListener(final DayModel day, final int position) {
        return new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                GoogleAnalyticsManager.logEvent(getActivity(), "Timetables - Events List - Day Change", day.getName());
                EventBus.getDefault().postSticky(new DayFilterChangeEvent(position));
            }
        };
    }

    @Override
    public void onDestroy() {
        // Undoes both registrations made in onCreate.
        ConfigurationManager.getInstance().deleteObserver(this);
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    public void update(Observable observable, Object data) {
        // Only ConfigurationManager notifications are handled. If the module no longer exists a
        // dialog is shown. Otherwise the lists are reloaded, both layouts are emptied and
        // dayCheckBox is recreated so positions restart at 0 before the filters are rebuilt.
        if (observable instanceof ConfigurationManager) {
            if (ModuleModel.get(moduleId) == null) {
                UIUtils.showContentDeletedDialog();
            } else {
                days = DayModel.getByModuleId(moduleId);
                paths = PathModel.getByModuleId(moduleId);
                dayCheckBox = new ArrayList<>();
                pathsLayout.removeAllViews();
                daysLayout.removeAllViews();
                generateFilters();
            }
        }
    }
}
