/*
 * Holds one business record as immutable public fields, most optional values paired with a
 * has-flag that tells whether the value was actually set. Instances come only from
 * BusinessInfoBuilder: fromJson reads a JSON object key by key into a builder and builds it, and
 * toJson writes the flagged fields back under the same snake_case keys. Every key is read and
 * written in its own try block, so a missing, mistyped or failing entry drops only that one field
 * instead of aborting the whole conversion. The comments and exts lists carry no flag and are
 * written as arrays whenever their vectors serialize.
 */
package alnezo;

import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONObject;

public class BusinessInfo {
    private static final String TAG = "ek";

    public final PersonalShow basicInfo;

    /**
     * Each has* field is copied from the builder and is true only if the matching setter ran. A
     * false flag means the value beside it is the Java default (null, 0 or 0L), and toJson then
     * leaves that key out.
     */
    public final boolean hasBasicInfo;

    public final String name;

    public final boolean hasName;

    public final String tel;

    public final boolean hasTel;

    public final String channel;

    public final boolean hasChannel;

    public final String city;

    public final boolean hasCity;

    public final String county;

    public final boolean hasCounty;

    public final String businessArea;

    public final boolean hasBusinessArea;

    public final String address;

    public final boolean hasAddress;

    public final String starLevel;

    public final boolean hasStarLevel;

    public final GeoPoint gps;

    public final boolean hasGps;

    public final String companyId;

    public final boolean hasCompanyId;

    public final String pidUrl;

    public final boolean hasPidUrl;

    /**
     * Holds Comment elements when built by fromJson. It is empty rather than null by default,
     * because the builder starts with an empty Vector.
     */
    public final Vector comments;

    /**
     * Reads 0 both when quality_lv is absent and when the JSON held 0; hasQualityLv tells the two
     * cases apart.
     */
    public final int qualityLv;

    public final boolean hasQualityLv;

    public final long timestamp;

    public final boolean hasTimestamp;

    /**
     * Holds StringPair elements from fromJson; like comments it has no flag and is empty by
     * default.
     */
    public final Vector exts;

    /**
     * The only way to get a builder from outside the package, since the builder's constructor is
     * package-private.
     */
    public static BusinessInfoBuilder newBuilder() {
        return new BusinessInfoBuilder();
    }

    /**
     * Copies references, not contents: the built object shares the builder's Vector instances, so
     * later changes to those vectors through other references show up here.
     */
    BusinessInfo(BusinessInfoBuilder builder) {
        basicInfo = builder.basicInfo;
        hasBasicInfo = builder.hasBasicInfo;
        name = builder.name;
        hasName = builder.hasName;
        tel = builder.tel;
        hasTel = builder.hasTel;
        channel = builder.channel;
        hasChannel = builder.hasChannel;
        city = builder.city;
        hasCity = builder.hasCity;
        county = builder.county;
        hasCounty = builder.hasCounty;
        businessArea = builder.businessArea;
        hasBusinessArea = builder.hasBusinessArea;
        address = builder.address;
        hasAddress = builder.hasAddress;
        starLevel = builder.starLevel;
        hasStarLevel = builder.hasStarLevel;
        gps = builder.gps;
        hasGps = builder.hasGps;
        companyId = builder.companyId;
        hasCompanyId = builder.hasCompanyId;
        pidUrl = builder.pidUrl;
        hasPidUrl = builder.hasPidUrl;
        comments = builder.comments;
        qualityLv = builder.qualityLv;
        hasQualityLv = builder.hasQualityLv;
        timestamp = builder.timestamp;
        hasTimestamp = builder.hasTimestamp;
        exts = builder.exts;
    }

