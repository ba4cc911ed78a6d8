/*
 * Builds and runs an in-app landing page. build() puts a toolbar, a horizontal progress bar and a
 * WebView into a Dialog, sizes it in collapsed form and starts loading the URL. The WebView's
 * client, chrome client and download listener each get this object and call back into refresh(),
 * showTitle(), the result-pending flag and reportDownloadEvent(). Toolbar buttons reach close(),
 * expand(), collapse(), openInBrowser() and share() through their listener classes. build() must
 * run before any other method, since it creates the handler, the dialog and every view those
 * methods use.
 */
package cn.domob.android.ssp;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Handler;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * 广告落地页
 * 
 * An in-app browser dialog: a toolbar (close, page title, loading spinner, expand/collapse, open
 * in browser, share), a progress bar and the landing web view.
 */
final class LandingPageDialog {

    // 落地页中以视频方式播放的下载文件
    static String[] VIDEO_EXTENSIONS = { ".mp4", ".3gp", ".m4v" };

    /**
     * Taken from the controller in the constructor; every view, intent and system service here is
     * created from it.
     */
    Context context;
    /**
     * The URL passed in at construction, not the page currently shown, so openInBrowser() and
     * share() always use this first address even after the WebView navigates elsewhere.
     */
    String url;
    Handler handler;
    /**
     * Created in build(); expand() and collapse() resize its window, so they need build() to have
     * run.
     */
    Dialog dialog;
    /**
     * The spinning sync icon in the toolbar; build() only adds it and prepares loadingAnimation,
     * it does not start the spin.
     */
    View loadingView;
    Animation loadingAnimation;
    /**
     * The dialog's root layout; close() fades this whole layout, not just the page.
     */
    ViewGroup contentLayout;
    /**
     * Holds the same WebView as webView, kept as a plain View in a package-visible field.
     */
    View landingView;
    AdController adController;
    /**
     * Set to true by close() before the fade starts and never reset here.
     */
    boolean closeHandled = false;

    // True until the landing page's load result (lp_success, lp_failed or lp_cancel) is reported
    private boolean resultPending = true;

    private WebView webView;
    private ProgressBar progressBar;
    private TextView titleView;
    private Button expandButton;
    private Button collapseButton;

    LandingPageDialog(AdController controller, String url) {
        this.adController = controller;
        this.context = controller.getContext();
        this.url = url;
    }

    /**
     * Order matters: the handler is made first because close() posts to it, and collapse() is
     * called only after the dialog and both expand/collapse buttons exist, since it uses all
     * three.
     */
    Dialog build() {
        handler = new Handler();

        webView = new WebView(context);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new LandingPageClient(this, adController));
        webView.setWebChromeClient(new ProgressChromeClient(this));
        webView.setDownloadListener(new AdDownloadListener(this));
        landingView = webView;

        LinearLayout toolbar = new LinearLayout(context);
        toolbar.setOrientation(LinearLayout.HORIZONTAL);
        toolbar.setGravity(Gravity.CENTER_VERTICAL);
        toolbar.setBackgroundColor(0xFF333333);

        toolbar.addView(createButton("关闭", new CloseClickListener(this)));

        titleView = new TextView(context);
        titleView.setTextColor(Color.WHITE);
        titleView.setSingleLine(true);
        titleView.setEllipsize(TextUtils.TruncateAt.END);
        // Width 0 with weight 1 gives the title all toolbar width left over by the buttons, and
        // single-line with an end ellipsis cuts long titles.
        toolbar.addView(titleView, new LinearLayout.LayoutParams(0,
                ViewGroup.LayoutParams.WRAP_CONTENT, 1));

        ImageView loadingImage = new ImageView(context);
        loadingImage.setImageResource(android.R.drawable.ic_popup_sync);
        loadingView = loadingImage;
        toolbar.addView(loadingView);
        // Turns about the icon's own centre, 0 to 360 degrees every 1000 ms, repeated forever; the
        // linear interpolator keeps the speed even across each loop.
        loadingAnimation = new RotateAnimation(0, 360,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
                0.5f);
        loadingAnimation.setDuration(1000);
        loadingAnimation.setRepeatCount(Animation.INFINITE);
        loadingAnimation.setInterpolator(new LinearInterpolator());

