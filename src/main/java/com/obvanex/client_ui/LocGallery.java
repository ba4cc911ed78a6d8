/*
 * Drives a picture module inside a WebActivity that shows one JSON array of pictures in one of
 * three views: a grid, a single-row gallery, or an overlapping album gallery. Commands arrive
 * through receiveOpt, which looks up a public method named by the command and passes it the
 * command's "value" object. setContent is the main such target: it reads an "attributes" object to
 * update the stored content, style, layout, image size, visibility and autoplay, reconfigures only
 * the view for the current style and records it in mCurrent. getViewIndex picks the active view by
 * checking visibility, so the index, title, praise and URL getters follow whichever view is
 * visible. init has to run first, because it finds the views and creates the adapters and
 * listeners that the other methods dereference.
 */
package com.obvanex.client_ui;

import android.content.Intent;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obvanex.appmill_m188.OtherWebActivity;
import com.obvanex.appmill_m188.R;
import com.obvanex.appmill_m188.WebActivity;
import com.obvanex.util.AppConstants;
import com.obvanex.util.ButtonRenderer;
import com.obvanex.util.JsonUtil;

import java.lang.reflect.Method;
import java.util.Timer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 处理一切与Gallery有关的逻辑
 */
public class LocGallery implements IModule {

    /**
     * Toggles the top bar and the share bar together: if either one is visible, both are hidden;
     * otherwise both are shown.
     */
    final void changeContextMenuDisplay() {
        setContextMenuVisbility(!isContextMenuVisble());
    }

    /**
     * Autoplay starts out moving forward, and the handler is given this module so it can reach the
     * gallery fields.
     */
    private void initAutoPlayGallery() {
        mPlayDirect = AUTO_FRONT;
        mHandler = new GalleryAutoScrollHandler(this);
    }

    /**
     * Shows the common gallery by hiding the other two views; the gallery's own visibility is left
     * to setContent's "visible" attribute. The selection is set before the adapter receives the
     * new size, scale and content.
     */
    private void initGalleryStyle(JSONArray content, int selection, int imgW, int imgH, ScaleType scale) {
        mGridView.setVisibility(View.GONE);
        mOverflowGallery.setVisibility(View.GONE);
        mComGallery.setSelection(selection);
        mGalleryAdapter.setPictureSize(imgW, imgH);
        mGalleryAdapter.setScaleType(scale);
        mGalleryAdapter.setContent(content);
    }

    private void initGridStyle(int column, JSONArray content) {
        mOverflowGallery.setVisibility(View.GONE);
        mComGallery.setVisibility(View.GONE);
        mGridView.setNumColumns(column);
        mGridView.setVerticalSpacing(3);
        mGridView.setHorizontalSpacing(1);
        // Each cell width is the base width minus a 5-pixel gap beside every column, split evenly,
        // and the height uses 3-pixel gaps. For example, baseWidth 480 and 4 columns give
        // (480-25)/4 = 113 wide and (480-15)/4 = 116 high, with integer division dropping the
        // remainder.
        mGridAdapter.setPictureSize((ButtonRenderer.baseWidth - (column + 1) * 5) / column,
                (ButtonRenderer.baseWidth - (column + 1) * 3) / column);
        mGridAdapter.setFirstInit(true);
        mGridAdapter.setContent(content);
    }

    private void initOverflowStyle(JSONArray content, int selection, int imgW, int imgH) {
        mComGallery.setVisibility(View.GONE);
        mGridView.setVisibility(View.GONE);
        mOverflowGallery.setSelection(selection);
        int height, width;
        // Zero or negative sizes fall back to 48 scaled through ButtonRenderer.scalePixels. This
        // includes the -1 that mBmpH and mBmpW hold before any imageHeight or imageWidth attribute
        // arrives.
        if (imgH <= 0) {
            height = ButtonRenderer.scalePixels(48);
        } else {
            height = imgH;
        }
        if (imgW <= 0) {
            width = ButtonRenderer.scalePixels(48);
        } else {
            width = imgW;
        }
        mOverflowAdapter.setPictureSize(width, height);
        mOverflowAdapter.setContent(content);
    }

