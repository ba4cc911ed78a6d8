package cn.domob.android.ssp;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Enumeration;

/**
 * A utility class for reading device information.
 * 
 * 
 */
class DeviceInfo {
    // User-Agent
    private static String userAgent = null;

    // Android系统版本
    private static String osVersion = null;

    // 设备型号
    private static String model = null;

    // androidID
    private static String androidId = null;

    // 设备ID
    private static String deviceId = null;

    // 运营商名称
    private static String operatorName = null;

    // 密度
    private static float density = 0.0f;

    // metrics代表的密度
    private static float metricsDensity = 0.0f;

    // 按密度换算后的屏幕宽度
    private static int scaledWidth = 0;

    // 按密度换算后的屏幕高度
    private static int scaledHeight = 0;

    // 屏幕宽度
    private static int width;

    // 屏幕高度
    private static int height;

    // 当前屏幕方向
    private static String orientation;

    /**
     * Return the Android OS version.
     */
    protected static String getOsVersion() {
        if (osVersion == null) {
            if (Build.VERSION.RELEASE.length() > 0) {
                // Commas become underscores, so "4,1" is returned as "4_1".
                osVersion = Build.VERSION.RELEASE.replace(",", "_");
            } else {
                // "1.5" is used when the release string is empty.
                osVersion = "1.5";
            }
        }

        return osVersion;
    }

    /**
     * Return the user's user-agent.
     */
    protected static String getUserAgent(Context context) {
        if (userAgent == null) {
            // Builds a throwaway web view only to read its default user agent. The first call
            // needs a context that can create a view.
            userAgent = new AdWebView(context, -1)
                    .getSettings().getUserAgentString();
            // The agent is cut to at most 255 characters.
            if (userAgent.length() > 255) {
                userAgent = userAgent.substring(0, 255);
            }
        }

        return userAgent;
    }

    /**
     * Return the phone model.
     */
    protected static String getModel() {
        if (model == null) {
            // An empty model string leaves model null, so every call checks again and returns
            // null.
            if (Build.MODEL.length() > 0) {
                model = Build.MODEL.replace(",", "_");
            }
        }

        return model;
    }

