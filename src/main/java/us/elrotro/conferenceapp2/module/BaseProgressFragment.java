/*
 * Hosts a module screen whose layout holds a progress container, a spinning progress wheel and a
 * content container, and switches between spinner and content with optional fade animations.
 * onCreate reads the "features" and "moduleId" arguments, then uses the id to title the action
 * bar. onViewCreated calls ensureContent, which finds the containers, colours the wheel and starts
 * in the progress state. A subclass then calls setContentView, and later setContentShown(true), to
 * reveal its content. An optional ViewStub supplies an empty-state image and text. onDestroyView
 * drops every view reference, so the next view is looked up afresh.
 */
package us.elrotro.conferenceapp2.module;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.widget.ImageView;

import com.galrivo.android.qrcode.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

import java.util.ArrayList;

import us.elrotro.conferenceapp2.MainFragmentActivity;
import us.elrotro.conferenceapp2.customviews.CustomProgressWheel;
import us.elrotro.conferenceapp2.customviews.CustomTextView;
import us.elrotro.conferenceapp2.managers.ActionBarHelper;
import us.elrotro.conferenceapp2.utils.graphics.CustomAnimationUtils;

/**
 * BaseProgressFragment extends fragment functionality for all module
 * fragments. Also it shows module with animation and it (fragment with
 * animation).
 */
public class BaseProgressFragment extends BaseFragment {

    /**
     * Holds the last value passed to setEmptyShown, but only while an empty-view stub is set;
     * onDestroyView resets it to false.
     */
    private boolean mIsContentEmpty = false;

    protected ActionBarHelper actionBarHelper;

    /**
     * Filled from the "features" argument in parseFromBundle; it stays null when there are no
     * arguments.
     */
    protected ArrayList<Integer> mFeatures;

    /**
     * A single shared loader, used with the option sets below.
     */
    protected ImageLoader imageLoader = ImageLoader.getInstance();

    /**
     * Shows a transparent colour while loading, for an empty URI and on failure, and clears the
     * view before each load so a reused view never shows its old bitmap; images fade in over 250
     * ms.
     */
    protected DisplayImageOptions optionsTransparent = new DisplayImageOptions.Builder()
            .cacheInMemory(true)
            .cacheOnDisk(true)
            .showImageForEmptyUri(android.R.color.transparent)
            .showImageOnFail(android.R.color.transparent)
            .displayer(new FadeInBitmapDisplayer(250, true, false, false))
            .showImageOnLoading(android.R.color.transparent)
            .bitmapConfig(Bitmap.Config.RGB_565)
            .imageScaleType(ImageScaleType.EXACTLY)
            .resetViewBeforeLoading(true)
            .build();

    /**
     * Starts as an empty string; parseFromBundle replaces it with the "moduleId" argument, which
     * is null when arguments exist but lack that key.
     */
    protected String mModuleId = "";

    /**
     * Like optionsTransparent, but with white placeholders and without resetting the view before
     * loading.
     */
    protected DisplayImageOptions optionsWhite = new DisplayImageOptions.Builder()
            .cacheInMemory(true)
            .cacheOnDisk(true)
            .displayer(new FadeInBitmapDisplayer(250, true, false, false))
            .showImageForEmptyUri(R.color.white)
            .showImageOnLoading(R.color.white)
            .showImageOnFail(R.color.white)
            .bitmapConfig(Bitmap.Config.RGB_565)
            .imageScaleType(ImageScaleType.EXACTLY)
            .build();

    /**
     * Sets no placeholder images, so the view keeps whatever it showed until the new image fades
     * in.
     */
    protected DisplayImageOptions options = new DisplayImageOptions.Builder()
            .cacheInMemory(true)
            .cacheOnDisk(true)
            .displayer(new FadeInBitmapDisplayer(250, true, false, false))
            .bitmapConfig(Bitmap.Config.RGB_565)
            .imageScaleType(ImageScaleType.EXACTLY)
            .build();

    /**
     * Differs from options only in resetting the view before each load.
     */
    protected DisplayImageOptions listOptions = new DisplayImageOptions.Builder()
            .cacheInMemory(true)
            .cacheOnDisk(true)
            .displayer(new FadeInBitmapDisplayer(250, true, false, false))
            .bitmapConfig(Bitmap.Config.RGB_565)
            .imageScaleType(ImageScaleType.EXACTLY)
            .resetViewBeforeLoading(true)
            .build();

