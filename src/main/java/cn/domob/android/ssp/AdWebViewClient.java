/*
 * Handles clicks inside an ad's web view by turning each requested URL into an app action instead
 * of a page load. Links starting with "domob" are dispatched on their host: open a landing page
 * dialog, download or install an app, launch an app by URL or package, or do nothing for "custom".
 * Other schemes go out as ACTION_VIEW intents, and one telephony form is rewritten to tel:.
 * Download and launch outcomes reach the response's event tracker through reportEvent, which
 * LandingPageClient and DownloadReportCallback also use.
 */
package cn.domob.android.ssp;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.util.Log;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import cn.domob.android.ssp.download.DownloadHelper;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

class AdWebViewClient extends WebViewClient {

    /**
     * The context and response are taken from the controller once, at construction. reportEvent
     * uses this stored response instead of asking the controller again.
     */
    protected AdController adController;
    protected Context context;
    protected AdResponse response;

    AdWebViewClient(AdController controller) {
        adController = controller;
        context = adController.getContext();
        response = adController.getResponse();
    }

    /**
     * Builds the intent for a "launch" link, or returns null. A "url" parameter takes precedence
     * and becomes an ACTION_VIEW intent. Without it, "pkg" is required: "activity" selects an
     * explicit component, and otherwise PackageManager supplies the package's launch intent, which
     * is null when the package has none.
     */
    private Intent buildLaunchIntent(Uri launchUri) {
        Intent launchIntent = null;
        String launchUrl = launchUri.getQueryParameter("url");
        String packageName = launchUri.getQueryParameter("pkg");
        String activityName = launchUri.getQueryParameter("activity");
        String queryParams = launchUri.getQueryParameter("param");

        if (launchUrl != null) {
            try {
                // The query value is URL-decoded once more before it is parsed. A decoding failure
                // is logged and leaves the intent null, so no extras are added.
                launchUrl = URLDecoder.decode(launchUrl, "UTF-8");
                launchUri = Uri.parse(launchUrl);
                launchIntent = new Intent(Intent.ACTION_VIEW, launchUri);
                launchIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            } catch (Exception e) {
                AdUtil.logError(this, "Error happened in decoding launchURL");
                AdUtil.logException(e);
            }
        } else {
            if (packageName == null || packageName.equals("")) {
                AdUtil.logError(this, "Package name is null or empty.");
            } else {
                if (activityName == null || activityName.equals("")) {
                    AdUtil.logVerbose(this, "Activity is null");
                    PackageManager pm = context.getPackageManager();
                    launchIntent = pm.getLaunchIntentForPackage(packageName);
                    if(launchIntent != null){
                        launchIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    }
                } else {
                    AdUtil.logVerbose(this, "Activity is not null");
                    launchIntent = new Intent();
                    launchIntent.setComponent(new ComponentName(packageName,
                            activityName));
                    launchIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                }
            }
        }
        // Extras come from "param" as semicolon-separated name,value pairs. For example, "a,1;b,2"
        // adds a="1" and b="2". An entry with no comma is skipped, "c,3,4" keeps only c="3", and
        // every value is a string.
        if (launchIntent != null && queryParams != null
                && !queryParams.equals("")) {
            AdUtil.logVerbose(this, "QueryParams : " + queryParams);
            String[] params = queryParams.split(";");
            for (String param : params) {
                String[] pair = param.split(",");
                if (pair.length > 1) {
                    launchIntent.putExtra(pair[0], pair[1]);
                }
            }
        }
        return launchIntent;
    }

    /**
     * Returns the query value after one more UTF-8 URL-decode, or null when the key is absent.
     */
    private static String getDecodedParam(Uri uri, String key)
            throws UnsupportedEncodingException {
        String value = uri.getQueryParameter(key);
        if (null != value) {
            return URLDecoder.decode(value, "UTF-8");
        } else {
            return null;
        }
    }

    /**
     * Sends nothing when the stored response has no event tracker URL. Otherwise EventReporter
     * sends the report on its own thread, so this method returns at once.
     */
    void reportEvent(String eventType) {
        String reportUrl = this.response.getEventTracker();
        if (reportUrl != null && reportUrl.length() != 0) {
            new EventReporter(context).reportEvent(reportUrl, eventType);
        }
    }

