// Stand-in for betterpickers' TimePickerDialogFragment: a dialog in which the user picks a time of day, handed to the
// handlers added to its builder and to the target fragment, or else the activity, when it is a TimePickerDialogHandler.
package com.doomonafireball.betterpickers.timepicker;

import android.app.Dialog;
import android.app.TimePickerDialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.text.format.DateFormat;
import android.widget.TimePicker;

import java.util.Calendar;
import java.util.Vector;

public class TimePickerDialogFragment extends DialogFragment {

    public interface TimePickerDialogHandler {
        void onDialogTimeSet(int reference, int hourOfDay, int minute);
    }

    private static final String REFERENCE = "reference";
    private static final String STYLE = "style";

    private Vector<TimePickerDialogHandler> handlers = new Vector<>();

    static TimePickerDialogFragment newInstance(int reference, int styleResId) {
        Bundle args = new Bundle();
        args.putInt(REFERENCE, reference);
        args.putInt(STYLE, styleResId);
        TimePickerDialogFragment fragment = new TimePickerDialogFragment();
        fragment.setArguments(args);
        return fragment;
    }

    public void setTimePickerDialogHandlers(Vector<TimePickerDialogHandler> handlers) {
        this.handlers = handlers;
    }

    /** Starts at the time now. */
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Calendar now = Calendar.getInstance();
        // This stub shows the platform TimePickerDialog, with the style argument as its theme, in
        // place of the keypad picker that betterpickers draws itself.
        return new TimePickerDialog(getActivity(), getArguments().getInt(STYLE), new TimePickerDialog.OnTimeSetListener() {
            @Override
            public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                timeSet(hourOfDay, minute);
            }
        }, now.get(Calendar.HOUR_OF_DAY), now.get(Calendar.MINUTE), DateFormat.is24HourFormat(getActivity()));
    }

    private void timeSet(int hourOfDay, int minute) {
        int reference = getArguments().getInt(REFERENCE);
        for (TimePickerDialogHandler handler : handlers) {
            handler.onDialogTimeSet(reference, hourOfDay, minute);
        }
        if (getTargetFragment() instanceof TimePickerDialogHandler) {
            ((TimePickerDialogHandler) getTargetFragment()).onDialogTimeSet(reference, hourOfDay, minute);
        } else if (getActivity() instanceof TimePickerDialogHandler) {
            ((TimePickerDialogHandler) getActivity()).onDialogTimeSet(reference, hourOfDay, minute);
        }
    }
}
