/*
 * Banner view that holds two ad web views in a flipper and alternates between them, so the next ad
 * loads into the hidden view while the current one stays on screen. An AdController created in the
 * constructor handles requesting and scheduling. showAd is where a loaded view becomes visible,
 * reports its impression and asks the controller for the next request. Window focus and visibility
 * changes pause or resume that schedule, and detaching from the window resets the controller's
 * timers.
 */
package cn.domob.android.ssp;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewParent;
import android.view.animation.AnimationSet;
import android.widget.RelativeLayout;

public class DomobAdView extends RelativeLayout {

    protected Context context;
    protected AdFlipper flipper;
    protected int width;
    protected int height;
    protected String placementId = null;
    protected AdListener listener;

    protected AdController adController = null;

    protected AdWebView webViewA;
    protected AdWebView webViewB;

    /**
     * windowVisible starts false and windowFocused starts true. Refreshes therefore resume only
     * after the window has reported VISIBLE and a later focus change arrives.
     */
    protected boolean windowVisible = false;
    protected boolean windowFocused = true;

    /**
     * firstLoad stays true until the first showAd. It decides whether the flipper flips and which
     * view getCurrentWebView returns.
     */
    protected boolean firstLoad = true;
    protected boolean loading = false;
    protected boolean paused = false;

    public DomobAdView(Context context) {
        this(context, null);
    }

    public DomobAdView(Context context, AttributeSet attrs) {
        super(context, attrs);

        this.context = context;
        this.flipper = new AdFlipper(context);
        flipper.setVisibility(View.GONE);

        // Both views are built the same way; the webViewType values 1 and 2 are how
        // getCurrentWebView tells which one the flipper is showing.
        this.webViewA = new AdWebView(context, 0);
        this.webViewB = new AdWebView(context, 0);
        webViewA.webViewType = 1;
        webViewB.webViewType = 2;

        flipper.addView(webViewA);
        flipper.addView(webViewB);

        adController = new AdController(this);

        DeviceInfo.getUserAgent(context);

        this.addView(flipper);
    }

    protected final Context getAdContext() {
        return this.context;
    }

    protected final void setSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    /**
     * Displays an ad that has loaded into webView. The view gets a new AdClickWebViewClient each
     * time, and the flipper is sized to the last values passed to setSize.
     */
    protected final void showAd(AdWebView webView, AnimationSet[] animationSet) {
        webView.setWebViewClient(new AdClickWebViewClient(this, adController));

        if (flipper.getLayoutParams() != null) {
            AdUtil.logVerbose(this, "AdView's layoutParams is not null.");
            flipper.getLayoutParams().width = width;
            flipper.getLayoutParams().height = height;
        } else {
            AdUtil.logVerbose(this, "AdView's layoutParams is null.");
            flipper.setLayoutParams(new RelativeLayout.LayoutParams(width,
                    height));
        }

        // animationSet must hold the in animation at index 0 and the out animation at index 1. A
        // null array clears both, so the switch happens instantly.
        if (animationSet != null) {
            AdUtil.logDebug(this, "Show ad with animation.");
            AnimationSet in = animationSet[0];
            AnimationSet out = animationSet[1];

            flipper.setInAnimation(in);
            flipper.setOutAnimation(out);
        } else {
            AdUtil.logDebug(this, "Show ad without animation.");
            flipper.setInAnimation(null);
            flipper.setOutAnimation(null);
        }
        flipper.setVisibility(View.VISIBLE);
        // The first ad goes into webViewA, which the flipper already shows as its first child.
        // Only later ads need showNext to flip to the other view.
        if (firstLoad) {
            firstLoad = false;
        } else {
            flipper.showNext();
        }

        if (listener != null) {
            listener.onAdLoaded();
        }
        
        String impressionUrl = adController.getResponse().getImpressionTracker();
        if(impressionUrl!=null && impressionUrl.length()!=0){
            new EventReporter(context).reportImpression(impressionUrl);
        }
        
        // The start time and the loaded-once flag are recorded, and the in-flight request is
        // cleared, before the next request is scheduled.
        if (adController != null) {
            adController.markAdStart(System.currentTimeMillis());
            adController.markLoadedOnce();
            adController.clearRequesting();
            adController.scheduleRequest();
        }
    }

    public final void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    public final void setPlacementId(String placementId) {
        if (adController != null) {
            AdUtil.logInfo(this, "Placement ID is set to " + placementId);
            adController.setPlacementId(placementId);
        }
    }

    protected final boolean isWindowVisible() {
        return windowVisible;
    }

    protected final boolean isWindowFocused() {
        return windowFocused;
    }

    protected final AdListener getListener() {
        return listener;
    }

    // Returns the web view that is not currently displayed by the flipper
    protected final AdWebView getCurrentWebView() {
        if (firstLoad) {
            return webViewA;
        } else {
            AdWebView displayedChild = (AdWebView) flipper.getChildAt(flipper
                    .getDisplayedChild());
            if (displayedChild.webViewType == 1) {
                return webViewB;
            } else {
                return webViewA;
            }
        }
    }

    /**
     * Walks up through the ancestors while they are Views and returns false at the first one that
     * is not VISIBLE. This view's own visibility is not checked.
     */
    protected final boolean isShownInWindow() {
        for (ViewParent p = this.getParent(); p != null && p instanceof View; p = p.getParent()) {
            View parentView = (View) p;
            if (parentView.getVisibility() != View.VISIBLE)
                return false;
        }
        return true;
    }

    /**
     * Sends a request only while the controller's settings check passes and no ad has loaded yet.
     * Once an ad has loaded, refreshes come from the request that showAd schedules.
     */
    public final void resumeAd() {
        if (adController != null && adController.checkSettings()
                && !adController.isLoadedOnce()) {

            if (adController != null && adController.checkSettings()) {
                adController.sendRequest();
            }
        }
    }

    // Short names the host app calls: setAdListener, setPlacementId and resumeAd
    public final void a(h listener) {
        setAdListener(listener);
    }

    public final void a(String placementId) {
        setPlacementId(placementId);
    }

    public final void g() {
        resumeAd();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        AdUtil.logVerbose(this, "onAttachedToWindow");

    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        AdUtil.logVerbose(this, "onDetachedFromWindow");
        adController.resetTimers();
    }

    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        super.onWindowFocusChanged(hasWindowFocus);
        AdUtil.logVerbose(this, "onWindowFocusChanged:" + hasWindowFocus);

        // Refreshes resume only when the window is both focused and visible and an ad has loaded
        // once; losing either focus or visibility pauses them.
        this.windowFocused = hasWindowFocus;

        if (adController != null) {
            if (windowFocused && windowVisible) {
                if (adController.isLoadedOnce()) {
                    adController.resumeSchedule();
                }
            } else {
                adController.pauseSchedule();
            }
        }
    }

    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);
        AdUtil.logVerbose(this, "onWindowVisibilityChanged:" + visibility);

        // Only records the flag; the schedule itself changes on the next focus change.
        this.windowVisible = (visibility == View.VISIBLE);
    }

}
