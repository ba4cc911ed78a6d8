/*
 * Static helpers for the music service's user features. Each request method builds a query string,
 * usually with ClientType=1 and the product type, and passes it to HttpRequest, returning the raw
 * response text. The two login overloads also store the caller's identity values in
 * MusicApplication and, when the response has no exId, parse and store the user, so they set up
 * state that later calls read. Signed requests compute an HMAC of fields joined with '__', keyed
 * by the caller's access key. Sharing goes through doWXShare, which either opens
 * WXShareDialogActivity, remembering the caller in wxShareContext, or calls WXShareToFriend or
 * WXShareToTimeLine; these register the shared wxApi client and send a message built by
 * sendWXShareObject. The flux and access methods report traffic statistics through doAccess.
 */
package com.fenberen.imuapp.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;

import com.fenberen.imuapp.activity.WXShareDialogActivity;
import com.fenberen.imuapp.activity.WebViewActivity;
import com.fenberen.imuapp.app.MusicApplication;
import com.fenberen.imuapp.app.MusicException;
import com.fenberen.imuapp.model.IdentifiedData;
import com.fenberen.imuapp.model.PayRequest;
import com.fenberen.imuapp.model.ResultMessage;
import com.fenberen.imuapp.model.ShareObject;
import com.fenberen.imuapp.utils.HttpRequest;
import com.fenberen.imuapp.utils.LogUtil;
import com.fenberen.imuapp.utils.Signature;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.SendMessageToWX;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.mm.sdk.openapi.WXImageObject;
import com.tencent.mm.sdk.openapi.WXMediaMessage;
import com.tencent.mm.sdk.openapi.WXTextObject;
import com.tencent.mm.sdk.openapi.WXWebpageObject;
import com.tencent.mm.sdk.platformtools.Util;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;

import org.json.JSONObject;

public class UserApi {
    
    /** 收藏动作 */
    public static final int FEEDBACK_ACTION_FAVORITES = 0;
    
    /** 删除动作 */
    public static final int FEEDBACK_ACTION_TRASH = 1;
    
    /**
     * feedback forwards whatever int it receives as the Action parameter, so these constants reach
     * the server as the plain numbers 2 to 5, continuing the 0 and 1 of the favourite and trash
     * codes.
     */
    public static final int FEEDBACK_ACTION_NEXT = 2;

    public static final int FEEDBACK_ACTION_PREV = 3;
    
    public static final int FEEDBACK_ACTION_PLAYING = 4;
    
    public static final int FEEDBACK_ACTION_PLAYED = 5;
    
    /** 微信缩略图边长 */
    private static final int THUMB_SIZE = 150;
    
    /**
     * Replaced by every WXShareToFriend or WXShareToTimeLine call before sendWXShareObject reads
     * it, so sendWXShareObject relies on one of those methods having created and registered the
     * client first.
     */
    private static IWXAPI wxApi;
    
    /** 弹出分享对话框前的调用方界面 */
    private static Context wxShareContext;
    
    /***************************************************************************************************
     * Dependent Interface
     **************************************************************************************************/
    
