package us.elrotro.conferenceapp2.module;

import android.support.v4.app.Fragment;

/**
 * Custom base class for support {@link Fragment}s which can report whether the fragment is currently visible.
 */
public class BaseFragment extends Fragment {

    /**
     * @return true if the fragment is added, not detached, not being removed and currently visible
     */
    public boolean isFragmentVisible() {
        // isVisible also requires the view to be attached to a window and not hidden.
        return isAdded() && !isDetached() && !isRemoving() && isVisible();
    }
}
