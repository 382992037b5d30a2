// Stand-in for the meeting SDK's meeting service (us.zoom.sdk.MeetingService): one meeting at a time on this device.
// Starting or joining opens the app's meeting screen (the string zm_config_conf_activity names it); leaving or ending closes it.
package us.zoom.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.zipow.videobox.confapp.ConfMgr;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class MeetingService {
    private final List<MeetingServiceListener> listeners = new CopyOnWriteArrayList<>();
    private volatile MeetingStatus status = MeetingStatus.MEETING_STATUS_IDLE;
    private volatile String meetingNo;

    MeetingService() {
    }

    public void addListener(MeetingServiceListener listener) {
        listeners.add(listener);
    }

    public void removeListener(MeetingServiceListener listener) {
        listeners.remove(listener);
    }

    public int joinMeetingWithParams(Context context, JoinMeetingParams params, JoinMeetingOptions options) {
        if (params == null) return MeetingError.MEETING_ERROR_INVALID_ARGUMENTS;
        return enter(context, params.meetingNo, false);
    }

    public int startMeetingWithParams(Context context, StartMeetingParamsWithoutLogin params, StartMeetingOptions options) {
        if (params == null || params.zoomToken == null || params.zoomToken.isEmpty()) return MeetingError.MEETING_ERROR_INVALID_ARGUMENTS;
        return enter(context, params.meetingNo, true);
    }

    private int enter(Context context, String number, boolean host) {
        if (number == null || !number.trim().matches("\\d+")) return MeetingError.MEETING_ERROR_INCORRECT_MEETING_NUMBER;
        if (status == MeetingStatus.MEETING_STATUS_INMEETING) leaveCurrentMeeting(false);
        meetingNo = number.trim();
        setStatus(MeetingStatus.MEETING_STATUS_CONNECTING);
        ConfMgr.getInstance().enterConf(host);
        setStatus(MeetingStatus.MEETING_STATUS_INMEETING);
        returnToMeeting(context);
        return MeetingError.MEETING_ERROR_SUCCESS;
    }

    /** Brings the meeting screen up again; false when there is no meeting. */
    public boolean returnToMeeting(Context context) {
        if (status != MeetingStatus.MEETING_STATUS_INMEETING) return false;
        if (context == null) context = ZoomSDK.getInstance().getContext();
        try {
            Intent intent = new Intent(context, Class.forName(context.getString(us.zoom.videomeetings.R.string.zm_config_conf_activity)));
            if (!(context instanceof Activity)) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
            return true;
        } catch (ClassNotFoundException e) {
            return false;
        }
    }

    /** Leaves the meeting, or ends it for everyone when endMeeting (host); the meeting screen closes. */
    public void leaveCurrentMeeting(boolean endMeeting) {
        if (status == MeetingStatus.MEETING_STATUS_IDLE) return;
        setStatus(MeetingStatus.MEETING_STATUS_DISCONNECTING);
        meetingNo = null;
        ConfMgr.getInstance().leaveConf();
        setStatus(MeetingStatus.MEETING_STATUS_IDLE);
    }

    public MeetingStatus getMeetingStatus() {
        return status;
    }

    public long getCurrentRtcMeetingNumber() {
        return meetingNo == null ? 0 : Long.parseLong(meetingNo);
    }

    private void setStatus(MeetingStatus s) {
        status = s;
        for (MeetingServiceListener l : listeners) l.onMeetingStatusChanged(s, MeetingError.MEETING_ERROR_SUCCESS, 0);
    }
}
