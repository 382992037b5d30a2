/*
 * Robolectric tests that drive the live and web screens the way the OpenActivity plugin starts
 * them, then check views, player and pusher state, the chat group and the backend data. Each test
 * signs in a user with login, opens a screen through live or web, and those go through plugin: a
 * real CordovaVCActivity runs the plugin action and hands back the intent it started, which start
 * then builds and sets up. click, logged, text, live502, marks and mark let the assertions read
 * the screen, the Logger output and the JSON kept by Servers.backend. The backend collections that
 * tests change are reseeded before each test, and shared singletons are reset after it.
 */
package com.mitavo.app;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.webkit.JsPromptResult;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.lzy.okhttputils.OkHttpUtils;
import com.mitavo.app.activity.LiveActivity;
import com.mitavo.app.activity.WebActivity;
import com.mitavo.app.im.TCChatRoomMgr;
import com.mitavo.app.model.UserData;
import com.mitavo.app.u.Logger;
import com.tencent.TIMManager;
import com.tencent.TIMMessage;
import com.tencent.TIMTextElem;
import com.tencent.rtmp.TXLivePlayer;
import com.tencent.rtmp.TXLivePusher;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.json.JSONArray;
import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowJsPromptResult;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.Arrays;


import stub.Servers;

import static com.mitavo.app.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 12-14: a live as viewer and as host, web pages and video pages, from the plugin OpenActivity. */
@RunWith(RobolectricTestRunner.class)
public class LiveWebTest {
    /**
     * The toast a viewer gets when the live's play url is refused; liveRefusesBadUrls waits until
     * this exact text is the latest toast.
     */
    private static final String PLAY_REFUSED = "播放地址不合法，直播目前仅支持rtmp,flv播放方式!";

    @BeforeClass
    public static void servers() throws Exception {
        // Starts the stub servers once for the whole class, since every test's screens talk to
        // them through the network client.
        Servers.startAll();
    }

    @Before
    public void seed() throws Exception {
        // Restores "lives" and "collects" before each test, because tests here change them:
        // liveStopsAfterEndTime edits live 502's endTime, liveAsHost has the server write a group
        // id and device type into it, and the web tests add collect, follow and sync marks.
        Servers.backend.reseed("lives", "collects");
    }

    @After
    public void reset() throws Exception {
        // Clears singletons such as TCChatRoomMgr and the IM manager after each test, so a group
        // joined by one test's live is not still joined in the next.
        TestSupport.resetSingletons();
    }

    /** Job 12: live opens the live as viewer: detail, .m3u8 played as .flv, the IM group, chat both ways. */
    @Test
    public void liveAsViewer() throws Exception {
        // Viewer 1003 is a different user from 1002, the owner of 501 in liveHostJoinsItsGroup, so
        // this live opens in play mode rather than push mode.
        login("1003", "王五");
        ActivityController<LiveActivity> c = live("501");
        LiveActivity a = c.get();
        TextView count = (TextView) a.findViewById(R.id.tv_shoucang);
        // The group id is set only after the live's details arrive over the network, so the checks
        // below wait for it instead of running right after setup.
        waitFor(() -> "@TGS#501".equals(ReflectionHelpers.getField(TCChatRoomMgr.getInstance(), "mGroupId")));
        assertEquals("关注 : 12人", count.getText().toString());
        // The live's url is held in mLivePlayer's field after the rewrite; it must end in .flv for
        // the player to accept it.
        assertEquals("http://live.example/live/501.flv", ReflectionHelpers.getField(a, "mLiveUrl"));
        assertTrue(((TXLivePlayer) ReflectionHelpers.getField(a, "mLivePlayer")).isPlaying());
        assertEquals(View.GONE, a.findViewById(R.id.loadingImageView).getVisibility());

        EditText input = (EditText) a.findViewById(R.id.et_input);
        input.setText("大家好");
        // Sending runs the same path as the keyboard's send key; the message is shown locally at
        // once, and the group send is checked later through the log.
        input.onEditorAction(EditorInfo.IME_ACTION_SEND);
        LinearLayout chat = (LinearLayout) a.findViewById(R.id.ll_content_screen);
        assertEquals(1, chat.getChildCount());
        assertEquals("王五", text(chat.getChildAt(0), R.id.tv_name));
        assertEquals("大家好", text(chat.getChildAt(0), R.id.tv_msg));
        assertEquals("", input.getText().toString());
        // The log line must match exactly, since logged compares whole messages; it appears only
        // after the IM send callback fires.
        waitFor(() -> logged("onSendTextMsgsuccess:0 -- "));   // sent to the joined group

        TIMMessage msg = new TIMMessage();
        TIMTextElem elem = new TIMTextElem();
        elem.setText("{\"userId\":\"1002\",\"nickName\":\"李四\",\"headPic\":\"\",\"msg\":\"欢迎\",\"userAction\":\"2\"}");
        msg.addElement(elem);
        // Handing the message to the IM manager delivers it to the live's listener at once, so the
        // second chat row exists with no waiting.
        TIMManager.getInstance().receive(msg);
        assertEquals(2, chat.getChildCount());
        assertEquals("李四", text(chat.getChildAt(1), R.id.tv_name));
        assertEquals("欢迎", text(chat.getChildAt(1), R.id.tv_msg));
        assertEquals(a.getResources().getColor(R.color.c3a8),
                ((TextView) chat.getChildAt(1).findViewById(R.id.tv_msg)).getCurrentTextColor());
        c.pause().stop().destroy();
        // Clearing the log first means the check at 119 sees only what happens after the live was
        // destroyed.
        ShadowLog.clear();
        TIMManager.getInstance().receive(msg);   // the closed live no longer hears its group
        assertFalse(logged("异常了"));
    }

