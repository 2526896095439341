package com.alviro.sdk;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.util.Log;
import android.view.View;

import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Enumeration;
import java.util.Locale;
import java.util.Map;
import java.util.Scanner;

/**
 * Class containing util functions used in the SDK.
 */
class Utils {
    
    /**
     * Throws an unchecked RuntimeException carrying message when condition is false; does nothing
     * otherwise.
     */
    public static void assertTrue(boolean condition, String message) {
        if (!condition) {
            throw new RuntimeException(message);
        }
    }
    
    public static String getApplicationName(Context context) {
        PackageManager pm = context.getPackageManager();
        ApplicationInfo ai;
        try {
            // If the package is missing, ai stays null, and the next steps turn that into an empty
            // name after logging an error and then a warning.
            ai = pm.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
        } catch (PackageManager.NameNotFoundException e) {
            ai = null;
            if (Logger.isLoggable(Log.ERROR)) {
                Logger.e(Utils.class, String.format(Locale.US, "Failed to get application info for %s package.", context.getPackageName()), e);
            }
        }
        String applicationName = ai != null ? pm.getApplicationLabel(ai).toString() : null;
        if (applicationName == null) {
            if (Logger.isLoggable(Log.WARN)) {
                Logger.w(Utils.class, "Failed to get application name.");
            }
            // Callers get an empty string rather than null when the name cannot be read.
            applicationName = "";
        }
        return applicationName;
    }
    
    public static String getApplicationVersion(Context context) {
        PackageManager pm = context.getPackageManager();
        PackageInfo pi;
        try {
            // Flags 0 asks only for basic package info. versionName can still be null when none is
            // declared, and that case falls through to the empty-string default below.
            pi = pm.getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            pi = null;
            if (Logger.isLoggable(Log.ERROR)) {
                Logger.e(Utils.class, String.format(Locale.US, "Failed to get package info for %s package.", context.getPackageName()), e);
            }
        }
        String applicationVersion = pi != null ? pi.versionName : null;
        if (applicationVersion == null) {
            if (Logger.isLoggable(Log.WARN)) {
                Logger.w(Utils.class, "Failed to get application version.");
            }
            applicationVersion = "";
        }
        return applicationVersion;
    }
    
    /**
     * Walks each interface and its addresses in enumeration order and keeps the first IPv4 address
     * that is not loopback, so IPv6 addresses are skipped. The inner break stops at the first
     * match, and the null check after the inner loop ends the outer loop too.
     */
    public static String getLocalIpAddress() {
        String iPaddress = null;
        try {
            Enumeration<NetworkInterface> netIfsEnum = NetworkInterface.getNetworkInterfaces();
            while (netIfsEnum.hasMoreElements()) {
                NetworkInterface networkInterface = netIfsEnum.nextElement();
                
                Enumeration<InetAddress> inetAddrsEnum = networkInterface.getInetAddresses();
                while (inetAddrsEnum.hasMoreElements()) {
                    InetAddress inetAddress = inetAddrsEnum.nextElement();
                    
                    if (!inetAddress.isLoopbackAddress() && (inetAddress instanceof Inet4Address)) {
                        iPaddress = inetAddress.getHostAddress().toString();
                        break;
                    }
                }
                
                if (iPaddress != null) {
                    break;
                }
            }
        } catch (SocketException e) {
            if (Logger.isLoggable(Log.ERROR)) {
                Logger.e(Utils.class, "Encountered error while obtaining local ip address.", e);
            }
        }
        // Reached when no interface has a non-loopback IPv4 address or when enumeration threw; the
        // loopback address is returned instead of null.
        if (iPaddress == null) {
            iPaddress = "127.0.0.1";
            if (Logger.isLoggable(Log.WARN)) {
                Logger.w(Utils.class, "Failed to obtain local ip address. Using fallback ip address: " + iPaddress);
            }
        }
        return iPaddress;
    }

