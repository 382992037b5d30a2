// Stand-in for the Tencent live SDK (LiteAV, package com.tencent.rtmp): only what the app calls; no stream is sent or fetched.
package com.tencent.rtmp.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/** The view the player and the camera preview render into. */
public class TXCloudVideoView extends FrameLayout {

    public TXCloudVideoView(Context context) {
        super(context);
    }

    public TXCloudVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Shows the SDK's status overlay (debug builds). */
    public void showLog(boolean show) {
    }

    public void onDestroy() {
    }
}
