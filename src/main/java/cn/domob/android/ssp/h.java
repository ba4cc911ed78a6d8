package cn.domob.android.ssp;

/**
 * 广告界面的回调函数类, 以短名提供给宿主应用 (DomobAdView.a(h)).
 * 
 * It is an {@link AdListener}: each AdListener callback is passed on to the short-named method.
 */
public interface h extends AdListener {

    /**
     * 加载广告后执行动作
     */
    void a();

    /**
     * 广告请求失败执行动作
     */
    void b();

    /**
     * 打开广告落地页后执行动作
     */
    void c();

    /**
     * 关闭广告落地页后执行动作
     */
    void d();

    @Override
    default void onAdLoaded() {
        a();
    }

    @Override
    default void onAdFailed() {
        b();
    }

    @Override
    default void onAdDismissed() {
        c();
    }

    @Override
    default void onAdResumed() {
        d();
    }
}
