/*
 * Lists all meetings returned by AppointmentModel.getAllMeetings, or shows an intro view when
 * there are none. onCreateView loads the meetings, attaches an AppointmentsListAdapter, sets
 * visibility, and only then starts GetAppointmentsAsyncTask, whose callback reloads the meetings
 * and passes them to the adapter. Tapping a meeting opens it in an EditInvitationFragment, and the
 * floating button opens the user list to start a new invitation.
 */
package us.elrotro.conferenceapp2.module.appointments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.melnykov.fab.FloatingActionButton;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;

import java.util.ArrayList;
import java.util.List;

import us.elrotro.conferenceapp2.asynctask.AsyncTaskListener;
import us.elrotro.conferenceapp2.managers.CustomFragmentManager;
import us.elrotro.conferenceapp2.module.BaseNormalFragment;
import us.elrotro.conferenceapp2.module.appointments.AppointmentsListAdapter.AdapterType;
import us.elrotro.conferenceapp2.module.networking.UsersListFragment;
import us.elrotro.conferenceappdemo.R;

public class MeetingsFragment extends BaseNormalFragment {

	public static final String TAG			= MeetingsFragment.class.getName();
	public static final String IDENTIFIER	= "APPOINTMENTS_MEETINGS";
	
	
	// Data
	private AppointmentsListAdapter meetingsListAdapter;
	/**
	 * Reassigned when the background fetch completes, so the adapter only shows the new list after
	 * setAppointments is called on it.
	 */
	private List<AppointmentModel> meetings;

	// Views
	private ListView contentView;
	private LinearLayout introView;

	
	// ------------------------------------------
	// Life cycle
	// ------------------------------------------

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		setHasOptionsMenu(true);

		meetings = new ArrayList<AppointmentModel>();
		meetings = AppointmentModel.getAllMeetings();

		// UI
		View view = inflater.inflate(R.layout.appointments_meetings_fragment, container, false);

		introView = (LinearLayout) view.findViewById(R.id.appointments_meetings_intro);
		contentView = (ListView) view.findViewById(R.id.appointments_meetings_list);
		
		// Image loading is paused while the list scrolls or flings, as in the invitations screen.
		meetingsListAdapter = new AppointmentsListAdapter(getActivity(), meetings, imageLoader, AdapterType.MEETINGS);
		PauseOnScrollListener listenerByMe = new PauseOnScrollListener(imageLoader, true, true);
		contentView.setOnScrollListener(listenerByMe);
		contentView.setAdapter(meetingsListAdapter);
		contentView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {
				AppointmentModel appointmentModel = meetingsListAdapter.getItem(position);
				if (appointmentModel != null) {
					// Meetings open in the edit fragment rather than the preview one, pushed under
					// NewInvitationFragment's TAG as the tag and back-stack name.
					EditInvitationFragment mFrag = new EditInvitationFragment();
					mFrag.appointment = appointmentModel;
					Bundle args = new Bundle();
					args.putString("moduleId", mModuleId);
					mFrag.setArguments(args);
					CustomFragmentManager.getInstance().replaceWithAnimationAndAddToBackStack(mFrag, NewInvitationFragment.TAG, NewInvitationFragment.TAG);
				}
			}
		});

		// Must run after introView and contentView are found, since it sets visibility on both.
		setupViewsVisibility();

		FloatingActionButton fab = (FloatingActionButton) view.findViewById(R.id.appointments_meetings_fab);
		fab.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				UsersListFragment mFrag = new UsersListFragment();
				Bundle args = new Bundle();
				args.putString("moduleId", mModuleId);
				args.putBoolean("is_from_appointments", true);
				mFrag.setArguments(args);
				CustomFragmentManager.getInstance().replaceWithAnimationAndAddToBackStack(mFrag, UsersListFragment.TAG, UsersListFragment.TAG);
			}
		});

		// Started last, so the adapter and views the callback uses are already set up.
		fetchAllMeetings();
		return view;
	}


	// ------------------------------------------
	// Helpers
	// ------------------------------------------
	
	void fetchAllMeetings() {
		GetAppointmentsAsyncTask getAppointmentsAsyncTask = new GetAppointmentsAsyncTask();
		getAppointmentsAsyncTask.executeTask(new AsyncTaskListener() {
			@Override
			public void onTaskFinished(Object result) {
				// Reloads the meetings after the task ends, then updates visibility before giving
				// the new list to the adapter.
				meetings = AppointmentModel.getAllMeetings();
				setupViewsVisibility();
				meetingsListAdapter.setAppointments(meetings);
			}
		});
	}

	/**
	 * One or more meetings shows the list and hides the intro; zero meetings does the reverse.
	 */
	void setupViewsVisibility() {
		if (meetings.size() > 0) {
			introView.setVisibility(View.GONE);
			contentView.setVisibility(View.VISIBLE);
		} else {
			introView.setVisibility(View.VISIBLE);
			contentView.setVisibility(View.GONE);
		}
	}
}
