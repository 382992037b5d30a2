// Stand-in for the meeting SDK's conference helpers (com.zipow.videobox.util.ConfLocalHelper).
package com.zipow.videobox.util;

import android.app.Activity;

import us.zoom.sdk.ZoomSDK;

public class ConfLocalHelper {
    /** Leaves the meeting; the others stay in it. */
    public static void leaveCall(Activity activity) {
        ZoomSDK.getInstance().getMeetingService().leaveCurrentMeeting(false);
    }

    /** Ends the meeting for everyone (host). */
    public static void endCall(Activity activity) {
        ZoomSDK.getInstance().getMeetingService().leaveCurrentMeeting(true);
    }
}
