/*
 * Keeps a process-wide list of distinct, non-empty paths, with updates guarded by the class lock.
 */
package alnezo;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class PathRegistry {
    private static final String TAG = "j";
    private static final List<String> registeredPaths;
    private static String pendingPath;

    private PathRegistry() {
    }

    static {
        registeredPaths = new ArrayList(1);
        pendingPath = null;
    }

    /**
     * Adds the path only if no equal entry exists. The loop adds and returns when the iterator
     * runs out, and exits without adding at the first equal entry. A null or empty path throws
     * IllegalArgumentException.
     */
    public static void registerPath(String path) {
        synchronized (PathRegistry.class) {
            if (TextUtils.isEmpty(path)) {
                throw new IllegalArgumentException("path is null!");
            }
            Iterator<String> iterator = registeredPaths.iterator();
            do {
                if (!iterator.hasNext()) {
                    registeredPaths.add(path);
                    return;
                }
            } while (!iterator.next().equals(path));
        }
    }
}
