/*
 * Builds animation sets that pair a scale with a fade, so a view grows in while appearing or
 * shrinks while disappearing. Each set is created with AnimationSet(true), so its one interpolator
 * drives both children. Both children get the same duration, so size and opacity finish together.
 * Show variants scale up and fade from 0 to 1; hide variants scale down and fade from 1 to 0. The
 * pivot is the centre of the view itself or of its parent. Every call creates new objects, so each
 * returned set can go to its own view.
 */
package us.elrotro.conferenceapp2.utils.graphics;

import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.BounceInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.ScaleAnimation;

public class CustomAnimationUtils {

    /**
     * The shared bounce interpolator makes growth and fade-in bounce near the end of the 400 ms
     * run.
     */
    public static AnimationSet alphaAndBounceAnimation() {
        AnimationSet animSet = new AnimationSet(true);
        animSet.setInterpolator(new BounceInterpolator());

        // A pivot at 0.5 relative to self is the view's centre, so it grows from size 0 outward
        // from the middle. The fill flags ask for the start state before the run and the end state
        // after it.
        ScaleAnimation scale = new ScaleAnimation(0, 1, 0, 1,
                Animation.RELATIVE_TO_SELF, .5f, Animation.RELATIVE_TO_SELF, .5f);
        scale.setFillAfter(true);
        scale.setDuration(400);
        scale.setFillBefore(true);
        AlphaAnimation alpha = new AlphaAnimation(0.0f, 1.0f);
        alpha.setFillAfter(true);
        alpha.setFillBefore(true);
        alpha.setDuration(400);

        animSet.addAnimation(scale);
        animSet.addAnimation(alpha);

        return animSet;
    }
	
	/**
	 * Same scale and fade as the bounce version, but accelerating: the view starts slowly and
	 * speeds up toward full size and opacity.
	 */
	public static AnimationSet alphaAndShowAnimation() {
		AnimationSet animSet = new AnimationSet(true);
		animSet.setInterpolator(new AccelerateInterpolator());

		ScaleAnimation scale = new ScaleAnimation(0, 1, 0, 1,
				Animation.RELATIVE_TO_SELF, .5f, Animation.RELATIVE_TO_SELF, .5f);
		scale.setFillAfter(true);
		scale.setDuration(400);
		scale.setFillBefore(true);
		AlphaAnimation alpha = new AlphaAnimation(0.0f, 1.0f);
		alpha.setFillAfter(true);
		alpha.setFillBefore(true);
		alpha.setDuration(400);

		animSet.addAnimation(scale);
		animSet.addAnimation(alpha);

		return animSet;
	}
    
    /**
     * The caller picks the start size and timing. For example, startScale 0.5f with duration 300
     * grows the view from half size to full while fading in, both over 300 ms.
     */
    public static AnimationSet customAlphaAndShowAnimation(float startScale, long duration) {
        AnimationSet animSet = new AnimationSet(true);
        animSet.setInterpolator(new AccelerateInterpolator());

        ScaleAnimation scale = new ScaleAnimation(startScale, 1, startScale, 1,
                Animation.RELATIVE_TO_SELF, .5f, Animation.RELATIVE_TO_SELF, .5f);
        scale.setFillAfter(true);
        scale.setDuration(duration);
        scale.setFillBefore(true);
        AlphaAnimation alpha = new AlphaAnimation(0.0f, 1.0f);
        alpha.setFillAfter(true);
        alpha.setFillBefore(true);
        alpha.setDuration(duration);

        animSet.addAnimation(scale);
        animSet.addAnimation(alpha);

        return animSet;
    }
    
    /**
     * Mirror of the custom show set: from full size down to endScale and from opaque to
     * transparent, with decelerating timing. endScale 0 shrinks the view to nothing.
     */
    public static AnimationSet customAlphaAndHideAnimation(float endScale, long duration) {
        AnimationSet animSet = new AnimationSet(true);
        animSet.setInterpolator(new DecelerateInterpolator());

        ScaleAnimation scale = new ScaleAnimation(1, endScale, 1, endScale,
                Animation.RELATIVE_TO_SELF, .5f, Animation.RELATIVE_TO_SELF, .5f);
        scale.setFillAfter(true);
        scale.setFillBefore(true);
        scale.setDuration(duration);
        AlphaAnimation alpha = new AlphaAnimation(1.0f, 0.0f);
        alpha.setFillAfter(true);
        alpha.setFillBefore(true);
        alpha.setDuration(duration);

        animSet.addAnimation(scale);
        animSet.addAnimation(alpha);

        return animSet;
    }
	
	/**
	 * RELATIVE_TO_PARENT at 0.5 places the pivot at half the parent's width and height. The view
	 * starts at 75% size and the run is 200 ms, shorter than the other sets.
	 */
	public static AnimationSet alphaAndShowAnimationParent() {
		AnimationSet animSet = new AnimationSet(true);
		animSet.setInterpolator(new AccelerateInterpolator());

		ScaleAnimation scale = new ScaleAnimation(.75f, 1, .75f, 1,
				Animation.RELATIVE_TO_PARENT, .5f, Animation.RELATIVE_TO_PARENT, .5f);
		scale.setFillAfter(true);
		scale.setDuration(200);
		scale.setFillBefore(true);
		AlphaAnimation alpha = new AlphaAnimation(0.0f, 1.0f);
		alpha.setFillAfter(true);
		alpha.setFillBefore(true);
		alpha.setDuration(200);

		animSet.addAnimation(scale);
		animSet.addAnimation(alpha);

		return animSet;
	}
	
	/**
	 * Shrinks to zero toward the parent's centre while fading out over 400 ms, fast at first and
	 * then slowing.
	 */
	public static AnimationSet alphaAndHideAnimationParent() {
		AnimationSet animSet = new AnimationSet(true);
		animSet.setInterpolator(new DecelerateInterpolator());

		ScaleAnimation scale = new ScaleAnimation(1, 0, 1, 0,
				Animation.RELATIVE_TO_PARENT, .5f, Animation.RELATIVE_TO_PARENT, .5f);
		scale.setFillAfter(true);
		scale.setFillBefore(true);
		scale.setDuration(400);
		AlphaAnimation alpha = new AlphaAnimation(1.0f, 0.0f);
		alpha.setFillAfter(true);
		alpha.setFillBefore(true);
		alpha.setDuration(400);

		animSet.addAnimation(scale);
		animSet.addAnimation(alpha);

		return animSet;
	}
	
	/**
	 * Reverse of alphaAndShowAnimation: shrinks to zero about the view's own centre and fades out
	 * over 400 ms.
	 */
	public static AnimationSet alphaAndHideAnimation() {
		AnimationSet animSet = new AnimationSet(true);
		animSet.setInterpolator(new DecelerateInterpolator());

		ScaleAnimation scale = new ScaleAnimation(1, 0, 1, 0,
				Animation.RELATIVE_TO_SELF, .5f, Animation.RELATIVE_TO_SELF, .5f);
		scale.setFillAfter(true);
		scale.setFillBefore(true);
		scale.setDuration(400);
		AlphaAnimation alpha = new AlphaAnimation(1.0f, 0.0f);
		alpha.setFillAfter(true);
		alpha.setFillBefore(true);
		alpha.setDuration(400);

		animSet.addAnimation(scale);
		animSet.addAnimation(alpha);

		return animSet;
	}
}