    /** Job 12: mute toggles; the share panel hands the live's page to QQ, WeChat (not installed) and Weibo's web page. */
    @Test
    public void liveMuteAndShare() throws Exception {
        login("1001", "张三");
        LiveActivity a = live("501").get();
        // The player is made only after the details come back, so the mute taps wait for it first.
        waitFor(() -> ReflectionHelpers.getField(a, "mLivePlayer") != null);
        // Empties the started-activity queue so that each getNextStartedActivity below returns
        // only what a share button started.
        shadowOf(a).clearNextStartedActivities();
        ImageView mute = (ImageView) a.findViewById(R.id.mute_open);
        click(mute);
        // The first tap shows the openc icon and the second shows openm again, so mute is a
        // two-state toggle on the same ImageView.
        assertEquals(R.mipmap.openc, shadowOf(mute.getDrawable()).getCreatedFromResId());
        click(mute);
        assertEquals(R.mipmap.openm, shadowOf(mute.getDrawable()).getCreatedFromResId());

        // The share target every channel must carry: the live's page on the app server, with the
        // live id 501 at its end.
        String page = "http://app.example/index.php?s=/Home/Index/liveshare/id/501";
        click(a.findViewById(R.id.img_share));
        assertEquals(View.VISIBLE, a.findViewById(R.id.rl_share).getVisibility());
        click(a.findViewById(R.id.img_qq));
        Intent toQQ = shadowOf(a).getNextStartedActivity();
        Uri qq = toQQ.getData();
        assertEquals("mqqapi", qq.getScheme());
        assertEquals(page, qq.getQueryParameter("targetUrl"));
        assertEquals("新品发布会", qq.getQueryParameter("title"));
        assertEquals("张三邀请您观看新品发布会直播", qq.getQueryParameter("summary"));
        // Feeding a RESULT_OK for the QQ intent back to the activity should give the success toast
        // and hide the share panel.
        shadowOf(a).receiveResult(toQQ, Activity.RESULT_OK, new Intent());   // QQ answers: shared
        assertEquals("分享成功", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, a.findViewById(R.id.rl_share).getVisibility());
        click(a.findViewById(R.id.img_wx));
        click(a.findViewById(R.id.img_wxpyq));
        // Both WeChat buttons start nothing, because WeChat is not installed on the test device.
        assertNull(shadowOf(a).getNextStartedActivity());
        click(a.findViewById(R.id.img_weibo));
        Uri weibo = shadowOf(a).getNextStartedActivity().getData();
        assertEquals("service.weibo.com", weibo.getHost());
        assertEquals(page, weibo.getQueryParameter("url"));
        click(a.findViewById(R.id.tv_quxiao));
        assertEquals(View.GONE, a.findViewById(R.id.rl_share).getVisibility());
    }