    /**
     * 判断菜单是否显示
     * @return 如果菜单中有一个控件为显示状态,则返回true
     */
    private boolean isContextMenuVisble() {
        // The bars are looked up again on every call instead of being cached.
        RelativeLayout top = (RelativeLayout) mCtx.findViewById(R.id.top);
        LinearLayout share = (LinearLayout) mCtx.findViewById(R.id.share);
        // Returns false only when both the top bar and the share bar are not VISIBLE.
        if ((top.getVisibility() == View.VISIBLE) ? true : (share.getVisibility() == View.VISIBLE)) {
            return true;
        } else {
            return false;
        }
    }


    /**
     * Refreshes the header for the picture being viewed: the button with id 3 gets the position
     * text, such as "3/10", and the button with id 2 gets the praise count.
     */
    final void setHeaderChild() {
        //更新场景图的点赞数和主题名
        RelativeLayout rl = ((RelativeLayout) mCtx.findViewById(R.id.top));
        Button title = null;
        Button praise = null;
        //头部可能没有标题和点赞按钮,用try catch保护
        try {
            // If the view with id 3 is not a Button, the cast throws before praise is looked up,
            // so both stay null and neither is updated.
            title = ((Button) rl.findViewById(3));
            praise = ((Button) rl.findViewById(2));
        } catch (Exception e) {
        }
        if (title != null) {
            title.setText(getViewPicTitle());
        }
        if (praise != null) {
            praise.setText(mCtx.getGallery().getViewPicPraiseNum());
        }
    }

    /**
     * Pinch zoom is turned off while autoplay runs, and the gallery scroll animation is set to
     * 1000 ms. stop() cancels any earlier timer, so only one autoplay task exists. The new task
     * first fires after timer ms and then repeats every timer ms.
     */
    private void startAutoPlay(int timer) {
        mPhotoZoom.setEnable(false);
        mComGallery.setAnimationDuration(1000);
        stop();
        mAutoPlayTimer = new Timer();
        mAutoPlayTimer.schedule(new GalleryAutoPlayTask(this), timer, timer);
    }

    /**
     * Opens OtherWebActivity in single-picture mode. It passes the current WebView's URL with
     * URL_SUFFIX appended, plus the index of the picture to show, and slides the new screen in
     * from the left.
     */
    final void startViewSinglePicActivity(int index) {
        Intent intent = new Intent();
        intent.setClass(mCtx, OtherWebActivity.class);
        WebView currentWebView = (WebView) mCtx.currentView().getRefreshableView();
        String url = currentWebView.getUrl();
        intent.putExtra(AppConstants.EXTRA_SINGLE_PIC, true);
        intent.putExtra(AppConstants.EXTRA_URL, url + AppConstants.URL_SUFFIX);
        intent.putExtra(AppConstants.EXTRA_INDEX, index);
        mCtx.startActivity(intent);
        mCtx.overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
    }

    /**
     * Zoom is switched back on only when setContent enabled multi-touch; otherwise it stays off,
     * as startAutoPlay left it.
     */
    private void stopAutoPlay() {
        stop();
        if (mEnableMultiTouch) {
            mPhotoZoom.setEnable(mEnableMultiTouch);
        }
    }

    /**
     * PhotoZoom is created here, so mPhotoZoom is null until this runs. The gallery adapter
     * reports the images it sets to PhotoZoom through setImageSetListener. Each gallery gets its
     * own hierarchy listener instance.
     */
    public void addListener() {
        mGridView.setOnItemClickListener(new GalleryItemClickListener(this));
        mComGallery.setOnItemClickListener(new GalleryCenterClickListener(this));
        mComGallery.setOnItemSelectedListener(new GallerySelectionListener(this));
        mComGallery.setOnHierarchyChangeListener(new GalleryHierarchyListener(this));
        mPhotoZoom = new PhotoZoom(mComGallery, mZoomImg);
        mPhotoZoom.setZoomLisenter();
        mGalleryAdapter.setImageSetListener(mPhotoZoom);
        mOverflowGallery.setOnItemClickListener(new GalleryOverflowClickListener(this));
        mOverflowGallery.setOnItemSelectedListener(new GalleryAlbumSelectionListener(this));
        mOverflowGallery.setOnHierarchyChangeListener(new GalleryHierarchyListener(this));
    }

