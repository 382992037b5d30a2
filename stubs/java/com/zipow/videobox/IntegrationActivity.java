// Stand-in for the meeting SDK's entry screen (com.zipow.videobox.IntegrationActivity): ACTION_RETURN_TO_CONF brings the
// running meeting's screen back.
package com.zipow.videobox;

import android.app.Activity;
import android.os.Bundle;

import us.zoom.sdk.ZoomSDK;

public class IntegrationActivity extends Activity {
    public static final String ACTION_RETURN_TO_CONF = "us.zoom.videomeetings.intent.action.RETURN_TO_CONF";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (ACTION_RETURN_TO_CONF.equals(getIntent().getAction()) && ZoomSDK.getInstance().isInitialized())
            ZoomSDK.getInstance().getMeetingService().returnToMeeting(this);
        finish();
    }
}
