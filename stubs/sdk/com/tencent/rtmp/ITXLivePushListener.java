// Stand-in for Tencent's live SDK (com.tencent.rtmp): push events, on the main thread.
package com.tencent.rtmp;

import android.os.Bundle;

public interface ITXLivePushListener {
    void onPushEvent(int event, Bundle param);

    void onNetStatus(Bundle status);
}