    @Override
    public void clearSelf() {
        // Every view is null-checked, so this can run before init without failing.
        if (null != mGridView) {
            ButtonRenderer.setViewVisible(mGridView, false);
        }
        if (null != mComGallery) {
            ButtonRenderer.setViewVisible(mComGallery, false);
        }
        if (null != mOverflowGallery) {
            ButtonRenderer.setViewVisible(mOverflowGallery, false);
        }
        if (null != mZoomImg) {
            ButtonRenderer.setViewVisible(mZoomImg, false);
        }
        if (null != mAlbumName) {
            ButtonRenderer.setViewVisible(mAlbumName, false);
        }
        if (null != mAlbumTime) {
            ButtonRenderer.setViewVisible(mAlbumTime, false);
        }
    }

    /**
     * Returns the "infos" object of the picture at the current index. It returns null when no view
     * is visible or when either lookup throws.
     */
    public JSONObject getPictureInfos() {
        JSONObject infos = null;
        int viewIndex = getViewIndex();
        if (viewIndex >= 0) {
            try {
                infos = JsonUtil.getJSONObject(mContent, viewIndex);
                infos = JsonUtil.getJSONObject(infos, "infos");
            } catch (Exception e) {
            }
        }
        return infos;
    }

    /**
     * 获取相册中总计有多少张图片
     * @return 图片总数量
     */
    public int getTotalCount() {
        // -1 means no content has been stored yet, while an empty array gives 0; getViewPicTitle
        // shows both as unknown.
        return mContent != null ? mContent.length() : -1;
    }

    /**
     * 获得当前正在查看的图片的索引
     * @return 当前索引, 在{@link #getTotalCount()}的限定范围内
     */
    public int getViewIndex() {
        // Stays -1 when none of the three views is visible. If several are visible, the common
        // gallery wins, then the grid.
        int index = -1;
        // Each style reads the selected position of its own view.
        if (mComGallery.getVisibility() == View.VISIBLE) {
            // 多画幅
            index = mComGallery.getRealSelectedItemPosition();
        } else if (mGridView.getVisibility() == View.VISIBLE) {
            // 栅格
            index = mGridView.getSelectedItemPosition();
        } else if (mOverflowGallery.getVisibility() == View.VISIBLE) {
            // 相册
            index = mOverflowGallery.getSelectedItemPosition();
        }
        return index;
    }

    /**
     * 获取当前图片的点赞数量
     */
    public String getViewPicPraiseNum() {
        // "0" is returned when there is no current index, and also when the lookup throws, for
        // example when a picture has no "infos" object.
        String praiseNumString = "0";
        int selectedPos = getViewIndex();
        if (selectedPos >= 0) {
            try {
                JSONObject jsonObject = JsonUtil.getJSONObject(mContent, selectedPos);
                JSONObject infos = jsonObject.optJSONObject("infos");
                praiseNumString = infos.optString("praise_num");
            } catch (Exception e) {
            }
        }
        return praiseNumString;
    }

    /**
     * Builds a one-based "position/total" string. For example, index 2 of 10 pictures gives
     * "3/10". A negative index, or a count of zero or less, shows 未知 in its place.
     */
    public String getViewPicTitle() {
        String viewPicTitle = null;

        int index = mCtx.getGallery().getViewIndex();
        int count = mCtx.getGallery().getTotalCount();

        String indexString = index < 0 ? "未知" : Integer.toString((index + 1));
        String countString = count <= 0 ? "未知" : Integer.toString(count);

        viewPicTitle = indexString + "/" + countString;
        return viewPicTitle;
    }

    /**
     * Reads the "url" key of the current picture; the result is null when no view is visible, the
     * key is absent, or the lookup throws.
     */
    public String getViewPicUrl() {
        String url = null;
        int selectedPos = getViewIndex();
        if (selectedPos >= 0) {
            try {
                JSONObject jsonObject = JsonUtil.getJSONObject(mContent, selectedPos);
                url = JsonUtil.getString(jsonObject, "url", null);
            } catch (Exception e) {
            }
        }
        return url;
    }

