/*
 * Holds Wi-Fi connection details (access point MAC, phone MAC, SSID, access point type, auth and
 * IP), each with a presence flag, built through WifiInfoBuilder and copied into final fields. The
 * class is only serialized: toJson writes each flagged field under its snake_case key, each in its
 * own try block. The result is always an object, which is empty when no flag is set.
 */
package alnezo;

import org.json.JSONObject;

/**
 * JSON model with the keys "ap_mac_address", "phone_mac_address", "ap_ssid",
 * "ap_type", "auth" and "ip".
 */

public class WifiInfo {
        
            private final static String TAG = "ft";
            /**
             * Strings stay null unless a setter or direct assignment on the builder supplied them.
             */
            public final String apMacAddress;
            public final String phoneMacAddress;
            public final String apSsid;
            /**
             * 0 unless set; hasApType separates a real 0 from the default.
             */
            public final int apType;
            public final String auth;
            public final String ip;

            /**
             * Copied unchanged from the builder; only flagged fields reach the JSON.
             */
            public final boolean hasApMacAddress;
            public final boolean hasPhoneMacAddress;
            public final boolean hasApSsid;
            public final boolean hasApType;
            public final boolean hasAuth;
            public final boolean hasIp;

            /**
             * Returns a fresh builder with every flag false.
             */
            public static WifiInfoBuilder builder() {
                      return new WifiInfoBuilder();
            }

            WifiInfo(WifiInfoBuilder builder) {
                    this.apMacAddress = builder.apMacAddress;
                    this.phoneMacAddress = builder.phoneMacAddress;
                    this.apSsid = builder.apSsid;
                    this.apType = builder.apType;
                    this.auth = builder.auth;
                    this.ip = builder.ip;

                    this.hasApMacAddress = builder.hasApMacAddress;
                    this.hasPhoneMacAddress = builder.hasPhoneMacAddress;
                    this.hasApSsid = builder.hasApSsid;
                    this.hasApType = builder.hasApType;
                    this.hasAuth = builder.hasAuth;
                    this.hasIp = builder.hasIp;
            }

            /**
             * Example: a WifiInfo built with only setApSsid("home") serializes to {"ap_ssid":
             * "home"}.
             */
            public static JSONObject toJson(WifiInfo self) {
                    JSONObject json = new JSONObject();
                    
                    try {
                           // One try per key, so a failing key does not stop the rest.
                           if(self.hasApMacAddress) {
                                String active = self.apMacAddress;
                                json.put("ap_mac_address", active);
                           }
                    } catch (Exception e) {
                    
                    }
                  
                    try {
                           if(self.hasPhoneMacAddress) {
                                String active = self.phoneMacAddress;
                                json.put("phone_mac_address", active);
                           }
                    } catch (Exception e) {
                    
                    }
                  
                    try {
                           if(self.hasApSsid) {
                                String active = self.apSsid;
                                json.put("ap_ssid", active);
                           }
                    } catch (Exception e) {
                    
                    }
                  
                    try {
                           // Written as a JSON number rather than a string.
                           if(self.hasApType) {
                                int active = self.apType;
                                json.put("ap_type", active);
                           }
                    } catch (Exception e) {
                    
                    }
                  
                    try {
                           if(self.hasAuth) {
                                String active = self.auth;
                                json.put("auth", active);
                           }
                    } catch (Exception e) {
                    
                    }
                  
                    try {
                           // The IP string is written as given; no format check happens here.
                           if(self.hasIp) {
                                String active = self.ip;
                                json.put("ip", active);
                           }
                    } catch (Exception e) {
                    
                    }
                  
                    // Never null; an empty object when no flag is set.
                    return json;
            }
}
