/*
 * Maps a user profile between JSON and an immutable object that holds six optional nested sections
 * plus a timestamp and extension pairs. fromJson reads each key in its own try block, converts
 * nested objects with the matching type's fromJson, and stores them on a RequestBuilder. The
 * constructor then copies the builder's fields, whose names differ from the profile's. toJson
 * reverses the process, writing each nested section only when its has-flag is true and writing the
 * exts array without a flag check.
 */
package alnezo;

import java.util.Iterator;
import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONObject;

public class UserProfile {
    private static final String TAG = "dx";
    public final PersonalShow personalShow;
    public final boolean hasPersonalShow;
    public final BusinessInfo shopShow;
    public final boolean hasShopShow;
    public final CommentBundle shopShowComments;
    public final boolean hasShopShowComments;
    public final Announcement personalNum;
    public final boolean hasPersonalNum;
    /**
     * Has no has-flag, so toJson writes it without checking one.
     */
    public final Vector exts;
    public final long timestamp;
    public final boolean hasTimestamp;
    public final ExtBundle shopShowExts;
    public final boolean hasShopShowExts;
    public final MarkConfig phoneAttr;
    public final boolean hasPhoneAttr;

    /**
     * Returns a RequestBuilder, whose setters are used with the field mapping shown in the
     * constructor.
     */
    public static RequestBuilder newBuilder() {
        return new RequestBuilder();
    }

    /**
     * Field names are mapped, not matched: header becomes phoneAttr, basicInfo becomes
     * personalShow, business becomes shopShow, device becomes personalNum, location becomes
     * shopShowComments, network becomes shopShowExts, and extras becomes exts. A new section needs
     * a matching pair of names on both sides.
     */
    UserProfile(RequestBuilder builder) {
        this.phoneAttr = builder.header;
        this.hasPhoneAttr = builder.hasHeader;
        this.personalShow = builder.basicInfo;
        this.hasPersonalShow = builder.hasBasicInfo;
        this.shopShow = builder.business;
        this.hasShopShow = builder.hasBusiness;
        this.timestamp = builder.timestamp;
        this.hasTimestamp = builder.hasTimestamp;
        this.personalNum = builder.device;
        this.hasPersonalNum = builder.hasDevice;
        this.shopShowComments = builder.location;
        this.hasShopShowComments = builder.hasLocation;
        this.shopShowExts = builder.network;
        this.hasShopShowExts = builder.hasNetwork;
        this.exts = builder.extras;
    }

    public static UserProfile fromJson(JSONObject jsonObj) {
        RequestBuilder builder = UserProfile.newBuilder();
        try {
            // Keys pair with builder setters as follows: phone_attr with setHeader, personal_show
            // with setBasicInfo, shop_show with setBusiness, personal_num with setDevice,
            // shop_show_comments with setLocation, shop_show_exts with setNetwork, and exts with
            // setExtras.
            JSONObject jObject = jsonObj.getJSONObject("phone_attr");
            // If the nested parse throws, setHeader is never called and phoneAttr is left at the
            // builder's value.
            MarkConfig value = MarkConfig.fromJson(jObject);
            builder.setHeader(value);
        } catch (Exception ex) {
        }

        try {
            JSONObject jObject = jsonObj.getJSONObject("personal_show");
            PersonalShow value = PersonalShow.fromJson(jObject);
            builder.setBasicInfo(value);
        } catch (Exception ex) {
        }

        try {
            JSONObject jObject = jsonObj.getJSONObject("shop_show");
            BusinessInfo value = BusinessInfo.fromJson(jObject);
            builder.setBusiness(value);
        } catch (Exception ex) {
        }

        try {
            // Read as a long to match the field; toJson writes the long back under the same key.
            long value = jsonObj.getLong("timestamp");
            builder.setTimestamp(value);
        } catch (Exception ex) {
        }

        try {
            JSONObject jObject = jsonObj.getJSONObject("personal_num");
            Announcement value = Announcement.fromJson(jObject);
            builder.setDevice(value);
        } catch (Exception ex) {
        }

        try {
            JSONObject jObject = jsonObj.getJSONObject("shop_show_comments");
            CommentBundle value = CommentBundle.fromJson(jObject);
            builder.setLocation(value);
        } catch (Exception ex) {
        }

        try {
            JSONObject jObject = jsonObj.getJSONObject("shop_show_exts");
            ExtBundle value = ExtBundle.fromJson(jObject);
            builder.setNetwork(value);
        } catch (Exception ex) {
        }

        try {
            Vector value = new Vector();
            JSONArray jArray = jsonObj.getJSONArray("exts");
            int size = jArray.length();

            for (int index = 0; index < size; index++) {
                // An element that is not a JSON object abandons the block before setExtras, so one
                // bad entry loses the whole list.
                JSONObject jObject = (JSONObject) jArray.get(index);
                StringPair element = StringPair.fromJson(jObject);
                value.add(element);
            }

            builder.setExtras(value);
        } catch (Exception ex) {
        }

        return builder.build();
    }

    /**
     * Each section goes through its own type's toJson before being put. A section whose conversion
     * throws is omitted while the others are still written.
     */
    public static JSONObject toJson(UserProfile userProfile) {
        JSONObject jsonObj = new JSONObject();
        try {
            if (userProfile.hasPhoneAttr) {
                JSONObject jObject = MarkConfig.toJson(userProfile.phoneAttr);
                jsonObj.put("phone_attr", jObject);
            }
        } catch (Exception ex) {
        }

        try {
            if (userProfile.hasPersonalShow) {
                JSONObject jObject = PersonalShow.toJson(userProfile.personalShow);
                jsonObj.put("personal_show", jObject);
            }
        } catch (Exception ex) {
        }

        try {
            if (userProfile.hasShopShow) {
                JSONObject jObject = BusinessInfo.toJson(userProfile.shopShow);
                jsonObj.put("shop_show", jObject);
            }
        } catch (Exception ex) {
        }

        try {
            if (userProfile.hasTimestamp) {
                jsonObj.put("timestamp", userProfile.timestamp);
            }
        } catch (Exception ex) {
        }

        try {
            if (userProfile.hasPersonalNum) {
                JSONObject jObject = Announcement.toJson(userProfile.personalNum);
                jsonObj.put("personal_num", jObject);
            }
        } catch (Exception ex) {
        }

        try {
            if (userProfile.hasShopShowComments) {
                JSONObject jObject = CommentBundle.toJson(userProfile.shopShowComments);
                jsonObj.put("shop_show_comments", jObject);
            }
        } catch (Exception ex) {
        }

        try {
            if (userProfile.hasShopShowExts) {
                JSONObject jObject = ExtBundle.toJson(userProfile.shopShowExts);
                jsonObj.put("shop_show_exts", jObject);
            }
        } catch (Exception ex) {
        }

        try {
            // The array is built fully before the put, so a non-StringPair element or a null exts
            // Vector leaves the exts key out.
            JSONArray jArray = new JSONArray();
            Iterator iterator = userProfile.exts.iterator();

            while (iterator.hasNext()) {
                StringPair element = (StringPair) iterator.next();
                JSONObject jObject = StringPair.toJson(element);
                jArray.put(jObject);
            }

            jsonObj.put("exts", jArray);
        } catch (Exception ex) {
        }

        // Never returns null; at worst the object is empty.
        return jsonObj;
    }
}