    @Override
    public void init(WebActivity activity) {
        mCtx = activity;
        mEnableMultiTouch = false;
        mGridView = (GridView) mCtx.findViewById(R.id.gridView);
        // Background drawables are cleared on the grid and on the album gallery.
        mGridView.setBackgroundDrawable(null);
        mGridAdapter = new PictureGridAdapter(mCtx);
        mGridView.setAdapter(mGridAdapter);
        mComGallery = (PicGallery) mCtx.findViewById(R.id.galleryView);
        // The common gallery starts visible, so getViewIndex reads from it until setContent
        // changes visibility.
        mComGallery.setVisibility(View.VISIBLE);
        mGalleryAdapter = new GalleryAdapter(mCtx);
        mComGallery.setAdapter(mGalleryAdapter);
        mOverflowGallery = (OverlapGallery) mCtx.findViewById(R.id.overflowGalleryView);
        mOverflowAdapter = new OverflowAdapter(mCtx);
        mOverflowGallery.setBackgroundDrawable(null);
        mOverflowGallery.setAdapter(mOverflowAdapter);
        mZoomImg = (MultiTouchView) mCtx.findViewById(R.id.img_zoom);
        mAlbumName = (TextView) mCtx.findViewById(R.id.album_name);
        mAlbumTime = (TextView) mCtx.findViewById(R.id.album_time);
        // addListener needs the views and mGalleryAdapter assigned above, and initAutoPlayGallery
        // creates the autoplay handler.
        addListener();
        initAutoPlayGallery();
    }

    /**
     * Acts as a toggle and ignores its argument. It starts autoplay only when no timer is running,
     * a positive period is stored, and the common gallery is visible. In every other case it
     * stops, so calling it during playback stops playback.
     */
    public void preview(JSONObject value) {
        if (null == mAutoPlayTimer && mPlayPeriod > 0 && mComGallery.getVisibility() == View.VISIBLE) {
            startAutoPlay(mPlayPeriod);
        } else {
            stopAutoPlay();
        }
    }

    @Override
    public void receiveOpt(JSONObject jsonObject) {
        String name = jsonObject.optString("name");
        try {
            Log.v("LocGallery:", "name:" + name);
            Method method = this.getClass().getMethod(name, JSONObject.class);
            JSONObject value = jsonObject.optJSONObject("value");
            if ((null != method) && (null != value)) {
                method.invoke(this, value);
            }
        } catch (Exception e) {

        }
    }

    /**
     * Starts autoplay with "autoPlayPeriod", which defaults to 0, without updating mPlayPeriod, so
     * preview keeps using the period set by setContent.
     */
    public void setAutoPlay(JSONObject value) {
        JSONObject autoPlay = value.optJSONObject("attributes");
        if (null != autoPlay) {
            int period = JsonUtil.getInt(autoPlay, "autoPlayPeriod", 0, false);
            startAutoPlay(period);
        }
    }

