// Stand-in for the meeting SDK's parameters of a host start with an API user's token (us.zoom.sdk.StartMeetingParamsWithoutLogin).
package us.zoom.sdk;

public class StartMeetingParamsWithoutLogin {
    public String userId;
    public String zoomToken;
    public String zoomAccessToken;
    public int userType;
    public String displayName;
    public String meetingNo;
}
