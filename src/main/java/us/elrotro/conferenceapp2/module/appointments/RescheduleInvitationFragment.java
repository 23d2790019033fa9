/*
 * Lets the user propose a new date, time and room for an existing appointment with another user.
 * onCreateView pre-fills the date and time from the appointment's venue, falling back to showing
 * the old proposed text when that throws ParseException. It also renders the other user's name,
 * role, organization and photo, and fills a spinner with room names from the local database. Both
 * picker listeners write into one shared Calendar, which rescheduleInvitation turns into a Unix
 * timestamp in seconds. Sending runs a reschedule task, then marks the original appointment
 * rejected, then clears the back stack and opens the appointments list.
 */
package us.elrotro.conferenceapp2.module.appointments;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.DatePicker;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import java.text.ParseException;
import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;

import us.elrotro.conferenceapp2.Constant;
import us.elrotro.conferenceapp2.asynctask.AsyncTaskListener;
import us.elrotro.conferenceapp2.customviews.CustomBackEditText;
import us.elrotro.conferenceapp2.customviews.CustomButton;
import us.elrotro.conferenceapp2.customviews.CustomCircularImageView;
import us.elrotro.conferenceapp2.customviews.CustomTextView;
import us.elrotro.conferenceapp2.managers.CustomFragmentManager;
import us.elrotro.conferenceapp2.module.BaseNormalFragment;
import us.elrotro.conferenceapp2.module.networking.UserModel;
import us.elrotro.conferenceapp2.module.networking.UserProfileFragment;
import us.elrotro.conferenceapp2.module.networking.private_messages.UserDirectChatFragment;
import us.elrotro.conferenceapp2.utils.graphics.GraphicsUtils;
import us.elrotro.conferenceapp2.utils.listeners.AnimateImageDisplayListener;
import us.elrotro.conferenceappdemo.R;
import us.elrotro.conferenceapp2.managers.ActionBarHelper;

public class RescheduleInvitationFragment extends BaseNormalFragment {

    /**
     * Used as the transaction tag when rescheduleInvitation replaces this screen with the
     * appointments list.
     */
    public static final String TAG = InvitationsFragment.class.getName();

    /**
     * Argument key under which the other user's id is handed to the profile and chat screens.
     */
    public static final String EXTRA_USER_ID = "user_id";

    /**
     * Both public fields must be assigned before the view is created, because onCreateView
     * dereferences them without a null check.
     */
    public AppointmentModel appointment;
    public UserModel selectedUser;

    TextView userName;
    TextView userRole;
    TextView userOrganization;
    CustomCircularImageView userPhoto;
    CustomButton chatButton;
    CustomButton profileButton;
    CustomButton sendButton;

    Spinner placesSpinner;
    CustomBackEditText messageText;
    CustomBackEditText dateText;
    CustomBackEditText timeText;


