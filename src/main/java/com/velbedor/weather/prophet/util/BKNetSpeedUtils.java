/*
 * Reports download speed and Wi-Fi details. getNetSpeed samples a cumulative received counter and
 * keeps the previous sample in two static fields, so each call measures the interval since the
 * previous call from any caller. Each Wi-Fi method queries WifiManager for the current connection.
 */
package com.velbedor.weather.prophet.util;

import android.content.Context;
import android.net.TrafficStats;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

public class BKNetSpeedUtils {
    public static long lastTotalRxBytes = 0;
    public static long lastTimeStamp = 0;
    public static String getNetSpeed(int uid) {
        long totalRxBytes = getTotalRxBytes(uid);
        long nowTimeStamp = System.currentTimeMillis();
        // The counter is in KB and the interval in ms, so the result is KB per second: 2048 KB
        // over 500 ms gives 2048*1000/500 = 4096. The first call measures from time 0 and gives
        // near zero. Calls must be at least 1 ms apart, since the elapsed time is the divisor.
        long speed = ((totalRxBytes - lastTotalRxBytes) * 1000 / (nowTimeStamp - lastTimeStamp));
        lastTimeStamp = nowTimeStamp;
        lastTotalRxBytes = totalRxBytes;
        return String.valueOf(speed) + " kb/s";
    }

    public static long getTotalRxBytes(int uid) {
        return TrafficStats.getUidRxBytes(uid) == TrafficStats.UNSUPPORTED ? 0 :
                (TrafficStats.getTotalRxBytes() / 1024);
    }
    public static int getWifiRssi(Context context){
        WifiManager mWifiManager = (WifiManager)context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        WifiInfo mWifiInfo = mWifiManager.getConnectionInfo();
        int rssi = mWifiInfo.getRssi();

        return rssi;
    }
    public static  String getWifiStrength(Context context){
        String str="";

        int rssi = getWifiRssi(context);
        // For example, rssi -60 falls in [-70, -50) and gets the second label, and exactly -100
        // gets the third. Zero or any positive value matches no band and returns the empty string.
        if (rssi >= -50 && rssi < 0) {
            str= "强";
        } else if (rssi >= -70 && rssi < -50) {
            str= "较强";
        } else if (rssi >= -100 && rssi < -70) {
            str= "较弱";
        } else if (rssi < -100) {
            str= "弱";
        }

        return str;
    }
    public static String getWifiSSID(Context context){
        WifiManager wifi_service = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        if(wifi_service.isWifiEnabled()) {
            WifiInfo wifiInfo = wifi_service.getConnectionInfo();
            // The SSID comes back wrapped in double quotes, which are stripped: "\"Home\"" becomes
            // Home.
            String ssid=wifiInfo.getSSID().replaceAll("\"", "");
            return ssid;
        }
        else
            return "";
    }

    public static String getSP(Context context){
        WifiManager mWifiManager = (WifiManager)context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);

        WifiInfo mWifiInfo = mWifiManager.getConnectionInfo();
        // Maps the RSSI to a level from 0 to 4 on a five-step scale.
        int strength = WifiManager.calculateSignalLevel
                (mWifiInfo.getRssi(), 5);

        int speed = mWifiInfo.getLinkSpeed();

        String str=strength+"速度"+mWifiInfo.getLinkSpeed();
        return str;
    }

}