    /** Job 12/13: a play url that is not rtmp or http(s) .flv, and a push url that is not rtmp, are refused; no group, so a chat send fails. */
    @Test
    public void liveRefusesBadUrls() throws Exception {
        login("1003", "王五");
        // Live 503's play url is one the viewer refuses, so no player is ever made and the refusal
        // toast appears.
        LiveActivity viewer = live("503").get();
        waitFor(() -> PLAY_REFUSED.equals(ShadowToast.getTextOfLatestToast()));
        assertNull(ReflectionHelpers.getField(viewer, "mLivePlayer"));
        // With no player, these taps must not throw; the test passes only because nothing fails
        // here.
        click(viewer.findViewById(R.id.mute_open));   // nothing to mute or switch yet
        click(viewer.findViewById(R.id.img_xuanzhuan));

        // User 1004 opens the same live 503 and takes the pushing path, as the push-url toast
        // awaited below shows.
        login("1004", "赵六");
        LiveActivity host = live("503").get();
        waitFor(() -> "推流地址不合法，目前支持rtmp推流!".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(ReflectionHelpers.getField(host, "mLivePusher"));
        EditText input = (EditText) host.findViewById(R.id.et_input);
        input.setText("你好");
        input.onEditorAction(EditorInfo.IME_ACTION_SEND);
        // With the pusher refused, no IM group was joined, so the chat send goes to the IM layer
        // and fails with code 10007.
        waitFor(() -> logged("onSendMsgfail:10007"));
    }

    /** Job 13: the owner of a live that has its IM group joins that group and quits it on leaving. */
    @Test
    public void liveHostJoinsItsGroup() throws Exception {
        login("1002", "李四");
        ActivityController<LiveActivity> c = live("501");
        // The owner of 501 opens a live that already has its group, so it joins that group instead
        // of creating one.
        waitFor(() -> "@TGS#501".equals(ReflectionHelpers.getField(TCChatRoomMgr.getInstance(), "mGroupId")));
        c.pause().stop().destroy();
        // Quitting the group happens in the live's teardown and finishes asynchronously, hence the
        // wait on the log line.
        waitFor(() -> logged("退群成功"));
    }

    /** Job 13: the live's owner pushes: group made and told to the server, camera switch, device type set and reset. */
    @Test
    public void liveAsHost() throws Exception {
        login("1002", "李四");
        ActivityController<LiveActivity> c = live("502");
        LiveActivity a = c.get();
        // live502 returns the live's object inside the backend's data, so the server's writes to
        // it show up here without another lookup.
        JsonObject live = live502();
        // Waits until the server has stored the new IM group id (prefixed @TGS#) and the push
        // device type 2 that the host reported.
        waitFor(() -> live.get("liveGroupId").getAsString().startsWith("@TGS#") && live.get("pushDeviceType").getAsInt() == 2);
        assertEquals(live.get("liveGroupId").getAsString(), ReflectionHelpers.getField(TCChatRoomMgr.getInstance(), "mGroupId"));
        TXLivePusher pusher = ReflectionHelpers.getField(a, "mLivePusher");
        assertTrue(pusher.isPushing());
        assertNull(ReflectionHelpers.getField(a, "mLivePlayer"));
        // The host asks for both camera and microphone permission; containsAll allows other
        // permissions in the same request.
        assertTrue(Arrays.asList(shadowOf(a).getLastRequestedPermission().requestedPermissions)
                .containsAll(Arrays.asList(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO)));

        click(a.findViewById(R.id.img_xuanzhuan));
        // The rotate button switches mCamera from 0 to 1 and back again, so it toggles between two
        // cameras.
        assertEquals(1, (int) ReflectionHelpers.getField(a, "mCamera"));
        click(a.findViewById(R.id.img_xuanzhuan));
        assertEquals(0, (int) ReflectionHelpers.getField(a, "mCamera"));

        c.pause().stop().destroy();
        // Destroying the live stops the pusher at once; the reset of the device type to 0 on the
        // server comes later, hence the wait at 211.
        assertFalse(pusher.isPushing());
        waitFor(() -> live.get("pushDeviceType").getAsInt() == 0);
    }

    /** Job 14: webview opens the page with its title and bar; collect toggles, follow, sync without a screen. */
    @Test
    public void webviewFromPlugin() throws Exception {
        login("1001", "张三");
        WebActivity a = web("[\"www.example.com/p/9\",\"产品详情\",\"1\",\"9\"]").get();
        assertEquals("产品详情", text(a.getWindow().getDecorView(), R.id.tv_title));
        WebView web = (WebView) a.findViewById(R.id.web_view);
        assertEquals("http://www.example.com/p/9", shadowOf(web).getLastLoadedUrl());
        assertEquals(View.VISIBLE, a.findViewById(R.id.ll_content).getVisibility());
        ImageView sc = (ImageView) a.findViewById(R.id.img_sc);
        ImageView tb = (ImageView) a.findViewById(R.id.img_tb);
        // both status requests (onCreate and onResume) answered before the first tap
        waitFor(() -> tb.getDrawable() != null && OkHttpUtils.getOkHttpClient().dispatcher().runningCallsCount() == 0);
        assertEquals(R.mipmap.tbzh, shadowOf(tb.getDrawable()).getCreatedFromResId());

        click(a.findViewById(R.id.ll_shoucnag));
        // The collect icon changes only after the server has answered, so the test waits for the
        // yscicon drawable before checking the stored mark.
        waitFor(() -> shadowOf(sc.getDrawable()).getCreatedFromResId() == R.mipmap.yscicon);
        assertTrue(marks("collects").contains(mark("1001", "productId", "9")));
        click(a.findViewById(R.id.ll_shoucnag));
        waitFor(() -> shadowOf(sc.getDrawable()).getCreatedFromResId() == R.mipmap.scicon);
        // A second tap removes the mark, leaving the collects list empty, since this test added
        // nothing else to it.
        assertEquals(0, marks("collects").size());

        ImageView gz = (ImageView) a.findViewById(R.id.img_gz);
        click(a.findViewById(R.id.ll_guanzhu));
        waitFor(() -> shadowOf(gz.getDrawable()).getCreatedFromResId() == R.mipmap.gzxz);
        assertTrue(marks("follows").contains(mark("1001", "productId", "9")));

        click(a.findViewById(R.id.ll_tongbu));
        // User 1001 has no bound screen, so sync stops at the toast and stores no sync mark.
        assertEquals("您当前没有绑定展示屏", ShadowToast.getTextOfLatestToast());
        assertEquals(0, marks("syncs").size());
    }

    /** Job 14: each vis collects through its own call (a live's collect count follows); no id hides the bar. */
    @Test
    public void webviewCollectByVis() throws Exception {
        login("1001", "张三");
        // Index i of keys is the id key for vis i; index 0 is unused. For example vis 3 with id
        // 502 must store mark(1001, "companyId", "502").
        String[] keys = {null, "productId", "serviceId", "companyId", "activityId", "courseId", "liveId"};
        for (int vis = 1; vis <= 6; vis++) {
            WebActivity a = web("[\"www.example.com\",\"页面\",\"" + vis + "\",\"502\"]").get();
            // deviceId is filled once the user's data has loaded, so a tap made before that would
            // act on an unready screen.
            waitFor(() -> ReflectionHelpers.getField(a, "deviceId") != null);
            // Only vis 2 hides the follow button; every other vis from 1 to 6 shows it.
            assertEquals(vis == 2 ? View.GONE : View.VISIBLE, a.findViewById(R.id.ll_guanzhu).getVisibility());
            click(a.findViewById(R.id.ll_shoucnag));
            JsonObject m = mark("1001", keys[vis], "502");
            waitFor(() -> marks("collects").contains(m));
        }
        // Only the vis 6 collect touches the live, so its collect count rises from the seeded
        // value to exactly 1.
        assertEquals(1, live502().get("colloctCount").getAsInt());

        // An id of "undefined" counts as no id, so the whole action bar is hidden.
        WebActivity none = web("[\"www.example.com\",\"页面\",\"3\",\"undefined\"]").get();
        assertEquals(View.GONE, none.findViewById(R.id.ll_content).getVisibility());
    }

    /** Job 14: sync with a bound screen sends the page's target to it. */
    @Test
    public void webviewSyncWithScreen() throws Exception {
        login("1003", "王五");
        WebActivity a = web("[\"www.example.com/c/7\",\"公司\",\"3\",\"7\"]").get();
        waitFor(() -> ReflectionHelpers.getField(a, "deviceId") != null);
        click(a.findViewById(R.id.ll_tongbu));
        waitFor(() -> "同步成功".equals(ShadowToast.getTextOfLatestToast()));
        JsonObject sync = marks("syncs").get(0).getAsJsonObject();
        assertEquals("companyId", sync.get("key").getAsString());
        assertEquals("1", sync.get("actionType").getAsString());
        // The sync stores user 1003's bound device id, the page's key companyId and action type 1.
        assertEquals(Servers.backend.user("1003").get("deviceId"), sync.get("deviceId"));
    }

    /** Job 14: without a uid, collect, follow and sync open login.html. */
    @Test
    public void webviewWithoutUidOpensLogin() throws Exception {
        // An empty uid counts as signed out for the web screen's buttons.
        login("", "");
        WebActivity a = web("[\"www.example.com\",\"页面\",\"1\",\"9\"]").get();
        for (int id : new int[]{R.id.ll_shoucnag, R.id.ll_guanzhu, R.id.ll_tongbu}) {
            click(a.findViewById(id));
            // Each button starts the login page at once, without waiting for the server, so the
            // next started activity is read with no wait.
            Intent next = shadowOf(a).getNextStartedActivity();
            assertEquals(CordovaVCActivity.class.getName(), next.getComponent().getClassName());
            assertEquals("login.html", next.getStringExtra("url"));
        }
    }

    /** Job 14: videoHtml 1 plays the video in landscape, 2 shows the html. */
    @Test
    public void videoHtml() throws Exception {
        // videoHtml takes one JSON string whose image array holds the content and a mode: mode 1
        // plays a video url.
        WebActivity video = start(plugin("videoHtml", new JSONArray().put("{\"image\":[\"http://v.example/a.mp4\",\"1\"]}")), WebActivity.class).get();
        assertEquals(View.VISIBLE, video.findViewById(R.id.video_view).getVisibility());
        assertEquals(View.GONE, video.findViewById(R.id.web_view).getVisibility());
        assertEquals(View.GONE, video.findViewById(R.id.rl_title).getVisibility());
        // Video mode turns off the web view and title bar and asks for landscape before it starts
        // playing.
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, video.getRequestedOrientation());
        assertTrue(((TXLivePlayer) ReflectionHelpers.getField(video, "mLivePlayer")).isPlaying());

        // Mode 2 loads the first array item as html through loadDataWithBaseURL instead of playing
        // it.
        WebActivity html = start(plugin("videoHtml", new JSONArray().put("{\"image\":[\"<p>课程</p>\",\"2\"]}")), WebActivity.class).get();
        assertEquals(View.VISIBLE, html.findViewById(R.id.back).getVisibility());
        assertEquals("<p>课程</p>", shadowOf((WebView) html.findViewById(R.id.web_view)).getLastLoadDataWithBaseURL().data);
    }

