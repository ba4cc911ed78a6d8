/*
 * Builds a GET URL from a server address plus an optional query string, runs one blocking request
 * and keeps the status code and UTF-8 body in fields for later reads. Callers construct it, call
 * doGet, then read getResponse and getResponseCode; before doGet, or if doGet returns early, these
 * give null and 0. The User-Agent header comes from the value DeviceInfo caches.
 */
package cn.domob.android.ssp;

import android.content.Context;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 处理http请求
 * 
 *
 */
final class HttpConnector {
    private URL mUrl;
    private Context mContext;
    private HttpURLConnection conn;
    private int responseCode;
    private String response;

    /**
     * 构造函数，根据传入的参数构造一个url
     * 
     * @param serverUrl 服务器url
     * @param postData 附加到url后面的参数，可以为null
     */
    public HttpConnector(Context context, String serverUrl, String postData) {
        try {
            mContext = context;
            // A null or empty serverUrl leaves mUrl null, so doGet returns without opening a
            // connection.
            if (serverUrl != null && serverUrl.length() != 0) {
                if (postData != null) {
                    int queryStart = serverUrl.indexOf("?");
                    if (queryStart != -1) {
                        mUrl = new URL(serverUrl + "&" + postData);
                    } else {
                        mUrl = new URL(serverUrl + "?" + postData);
                    }
                } else {
                    this.mUrl = new URL(serverUrl);
                }

            }
            AdUtil.logVerbose(this, "Init DomobConnector with URL : " + mUrl);
        } catch (Exception e) {
            // A malformed URL is only logged here; mUrl stays null and doGet later does nothing.
            AdUtil.logException(e);
        }
    }

    /**
     * 发送get请求
     */
    protected final void doGet() {
        BufferedInputStream bis = null;
        ByteArrayOutputStream baos = null;
        AdUtil.logVerbose(this, "Do HTTP GET connection.");
        try {
            if (mUrl == null)
                return;
            conn = (HttpURLConnection) mUrl.openConnection();
            if (conn == null)
                return;

            // 设置user-agent
            String userAgent = DeviceInfo.getUserAgent(mContext);
            if (userAgent != null && !userAgent.equals("")) {
                conn.setRequestProperty("User-Agent", userAgent);
            }
            
            conn.setConnectTimeout(30000);
            conn.setReadTimeout(30000);
            // Both timeouts are 30 seconds, and getResponseCode is the call that sends the request
            // and waits for the status line.
            responseCode = conn.getResponseCode();
            // Codes from 200 up to and including 300 count as success; any other code leaves
            // response as it was, which is null on the first call.
            if (responseCode >= 200 && responseCode <= 300) {// 服务器接收成功
                bis = new BufferedInputStream(conn.getInputStream(), 4096);
                byte[] buffer = new byte[4096];
                int count;
                baos = new ByteArrayOutputStream(4096);
                // Copies the body in 4096-byte chunks until read returns -1 at end of stream.
                while ((count = bis.read(buffer)) != -1) {
                    baos.write(buffer, 0, count);
                }

                byte[] resBytes = baos.toByteArray();
                response = new String(resBytes, "UTF-8");
            }

            try {
                conn.disconnect();
            } catch (Exception ex) {
                AdUtil.logException(ex);
            }
        } catch (Exception ex) {
            AdUtil.logException(ex);
        } finally {
            // Closing in finally runs even when reading throws, and each close failure is logged
            // on its own so one cannot skip the other.
            if (bis != null) {
                try {
                    bis.close();
                } catch (IOException e) {
                    AdUtil.logException(e);
                }
            }
            if (baos != null) {
                try {
                    baos.close();
                } catch (IOException e) {
                    AdUtil.logException(e);
                }
            }
        }
    }

    /**
     * 获取请求返回结果
     * 
     * @return 请求返回结果
     */
    protected final String getResponse() {
        return response;
    }

    /**
     * 获取请求返回代码
     * 
     * @return 请求返回代码
     */
    protected final int getResponseCode() {
        return responseCode;
    }
}
