// Stand-in for the Tencent live SDK (LiteAV, package com.tencent.rtmp): only what the app calls; no stream is sent or fetched.
package com.tencent.rtmp;

import android.os.Bundle;

public interface ITXLivePushListener {
    void onPushEvent(int event, Bundle param);

    void onNetStatus(Bundle status);
}
