package us.elrotro.conferenceapp2.managers;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.KeyEvent;

import java.util.ArrayList;
import java.util.List;

import us.elrotro.conferenceapp2.MainFragmentActivity;
import us.elrotro.conferenceapp2.utils.CustomLog;
import us.elrotro.conferenceappdemo.R;

/**
 * CustomFragmentManager class which provides back stack behavior.
 */
public class CustomFragmentManager {
    /**
     * Instance of CustomFragmentManager
     */
    private static CustomFragmentManager instance = null;
    /**
     * String which represents this class in logs
     */
    private static final String LOG_TAG = CustomFragmentManager.class.getName();
    /**
     * List which stores fragment identifiers. See {@link FragmentIdent} for
     * more information.
     *
     */
    private List<FragmentIdent> stack;

    /**
     * Private constructor.
     */
    private CustomFragmentManager() {
        // Entries are pushed by each add or replace and popped from the end, so the last element
        // describes the most recent transaction made through this class.
        stack = new ArrayList<FragmentIdent>();
    }

    /**
     * Initialize this custom fragment manager.
     *
     */
    public static void initialize() {
        if (instance == null) {
            instance = new CustomFragmentManager();
            CustomLog.debug(LOG_TAG, "Initialized.");
        } else {
            CustomLog.debug(LOG_TAG, "Already initialized.");
        }
    }

    /**
     * Determines whether this custom fragment manager is initialized.
     *
     * @return true if this custom fragment manager is initialized; otherwise,
     *         false
     */
    public static boolean isInitialized() {
        return instance != null;
    }

    /**
     * Gets an instance of CustomFragmentManager.
     *
     * @return an instance of CustomFragmentManager
     */
    public static CustomFragmentManager getInstance() {
        // This also creates the instance, without logging, so isInitialized turns true after any
        // call here.
        if (instance == null) {
            instance = new CustomFragmentManager();
        }
        return instance;
    }

    /**
     * Removes the specified fragment from the back stack.
     *
     * @param fragment Fragment to remove from the back stack
     */
    public void remove(Fragment fragment) {
        // Every mutator is guarded this way. While the activity is in background or not running,
        // neither the fragment manager nor the local list changes. The call is dropped, not
        // deferred.
        if (!MainFragmentActivity.isInBackground() && MainFragmentActivity.isRunning()) {
            // commitAllowingStateLoss lets the removal go through after the activity state is
            // saved, where commit would throw. The change may then be missing after restore.
            MainFragmentActivity.getActivity().getSupportFragmentManager()
                    .beginTransaction().remove(fragment)
                    .commitAllowingStateLoss();
            // popBackStack is asynchronous, so the back stack count does not drop until pending
            // transactions execute.
            MainFragmentActivity.getActivity().getSupportFragmentManager().popBackStack();

            // The local entry is dropped too, which may also send a back press; see
            // clearLastItemFromStack.
            clearLastItemFromStack();
        }
    }

    /**
     * Removes the specified fragment from the back stack.
     *
     * @param fragment Fragment to remove from the back stack
     */
    public void removeWithoutClear(Fragment fragment) {
        // Same as remove, but the local list is left untouched, so its top still names the removed
        // fragment.
        if (!MainFragmentActivity.isInBackground() && MainFragmentActivity.isRunning()) {
            MainFragmentActivity.getActivity().getSupportFragmentManager().beginTransaction().remove(fragment).commitAllowingStateLoss();
            MainFragmentActivity.getActivity().getSupportFragmentManager().popBackStack();
        }
    }

    /**
     * Removes oldFragment, then adds newFragment to content_frame. With clearStack true the local
     * top is dropped as in remove. With false it stays, and the new entry is pushed over it.
     */
    public void addAndRemove(Fragment newFragment, Fragment oldFragment, String tag, String fId, boolean clearStack) {
        if (!MainFragmentActivity.isInBackground() && MainFragmentActivity.isRunning()) {
            if (clearStack) {
                remove(oldFragment);
            } else {
                removeWithoutClear(oldFragment);
            }
            // add keeps any fragment already in content_frame attached underneath; the back stack
            // entry is unnamed.
            MainFragmentActivity.getActivity().getSupportFragmentManager().beginTransaction().add(R.id.content_frame, newFragment, tag).addToBackStack(null).commitAllowingStateLoss();
            // Flagged false; clearLastItemFromStack sends a back press when an entry like this
            // becomes the top.
            stack.add(new FragmentIdent(tag, fId, false));
            CustomLog.debug(LOG_TAG, "addFragment: " + tag);
        }
    }

