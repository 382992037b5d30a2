package com.mitavo.videoconf.def;

import java.util.ArrayList;

/**
 * One meeting of the list: an invite sent or received, and the meeting it became (meetingItemInfo).
 */
public class MeetingEventItem {
    public enum MeetingStatus {
        ACTIVITY_CALLING,
        ACTIVITY_CALLED,
        ACTIVITY_CREATE_MEETING_SUCCESS,
        ACTIVITY_IN_MEETING
    }

    public static class MeetingItemInfo {
        public String meeting_id;
        public String meeting_capacity;
        public String id;
        public String value;
        public String sid;
        public String uid;
        public String token;
        public String meeting_title;
    }

    public String cmd_id;
    public String host_uid;
    public String host_nickname;
    public String host_headimage;
    public String host_member_num;
    public ArrayList<String> uidArr;
    public ArrayList<String> nicknameArr;
    public MeetingStatus meetingStatus;
    public long meeting_start_time;
    /** The last relay command of this meeting sent or received. */
    public int cmd_last;
    /** -1 undecided, 0 declined or left, 1 accepted / joined, 2 timed out. */
    public int nAcceptCall = -1;
    /** -1 not cancelled, 0 cancelled by the host, 2 no answer. */
    public int nCancelInvite = -1;
    public boolean bInvalidate = true;
    public boolean bLeave;
    public boolean bReceiveFinishCmd;
    /** From the meeting server: -1 asking, 0 closed, 1 still there. Not stored. */
    public transient int resMeetingExist = -1;
    public MeetingItemInfo meetingItemInfo;

    @Override
    public String toString() {
        return "MeetingEventItem{cmd_id=" + cmd_id + ", host_uid=" + host_uid + ", meetingStatus=" + meetingStatus
                + ", cmd_last=" + cmd_last + ", nAcceptCall=" + nAcceptCall + ", nCancelInvite=" + nCancelInvite + "}";
    }
}
