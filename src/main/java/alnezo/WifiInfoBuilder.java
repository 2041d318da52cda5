/*
 * Buffers six Wi-Fi values and their flags for a WifiInfo. The constructor clears every flag. The
 * three setters store the AP MAC, phone MAC or SSID, raise the matching flag and return this for
 * chaining. All fields are package-private, so code in the same package can assign them directly.
 * build passes the builder to the WifiInfo constructor, which copies all twelve fields.
 */
package alnezo;

public class WifiInfoBuilder {

            String apMacAddress;
            String phoneMacAddress;
            String apSsid;
            int apType;
            String auth;
            String ip;

            boolean hasApMacAddress;
            boolean hasPhoneMacAddress;
            boolean hasApSsid;
            boolean hasApType;
            boolean hasAuth;
            boolean hasIp;

            /**
             * With every flag false, a WifiInfo built with no setters serializes to {}.
             */
            WifiInfoBuilder() {
                      // default not set
                      this.hasApMacAddress = false;
                      this.hasPhoneMacAddress = false;
                      this.hasApSsid = false;
                      this.hasApType = false;
                      this.hasAuth = false;
                      this.hasIp = false;
            }

            /**
             * Raises the flag for any argument, null included.
             */
            public WifiInfoBuilder setApMacAddress(String apMacAddress) {
                    this.apMacAddress = apMacAddress;
                    this.hasApMacAddress = true;
                    return this;
            }

            public WifiInfoBuilder setPhoneMacAddress(String phoneMacAddress) {
                    this.phoneMacAddress = phoneMacAddress;
                    this.hasPhoneMacAddress = true;
                    return this;
            }

            public WifiInfoBuilder setApSsid(String apSsid) {
                    this.apSsid = apSsid;
                    this.hasApSsid = true;
                    return this;
            }

            /**
             * Each call creates a new WifiInfo from the builder's current fields.
             */
            public WifiInfo build(){
                      return new WifiInfo(this);
            }
}
