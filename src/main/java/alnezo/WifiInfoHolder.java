/*
 * A singleton WifiInfoProvider that forwards every call to a delegate set from outside. While no
 * delegate is set, or after it is set to null, string and list queries return null and int queries
 * return -1.
 */
package alnezo;

import android.net.wifi.ScanResult;

import java.util.List;

public class WifiInfoHolder implements WifiInfoProvider {
    private static final String TAG = "hh";

    private static WifiInfoHolder instance;

    /**
     * This field is public and can be replaced at any time. Each method reads it once into a
     * local, so a concurrent change cannot turn it null between the check and the call.
     */
    public WifiInfoProvider delegate = null;

    private WifiInfoHolder() {
    }

    /**
     * Created on the first call and returned unchanged afterwards.
     */
    public static WifiInfoHolder getInstance() {
        if (instance == null) {
            instance = new WifiInfoHolder();
        }
        return instance;
    }

    public void setDelegate(WifiInfoProvider provider) {
        delegate = provider;
    }

    @Override
    public String getScanResultBssid(int i) {
        WifiInfoProvider p = delegate;
        if (p != null) {
            return p.getScanResultBssid(i);
        }
        return null;
    }

    @Override
    public List<ScanResult> getScanResults() {
        WifiInfoProvider p = delegate;
        if (p != null) {
            return p.getScanResults();
        }
        return null;
    }

    @Override
    public int getRssi() {
        WifiInfoProvider p = delegate;
        if (p != null) {
            return p.getRssi();
        }
        // -1 is what callers get for RSSI, link speed and per-SSID RSSI when no delegate is
        // installed.
        return -1;
    }

    @Override
    public String getMacAddress() {
        WifiInfoProvider p = delegate;
        if (p != null) {
            return p.getMacAddress();
        }
        return null;
    }

    @Override
    public int getLinkSpeed() {
        WifiInfoProvider p = delegate;
        if (p != null) {
            return p.getLinkSpeed();
        }
        return -1;
    }

    @Override
    public String getBssid() {
        WifiInfoProvider p = delegate;
        if (p != null) {
            return p.getBssid();
        }
        return null;
    }

    @Override
    public String getSsid() {
        WifiInfoProvider p = delegate;
        if (p != null) {
            return p.getSsid();
        }
        return null;
    }

    @Override
    public String getScanResultSsid(int i) {
        WifiInfoProvider p = delegate;
        if (p != null) {
            return p.getScanResultSsid(i);
        }
        return null;
    }

    @Override
    public int getRssiForSsid(String ssid) {
        WifiInfoProvider p = delegate;
        if (p != null) {
            return p.getRssiForSsid(ssid);
        }
        return -1;
    }
}
