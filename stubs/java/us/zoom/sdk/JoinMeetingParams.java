// Stand-in for the meeting SDK's join parameters (us.zoom.sdk.JoinMeetingParams).
package us.zoom.sdk;

public class JoinMeetingParams {
    public String meetingNo;
    public String displayName;
    public String password;
}
