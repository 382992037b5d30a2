// Stand-in for the Tencent live SDK (LiteAV, package com.tencent.rtmp): only what the app calls; no stream is sent or fetched.
package com.tencent.rtmp;

import android.graphics.Bitmap;

/** Push settings; the stand-in pusher sends nothing, so it keeps none of them. */
public class TXLivePushConfig {
    /** How long (s) and at what frame rate the pause image is sent while the app is in the background. */
    public void setPauseImg(int time, int fps) {
    }

    public void setPauseImg(Bitmap bitmap) {
    }

    public void setPauseFlag(int flag) {
    }

    public void setHomeOrientation(int orientation) {
    }
}
