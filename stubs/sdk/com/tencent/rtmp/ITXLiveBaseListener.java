// Stand-in for Tencent's live SDK (com.tencent.rtmp): receives the SDK's log lines.
package com.tencent.rtmp;

public interface ITXLiveBaseListener {
    void OnLog(int level, String module, String log);
}