    /**
     * Always returns true, so the web view never navigates by itself; each link is either handled
     * here or dropped. Any exception ends in the outer catch and is only logged, for example a
     * null url, a "domob" link without a host, or an "inapp" link without "url".
     */
    @Override
    public boolean shouldOverrideUrlLoading(WebView view,
            String url) {
        try {
            if (url.startsWith("domob")) {
                Uri uri = Uri.parse(url);
                String action = uri.getHost();

                if (action.equals("inapp")) {
                    // The action should be opened in app's web view
                    // The url is encoded thus we should decode it first
                    String landingPageUrl = uri.getQueryParameter("url");
                    landingPageUrl = URLDecoder.decode(landingPageUrl, "UTF-8");

                    AdUtil.logVerbose(this, "Open landing page with URL:"
                            + landingPageUrl);

                    LandingPageDialog landingPageDialog = new LandingPageDialog(
                            adController, landingPageUrl);
                    Dialog dialog = landingPageDialog.build();
                    dialog.show();

                    // Tells the ad's callback that the ad was dismissed, right after the landing
                    // page dialog is shown; this is skipped when no callback is set.
                    if (adController.getCallback() != null) {
                        adController.getCallback().onAdDismissed();
                    }
                } else if (action.equals("download")) {
                    String downloadUrl;
                    String appName;
                    String pkg;
                    try {
                        downloadUrl = getDecodedParam(uri, "url");
                        appName = getDecodedParam(uri, "name");
                        pkg = getDecodedParam(uri, "pkg");
                        // A download needs a non-empty "url". "name" and "pkg" default to
                        // "unknown", so the prompt text and the downloader always get a value.
                        if (null != downloadUrl
                                && 0 != downloadUrl.length()) {
                            final Intent newIntent;
                            if (appName == null) {
                                appName = "unknown";
                            }
                            if (pkg == null) {
                                pkg = "unknown";
                            }
                            newIntent = DownloadHelper.getInstallIntent(context,
                                    downloadUrl, appName);
                            // When DownloadHelper returns an install intent, the user is asked
                            // whether to install, and the positive button starts that intent.
                            // Otherwise the file is downloaded, and DownloadReportCallback reports
                            // its progress. No prompt appears when context is null.
                            if (null != newIntent) {
                                if (null != context) {
                                    new AlertDialog.Builder(context)
                                            .setTitle("安装")
                                            .setMessage(
                                                    appName
                                                            + "已经下载是否现在安装?")
                                            .setNegativeButton("否",
                                                    new CancelClickListener(this))
                                            .setPositiveButton(
                                                    "是",
                                                    new InstallClickListener(
                                                            this, newIntent))
                                            .show();
                                }
                            } else {
                                DownloadHelper.download(downloadUrl, appName,
                                        pkg, context,
                                        new DownloadReportCallback(this));
                                AdUtil.logVerbose(this,
                                        "Download app with URL:" + downloadUrl);
                            }
                        }
                    } catch (UnsupportedEncodingException e) {
                        AdUtil.logError(this,
                                "Error happened in getting download info");
                    }

                } else if (action.equals("launch")) {

                    Intent intent = buildLaunchIntent(uri);

                    // A null intent is turned into an exception so that every launch failure,
                    // including an activity that cannot be started, reports "la_failed". It then
                    // falls back to the "backup" landing page when that parameter is present.
                    try {
                        if (intent == null) {
                            throw new Exception("Action intent is null.");
                        }
                        context.startActivity(intent);
                        reportEvent("la_success");
                    } catch (Exception e) {
                        // Launch backup action
                        AdUtil.logError(this,
                                "Failed to launch app with URL:"
                                        + uri.toString());
                        AdUtil.logException(e);
                        reportEvent("la_failed");
                        String backup = uri.getQueryParameter("backup");

                        if (backup != null) {
                            String landingPageUrl = URLDecoder.decode(backup,
                                    "UTF-8");
                            AdUtil.logVerbose(this,
                                    "Backup action ----- Open landing page with URL:"
                                            + landingPageUrl);

                            LandingPageDialog landingPageDialog = new LandingPageDialog(
                                    adController, landingPageUrl);
                            Dialog dialog = landingPageDialog.build();
                            dialog.show();
                        }
                    }
                } else if (action.equals("custom")) {
                    // Do nothing on custom action.
                } else {
                    AdUtil.logError(this, "Handle unknown action : " + action);
                }
            } else if (url.startsWith("http:")
                    || url.startsWith("tel:")
                    || url.startsWith("voicemail:")
                    || url.startsWith("sms:")
                    || url.startsWith("mailto:")
                    || url.startsWith("geo:")
                    || url.startsWith("wtai://wp/mc;")) {

                // "http:" and the phone-related schemes open through ACTION_VIEW in a new task. If
                // no app handles the intent, only a warning is logged.
                AdUtil.logVerbose(this, "Handle other phone intents.");
                Intent intent = new Intent(Intent.ACTION_VIEW,
                        Uri.parse(url));
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                if (url.startsWith("wtai://wp/mc;")) {
                    AdUtil.logVerbose(this, "Create intent for: wtai://wp/mc;");
                    intent = new Intent(Intent.ACTION_VIEW,
                            Uri.parse("tel:"
                                    + url
                                            .substring("wtai://wp/mc;".length())));
                }
                try {
                    context.startActivity(intent);
                } catch (ActivityNotFoundException ex) {
                    Log.w("DomobSDK", "Could not handle intent with URI: "
                            + url
                            + ". Is this intent unsupported on your phone?");
                }
            } else {
                // Every other scheme, including "https:", gets the same ACTION_VIEW treatment but
                // without the wtai rewrite.
                AdUtil.logVerbose(this, "Handle unknown intents.");
                Intent intent = new Intent(Intent.ACTION_VIEW,
                        Uri.parse(url));
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                try {
                    context.startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    Log.w("DomobSDK", "Could not handle intent with URI: "
                            + url
                            + ". Is this intent unsupported on your phone?");
                }
            }
        } catch (Exception e) {
            AdUtil.logError(this, "Exception in click.");
            AdUtil.logException(e);
        }
        return true;
    }
}