    /**
     * Swaps oldFragment for newFragment carrying new arguments, registered with tag as both tag
     * and id.
     */
    public void refreshFragment(Fragment oldFragment, Fragment newFragment, String tag, Bundle fragmentArguments) {
        if (!MainFragmentActivity.isInBackground() && MainFragmentActivity.isRunning()) {
            MainFragmentActivity.getActivity().getSupportFragmentManager().beginTransaction().remove(oldFragment).commitAllowingStateLoss();
            MainFragmentActivity.getActivity().getSupportFragmentManager().popBackStack();
            // This may send a back press, before the replacement is committed, if the entry
            // beneath is flagged false.
            clearLastItemFromStack();
            // Arguments must be set before the commit; the support library rejects setArguments on
            // a fragment that is already active.
            newFragment.setArguments(fragmentArguments);
            CustomFragmentManager.getInstance().replaceAndAddToBackStack(newFragment, tag, tag);
        }
    }

    /**
     * Like addAndRemove, with the slide_top/slide_bottom animations. The third and fourth
     * resources play when this entry is popped.
     */
    public void addAndRemoveWithVerticalAnimation(Fragment newFragment, Fragment oldFragment, String tag, String fId, boolean clearStack) {
        if (!MainFragmentActivity.isInBackground() && MainFragmentActivity.isRunning()) {
            if (clearStack) {
                remove(oldFragment);
            } else {
                removeWithoutClear(oldFragment);
            }
            MainFragmentActivity.getActivity().getSupportFragmentManager().beginTransaction().setCustomAnimations(R.anim.fragment_slide_top_enter, R.anim.fragment_slide_top_exit, R.anim.fragment_slide_bottom_enter, R.anim.fragment_slide_bottom_exit).add(R.id.content_frame, newFragment, tag).addToBackStack(null).commitAllowingStateLoss();
            stack.add(new FragmentIdent(tag, fId, false));
            CustomLog.debug(LOG_TAG, "addWithVerticalAnimationFragment: " + tag);
        }
    }

    /**
     * Like addAndRemove, with the slide_left/slide_right animations. The right pair plays when
     * this entry is popped.
     */
    public void addAndRemoveWithHorizontalAnimation(Fragment newFragment, Fragment oldFragment, String tag, String fId, boolean clearStack) {
        if (!MainFragmentActivity.isInBackground() && MainFragmentActivity.isRunning()) {
            if (clearStack) {
                remove(oldFragment);
            } else {
                removeWithoutClear(oldFragment);
            }

            MainFragmentActivity.getActivity().getSupportFragmentManager().beginTransaction().setCustomAnimations(R.anim.fragment_slide_left_enter, R.anim.fragment_slide_left_exit, R.anim.fragment_slide_right_enter, R.anim.fragment_slide_right_exit).add(R.id.content_frame, newFragment, tag).addToBackStack(null).commitAllowingStateLoss();
            stack.add(new FragmentIdent(tag, fId, false));
            CustomLog.debug(LOG_TAG, "addWithHorizontalAnimationFragment: " + tag);
        }
    }

    /**
     * Like addAndRemove, with transition_in/out. This two-argument overload sets no pop
     * animations.
     */
    public void addAndRemoveWithAnimation(Fragment newFragment, Fragment oldFragment, String tag, String fId, boolean clearStack) {
        if (!MainFragmentActivity.isInBackground() && MainFragmentActivity.isRunning()) {
            if (clearStack) {
                remove(oldFragment);
            } else {
                removeWithoutClear(oldFragment);
            }

            MainFragmentActivity.getActivity().getSupportFragmentManager().beginTransaction().setCustomAnimations(R.anim.transition_in_anim, R.anim.transition_out_anim).add(R.id.content_frame, newFragment, tag).addToBackStack(null).commitAllowingStateLoss();
            stack.add(new FragmentIdent(tag, fId, false));
            CustomLog.debug(LOG_TAG, "addWithHorizontalAnimationFragment: " + tag);
        }
    }

