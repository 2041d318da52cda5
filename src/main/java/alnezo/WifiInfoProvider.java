/*
 * Declares the Wi-Fi queries that WifiInfoHolder forwards: current connection details (MAC
 * address, SSID, BSSID, RSSI, link speed), the scan result list, and per-index and per-SSID
 * queries.
 */
package alnezo;

import android.net.wifi.ScanResult;

import java.util.List;

public interface WifiInfoProvider {
    /**
     * ()Ljava/lang/String;
     */
    String getMacAddress();

    /**
     * (I)Ljava/lang/String;
     */
    String getScanResultSsid(int index);

    /**
     * ()Ljava/util/List;
     */
    List<ScanResult> getScanResults();

    /**
     * ()Ljava/lang/String;
     */
    String getSsid();

    /**
     * (I)Ljava/lang/String;
     */
    String getScanResultBssid(int index);

    /**
     * ()I
     */
    int getRssi();

    /**
     * ()Ljava/lang/String;
     */
    String getBssid();

    /**
     * ()I
     */
    int getLinkSpeed();

    /**
     * (Ljava/lang/String;)I
     */
    int getRssiForSsid(String ssid);
}
