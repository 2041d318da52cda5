/*
 * Holds a type id and the keyword strings decoded from a native lookup reply, with the list
 * starting empty.
 */
package alnezo;

import java.util.ArrayList;

public class KeywordResult {
    public int typeId;
    public ArrayList<String> keywords;

    public KeywordResult() {
        this.keywords = new ArrayList();
    }
}