    /**
     * Return the device ID
     * 
     * @param context
     * @return
     */
    protected static String getDeviceId(Context context) {
        try {
            // Only a null cached value is looked up again. A failure is logged and returns
            // whatever is cached, which may be null.
            if (deviceId == null) {
                deviceId = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE))
                        .getDeviceId();
            }
        } catch (Exception ex) {
            AdUtil.logError(DeviceInfo.class.getSimpleName(),
                    "Failed to get android ID.");
            AdUtil.logException(ex);
            return deviceId;
        }

        return deviceId;
    }

    /**
     * Return the local ip
     * 
     * @return
     */
    protected static String getLocalIp() {
        try {
            // Returns the first non-loopback address of the first interface that has one, so the
            // answer depends on enumeration order and may be IPv4 or IPv6. Null when none exists
            // or enumeration fails.
            for (Enumeration<NetworkInterface> en = NetworkInterface
                    .getNetworkInterfaces(); en.hasMoreElements();) {
                NetworkInterface intf = en.nextElement();
                for (Enumeration<InetAddress> enumIpAddr = intf
                        .getInetAddresses(); enumIpAddr.hasMoreElements();) {
                    InetAddress inetAddress = enumIpAddr.nextElement();
                    if (!inetAddress.isLoopbackAddress()) {
                        String ip = inetAddress.getHostAddress();
                        AdUtil.logVerbose(
                                DeviceInfo.class.getSimpleName(), "IP:"
                                        + ip);
                        return ip;
                    }
                }
            }
        } catch (Exception ex) {
            AdUtil.logException(ex);
        }

        return null;
    }

    /**
     * Return the Android ID.
     * 
     * @param context to determine the Android ID, typically from an an Activity
     *            Context
     */
    protected static String getAndroidId(Context context) {
        try {
            if (androidId == null) {
                androidId = Settings.Secure.getString(context.getContentResolver(),
                        Settings.Secure.ANDROID_ID);
            }
        } catch (Exception ex) {
            AdUtil.logError(DeviceInfo.class.getSimpleName(),
                    "Failed to get android ID.");
            AdUtil.logException(ex);
            return androidId;
        }

        return androidId;
    }

    /**
     * Return offset of system time related to UTC time
     * 
     * @return the formatted time zone offset string
     */
    protected static String getTimezoneOffset() {
        // A fresh formatter on every call gives the current offset in the form "+0800", so
        // daylight saving changes show up.
        return new SimpleDateFormat("Z").format(new Date());
    }

    /**
     * Get the user's network type (WiFi, 3G, EDGE, etc.).
     * 
     * @param context The context to use when locating system services.
     * @return The type of connection currently used by the device.
     */
    protected static String getNetworkType(Context context) {
        String networkType = "unknown";
        // First, check permissions
        if (context
                .checkCallingOrSelfPermission(Manifest.permission.ACCESS_NETWORK_STATE) == PackageManager.PERMISSION_DENIED) {
            AdUtil.logError(
                    DeviceInfo.class.getSimpleName(),
                    "Cannot access user's network type.  Permissions are not set.");
        } else {
            ConnectivityManager cm = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo ni = cm.getActiveNetworkInfo();
            if (ni != null) {
                int type = ni.getType();
                if (type == ConnectivityManager.TYPE_MOBILE) {
                    // A mobile connection reports its subtype name, with "gprs" used only when
                    // that name is null. Network types other than mobile and wifi stay "unknown".
                    networkType = ni.getSubtypeName();
                    if (networkType == null) {
                        networkType = "gprs";
                    }
                } else if (type == ConnectivityManager.TYPE_WIFI) {
                    networkType = "wifi";
                }
            }
        }

        return networkType;
    }

    /**
     * Get operator_name
     * 
     * @param context The context to use when locating system services.
     * @return The name of the network operator.
     */
    protected static String getOperatorName(Context context) {
        try {
            if (operatorName == null) {
                TelephonyManager manager = (TelephonyManager) context
                        .getSystemService(Context.TELEPHONY_SERVICE);
                operatorName = manager.getNetworkOperatorName();
            }
        } catch (Exception ex) {
            AdUtil.logException(ex);
        }

        return operatorName;
    }

    /**
     * Check whether the sdk version of devices is above 3
     */
    protected static boolean isSdkAbove3() {
        return Build.VERSION.SDK_INT > 3;
    }

    /**
     * Get the rotation of devices
     */
    protected static String getOrientation(Context context) {
        // Recomputed on every call because orientation can change. Rotations 1 and 3 are the 90
        // and 270 degree turns, which give "h".
        orientation = "v";
        WindowManager windowMgr = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);
        Display display = windowMgr.getDefaultDisplay();
        if (display.getOrientation() == 1 || display.getOrientation() == 3) {
            orientation = "h";
        }

        return orientation;
    }

    /**
     * Get the density of devices
     */
    protected static float getDensity(Context context) {
        try {
            // A value of 0.0 means not yet read, so a failed lookup is tried again on the next
            // call.
            if (density == 0.0f) {
                DisplayMetrics displayMetrics = context.getResources()
                        .getDisplayMetrics();
                density = displayMetrics.density;
            }
        } catch (Exception ex) {
            AdUtil.logException(ex);
        }

        return density;
    }

    /**
     * Get the original width of the screen after everything was scaled by the
     * density
     */
    protected static int getScaledWidth(Context context) {
        WindowManager mWindowManager = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);

        Display display = mWindowManager.getDefaultDisplay();
        // When no display is available, the width from the previous call is reused, which is 0 on
        // the first call.
        if (display != null) {
            width = display.getWidth();
        }

        // Scales the pixel width by the display-metrics density over the resource density. For
        // example, 480 pixels with densities 1.5 and 1.5 gives 480. If both densities are 0, the
        // result is NaN, which rounds to 0.
        scaledWidth = Math.round(width * (getMetricsDensity(context) / getDensity(context)));
        return scaledWidth;
    }

    /**
     * Get the original height of the screen after everything was scaled by the
     * density
     */
    protected static int getScaledHeight(Context context) {
        WindowManager mWindowManager = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);

        Display display = mWindowManager.getDefaultDisplay();
        if (display != null) {
            height = display.getHeight();
        }

        // Uses the same scaling as getScaledWidth, applied to the height.
        scaledHeight = Math.round(height * (getMetricsDensity(context) / getDensity(context)));
        return scaledHeight;
    }

    /**
     * Get the latest location
     */
    protected static String getLocation(Context context) {
        Location locationRequest = LocationHelper.getInstance()
                .getLastLocation(context);
        // Null when no last location is known.
        if (locationRequest != null) {
            return LocationHelper.formatLocation(locationRequest);
        }

        return null;
    }

    /**
     * Return density of the device with metrics
     */
    private static float getMetricsDensity(Context context) {
        try {
            // Shares the 0.0 means unset rule with getDensity, so failures are retried.
            if (metricsDensity == 0.0f) {
                WindowManager windowManager = (WindowManager) context
                        .getSystemService(Context.WINDOW_SERVICE);
                Display display = windowManager.getDefaultDisplay();
                DisplayMetrics displayMetrics = new DisplayMetrics();
                display.getMetrics(displayMetrics);
                metricsDensity = displayMetrics.density;
            }
        } catch (Exception ex) {
            AdUtil.logException(ex);
        }

        return metricsDensity;
    }

}