    public static String getAndroidId(Context context) {
        // Reads the secure ANDROID_ID setting through the application context's content resolver;
        // a null value becomes an empty string.
        String androidId = Settings.Secure.getString(context.getApplicationContext().getContentResolver(), Settings.Secure.ANDROID_ID);
        if (androidId == null) {
            if (Logger.isLoggable(Log.WARN)) {
                Logger.w(Utils.class, "Failed to get android id.");
            }
            androidId = "";
        }
        return androidId;
    }

    public static String getMacAddress(Context context) {
        String macAddress = null;
        // Yields an empty string when the Wi-Fi service is missing or reports no MAC address.
        WifiManager wm = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        if (wm != null) {
            macAddress = wm.getConnectionInfo().getMacAddress();
        } else if (Logger.isLoggable(Log.WARN)) {
            Logger.w(Utils.class, "Wifi service is unavailable.");
        }
        if (macAddress == null) {
            if (Logger.isLoggable(Log.WARN)) {
                Logger.w(Utils.class, "Failed to get mac address.");
            }
            macAddress = "";
        }
        return macAddress;
    }
    
    public static String calculateMD5Digest(String message) {
        return calculateDigest(message, "MD5");
    }
    
    public static String calculateSHA1Digest(String message) {
        return calculateDigest(message, "SHA1");
    }
    
    /**
     * Serves both the MD5 and SHA1 helpers: hashes the message bytes with the named algorithm and
     * returns lowercase hex, or an empty string when the algorithm is unavailable. getBytes uses
     * the platform default charset, so the same text hashes alike only where that charset matches.
     */
    private static String calculateDigest(String message, String algorithm) {
        MessageDigest messageDigest = null;
        try {
            messageDigest = MessageDigest.getInstance(algorithm);
        } catch (NoSuchAlgorithmException e) {
            if (Logger.isLoggable(Log.ERROR)) {
                Logger.e(Utils.class, String.format(Locale.US, "Failed get %s message digest.", algorithm));
            }
        }
            
        String digest = null;
        if (messageDigest != null) {
            messageDigest.update(message.getBytes());
            digest = digestAsString(messageDigest.digest());
        }
        
        if (digest == null) {
            if (Logger.isLoggable(Log.WARN)) {
                Logger.w(Utils.class, String.format(Locale.US, "Failed to calculate %s hash.", algorithm));
            }
            digest = "";
        }
        return digest;
    }
    
    /**
     * Writes each byte as two lowercase hex digits, so MD5 gives 32 characters and SHA-1 gives 40.
     * Masking with 0xff turns a signed byte such as -1 into 255 ("ff"), and a one-digit result
     * such as 10 ("a") is padded to "0a".
     */
    private static String digestAsString(byte[] digest) {
        StringBuffer hexString = new StringBuffer();
        for (int i = 0; i < digest.length; ++i) {
            String temp = Integer.toHexString(0xff & digest[i]);
            if (temp.length() < 2) {
                temp = "0" + temp;
            }
            hexString.append(temp);
        }
        return hexString.toString();
    }
    
    @SuppressWarnings("boxing")
    public static String createXWWWFormUrlEncodedString(Map<String, String> parameters) {
        StringBuilder s = new StringBuilder();
        boolean firstParameter = true;

        try {
            if (parameters != null) {
                for (Map.Entry<String, String> e : parameters.entrySet()) {
                    if (!firstParameter) {
                        s.append('&');
                    }
                    s.append(e.getKey());
                    s.append('=');
                    s.append(URLEncoder.encode(e.getValue(), "UTF-8"));
                    
                    firstParameter = false;
                }
            }
        } catch (UnsupportedEncodingException e) {
            if (Logger.isLoggable(Log.ERROR)) {
                Logger.e(Utils.class, "Failed to encode parameters.");
            }
            // Clears any partial output, so a failed encoding returns an empty string instead of a
            // truncated body.
            s.delete(0, s.length());
        }
        return s.toString();
    }

    public static String readRawResourceContents(Context context, int resourceId) {
        // Opens the raw resource and reads it whole as UTF-8; readInputStream closes the scanner
        // and, with it, the stream.
        InputStream stream = context.getResources().openRawResource(resourceId);
        return readInputStream(stream);
    }

