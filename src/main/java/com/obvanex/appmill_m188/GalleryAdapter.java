/*
 * Supplies thumbnail image views for the player's gallery, one per entity in the list. Each view
 * shows a cached bitmap when one is found; otherwise it shows a placeholder while an image load
 * task runs, and ImageLoadCallback later finds the view by its entity tag. The entity and bitmap
 * fields are working values from the latest getView call, which CacheBitmapRunnable copies when it
 * is made.
 */
package com.obvanex.appmill_m188;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.obvanex.appmill.download.ImageLoadTask;
import com.obvanex.appmill.download.CacheFirstImageLoadTask;
import com.obvanex.client_ui.Entity;
import com.obvanex.util.AppConstants;
import com.obvanex.util.ButtonRenderer;
import com.obvanex.util.ImageCache;

import java.util.List;

final class GalleryAdapter extends BaseAdapter {
    final MVPlayActivity activity;
    private Context context;
    Entity entity = null;
    Bitmap bitmap = null;
    /**
     * Each item is 54 by 36 units scaled through ButtonRenderer, and this size is used for layout,
     * cropping and cache keys alike.
     */
    int itemWidth = ButtonRenderer.scalePixels(54);
    int itemHeight = ButtonRenderer.scalePixels(36);
    private List items;

    public GalleryAdapter(MVPlayActivity mvplayactivity, Context context, List list) {
        activity = mvplayactivity;
        this.context = context;
        items = list;
    }

    public final int getCount() {
        return items.size();
    }

    public final Object getItem(int i) {
        return items.get(i);
    }

    /**
     * Every item reports id 0.
     */
    public final long getItemId(int i) {
        return 0L;
    }

    public final View getView(int position, View view, ViewGroup viewgroup) {
        ImageView imageview;
        ImageLoadTask imageloadtask;
        Bitmap cachedBitmap;
        // A recycled view is reused, and its tag is reset to the new entity below so load
        // callbacks find the right view.
        if (view == null) {
            imageview = new ImageView(context);
        } else {
            imageview = (ImageView) view;
        }
        entity = (Entity) items.get(position);
        String url = entity.getImg();
        imageview.setTag(entity);
        imageview.setPadding(2, 2, 2, 2);
        // The currently playing item gets a highlight background, and every other item gets white.
        if (position == activity.playIndex) {
            imageview.setBackgroundColor(-6237897);
        } else {
            imageview.setBackgroundColor(Color.WHITE);
        }
        // Only image URLs containing "//" are looked up or loaded; any other URL just shows the
        // placeholder.
        if (-1 != url.indexOf("//")) {
            cachedBitmap = ImageCache.getInstance(AppConstants.appContext).get(url);
            if (cachedBitmap == null) {
                // The cache fallback is always on here, because the outer check already found the
                // bitmap null.
                imageloadtask = new ImageLoadTask(AppConstants.appContext, entity, true, itemWidth, itemHeight, Boolean.valueOf(false), new ImageLoadCallback(this));
            } else {
                imageloadtask = null;
            }
        } else {
            imageloadtask = null;
            cachedBitmap = null;
        }
        if (cachedBitmap != null) {
            // The cropped bitmap is stored in the shared field that CacheBitmapRunnable takes
            // when it is made.
            bitmap = ButtonRenderer.cropToFill(cachedBitmap, itemWidth, itemHeight);
            (new Thread(new CacheBitmapRunnable(
                    this))).start();
            imageview.setImageBitmap(bitmap);
        } else {
            imageview.setImageResource(R.drawable.video_default_load);
        }
        imageview.setLayoutParams(new android.widget.Gallery.LayoutParams(itemWidth, itemHeight));
        imageview.setScaleType(android.widget.ImageView.ScaleType.FIT_XY);
        // A load task exists only after a cache miss, and it is started with the entity's image
        // URL.
        if (imageloadtask != null) {
            (new CacheFirstImageLoadTask(
                    imageloadtask)).execute(new String[]{
                    entity.getImg()
            });
        }
        return imageview;
    }
}
