package cn.domob.android.ssp;

public enum AnimationType {
    /**
     * Animation for new ad view: Push up
     */
    PUSH_UP,

    /**
     * Animation for new ad view: Push down
     */
    PUSH_DOWN,

    /**
     * Animation for new ad view: Slide from left to right
     */
    SLIDE_FROM_LEFT_TO_RIGHT,

    /**
     * Animation for new ad view: Slide from right to left
     */
    SLIDE_FROM_RIGHT_TO_LEFT,

    /**
     * Animation for new ad view: Alpha in and out
     */
    ALPHA_IN_AND_OUT
}