    /**
     * Holds the proposed date and time. The date listener, the time listener and
     * rescheduleInvitation all read or change this same instance.
     */
    private Calendar calendar;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.appointments_reschedule_invitation_fragment, container, false);

        // Starts at the current moment. It stays that way, and becomes the pickers' starting
        // value, if the venue's calendar cannot be built below.
        calendar = Calendar.getInstance(TimeZone.getDefault());
        CustomTextView proposedDateTime = (CustomTextView) view.findViewById(R.id.invitation_previous_datetime);
        dateText = (CustomBackEditText) view.findViewById(R.id.invitation_date);
        timeText = (CustomBackEditText) view.findViewById(R.id.invitation_time);


        setHasOptionsMenu(true);
        actionBarHelper.setLeftFlag(ActionBarHelper.LEFT_MODE_APP_ICON);

        Bundle bundle = getArguments();
        // If anything here throws ParseException, the date and time fields stay empty and the raw
        // proposed date-time string is shown instead.
        try {
            calendar = appointment.getAppointmentVenue().getCalendar();
            // Calendar.MONTH is zero-based, hence the +1. Month index 2 is shown as 3, with no
            // zero padding, in year/month/day order.
            dateText.setText(calendar.get(Calendar.YEAR)
                    +"/"+(calendar.get(Calendar.MONTH) + 1)
                    +"/"+calendar.get(Calendar.DAY_OF_MONTH));
            timeText.setText(appointment.getAppointmentVenue().getTime());
            // The previous-time label is only needed when the fields could not be pre-filled.
            proposedDateTime.setVisibility(View.GONE);
        } catch (ParseException pex) {
            proposedDateTime.setText(String.format("Proposed time: %s", appointment.getAppointmentVenue().getDateTime()));
            proposedDateTime.setVisibility(View.VISIBLE);
        }


        // The arguments must carry "moduleId". It is forwarded to the profile, chat and
        // appointments screens and to the reschedule task.
        mModuleId = bundle.getString("moduleId");

        userName = (TextView) view.findViewById(com.meetingapplication.parisbreast.R.id.user_name);
        userRole = (TextView) view.findViewById(R.id.user_role);
        userOrganization = (TextView) view.findViewById(R.id.user_organization);
        userPhoto = (CustomCircularImageView) view.findViewById(R.id.user_photo);
        chatButton = (CustomButton) view.findViewById(R.id.chat_button);
        profileButton = (CustomButton) view.findViewById(R.id.profile_button);
        sendButton = (CustomButton) view.findViewById(R.id.send_button);


        profileButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showUserProfile();
            }
        });

        chatButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                goToChat();
            }
        });

        sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The button is disabled before the request starts so a second tap cannot send the
                // proposal twice. On completion the success path replaces this screen rather than
                // re-enabling it.
                if(checkIfValid()) {

                    sendButton.setEnabled(false);
                    sendButton.setClickable(false);
                    rescheduleInvitation();

                } else {
                    Toast.makeText(getContext(), "Validation error", Toast.LENGTH_LONG).show();
                }
            }
        });


        userName.setText(selectedUser.getName());


        // Four cases on empty organization and role. Only non-empty values are shown, and hidden
        // rows collapse via GONE.
        if (!selectedUser.getOrganization().equals("") && !selectedUser.getRole().equals("")) {
            userRole.setVisibility(View.VISIBLE);
            userOrganization.setVisibility(View.VISIBLE);
            userRole.setText(selectedUser.getRole());
            userOrganization.setText(selectedUser.getOrganization());
        } else if (!selectedUser.getOrganization().equals("") && selectedUser.getRole().equals("")) {
            userOrganization.setVisibility(View.VISIBLE);
            userOrganization.setText(selectedUser.getOrganization());
            userRole.setVisibility(View.GONE);
        } else if(selectedUser.getOrganization().equals("") && !selectedUser.getRole().equals("")) {
            userRole.setText(selectedUser.getRole());
            userOrganization.setVisibility(View.GONE);
        } else {
            userRole.setVisibility(View.GONE);
            userOrganization.setVisibility(View.GONE);
        }

        // The accent fill on the photo marks the user as online.
        if (selectedUser.isOnline()) {
            userPhoto.setFillAccent(true);
        } else {
            userPhoto.setFillAccent(false);
        }

        int userColor = getContext().getResources().getColor(R.color.user_border_default_color);

        // A non-empty color string from the user replaces the default border color. The same color
        // also tints the placeholder avatar.
        if (selectedUser.getColor() != null && !selectedUser.getColor().isEmpty()) {
            userColor = Color.parseColor(selectedUser.getColor());
        }
        userPhoto.setBorderColor(userColor);
        userPhoto.setGray(selectedUser.isBlocked());
        // The tinted default avatar is displayed first. The image loader swaps in the thumbnail
        // only when a thumbnail URL is present.
        userPhoto.setImageBitmap(GraphicsUtils.backgroundColorImage(getContext().getResources(), R.drawable.networking_awatar_domyslny_d, userColor));

        if(!selectedUser.getPhotoThumbUrl().equals("")) {
            imageLoader.displayImage(selectedUser.getPhotoThumbUrl(), userPhoto, options, new AnimateImageDisplayListener(false));
        }


        placesSpinner = (Spinner) view.findViewById(R.id.invitation_places);
        messageText = (CustomBackEditText) view.findViewById(R.id.invitation_message);
        dateText = (CustomBackEditText) view.findViewById(R.id.invitation_date);
        timeText = (CustomBackEditText) view.findViewById(R.id.invitation_time);


        dateText.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(getContext());
                // Conference bounds are read from preferences as epoch milliseconds, the unit
                // setMinDate and setMaxDate expect. A stored 0, or a missing key, leaves the
                // picker unrestricted.
                long start = sharedPrefs.getLong("pref_conf_start_timestamp", 0);
                long end = sharedPrefs.getLong("pref_conf_end_timestamp", 0);
                // Only the finger-up event opens the dialog. Returning true consumes every touch,
                // so the edit text's own focus and keyboard handling never runs.
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    DatePickerDialog dateDialog = new DatePickerDialog(getContext(),
                        myDateListener,
                        calendar.get(Calendar.YEAR),
                        calendar.get(Calendar.MONTH),
                        calendar.get(Calendar.DAY_OF_MONTH));
                    // Restrict the picker to the conference dates when they are known
                    if (start != 0 && end != 0) {
                        dateDialog.getDatePicker().setMinDate(start);
                        dateDialog.getDatePicker().setMaxDate(end);
                    }
                    dateDialog.show();
                }
                return true;
            }
        });

        timeText.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    // This is the same object as the calendar field, not a copy, so the time-zone
                    // change applies to the shared calendar. The dialog opens at its hour and
                    // minute in 24-hour mode.
                    java.util.Calendar localCalendar = calendar;
                    localCalendar.setTimeZone(java.util.TimeZone.getDefault());
                    TimePickerDialog timeDialog = new TimePickerDialog(getContext(), myTimeListener,
                        localCalendar.get(java.util.Calendar.HOUR_OF_DAY),
                        localCalendar.get(java.util.Calendar.MINUTE), true);
                    timeDialog.show();
                }
                return true;
            }
        });


        ArrayAdapter<String> placesAdapter =
            new ArrayAdapter<String>(getContext(), android.R.layout.simple_spinner_item);

        // Only room names go into the adapter, so the selected room is sent to the server by name,
        // not id. With no stored rooms the spinner is empty and checkIfValid fails.
        List<RoomModel> rooms = RoomModel.getAllForApp(String.valueOf(Constant.APP_ID));

        for(RoomModel r : rooms) {
            placesAdapter.add(r.getName());
        }

        placesAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        placesSpinner.setAdapter(placesAdapter);


        return view;
    }


    /**
     * Pushes the other user's profile onto the back stack, passing the module id and the user id.
     */
    void showUserProfile() {
        Bundle args = new Bundle();
        args.putString("moduleId", mModuleId);
        args.putString(EXTRA_USER_ID, selectedUser.getId());

        UserProfileFragment mFrag = new UserProfileFragment();
        mFrag.setArguments(args);

        CustomFragmentManager.getInstance().replaceWithAnimationAndAddToBackStack(mFrag, UserProfileFragment.TAG, UserProfileFragment.TAG);
    }

    /**
     * Same navigation as showUserProfile, but to the direct chat screen.
     */
    void goToChat() {
        UserDirectChatFragment fragment = new UserDirectChatFragment();
        Bundle bundle = new Bundle();
        bundle.putString("moduleId", mModuleId);
        bundle.putString(EXTRA_USER_ID, selectedUser.getId());
        fragment.setArguments(bundle);
        CustomFragmentManager.getInstance().replaceWithAnimationAndAddToBackStack(fragment, UserDirectChatFragment.TAG, UserDirectChatFragment.TAG);
    }


    void rescheduleInvitation() {

        RescheduleInvitationAsyncTask rescheduleInvitationAsyncTask = new RescheduleInvitationAsyncTask();


        rescheduleInvitationAsyncTask.setComponentId(mModuleId);
        // The selected item is non-null here because checkIfValid ran first.
        rescheduleInvitationAsyncTask.setRoom(placesSpinner.getSelectedItem().toString());
        rescheduleInvitationAsyncTask.setMessage(messageText.getText().toString());
        rescheduleInvitationAsyncTask.setTargetUserId(selectedUser.getId());
        // Milliseconds are truncated to whole seconds. For example, 1700000000999 becomes
        // "1700000000".
        String timeStamp = String.valueOf(calendar.getTimeInMillis()/1000);
        rescheduleInvitationAsyncTask.setDate(timeStamp);

        // Send the new proposal, then reject the original invitation and return to the appointments list
        rescheduleInvitationAsyncTask.executeTask(new AsyncTaskListener() {
            @Override
            public void onTaskFinished(Object result) {

                // Rejection runs whatever result the reschedule task reported, so the original
                // invitation is marked rejected after every completed send.
                ChangeInvitationStatusAsyncTask changeStatusTask = new ChangeInvitationStatusAsyncTask();
                changeStatusTask.appointment = appointment;
                changeStatusTask.newStatus = "rejected";

                changeStatusTask.executeTask(new AsyncTaskListener() {
                    @Override
                    public void onTaskFinished(Object result) {
                        // The stack is cleared before the list is added, so Back cannot return to
                        // this form or the screens before it.
                        CustomFragmentManager.getInstance().clearStack();
                        AppointmentsFragment fragment = new AppointmentsFragment();
                        Bundle args = new Bundle();
                        args.putString("moduleId", mModuleId);
                        fragment.setArguments(args);
                        fragment.mModuleId = mModuleId;
                        CustomFragmentManager.getInstance().replaceAndAddToBackStack(fragment, TAG, mModuleId);
                    }
                });

            }
        });

    }


    /**
     * DatePicker reports zero-based months. The value is incremented for display and decremented
     * back for Calendar. For example, month 0, day 7 shows "7/1/<year>" and stores MONTH 0. Time
     * of day is left unchanged.
     */
    private DatePickerDialog.OnDateSetListener myDateListener = new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePicker view, int year, int month, int day) {
            month++;
            dateText.setText(day+"/"+month+"/"+year);

            calendar.set(Calendar.YEAR, year);
            calendar.set(Calendar.MONTH, month - 1);
            calendar.set(Calendar.DAY_OF_MONTH, day);

        }

    };

    /**
     * Minutes are zero-padded and hours are not: 9 and 5 show "9:05". Only hour and minute are
     * set, so seconds and milliseconds keep their earlier values.
     */
    private TimePickerDialog.OnTimeSetListener myTimeListener = new TimePickerDialog.OnTimeSetListener() {
        @Override
        public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
            String time = hourOfDay+":"+String.format("%02d", minute);
            timeText.setText(time);

            calendar.set(Calendar.HOUR_OF_DAY,  hourOfDay);
            calendar.set(Calendar.MINUTE, minute);
        }
    };



    /**
     * Room, date and time must all be non-empty, while the message may be blank. Pre-filled date
     * and time text counts as valid even if the pickers were never opened.
     */
    private Boolean checkIfValid() {
        Boolean isValid = true;

        if(placesSpinner.getSelectedItem() == null || placesSpinner.getSelectedItem().toString().equals("")) {
            isValid = false;
        }

        if(timeText.getText().toString().equals("")) {
            isValid = false;
        }

        if(dateText.getText().toString().equals("")) {
            isValid = false;
        }

        return isValid;

    }

}
