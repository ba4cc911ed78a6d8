package cn.domob.android.ssp;

final class StopLoadingTask implements Runnable {

    final TimeoutWatcher thread;

    StopLoadingTask(TimeoutWatcher watcher) {
        this.thread = watcher;
    }

    /**
     * 停止WebView的加载
     */
    @Override
    public final void run() {
        thread.loader.webView.stopLoading();
    }
}
