// Stand-in for the meeting SDK's join options (us.zoom.sdk.JoinMeetingOptions).
package us.zoom.sdk;

public class JoinMeetingOptions {
    public boolean no_invite;
}
