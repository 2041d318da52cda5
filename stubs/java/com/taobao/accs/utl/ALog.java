/* Stand-in for the Taobao ACCS channel (Umeng push): its log switch. The stand-in channel does not run, so it prints nothing either way. */
package com.taobao.accs.utl;

public class ALog {
    public static boolean isPrintLog = false;
}
