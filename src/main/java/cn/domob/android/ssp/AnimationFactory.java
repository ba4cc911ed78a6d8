package cn.domob.android.ssp;

import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;

// AnimationType 表示动画类型
class AnimationFactory {
    protected static AnimationSet[] createAnimations(AnimationType type) {
        AnimationSet[] animationSet = null;

        int duration = 700; // duration is ms
        AnimationSet in = null;
        AnimationSet out = null;

        switch (type) {
        case PUSH_UP:
            TranslateAnimation a1 = new TranslateAnimation(
                            Animation.RELATIVE_TO_SELF, 0f,
                            Animation.RELATIVE_TO_SELF, 0f,
                            Animation.RELATIVE_TO_SELF,  1f,
                            Animation.RELATIVE_TO_SELF, 0f);
            a1.setDuration(duration);

            TranslateAnimation a2 = new TranslateAnimation(
                            Animation.RELATIVE_TO_SELF, 0f,
                            Animation.RELATIVE_TO_SELF, 0f,
                            Animation.RELATIVE_TO_SELF, 0f,
                            Animation.RELATIVE_TO_SELF, -1f);
            a2.setDuration(duration);

            AlphaAnimation aa1 = new AlphaAnimation(0f, 1f);
            aa1.setDuration(duration);

            AlphaAnimation aa2 = new AlphaAnimation(1f, 0f);
            aa2.setDuration(duration);

            in  = new AnimationSet(true);
            in.addAnimation(a1);
            in.addAnimation(aa1);

            out  = new AnimationSet(true);
            out.addAnimation(a2);
            out.addAnimation(aa2);
            break;

        case PUSH_DOWN:
        	a1 = new TranslateAnimation(
                    Animation.RELATIVE_TO_SELF, 0f,
                    Animation.RELATIVE_TO_SELF, 0f,
                    Animation.RELATIVE_TO_SELF, -1f,
                    Animation.RELATIVE_TO_SELF, 0f);
            a1.setDuration(duration);

            a2 = new TranslateAnimation(
                    Animation.RELATIVE_TO_SELF, 0f,
                    Animation.RELATIVE_TO_SELF, 0f,
                    Animation.RELATIVE_TO_SELF, 0f,
                    Animation.RELATIVE_TO_SELF, 1f);
            a2.setDuration(duration);

            aa1 = new AlphaAnimation(0f, 1f);
            aa1.setDuration(duration);

            aa2 = new AlphaAnimation(1f, 0f);
            aa2.setDuration(duration);

            in  = new AnimationSet(true);
            in.addAnimation(a1);
            in.addAnimation(aa1);

            out  = new AnimationSet(true);
            out.addAnimation(a2);
            out.addAnimation(aa2);
            break;

        case SLIDE_FROM_LEFT_TO_RIGHT:
            a1 = new TranslateAnimation(
                    Animation.RELATIVE_TO_SELF, -1f,
                    Animation.RELATIVE_TO_SELF, 0f,
                    Animation.RELATIVE_TO_SELF, 0f,
                    Animation.RELATIVE_TO_SELF, 0f);
            a1.setDuration(duration);

            a2 = new TranslateAnimation(
                    Animation.RELATIVE_TO_SELF, 0f,
                    Animation.RELATIVE_TO_SELF, 1f,
                    Animation.RELATIVE_TO_SELF, 0f,
                    Animation.RELATIVE_TO_SELF, 0f);
            a2.setDuration(duration);

            aa1 = new AlphaAnimation(0f, 1f);
            aa1.setDuration(duration);

            aa2 = new AlphaAnimation(1f, 0f);
            aa2.setDuration(duration);

            in  = new AnimationSet(true);
            in.addAnimation(a1);
            in.addAnimation(aa1);

            out  = new AnimationSet(true);
            out.addAnimation(a2);
            out.addAnimation(aa2);
            break;

        case SLIDE_FROM_RIGHT_TO_LEFT:
            a1 = new TranslateAnimation(
                    Animation.RELATIVE_TO_SELF, 1f,
                    Animation.RELATIVE_TO_SELF, 0f,
                    Animation.RELATIVE_TO_SELF, 0f,
                    Animation.RELATIVE_TO_SELF, 0f);
            a1.setDuration(duration);

            a2 = new TranslateAnimation(
                    Animation.RELATIVE_TO_SELF, 0f,
                    Animation.RELATIVE_TO_SELF, -1f,
                    Animation.RELATIVE_TO_SELF, 0f,
                    Animation.RELATIVE_TO_SELF, 0f);
            a2.setDuration(duration);

            aa1 = new AlphaAnimation(0f, 1f);
            aa1.setDuration(duration);

            aa2 = new AlphaAnimation(1f, 0f);
            aa2.setDuration(duration);

            in  = new AnimationSet(true);
            in.addAnimation(a1);
            in.addAnimation(aa1);

            out  = new AnimationSet(true);
            out.addAnimation(a2);
            out.addAnimation(aa2);
            break;

        case ALPHA_IN_AND_OUT:
            aa1 = new AlphaAnimation(0f, 1f);
            aa1.setDuration(duration);

            aa2 = new AlphaAnimation(1f, 0f);
            aa2.setDuration(duration);

            in  = new AnimationSet(true);
            in.addAnimation(aa1);

            out  = new AnimationSet(true);
            out.addAnimation(aa2);
            break;

        default:
            AdUtil.logError(AnimationFactory.class.getSimpleName(),
                    "Invalid animation type.");
            break;
        }

        if(in != null && out != null) {
            animationSet = new AnimationSet[]{in, out};
        }
        return animationSet;
    }
}
