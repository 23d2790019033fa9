// Stand-in for betterpickers' TimePickerBuilder: shows a TimePickerDialogFragment in the given fragment manager, with the
// given dialog style, for the given target fragment and handlers.
package com.doomonafireball.betterpickers.timepicker;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import java.util.Vector;

public class TimePickerBuilder {

    private static final String TAG = "time_dialog";

    private FragmentManager manager;
    private int styleResId;
    private Fragment targetFragment;
    private final Vector<TimePickerDialogFragment.TimePickerDialogHandler> handlers = new Vector<>();

    public TimePickerBuilder setFragmentManager(FragmentManager manager) {
        this.manager = manager;
        return this;
    }

    public TimePickerBuilder setStyleResId(int styleResId) {
        this.styleResId = styleResId;
        return this;
    }

    public TimePickerBuilder setTargetFragment(Fragment targetFragment) {
        this.targetFragment = targetFragment;
        return this;
    }

    public TimePickerBuilder addTimePickerDialogHandler(TimePickerDialogFragment.TimePickerDialogHandler handler) {
        handlers.add(handler);
        return this;
    }

    /** Shows the picker in place of one that this manager already shows. */
    public void show() {
        FragmentTransaction transaction = manager.beginTransaction();
        Fragment shown = manager.findFragmentByTag(TAG);
        if (shown != null) {
            transaction.remove(shown);
        }
        TimePickerDialogFragment fragment = TimePickerDialogFragment.newInstance(-1, styleResId);
        if (targetFragment != null) {
            fragment.setTargetFragment(targetFragment, 0);
        }
        fragment.setTimePickerDialogHandlers(handlers);
        fragment.show(transaction, TAG);
    }
}
