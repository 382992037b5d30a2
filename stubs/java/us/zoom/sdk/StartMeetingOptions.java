// Stand-in for the meeting SDK's start options (us.zoom.sdk.StartMeetingOptions).
package us.zoom.sdk;

public class StartMeetingOptions {
    public boolean no_invite;
}
