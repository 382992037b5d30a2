package com.mitavo.videoconf.service.redis;

import java.util.ArrayList;

/**
 * The commands sent through the message relay, as Gson JSON: {"commandCode":N,"MsgContent":{...}}.
 * 11010 meeting request (RedisMeetingReq), 11011 its answer (RedisMeetingRespond, operation "accept" or "decline"),
 * 11014 the call is over (RedisInfo), 11020 the meeting's number and details (MeetingInfo),
 * 11022 start a meeting on the bound screen "uid:tvdev" (RemoteStartMeeting).
 */
public class RedisProtocol {

    public static class MsgContent<T> {
        public int commandCode;
        public T MsgContent;
    }

    /** What every command carries. cmd_id names the invite the command belongs to. */
    public static class RedisInfo {
        public long send_time;
        public String sender_uid;
        public String sender_nickname;
        public String cmd_id;
    }

    public static class RedisMeetingReq extends RedisInfo {
        public String host_uid;
        public String host_nickname;
        public String host_headimage;
        public String host_member_num;
    }

    public static class RedisMeetingRespond extends RedisInfo {
        public String operation;
    }

    public static class MeetingInfo extends RedisInfo {
        public String meeting_id;
        public String meeting_capacity;
        public String id;
        public String value;
        public String meeting_title;
    }

    public static class RemoteStartMeeting extends RedisInfo {
        public ArrayList<String> uidArr;
        public ArrayList<String> nicknameArr;
        public ArrayList<String> headImageArr;
    }
}
