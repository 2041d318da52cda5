/*
 * Holds an immutable announcement record (type, name, description, display strategy, timestamp and
 * StringPair extensions) and converts it to and from JSON. fromJson fills a PersonalNumBuilder one
 * key at a time, and build() passes that builder to the constructor; toJson reads the fields back
 * out. Each scalar has a has flag, so a key missing from the input is also left out of the output.
 */
package alnezo;

import java.util.Iterator;
import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONObject;

public class Announcement {
    private static final String TAG = "db";
    public final int type;
    public final boolean hasType;
    public final String name;
    public final boolean hasName;
    public final String description;
    public final boolean hasDescription;
    public final int displayStrategy;
    public final boolean hasDisplayStrategy;
    public final long timestamp;
    public final boolean hasTimestamp;
    public final Vector exts;

    public static PersonalNumBuilder builder() {
        return new PersonalNumBuilder();
    }

    /**
     * The builder's names differ from these: id becomes type, number becomes name, label becomes
     * description, and the builder's type becomes displayStrategy, so the JSON key "type" goes
     * through setId.
     */
    Announcement(PersonalNumBuilder builder) {
        this.type = builder.id;
        this.hasType = builder.idSet;
        this.name = builder.number;
        this.hasName = builder.numberSet;
        this.description = builder.label;
        this.hasDescription = builder.labelSet;
        this.displayStrategy = builder.type;
        this.hasDisplayStrategy = builder.typeSet;
        this.timestamp = builder.timestamp;
        this.hasTimestamp = builder.timestampSet;
        this.exts = builder.exts;
    }

    /**
     * Each key is read in its own try block, so a missing or unconvertible key leaves only that
     * field unset; input lacking "name" still yields the other fields.
     */
    public static Announcement fromJson(JSONObject object) {
        PersonalNumBuilder builder = Announcement.builder();

        try {
            builder.setId(object.getInt("type"));
        } catch (Exception e) {
        }

        try {
            builder.setNumber(object.getString("name"));
        } catch (Exception e) {
        }

        try {
            builder.setLabel(object.getString("description"));
        } catch (Exception e) {
        }

        try {
            builder.setType(object.getInt("display_strategy"));
        } catch (Exception e) {
        }

        try {
            builder.setTimestamp(object.getLong("timestamp"));
        } catch (Exception e) {
        }

        // The vector reaches the builder only after every element converts, so one non-object
        // entry skips setExts and keeps no partial list.
        try {
            Vector extVec = new Vector();
            JSONArray tempArray = object.getJSONArray("exts");

            for(int i = 0; i < tempArray.length(); ++i) {
                extVec.add(StringPair.fromJson((JSONObject)tempArray.get(i)));
            }

            builder.setExts(extVec);
        } catch (Exception e) {
        }

        return builder.build();
    }

    public static JSONObject toJson(Announcement self) {
        JSONObject jo = new JSONObject();

        try {
            if (self.hasType) {
                jo.put("type", self.type);
            }
        } catch (Exception e) {
        }
        try {
            if (self.hasName) {
                jo.put("name", self.name);
            }
        } catch (Exception e) {
        }
        try {
            if (self.hasDescription) {
                jo.put("description", self.description);
            }
        } catch (Exception e) {
        }
        try {
            if (self.hasDisplayStrategy) {
                jo.put("display_strategy", self.displayStrategy);
            }
        } catch (Exception e) {
        }
        try {
            if (self.hasTimestamp) {
                jo.put("timestamp", self.timestamp);
            }
        } catch (Exception e) {
        }
        // Unlike the scalars, "exts" is written even when empty; only a null exts vector, which
        // makes iterator() throw, leaves the key out.
        try {
            JSONArray ja = new JSONArray();
            Iterator iterator = self.exts.iterator();

            while(iterator.hasNext()) {
                StringPair ext = (StringPair)iterator.next();
                ja.put(StringPair.toJson(ext));
            }

            jo.put("exts", ja);
        } catch (Exception e) {
        }

        return jo;
    }
}
