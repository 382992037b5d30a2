/*
 * Runs the meeting features end to end: each test logs user 1001 in through SwSdkConfig, binds the
 * real RedisService so the app registers with the relay, and drives user 1002 as a RelayClient
 * that reads the app's commands and sends answers. Commands are JSON whose "content" string wraps
 * a commandCode and a MsgContent; the tests wait on 11010 (invite), 11011 (answer), 11014 (end of
 * a call) and 11020 (meeting info). The backend's JSON data is read and changed directly, to seed
 * meetings or user settings and to check what the app did to them.
 */
package com.mitavo.videoconf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mitavo.videoconf.def.MeetingEventItem;
import com.mitavo.videoconf.service.redis.RedisProtocol;
import com.mitavo.videoconf.service.redis.RedisService;
import com.mitavo.app.ContactsChatTest;
import com.mitavo.app.CordovaVCActivity;
import com.mitavo.app.UserManager;
import com.mitavo.app.activity.VideoMeetActivity;
import com.mitavo.app.model.UserData;
import com.zipow.videobox.IntegrationActivity;
import com.zipow.videobox.confapp.ConfMgr;

import de.greenrobot.event.EventBus;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaWebViewImpl;
import org.apache.cordova.NativeToJsMessageQueue;
import org.json.JSONArray;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;

import stub.Relay;
import stub.RelayClient;
import stub.Servers;
import us.zoom.sdk.MeetingError;
import us.zoom.sdk.MeetingService;
import us.zoom.sdk.MeetingServiceListener;
import us.zoom.sdk.MeetingStatus;
import us.zoom.sdk.ZoomSDK;

import static com.mitavo.app.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 15-20: the app as user 1001 on the relay and meeting stand-ins, user 1002 a relay client driven here. */
@RunWith(RobolectricTestRunner.class)
public class MeetingTest {
    /**
     * ME is the app's own user; OTHER is the party driven through the relay client.
     */
    static final String ME = "1001", OTHER = "1002";
    Application app;
    ServiceController<RedisService> service;
    SwSdkConfig sc;
    RelayClient other;

    @BeforeClass
    public static void servers() throws Exception {
        // The servers start once for the whole class, so their data lasts between tests; tests add
        // meetings with fresh ids and put back any user settings they change.
        Servers.startAll();
    }

