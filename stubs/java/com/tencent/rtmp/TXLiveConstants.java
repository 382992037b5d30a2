// Stand-in for the Tencent live SDK (LiteAV, package com.tencent.rtmp): only what the app calls; no stream is sent or fetched.
package com.tencent.rtmp;

/** Event codes (errors below 0), status keys and settings. */
public class TXLiveConstants {
    /**
     * Play and push codes here differ from the real SDK's (there, play begin is 2004), so match
     * them by constant rather than by number.
     */
    public static final int PLAY_EVT_PLAY_BEGIN = 101;
    public static final int PLAY_EVT_PLAY_LOADING = 102;
    public static final int PLAY_EVT_PLAY_END = 103;
    public static final int PLAY_EVT_RCV_FIRST_I_FRAME = 104;
    public static final int PLAY_ERR_NET_DISCONNECT = -101;

    public static final int PUSH_WARNING_NET_BUSY = 201;
    public static final int PUSH_ERR_OPEN_CAMERA_FAIL = -201;
    public static final int PUSH_ERR_OPEN_MIC_FAIL = -202;
    public static final int PUSH_ERR_NET_DISCONNECT = -203;

    public static final String NET_STATUS_CPU_USAGE = "CPU_USAGE";
    public static final String NET_STATUS_VIDEO_WIDTH = "VIDEO_WIDTH";
    public static final String NET_STATUS_VIDEO_HEIGHT = "VIDEO_HEIGHT";
    public static final String NET_STATUS_NET_SPEED = "NET_SPEED";
    public static final String NET_STATUS_NET_JITTER = "NET_JITTER";
    public static final String NET_STATUS_VIDEO_FPS = "VIDEO_FPS";
    public static final String NET_STATUS_VIDEO_BITRATE = "VIDEO_BITRATE";
    public static final String NET_STATUS_AUDIO_BITRATE = "AUDIO_BITRATE";
    public static final String NET_STATUS_CACHE_SIZE = "CACHE_SIZE";
    public static final String NET_STATUS_SERVER_IP = "SERVER_IP";

    public static final int RENDER_ROTATION_PORTRAIT = 0;
    public static final int VIDEO_ANGLE_HOME_RIGHT = 0;
    public static final int VIDEO_ANGLE_HOME_DOWN = 1;
    public static final int VIDEO_ANGLE_HOME_LEFT = 2;
    public static final int VIDEO_ANGLE_HOME_UP = 3;

    public static final int PAUSE_FLAG_PAUSE_VIDEO = 1;
    public static final int PAUSE_FLAG_PAUSE_AUDIO = 2;
}
