// Stand-in for the meeting SDK's initialize callback (us.zoom.sdk.ZoomSDKInitializeListener).
package us.zoom.sdk;

public interface ZoomSDKInitializeListener {
    void onZoomSDKInitializeResult(int errorCode, int internalErrorCode);
}
