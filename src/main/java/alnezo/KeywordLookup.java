/*
 * Asks a native library to match text against a keyword model and decodes its byte reply into a
 * LookupResult. lookupKeyword resolves the model path for prefix "ikw-" and calls the native
 * lookup with an empty type name. The reply is read in a fixed order: found flag, count, level,
 * keyword string, then a nested KeywordResult. A failed native call gives a null reply and leaves
 * the result at its defaults, with found false.
 */
package alnezo;

import android.content.Context;

import com.qihoo360.mobilesafe.jni.main.BlockMainJni;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;

public class KeywordLookup {
    private static final String TAG = "ix";

    /**
     * A reply too short to hold the leading flag counts as not found.
     */
    private static boolean readFlag(DataInputStream dis) {
        boolean flag = false;
        try {
            flag = dis.readBoolean();
        } catch (IOException e1) {
            flag = false;
        }
        return flag;
    }

    /**
     * Reads typeId, a keyword count, then that many length-prefixed strings. typeId is kept only
     * when the count is positive, and a false flag or a read error gives null.
     */
    private static KeywordResult readKeywordResult(boolean found, DataInputStream dis) {
        if (found) {
            try {
                KeywordResult ir = new KeywordResult();

                int typeId = dis.readInt();
                int keywords = dis.readInt();
                if (keywords > 0) {
                    ir.typeId = typeId;
                    for (int i = 0; i < keywords; i++) {
                        ir.keywords.add(DataInputHelper.readString(dis));
                    }
                }
                return ir;
            } catch (IOException e) {
            }
        }
        return null;
    }

    public static LookupResult lookupKeyword(Context context, String content){
        return lookupKeywordWithPrefix(context, "ikw-", "", content);
    }

    private static LookupResult lookupKeywordWithPrefix(Context context, String configPrefix, String name, String content) {
        LookupResult result = new LookupResult();

        String modelPath = ModelPaths.resolveFilePath(context, configPrefix);
        byte[] data = callKeywordLookup(modelPath, configPrefix, name, content);
        if (data != null) {
            // Fields must be read in the order the native reply writes them. A short reply stops
            // parsing and keeps whatever fields were already set.
            DataInputStream dis = new DataInputStream(new ByteArrayInputStream( data));
            result.found = readFlag(dis);
            if (result.found) {
                try {
                    result.count = dis.readInt();
                    result.level = dis.readInt();
                    result.keyword = DataInputHelper.readString(dis);
                    result.result = readKeywordResult(result.found, dis);
                } catch (IOException e1) {
                }
            }
            return result;
        }
        return result;
    }

    /**
     * Catching Throwable also turns errors such as a native link failure into a null reply.
     */
    public static byte[] callKeywordLookup(String modelPath, String modelPrefix, String keywordType, String content) {
        try {
            return BlockMainJni.keywordLookup(modelPath, modelPrefix, keywordType, content);
        } catch (Throwable th) {
        }

        return null;
    }
}
