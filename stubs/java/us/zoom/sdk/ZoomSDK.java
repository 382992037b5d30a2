// Stand-in for the meeting SDK's entry point (us.zoom.sdk.ZoomSDK): a host program, no real meeting.
package us.zoom.sdk;

import android.content.Context;

public class ZoomSDK {
    private static final ZoomSDK instance = new ZoomSDK();
    private final MeetingService meetingService = new MeetingService();
    private Context context;
    private String webDomain;
    private boolean initialized;

    public static ZoomSDK getInstance() {
        return instance;
    }

    /** Readies the SDK and answers the listener with ZoomError.ZOOM_ERROR_SUCCESS. */
    public void initialize(Context context, String appKey, String appSecret, String webDomain, ZoomSDKInitializeListener listener) {
        this.context = context.getApplicationContext();
        this.webDomain = webDomain;
        initialized = true;
        if (listener != null) listener.onZoomSDKInitializeResult(ZoomError.ZOOM_ERROR_SUCCESS, 0);
    }

    public boolean isInitialized() {
        return initialized;
    }

    public MeetingService getMeetingService() {
        return initialized ? meetingService : null;
    }

    Context getContext() {
        return context;
    }

    /** The meeting cloud's host: the meeting server named at initialize. */
    String getWebDomain() {
        return webDomain;
    }
}