    /** Job 12: once the end time has passed, the play stops a minute later. */
    @Test
    public void liveStopsAfterEndTime() throws Exception {
        // An end time of "1000" is long past, so the live, once open, is already overdue.
        live502().addProperty("endTime", "1000");
        login("1003", "王五");
        LiveActivity a = live("502").get();
        waitFor(() -> ReflectionHelpers.getField(a, "mLivePlayer") != null);
        TXLivePlayer player = ReflectionHelpers.getField(a, "mLivePlayer");
        // Advancing the main looper by 65 seconds runs the delayed stop, which fires about a
        // minute after the play starts.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(65));
        assertFalse(player.isPlaying());
    }

    /** Job 12: a live left before its details arrive starts no play. */
    @Test
    public void liveLeftBeforeDetails() throws Exception {
        login("1003", "王五");
        ActivityController<LiveActivity> c;
        synchronized (Servers.backend) {   // the server answers only once the screen is left
            // The live is opened, finished and destroyed while the backend's answer is still held
            // back by the lock.
            c = live("501");
            c.get().finish();
            c.pause().stop().destroy();
        }
        // After the lock is released the detail request completes; waiting for no running calls,
        // then idling the main looper, lets any response callback posted to the main thread run
        // before the check.
        waitFor(() -> OkHttpUtils.getOkHttpClient().dispatcher().runningCallsCount() == 0);
        shadowOf(Looper.getMainLooper()).idle();
        // The player stays null, so a details answer that arrives after the screen is gone starts
        // nothing.
        assertNull(ReflectionHelpers.getField(c.get(), "mLivePlayer"));
    }

