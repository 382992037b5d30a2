// Stand-in for the meeting SDK's conference manager (com.zipow.videobox.confapp.ConfMgr): the state of the meeting this device is in.
package com.zipow.videobox.confapp;

import android.app.Activity;

import us.zoom.sdk.ZoomSDK;

public class ConfMgr {
    /** Conference states the screens read; 8 and 9 are the states before the meeting has begun. */
    public static final int CONF_STATUS_IDLE = 0, CONF_STATUS_CONNECTED = 13;
    /** The command that hangs up the telephone audio and leaves the meeting. */
    public static final int CMD_LEAVE_WITH_CALL = 47;

    private static final ConfMgr instance = new ConfMgr();
    private volatile CmmUser myself;
    private volatile int confStatus = CONF_STATUS_IDLE;
    private volatile String leaveReason;
    private Activity confActivity;

    public static ConfMgr getInstance() {
        return instance;
    }

    public CmmUser getMyself() {
        return myself;
    }

    public int getConfStatus() {
        return confStatus;
    }

    public void notifyConfLeaveReason(String reason, boolean bLeave) {
        leaveReason = reason;
    }

    public boolean handleConfCmd(int cmd) {
        if (cmd != CMD_LEAVE_WITH_CALL || myself == null) return false;
        ZoomSDK.getInstance().getMeetingService().leaveCurrentMeeting(false);
        return true;
    }

    /** The user's audio connection, as chosen in the meeting: 0 internet, 1 telephone, 2 none. */
    public void setAudioType(long audioType) {
        if (myself != null) myself.audioStatus = new ConfAppProtos.CmmAudioStatus(audioType);
    }

    public void enterConf(boolean host) {
        myself = new CmmUser(host);
        leaveReason = null;
        confStatus = CONF_STATUS_CONNECTED;
    }

    public void leaveConf() {
        myself = null;
        confStatus = CONF_STATUS_IDLE;
        final Activity a;
        synchronized (this) {
            a = confActivity;
        }
        if (a != null) a.runOnUiThread(new Runnable() {
            public void run() {
                a.finish();
            }
        });
    }

    public synchronized void setConfActivity(Activity activity, boolean active) {
        if (active) confActivity = activity;
        else if (confActivity == activity) confActivity = null;
    }
}
