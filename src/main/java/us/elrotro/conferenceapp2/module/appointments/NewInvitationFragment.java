/*
 * Builds the form for proposing a meeting to one selected user and sends it as an invitation. The
 * caller must assign `selectedUser` and supply a "moduleId" argument before the view is created,
 * because `onCreateView` reads both with no null checks. The date and time pickers write into the
 * shared `calendar` field. `sendInvitation` turns that field into a seconds timestamp and passes
 * it, with the chosen room name and message, to `SendInvitationAsyncTask`. When the task reports
 * back, the whole back stack is cleared and `AppointmentsFragment` is shown.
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

import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;

import us.elrotro.conferenceapp2.Constant;
import us.elrotro.conferenceapp2.asynctask.AsyncTaskListener;
import us.elrotro.conferenceapp2.customviews.CustomBackEditText;
import us.elrotro.conferenceapp2.customviews.CustomButton;
import us.elrotro.conferenceapp2.customviews.CustomCircularImageView;
import us.elrotro.conferenceapp2.managers.CustomFragmentManager;
import us.elrotro.conferenceapp2.module.BaseNormalFragment;
import us.elrotro.conferenceapp2.module.networking.UserModel;
import us.elrotro.conferenceapp2.module.networking.UserProfileFragment;
import us.elrotro.conferenceapp2.module.networking.private_messages.UserDirectChatFragment;
import us.elrotro.conferenceapp2.utils.graphics.GraphicsUtils;
import us.elrotro.conferenceapp2.utils.listeners.AnimateImageDisplayListener;
import us.elrotro.conferenceappdemo.R;
import us.elrotro.conferenceapp2.managers.ActionBarHelper;

public class NewInvitationFragment extends BaseNormalFragment {

    /**
     * Used as both fragment tag and back-stack name when `AppointmentsFragment` replaces this
     * screen after a send.
     */
    public static final String TAG = InvitationsFragment.class.getName();
    /**
     * Key for the user id in the Bundle handed to `UserProfileFragment`.
     */
    public static final String EXTRA_USER_ID = "user_id";
    /**
     * Must be assigned before `onCreateView` runs: its name, role, organization, colour and photo
     * fill the header, and its id becomes the invitation's target user.
     */
    public UserModel selectedUser;

    TextView userName;
    TextView userRole;
    TextView userOrganization;
    CustomButton profileButton;
    CustomBackEditText messageText;
    Spinner placesSpinner;
    CustomBackEditText dateText;
    CustomBackEditText timeText;
    CustomCircularImageView userPhoto;
    CustomButton chatButton;
    CustomButton sendButton;

    /**
     * Holds the chosen date and time; only year, month, day, hour and minute are overwritten by
     * the pickers, so seconds and milliseconds keep whatever they were when the view was created
     * and end up in the sent timestamp.
     */
    private Calendar calendar;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.appointments_new_invitation_fragment, container, false);
        // Recreated with every view, so each new form starts at the current moment in the device's
        // default time zone and the date dialog opens on today.
        calendar = Calendar.getInstance(TimeZone.getDefault());

        setHasOptionsMenu(true);

        actionBarHelper.setLeftFlag(ActionBarHelper.LEFT_MODE_APP_ICON);

        // Throws if no arguments were set; the id is forwarded to the profile, chat, send task and
        // appointments screen.
        mModuleId = getArguments().getString("moduleId");

        userName = (TextView) view.findViewById(com.meetingapplication.parisbreast.R.id.user_name);
        userRole = (TextView) view.findViewById(R.id.user_role);
        userOrganization = (TextView) view.findViewById(R.id.user_organization);
        userPhoto = (CustomCircularImageView) view.findViewById(R.id.user_photo);
        chatButton = (CustomButton) view.findViewById(R.id.chat_button);
        profileButton = (CustomButton) view.findViewById(R.id.profile_button);
        sendButton = (CustomButton) view.findViewById(R.id.send_button);

        profileButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showUserProfile();
            }
        });

        chatButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goToChat();
            }
        });

        sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The button is disabled before the task starts so a second tap cannot submit the
                // same invitation twice.
                if (checkIfValid()){
                    sendButton.setEnabled(false);
                    sendButton.setClickable(false);
                    sendInvitation();
                } else {
                    // Validation fails when any of room, date or time is empty; the message is
                    // optional.
                    Toast.makeText(getContext(), "Validation error",Toast.LENGTH_LONG).show();
                }

            }
        });

        // get info about partner and place

        userName.setText(selectedUser.getName());
        // Four cases decide which subtitle lines show: both role and organization, organization
        // only, role only, or neither; for example organization "X" with role "" shows only "X"
        // and hides the role view. Both getters must return non-null, since `equals` is called on
        // them.
        if (!selectedUser.getOrganization().equals("") && !selectedUser.getRole().equals("")) {
            userRole.setVisibility(View.VISIBLE);
            userOrganization.setVisibility(View.VISIBLE);
            userRole.setText(selectedUser.getRole());
            userOrganization.setText(selectedUser.getOrganization());
        } else if (!selectedUser.getOrganization().equals("") && selectedUser.getRole().equals("")) {
            userOrganization.setVisibility(View.VISIBLE);
            userOrganization.setText(selectedUser.getOrganization());
            userRole.setVisibility(View.GONE);
        } else if (selectedUser.getOrganization().equals("") && !selectedUser.getRole().equals("")) {
            userRole.setText(selectedUser.getRole());
            userOrganization.setVisibility(View.GONE);
        } else {
            userRole.setVisibility(View.GONE);
            userOrganization.setVisibility(View.GONE);
        }

        if (selectedUser.isOnline()) {
            userPhoto.setFillAccent(true);
        } else {
            userPhoto.setFillAccent(false);
        }

        // Default border colour from resources, replaced by the user's own colour string when one
        // is present; `Color.parseColor` throws `IllegalArgumentException` on a string it cannot
        // parse.
        int userColor = getContext().getResources().getColor(R.color.user_border_default_color);

        if (selectedUser.getColor() != null && !selectedUser.getColor().isEmpty()) {
            userColor = Color.parseColor(selectedUser.getColor());
        }

        userPhoto.setBorderColor(userColor);

        if (selectedUser.isBlocked()) {
            userPhoto.setGray(true);
        } else {
            userPhoto.setGray(false);
        }

        // A placeholder avatar tinted with the border colour is drawn first, so something shows
        // while the thumbnail loads or if the URL is empty.
        userPhoto.setImageBitmap(GraphicsUtils.backgroundColorImage(getContext().getResources(), R.drawable.networking_awatar_domyslny_d, userColor));

        if (!selectedUser.getPhotoThumbUrl().equals("")) {
            imageLoader.displayImage(selectedUser.getPhotoThumbUrl(), userPhoto, options, new AnimateImageDisplayListener(false));
        }

        placesSpinner = (Spinner) view.findViewById(R.id.invitation_places);
        messageText = (CustomBackEditText) view.findViewById(R.id.invitation_message);
        dateText = (CustomBackEditText) view.findViewById(R.id.invitation_date);
        timeText = (CustomBackEditText) view.findViewById(R.id.invitation_time);

        // The conference bounds are re-read from default preferences on every touch, so changes
        // saved elsewhere apply the next time the dialog opens. Returning true consumes every
        // touch event, so the field changes only through the picker.
        dateText.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getContext());
                // Read as longs and passed straight to `setMinDate`/`setMaxDate`, which take
                // milliseconds since the epoch; 0 means the key is absent.
                long start = sharedPreferences.getLong("pref_conf_start_timestamp", 0);
                long end = sharedPreferences.getLong("pref_conf_end_timestamp", 0);
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    // Opening only on ACTION_UP avoids one dialog per move event; the dialog
                    // starts at the date already held in `calendar`, so reopening shows the last
                    // choice.
                    DatePickerDialog dateDialog = new DatePickerDialog(getContext(), myDateListener, calendar.get(Calendar.YEAR),
                            calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));

                    // Bounds apply only when both are set; if either is 0 the picker is unbounded.
                    if(start != 0 && end != 0) {
                        System.out.println(start + "/" + end);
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
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    // This local `calendar` shadows the field, so the time dialog always opens at
                    // the current time rather than the last chosen one, and the field is not
                    // touched here.
                    final Calendar calendar = Calendar.getInstance();
                    // The final `true` selects a 24-hour clock.
                    TimePickerDialog timeDialog = new TimePickerDialog(getContext(), myTimeListener, calendar.get(Calendar.HOUR_OF_DAY),
                            calendar.get(Calendar.MINUTE), true);
                    timeDialog.show();
                }
                return true;
            }
        });

        // Spinner Drop down elements
        ArrayAdapter<String> placesAdapter = new ArrayAdapter<>(getContext(), android.R.layout.simple_spinner_item);
        // Only room names go into the adapter, so the spinner's selected item, and therefore the
        // room sent with the invitation, is the name string.
        List<RoomModel> rooms = RoomModel.getAllForApp(String.valueOf(Constant.APP_ID));
        for (RoomModel r : rooms){
            placesAdapter.add(r.getName());
        }
        // Dropdown layout style
        placesAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        // attaching data adapter to spinner
        placesSpinner.setAdapter(placesAdapter);

        return view;
    }


    /**
     * Pushes the selected user's profile onto the back stack so Back returns to this form.
     */
    void showUserProfile() {
        Bundle args = new Bundle();
        args.putString("moduleId", mModuleId);
        args.putString(EXTRA_USER_ID, selectedUser.getId());
        UserProfileFragment mFrag = new UserProfileFragment();
        mFrag.setArguments(args);
        CustomFragmentManager.getInstance().replaceWithAnimationAndAddToBackStack(
                mFrag, UserProfileFragment.TAG,
                UserProfileFragment.TAG);
    }

    /**
     * Opens a direct chat with the selected user; the "user_id" key has the same value as
     * `EXTRA_USER_ID`.
     */
    void goToChat() {
        UserDirectChatFragment fragment = new UserDirectChatFragment();
        Bundle bundle = new Bundle();
        bundle.putString("moduleId", mModuleId);
        bundle.putString("user_id", selectedUser.getId());
        fragment.setArguments(bundle);
        CustomFragmentManager.getInstance().replaceWithAnimationAndAddToBackStack(
                fragment,
                UserDirectChatFragment.TAG,
                UserDirectChatFragment.TAG);
    }


    /**
     * `DatePicker` months are zero-based. The text shows month+1 while `calendar` gets the raw
     * value; for example day 5 with `monthOfYear` 2 displays "5/3/<year>" and stores `MONTH` = 2.
     */
    private DatePickerDialog.OnDateSetListener myDateListener = new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
            int month = monthOfYear+1;
            dateText.setText(dayOfMonth + "/" + month + "/" + year);
            calendar.set(Calendar.YEAR, year);
            calendar.set(Calendar.MONTH, monthOfYear);
            calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
        }
    };

    private TimePickerDialog.OnTimeSetListener myTimeListener = new TimePickerDialog.OnTimeSetListener() {
        @Override
        public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
            // Only the minute is zero-padded: hour 9, minute 5 gives "9:05", hour 14, minute 30
            // gives "14:30".
            String time = hourOfDay + ":" + String.format("%02d", minute);
            timeText.setText(time);
            calendar.set(Calendar.HOUR_OF_DAY, hourOfDay);
            calendar.set(Calendar.MINUTE, minute);
        }
    };

    /**
     * Called only after `checkIfValid` passes, which guarantees the spinner selection is non-null
     * before `toString` is called on it.
     */
    void sendInvitation(){
        SendInvitationAsyncTask sendInvitationAsyncTask = new SendInvitationAsyncTask();
        sendInvitationAsyncTask.setComponentId(mModuleId);
        sendInvitationAsyncTask.setRoom(placesSpinner.getSelectedItem().toString());
        sendInvitationAsyncTask.setMessage(messageText.getText().toString());
        sendInvitationAsyncTask.setTargetUserId(selectedUser.getId());

        // Integer division drops the milliseconds: 1700000000123 ms becomes "1700000000".
        String timeStamp = String.valueOf(calendar.getTimeInMillis() / 1000); // convert to seconds
        sendInvitationAsyncTask.setDate(timeStamp);

        // The result object is not inspected. Whenever the listener fires, the back stack is
        // cleared and `AppointmentsFragment` becomes the only screen.
        sendInvitationAsyncTask.executeTask(new AsyncTaskListener() {
            @Override
            public void onTaskFinished(Object result) {

                CustomFragmentManager.getInstance().clearStack();
                AppointmentsFragment fragment = new AppointmentsFragment();
                Bundle args = new Bundle();
                args.putString("moduleId", mModuleId);
                fragment.setArguments(args);
                // The module id is given to the new fragment both through its arguments and by
                // writing its field directly.
                fragment.mModuleId = mModuleId;
                CustomFragmentManager.getInstance().replaceAndAddToBackStack(fragment, TAG, TAG);
            }
        });

    }

    /**
     * All three checks run. An empty rooms list leaves `getSelectedItem` null, which is caught by
     * the first check before `toString` is called.
     */
    private Boolean checkIfValid(){
        Boolean isValid = true;
        if (placesSpinner.getSelectedItem() == null || placesSpinner.getSelectedItem().toString().equals("")){
            isValid = false;
        }
        if (timeText.getText().toString().equals("")){
            isValid = false;
        }
        if (dateText.getText().toString().equals("")){
            isValid = false;
        }

        return isValid;
    }
}
