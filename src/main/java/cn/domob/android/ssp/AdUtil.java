/*
 * Static helpers the SDK shares: logging under the "DomobSDK" tag with each message prefixed by
 * the sender's name, a permission check, an MD5 hex digest, and a form encoder for request
 * parameters. The five public log methods all pass through one private method that decides whether
 * anything is printed, and logException uses the same condition.
 */
package cn.domob.android.ssp;

import android.content.Context;
import android.content.pm.PackageManager;
import android.util.Log;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.apache.http.HttpEntity;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.message.BasicNameValuePair;

public final class AdUtil {

    /**
     * Prints only when the "DomobSDK" tag is loggable at INFO, whatever logLevel is asked for. The
     * sender must not be null, because a non-String sender is named through getClass().
     */
    private static void log(Object sender, String message, int logLevel) {

        if (Log.isLoggable("DomobSDK", Log.INFO) == false) {
            return;
        }

        String sendClassName;
        // A String sender is used as it is, so callers can pass a label. Any other object
        // contributes its simple class name; for example, an AdWebViewClient sender gives
        // "AdWebViewClient::Exception in click.".
        if (sender instanceof String) {
            sendClassName = sender.toString();
        } else {
            sendClassName = sender.getClass().getSimpleName();
        }

        String fullMessage = sendClassName + "::" + message;
        // A level other than the five Log constants below matches no case and prints nothing.
        switch (logLevel) {
        case Log.ERROR:
            Log.e("DomobSDK", fullMessage);
            break;
        case Log.WARN:
            Log.w("DomobSDK", fullMessage);
            break;
        case Log.DEBUG:
            Log.d("DomobSDK", fullMessage);
            break;
        case Log.INFO:
            Log.i("DomobSDK", fullMessage);
            break;
        case Log.VERBOSE:
            Log.v("DomobSDK", fullMessage);
            break;
        }
    }

    public static void logVerbose(Object sender, String message) {
        log(sender, message, Log.VERBOSE);
    }

    public static void logError(Object sender, String message) {
        log(sender, message, Log.ERROR);
    }

    public static void logWarn(Object sender, String message) {
        log(sender, message, Log.WARN);
    }

    public static void logDebug(Object sender, String message) {
        log(sender, message, Log.DEBUG);
    }

    public static void logInfo(Object sender, String message) {
        log(sender, message, Log.INFO);
    }

    /**
     * Checks all four permissions without stopping at the first one missing, and logs one error
     * per denied permission. It returns true only when none is denied; WRITE_EXTERNAL_STORAGE
     * counts only when DeviceInfo.isSdkAbove3() is true.
     */
    public static boolean checkPermissions(Context context) {
        String permissionError = "DomobSDK 缺少权限：\n";
        boolean isFailed = false;
        if (PackageManager.PERMISSION_DENIED == context
                .checkCallingOrSelfPermission("android.permission.WRITE_EXTERNAL_STORAGE")
                && DeviceInfo.isSdkAbove3()) {
            isFailed = true;
            Log.e("DomobSDK",
                    "you must have android.permission.WRITE_EXTERNAL_STORAGE permission !");
            permissionError += "android.permission.WRITE_EXTERNAL_STORAGE \n";
        }
        if (PackageManager.PERMISSION_DENIED == context
                .checkCallingOrSelfPermission("android.permission.INTERNET")) {
            isFailed = true;
            Log.e("DomobSDK",
                    "you must have android.permission.INTERNET permission !");
            permissionError += "android.permission.INTERNET \n";
        }
        if (PackageManager.PERMISSION_DENIED == context
                .checkCallingOrSelfPermission("android.permission.READ_PHONE_STATE")) {
            isFailed = true;
            Log.e("DomobSDK",
                    "you must have android.permission.READ_PHONE_STATE permission !");
            permissionError += "android.permission.READ_PHONE_STATE \n";
        }

        if (PackageManager.PERMISSION_DENIED == context
                .checkCallingOrSelfPermission("android.permission.ACCESS_NETWORK_STATE")) {
            isFailed = true;
            Log.e("DomobSDK",
                    "you must have android.permission.ACCESS_NETWORK_STATE permission !");
            permissionError += "android.permission.ACCESS_NETWORK_STATE \n";
        }

        return !isFailed;
    }

    /**
     * Uses the same INFO condition as log, so stack traces are printed or suppressed together with
     * the SDK's other output.
     */
    public static void logException(Exception e) {
        if (Log.isLoggable("DomobSDK", Log.INFO)) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the lower-case hex MD5 of the UTF-8 bytes, which is 32 characters for non-empty
     * input. Null input, empty input or any failure while hashing yields "".
     */
    public static String md5(String input) {
        if ((input != null) && (input.length() != 0)) {
            try {
                MessageDigest digest = MessageDigest
                        .getInstance("MD5");
                digest.reset();
                digest.update(input.getBytes("UTF-8"));
                byte[] bytes = digest.digest();
                StringBuilder builder = new StringBuilder();
                int length = bytes.length;
                int index = 0;
                for (;;) {
                    if (index >= length) {
                        input = builder.toString();
                        break;
                    }
                    // Masking with 0xFF turns the signed byte into 0..255, so the byte -1 becomes
                    // 255 and prints as "ff" instead of a negative value.
                    int value = 0xFF & bytes[index];
                    String hex = Integer.toHexString(value);
                    // Pads single-digit values so every byte takes exactly two characters; for
                    // example, 10 gives "a" and is written as "0a".
                    if (1 == hex.length()) {
                        builder.append("0").append(hex);
                    } else {
                        builder.append(hex);
                    }
                    index++;
                }
            } catch (Exception e) {
                logException(e);
                input = "";
            }
        } else {
            input = "";
        }
        return input;
    }

    /**
     * Encodes the map's entries as a URL-encoded form string.
     *
     * @param paramsMap
     *            keys and values to encode
     * @return the encoded string, or null on error
     */
    public static String encodeParams(HashMap paramsMap) {
        try {
            // Every key and value is cast to String, so a non-String entry throws, is logged, and
            // makes the method return null. A null map ends the same way. Pair order follows
            // HashMap iteration and is not fixed.
            List<BasicNameValuePair> nameValuesPairs = new ArrayList<BasicNameValuePair>();
            Set set = paramsMap.keySet();
            Iterator it = set.iterator();
            String key;
            StringBuilder builder = new StringBuilder();
            while (it.hasNext()) {
                key = (String) it.next();
                nameValuesPairs.add(new BasicNameValuePair(key, (String) paramsMap.get(key)));
            }
            // The entity does the UTF-8 percent-encoding and joins the pairs as name=value with
            // '&'. Reading its content back gives that text, and an empty map gives "".
            HttpEntity e = new UrlEncodedFormEntity(nameValuesPairs, "UTF-8");
            BufferedReader reader = new BufferedReader(new InputStreamReader(e.getContent()));
            String output;
            while ((output = reader.readLine()) != null) {
                builder.append(output);
            }
            return builder.toString();
        } catch (Exception exception) {
            logException(exception);
        }
        return null;
    }

}
