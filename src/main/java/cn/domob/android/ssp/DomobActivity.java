package cn.domob.android.ssp;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Bundle;

/**
 * 下载界面: opened from the download notification, it asks whether to cancel the download.
 */
public class DomobActivity extends Activity {

    public static final String EXTRA_DOWNLOAD_ID = "downloadId";

    // key of the download in DownloadHelper.helpers
    String downloadId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setTheme(android.R.style.Theme_Translucent_NoTitleBar);
        super.onCreate(savedInstanceState);

        downloadId = getIntent().getStringExtra(EXTRA_DOWNLOAD_ID);

        new AlertDialog.Builder(this).setTitle("下载")
                .setMessage("正在下载, 是否取消下载?")
                .setPositiveButton("是", new DialogClickListener(this))
                .setNegativeButton("否", new FinishOnClickListener(this))
                .setCancelable(false).show();
    }
}