    public void setContent(JSONObject viewInfo) {
        JSONObject attribute = viewInfo.optJSONObject("attributes");
        if (attribute != null) {
            boolean singPicFromHeader = false;
            // A true "singPic" switches the activity into photo mode and hides the menus; a false
            // or absent value leaves the current mode unchanged.
            singPicFromHeader = !attribute.isNull("singPic");
            if (singPicFromHeader) {
                singPicFromHeader = JsonUtil.getBoolean(attribute, "singPic", false);
                if (singPicFromHeader) {
                    mCtx.setPhotoMode(true);
                    setContextMenuVisbility(false);
                }
            }
            mAlbumName.setVisibility(View.GONE);
            mAlbumTime.setVisibility(View.GONE);
            // When "content" is absent, the stored mContent is reused, so updates that carry only
            // attributes keep the current pictures. changeContent is true only when the key is
            // present and not JSON null.
            JSONArray content = JsonUtil.getJSONArray(attribute, "content", null);
            boolean changeContent = false;
            changeContent = !attribute.isNull("content");
            if (content == null) {
                content = mContent;
            } else {
                mContent = content;
            }
            boolean changeVisible = false;
            changeVisible = !attribute.isNull("visible");
            // mVisible becomes false whenever the key is absent, but the views change visibility
            // only when changeVisible is set.
            mVisible = JsonUtil.getBoolean(attribute, "visible", false);
            int visibleValue = View.VISIBLE;
            visibleValue = mVisible ? View.VISIBLE : View.GONE;
            boolean changeStyle = false;
            changeStyle = !attribute.isNull("style");
            // Style, layout and image size keep their previous values unless their keys are
            // present.
            if (changeStyle) {
                mStyle = JsonUtil.getInt(attribute, "style", STYLE_GRID, false);
            }
            boolean changeLayout = false;
            changeLayout = !attribute.isNull("layout");
            if (changeLayout) {
                mLayout = JsonUtil.getInt(attribute, "layout", 0, false);
            }
            boolean changeImgW = false;
            changeImgW = !attribute.isNull("imageWidth");
            if (changeImgW) {
                mBmpW = JsonUtil.getInt(attribute, "imageWidth", ButtonRenderer.baseWidth, true);
            }
            boolean changeImgH = false;
            changeImgH = !attribute.isNull("imageHeight");
            if (changeImgH) {
                mBmpH = JsonUtil.getInt(attribute, "imageHeight", ButtonRenderer.baseHeight, true);
            }
            // 检测是否为启动单独查看图片页面的模式
            if (mCtx.isPhotoMode()) {
                // Photo mode overrides the requested style and size: the common gallery is used at
                // the full base width and height.
                mStyle = STYLE_COMMON_GALLERY;
                mBmpH = ButtonRenderer.baseHeight;
                mBmpW = ButtonRenderer.baseWidth;
                setContextMenuVisbility(false);
            }
            // An unknown style, including the unset -1, matches no case and leaves mCurrent
            // unchanged.
            switch (mStyle) {
                case STYLE_GRID:
                    // 栅格
                    if (changeVisible) {
                        mGridView.setVisibility(visibleValue);
                    }
                    // The grid is rebuilt only when a content, size, layout or style key was
                    // present. "column" is read only at that point and defaults to 4.
                    if (changeContent || changeImgH || changeImgW || changeLayout || changeStyle) {
                        int column = JsonUtil.getInt(attribute, "column", 4, false);
                        initGridStyle(column, content);
                    }
                    mCurrent = mGridView;
                    break;
                case STYLE_COMMON_GALLERY:
                    // 多画幅
                    if (changeVisible) {
                        mComGallery.setVisibility(visibleValue);
                    }
                    // The selection defaults to 0, and in photo mode it is replaced below.
                    int selection = JsonUtil.getInt(attribute, "selection", 0, false);
                    boolean changeSelection = false;
                    changeSelection = !attribute.isNull("selection");
                    // 检测是否是启动查看单独图片页面
                    if (mCtx.isPhotoMode()) {
                        // 获取将要显示图片的索引
                        int pendingIndex = mCtx.getPendingIndex();
                        int showIndex = pendingIndex;
                        if (pendingIndex < 0) {
                            // 没有索引时按cid查找要显示的图片
                            int photoId = mCtx.getPhotoIndex(); 
                            showIndex = 0;
                            // With no pending index, the picture whose "cid" equals the activity's
                            // photo index is chosen. For example, photo index 57 with cid "57" on
                            // the third picture gives showIndex 2; with no match, the first
                            // picture is shown.
                            for (int i = 0; i < mContent.length(); i++) {
                                JSONObject picture = JsonUtil.getJSONObject(mContent, i);
                                JSONObject infos = JsonUtil.getJSONObject(picture, "infos");
                                String cid = JsonUtil.getString(infos, "cid", "0");
                                int cidInt = Integer.valueOf(cid).intValue();
                                if (cidInt == photoId){
                                    // 找到正在查看的图片的显示位置
                                    showIndex = i;break;
                                }
                            }
                        }
                        selection = showIndex;
                        if (showIndex < 0) {
                            selection = 0;
                        }
                    }
                    // "CENTER" in any letter case maps to FIT_CENTER and any other value to
                    // FIT_XY. The result is stored in mScaleType, so later updates without
                    // "scaleType" reuse it.
                    ScaleType scale = ScaleType.FIT_CENTER;
                    if (attribute.has("scaleType")) {
                        String scaleType = JsonUtil.getString(attribute, "scaleType", "center");
                        if (scaleType.equalsIgnoreCase("CENTER")) {
                            scale = ScaleType.FIT_CENTER;
                        } else {
                            scale = ScaleType.FIT_XY;
                        }
                        mScaleType = scale;
                    }
                    // Unlike the grid and album styles, a new "selection" alone is enough to
                    // reconfigure the common gallery.
                    if (changeContent || changeSelection || changeImgH || changeImgW || changeLayout || changeStyle) {
                        initGalleryStyle(content, selection, mBmpW, mBmpH, mScaleType);
                    }
                    // An image width of exactly 0 falls back to the base width.
                    mGalleryItemWidth = mBmpW == 0 ? ButtonRenderer.baseWidth : mBmpW;
                    mCurrent = mComGallery;
                    // An absent "enableMultiTouch" keeps the earlier setting. This code only turns
                    // zoom on and never turns it off.
                    if (!attribute.isNull("enableMultiTouch")) {
                        mEnableMultiTouch = JsonUtil.getBoolean(attribute, "enableMultiTouch", false);
                    }
                    if (mEnableMultiTouch) {
                        mPhotoZoom.setEnable(mEnableMultiTouch);
                    }
                    if (attribute.has("autoPlayPeriod")) {
                        mPlayPeriod = JsonUtil.getInt(attribute, "autoPlayPeriod", 3000, false);
                        // Autoplay starts only with a positive period, no running timer, and photo
                        // mode off. Otherwise any running timer is stopped, so an "autoPlayPeriod"
                        // of 0 ends playback.
                        if ((mPlayPeriod > 0) && (null == mAutoPlayTimer) && (!mCtx.isPhotoMode())) {
                            startAutoPlay(mPlayPeriod);
                        } else {
                            stop();
                        }
                    }
                    break;
                case STYLE_OVERFLOW:
                    // 相册
                    if (changeVisible) {
                        // In album style, the album name and time labels follow the gallery's
                        // visibility.
                        mOverflowGallery.setVisibility(visibleValue);
                        mAlbumName.setVisibility(visibleValue);
                        mAlbumTime.setVisibility(visibleValue);
                    }
                    if (changeContent || changeImgH || changeImgW || changeLayout || changeStyle) {
                        // The album selection is read only when the album is rebuilt.
                        int selectionAlbum = JsonUtil.getInt(attribute, "selection", 0, false);
                        initOverflowStyle(content, selectionAlbum, mBmpW, mBmpH);
                    }
                    mCurrent = mOverflowGallery;
                    break;

                default:
                    break;
            }
            // The layout runnables are posted to the current view's queue, so they run later on
            // the UI thread, after setContent returns.
            if (mCurrent != null) {
                if (mLayout == LAYOUT_OVER_WEB) {
                    mCurrent.post(new GalleryWebViewTopRunnable(this));
                } else if (mLayout == LAYOUT_TOP_WEB) {
                    mCurrent.post(new GalleryWebViewOffsetRunnable(this));
                }
            }
        }
    }