    public static String readInputStream(InputStream stream) {
        Scanner scanner = new Scanner(stream, "UTF-8");
        // The \A delimiter matches only at the start of input, so next() returns the entire stream
        // as one token. An empty stream has no token and gives an empty string.
        scanner.useDelimiter("\\A");
        final String s = scanner.hasNext() ? scanner.next() : "";
        scanner.close();
        return s;
    }
    
    public static int clamp(int x, int minValue, int maxValue) {
        // max applies the lower bound first and min applies the upper one, so clamp(15, 0, 10) is
        // 10 and clamp(-2, 0, 10) is 0. If minValue exceeds maxValue, the result is maxValue.
        return Math.min(Math.max(x, minValue), maxValue);
    }
    
    public static int pxToDp(int px) {
        // Uses the system display density rather than a per-context one. Adding 0.5 before the int
        // cast rounds non-negative results to the nearest integer: 5 px at density 2.0 gives 2.5 +
        // 0.5 = 3 dp.
        final float scale = Resources.getSystem().getDisplayMetrics().density;
        final int dp = (int)(px / scale + 0.5f);
        return dp;
    }
    
    public static int dpToPx(int dp) {
        final float scale = Resources.getSystem().getDisplayMetrics().density;
        // Same rounding as pxToDp: 3 dp at density 1.5 gives 4.5 + 0.5 = 5 px.
        final int px = (int)(dp * scale + 0.5f);
        return px;
    }
    
    /** Fits first container in second. If first container
     *  is larger than second one, the result is not defined.
     */
    public static int fitInContainer(int start, int length, int containerStart, int containerLength) {
        // First shifts the span inward, moving it at most as far as the free room on the opposite
        // side, then centers any overflow that remains. Example: a span at -3 of length 10 in a
        // container at 0 of length 20 moves right by min(3, 13) = 3 to start 0 and needs no
        // correction.
        int end = start + length;
        int containerEnd = containerStart + containerLength;
        if (start < containerStart) {
            // Move to the right.
            int startExcess = Math.max(0, containerStart - start);
            int availableSpace = Math.max(0, containerEnd - end);
            final int shift = Math.min(startExcess, availableSpace);
            start += shift;
        } else if (containerEnd < end) {
            // Move to the left.
            int endExcess = Math.max(0, end - containerEnd);
            int availableSpace = Math.max(0, start - containerStart);
            final int shift = Math.min(endExcess, availableSpace);
            start -= shift;
        }
        
        // Recomputed after the shift. The correction adds the left overhang and subtracts the
        // right overhang, and half of it is applied. Example: start 2, length 30, container 0..20
        // first shifts to 0; the correction is then -10, halved to -5, leaving 5 units over on
        // each side.
        end = start + length;
        containerEnd = containerStart + containerLength;
        int correction = Math.max(0, containerStart - start) + Math.min(0, containerEnd - end);
        start += correction / 2;
        return start;
    }
    
    public static boolean openUrl(Activity activity, String url) {
        boolean ok = false;
        // A null url is logged and reported as false without building an intent.
        final Uri uri = url != null ? Uri.parse(url) : null;
        if (uri != null) {
            final Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            try {
                // Returns true once the ACTION_VIEW intent is handed to the system, and false when
                // no activity can handle the URI.
                activity.startActivity(intent);
                ok = true;
            } catch (ActivityNotFoundException e) {
                if (Logger.isLoggable(Log.ERROR)) {
                    Logger.e(Utils.class, "Failed to open url. Url is invalid. url: " + url, e);
                }
            }
        } else {
            if (Logger.isLoggable(Log.ERROR)) {
                Logger.e(Utils.class, "Failed to open url. Url is invalid. url: " + url);
            }
        }
        return ok;
    }
    
    @SuppressLint("NewApi")
    public static void setBackground(View view, Drawable d) {
        // View.setBackground exists only from API 16 (Jelly Bean), so older releases use
        // setBackgroundDrawable; the version check is why the NewApi lint warning is suppressed.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
            view.setBackgroundDrawable(d);
        } else {
            view.setBackground(d);
        }
    }
}