    /** Job 14: the video stopped when the screen is left plays again on coming back. */
    @Test
    public void videoHtmlPlaysAgainOnResume() throws Exception {
        ActivityController<WebActivity> c = start(plugin("videoHtml", new JSONArray().put("{\"image\":[\"http://v.example/a.mp4\",\"1\"]}")), WebActivity.class);
        TXLivePlayer player = ReflectionHelpers.getField(c.get(), "mLivePlayer");
        // Pausing stops the player and resuming starts the same instance again; a new player would
        // make the isPlaying check on player fail.
        c.pause();
        assertFalse(player.isPlaying());
        c.resume();
        assertTrue(player.isPlaying());
    }

    /** Job 14: a page's prompt dismissed without a button is answered (cancelled). */
    @Test
    public void webviewPromptDismissed() throws Exception {
        // Vis "0" with an empty id loads a page with no bar; only its chrome client is used here.
        WebActivity a = web("[\"www.example.com\",\"页面\",\"0\",\"\"]").get();
        WebView web = (WebView) a.findViewById(R.id.web_view);
        JsPromptResult result = ShadowJsPromptResult.newInstance();
        shadowOf(web).getWebChromeClient().onJsPrompt(web, "http://www.example.com", "名字", "", result);
        // Cancelling the dialog is like a tap outside it, so neither button's listener runs.
        ShadowAlertDialog.getLatestAlertDialog().cancel();   // a tap outside the dialog
        // The cancel listener runs only once the main looper is idled, so the result is checked
        // after that.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shadowOf(result).wasCancelled());
    }