    /**
     * The progress wheel colour; set in onCreate before ensureContent applies it to the bar, rim,
     * text and contour.
     */
    private int color;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before the title lookup below, since that lookup uses mModuleId.
        parseFromBundle();
        actionBarHelper = new ActionBarHelper(MainFragmentActivity.getActivity());
        actionBarHelper.setLeftFlag(ActionBarHelper.LEFT_MODE_MENU_ICON);
        actionBarHelper.setCentralFlag(ActionBarHelper.CENTRAL_MODE_TEXTVIEW);
        actionBarHelper.setRightFlag(ActionBarHelper.RIGHT_MODE_NONE);
        // Any failure while looking up the module name, such as no model for the id, is only
        // printed, and the title stays unset.
        try {
            actionBarHelper.setTitle(ModuleModel.get(mModuleId).getName());
        } catch (Exception e) {
            e.printStackTrace();
        }
        color = Color.parseColor("#119dda");
        actionBarHelper.onCreate();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
 		super.onActivityResult(requestCode, resultCode, data);
 		// Closes the navigation drawer at the start edge after any activity result, whatever the
 		// request or result code.
 		MainFragmentActivity.getDrawerLayout().closeDrawer(Gravity.START);
 	}

 	@Override
 	public void onActivityCreated(Bundle savedInstanceState) {
 		super.onActivityCreated(savedInstanceState);
 		// Posts the drawer close 100 ms later on the calling thread's looper, rather than closing
 		// it right away.
 		new Handler().postDelayed(new Runnable() {
 			@Override
 			public void run() {
 				MainFragmentActivity.getDrawerLayout().closeDrawer(Gravity.START);
 			}
 		}, 100 );

 	}


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The layout must contain the progress_container, progress and content_container ids,
        // which ensureContent looks up.
        return inflater.inflate(us.elrotro.conferenceappdemo.R.layout.fragment_progress_layout, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // getView() is non-null from here on, so ensureContent can find the containers and enter
        // the progress state.
        ensureContent();
    }

    @Override
    public void onDestroyView() {
        // Clearing these references makes ensureContent find the views again when a new view is
        // created, and resets the shown state.
        mContentShown = false;
        actionBarHelper.hideSearchView();
        mIsContentEmpty = false;
        mEmptyTv = null;
        mEmptyIv = null;
        mContentView = null;
        mContentContainer = null;
        mProgressContainer = null;
        mEmptyViewStub = null;
        emptyView = null;
        super.onDestroyView();
    }

    public View getContentView() {
        return mContentView;
    }

    public boolean isContentEmpty() {
        return mIsContentEmpty;
    }

    /**
     * The layout is inflated with no parent, so layout_ attributes on its root are ignored before
     * it is added to the content container.
     */
    public void setContentView(int layoutResId) {
        View contentView = LayoutInflater.from(getActivity()).inflate(layoutResId, null);
        setContentView(contentView);
    }

    /**
     * Initialize empty view in the case when content of the module is empty.
     * Also sets the text and image from resource.
     *
     * @param emptyView  empty view stub that show empty view.
     * @param emptyText  text resource for empty view.
     * @param emptyImage image resource for empty view.
     */
    public void setupEmptyView(ViewStub emptyView, int emptyText, int emptyImage) {
        // Only stores the stub, text and image; nothing is shown until setEmptyShown(true) is
        // called.
        mEmptyViewStub = emptyView;
        mEmptyImage = emptyImage;
        mEmptyText = getString(emptyText);
    }

    /**
     * Initialize empty view in the case when content of the module is empty.
     * Also sets the text and image from resource.
     *
     * @param emptyView  empty view stub that show empty view.
     * @param emptyText  text for empty view.
     * @param emptyImage image resource for empty view.
     */
    public void setupEmptyView(ViewStub emptyView, String emptyText, int emptyImage) {
        mEmptyViewStub = emptyView;
        mEmptyImage = emptyImage;
        mEmptyText = emptyText;
    }

    /**
     * Set visibility of empty view in the case when content of the module is empty.
     *
     * @param isEmpty is content of module empty.
     */
    public void setEmptyShown(boolean isEmpty) {
        // Without a stub the call does nothing, and isContentEmpty keeps its previous value.
        if (mEmptyViewStub != null) {
            if (isEmpty) {
                // The stub is inflated only once; later calls reuse the inflated view and refill
                // its image and text.
                if (emptyView == null) {
                    emptyView = mEmptyViewStub.inflate();
                }
                mEmptyIv = (ImageView) emptyView.findViewById(us.elrotro.conferenceappdemo.R.id.empty_image);
                mEmptyTv = (CustomTextView) emptyView.findViewById(us.elrotro.conferenceappdemo.R.id.empty_text);
                mEmptyTv.setText(mEmptyText);
                ((ImageView) mEmptyIv).setBackgroundResource(mEmptyImage);
                mEmptyTv.setFont(1);
            } else {
                mEmptyViewStub.setVisibility(View.GONE);
            }
            mIsContentEmpty = isEmpty;
        }
    }

    /**
     * Sets the content view to the given layout. If a content view has already
     * been set, Finds the previous content view from its parent
     * and sets the new one in its place.
     *
     * @param view The desired content to display.
     */
    public void setContentView(View view) {
        // Called before the view exists, ensureContent does nothing and mContentContainer stays
        // null, so the instanceof check fails and IllegalStateException is thrown.
        ensureContent();
        if (view == null) {
            throw new IllegalArgumentException("Content view can't be null");
        }
        if (mContentContainer instanceof ViewGroup) {
            ViewGroup contentContainer = (ViewGroup) mContentContainer;
            if (mContentView == null) {
                contentContainer.addView(view);
            } else {
                // The new view takes the old view's position. For example, if the old view was
                // child 1 of 3, the new one is inserted at index 1.
                final int index = contentContainer.indexOfChild(mContentView);
                contentContainer.removeView(mContentView);
                contentContainer.addView(view, index);
            }
            mContentView = view;
        } else {
            throw new IllegalStateException("Can't be used with a custom content view");
        }
    }

    /**
     * Shows progress bar and animate content then
     * shows content.
     *
     * @param shown content shown state.
     */
    public void setContentShown(boolean shown) {
        // Animated switch that happens only if the requested state differs from the current one.
        setContentShown(shown, true, false);
    }

    /**
     * Animated switch; with multiply true, the containers are re-checked and the transition runs
     * even when the state is unchanged.
     */
    public void setContentShownMultiply(boolean shown, boolean multiply) {
        setContentShown(shown, true, multiply);
    }

    /**
     * Shows progress bar and then shows content.
     *
     * @param shown content shown state.
     */
    public void setContentShownNoAnimation(boolean shown) {
        setContentShown(shown, false, false);
    }

    public void setContentShownNoAnimationMultiply(boolean shown, boolean multiply) {
        setContentShown(shown, false, multiply);
    }

    /**
     * Starts animation for progress bar and show result,
     * for the animate progress bar two states:
     * 1. Show progress bar and hide content.
     * 2. Hide progress bar and show content.
     * For animation uses state from <b>shown</b> variable.
     *
     * @param shown   content shown state to animate.
     * @param animate is need animate.
     */
    private void setContentShown(boolean shown, boolean animate, boolean multiple) {
        // When multiple is true, the view references are re-checked first, and the check below
        // lets the transition run again even if shown equals mContentShown.
        if (multiple) {
            ensureContent();
        }
        if (mContentShown != shown || multiple) {
            // Before the view exists, this returns without changing mContentShown, so a later call
            // with the same value still takes effect.
            if (mProgressContainer == null || mContentContainer == null) {
                return;
            }
            mContentShown = shown;
            if (shown) {
                // Showing content: the wheel stops at zero before it fades out.
                progress.setProgress(0);
                progress.stopSpinning();
                if (animate) {
                    // Two steps: the wheel fades out first, and only when that ends is the
                    // progress container hidden and the content container faded in.
                    AnimationSet out = CustomAnimationUtils.alphaAndHideAnimation();
                    out.setAnimationListener(new Animation.AnimationListener() {
                        @Override
                        public void onAnimationStart(Animation animation) {

                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {

                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {
                            // The view may be destroyed while the animation runs, and
                            // onDestroyView nulls these fields, so the listener skips its work if
                            // either one is gone.
                            if (mProgressContainer != null && mContentContainer != null) {
                                mProgressContainer.setVisibility(View.GONE);
                                progress.stopSpinning();
                                progress.setProgress(0);
                                AnimationSet inAnim = CustomAnimationUtils.alphaAndShowAnimationParent();
                                mContentContainer.startAnimation(inAnim);
                                mContentContainer.setVisibility(View.VISIBLE);
                            }
                        }
                    });
                    progress.startAnimation(out);
                } else {
                    progress.clearAnimation();
                    mContentContainer.clearAnimation();
                    mProgressContainer.setVisibility(View.GONE);
                    mContentContainer.setVisibility(View.VISIBLE);
                }
            } else {
                // Hiding content: the wheel is reset to zero and set spinning again before it
                // becomes visible.
                progress.stopSpinning();
                progress.setProgress(0);
                progress.spin();
                if (animate) {
                    // Reverse order of the show case: the content fades out first, then the
                    // progress container is shown with the wheel fading in.
                    AnimationSet out = CustomAnimationUtils.alphaAndHideAnimationParent();
                    out.setAnimationListener(new Animation.AnimationListener() {
                        @Override
                        public void onAnimationStart(Animation animation) {

                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {

                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {
                            if (mProgressContainer != null && mContentContainer != null) {
                                mContentContainer.setVisibility(View.GONE);
                                progress.stopSpinning();
                                progress.setProgress(0);
                                progress.spin();
                                AnimationSet inAnim = CustomAnimationUtils.alphaAndShowAnimation();
                                progress.startAnimation(inAnim);
                                mProgressContainer.setVisibility(View.VISIBLE);
                            }
                        }
                    });
                    mContentContainer.startAnimation(out);
                } else {
                    // Without animation, pending animations are cleared so a running fade's end
                    // callback cannot undo these visibilities.
                    progress.clearAnimation();
                    mContentContainer.clearAnimation();
                    mProgressContainer.setVisibility(View.VISIBLE);
                    mContentContainer.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * Find progress dialog and content view from parent. And set it.
     */
    private void ensureContent() {
        // Runs its body only when a container reference is missing, that is, once per created
        // view.
        if (mContentContainer == null || mProgressContainer == null) {
            View root = getView();
            if (root != null) {
                mProgressContainer = root.findViewById(us.elrotro.conferenceappdemo.R.id.progress_container);
                progress = (CustomProgressWheel) root.findViewById(us.elrotro.conferenceappdemo.R.id.progress);
                mContentContainer = root.findViewById(us.elrotro.conferenceappdemo.R.id.content_container);
                progress.setBarColor(color);
                progress.setRimColor(color);
                progress.setTextColor(color);
                progress.setContourColor(color);
                // Marking content as shown makes the setContentShown(false, ...) call below see a
                // change and actually switch to the progress state.
                mContentShown = true;
                progress.setProgress(0);
                progress.spin();
                // With no content view yet, the screen starts showing the spinner, without
                // animation.
                if (mContentView == null) {
                    setContentShown(false, false, false);
                }
            }
        }
    }

    /**
     * Runs from onCreate before the action bar is set up; it leaves both fields unchanged when no
     * arguments were given.
     */
    protected void parseFromBundle() {
        Bundle args = getArguments();
        if (args != null) {
            mFeatures = args.getIntegerArrayList("features");
            mModuleId = args.getString("moduleId");
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // The helper adds its menu items before the base class handles the menu.
        actionBarHelper.onCreateOptionsMenu(menu, inflater);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The helper's handling does not affect the result; the base class decides what is
        // returned.
        actionBarHelper.onOptionsItemSelected(item);
        return super.onOptionsItemSelected(item);
    }

    public boolean isAttached() {
        // True from onAttach until onDetach.
        return isAttached;
    }

    @Override
    public void onDetach() {
        // Hides the action-bar progress before the fragment detaches.
        actionBarHelper.hideActionBarProgress();
        super.onDetach();
        isAttached = false;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        isAttached = true;
    }

    /**
     * Found by ensureContent; hidden while content is shown.
     */
    private View mProgressContainer;
    private View mContentContainer;
    /**
     * The view last passed to setContentView; null until then and after onDestroyView.
     */
    private View mContentView;
    private View mEmptyIv;
    private String mEmptyText;
    private CustomTextView mEmptyTv;
    /**
     * Drawable resource set as the empty image's background.
     */
    private int mEmptyImage;
    /**
     * True when the content container, not the spinner, is the state last switched to.
     */
    private boolean mContentShown;
    private CustomProgressWheel progress;
    private ViewStub mEmptyViewStub;
    /**
     * Result of inflating mEmptyViewStub; it stays null until the first setEmptyShown(true).
     */
    private View emptyView;
    private boolean isAttached;

	/**
	 * Returns the module id read from the arguments, or "" if there were none.
	 */
	public String getmModuleId() {
		return mModuleId;
	}
}