    /**
     * 收藏列表
     */
    public static String queryFavorite(int page, int pageSize, boolean returnLrc) throws IOException {
        // Like the other uris in this class, it already carries its cmd argument and ends in a
        // separator, so params starts with a bare key rather than '&'.
        String uri = "auth.do?cmd=queryRadioFavorities&";
        String params = "Page=" + page + "&Pagesize=" + pageSize
                + "&ClientType=1"
                + "&ProductType=" + MusicApplication.getProductType();
        
        if(returnLrc) {
            params += "&ReturnLRC=1";
        } else {
            params += "&ReturnLRC=0";
        }
        // Plain data queries such as this pass false for the last flag, while both logins pass
        // true; the response string is returned unparsed.
        return HttpRequest.HttpRequest4String(uri, params, false);
    }
    
    
    /**
     * 收藏某个音乐
     * @param uid        用户id
     * @param radioId    歌曲id
     */
    public static String addToFavorite(int uid, int radioId) throws IOException {
        String uri = "auth.do?cmd=addMusicToFavorities&";
        // The radioId argument goes out as TrackId. Both ids are ints, so they need no URL
        // encoding.
        String params = "TrackId=" + radioId + "&UserId=" + uid + "&ClientType=1"
                + "&ProductType=" + MusicApplication.getProductType();
        return HttpRequest.HttpRequest4String(uri, params, false);
    }
    
    
    /**
     * 删除收藏
     * @param uid        用户id
     * @param radioId    歌曲id
     */
    public static String removeFromFavorite(int uid, int radioId) throws IOException {
        // Takes the same parameters as addToFavorite and differs from it only in the cmd value.
        String uri = "auth.do?cmd=removeMusicFromFavorities&";
        String params = "TrackId=" + radioId + "&UserId=" + uid + "&ClientType=1"
                + "&ProductType=" + MusicApplication.getProductType();
        return HttpRequest.HttpRequest4String(uri, params, false);
    }
    
    
    /**
     * 上报播放动作
     * @param prev 上一首歌的id
     */
    public static String feedback(int uid, int radioId, int trackId, String playedTime,
            int prev, int action, String imsi, String cellCode,
            String title, String creator, double longitude, double latitude) throws IOException {
        String uri = "auth.do?cmd=actionFeedback&";
        // Only Title and Creator are URL-encoded, and a null title or creator becomes an empty
        // value. playedTime, imsi and cellCode go in unchanged. Coordinates become '&X=0&Y=0' when
        // either value is exactly 0.0. For example, longitude 116.4 with latitude 0.0 sends
        // X=0&Y=0, while 116.4 and 39.9 send Y=39.9&X=116.4.
        String params = "UserId=" + uid
                + "&RadioId=" + radioId
                + "&TrackId=" + trackId
                + "&PlayedTime=" + playedTime
                + "&PreTrackId=" + prev
                + "&Action=" + action
                + "&IMSI=" + imsi
                + "&CellID=" + cellCode
                + "&Title=" + (title == null ? "" : URLEncoder.encode(title))
                + "&Creator=" + (creator == null ? "" : URLEncoder.encode(creator))
                + ((longitude == 0.0 || latitude == 0.0) ? "&X=0&Y=0" : "&Y=" + latitude + "&X=" + longitude)
                + "&ClientType=1"
                + "&ProductType=" + MusicApplication.getProductType();
        // Returns the raw response. Nothing is parsed or stored here, unlike the login methods.
        return HttpRequest.HttpRequest4String(uri, params, false);
    }
    
    
    /**
     * 用户登录
     * @param source 应用商店的标志
     */
    public static String login(String imsi, String productType, String source,
            String version, String accessKey) throws IOException
    {
        // System properties are loaded only when none are held yet. A failure is only logged, and
        // login goes on without them.
        try
        {
            if(MusicApplication.getProperties() == null)
            {
                SystemApi.querySystemProperties();
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        // These values are stored before the request is made, so they stay set even if the request
        // throws. Account type "0" marks this IMSI login, whereas the third-party overload stores
        // the caller's accountType.
        MusicApplication.setImsi(imsi);
        MusicApplication.setAccountType("0");
        MusicApplication.setSource(source);
        MusicApplication.setProductType(productType);
        MusicApplication.setVersion(version);
        MusicApplication.setSecret(accessKey);
        
        String uri = "Login?";
        long timestamp = System.currentTimeMillis();
        // The signed text joins the IMSI, the timestamp, the literal client type 1 and the product
        // type with '__'. For example, imsi "X" at timestamp 1000 with product type "7" gives
        // "X__1000__1__7".
        String text = imsi + "__" + timestamp + "__" + 1 + "__" + productType;
        String sig = "";
        try
        {
            sig = Signature.calculateRFC2104HMAC(text, accessKey);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        // Only DeviceType and Sig are URL-encoded. The IMSI, source, product type and version are
        // inserted as given.
        String params = "IMSI=" + imsi + "&"
                      + "Timestamp=" + timestamp + "&"
                      + "Source=" + source + "&"
                      + "ClientType=1&"
                      + "ProductType=" + productType + "&"
                      + "Version=" + version + "&"
                      + "DeviceType=" + URLEncoder.encode(Build.MODEL) + "&"
                      + "Sig=" + URLEncoder.encode(sig);
        // The response is returned even when the JSON handling below fails.
        String response = HttpRequest.HttpRequest4String(uri, params, true);
        
        //记录当前用户信息
        try
        {
            // A response that is not JSON only logs an exception, and the stored user stays
            // unchanged.
            JSONObject jsonObject = new JSONObject(response);
            // A response whose exId is absent or null is treated as a successful login and parsed
            // into the current user. When exId has a value, the stored user is left untouched.
            if(jsonObject.isNull("exId"))
            {
                MusicApplication.setUser(JsonPaser.parseUser(jsonObject));
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return response;
    }
    
    
    /**
     * 第三方用户登录
     * @param userId 用户id
     * @param accountType 第三方平台标识
     * @param source 应用商店的标志
     */
    public static String login(String userId, String accountType, String productType, 
            String imsi, String source, String version) throws IOException {
        // Follows the same flow as the IMSI login, but the request carries no signature. It sends
        // the third-party Id and ThirdPartyType, and it also stores userId through setAccount.
        try
        {
            if(MusicApplication.getProperties() == null)
            {
                SystemApi.querySystemProperties();
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        MusicApplication.setImsi(imsi);
        MusicApplication.setAccountType(accountType);
        MusicApplication.setAccount(userId);
        MusicApplication.setSource(source);
        MusicApplication.setVersion(version);
        MusicApplication.setProductType(productType);
        
        String uri = "LoginForThirdParty?";
        long timestamp = System.currentTimeMillis();
        String params = "Id=" + userId + "&"
                      + "Timestamp=" + timestamp + "&"
                      + "ThirdPartyType=" + accountType + "&"
                      + "IMSI=" + imsi + "&"
                      + "ClientType=1"
                      + "&ProductType=" + productType + "&"
                      + "Version=" + version + "&"
                      + "DeviceType=" + URLEncoder.encode(Build.MODEL);
        String response = HttpRequest.HttpRequest4String(uri, params, true);
        
        //记录当前用户信息
        try
        {
            JSONObject jsonObject = new JSONObject(response);
            if(jsonObject.isNull("exId"))
            {
                MusicApplication.setUser(JsonPaser.parseUser(jsonObject));
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return response;
    }
    


    public static String addShare(int userId, String content, int type, String accessKey) throws IOException {
        try {
            // Unlike the logins, a failure here aborts with IOException. The request below builds
            // its URL from getProperties().getUacUrl(), which needs loaded properties.
            if(MusicApplication.getProperties() == null) {
                SystemApi.querySystemProperties();
            }
        } catch (Exception e) { 
            e.printStackTrace();
            throw new IOException("system properties query failed", e);
        }
        
        //请求参数
        long timestamp = System.currentTimeMillis();
        // The signed text uses the raw content, while the Content parameter is URL-encoded. For
        // example, userId 5, content "hi", type 2 and timestamp 1000 sign "5__hi__2__1000".
        String text = userId + "__" + content + "__" + type + "__" + timestamp;
        String sig = "";
        try {
            sig = Signature.calculateRFC2104HMAC(text, accessKey);
        }
        catch (Exception e) 
        {
            e.printStackTrace();
        }
        String params = "ProductType=" + MusicApplication.getProductType() + "&"
                      + "UserId=" + userId + "&"
                      + "Content=" + URLEncoder.encode(content) + "&"
                      + "Auth_Type=" + type + "&"
                      + "Timestamp=" + timestamp + "&" 
                      + "Sig=" + URLEncoder.encode(sig) ;
        // This overload takes the base URL separately and two explicit 10 000 ms timeouts.
        return HttpRequest.HttpRequest4String(MusicApplication.getProperties().getUacUrl(),
                "uac?cmd=add_share&", params, 10 * 1000, 10 * 1000, true);
    }
    
    
    /**
     * 分享到微信朋友圈，使用调用方给的APP_ID
     */
    public static ResultMessage WXShareToTimeLine(Context context,
            ShareObject shareObject, String wxAPPID) 
    {
        // When called from WXShareDialogActivity, the client is created on the activity that
        // doWXShare remembered rather than on the dialog itself.
        Context apiContext = context instanceof WXShareDialogActivity ? wxShareContext : context;
        
        // The start and finish broadcasts bracket the request. Every path that returns sends the
        // finish broadcast exactly once, including the early return after a failed registration
        // and the path after a caught exception.
        context.sendBroadcast(new Intent("intent_wxshare_request_start"));
        
        // The result codes are: 0 sent, 1 not installed, 2 version too old, 3 null share object, 4
        // sendReq returned false, 5 registration failed, 8 exception, and 9 empty APP_ID.
        // doWXShare adds 7 for an opened dialog.
        ResultMessage resultMsg = new ResultMessage();
        //获取APP_ID，用以注册APP
        String appId = wxAPPID;
        if("".equals(appId)) {
            resultMsg.setResultCode(9);
            resultMsg.setResultDesc("获取APP_ID失败");
            context.sendBroadcast(new Intent("intent_wxshare_request_finish"));
        } else {
            try {
                // The client is stored in the wxApi field because sendWXShareObject sends through
                // that field rather than taking the client as an argument.
                wxApi = WXAPIFactory.createWXAPI(apiContext, appId);
                if(!wxApi.registerApp(appId)) {
                    resultMsg.setResultCode(5);
                    resultMsg.setResultDesc("APP_ID无效，APP注册失败");
                    context.sendBroadcast(new Intent("intent_wxshare_request_finish"));
                    return resultMsg;
                }
                // The checks run in this order: installed, supported version, non-null content. So
                // a missing app reports 1 even when shareObject is null.
                if(wxApi.isWXAppInstalled()) {
                    // 支持朋友圈分享的最低微信API版本
                    if(wxApi.getWXAppSupportAPI() >= 0x21020001) {
                        if(shareObject == null) {
                            resultMsg.setResultCode(3);
                            resultMsg.setResultDesc("分享内容为空，请检查");
                        } else {
                            // true selects the timeline scene in sendWXShareObject.
                            if(sendWXShareObject(shareObject, true)) {
                                resultMsg.setResultCode(0);
                                resultMsg.setResultDesc("发送成功");
                            } else {
                                resultMsg.setResultCode(4);
                                resultMsg.setResultDesc("发送失败");
                            }
                        }
                    } else {
                        resultMsg.setResultCode(2);
                        resultMsg.setResultDesc("微信版本过低，不支持此功能");
                    }
                } else {
                    resultMsg.setResultCode(1);
                    resultMsg.setResultDesc("未安装微信");
                } 
            } catch(Exception e) {
                e.printStackTrace();
                resultMsg.setResultCode(8);
                resultMsg.setResultDesc("出现异常");
            }
            context.sendBroadcast(new Intent("intent_wxshare_request_finish"));
        }
        return resultMsg;
    }
    
    
    /**
     *  分享到微信好友
     */
    public static ResultMessage WXShareToFriend(Context context, 
            ShareObject shareObject, String wxAPPID) 
    {
        // Follows the same flow and codes as WXShareToTimeLine, except that a null appId is also
        // rejected with code 9. The version check here is isWXAppSupportAPI() rather than a
        // minimum version number.
        Context apiContext = context instanceof WXShareDialogActivity ? wxShareContext : context;
        
        context.sendBroadcast(new Intent("intent_wxshare_request_start"));
        
        ResultMessage resultMsg = new ResultMessage();
        String appId = wxAPPID;
        if(appId == null || "".equals(appId)) {
            resultMsg.setResultCode(9);
            resultMsg.setResultDesc("获取APP_ID失败");
            context.sendBroadcast(new Intent("intent_wxshare_request_finish"));
        } else {
            try {
                wxApi = WXAPIFactory.createWXAPI(apiContext, appId);
                if(!wxApi.registerApp(appId)) {
                    resultMsg.setResultCode(5);
                    resultMsg.setResultDesc("APP_ID无效，APP注册失败");
                    context.sendBroadcast(new Intent("intent_wxshare_request_finish"));
                    return resultMsg;
                }
                if(wxApi.isWXAppInstalled()) {
                    if(wxApi.isWXAppSupportAPI()) {
                        if(shareObject == null) {
                            resultMsg.setResultCode(3);
                            resultMsg.setResultDesc("分享内容为空，请检查");
                        } else {
                            // false selects the chat session scene in sendWXShareObject.
                            if(sendWXShareObject(shareObject, false)) {
                                resultMsg.setResultCode(0);
                                resultMsg.setResultDesc("发送成功");
                            } else {
                                resultMsg.setResultCode(4);
                                resultMsg.setResultDesc("发送失败");
                            }
                        }
                    } else {
                        resultMsg.setResultCode(2);
                        resultMsg.setResultDesc("微信版本过低，不支持此功能");
                    }
                } else {
                    resultMsg.setResultCode(1);
                    resultMsg.setResultDesc("未安装微信");
                } 
            } catch(Exception e) {
                e.printStackTrace();
                resultMsg.setResultCode(8);
                resultMsg.setResultDesc("出现异常");
            }
            context.sendBroadcast(new Intent("intent_wxshare_request_finish"));
        }
        return resultMsg;
    }

    
    /**
     * 获取关注用户/粉丝
     * @param relationType 关系类型
     * @param userId 用户Id
     * @param authType 验证类型
     * @param page 页号
     * @param pageSize 每页记录数
     * @param accessKey 密钥
     */
    public static String getFollows(int relationType, int userId, int authType, int page, int pageSize, String accessKey) throws IOException {
        try {
            // As in addShare, the UAC URL comes from the properties, so a failure to load them is
            // rethrown as IOException.
            if(MusicApplication.getProperties() == null) {
                SystemApi.querySystemProperties();
            }
        } catch (Exception e) { 
            e.printStackTrace();
            throw new IOException("system properties query failed", e);
        }
        
        //请求参数
        long timestamp = System.currentTimeMillis();
        // Page and Pagesize are sent but are not part of the signed text. For example,
        // relationType 1, userId 5, authType 2 and timestamp 1000 sign "1__5__2__1000".
        String text = relationType + "__" + userId + "__" + authType + "__" + timestamp;
        String sig = "";
        try {
            sig = Signature.calculateRFC2104HMAC(text, accessKey);
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        String params = "ProductType=" + MusicApplication.getProductType() + "&"
                      + "RelationType=" + relationType + "&"
                      + "UserId=" + userId + "&"
                      + "Auth_Type=" + authType + "&"
                      + "Timestamp=" + timestamp + "&"
                      + "Sig=" + URLEncoder.encode(sig) + "&"
                      + "Page=" + page + "&"
                      + "Pagesize=" + pageSize;
        return HttpRequest.HttpRequest4String(MusicApplication.getProperties().getUacUrl(),
                "uac?cmd=get_follows&", params, 10 * 1000, 10 * 1000, true);
    }
    
    
    /**
     * 分享接口
     * @param shareType 分享类型：TOFRIEND  分享给好友；TOTIMELINE  分享到朋友圈；null 弹出分享对话框
     * @param shareObject 分享对象
     */
    public static ResultMessage doWXShare(String shareType, Activity context, ShareObject shareObject, String wxAPPID) {
        // A shareType other than null, TOFRIEND or TOTIMELINE returns this fresh ResultMessage
        // with nothing set.
        ResultMessage resultMessage = new ResultMessage();
        if(shareType == null) { //调用modal的分享方法
            boolean isDisplayCancelButton = SystemUtil.isDialogDisplayCancelButton(context);
            Intent intent = new Intent(context, WXShareDialogActivity.class);
            // The caller is remembered before the dialog starts, so that the share methods, when
            // they are later called with the dialog as context, build the client on this activity.
            wxShareContext = context;
            intent.putExtra("shareObject", shareObject);
            intent.putExtra("appId", wxAPPID);
            intent.putExtra("isDisplayCancel", isDisplayCancelButton);
            // 198 is the request code the caller's onActivityResult receives for the dialog.
            // Result code 7 only means the dialog was started, not that anything was shared.
            context.startActivityForResult(intent, 198);
            resultMessage.setResultCode(7);
            resultMessage.setResultDesc("已创建对话框");
        } else if("TOFRIEND".equals(shareType)) {   //调用分享给好友接口
            resultMessage = WXShareToFriend(context, shareObject, wxAPPID);
        } else if("TOTIMELINE".equals(shareType)) { //调用分享到朋友圈接口
            resultMessage = WXShareToTimeLine(context, shareObject, wxAPPID);
        }
        return resultMessage;
    }
    
    
    /** 开始流量统计 */
    public static void startComputeMediaFlux(Context context) {
        // Records the media player UID's current traffic counter as the baseline that
        // endComputeMediaFlux subtracts. A negative reading is stored as 0.
        long mediaFlow = SystemUtil.getTotalNetworkFlow(MusicApplication.UID_MEDIA_PLAYER);
        if(mediaFlow < 0) mediaFlow = 0;
        MusicApplication.setMediaFlux(mediaFlow);
    }
    
    
    /** 结束流量统计，将音乐播放产生的流量上报 */
    public static void endComputeMediaFlux(Context context) {
        // The current reading is clamped to 0 before the baseline is subtracted. For example, a
        // reading of -1 becomes 0, and with a baseline of 500 the result is -500.
        long mediaFlow = SystemUtil.getTotalNetworkFlow(MusicApplication.UID_MEDIA_PLAYER);
        if(mediaFlow < 0) mediaFlow = 0;
        mediaFlow = mediaFlow - MusicApplication.getMediaFlux();
        long flux = 0;
        if(mediaFlow >= 0 ) {
            flux = mediaFlow;
        }
        
        // The fixed action, content and contentid values are sent as-is by doAccess. Passing
        // isOnlinePlay true makes doAccess send flux as OnlinePlayFlux instead of the flux
        // parameter.
        HashMap<String,String> map = new HashMap<String, String>();
        map.put("action", "3");
        map.put("content", "mediaplayer");
        map.put("contentid", "0");
        try {
            // A negative traffic delta reports 0; otherwise the delta is sent. Example: 1000 bytes
            // at start and 1500 now give a delta of 500 and OnlinePlayFlux=500.
            doAccess(context, map, true, flux);
        } catch (Exception e) {
            // 只处理 IOException 与 MusicException，其他异常继续抛出
            if (!(e instanceof IOException) && !(e instanceof MusicException)) {
                // The catch is on Exception, but only IOException and MusicException are logged.
                // Any other exception leaves the method unchanged; the only checked exception
                // doAccess throws is IOException, so what is left here is a RuntimeException.
                throw (RuntimeException) e;
            }
            // IOException and MusicException are only logged, so ending a flux count never passes
            // a network failure on to the caller.
            e.printStackTrace();
        }
    }
    
    
    /**
     * 请求服务器,上传统计
     */
    public static String access(Context context, HashMap map) throws IOException {
        // Sends the map's action, flux, content and contentid values through doAccess with
        // online-play reporting off. The map's values must be Strings because doAccess casts them.
        return doAccess(context, map, false, 0);
    }

    
    /***************************************************************************************************
     * Inter function
     **************************************************************************************************/
    
    private static String doAccess(Context context, HashMap map, boolean isOnlinePlay, long onlinePlayFlux) throws IOException {
        // A failure to load properties is only logged. The request below takes its base URL from
        // MusicApplication.getFbUrl(), not from the properties.
        try {
            if(MusicApplication.getProperties() == null) {
                SystemApi.querySystemProperties();
            }
        } catch (Exception e) {
            LogUtil.e("UserApi.access", "throws Exception", e);
        }
        
        // A non-String value under one of these keys throws ClassCastException. A missing key
        // gives null, which is later appended as the text "null".
        String action     = (String) map.get("action");
        String flux       = (String) map.get("flux");
        String content    = (String) map.get("content");
        String contentId  = (String) map.get("contentid");
        
        //处理参数
        //键值对值作url编码
        StringBuffer accessArgs = new StringBuffer();
        accessArgs.append("clientos=1");
        // Tablet devices report clienttype 2, and all other devices report 1.
        if(SystemUtil.isTabletDevice(context)) {
            accessArgs.append("&clienttype=2");
        } else {
            accessArgs.append("&clienttype=1");
        }
        
        //判断是否本地用户
        try {
            // The identity is chosen by priority, and imsitype records which one was used: a
            // positive user id (1), else an IMSI longer than 4 characters (2), else a non-empty
            // IMEI (3), else a non-empty serial number (4), else the device MD5 (5). For example,
            // user id 0 with IMSI "1234" (length 4) falls through to the IMEI.
            int userId = SystemUtil.getUserId(context);
            if(userId > 0) {
                accessArgs.append("&imsi=" + userId );
                accessArgs.append("&imsitype=1");        //用户ID
            } else { //imsi
                String loginImsi = SystemUtil.getExactImsi(context);
                if(loginImsi == null || loginImsi.length() <= 4) {
                    loginImsi = SystemUtil.getExactImei(context);
                    if(loginImsi == null || loginImsi.length() <= 0) {
                        MusicApplication.setContext(context);
                        loginImsi = SystemUtil.getSerialNumber(context);
                        if(loginImsi == null || loginImsi.length() <= 0) {
                            loginImsi = SystemUtil.getDeviceMD5(context);
                            accessArgs.append("&imsi=" + URLEncoder.encode(loginImsi));
                            accessArgs.append("&imsitype=5");        //MD5
                        } else {
                            accessArgs.append("&imsi=" + URLEncoder.encode(loginImsi)); 
                            accessArgs.append("&imsitype=4");        //序列号
                        }
                    } else {
                        accessArgs.append("&imsi=" + URLEncoder.encode(loginImsi));
                        accessArgs.append("&imsitype=3");        //IMEI
                    }
                } else {
                    accessArgs.append("&imsi=" + URLEncoder.encode(loginImsi));
                    accessArgs.append("&imsitype=2");              //IMSI
                }
            }
        } catch (Exception ex) {
            // Any failure while choosing the identity is logged, and the request still goes out,
            // possibly without imsi and imsitype.
            LogUtil.e("UserApi.access", "throws Exception", ex);
        }

        String appVer  = null;
        String portType = null;
        String subPortType = null;
        String channel = null;
        // The four lookups share one try block, so a failure leaves that value and every later one
        // null. For example, if getSubPortType throws, appVer and portType are kept, but
        // subPortType and channel stay null.
        try {
            appVer  = SystemUtil.getAppVersionNum(context);
            portType = SystemUtil.getProductType(context);
            subPortType = SystemUtil.getSubPortType(context);
            channel = SystemUtil.getChannel(context);
        } catch (Exception ex) {
            LogUtil.e("UserApi.access", "throws Exception", ex);
            channel = null;
        }
        
        // Each optional value is URL-encoded only when present, because URLEncoder.encode does not
        // accept null. A null value is appended as the literal text "null".
        if(appVer  != null) accessArgs.append("&versionnum="+ URLEncoder.encode(appVer));
        else accessArgs.append("&versionnum="+ appVer);
        
        // For online play, the caller's delta is sent as OnlinePlayFlux and no flux parameter is
        // sent.
        if(isOnlinePlay) {
            accessArgs.append("&OnlinePlayFlux=" + onlinePlayFlux);
        } else {
            // Otherwise, flux is this app's own UID traffic counter when it reads non-negative. If
            // not, the map's flux string is used, and failing that the negative counter as read.
            // For example, a counter of -1 with map flux "300" sends flux=300.
            long mediaFlow = SystemUtil.getTotalNetworkFlow(android.os.Process.myUid());
            if(mediaFlow >= 0) {
                accessArgs.append("&flux=" + mediaFlow);
            } else if(flux != null) {
                accessArgs.append("&flux=" + URLEncoder.encode(flux));
            } else {
                accessArgs.append("&flux="+ mediaFlow);
            }
        }
        
        if(portType != null) accessArgs.append("&porttype=" + URLEncoder.encode(portType));
        else accessArgs.append("&porttype=" + portType);
        
        if(subPortType != null) accessArgs.append("&subporttype=" + URLEncoder.encode(subPortType));
        else accessArgs.append("&subporttype=" + subPortType);
        
        if(channel != null) accessArgs.append("&chanel=" + URLEncoder.encode(channel));
        else accessArgs.append("&chanel=" + channel);
        
        if(content != null) accessArgs.append("&content=" + URLEncoder.encode(content));
        else  accessArgs.append("&content=" + content);
        
        if(contentId != null) accessArgs.append("&contentid=" + URLEncoder.encode(contentId));
        else accessArgs.append("&contentid=" + contentId);
        
        if(action != null) accessArgs.append("&action=" + URLEncoder.encode(action));
        else accessArgs.append("&action=" + action);
        
        //请求
        String response = "";
        try {
            // The statistics go out as a request for _access.jpg on the feedback URL. When a
            // FileNotFoundException is swallowed below, response stays "", so callers can get an
            // empty string back without an error.
            response = HttpRequest.HttpRequest4String(MusicApplication.getFbUrl(), "_access.jpg?", accessArgs.toString(), 10 * 1000, 10 * 1000, true);
        } catch (Exception e) {
            // 只忽略 FileNotFoundException，其他异常继续抛出
            if (!(e instanceof FileNotFoundException)) {
                throw e;
            }
            /*服务器文件未生成情况，忽略掉该异常，不做其他处理*/
            LogUtil.e("UserApi.access", "throws FileNotFoundException", e);
        }
        return response;
    }
    
    
    /** 构建微信交易ID */
    private static String buildTransaction(String type) {
        // Appends the current millisecond time to the type to form a time-based id. For example,
        // "TEXT" at 1000 gives "TEXT1000", and a null type gives just "1000".
        return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
    }
    
    
    /** 分别发送不同类型的内容到微信 */
    //返回值为一个boolean型的变量, 告诉调用者该请求已经成功的发送到微信客户端
    private static boolean sendWXShareObject(ShareObject shareObject, boolean isTimeLine) {
        WXMediaMessage msg = null;
        String transaction = null;
        
        // The share object's type selects the payload: 0 is text, 1 is image and 2 is webpage.
        if(shareObject.getType() == 0) {
            msg = new WXMediaMessage();

            //媒体对象为一个文本对象
            WXTextObject textObject = new WXTextObject();
            textObject.text = shareObject.getText();
            msg.mediaObject = textObject;
            msg.description = shareObject.getText();
            transaction = "TEXT";
        } else if(1 == shareObject.getType()) {
            
            msg = new WXMediaMessage();
            
            WXImageObject imgObj = null;
            // A Bitmap in the share object takes precedence over imageUrl. A URL containing "http"
            // anywhere is fetched as a network image, and any other value is used as a local file
            // path.
            if(shareObject.getImage() != null) {
                Bitmap bmp = shareObject.getImage();
                imgObj = new WXImageObject(bmp);
                msg.thumbData = getWXBmpByteArray(bmp);
            } else if(shareObject.getImageUrl() != null 
                    && shareObject.getImageUrl().length() > 0) {
                String imgUrl = shareObject.getImageUrl();
                if(imgUrl.contains("http")) { //网络图片
                    imgObj = new WXImageObject();
                    imgObj.imageUrl = imgUrl;
                    msg.thumbData = getNetWXBmpByteArray(imgUrl);
                } else {    //本地图片
                    imgObj = new WXImageObject();
                    imgObj.setImagePath(imgUrl);
                    msg.thumbData = getLocalWXBmpByteArray(imgUrl);
                }
            } else {//分享图片都为空，返回发送失败
                // With neither image source the method returns false, which both share methods
                // report as code 4.
                return false;
            }
            
            msg.mediaObject = imgObj;
            
            transaction = "IMAGE";
        } else if(2 == shareObject.getType()) {
            //一个数据为网页的WXWebpageObject对象
            WXWebpageObject webpageObj = new WXWebpageObject();
            webpageObj.webpageUrl = shareObject.getWebPageUrl();
            
            // The webpage thumbnail is optional. With no bitmap and no URL, thumbData stays unset
            // and the share still proceeds.
            msg = new WXMediaMessage(webpageObj);
            msg.title = shareObject.getWebPageTitle();
            msg.description = shareObject.getWebPageDescription();
            
            // 缩略图
            Bitmap bmp = null;
            if(shareObject.getImage() != null) {    //将bitmap转化为微信的字节数组，赋值给msg.thumbData
                bmp = shareObject.getImage();
                msg.thumbData = getWXBmpByteArray(bmp);
            } else if(shareObject.getImageUrl() != null && shareObject.getImageUrl().length() > 0) { //判断是否是网络图片或本地图片
                String imageUrl = shareObject.getImageUrl();    
                if(imageUrl.contains("http")) { //网络图片
                    msg.thumbData = getNetWXBmpByteArray(imageUrl);
                } else {    //本地图片路径
                    msg.thumbData = getLocalWXBmpByteArray(imageUrl);
                }
            }
            
            transaction = "WEBPAGE";
        }
        
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = buildTransaction(transaction);
        req.message = msg;
        // isTimeLine selects the timeline scene for WXShareToTimeLine and the chat session scene
        // for WXShareToFriend.
        req.scene = isTimeLine ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession;
        return wxApi.sendReq(req);
    }
    
    
    /** 获取网络图片，转化为微信的字节数组 */
    private static byte[] getNetWXBmpByteArray(String imgUrl) {
        Bitmap bmp = null;
        Bitmap thumbBmp = null;
        byte[] data = null;
        try {
            // Downloads the image, scales it to a 150x150 thumbnail without keeping the aspect
            // ratio, and returns null if any step fails. For example, if the stream cannot be
            // decoded, decodeStream returns null and createScaledBitmap then throws.
            URL url = new URL(imgUrl);
            bmp = BitmapFactory.decodeStream(url.openStream());
            thumbBmp = Bitmap.createScaledBitmap(bmp, THUMB_SIZE, THUMB_SIZE, true);
            //转换为微信要求的字节数组
            data = Util.bmpToByteArray(thumbBmp, true);
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            //回收位图
            if (bmp != null) {
                // Both bitmaps are created here and never returned, so they are recycled in
                // finally; only the byte array leaves the method.
                bmp.recycle();
            }
            if (thumbBmp != null) {
                thumbBmp.recycle();
            }
        }
        return data;
    }
    
    
    /** 
     * 获取本地图片，将图片转化为微信可接受字节数组
     * 
     * @param imagePath 图片路径，为本地file路径
     * @return bmp转的ByteArray数组
     */
    private static byte[] getLocalWXBmpByteArray(String imagePath) {
        Bitmap bmp = null;
        Bitmap thumbBmp = null;
        byte[] data = null;
        try {
            File file = new File(imagePath);
            //判断图片是否存在本地
            if (file.exists()) {
                bmp = BitmapFactory.decodeFile(imagePath);
                thumbBmp = Bitmap.createScaledBitmap(bmp, THUMB_SIZE, THUMB_SIZE, true);
                //转换为微信要求的字节数组
                data = Util.bmpToByteArray(thumbBmp, true);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            //回收位图
            if (bmp != null) {
                bmp.recycle();
            }
            if (thumbBmp != null) {
                thumbBmp.recycle();
            }
        }
        return data;
    }
    
    
    /** 将bitmap转化为微信可接受的字节数组 */
    private static byte[] getWXBmpByteArray(Bitmap bmp) {
        byte[] data = null;
        Bitmap thumbBmp = null;
        try {
            // The caller's bitmap is only scaled here and is left alone, since it still belongs to
            // the ShareObject; only the scaled copy is recycled.
            thumbBmp = Bitmap.createScaledBitmap(bmp, THUMB_SIZE, THUMB_SIZE, true);
            //转换为微信要求的字节数组
            data = Util.bmpToByteArray(thumbBmp, true);
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            //回收位图
            if (thumbBmp != null) {
                thumbBmp.recycle();
            }
        }
        return data;
    }
    
    
    
    /** 从服务器获取微信分享用的APP_ID */
    private static String getWXShareAppID(ShareObject shareObject, String imsi, String productType) {
        try {
            if(MusicApplication.getProperties() == null) {
                SystemApi.querySystemProperties();
            }
            
            String text = null;
            if(shareObject.getText() == null) {
                text = "";
            } else {
                text = shareObject.getText();
            }
            String image = null;
            if(shareObject.getImage() == null) {
                image = "";
            } else {
                image = shareObject.getImage().toString();
            }
            String imageUrl = null;
            if(shareObject.getImageUrl() == null) {
                imageUrl = "";
            } else {
                imageUrl = shareObject.getImageUrl();
            }
            String webpageUrl = null;
            if(shareObject.getWebPageUrl() == null) {
                webpageUrl = "";
            } else {
                webpageUrl = shareObject.getWebPageUrl();
            }
            String args = "SystemId=" + URLEncoder.encode(imsi) + "&"
                    + "Share_Type=" + shareObject.getType() + "&"
                    + "Share_Text=" + URLEncoder.encode(text) + "&"
                    + "Share_Image=" + URLEncoder.encode(image) + "&"
                    + "Share_Image_Url=" + URLEncoder.encode(imageUrl) + "&"
                    + "Web_Page_Url=" + URLEncoder.encode(webpageUrl); 
            String response = HttpRequest.HttpRequest4String(MusicApplication.getProperties().getUacUrl(),
                    "uac?cmd=get_appid_weixin&", args, 10 * 1000, 10 * 1000, true);
            
            JSONObject json = new JSONObject(response);
            if(!json.isNull("Result_Code")) {
                int errorCode = json.getInt("Result_Code");
                if(errorCode == 0) {    //服务器端成功返回APP_ID
                    String appId = "";
                    if(!json.isNull("App_ID")) {
                        appId = json.getString("App_ID");
                    }
                    return appId;
                } else {
                    if(!json.isNull("Result_Detail")){//提示信息
                        json.getString("Result_Detail");
                    }
                    return "";
                } 
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        
        return "";
    }
    
    
    /**
     * 打开支付页面
     * @param payLiteResId 传给支付页面的资源id
     * @return 是否已打开支付页面
     */
    public static boolean payReq(Activity context, String operate, String phoneNumber, String trackId,
            String creatorName, String albumId, String bossId,
            String orderId, String timeStamp, String accessKey, int payLiteResId) {
        try {//要注册监听短信
            new MusicApplication().registerSmsContentObserver(context);
            // Properties are queried on every call, not only when missing. If the query fails, it
            // is logged and any properties loaded earlier still supply the pay URL.
            SystemApi.querySystemProperties();
        } catch (Exception e) { 
            e.printStackTrace();
        }
        
        IdentifiedData identifiedData = SystemUtil.getIdentifiedData(context);
        String uri = null;
        if(MusicApplication.getProperties() != null) {
            uri = MusicApplication.getProperties().getPlatformPayUrl();
        }
        boolean hasPay = false;
        // Without a non-empty pay URL, nothing is started and false is returned.
        if(uri != null && uri.length() > 0) {  //判断支付地址是否存在
            hasPay = true;
            Intent intent = new Intent(context, WebViewActivity.class);
            intent.putExtra("url", uri);
            PayRequest payEntity = new PayRequest();
            payEntity.setIdentifiedData(identifiedData);
            payEntity.setOperate(operate);
            payEntity.setMobileNum(phoneNumber);
            payEntity.setSongId(trackId);
            payEntity.setSongDescription(creatorName);
            payEntity.setProductId(albumId);
            payEntity.setCpId(bossId);
            payEntity.setOrderId(orderId);
            payEntity.setTimestamp(timeStamp);
            // The accessKey argument is stored as the request's sig as given; no HMAC is computed
            // in this method.
            payEntity.setSig(accessKey);
            intent.putExtra("payRequest", payEntity);
            intent.putExtra("payLiteResId", payLiteResId);
            // 199 is the request code for the pay page, distinct from the 198 that the share
            // dialog uses.
            context.startActivityForResult(intent, 199);
        }
        return hasPay;
    }
    
}