    /**
     * 设置顶部菜单和分享栏的显示隐藏
     */
    public void setContextMenuVisbility(boolean visible) {
        // Both bars always get the same visibility; hiding uses GONE, so they give up their layout
        // space.
        RelativeLayout top = ((RelativeLayout) mCtx.findViewById(R.id.top));
        LinearLayout share = ((LinearLayout) mCtx.findViewById(R.id.share));
        if (visible) {
            top.setVisibility(View.VISIBLE);
            share.setVisibility(View.VISIBLE);
        } else {
            top.setVisibility(View.GONE);
            share.setVisibility(View.GONE);
        }

    }

    /**
     * Cancelling and nulling the timer makes a null mAutoPlayTimer the "not playing" test used by
     * preview and setContent. Zoom is not restored here; stopAutoPlay does that.
     */
    public void stop() {
        if (null != mAutoPlayTimer) {
            mAutoPlayTimer.cancel();
            mAutoPlayTimer = null;
        }
    }

    /**
     * 点赞之后,更新界面和数据
     */
    public void updatePraseNum(String praisenum) {
        // The new count is written into the stored JSON in place, and then the activity refreshes,
        // so later reads of the praise count see it. JSONObject.putOpt does nothing when the value
        // is null.
        int viewIndex = getViewIndex();
        if (viewIndex >= 0) {
            // 获得当前要更新的图片
            JSONObject picture = JsonUtil.getJSONObject(mContent, viewIndex);
            if (picture != null) {
                JSONObject infos = JsonUtil.getJSONObject(picture, "infos");
                if (infos != null) {
                    try {
                        infos.putOpt("praise_num", praisenum);
                        mCtx.refresh();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }
            }
        }
    }

    /**
     * 自动播放Handler
     */
    Handler mHandler;
    /**
     * 父框架
     */
    WebActivity mCtx;
    /**
     * 图片数据, 每项包含url和infos
     */
    private JSONArray mContent;

    /**
     * 相册名称
     */
    TextView mAlbumName;
    /**
     * 相册时间
     */
    TextView mAlbumTime;
    /**
     * 当前正在显示的gallery
     */
    View mCurrent;
    /**
     * 是否支持多点触控
     */
    private boolean mEnableMultiTouch;
    /**
     * 自动播放Timer
     */
    private Timer mAutoPlayTimer;
    /**
     * The adapter behind the common gallery; addListener connects it to PhotoZoom.
     */
    GalleryAdapter mGalleryAdapter;
    /**
     * 图片列表各栅格布局 GRID
     */
    private GridView mGridView;
    PictureGridAdapter mGridAdapter;
    /**
     * 场景图布局 Gallery
     */
    PicGallery mComGallery;
    /**
     * 自动播放间隔(ms), 0为手动播放
     */
    private int mPlayPeriod;

    /**
     * 图片的宽度, 为0时取baseWidth
     */
    int mGalleryItemWidth;
    /**
     * 播放方向 <li>AUTO_BACK <li>AUTO_FRONT
     */
    int mPlayDirect;

    /**
     * 栅格样式 包括图片缩率图
     */
    private final int STYLE_GRID = 1;
    /**
     * 以多画幅方式显示
     */
    private final int STYLE_COMMON_GALLERY = 2;
    /**
     * 相册样式
     */
    private final int STYLE_OVERFLOW = 3;
    /**
     * Android GUI 布局 在WebView上覆盖Gallery布局
     */
    private final int LAYOUT_OVER_WEB = 1;
    /**
     * Android GUI 布局 上置Gallery布局
     */
    private final int LAYOUT_TOP_WEB = 2;
    /**
     * 自动播放 方向向后
     */
    private final int AUTO_BACK = 1;
    /**
     * 自动播放 方向向前
     */
    private final int AUTO_FRONT = 2;
    /**
     * 布局方式, -1为未设置
     */
    private int mLayout = -1;
    /**
     * 显示样式, -1为未设置
     */
    private int mStyle = -1;
    /**
     * Both are -1 until an imageHeight or imageWidth attribute arrives, and photo mode resets them
     * to the base size.
     */
    private int mBmpH = -1;
    private int mBmpW = -1;

    /**
     * Holds the last value of "visible" read by setContent.
     */
    boolean mVisible = false;
    /**
     * Created in addListener; startAutoPlay disables it, and setContent or stopAutoPlay re-enable
     * it when multi-touch is on.
     */
    PhotoZoom mPhotoZoom;
    private MultiTouchView mZoomImg;
    OverlapGallery mOverflowGallery;
    private OverflowAdapter mOverflowAdapter;

    /**
     * The common gallery uses this scale until a "scaleType" attribute replaces it.
     */
    private ImageView.ScaleType mScaleType = ScaleType.CENTER_INSIDE;

}
