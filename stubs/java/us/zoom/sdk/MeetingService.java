// Stand-in for the meeting SDK's meeting service (us.zoom.sdk.MeetingService): one meeting at a time on this device.
// Starting or joining asks the meeting cloud (the stand-in meeting server of the SDK's web domain) whether the meeting is
// there; then it opens the app's meeting screen (the string zm_config_conf_activity names it), or reports a failed join.
// Leaving or ending closes it; the host's end also ends the meeting at the cloud.
package us.zoom.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.google.gson.JsonParser;
import com.zipow.videobox.confapp.ConfMgr;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.nio.charset.StandardCharsets;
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

    /** The request is taken at once; the meeting is entered, or the join fails, when the cloud has answered. */
    private int enter(final Context context, String number, final boolean host) {
        if (number == null || !number.trim().matches("\\d+")) return MeetingError.MEETING_ERROR_INCORRECT_MEETING_NUMBER;
        if (status == MeetingStatus.MEETING_STATUS_INMEETING) leaveCurrentMeeting(false);
        final String meeting = number.trim();
        setStatus(MeetingStatus.MEETING_STATUS_CONNECTING, MeetingError.MEETING_ERROR_SUCCESS);
        new Thread(new Runnable() {
            @Override
            public void run() {
                final boolean exists = cloud("meetingExist", meeting) == 1;
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        if (status != MeetingStatus.MEETING_STATUS_CONNECTING) return;   // left meanwhile
                        if (!exists) {
                            setStatus(MeetingStatus.MEETING_STATUS_FAILED, MeetingError.MEETING_ERROR_MEETING_NOT_EXIST);
                            setStatus(MeetingStatus.MEETING_STATUS_IDLE, MeetingError.MEETING_ERROR_SUCCESS);
                            return;
                        }
                        meetingNo = meeting;
                        ConfMgr.getInstance().enterConf(host);
                        setStatus(MeetingStatus.MEETING_STATUS_INMEETING, MeetingError.MEETING_ERROR_SUCCESS);
                        returnToMeeting(context);
                    }
                });
            }
        }).start();
        return MeetingError.MEETING_ERROR_SUCCESS;
    }

    /** A call to the meeting cloud about one meeting; its answer's "exist" (0 when it does not answer). */
    private static int cloud(String call, String number) {
        try (InputStream in = new URL("https://" + ZoomSDK.getInstance().getWebDomain() + ":8080/meeting/" + call
                + "?meeting_id=" + number).openStream()) {
            return JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject().get("exist").getAsInt();
        } catch (Exception e) {
            return 0;
        }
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
        setStatus(MeetingStatus.MEETING_STATUS_DISCONNECTING, MeetingError.MEETING_ERROR_SUCCESS);
        final String ended = meetingNo;
        meetingNo = null;
        if (endMeeting && ended != null) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    cloud("endMeeting", ended);
                }
            }).start();
        }
        ConfMgr.getInstance().leaveConf();
        setStatus(MeetingStatus.MEETING_STATUS_IDLE, MeetingError.MEETING_ERROR_SUCCESS);
    }

    public MeetingStatus getMeetingStatus() {
        return status;
    }

    public long getCurrentRtcMeetingNumber() {
        return meetingNo == null ? 0 : Long.parseLong(meetingNo);
    }

    private void setStatus(MeetingStatus s, int error) {
        status = s;
        for (MeetingServiceListener l : listeners) l.onMeetingStatusChanged(s, error, 0);
    }
}
