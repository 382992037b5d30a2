// Stand-in for the meeting SDK's initialize result codes (us.zoom.sdk.ZoomError).
package us.zoom.sdk;

public interface ZoomError {
    int ZOOM_ERROR_SUCCESS = 0;
}
