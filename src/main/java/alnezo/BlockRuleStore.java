/*
 * Keeps an in-memory list of number rules, read line by line from "msgcnt.dat", and tests phone
 * numbers against it. isBlocked loads the list lazily whenever it is empty, and loadRules can be
 * called directly to reload it.
 */
package alnezo;

import android.content.Context;

import java.io.DataInputStream;
import java.io.InputStream;
import java.util.concurrent.CopyOnWriteArrayList;

public class BlockRuleStore {
    private static final String TAG = "ih";
    private static CopyOnWriteArrayList<String> rules =
            new CopyOnWriteArrayList<String>();


    /**
     * Clears the list first, so a failed open or read leaves it empty or partly filled. Any
     * exception while reading is swallowed, so the result is always true. Lines are trimmed and
     * blank ones skipped.
     */
    public static boolean loadRules(Context context) {
        DataInputStream dis = null;
        InputStream is = null;
        rules.clear();
        try {
            try {
                is = AssetFileHelper.openFileOrAsset(context, "msgcnt.dat", ModelManager.isModelReady("msgcnt.dat"));

                if (is != null) {
                    dis = new DataInputStream(is);
                    String line;
                    do {
                        line = dis.readLine();
                        if (line != null) {
                            line = line.trim();
                            if (line.length() > 0) {
                                rules.add(line);
                            }
                        }
                    } while (line != null);
                }
            } catch (Exception e) {
            }
        } finally {
            CloseUtils.close(dis);
            CloseUtils.close(is);
        }
        return true;
    }

    /**
     * An empty rule file keeps the list empty, so every call then reloads it. Rule forms: "*1234"
     * matches numbers ending in 1234, "138*" matches numbers starting with 138, and anything else
     * must equal the number ignoring case. A lone "*" matches every number. number must be
     * non-null once any rule exists.
     */
    public static boolean isBlocked(Context context,
                                    String number) {
        if (rules == null || rules.isEmpty()) {
            loadRules(context);
        }
        for (String rule : rules) {
            if (rule.startsWith("*")) {
                if (number.endsWith(rule.substring(1))) {
                    return true;
                }
            } else if (rule.endsWith("*")) {
                if (number.startsWith(rule.substring(0, rule.length() - 1))) {
                    return true;
                }
            } else {
                if (number.equalsIgnoreCase(rule)) {
                    return true;
                }
            }
        }
        return false;
    }
}