    /**
     * Adds the specified fragment into the back stack.
     *
     * @param newFragment  Fragment to add into the back stack
     * @param tag          Fragments's tag
     */
    public void add(Fragment newFragment, String tag, String fId) {
        if (!MainFragmentActivity.isInBackground() && MainFragmentActivity.isRunning()) {
            MainFragmentActivity.getActivity().getSupportFragmentManager().beginTransaction().add(R.id.content_frame, newFragment, tag).addToBackStack(null).commitAllowingStateLoss();
            stack.add(new FragmentIdent(tag, fId, false));
            CustomLog.debug(LOG_TAG, "addFragment: " + tag);
        }
    }

    /**
     * Same as add, with the animations used by addAndRemoveWithVerticalAnimation.
     */
    public void addWithVerticalAnimation(Fragment newFragment, String tag, String fId) {
        if (!MainFragmentActivity.isInBackground() && MainFragmentActivity.isRunning()) {
            MainFragmentActivity.getActivity().getSupportFragmentManager().beginTransaction().setCustomAnimations(R.anim.fragment_slide_top_enter, R.anim.fragment_slide_top_exit, R.anim.fragment_slide_bottom_enter, R.anim.fragment_slide_bottom_exit).add(R.id.content_frame, newFragment, tag).addToBackStack(null).commitAllowingStateLoss();
            stack.add(new FragmentIdent(tag, fId, false));
            CustomLog.debug(LOG_TAG, "addWithVerticalAnimationFragment: " + tag);
        }
    }

    /**
     * Same as add, with the animations used by addAndRemoveWithHorizontalAnimation.
     */
    public void addWithHorizontalAnimation(Fragment newFragment, String tag, String fId) {
        if (!MainFragmentActivity.isInBackground() && MainFragmentActivity.isRunning()) {
            MainFragmentActivity.getActivity().getSupportFragmentManager().beginTransaction().setCustomAnimations(R.anim.fragment_slide_left_enter, R.anim.fragment_slide_left_exit, R.anim.fragment_slide_right_enter, R.anim.fragment_slide_right_exit).add(R.id.content_frame, newFragment, tag).addToBackStack(null).commitAllowingStateLoss();
            stack.add(new FragmentIdent(tag, fId, false));
            CustomLog.debug(LOG_TAG, "addWithHorizontalAnimationFragment: " + tag);
        }
    }

    /**
     * Same as add, with transition_in/out and no pop animations.
     */
    public void addWithAnimation(Fragment newFragment, String tag, String fId) {
        if (!MainFragmentActivity.isInBackground() && MainFragmentActivity.isRunning()) {
            MainFragmentActivity.getActivity().getSupportFragmentManager().beginTransaction().setCustomAnimations(R.anim.transition_in_anim, R.anim.transition_out_anim).add(R.id.content_frame, newFragment, tag).addToBackStack(null).commitAllowingStateLoss();
            stack.add(new FragmentIdent(tag, fId, false));
            CustomLog.debug(LOG_TAG, "addWithHorizontalAnimationFragment: " + tag);
        }
    }