        expandButton = createButton("全屏", new ExpandClickListener(this));
        collapseButton = createButton("还原", new CollapseClickListener(this));
        toolbar.addView(expandButton);
        toolbar.addView(collapseButton);
        toolbar.addView(createButton("浏览器", new BrowserClickListener(this)));
        toolbar.addView(createButton("分享", new ShareClickListener(this)));

        // The horizontal style with max 100 matches WebView.getProgress(), which reports 0 to 100,
        // so refresh() can pass the value straight through.
        progressBar = new ProgressBar(context, null,
                android.R.attr.progressBarStyleHorizontal);
        progressBar.setMax(100);

        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setBackgroundColor(Color.WHITE);
        layout.addView(toolbar, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        layout.addView(progressBar, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        // Height 0 with weight 1 lets the page fill whatever height the toolbar and progress bar
        // leave.
        layout.addView(webView, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        contentLayout = layout;

        dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(contentLayout);
        dialog.setOnDismissListener(new LandingPageDismissListener(this));
        // Opens in the smaller, non-fullscreen size with only the expand button showing.
        collapse();

        AdUtil.logVerbose(this, "Load landing page: " + url);
        webView.loadUrl(url);
        return dialog;
    }

    private Button createButton(String text, View.OnClickListener listener) {
        Button button = new Button(context);
        button.setText(text);
        button.setOnClickListener(listener);
        return button;
    }

    /**
     * 更新加载进度
     */
    void refresh() {
        // Called from the chrome client; the bar shows while progress is under 100 and is removed
        // from layout (GONE) once it reaches 100, e.g. 42 shows the bar at 42%, 100 hides it.
        int progress = webView.getProgress();
        progressBar.setProgress(progress);
        progressBar.setVisibility(progress < 100 ? View.VISIBLE : View.GONE);
    }

    /**
     * Show the title of the loaded page in the toolbar.
     */
    void showTitle() {
        titleView.setText(webView.getTitle());
    }

    boolean isResultPending() {
        return resultPending;
    }

    void clearResultPending() {
        resultPending = false;
    }

    /**
     * A dismiss before the load result was reported counts as a cancel.
     */
    boolean shouldReportCancel() {
        return resultPending;
    }

    void markCanceled() {
        resultPending = false;
    }

    /**
     * Sends the event only when the ad response has a non-empty event tracker URL; otherwise
     * nothing is reported.
     */
    void reportDownloadEvent(String eventType) {
        String reportUrl = adController.getResponse().getEventTracker();
        if (reportUrl != null && reportUrl.length() != 0) {
            new EventReporter(context).reportEvent(reportUrl, eventType);
        }
    }

    /**
     * 关闭落地页: fades the page out, then dismisses the dialog (the close button posts the same
     * dismissal, the page's domob://close link does not).
     */
    void close() {
        closeHandled = true;
        Animation fadeOut = new AlphaAnimation(1.0f, 0.0f);
        fadeOut.setDuration(500);
        // Keeps the layout at alpha 0 after the animation ends, so it does not flash back before
        // the dialog goes away.
        fadeOut.setFillAfter(true);
        contentLayout.startAnimation(fadeOut);
        // The 500 ms delay equals the fade length, so the dismissal task runs just as the content
        // has faded out.
        handler.postDelayed(new DismissDialogTask(this), 500L);
    }

    /**
     * 全屏显示落地页
     */
    void expand() {
        // Makes the dialog window fill the screen and hides the status bar; swapping the buttons
        // keeps only the collapse button visible.
        Window window = dialog.getWindow();
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        expandButton.setVisibility(View.GONE);
        collapseButton.setVisibility(View.VISIBLE);
    }

    /**
     * 还原落地页大小
     */
    void collapse() {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        Window window = dialog.getWindow();
        // 90% of screen width by 80% of height; on a 1080x1920 screen the window becomes 972x1536
        // pixels.
        window.setLayout(metrics.widthPixels * 9 / 10,
                metrics.heightPixels * 8 / 10);
        window.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        expandButton.setVisibility(View.VISIBLE);
        collapseButton.setVisibility(View.GONE);
    }

    /**
     * FLAG_ACTIVITY_NEW_TASK lets the browser start even when the context is not an Activity.
     */
    void openInBrowser() {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    void share() {
        // Shares the landing URL as plain text through a system chooser; the chooser intent also
        // needs NEW_TASK for the same non-Activity reason.
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, url);
        Intent chooser = Intent.createChooser(intent, "分享");
        chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(chooser);
    }
}