    /**
     * Missing or mistyped keys leave their fields unset rather than failing. For example,
     * {"name":"A","quality_lv":"x"} builds with hasName true and hasQualityLv false. A null json
     * makes every getter throw inside its try, so the result has all flags false.
     */
    public static BusinessInfo fromJson(final JSONObject json) {
        final BusinessInfoBuilder bb = BusinessInfo.newBuilder();
        try {
            bb.setBasicInfo(PersonalShow.fromJson(json.getJSONObject("basic_info")));
        } catch (final Exception ignored) {
        }
        try {
            bb.setName(json.getString("name"));
        } catch (final Exception ignored) {
        }
        try {
            bb.setTel(json.getString("tel"));
        } catch (final Exception ignored) {
        }
        try {
            bb.setChannel(json.getString("channel"));
        } catch (final Exception ignored) {
        }
        try {
            bb.setCity(json.getString("city"));
        } catch (final Exception ignored) {
        }
        try {
            bb.setCounty(json.getString("county"));
        } catch (final Exception ignored) {
        }
        try {
            bb.setBusinessArea(json.getString("business_area"));
        } catch (final Exception ignored) {
        }
        try {
            bb.setAddress(json.getString("address"));
        } catch (final Exception ignored) {
        }
        try {
            bb.setStarLevel(json.getString("star_level"));
        } catch (final Exception ignored) {
        }
        try {
            bb.setGps(GeoPoint.fromJson(json.getJSONObject("gps")));
        } catch (final Exception ignored) {
        }
        try {
            bb.setCompanyId(json.getString("companyid"));
        } catch (final Exception ignored) {
        }
        try {
            bb.setPidUrl(json.getString("pid_url"));
        } catch (final Exception ignored) {
        }
        try {
            // The list is filled completely before setComments runs. One element that is not an
            // object (ClassCastException) or fails to parse therefore discards the whole array,
            // and the builder keeps its empty default.
            Vector<Comment> rr = new Vector<>();
            JSONArray arr = json.getJSONArray("comments");
            for (int i=0, count=arr.length(); i<count; i++) {
                rr.add(Comment.fromJson((JSONObject) arr.get(i)));
            }
            bb.setComments(rr);
        } catch (final Exception ignored) {
        }
        try {
            bb.setQualityLv(json.getInt("quality_lv"));
        } catch (final Exception ignored) {
        }
        try {
            bb.setTimestamp(json.getLong("timestamp"));
        } catch (final Exception ignored) {
        }
        try {
            // Same all-or-nothing rule as comments: any bad element leaves exts empty.
            Vector<StringPair> rr = new Vector<>();
            JSONArray arr = json.getJSONArray("exts");
            for (int i=0, count=arr.length(); i<count; i++) {
                rr.add(StringPair.fromJson((JSONObject) arr.get(i)));
            }
            bb.setExts(rr);
        } catch (final Exception ignored) {
        }
        return bb.build();
    }

    /**
     * Writes only fields whose flag is set, so a value parsed by fromJson comes back out under its
     * original key. Passing null makes every block throw and be swallowed, which yields an empty
     * object.
     */
    public static JSONObject toJson(final BusinessInfo data) {
        JSONObject json = new JSONObject();

        try {
            if (data.hasBasicInfo) {
                json.put("basic_info", PersonalShow.toJson(data.basicInfo));
            }
        } catch (final Exception ignored) {

        }
        try {
            if (data.hasName) {
                json.put("name", data.name);
            }
        } catch (final Exception ignored) {

        }
        try {
            if (data.hasTel) {
                json.put("tel", data.tel);
            }
        } catch (final Exception ignored) {

        }
        try {
            if (data.hasChannel) {
                json.put("channel", data.channel);
            }
        } catch (final Exception ignored) {

        }
        try {
            if (data.hasCity) {
                json.put("city", data.city);
            }
        } catch (final Exception ignored) {

        }
        try {
            if (data.hasCounty) {
                json.put("county", data.county);
            }
        } catch (final Exception ignored) {

        }
        try {
            if (data.hasBusinessArea) {
                json.put("business_area", data.businessArea);
            }
        } catch (final Exception ignored) {

        }
        try {
            if (data.hasAddress) {
                json.put("address", data.address);
            }
        } catch (final Exception ignored) {

        }
        try {
            if (data.hasStarLevel) {
                json.put("star_level", data.starLevel);
            }
        } catch (final Exception ignored) {

        }
        try {
            if (data.hasGps) {
                json.put("gps", GeoPoint.toJson(data.gps));
            }
        } catch (final Exception ignored) {

        }
        try {
            if (data.hasCompanyId) {
                json.put("companyid", data.companyId);
            }
        } catch (final Exception ignored) {

        }
        try {
            if (data.hasPidUrl) {
                json.put("pid_url", data.pidUrl);
            }
        } catch (final Exception ignored) {

        }
        // Written without a flag check: an empty vector gives "comments":[]. A null vector or a
        // non-Comment element throws inside the try and drops the key entirely.
        try {
            JSONArray arr = new JSONArray();
            for (final Object rr: data.comments) {
                arr.put(Comment.toJson((Comment) rr));
            }
            json.put("comments", arr);
        } catch (final Exception ignored) {

        }
        try {
            if (data.hasQualityLv) {
                json.put("quality_lv", data.qualityLv);
            }
        } catch (final Exception ignored) {

        }
        try {
            if (data.hasTimestamp) {
                json.put("timestamp", data.timestamp);
            }
        } catch (final Exception ignored) {

        }
        // Same rule as comments: exts is written whenever the vector is non-null and every element
        // casts to StringPair.
        try {
            JSONArray arr = new JSONArray();
            for (final Object rr: data.exts) {
                arr.put(StringPair.toJson((StringPair) rr));
            }
            json.put("exts", arr);
        } catch (final Exception ignored) {

        }

        return json;
    }

}
