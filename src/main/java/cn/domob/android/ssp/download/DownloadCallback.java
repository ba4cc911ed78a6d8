package cn.domob.android.ssp.download;

/**
 * 下载过程的回调
 */
public interface DownloadCallback {

    /**
     * 开始下载
     */
    void onStart();

    /**
     * 下载完成
     * 
     * @param path 下载文件的路径
     */
    void onSuccess(String path);

    /**
     * 下载失败
     */
    void onFailed();

    /**
     * 下载被取消
     */
    void onCanceled();
}
