package com.mitavo.videoconf;

/**
 * The meeting server's answer to createMeetingV2: the meeting number and capacity, its record (id, value)
 * and the host's start credentials (sid, uid, token).
 */
public class CustmeetingDataBean {
    public String meeting_id;
    public String meeting_capacity;
    public String id;
    public String value;
    public String sid;
    public String uid;
    public String token;
}