    /**
     * Replaces the specified fragment in the back stack.
     *
     * @param newFragment  Fragment to add into the back stack
     * @param tag          Fragment's tag
     * @param fId          Fragment's id
     */
    public void replaceWithoutAddingToBackStack(Fragment newFragment, String tag, String fId) {
        if (!MainFragmentActivity.isInBackground() && MainFragmentActivity.isRunning()) {
            // The transaction is still recorded on the back stack, named tag. Only the local entry
            // is flagged false, so clearLastItemFromStack treats it like an added fragment.
            MainFragmentActivity.getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, newFragment, tag).addToBackStack(tag).commitAllowingStateLoss();
            stack.add(new FragmentIdent(tag, fId, false));
            CustomLog.debug(LOG_TAG, "replaceWithoutAddingToBackStack: " + tag);
        }
    }

    /**
     * Replaces the specified fragment in the back stack.
     *
     * @param newFragment  Fragment to add into the back stack
     * @param tag          Fragment's tag
     */
    public void replaceAndAddToBackStack(Fragment newFragment, String tag, String fId) {
        // This only requires the activity to be running. Unlike the other methods, it also
        // proceeds while the activity is in background.
        if (MainFragmentActivity.isRunning()) {
            // replace removes the fragments currently in content_frame, and popping this entry
            // restores them.
            MainFragmentActivity.getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, newFragment, tag).addToBackStack(tag).commitAllowingStateLoss();
            // Flagged true, so returning to this entry sends no extra back press.
            stack.add(new FragmentIdent(tag, fId, true));
            CustomLog.debug(LOG_TAG, "replaceAndAddToBackStack: " + tag);
        }
    }

    public void replaceWithVerticalAnimationAndAddToBackStack(Fragment newFragment, String tag, String fId) {
        if (!MainFragmentActivity.isInBackground() && MainFragmentActivity.isRunning()) {
            MainFragmentActivity.getActivity().getSupportFragmentManager().beginTransaction().setCustomAnimations(R.anim.fragment_slide_top_enter, R.anim.fragment_slide_top_exit, R.anim.fragment_slide_bottom_enter, R.anim.fragment_slide_bottom_exit).replace(R.id.content_frame, newFragment, tag).addToBackStack(tag).commitAllowingStateLoss();
            stack.add(new FragmentIdent(tag, fId, true));
            CustomLog.debug(LOG_TAG, "replaceWithVerticalAnimationAndAddToBackStack: " + tag);
        }
    }

    public void replaceWithHorizontalAnimationAndAddToBackStack(Fragment newFragment, String tag, String fId) {
        if (!MainFragmentActivity.isInBackground() && MainFragmentActivity.isRunning()) {
            MainFragmentActivity.getActivity().getSupportFragmentManager().beginTransaction().setCustomAnimations(R.anim.fragment_slide_left_enter, R.anim.fragment_slide_left_exit, R.anim.fragment_slide_right_enter, R.anim.fragment_slide_right_exit).replace(R.id.content_frame, newFragment, tag).addToBackStack(tag).commitAllowingStateLoss();
            stack.add(new FragmentIdent(tag, fId, true));

            CustomLog.debug(LOG_TAG, "replaceWithHorizontalAnimationAndAddToBackStack: " + tag);
        }
    }

    public void replaceWithAnimationAndAddToBackStack(Fragment newFragment, String tag, String fId) {
        if (!MainFragmentActivity.isInBackground() && MainFragmentActivity.isRunning()) {
            MainFragmentActivity.getActivity().getSupportFragmentManager().beginTransaction().setCustomAnimations(R.anim.transition_in_anim, R.anim.transition_out_anim).replace(R.id.content_frame, newFragment, tag).addToBackStack(tag).commitAllowingStateLoss();
            stack.add(new FragmentIdent(tag, fId, true));

            CustomLog.debug(LOG_TAG, "replaceWithHorizontalAnimationAndAddToBackStack: " + tag);
        }
    }

    /**
     * Gets the tag of the latest fragment.
     *
     * @return the tag of the latest fragment
     */
    public String getLastFragmentTag() {
        int ItemsInStack = stack.size();
        // An empty list yields "" here, whereas getLastFragmentId yields null.
        return ItemsInStack > 0 ? stack.get(ItemsInStack - 1).getTag() : "";
    }

    /**
     * Gets the latest fragment which is still displayed.
     *
     * @return the latest fragment which is still displayed
     */
    public Fragment getLastFragment() {
        int backStackEntryCount = MainFragmentActivity.getActivity().getSupportFragmentManager().getBackStackEntryCount();
        // Returns null when the back stack is empty, even if content_frame holds a fragment.
        return backStackEntryCount > 0 ? MainFragmentActivity.getActivity().getSupportFragmentManager().findFragmentById(R.id.content_frame) : null;
    }

    public Fragment getFragmentByTag(String fragmentTag) {
        // Null when no fragment with that tag is attached or held on the back stack.
        return MainFragmentActivity.getActivity().getSupportFragmentManager().findFragmentByTag(fragmentTag);
    }

    /**
     * Gets the id of the latest fragment.
     *
     * @return the id of the latest fragment
     */
    public String getLastFragmentId() {
        int ItemsInStack = stack.size();
        return ItemsInStack > 0 ? stack.get(ItemsInStack - 1).getId() : null;
    }

    /**
     * Gets the number of fragments in a back stack.
     *
     * @return number of fragments in the back stack
     */
    public int getBackStackEntryCount() {
        // This is the framework count. It can differ from getLocalStackCount, e.g. after
        // removeWithoutClear, or after clearStack while in background.
        int itemsInBackStack = MainFragmentActivity.getActivity().getSupportFragmentManager().getBackStackEntryCount();
        CustomLog.debug(LOG_TAG, "Items in Back Stack: " + itemsInBackStack);
        return itemsInBackStack;
    }

    /**
     * Gets the number of fragments in a local back stack.
     *
     * @return number of fragments in a local back stack
     */
    public int getLocalStackCount() {
        CustomLog.debug(LOG_TAG, "Items in Local Stack: " + stack.size());
        return stack.size();
    }

    /**
     * Clears the whole back stack.
     */
    public void clearStack() {
        if (!MainFragmentActivity.isInBackground() && MainFragmentActivity.isRunning()) {
            FragmentManager manager = MainFragmentActivity.getActivity().getSupportFragmentManager();
            // popBackStackImmediate runs synchronously, so the count drops on each pass. With the
            // asynchronous popBackStack the count would stay unchanged and this loop would never
            // end.
            while (manager.getBackStackEntryCount() != 0) {
                manager.popBackStackImmediate();
            }
        }

        // The local list is cleared even when the guard skipped the framework pops, so afterwards
        // the two stacks can disagree.
        if (stack.size() > 0) {
            try {
                stack.clear();
            } catch (UnsupportedOperationException e) {
                CustomLog.debug(LOG_TAG, "Cannot clear stack!");
                e.printStackTrace();
            }
        }
    }

    /**
     * Removes the last item from the back stack.
     */
    public void removeLastElement() {
        if (!MainFragmentActivity.isInBackground() && MainFragmentActivity.isRunning()) {
            // This also logs. When the framework count is zero, the local list is left as is, even
            // if non-empty.
            if (getBackStackEntryCount() > 0) {
                MainFragmentActivity.getActivity().getSupportFragmentManager().popBackStack();
                if (stack.size() > 0) {
                    // Unlike clearLastItemFromStack, this never sends a back press.
                    stack.remove(stack.size() - 1);
                }
            }
        }
    }

    /**
     * Removes last item from the local stack.
     */
    public void clearLastItemFromStack() {
        // No-op on an empty list.
        if (stack.size() > 0) {
            stack.remove(stack.size() - 1);
            // After the top is dropped, if the new top was pushed with the flag false, a full back
            // press (down, then up) goes to the activity, so its back handling runs once more.
            if (stack.size() != 0 && !stack.get(stack.size() - 1).isInBackStack) {
                MainFragmentActivity.getActivity().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN,
                        KeyEvent.KEYCODE_BACK));
                MainFragmentActivity.getActivity().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP,
                        KeyEvent.KEYCODE_BACK));
            }
        }
    }

    /**
     * A class which represents a fragment identifier.
     *  It has a tag of a fragment which has to be unique at each backStack,
     *  an identifier and a flag whether it is in the back stack.
     *
     */
    private class FragmentIdent {

        /**
         * Fragment tag
         */
        private String mTag;

        /**
         * Fragment identifier.
         */
        private String mId;

        /**
         * Determine whether fragment tag is in back stack.
         */
        private boolean isInBackStack;

        /**
         * Constructor - sets tag, id and back stack flag.
         *
         * @param tag       Fragment's tag
         * @param id        Fragment's identifier
         * @param isInBackStack Determine whether fragment tag is in back stack.
         */
        FragmentIdent(String tag, String id, boolean isInBackStack) {
            setTag(tag);
            setId(id);
            // True only for the replace...AndAddToBackStack methods; add, addAndRemove and
            // replaceWithoutAddingToBackStack pass false.
            setInBackStack(isInBackStack);
        }

        /**
         * Gets fragment's tag.
         *
         * @return fragment's tag.
         */
        public String getTag() {
            return mTag;
        }

        /**
         * Sets fragment's tag.
         *
         * @param mTag fragment tag
         */
        public void setTag(String mTag) {
            this.mTag = mTag;
        }

        /**
         * Gets whether fragment's tag is in back stack.
         *
         * @return whether fragment's tag is in back stack
         */
        public boolean isInBackStack() {
            return isInBackStack;
        }

        /**
         * Sets whether fragment's tag is in back stack.
         *
         * @param isInBackStack whether fragment's tag is in back stack
         */
        public void setInBackStack(boolean isInBackStack) {
            this.isInBackStack = isInBackStack;
        }

        /**
         * Gets fragment's identifier.
         *
         * @return fragment's identifier
         */
        public String getId() {
            return mId;
        }

        /**
         * Sets fragment's identifier.
         *
         * @param mId fragment's identifier
         */
        public void setId(String mId) {
            this.mId = mId;
        }
    }
}