    @Before
    public void start() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // Cleared before login's getInstance, so SwSdkConfig is built again for this test's
        // Application.
        resetController();
        // the host part: the real message service, handed to bindService
        service = Robolectric.buildService(RedisService.class).create();
        // Any bindService to RedisService now gets this service's binder, so bindingLocalService
        // in login connects to the service created here.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, RedisService.class),
                service.get().onBind(new Intent()));
        login();
        // Until the relay has confirmed registration, messages sent by the other party could go
        // unanswered.
        waitFor(() -> sc.bLoginRedis);   // the relay has answered this service's registration
        other = new RelayClient(OTHER);
        while (other.next(300) != null) ;   // left by earlier tests
    }

    /**
     * Also used mid-test in the list test, where clearing the instance stands for the app starting
     * again.
     */
    static void resetController() throws Exception {
        Field f = SwSdkConfig.class.getDeclaredField("instance");   // a fresh one for each test's application
        f.setAccessible(true);
        f.set(null, null);
    }

    /** The user's login (as UserManager hands it on) and what the main screen does at start. */
    void login() throws Exception {
        // Order matters: the identity and init come first, then the meeting SDK, and only then the
        // binding to the message service.
        user();
        sc.zoomInit(app);
        sc.bindingLocalService();
    }

    void user() {
        sc = SwSdkConfig.getInstance();
        sc.uid = ME;
        sc.token = "tk1001";
        sc.nickname = "张三";
        // init runs after uid and token are set; the list test relies on the saved meeting list
        // being back after this call alone.
        sc.init(app, 0);
    }

    @After
    public void stop() throws Exception {
        MeetingService ms = ZoomSDK.getInstance().getMeetingService();
        // Leaves with true so any meeting still running is ended, and the next test starts with
        // none.
        if (ms != null) ms.leaveCurrentMeeting(true);
        if (other != null) other.closeBlocking();
        service.destroy();
        // Waiting until 1001 is offline keeps this service's registration from mixing with the
        // next test's.
        waitFor(() -> !Relay.isOnline(ME));
        com.mitavo.app.TestSupport.resetSingletons();
    }

    static ArrayList<String> list(String... s) {
        return new ArrayList<>(Arrays.asList(s));
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** The next command of the given code that the other party gets. */
    JsonObject cmd(int code) throws Exception {
        // Reads through the OTHER client; commands with other codes are taken off and dropped.
        return cmd(other, code);
    }

    /**
     * Polls with next(0) inside waitFor (10 s limit); the content string is parsed again and only
     * its MsgContent returned. Skipped messages are lost, so waiting for 11014 after 11010 passes
     * over anything in between.
     */
    static JsonObject cmd(RelayClient client, int code) throws Exception {
        JsonObject[] got = new JsonObject[1];
        waitFor(() -> {
            JsonObject m = client.next(0);
            if (m != null) {
                JsonObject c = JsonParser.parseString(m.get("content").getAsString()).getAsJsonObject();
                if (c.get("commandCode").getAsInt() == code) got[0] = c.getAsJsonObject("MsgContent");
            }
            return got[0] != null;
        });
        return got[0];
    }

    /**
     * Serialised with the app's own Gson so field names match what the app parses; the message
     * goes to ME with OTHER as the sender.
     */
    void send(int code, RedisProtocol.RedisInfo content) {
        RedisProtocol.MsgContent<RedisProtocol.RedisInfo> m = new RedisProtocol.MsgContent<>();
        m.commandCode = code;
        m.MsgContent = content;
        content.send_time = System.currentTimeMillis();
        content.sender_uid = OTHER;
        content.sender_nickname = "李四";
        other.send(ME, SwSdkConfig.createGson().toJson(m));
    }

    /**
     * An 11011 answer naming the invite by its cmd_id, as the app's invite screen expects.
     */
    void answer(String operation, String cmdId) {
        RedisProtocol.RedisMeetingRespond r = new RedisProtocol.RedisMeetingRespond();
        r.operation = operation;
        r.cmd_id = cmdId;
        send(11011, r);
    }

    static <T extends Activity> T open(Class<T> c, Intent i) {
        // setup takes the activity through create, start and resume, so its views are ready to
        // read.
        return Robolectric.buildActivity(c, i).setup().get();
    }

    <T extends Activity> T started(Class<T> c) throws Exception {
        return open(c, nextStarted(c));
    }

    static void click(AlertDialog d, int button) {
        d.getButton(button).performClick();
        // Runs the tasks the click posted to the main looper.
        idleFor(0);
    }

    static void idleFor(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /**
     * Takes started intents off the application's queue, dropping those for other classes, until
     * one for c appears.
     */
    Intent nextStarted(Class<?> c) throws Exception {
        Intent[] got = new Intent[1];
        waitFor(() -> {
            Intent i = shadowOf(app).getNextStartedActivity();
            if (i != null && i.getComponent().getClassName().equals(c.getName())) got[0] = i;
            return got[0] != null;
        });
        return got[0];
    }

    static boolean meetingRuns() {
        return ZoomSDK.getInstance().getMeetingService().getMeetingStatus() == MeetingStatus.MEETING_STATUS_INMEETING;
    }

    /** As a page asks: OpenActivity.videoMeet for a user without a head image. */
    VideoSendInviteActivity invite() throws Exception {
        // Calls the page plugin with uid, nickname and an empty head image, then checks that the
        // started intent carries each as a one-element list.
        CordovaVCActivity page = open(CordovaVCActivity.class, new Intent().putExtra("url", "index.html"));
        page.appView.getPluginManager().getPlugin("OpenActivity").execute("videoMeet",
                new JSONArray("[\"" + OTHER + "\",\"李四\",\"\"]"), new CallbackContext("OpenActivity1", page.appView));
        Intent i = shadowOf(page).getNextStartedActivity();
        assertEquals(list(OTHER), i.getStringArrayListExtra("uidArr"));
        assertEquals(list(""), i.getStringArrayListExtra("headImageArr"));
        return open(VideoSendInviteActivity.class, i);
    }

    @Test
    public void job17_acceptCreatesMeetingSendsInfoAndJoinsAsHost() throws Exception {
        JsonArray meetings = Servers.backend.data.getAsJsonArray("meetings");
        // The count before lets the test pick out the meeting the app creates.
        int before = meetings.size();
        VideoMeetActivity m = meet(mine());
        friend(m, OTHER).findViewById(R.id.btn_call).performClick();   // the contact row's video button
        VideoSendInviteActivity a = open(VideoSendInviteActivity.class, shadowOf(m).getNextStartedActivity());
        assertEquals("正在邀请李四  参加视频会议！", text(a, R.id.tv_callName));
        JsonObject req = cmd(11010);
        assertEquals(ME, req.get("host_uid").getAsString());
        // Member count "2": the host and the one invited friend.
        assertEquals("2", req.get("host_member_num").getAsString());

        answer("accept", req.get("cmd_id").getAsString());
        // Accept must both show on screen and add one meeting to the backend list.
        waitFor(() -> text(a, R.id.tv_callMsg).contains("李四 接受了您的视频会议请求！") && meetings.size() == before + 1);
        JsonObject created = meetings.get(before).getAsJsonObject();
        assertEquals("2", created.get("meeting_capacity").getAsString());
        assertEquals(ME, created.get("host_uid").getAsString());
        // Waits until message 11102 is queued on the screen's handler; idleFor then moves the
        // looper clock past its 3 s delay.
        waitFor(() -> org.robolectric.util.ReflectionHelpers.<android.os.Handler>getField(a, "handler").hasMessages(11102));
        idleFor(3000);   // the app handles the created meeting 3 s later
        // The meeting info sent to the invitee carries the created id and a title built from the
        // host's nickname.
        JsonObject info = cmd(11020);
        assertEquals(created.get("meeting_id").getAsString(), info.get("meeting_id").getAsString());
        assertEquals("张三的会议", info.get("meeting_title").getAsString());
        nextStarted(MyMeetingActivity.class);
        assertTrue(meetingRuns());
        assertTrue(ConfMgr.getInstance().getMyself().isHost());
        waitFor(a::isFinishing);
        // The running meeting heads the history list.
        assertEquals(sc.meetingOnGoingItem, sc.listMeetingshistory.get(0));
    }

    @Test
    public void job17_declineCancelOrNoAnswerEndsTheInvite() throws Exception {
        // Three invites in turn: declined, cancelled by the user, unanswered.
        VideoSendInviteActivity a = invite();
        answer("decline", cmd(11010).get("cmd_id").getAsString());
        waitFor(() -> text(a, R.id.tv_callMsg).contains("李四 拒绝了您的视频会议请求！"));
        // The screen finishes after a delay.
        idleFor(1000);
        assertTrue(a.isFinishing());
        assertNull(sc.meetingOnGoingItem);
        // Even after a decline the app sends 11014 to the invitee.
        cmd(11014);   // the invitee's call screen is told

        VideoSendInviteActivity b = invite();
        String cmdId = cmd(11010).get("cmd_id").getAsString();
        MeetingEventItem item = sc.meetingOnGoingItem;
        b.findViewById(R.id.bt_cancel).performClick();
        assertTrue(b.isFinishing());
        // A user cancel leaves nCancelInvite at 0; the timeout below sets 2.
        assertEquals(0, item.nCancelInvite);
        assertEquals(cmdId, cmd(11014).get("cmd_id").getAsString());

        VideoSendInviteActivity c = invite();
        item = sc.meetingOnGoingItem;
        cmdId = cmd(11010).get("cmd_id").getAsString();
        // Real time passes here with the looper kept idle, past the 30 s wait for an answer.
        com.mitavo.app.TestSupport.settle(31500);   // no answer in 30 s
        assertEquals("李四  没有回应您的视频会议请求!", text(c, R.id.tv_callMsg));
        idleFor(2000);
        assertTrue(c.isFinishing());
        assertEquals(2, item.nCancelInvite);
        assertEquals(cmdId, cmd(11014).get("cmd_id").getAsString());
    }

    /** An 11010 from the other party opens the call screen. */
    VideoCallActivity incomingCall(String cmdId) throws Exception {
        // An invite as if 1002 were the host; the app should start the call screen on its own.
        RedisProtocol.RedisMeetingReq req = new RedisProtocol.RedisMeetingReq();
        req.host_uid = OTHER;
        req.host_nickname = "李四";
        req.host_member_num = "2";
        req.cmd_id = cmdId;
        send(11010, req);
        Intent i = nextStarted(VideoCallActivity.class);
        assertEquals(OTHER, i.getStringExtra("host_uid"));
        VideoCallActivity a = open(VideoCallActivity.class, i);
        assertEquals("李四", text(a, R.id.tv_name));
        return a;
    }

    @Test
    public void job18_acceptSendsAnswerAndJoinsWhenMeetingInfoComes() throws Exception {
        VideoCallActivity a = incomingCall("1002.1");
        a.findViewById(R.id.bt_jieting).performClick();
        JsonObject res = cmd(11011);
        assertEquals("accept", res.get("operation").getAsString());
        assertEquals("1002.1", res.get("cmd_id").getAsString());
        // Accepting only answers; no meeting runs until the meeting info comes.
        assertFalse(meetingRuns());

        RedisProtocol.MeetingInfo info = new RedisProtocol.MeetingInfo();
        info.cmd_id = "1002.1";
        info.meeting_id = "8000000777";
        info.meeting_capacity = "2";
        info.meeting_title = "李四的会议";
        // The meeting is listed as existing on the backend before its info reaches the app.
        serverMeeting("8000000777", 1);
        send(11020, info);
        nextStarted(MyMeetingActivity.class);
        assertTrue(meetingRuns());
        // Joined from an incoming call, the user is a member, not the host.
        assertFalse(ConfMgr.getInstance().getMyself().isHost());
        waitFor(a::isFinishing);
        assertEquals("8000000777", sc.meetingOnGoingItem.meetingItemInfo.meeting_id);
        assertEquals(sc.meetingOnGoingItem, sc.listMeetingshistory.get(0));
    }

    @Test
    public void job18_declineAnswersAndOnlyThisCallsEndClosesIt() throws Exception {
        VideoCallActivity a = incomingCall("1002.2");
        a.findViewById(R.id.bt_jujie).performClick();
        assertEquals("decline", cmd(11011).get("operation").getAsString());
        assertTrue(a.isFinishing());
        assertNull(sc.meetingOnGoingItem);

        // A second call: an 11014 naming the earlier cmd_id must leave it open, and only its own
        // cmd_id closes it.
        VideoCallActivity b = incomingCall("1002.3");
        RedisProtocol.RedisInfo end = new RedisProtocol.RedisInfo();
        end.cmd_id = "1002.2";
        send(11014, end);
        // Half a second to show the wrong end command is ignored.
        com.mitavo.app.TestSupport.settle(500);
        assertFalse(b.isFinishing());
        end.cmd_id = "1002.3";
        send(11014, end);
        waitFor(b::isFinishing);
        assertNull(sc.meetingOnGoingItem);
    }

    /**
     * Builds a history entry; a null meetingId leaves no meeting info, as for an invite still
     * pending.
     */
    static MeetingEventItem item(String cmdId, String host, String meetingId) {
        MeetingEventItem item = new MeetingEventItem();
        item.cmd_id = cmdId;
        item.host_uid = host;
        item.host_nickname = host.equals(ME) ? "张三" : "李四";
        item.host_member_num = "2";
        // 5 min 1 s back: 300000 + 1000 ms gives 301 s, shown as 5 minutes in the list.
        item.meeting_start_time = System.currentTimeMillis() - 5 * 60000 - 1000;
        if (meetingId != null) {
            item.meetingItemInfo = new MeetingEventItem.MeetingItemInfo();
            item.meetingItemInfo.meeting_id = meetingId;
            item.meetingItemInfo.meeting_capacity = "2";
            item.meetingItemInfo.meeting_title = item.host_nickname + "的会议";
        }
        return item;
    }

    /**
     * exist 1 marks an open meeting and 0 a closed one.
     */
    static void serverMeeting(String meetingId, int exist) {
        JsonObject m = new JsonObject();
        m.addProperty("meeting_id", meetingId);
        m.addProperty("exist", exist);
        Servers.backend.data.getAsJsonArray("meetings").add(m);
    }

    /** What the meeting server holds of a meeting: its exist flag, -1 when it has none. */
    static int serverExist(String meetingId) {
        // Entries are appended, so the first record added for an id wins.
        for (JsonElement e : Servers.backend.data.getAsJsonArray("meetings")) {
            JsonObject m = e.getAsJsonObject();
            if (m.get("meeting_id").getAsString().equals(meetingId)) return m.get("exist").getAsInt();
        }
        return -1;
    }

    static String status(ListView lv, int position) {
        // A null convertView makes the adapter build a fresh row for that position.
        View row = lv.getAdapter().getView(position, null, lv);
        return ((TextView) row.findViewById(R.id.tv_status)).getText().toString();
    }

    @Test
    public void job19_listKeepsItsMeetingsShowsStatusesAndATapRejoinsOrEnds() throws Exception {
        // Meeting 901 open, 902 closed, and an invite with no meeting yet.
        serverMeeting("8000000901", 1);
        serverMeeting("8000000902", 0);
        MeetingEventItem inviting = item("1002.13", OTHER, null);
        inviting.cmd_last = 11010;
        // Added oldest first; the list then shows 901 at 0, 902 at 1 and the invite at 2, so each
        // new entry goes to the front.
        sc.MeetingItemInHistorySet(inviting);
        sc.MeetingItemInHistorySet(item("1002.12", OTHER, "8000000902"));
        sc.MeetingItemInHistorySet(item("1002.11", OTHER, "8000000901"));
        // Saved before the restart below, which must bring the list back from storage.
        sc.saveMeetingListData();

        resetController();   // the app starts again
        user();
        ListView asking = new ListView(app);
        asking.setAdapter(new com.mitavo.videoconf.adapter.MeetingListAdapter(app, sc.listMeetingshistory));
        // Before login the status still shows the querying text.
        assertEquals("正在查询", status(asking, 0));
        login();

        VideoMeetActivity a = meet(mine());
        ListView lv = a.findViewById(R.id.meeting_list);
        // After login the open meeting shows its age and the closed one its closed text.
        waitFor(() -> status(lv, 0).equals("5分前") && status(lv, 1).equals("已经关闭"));
        assertEquals("正在邀请...  5分前", status(lv, 2));
        assertEquals("李四的会议(2)", ((TextView) lv.getAdapter().getView(0, null, lv).findViewById(R.id.tv_title)).getText());

        lv.getAdapter().getView(0, null, lv).performClick();
        RejoinMeetingActivity r = started(RejoinMeetingActivity.class);
        assertEquals("主题：李四的会议", text(r, R.id.tv_title));
        // The leave button's label counts down; the test waits until it reads 7.
        waitFor(() -> text(r, R.id.bt_leave).equals("离开(7)"));
        r.findViewById(R.id.bt_joine).performClick();
        nextStarted(MyMeetingActivity.class);
        assertTrue(meetingRuns());
        // Lets the rejoin screen's short delayed finish run.
        idleFor(30);
        assertTrue(r.isFinishing());
        assertEquals("正在运行", status(lv, 0));

        lv.getAdapter().getView(0, null, lv).performClick();
        // A tap on the running meeting asks whether to go back to it; positive starts the SDK's
        // return-to-meeting action.
        click(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_POSITIVE);   // 回到此会议
        assertEquals(IntegrationActivity.ACTION_RETURN_TO_CONF, shadowOf(a).getNextStartedActivity().getAction());
        lv.getAdapter().getView(0, null, lv).performClick();
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(shadowOf(d).getMessage().toString().startsWith("您正在运行此会议，是否回到此会议?"));
        // Negative ends the meeting and clears the ongoing item.
        click(d, DialogInterface.BUTTON_NEGATIVE);   // 结束此会议
        assertFalse(meetingRuns());
        assertNull(sc.meetingOnGoingItem);

        // A tap on the closed meeting still opens the rejoin screen; leave closes it without
        // joining.
        lv.getAdapter().getView(1, null, lv).performClick();
        RejoinMeetingActivity r2 = started(RejoinMeetingActivity.class);
        r2.findViewById(R.id.bt_leave).performClick();
        assertTrue(r2.isFinishing());
        assertNull(sc.meetingOnGoingItem);
        assertFalse(meetingRuns());

        // The listener stores the error of a failed status, so the test can wait for the not-exist
        // error.
        int[] failed = {-1};   // 加入 on the closed meeting: the SDK reports a failed join
        MeetingServiceListener l = (s, error, internal) -> {
            if (s == MeetingStatus.MEETING_STATUS_FAILED) failed[0] = error;
        };
        ZoomSDK.getInstance().getMeetingService().addListener(l);
        lv.getAdapter().getView(1, null, lv).performClick();
        started(RejoinMeetingActivity.class).findViewById(R.id.bt_joine).performClick();
        waitFor(() -> failed[0] == MeetingError.MEETING_ERROR_MEETING_NOT_EXIST);
        ZoomSDK.getInstance().getMeetingService().removeListener(l);
        assertFalse(meetingRuns());
        // A failed join starts no meeting screen.
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    /** Joins a meeting (as its host or a member) and builds the meeting screen the meeting SDK starts. */
    MyMeetingActivity inMeeting(boolean host, String meetingId) throws Exception {
        // The meeting is registered as open and set as the ongoing item before joining, since the
        // leave handling works on meetingOnGoingItem.
        serverMeeting(meetingId, 1);
        MeetingEventItem item = item("x." + meetingId, host ? ME : OTHER, meetingId);
        sc.MeetingItemInHistorySet(item);
        sc.meetingOnGoingItem = item;
        if (host) sc.joinCustMeetingAsHost(meetingId, "zak-1", "api-user-1", "zoom-token-1", "张三的会议");
        else sc.joinCustMeeting(meetingId, "李四的会议");
        return started(MyMeetingActivity.class);
    }

    /** The leave button's dialog and the panel clicked in it. */
    static void leaveBy(MyMeetingActivity m, int panel) {
        // The leave button shows LeaveAlertDialogCust; which panels are visible depends on host
        // role and audio type, so visibility is checked before the click.
        m.findViewById(us.zoom.videomeetings.R.id.btnLeave).performClick();
        idleFor(0);
        DialogFragment f = (DialogFragment) m.getSupportFragmentManager()
                .findFragmentByTag(MyMeetingActivity.LeaveAlertDialogCust.class.getName());
        View p = f.getDialog().findViewById(panel);
        assertEquals(View.VISIBLE, p.getVisibility());
        p.performClick();
        idleFor(0);
    }

    @Test
    public void job20_hostEndsMemberLeavesOrLeavesWithCallAndTheListKeepsIt() throws Exception {
        MyMeetingActivity m = inMeeting(true, "8000000950");
        MeetingEventItem item = sc.meetingOnGoingItem;
        leaveBy(m, us.zoom.videomeetings.R.id.panelEndMeeting);
        // Host end sets both flags, clears the ongoing item, saves the list under "list" plus the
        // uid and marks the meeting closed on the backend.
        assertTrue(item.bReceiveFinishCmd && item.bLeave);
        assertTrue(m.isFinishing());
        assertNull(sc.meetingOnGoingItem);
        assertTrue(sc.readSharedPreferences("MEETING", "list" + ME).contains("\"bReceiveFinishCmd\":true"));
        waitFor(() -> serverExist("8000000950") == 0);   // the host's end reached the meeting server

        m = inMeeting(false, "8000000951");
        item = sc.meetingOnGoingItem;
        leaveBy(m, us.zoom.videomeetings.R.id.panelLeaveMeeting);
        assertTrue(item.bLeave);
        // A member leaving does not set the finish flag.
        assertFalse(item.bReceiveFinishCmd);
        assertTrue(m.isFinishing());

        m = inMeeting(false, "8000000952");
        item = sc.meetingOnGoingItem;
        // Audio type 1 is what makes the leave-with-call panel visible.
        ConfMgr.getInstance().setAudioType(1);   // joined by telephone
        leaveBy(m, us.zoom.videomeetings.R.id.panelLeaveWithCall);
        assertFalse(item.bLeave);   // this way does not go through the message service
        assertFalse(meetingRuns());
        assertTrue(m.isFinishing());
    }

    static VideoMeetActivity meet(Intent i) throws Exception {
        VideoMeetActivity a = open(VideoMeetActivity.class, i);
        ExpandableListView elv = a.findViewById(R.id.elv_list_view);
        // The adapter appears only after the contacts load, so waiting for groups means friend
        // rows can be found.
        waitFor(() -> elv.getExpandableListAdapter() != null && elv.getExpandableListAdapter().getGroupCount() > 0);
        return a;
    }

    static Intent mine() {
        return new Intent().putExtra("uid", ME).putExtra("token", "tk1001");
    }

    /**
     * Builds a fresh child view for the first row in any group whose uid matches, and fails the
     * test when there is none.
     */
    static View friend(VideoMeetActivity a, String uid) {
        ExpandableListView elv = a.findViewById(R.id.elv_list_view);
        ExpandableListAdapter ad = elv.getExpandableListAdapter();
        for (int g = 0; g < ad.getGroupCount(); g++)
            for (int c = 0; c < ad.getChildrenCount(g); c++)
                if (((UserData) ad.getChild(g, c)).uid.equals(uid)) return ad.getChildView(g, c, false, null, elv);
        throw new AssertionError("no friend " + uid);
    }

    static void pick(VideoMeetActivity a, String... uids) {
        // A tap toggles the pick: picking 1003 twice leaves it unpicked, as job15 shows going from
        // 2 back to 1.
        for (String uid : uids) friend(a, uid).findViewById(R.id.img_meet).performClick();
    }

    /** 多方会议, tapped until the user's configuration has come and the tap answers. */
    static void multiConf(VideoMeetActivity a) throws Exception {
        // Reset first so only feedback from these taps counts; peek leaves the started intent for
        // the test to take.
        ShadowToast.reset();
        ShadowAlertDialog.reset();
        waitFor(() -> {
            a.findViewById(R.id.btn_multi_conf).performClick();
            return ShadowToast.getLatestToast() != null || ShadowAlertDialog.getLatestAlertDialog() != null
                    || shadowOf(a).peekNextStartedActivity() != null;
        });
    }

    @Test
    public void job15_contactsSelectionHistoryAndMultiConfOpensTheInvite() throws Exception {
        VideoMeetActivity a = meet(mine());
        // The class name stays hidden until the history holds an entry.
        assertEquals(View.GONE, a.findViewById(R.id.tv_class_name).getVisibility());
        sc.MeetingItemInHistorySet(item("1002.21", OTHER, null));
        idleFor(2000);   // the list is looked at every 2 s
        assertEquals(View.VISIBLE, a.findViewById(R.id.tv_class_name).getVisibility());

        a.findViewById(R.id.btn_multi_conf).performClick();
        // With nobody picked the button only shows a toast.
        assertEquals("请先选择联系人！", ShadowToast.getTextOfLatestToast());
        pick(a, OTHER, "1003");
        assertEquals("已选2人", text(a, R.id.tv_sele_num));
        pick(a, "1003");
        assertEquals("已选1人", text(a, R.id.tv_sele_num));
        multiConf(a);   // 1001's validity has run out: the default configuration (3 people) applies
        assertEquals("对不起，视频会议期限过期，将采用默认配置！", ShadowToast.getTextOfLatestToast());
        Intent i = shadowOf(a).getNextStartedActivity();
        assertEquals(VideoSendInviteActivity.class.getName(), i.getComponent().getClassName());
        assertEquals(list(OTHER), i.getStringArrayListExtra("uidArr"));
        assertEquals(list("李四"), i.getStringArrayListExtra("nicknameArr"));
    }

    @Test
    public void job15_permissionValidityLimitAndBoundScreenChecks() throws Exception {
        JsonObject groups = Servers.backend.data.getAsJsonObject("modul_groups");
        // A deep copy of the user record lets the finally block put its values back.
        JsonObject user = Servers.backend.user(ME), saved = user.deepCopy();
        try {
            // A per-user group copied from the default, without start permission: a toast and no
            // started screen.
            JsonObject mine = groups.getAsJsonObject("default").deepCopy();
            mine.addProperty("MeetingStartAuth", 0);
            groups.add(ME, mine);
            VideoMeetActivity a = meet(mine());
            pick(a, OTHER);
            multiConf(a);
            assertEquals("对不起， 您没有权限！", ShadowToast.getTextOfLatestToast());
            assertNull(shadowOf(a).getNextStartedActivity());

            // With permission and a limit of 2, picking two friends (three people) hits the limit
            // dialog.
            mine.addProperty("MeetingStartAuth", 1);
            mine.addProperty("callNumberSet", "2");
            a = meet(mine());
            pick(a, OTHER, "1003");
            multiConf(a);
            AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
            assertEquals("您只能发起2方会议。购买会议套餐可发起更多方会议", shadowOf(d).getMessage().toString());

            // a paid validity still running (set here only): its own participant limit applies
            user.addProperty("validityTime", "2099-12-31 23:59:59");
            // The user's own videoNumber of 2 is the limit here, with callNumberSet at 0.
            user.addProperty("videoNumber", "2");
            mine.addProperty("callNumberSet", "0");
            a = meet(mine());
            pick(a, OTHER, "1003");
            multiConf(a);
            d = ShadowAlertDialog.getLatestAlertDialog();
            assertEquals("您只能发起2方会议。购买会议套餐可发起更多方会议", shadowOf(d).getMessage().toString());
            assertNull(ShadowToast.getLatestToast());

            user.addProperty("deviceId", "dev1001");   // a bound screen: the meeting starts there
            EventBus.getDefault().post("OnUpdateCookie");   // the user's record is read again, as at login
            // sc.did is set once the record with the device id has been read again.
            waitFor(() -> "dev1001".equals(sc.did));
            // The bound screen's relay client receives the start command, 11022, with the picked
            // uids.
            RelayClient screen = new RelayClient(ME + ":tvdev");
            a = meet(mine());
            pick(a, OTHER);
            multiConf(a);
            click(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_POSITIVE);
            assertEquals(OTHER, cmd(screen, 11022).getAsJsonArray("uidArr").get(0).getAsString());
            screen.closeBlocking();
            // Starting on the screen opens nothing on the phone.
            assertNull(shadowOf(a).getNextStartedActivity());
        } finally {
            groups.remove(ME);
            for (String k : saved.keySet()) user.add(k, saved.get(k));
        }
    }

    @Test
    public void job16_selectAttendeesReturnsTheChosenToThePage() throws Exception {
        // The page's native-to-JS queue is reached by reflection to read what the plugin sends
        // back.
        CordovaVCActivity page = open(CordovaVCActivity.class, new Intent().putExtra("url", "index.html"));
        Field f = CordovaWebViewImpl.class.getDeclaredField("nativeToJsMessageQueue");
        f.setAccessible(true);
        NativeToJsMessageQueue js = (NativeToJsMessageQueue) f.get(page.appView);
        js.setBridgeMode(0);   // as cordova.js does: the page collects what is sent to it
        page.appView.getPluginManager().getPlugin("HWSelectAttendees").execute("SelectAttendees",
                new JSONArray("[\"1001,tk1001\"]"), new CallbackContext("HWSelectAttendees1", page.appView));
        ShadowActivity.IntentForResult asked = shadowOf(page).getNextStartedActivityForResult();
        // xuanze 2 opens the contact screen to choose people instead of starting a meeting.
        assertEquals(2, asked.intent.getIntExtra("xuanze", 0));

        VideoMeetActivity a = meet(asked.intent);
        // In that mode the meeting controls are hidden.
        assertEquals(View.GONE, a.findViewById(R.id.rl_huiyi).getVisibility());
        pick(a, OTHER);
        a.findViewById(R.id.tv_queren).performClick();
        assertTrue(a.isFinishing());
        // The result is handed back to the page by hand, as no real activity stack runs here.
        shadowOf(page).receiveResult(asked.intent, shadowOf(a).getResultCode(), shadowOf(a).getResultIntent());
        idleFor(0);
        String sent = js.popAndEncodeAsJs();
        // The page is called back through FirstCallBack with the chosen uid in escaped JSON.
        assertTrue(sent, sent.contains("FirstCallBack(") && sent.contains("\\\"uid\\\":\\\"1002\\\""));
    }

    /** Job 15: a row view bound again for another friend, after every pick is undone, shows neither the pick nor the image of the earlier one. */
    @Test
    public void job15_recycledRowShowsItsOwnFriend() throws Exception {
        // Gives OTHER an image; the finally block reseeds users to remove it.
        ContactsChatTest.avatar(OTHER, "meet");
        try {
            VideoMeetActivity a = meet(mine());
            ExpandableListView elv = a.findViewById(R.id.elv_list_view);
            View row = friend(a, OTHER);   // 李四's image starts loading
            row.findViewById(R.id.img_meet).performClick();
            // Picking through a newly built row undoes the pick made through the old one.
            pick(a, OTHER);   // on another row view: the pick is undone
            ContactsChatTest.bind(elv, "1003", row);   // the row is scrolled on to 王五
            waitFor(() -> ContactsChatTest.image(friend(a, OTHER)) != R.mipmap.txzw);
            // The reused row shows the default image and the unpicked mark, not 李四's.
            assertEquals(R.mipmap.txzw, ContactsChatTest.image(row));
            assertEquals(R.mipmap.weixuanzhong, shadowOf(((ImageView) row.findViewById(R.id.img_meet)).getDrawable()).getCreatedFromResId());
        } finally {
            Servers.backend.reseed("users");
        }
    }

    @Test
    public void job17_acceptJustBeforeTheTimeoutKeepsTheMeeting() throws Exception {
        VideoSendInviteActivity a = invite();
        MeetingEventItem item = sc.meetingOnGoingItem;
        String cmdId = cmd(11010).get("cmd_id").getAsString();
        // The accept comes about 27 s into the 30 s wait.
        com.mitavo.app.TestSupport.settle(27000);
        answer("accept", cmdId);
        waitFor(() -> text(a, R.id.tv_callMsg).contains("李四 接受了您的视频会议请求！"));
        com.mitavo.app.TestSupport.settle(3500);   // past 30 s, the created meeting has come
        // A late accept must not count as a timeout: nCancelInvite stays -1 and the meeting
        // starts.
        assertEquals(-1, item.nCancelInvite);
        idleFor(3000);
        nextStarted(MyMeetingActivity.class);
        assertTrue(meetingRuns());
    }

    @Test
    public void job18_aCallOverTheLockScreenLocksAgainWhenItCloses() throws Exception {
        android.app.KeyguardManager km = app.getSystemService(android.app.KeyguardManager.class);
        // Restricted input mode makes the keyguard count as locked when the call comes.
        shadowOf(km).setinRestrictedInputMode(true);
        RedisProtocol.RedisMeetingReq req = new RedisProtocol.RedisMeetingReq();
        req.host_uid = OTHER;
        req.cmd_id = "1002.5";
        send(11010, req);
        org.robolectric.android.controller.ActivityController<VideoCallActivity> c =
                Robolectric.buildActivity(VideoCallActivity.class, nextStarted(VideoCallActivity.class)).setup();
        // While the call screen shows, the keyguard lock is disabled; destroying the screen
        // enables it again.
        assertFalse(shadowOf(km.newKeyguardLock("t")).isEnabled());   // shown over the lock screen
        c.get().findViewById(R.id.bt_jujie).performClick();
        c.pause().stop().destroy();
        assertTrue(shadowOf(km.newKeyguardLock("t")).isEnabled());
    }

    @Test
    public void job19_aReusedRowShowsItsOwnHostsImage() throws Exception {
        MeetingEventItem pictured = item("1002.31", OTHER, "8000000931");
        // The image bytes are stored under the key that matches the host image URL's path.
        stub.ObjectStore.objects.put("mitavo/head/1002.png",
                java.nio.file.Files.readAllBytes(java.nio.file.Paths.get("src/main/res/mipmap-xhdpi/logo.png")));
        pictured.host_headimage = "http://mitavo.oss-cn-beijing.aliyuncs.com/head/1002.png";
        ListView lv = new ListView(app);
        lv.setAdapter(new com.mitavo.videoconf.adapter.MeetingListAdapter(app,
                new ArrayList<>(Arrays.asList(pictured, item("1002.32", OTHER, "8000000932")))));
        View row = lv.getAdapter().getView(0, null, lv);
        android.widget.ImageView icon = row.findViewById(R.id.iv_icon);
        android.graphics.drawable.Drawable first = icon.getDrawable();
        // The row's first drawable is replaced once the host's image loads.
        waitFor(() -> icon.getDrawable() != first);   // the host's image
        // Reusing the row for a host without an image must show the logo, not the earlier image.
        lv.getAdapter().getView(1, row, lv);   // the row reused for a host without one
        assertEquals(R.mipmap.logo, shadowOf(icon.getDrawable()).getCreatedFromResId());
    }

    /** Job 15: the logged-in user's uid and token serve when the intent carries none (SelectAttendees without them). */
    @Test
    public void job15_theLoggedInUserIsKeptWhenTheIntentHasNoUid() throws Exception {
        // The intent carries only xuanze, so the screen must keep the uid already held by
        // UserManager.
        UserManager.getInstent().userData.uid = ME;
        UserManager.getInstent().userData.token = "tk1001";
        meet(new Intent().putExtra("xuanze", 2));
        assertEquals(ME, UserManager.getInstent().userData.uid);
    }
}
