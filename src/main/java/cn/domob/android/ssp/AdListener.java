package cn.domob.android.ssp;

/**
 * 广告界面的回调函数类
 * 
 * 
 */
public interface AdListener {

    /**
     * 加载广告后执行动作
     */
    void onAdLoaded();

    /**
     * 广告请求失败执行动作
     */
    void onAdFailed();

    /**
     * 广告关闭后执行动作
     */
    void onAdDismissed();

    /**
     * 广告恢复后执行动作
     */
    void onAdResumed();
}
