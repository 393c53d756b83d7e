// Stand-in for Tencent's live SDK (com.tencent.rtmp): the SDK singleton whose listener gets the log lines.
package com.tencent.rtmp;

public class TXLiveBase {
    private static final TXLiveBase instance = new TXLiveBase();
    public ITXLiveBaseListener listener;

    public static TXLiveBase getInstance() {
        return instance;
    }

    /** level 3 = info. */
    static void log(String module, String text) {
        ITXLiveBaseListener l = instance.listener;
        if (l != null) l.OnLog(3, module, text);
    }
}
