/*
 * Builds the pair of animations used when one ad view replaces another: element 0 animates the
 * incoming view and element 1 the outgoing one. Each AnimationType maps to a translation by one
 * full width or height of the view itself, combined with a fade, except ALPHA_IN_AND_OUT, which
 * only fades. Every part lasts 700 ms, and the parts of each set run together. An unmatched type
 * leaves both sets null, and the method returns null.
 */
package cn.domob.android.ssp;

import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;

// AnimationType 表示动画类型
class AnimationFactory {
    protected static AnimationSet[] createAnimations(AnimationType type) {
        AnimationSet[] animationSet = null;

        // Shared by every translation and fade, so the parts of a set finish together.
        int duration = 700; // duration is ms
        AnimationSet in = null;
        AnimationSet out = null;

        switch (type) {
        case PUSH_UP:
            // The arguments are from-x, to-x, from-y and to-y as fractions of the view's own size;
            // here the new view starts one height below its place and rises into it.
            TranslateAnimation slideIn = new TranslateAnimation(
                            Animation.RELATIVE_TO_SELF, 0f,
                            Animation.RELATIVE_TO_SELF, 0f,
                            Animation.RELATIVE_TO_SELF,  1f,
                            Animation.RELATIVE_TO_SELF, 0f);
            slideIn.setDuration(duration);

            // The old view moves up by its full height while fading out.
            TranslateAnimation slideOut = new TranslateAnimation(
                            Animation.RELATIVE_TO_SELF, 0f,
                            Animation.RELATIVE_TO_SELF, 0f,
                            Animation.RELATIVE_TO_SELF, 0f,
                            Animation.RELATIVE_TO_SELF, -1f);
            slideOut.setDuration(duration);

            AlphaAnimation fadeIn = new AlphaAnimation(0f, 1f);
            fadeIn.setDuration(duration);

            AlphaAnimation fadeOut = new AlphaAnimation(1f, 0f);
            fadeOut.setDuration(duration);

            in  = new AnimationSet(true);
            // AnimationSet(true) makes the translation and the fade share one interpolator.
            in.addAnimation(slideIn);
            in.addAnimation(fadeIn);

            out  = new AnimationSet(true);
            out.addAnimation(slideOut);
            out.addAnimation(fadeOut);
            break;

        case PUSH_DOWN:
        	// Mirror of PUSH_UP: the new view drops in from one height above, and the old one
        	// leaves downward.
        	slideIn = new TranslateAnimation(
                    Animation.RELATIVE_TO_SELF, 0f,
                    Animation.RELATIVE_TO_SELF, 0f,
                    Animation.RELATIVE_TO_SELF, -1f,
                    Animation.RELATIVE_TO_SELF, 0f);
            slideIn.setDuration(duration);

            slideOut = new TranslateAnimation(
                    Animation.RELATIVE_TO_SELF, 0f,
                    Animation.RELATIVE_TO_SELF, 0f,
                    Animation.RELATIVE_TO_SELF, 0f,
                    Animation.RELATIVE_TO_SELF, 1f);
            slideOut.setDuration(duration);

            fadeIn = new AlphaAnimation(0f, 1f);
            fadeIn.setDuration(duration);

            fadeOut = new AlphaAnimation(1f, 0f);
            fadeOut.setDuration(duration);

            in  = new AnimationSet(true);
            in.addAnimation(slideIn);
            in.addAnimation(fadeIn);

            out  = new AnimationSet(true);
            out.addAnimation(slideOut);
            out.addAnimation(fadeOut);
            break;

        case SLIDE_FROM_LEFT_TO_RIGHT:
            // The new view enters from one width to the left, and the old one exits one width to
            // the right.
            slideIn = new TranslateAnimation(
                    Animation.RELATIVE_TO_SELF, -1f,
                    Animation.RELATIVE_TO_SELF, 0f,
                    Animation.RELATIVE_TO_SELF, 0f,
                    Animation.RELATIVE_TO_SELF, 0f);
            slideIn.setDuration(duration);

            slideOut = new TranslateAnimation(
                    Animation.RELATIVE_TO_SELF, 0f,
                    Animation.RELATIVE_TO_SELF, 1f,
                    Animation.RELATIVE_TO_SELF, 0f,
                    Animation.RELATIVE_TO_SELF, 0f);
            slideOut.setDuration(duration);

            fadeIn = new AlphaAnimation(0f, 1f);
            fadeIn.setDuration(duration);

            fadeOut = new AlphaAnimation(1f, 0f);
            fadeOut.setDuration(duration);

            in  = new AnimationSet(true);
            in.addAnimation(slideIn);
            in.addAnimation(fadeIn);

            out  = new AnimationSet(true);
            out.addAnimation(slideOut);
            out.addAnimation(fadeOut);
            break;

        case SLIDE_FROM_RIGHT_TO_LEFT:
            // The new view enters from one width to the right, and the old one exits one width to
            // the left.
            slideIn = new TranslateAnimation(
                    Animation.RELATIVE_TO_SELF, 1f,
                    Animation.RELATIVE_TO_SELF, 0f,
                    Animation.RELATIVE_TO_SELF, 0f,
                    Animation.RELATIVE_TO_SELF, 0f);
            slideIn.setDuration(duration);

            slideOut = new TranslateAnimation(
                    Animation.RELATIVE_TO_SELF, 0f,
                    Animation.RELATIVE_TO_SELF, -1f,
                    Animation.RELATIVE_TO_SELF, 0f,
                    Animation.RELATIVE_TO_SELF, 0f);
            slideOut.setDuration(duration);

            fadeIn = new AlphaAnimation(0f, 1f);
            fadeIn.setDuration(duration);

            fadeOut = new AlphaAnimation(1f, 0f);
            fadeOut.setDuration(duration);

            in  = new AnimationSet(true);
            in.addAnimation(slideIn);
            in.addAnimation(fadeIn);

            out  = new AnimationSet(true);
            out.addAnimation(slideOut);
            out.addAnimation(fadeOut);
            break;

        case ALPHA_IN_AND_OUT:
            // Only fades; no translation is added to either set.
            fadeIn = new AlphaAnimation(0f, 1f);
            fadeIn.setDuration(duration);

            fadeOut = new AlphaAnimation(1f, 0f);
            fadeOut.setDuration(duration);

            in  = new AnimationSet(true);
            in.addAnimation(fadeIn);

            out  = new AnimationSet(true);
            out.addAnimation(fadeOut);
            break;

        default:
            // Leaves in and out null, so the method returns null.
            AdUtil.logError(AnimationFactory.class.getSimpleName(),
                    "Invalid animation type.");
            break;
        }

        // Both sets must exist; otherwise null is returned rather than a partial array.
        if(in != null && out != null) {
            animationSet = new AnimationSet[]{in, out};
        }
        return animationSet;
    }
}
