/*
 * Turns JSON UI attribute descriptions into a map from integer context ids to PageViewState
 * entries, then pushes those entries to the activity's UI control. setBaseAttribute parses a base
 * description into the static sharedAttributes map. loadActivityAttributes parses the base again
 * into a fresh map, lays the page's own description over it and stores the result in attributeMap;
 * it then applies toolbars, gallery, background, web view, ads, video and audio to the control.
 * applyAttributes and updateViewAttributes later edit a copy of attributeMap, swap it in and push
 * the toolbar contexts again, while buildPropsResult reads view properties back out of it and so
 * needs a load first. All merging goes through mergeAttributes, where each value is wrapped as
 * {"attributes": value} and new keys win over old ones.
 */
package com.obvanex.util;

import android.util.Log;

import com.obvanex.appmill_m188.WebActivity;
import com.obvanex.client_ui.ClientUiControl;
import com.obvanex.client_ui.UiAttribute;
import com.obvanex.media.audio.AudioPlayer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class AttributeParser {
    /**
     * Static, so every parser instance sees the same map. It is filled only by setBaseAttribute
     * and read by getImageThumbnail and updateGlobalAttributes. Keys are Integer context ids and
     * values are PageViewState entries.
     */
    private static Map sharedAttributes = new HashMap();
    /**
     * Wrapper key: every attribute, style, ads, extra and view object built here has the form
     * {"attributes": value}. mergeAttributes, isVisible and isSingleton all look values up under
     * it.
     */
    public static String keyAttributes = "attributes";


    public static String keyButton = "button";
    public static String keyToolbar = "toolbar";
    public static String keyContent = "content";

    public static String keyLabel = "label";
    public static String keyAudio = "audio";
    /**
     * Holds the same string as keyContent. It names the list inside the audio and video objects,
     * which is moved into the entry's style rather than its attribute.
     */
    public static String keyContentList = "content";
    public static String keyGallery = "gallery";
    public static String keyBgImage = "bgimage";
    public static String keyMask = "mask";
    public static String keyWebview = "webview";
    public static String keyAdsView = "adsview";

    public static String keyVideo = "video";
    public static String keyConfig = "config";
    public static String keySlide = "slide";
    /**
     * Flag read by isSingleton. An entry whose attributes carry singleton true survives a
     * description that omits its section, and singleton toolbars are pushed only on the first
     * load.
     */
    private static String keySingleton = "singleton";
    /**
     * Kept so loadActivityAttributes can re-parse the base description on every page load; it
     * stays null until setBaseAttribute receives a non-null value.
     */
    private static UiAttribute baseAttribute;
    private static boolean initialized = false;
    private final String tag = "ParseAttribute";
    /**
     * Per-activity result of loadActivityAttributes. applyAttributes and updateViewAttributes
     * replace it with an edited copy, and buildPropsResult reads it directly, so it must be loaded
     * before that runs.
     */
    private Map attributeMap;
    private ClientUiControl control;
    WebActivity activity;

    public AttributeParser(WebActivity activity) {
        this.activity = activity;
        // The control is captured once here, so every later apply call writes to the control the
        // activity returned at construction time.
        control = activity.getUiControl();
    }

    /**
     * Builds a new map with the same keys and each PageViewState replaced by its clone(). The puts
     * and removes made in applyAttributes and updateViewAttributes then go to a separate map until
     * it is assigned back. A null source gives an empty map.
     */
    private static Map copyMap(Map src) {
        Map map = new HashMap();
        if (src != null) {
            Set set = src.keySet();
            Iterator it = set.iterator();
            while (it.hasNext()) {
                // Keys are cast to Integer, so the map must hold only Integer keys, as every put
                // in this class does through autoboxing of int context ids.
                Integer key = (Integer) it.next();
                PageViewState po = (PageViewState) src.get(key);
                map.put(key, po.clone());
            }
        }
        return map;
    }

    /**
     * Applies one description over an existing map and returns the map to keep. Sections run in a
     * fixed order: buttons, label, toolbar, audio, gallery, mask, bgimage, webview, adsview,
     * video, config. Each sits in its own try, so a bad section is logged and skipped while the
     * rest still apply. For most sections an absent key removes the stored entry unless it is
     * singleton, and a present key creates the entry if needed and merges the new values over the
     * old.
     */
    private Map parseAttributes(Map attributesMap, UiAttribute uiAttribute) {
        Map map = attributesMap;
        Log.i(tag, "开始更新属性");
        JSONObject attriJo = null;
        try {
            // Any parse failure leaves attriJo null and falls into the default branch below. That
            // includes a null uiAttribute, whose getAttribute call throws.
            attriJo = new JSONObject(uiAttribute.getAttribute());
        } catch (Exception e1) {
            e1.printStackTrace();
        }
        JSONObject objJson = null;
        if (attriJo == null) {
            // The incoming map is set aside here. A description that fails to parse therefore
            // yields a map holding only the default web view entry, not the entries passed in.
            map = new HashMap();
            attriJo = new JSONObject();
            objJson = new JSONObject();
            try {
                objJson.put("visible", true);
                objJson.put("bgColor", "0xffffffff");
                attriJo.put(keyWebview, objJson);
            } catch (JSONException e1) {
                e1.printStackTrace();
            }
        }


        // Buttons run first, and the label runs before the toolbar. parseSubViews builds toolbar
        // views by merging over the ads (button) and extra (label) templates these steps store.
        parseButtons(map, attriJo);
        // 处理label
        try {
            if (attriJo.has(keyLabel)) {
                JSONObject labelJo = JsonUtil.getJSONObject(attriJo, keyLabel);
                if (labelJo != null) {
                    // The label's context is identifier, or context when identifier is missing or
                    // negative. If both are missing the template is stored under -1, whereas
                    // parseButtons skips such a button.
                    int context = JsonUtil.getInt(labelJo, "identifier", -1, false);
                    if (context < 0) {
                        context = JsonUtil.getInt(labelJo, "context", -1, false);
                    }
                    if (!map.containsKey(context)) {
                        PageViewState po = new PageViewState(this);
                        map.put(context, po);
                    }
                    // Wrapping labelJo as {"attributes": labelJo} lets mergeAttributes combine it
                    // key by key with the stored extra. parseSubViews later uses that extra as the
                    // base for buttonType 0 views.
                    JSONObject obj = new JSONObject();
                    obj.put(keyAttributes, labelJo);
                    JSONObject extra = mergeAttributes(((PageViewState) map
                            .get(context)).getExtra(), obj);
                    ((PageViewState) map.get(context)).setExtra(extra);

                }
            }
        } catch (Exception e) {

            e.printStackTrace();
        }
        parseToolbar(map, attriJo);
        try {
            // With no audio section the audio entry is dropped unless it is singleton, so a
            // singleton player persists from page to page.
            if (!attriJo.has(keyAudio)) {
                if (map.containsKey(AppConstants.CONTEXT_AUDIO)) {
                    boolean keepShow = isSingleton((PageViewState) map
                            .get(AppConstants.CONTEXT_AUDIO));
                    if (!keepShow) {

                        map.remove(AppConstants.CONTEXT_AUDIO);
                        Log.i(tag, "no player, not singleton, remove");
                    }

                }
            } else {
                Log.i(tag, "has player");
                JSONObject playerJo = attriJo.getJSONObject(keyAudio);
                JSONArray musicAr = null;
                // The playlist is taken out of the player object so it is not merged into the
                // attribute. It goes into the style instead, where, being an array, it replaces
                // the stored list rather than merging: old [a, b] and new [c] give [c].
                if (playerJo.has(keyContentList)) {
                    musicAr = JsonUtil.getJSONArray(playerJo,
                            keyContentList, null);
                    playerJo.remove(keyContentList);

                }

                if (!map.containsKey(AppConstants.CONTEXT_AUDIO)) {
                    PageViewState po = new PageViewState(this);
                    map.put(AppConstants.CONTEXT_AUDIO, po);
                }
                JSONObject obj = new JSONObject();
                obj.put(keyAttributes, playerJo);
                JSONObject attribute2 = mergeAttributes(((PageViewState) map
                        .get(AppConstants.CONTEXT_AUDIO)).getAttribute(), obj);
                ((PageViewState) map.get(AppConstants.CONTEXT_AUDIO))
                        .setAttribute(attribute2);
                // Without a content list the stored style is left untouched, so a page that sends
                // only player settings keeps the earlier playlist.
                if (musicAr != null) {
                    JSONObject tempJo = new JSONObject();
                    tempJo.put(keyAttributes, musicAr);
                    JSONObject style = mergeAttributes(((PageViewState) map
                                    .get(AppConstants.CONTEXT_AUDIO)).getStyle(),
                            tempJo);
                    ((PageViewState) map.get(AppConstants.CONTEXT_AUDIO)).setStyle(style);


                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.i(tag, "parse player exception");
        }
        // 处理gallery
        try {
            if (!attriJo.has(keyGallery)) {
                if (map.containsKey(AppConstants.CONTEXT_GALLERY)) {
                    boolean keepShow = isSingleton((PageViewState) map
                            .get(AppConstants.CONTEXT_GALLERY));

                    if (!keepShow) {
                        map.remove(AppConstants.CONTEXT_GALLERY);

                        Log.i(tag, "no gallery, not singleton, remove");
                    } else {

                        Log.i(tag, "no gallery, is singleton, nothing");
                    }
                }
            } else {
                Log.i(tag, "has gallery");
                if (!map.containsKey(AppConstants.CONTEXT_GALLERY)) {
                    PageViewState po = new PageViewState(this);
                    map.put(AppConstants.CONTEXT_GALLERY, po);
                }
                JSONObject galleryJo = attriJo
                        .getJSONObject(keyGallery);

                // The entry created above exists only so mergeAttributes has an old attribute to
                // read. The merged result goes into this fresh PageViewState, which replaces the
                // stored one, so only the attribute part of an earlier gallery entry survives;
                // mask, bgimage, webview and adsview follow the same pattern.
                PageViewState po = new PageViewState(this);
                JSONObject obj = new JSONObject();
                obj.put(keyAttributes, galleryJo);
                JSONObject attribute = mergeAttributes(
                        ((PageViewState) map.get(AppConstants.CONTEXT_GALLERY)).getAttribute(),
                        obj);
                po.setAttribute(attribute);
                map.put(AppConstants.CONTEXT_GALLERY, po);

            }
        } catch (Exception e) {
            Log.i(tag, "parse gallery exception");
            e.printStackTrace();
        }
        // /mask
        try {
            if (!attriJo.has(keyMask)) {
                if (map.containsKey(AppConstants.CONTEXT_MASK)) {
                    boolean keepShow = isSingleton((PageViewState) map
                            .get(AppConstants.CONTEXT_MASK));

                    if (!keepShow) {
                        map.remove(AppConstants.CONTEXT_MASK);

                        Log.i(tag, "no Mask, not singleton, remove");
                    } else

                    {
                        Log.i(tag, "no Mask, is singleton, nothing");
                    }
                }
            } else {
                Log.i(tag, "has Mask");
                if (!map.containsKey(AppConstants.CONTEXT_MASK)) {
                    PageViewState po = new PageViewState(this);
                    map.put(AppConstants.CONTEXT_MASK, po);
                }
                // The mask is read as a string and rewrapped with visible forced true, giving
                // {"attributes":{"mask": value, "visible": true}}. applyBackground later copies
                // these keys next to the background image keys.
                String mask = JsonUtil.getString(attriJo, keyMask,
                        null);
                JSONObject maskJo = new JSONObject();
                maskJo.put(keyMask, mask);
                maskJo.put("visible", true);

                // As with the gallery, only the merged attribute is carried into the replacement
                // entry.
                PageViewState po = new PageViewState(this);
                JSONObject obj = new JSONObject();
                obj.put(keyAttributes, maskJo);
                JSONObject attribute = mergeAttributes(
                        ((PageViewState) map.get(AppConstants.CONTEXT_MASK)).getAttribute(),
                        obj);
                po.setAttribute(attribute);
                map.put(AppConstants.CONTEXT_MASK, po);

            }
        } catch (Exception e) {

            e.printStackTrace();
            Log.i(tag, "parse mask exception");
        }
        // bgImage
        try {
            if (!attriJo.has(keyBgImage)) {
                if (map.containsKey(AppConstants.CONTEXT_BG_IMAGE)) {
                    boolean keepShow = isSingleton((PageViewState) map
                            .get(AppConstants.CONTEXT_BG_IMAGE));

                    if (!keepShow) {
                        map.remove(AppConstants.CONTEXT_BG_IMAGE);

                        Log.i(tag, "no bgImage, not singleton, remove");
                    } else

                    {
                        Log.i(tag, "no bgImage, is singleton, nothing");
                    }
                }
            } else {
                Log.i(tag, "has bgImage");
                if (!map.containsKey(AppConstants.CONTEXT_BG_IMAGE)) {
                    PageViewState po = new PageViewState(this);
                    map.put(AppConstants.CONTEXT_BG_IMAGE, po);
                }
                // Read the same way as the mask, except that a missing value defaults to an empty
                // string instead of null.
                String bgImage = JsonUtil.getString(attriJo, keyBgImage, "");
                JSONObject bgImageJo = new JSONObject();
                bgImageJo.put(keyBgImage, bgImage);
                bgImageJo.put("visible", true);
                PageViewState po = new PageViewState(this);
                JSONObject obj = new JSONObject();
                obj.put(keyAttributes, bgImageJo);
                JSONObject attribute = mergeAttributes(((PageViewState) map
                                .get(AppConstants.CONTEXT_BG_IMAGE)).getAttribute(),
                        obj);
                po.setAttribute(attribute);
                map.put(AppConstants.CONTEXT_BG_IMAGE, po);


            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.i(tag, "parse bgImage exception");
        }
        // webview
        try {
            if (!attriJo.has(keyWebview)) {
                if (map.containsKey(AppConstants.CONTEXT_WEBVIEW)) {
                    boolean keepShow = isSingleton((PageViewState) map
                            .get(AppConstants.CONTEXT_WEBVIEW));

                    if (!keepShow) {
                        map.remove(AppConstants.CONTEXT_WEBVIEW);

                        Log.i(tag, "no webview, not singleton, remove");
                    } else

                    {
                        Log.i(tag, "no webview, is singleton, nothing");
                    }
                }
            } else {

                if (!map.containsKey(AppConstants.CONTEXT_WEBVIEW)) {
                    PageViewState po = new PageViewState(this);
                    map.put(AppConstants.CONTEXT_WEBVIEW, po);
                }
                JSONObject webViewJo = JsonUtil.getJSONObject(attriJo,
                        keyWebview);

                // The merged web view attributes replace the entry. loadActivityAttributes later
                // hands the inner attributes object to webview_API as a JSON string.
                PageViewState po = new PageViewState(this);
                JSONObject obj = new JSONObject();
                obj.put(keyAttributes, webViewJo);
                JSONObject attribute = mergeAttributes(((PageViewState) map
                                .get(AppConstants.CONTEXT_WEBVIEW)).getAttribute(),
                        obj);
                po.setAttribute(attribute);
                map.put(AppConstants.CONTEXT_WEBVIEW, po);

                Log.i(tag, "has webview");

            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.i(tag, "parse webview exception");
        }
        // adsView
        try {
            // An absent ads entry also has an effect at load time: loadActivityAttributes posts
            // HideAdsTask when this entry is gone.
            if (!attriJo.has(keyAdsView)) {
                if (map.containsKey(AppConstants.CONTEXT_ADS)) {
                    boolean keepShow = isSingleton((PageViewState) map
                            .get(AppConstants.CONTEXT_ADS));

                    if (!keepShow) {
                        map.remove(AppConstants.CONTEXT_ADS);

                        Log.i(tag, "no adsview, not singleton, remove");
                    } else

                    {
                        Log.i(tag, "no adsview, is singleton, nothing");
                    }
                }
            } else {

                if (!map.containsKey(AppConstants.CONTEXT_ADS)) {
                    PageViewState po = new PageViewState(this);
                    map.put(AppConstants.CONTEXT_ADS, po);
                }
                JSONObject adsViewJo = JsonUtil.getJSONObject(attriJo,
                        keyAdsView);

                PageViewState po = new PageViewState(this);
                JSONObject obj = new JSONObject();
                obj.put(keyAttributes, adsViewJo);
                JSONObject attribute = mergeAttributes(((PageViewState) map
                                .get(AppConstants.CONTEXT_ADS)).getAttribute(),
                        obj);
                po.setAttribute(attribute);

                map.put(AppConstants.CONTEXT_ADS, po);

                Log.i(tag, "has adsview");
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.i(tag, "parse adsview exception");
        }
        // video
        try {
            if (!attriJo.has(keyVideo)) {
                if (map.containsKey(AppConstants.CONTEXT_VIDEO)) {
                    boolean keepShow = isSingleton((PageViewState) map
                            .get(AppConstants.CONTEXT_VIDEO));

                    if (!keepShow) {
                        map.remove(AppConstants.CONTEXT_VIDEO);

                    } else {
                        // A singleton video entry is kept but hidden. hideAttributes writes
                        // visible false into the stored attribute object in place, so its return
                        // value need not be stored.
                        hideAttributes(((PageViewState) map.get(AppConstants.CONTEXT_VIDEO))
                                .getAttribute());
                        Log.i(tag, "no video, is singleton, set to false");
                    }
                }
            } else {

                if (!map.containsKey(AppConstants.CONTEXT_VIDEO)) {
                    PageViewState po = new PageViewState(this);
                    map.put(AppConstants.CONTEXT_VIDEO, po);
                }
                JSONObject videoJo = attriJo.getJSONObject(keyVideo);
                JSONArray videoContentJa = null;
                // As with audio, the movie list moves out of the attribute into the style and
                // replaces any earlier list. loadActivityAttributes passes only that style to
                // setVideoPlayContent.
                if (videoJo.has(keyContentList)) {
                    videoContentJa = JsonUtil.getJSONArray(videoJo,
                            keyContentList, null);
                    videoJo.remove(keyContentList);

                }

                if (!map.containsKey(AppConstants.CONTEXT_VIDEO)) {
                    PageViewState po = new PageViewState(this);
                    map.put(AppConstants.CONTEXT_VIDEO, po);
                }
                JSONObject obj = new JSONObject();
                obj.put(keyAttributes, videoJo);
                JSONObject attribute = mergeAttributes(((PageViewState) map
                        .get(AppConstants.CONTEXT_VIDEO)).getAttribute(), obj);
                ((PageViewState) map.get(AppConstants.CONTEXT_VIDEO))
                        .setAttribute(attribute);
                if (videoContentJa != null) {
                    JSONObject jo = new JSONObject();
                    jo.put(keyAttributes, videoContentJa);
                    JSONObject style = mergeAttributes(((PageViewState) map
                                    .get(AppConstants.CONTEXT_VIDEO)).getStyle(),
                            jo);
                    ((PageViewState) map.get(AppConstants.CONTEXT_VIDEO)).setStyle(style);


                }
                Log.i(tag, "has video");

            }
        } catch (Exception e) {
            e.printStackTrace();

        }
        // config
        try {
            // Config is stored raw, neither wrapped under attributes nor merged, so each config
            // replaces the previous one. A description without config leaves the old one in place.
            // getImageThumbnail relies on this unwrapped shape.
            if (attriJo.has(keyConfig)) {

                JSONObject configJo = attriJo
                        .getJSONObject(keyConfig);
                if (!map.containsKey(AppConstants.CONTEXT_CONFIG)) {
                    PageViewState po = new PageViewState(this);
                    map.put(AppConstants.CONTEXT_CONFIG, po);
                }

                ((PageViewState) map.get(AppConstants.CONTEXT_CONFIG)).setAttribute(configJo);

                Log.i(tag, "has config");

            } else {
                Log.i(tag, "no config");
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.i(tag, "parse config exception");
        }

        // The returned map may be a different object from the one passed in (see the parse-failure
        // branch), so callers must assign the result.
        return map;
    }

    /**
     * Applies a runtime array of view descriptions to the map. Each item's content array becomes
     * sub views through parseSubViews, and its remaining keys merge over the entry's attribute.
     * The try surrounds the whole loop, so an exception on one item stops the items after it while
     * earlier ones stay applied. A null array returns the map unchanged.
     */
    private Map parseChildren(Map map, JSONArray children) {
        if (children != null) {
            try {
                for (int i = 0; i < children.length(); i++) {
                    JSONObject itemObj = JsonUtil.getJSONObject(children, i);
                    int type = JsonUtil.getInt(itemObj, "identifier",
                            -1, false);
                    // Only exactly -1 falls through to type, whose own default is 0. Other
                    // negative identifiers are used as keys as they are.
                    if (type == -1) {
                        type = JsonUtil.getInt(itemObj, "type", 0,
                                false);
                    }
                    if (!map.containsKey(type)) {
                        PageViewState po = new PageViewState(this);
                        map.put(type, po);
                    }
                    JSONArray button = null;
                    if (itemObj.has(keyContent)) {
                        button = JsonUtil.getJSONArrayFlat(itemObj,
                                keyContent);
                        parseSubViews(map, type, button);
                        // content is removed after building the sub views so the list is not also
                        // merged into the entry's attribute.
                        itemObj.remove(keyContent);
                    }

                    JSONObject obj = new JSONObject();
                    obj.put(keyAttributes, itemObj);
                    JSONObject attribute = mergeAttributes(((PageViewState) map
                                    .get(type)).getAttribute(),
                            obj);
                    ((PageViewState) map.get(type)).setAttribute(attribute);


                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return map;
    }

    /**
     * Parses the base description over the current shared map, so repeated calls lay new base
     * values over earlier ones, and then marks the parser initialized. A null argument changes
     * nothing.
     */
    public final void setBaseAttribute(UiAttribute attribute) {
        if (attribute != null) {
            baseAttribute = attribute;
            sharedAttributes = parseAttributes(sharedAttributes,
                    baseAttribute);
            initialized = true;
        }
    }

    /**
     * Merges onAttribute over attribute, both in the {"attributes": value} form, and a null side
     * yields the other. When the old inner value is an object, each old key the new inner object
     * lacks is copied into it, and a fresh wrapper around it is returned. Example: old
     * {"attributes":{"visible":true,"bgColor":"x"}} and new {"attributes":{"visible":false}} give
     * {"attributes":{"visible":false,"bgColor":"x"}}.
     */
    private static JSONObject mergeAttributes(JSONObject attribute,
                                              JSONObject onAttribute) {
        if (attribute != null) {
            // Objects are merged key by key, the new values winning; a list (a playlist or movie
            // list) is not merged: the new one replaces it.
            if (onAttribute == null) {
                onAttribute = attribute;
            } else if (attribute.optJSONObject(keyAttributes) != null) {
                JSONObject srcJo = JsonUtil.getJSONObject(attribute,
                        keyAttributes);
                JSONObject distJo = JsonUtil.getJSONObject(
                        onAttribute, keyAttributes);
                JSONArray jsonArr = srcJo.names();

                // Only the old object is read in this loop and the new inner object gains the
                // keys. Stored templates such as ads and extra are therefore not altered by the
                // views merged over them.
                for (int i = 0; i < jsonArr.length(); i++) {

                    try {
                        if (!distJo
                                .has(jsonArr.getString(i))) {
                            distJo.put(jsonArr.getString(i), srcJo.get(jsonArr
                                    .getString(i)));

                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }

                // A new wrapper is built, so any keys other than attributes that onAttribute
                // carried are left out of the result.
                onAttribute = new JSONObject();
                try {
                    onAttribute.put(keyAttributes, distJo);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        }

        return onAttribute;
    }

    /**
     * Stores each item of a content list as a view of the viewTag entry, keyed by viewId or by its
     * 1-based position when viewId is missing. A new view merges over a template chosen by
     * buttonType (default 1): 0 uses the entry's extra, 2 uses the ads of the
     * CONTEXT_DEFAULT_BUTTON entry, and other values use the entry's own ads. Example: the third
     * item with neither field gets id 3 and the entry's ads. An existing view merges over its
     * earlier value instead.
     */
    private static void parseSubViews(Map map, int viewTag, JSONArray array)
            throws JSONException {
        if (array == null) {
            return;
        }
        for (int i = 0; i < array.length(); i++) {
            JSONObject item = array.getJSONObject(i);
            if (item == null) {
                continue;
            }
            int viewId = JsonUtil.getInt(item, "viewId", i + 1, false);
            JSONObject attributeJo = new JSONObject();
            attributeJo.put(keyAttributes, item);
            JSONObject dest = null;
            int buttonType = JsonUtil.getInt(item, "buttonType", 1,
                    false);
            // Callers create the viewTag entry before calling, since it is read here without a
            // null check. buttonType 2 likewise reads the CONTEXT_DEFAULT_BUTTON entry directly.
            if (!((PageViewState) map.get(viewTag)).getViews().containsKey(
                    viewId)) {
                if (buttonType == 0) {
                    dest = mergeAttributes(((PageViewState) map.get(viewTag)).getExtra(), attributeJo);
                } else if (buttonType == 2) {
                    dest = mergeAttributes(((PageViewState) map.get(AppConstants.CONTEXT_DEFAULT_BUTTON)).getAds(), attributeJo);
                } else {
                    dest = mergeAttributes(((PageViewState) map.get(viewTag)).getAds(), attributeJo);
                }
            } else {
                JSONObject views = (JSONObject) ((PageViewState) map.get(viewTag)).getViews().get(viewId);
                dest = mergeAttributes(views, attributeJo);
            }
            ((PageViewState) map.get(viewTag)).getViews().put(viewId, dest);
        }
    }

    /**
     * Reconciles toolbar contexts CONTEXT_TOOLBAR_FIRST through CONTEXT_TOOLBAR_LAST inclusive
     * with the toolbar section. Without the section, non-singleton toolbars are removed. With it,
     * each value of the toolbar object is keyed by identifier, or by type when that is negative.
     * Its content becomes sub views and the rest merges into the entry's attribute.
     */
    private void parseToolbar(Map map, JSONObject attriJo) {
            /*if attri does not have toolbar*/
        if (!attriJo.has(keyToolbar)) {
            for (int i = AppConstants.CONTEXT_TOOLBAR_FIRST; i < AppConstants.CONTEXT_TOOLBAR_LAST + 1; i++) {
                if (map.containsKey(i)) {
                    if (!isSingleton((PageViewState) map
                            .get(i))) {
                        map.remove(i);
                    }
                }
            }
        } else {
            try {
                List<Integer> list = new ArrayList<Integer>();
                JSONObject toolbarJo = JsonUtil.getJSONObject(attriJo,
                        keyToolbar);
                // The key names of the toolbar object are ignored; only the identifier or type
                // inside each value decides the context.
                Iterator it = toolbarJo.keys();
                while (it.hasNext()) {
                    int context = -1;
                    JSONObject toolContentJo = JsonUtil.getJSONObject(
                            toolbarJo, it.next().toString());
                    context = JsonUtil.getInt(toolContentJo, "identifier", -1, false);
                    if (context < 0) {
                        context = JsonUtil.getInt(toolContentJo, "type", -1, false);
                    }
                    Log.i(tag, "identifier:" + context);
                    // Every context seen is recorded, including -1 when both ids are missing, so
                    // the cleanup loop below knows which toolbars the description still lists.
                    list.add(context);
                    if (!map.containsKey(context)) {
                        PageViewState po = new PageViewState(this);
                        map.put(context, po);
                    }
                    JSONArray toolButton = JsonUtil.getJSONArrayFlat(toolContentJo, keyContent);
                    if (toolContentJo.has(keyContent) && toolButton != null) {

                        parseSubViews(map, context, toolButton);
                        toolContentJo.remove(keyContent);

                    }
                    JSONObject tempJo = new JSONObject();
                    tempJo.put(keyAttributes, toolContentJo);
                    JSONObject attribute = mergeAttributes(((PageViewState) map
                                    .get(context)).getAttribute(),
                            tempJo);
                    ((PageViewState) map.get(context)).setAttribute(attribute);


                }
                // drop toolbars that the new attributes no longer list
                for (int i = AppConstants.CONTEXT_TOOLBAR_FIRST; i < AppConstants.CONTEXT_TOOLBAR_LAST + 1; i++) {
                    // Singleton status gives no protection in this branch: a toolbar section that
                    // omits a singleton toolbar still removes it.
                    if (map.containsKey(i) && !list.contains(i)) {
                        map.remove(i);
                    }
                }
            } catch (Exception e) {
                // Both the merge loop and the cleanup sit in one try. An exception therefore keeps
                // the toolbars already merged and skips the cleanup.
                Log.i(tag, "updateAttriToolbar 异常");
            }
        }
    }

    /**
     * True once setBaseAttribute has received a non-null attribute; nothing here sets it back to
     * false.
     */
    public static boolean isInitialized() {
        return initialized;
    }

    /**
     * Builds this page's attributeMap by parsing the base into a fresh map and then the page
     * description over it. sharedAttributes is not read; the base is parsed again from
     * baseAttribute. The method then pushes each part to the control in turn and finally marks the
     * activity initialized, which makes later loads skip singleton toolbars and the audio panel
     * setup.
     */
    public final void loadActivityAttributes(UiAttribute layoutAtribute) {
        Map base = parseAttributes(new HashMap(), baseAttribute);
        // The lock on this parser covers only the parse of the page description and the assignment
        // of attributeMap.
        synchronized (this) {
            attributeMap = parseAttributes(base, layoutAtribute);
        }


            /*control bar*/
        applyControls();
            /*gallery content*/
        if (attributeMap.containsKey(AppConstants.CONTEXT_GALLERY)) {

            PageViewState tempSt = ((PageViewState) attributeMap.get(AppConstants.CONTEXT_GALLERY));

            // The gallery receives the whole wrapped attribute, while the web view and ads below
            // receive only the inner attributes object.
            control.setPictureContent(tempSt.getAttribute());
        }

            /*set background image and mask*/
        applyBackground();
            /*set web view content*/

        if (attributeMap.containsKey(AppConstants.CONTEXT_WEBVIEW)) {
            JSONObject webViewJo = JsonUtil.getJSONObject(((PageViewState) attributeMap.get(AppConstants.CONTEXT_WEBVIEW)).getAttribute(), keyAttributes);

            control.webview_API.set(webViewJo.toString());
        }
            /*set ads content*/
        if (attributeMap.containsKey(AppConstants.CONTEXT_ADS)) {
            JSONObject labelAttriJo = JsonUtil.getJSONObject(((PageViewState) attributeMap.get(AppConstants.CONTEXT_ADS)).getAttribute(), keyAttributes);

            // Ads changes run on the UI thread through tasks given this parser, and an absent ads
            // entry hides the ads view.
            activity.runOnUiThread(new SetAttributeTask(this, labelAttriJo));
        } else {
            activity.runOnUiThread(new HideAdsTask(this));
        }

            /*video play content*/
        if (attributeMap.containsKey(AppConstants.CONTEXT_VIDEO)) {

            PageViewState s = ((PageViewState) attributeMap.get(AppConstants.CONTEXT_VIDEO));
            control.setVideoPlayContent(s.getStyle());
        }
        // Read before setActivityInitialized(true) at the end, so it tells whether an earlier load
        // has already run.
        boolean inited = control.isActivityInitialized();
           /* play panel music control*/
        //首次初始化
        if (attributeMap.containsKey(AppConstants.CONTEXT_AUDIO)) {
            if (!inited) {
                PageViewState tempVs = ((PageViewState) attributeMap.get(AppConstants.CONTEXT_AUDIO));
                control.setMusicPanelAttribute(tempVs.getAttribute());
                activity.getAudioPanel();


                // The stored playlist is handed over only when the audio panel's player has an
                // empty playlist, so a list already loaded is kept.
                if (tempVs.getStyle() != null && AudioPlayer
                        .getInstance(activity.getAudioPanel()).getPlaylistSize() <= 0) {
                    control.setMusicPlaylist(tempVs.getStyle());

                }

            }
        }
        // isVisible returns false for a missing audio entry or one without a visible value, so the
        // music panel is hidden unless the attributes set visible true.
        boolean show = isVisible((PageViewState) attributeMap.get(AppConstants.CONTEXT_AUDIO));
            /*music panel*/
        control.setCtrlsVisible(show, AppConstants.CONTEXT_AUDIO);
        control.setActivityInitialized(true);
    }

    /**
     * Reads attributes.visible of an entry. It returns that value when present and readable as a
     * boolean, and false otherwise or for a null entry.
     */
    private static boolean isVisible(PageViewState p) {
        if (p != null) {
            JSONObject attributeJO = p.getAttribute();
            if (attributeJO != null) {
                JSONObject attriJO = attributeJO
                        .optJSONObject(keyAttributes);
                boolean has = !attriJO.isNull("visible");
                if (has) {
                    try {
                        return attriJO.getBoolean("visible");
                    } catch (JSONException e) {

                        e.printStackTrace();
                    }
                }
            }
        }
        return false;
    }

    /**
     * optBoolean makes a missing singleton value count as false, as do a null entry and an entry
     * without an attribute or attributes object.
     */
    private static Boolean isSingleton(PageViewState p) {
        if (p == null) {
            return false;
        }
        JSONObject attributeJO = p.getAttribute();
        if (attributeJO != null) {
            JSONObject attriJO = attributeJO
                    .optJSONObject(keyAttributes);
            if (attriJO != null) {
                return attriJO.optBoolean(keySingleton);
            }
        }
        return false;
    }

    /**
     * Reads general.image_thumbnail from the shared config entry, which parseAttributes stores
     * without the attributes wrapper. It returns null when the config, the general object or the
     * key is missing.
     */
    public static String getImageThumbnail() {
        if (sharedAttributes.containsKey(AppConstants.CONTEXT_CONFIG)) {

            JSONObject configJo = ((PageViewState) sharedAttributes
                    .get(AppConstants.CONTEXT_CONFIG)).getAttribute();
            if (configJo != null && configJo.has("general")) {
                JSONObject generalJo = JsonUtil.getJSONObject(configJo,
                        "general");
                if (generalJo != null && generalJo.has("image_thumbnail")) {
                    return JsonUtil.getString(generalJo,
                            "image_thumbnail", null);
                }
            }

        }
        return null;
    }

    /**
     * Stores each element of the button array as the ads template of its context, keyed by
     * identifier or, when that is negative, by context. A button with neither is skipped. Several
     * buttons for one context merge, later ones winning key by key.
     */
    private void parseButtons(Map map, JSONObject attriJo) {
        try {
            if (attriJo.has(keyButton)) {
                JSONArray buttons = JsonUtil.getJSONArrayFlat(
                        attriJo, keyButton);
                if (buttons != null && buttons.length() > 0) {
                    for (int i = 0; i < buttons.length(); i++) {
                        JSONObject btJo = JsonUtil.getJSONObject(
                                buttons, i);
                        int context = JsonUtil.getInt(btJo, "identifier",
                                -1, false);
                        if (context < 0) {
                            context = JsonUtil.getInt(btJo, "context",
                                    -1, false);
                        }
                        if (context < 0) {
                            continue;
                        }
                        if (!map.containsKey(context)) {
                            PageViewState po = new PageViewState(this);
                            map.put(context, po);
                        }

                        JSONObject obj = new JSONObject();
                        obj.put(keyAttributes, btJo);
                        JSONObject ads = mergeAttributes(((PageViewState) map
                                        .get(context)).getAds(),
                                obj);
                        ((PageViewState) map.get(context)).setAds(ads);

                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Merges attri over the shared audio entry's attribute, so attri must use the {"attributes":
     * {...}} form for its keys to combine with the stored ones. With no shared audio entry the
     * lookup throws, the exception is swallowed and nothing changes.
     */
    public static void updateGlobalAttributes(JSONObject attri) {
        try {

            JSONObject music = ((PageViewState) sharedAttributes
                            .get(AppConstants.CONTEXT_AUDIO)).getAttribute();

            JSONObject result = mergeAttributes(music, attri);


            ((PageViewState) sharedAttributes.get(AppConstants.CONTEXT_AUDIO))
                    .setAttribute(result);

        } catch (Exception e) {
        }
    }

    /**
     * Writes visible false into the attributes object of jsonObject, creating that object when
     * absent, and returns the same jsonObject. A null argument returns null.
     */
    private static JSONObject hideAttributes(JSONObject jsonObject) {
        JSONObject result = null;
        if (jsonObject == null) {

        } else {
            try {
                result = jsonObject;
                JSONObject attriJo = jsonObject
                        .optJSONObject(keyAttributes);
                if (attriJo == null) {
                    attriJo = new JSONObject();
                }
                attriJo.put("visible", false);
                result.put(keyAttributes, attriJo);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        return result;
    }

    /**
     * Answers a query of the form {"gps":{"context":c,"viewId":v},"props":[names],"onSuccess":fn}.
     * It copies each named property from that view's attributes into a result object and returns
     * it as a JSON string. When onSuccess is given, it also opens javascript:fn(result) through
     * util_API. Missing gps ids or an empty props list return an empty string.
     */
    public final String buildPropsResult(JSONObject obj) {
        if (obj == null)
            return "";
        JSONObject viewIdJo = JsonUtil.getJSONObject(obj, "gps");
        JSONArray propsJa = JsonUtil.getJSONArray(obj, "props", null);
        String onSuccess = JsonUtil.getString(obj, "onSuccess", null);

        if (viewIdJo == null || viewIdJo.isNull("viewId")
                || viewIdJo.isNull("context") || propsJa == null
                || propsJa.length() == 0) {
            return "";
        }
        JSONObject result = new JSONObject();
        int context = JsonUtil.getInt(viewIdJo, "context", 0, false);
        int viewId = JsonUtil.getInt(viewIdJo, "viewId", 0, false);
        // An unknown context or view leaves result empty, so "{}" is returned and still passed to
        // the callback.
        if (attributeMap.containsKey(context)) {
            PageViewState po = (PageViewState) attributeMap
                    .get(context);
            if (po.getViews().containsKey(viewId)) {
                JSONObject viewJo = (JSONObject) po.getViews().get(viewId);
                JSONObject viewAttriJo = viewJo.optJSONObject(keyAttributes);
                for (int i = 0; i < propsJa.length(); i++) {
                    String label = propsJa.optString(i);
                    if (label.length() > 0) {
                        try {
                            // JSONObject.put with a null value removes the key, so properties the
                            // view lacks are simply absent from the result.
                            result.put(label, viewAttriJo.opt(label));
                            if (label.equals("text")) {
                                // For viewId 2 of the first toolbar in photo mode, the text comes
                                // from the gallery's current praise number instead of the stored
                                // attribute.
                                if (context == AppConstants.CONTEXT_TOOLBAR_FIRST
                                        && viewId == 2) {
                                    if (activity.isPhotoMode()) {
                                        result.put("text", activity.getGallery().getViewPicPraiseNum());
                                    }
                                }
                            }

                        } catch (Exception ex) {

                        }
                    }
                }
            }
        }
        if (onSuccess != null && onSuccess.length() > 0) {
            // Example: onSuccess "cb" and result {"text":"3"} give the URL
            // javascript:cb({"text":"3"}).
            String temp = "javascript:" + onSuccess + "(" + result + ")";
            JSONObject openJ = new JSONObject();
            try {
                openJ.put("href", temp);
                openJ.put("target", "");
                control.util_API.open(openJ.toString());
            } catch (Exception ex) {
            }
        }
        return result.toString();
    }

    /**
     * Applies a runtime array of view descriptions to a copy of attributeMap and makes the copy
     * current. It then pushes the attribute and the full entry JSON of every toolbar context
     * present to the control. Unlike applyControls, it pushes singleton toolbars too.
     */
    public final void applyAttributes(JSONArray attributeArray) {

        Map src = copyMap(attributeMap);

        attributeMap = parseChildren(src, attributeArray);

        for (int i = AppConstants.CONTEXT_TOOLBAR_FIRST; i < AppConstants.CONTEXT_TOOLBAR_LAST + 1; i++) {
            if (attributeMap.containsKey(i)) {
                PageViewState applyTo = (PageViewState) attributeMap.get(i);
                control.setCtrlsAttr(applyTo.getAttribute(), i);
                control.setCtrlsContent(applyTo.toJson(), i);
            }
        }


    }

    /**
     * Pushes each toolbar context to the control. Singleton toolbars are pushed only while the
     * activity is not yet initialized, so they keep their first state across page loads.
     * Non-singleton toolbars are pushed on every load.
     */
    private void applyControls() {

        boolean inited = control.isActivityInitialized();
        for (int i = AppConstants.CONTEXT_TOOLBAR_FIRST; i < AppConstants.CONTEXT_TOOLBAR_LAST + 1; i++) {
            if (attributeMap.containsKey(i)) {
                PageViewState applyTo = (PageViewState) attributeMap.get(i);
                if (applyTo != null) {
                    if (isSingleton(applyTo) && !inited) {
                        control.setCtrlsAttr(applyTo.getAttribute(), i);
                        control.setCtrlsContent(applyTo.toJson(), i);

                    } else if (!isSingleton(applyTo)) {
                        control.setCtrlsAttr(applyTo.getAttribute(), i);
                        control.setCtrlsContent(applyTo.toJson(), i);
                    }
                }
            }
        }

    }

    /**
     * Combines the inner attributes of the background image and mask entries into one object and
     * passes it to setBackgroundImage. Mask keys are copied last, so they win on a clash such as
     * visible, which both carry. With neither entry an empty object is sent.
     */
    private void applyBackground() {
        PageViewState bgImageSt = null;
        PageViewState maskSt = null;
        if (attributeMap.containsKey(AppConstants.CONTEXT_BG_IMAGE)) {
            bgImageSt = (PageViewState) attributeMap.get(AppConstants.CONTEXT_BG_IMAGE);
        }
        if (attributeMap.containsKey(AppConstants.CONTEXT_MASK)) {
            maskSt = (PageViewState) attributeMap.get(AppConstants.CONTEXT_MASK);

        }

        JSONObject bgJo = null;
        JSONObject maskJo = null;
        if (bgImageSt != null) {
            bgJo = bgImageSt.getAttribute()
                    .optJSONObject(keyAttributes);
        }
        if (maskSt != null) {
            maskJo = maskSt.getAttribute()
                    .optJSONObject(keyAttributes);
        }

        JSONObject attriJO = new JSONObject();

        if (bgJo != null) {
            JSONArray jsonArr = bgJo.names();

            for (int i = 0; i < jsonArr.length(); i++) {
                try {
                    attriJO.put(jsonArr.getString(i), bgJo.get(jsonArr
                            .getString(i)));

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }

        if (maskJo != null) {
            JSONArray jsonArr = maskJo.names();

            for (int i = 0; i < jsonArr.length(); i++) {
                try {
                    attriJO.put(jsonArr.getString(i), maskJo
                            .get(jsonArr.getString(i)));

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }

        control.setBackgroundImage(attriJO);


    }

    /**
     * Merges per-view updates of the form {"context":c,"viewId":v,...} into a copy of
     * attributeMap, with both ids defaulting to 0. It then makes the copy current and sends each
     * toolbar context's JSON to setCtrlsViewAttr. A null array changes nothing.
     */
    public final void updateViewAttributes(JSONArray array) {
        if (array != null) {
            Map src = copyMap(attributeMap);
            for (int i = 0; i < array.length(); i++) {
                JSONObject item = JsonUtil.getJSONObject(array, i);
                JSONObject dstJo = new JSONObject();
                try {
                    if (item != null) {
                        int ctrlType = JsonUtil.getInt(item, "context", 0, false);
                        int ctrlId = JsonUtil.getInt(item, "viewId", 0, false);
                        // Numeric text for viewId 2 of the first toolbar updates the gallery's
                        // praise number in photo mode, or refreshes the activity otherwise. The
                        // text is then also stored in the view below.
                        if (ctrlType == AppConstants.CONTEXT_TOOLBAR_FIRST
                                && ctrlId == 2) {
                            String comment = item.optString("text");
                            if (comment.length() > 0 && AppConstants.isNumeric(comment)) {
                                if (activity.isPhotoMode()) {
                                    activity.getGallery().updatePraseNum(comment);
                                } else {
                                    activity.refresh();
                                }

                            }
                        }


                        dstJo.put(keyAttributes, item);
                        JSONObject dest = null;
                        // A context with no entry makes this lookup throw; the catch logs it and
                        // only that item is skipped. New views start from the extra template for
                        // buttonType 0 and from the entry's ads otherwise, with no separate case
                        // for buttonType 2 as in parseSubViews.
                        if (!((PageViewState) src.get(ctrlType)).getViews().containsKey(
                                ctrlId)) {
                            int buttonType = JsonUtil.getInt(item, "buttonType", 1,
                                    false);
                            if (buttonType == 0) {
                                dest = mergeAttributes(
                                        ((PageViewState) src.get(ctrlType)).getExtra(),
                                        dstJo);
                            } else {
                                dest = mergeAttributes(
                                        ((PageViewState) src.get(ctrlType)).getAds(),
                                        dstJo);
                            }

                        } else {

                            JSONObject viewJo = (JSONObject) ((PageViewState) src.get(ctrlType)).getViews().get(
                                    ctrlId);
                            dest = mergeAttributes(viewJo, dstJo);
                        }
                        ((PageViewState) src.get(ctrlType)).getViews().put(ctrlId, dest);


                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // The copy becomes current before the toolbar pushes, whatever happened to individual
            // items above.
            attributeMap = src;
            for (int i = AppConstants.CONTEXT_TOOLBAR_FIRST; i < AppConstants.CONTEXT_TOOLBAR_LAST + 1; i++) {
                if (src.containsKey(i)) {
                    PageViewState se = (PageViewState) src.get(i);
                    control.setCtrlsViewAttr(se.toJson(), i);
                }
            }

        }
    }
}