    /**
     * Sets the shared user data in place, so every screen opened later reads this uid, token and
     * nickname; the token is always "tk" followed by the uid.
     */
    private static void login(String uid, String nickname) {
        UserData u = UserManager.getInstent().userData;
        u.uid = uid;
        u.token = "tk" + uid;
        u.nickname = nickname;
        u.headImage = "";
    }

    private static ActivityController<LiveActivity> live(String liveId) throws Exception {
        UserData u = UserManager.getInstent().userData;
        // The live action's arguments are uid, an empty second item, token, nickname and live id,
        // read back from the user data that login just set.
        return start(plugin("live", new JSONArray().put(u.uid).put("").put(u.token).put(u.nickname).put(liveId)), LiveActivity.class);
    }

    private static ActivityController<WebActivity> web(String args) throws Exception {
        return start(plugin("webview", new JSONArray(args)), WebActivity.class);
    }

    private static Intent plugin(String action, JSONArray args) throws Exception {
        // A real CordovaVCActivity on index.html provides the web view and plugin manager that the
        // plugin needs to start the next screen.
        CordovaVCActivity page = Robolectric.buildActivity(CordovaVCActivity.class,
                new Intent().putExtra("url", "index.html")).setup().get();
        CordovaPlugin p = page.appView.getPluginManager().getPlugin("OpenActivity");
        // OpenActivity starts the target screen from the page, so the intent it made is the page's
        // next started activity.
        p.execute(action, args, new CallbackContext("OpenActivity1", page.appView));
        return shadowOf(page).getNextStartedActivity();
    }

    private static <T extends Activity> ActivityController<T> start(Intent intent, Class<T> type) {
        // Fails at once if the plugin started a different screen than the test expects, instead of
        // building the wrong activity.
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup();
    }

    /** A click through the bound listener, then the main looper runs (the listener debounces). */
    private static void click(View v) {
        // The listener may ignore or delay taps, so the looper is idled after each tap to let
        // posted work run.
        v.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static boolean logged(String msg) {
        // Only entries under Logger.TAG are searched, and a message matches only if it is exactly
        // equal.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(Logger.TAG)) {
            if (msg.equals(item.msg)) return true;
        }
        return false;
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static JsonObject live502() {
        // Searches the backend's "lives" array by liveId and returns the element itself, so tests
        // can both read it and edit it.
        for (JsonElement e : Servers.backend.data.getAsJsonArray("lives")) {
            if ("502".equals(e.getAsJsonObject().get("liveId").getAsString())) return e.getAsJsonObject();
        }
        throw new AssertionError("no live 502");
    }

    private static com.google.gson.JsonArray marks(String kind) {
        // The "collects" object holds one array per kind: "collects", "follows" and "syncs".
        return Servers.backend.data.getAsJsonObject("collects").getAsJsonArray(kind);
    }

    private static JsonObject mark(String uid, String key, String id) {
        // Built in the same shape the server stores marks in, so JsonArray.contains can find it by
        // Gson's member-wise equality.
        JsonObject m = new JsonObject();
        m.addProperty("uid", uid);
        m.addProperty("key", key);
        m.addProperty("id", id);
        return m;
    }
}
