/*
 * Drives RedisService through its AIDL interface, bound the way the app binds it, against the
 * relay on the test servers, with a RelayClient acting as a second user named peer. bind() creates
 * the service, registers its binder and binds to it, then waits for the connection. It registers
 * two callbacks: type 0 feeds the chats queue and type 1 feeds replies. Login, logout and the
 * app's background and foreground changes are triggered by posting plain strings on the default
 * EventBus. Tests then wait on Relay.isOnline and sc.bLoginRedis, or poll the queues with
 * timeouts, because callbacks and relay traffic arrive on other threads.
 */
package com.mitavo.videoconf;

import android.app.Application;
import android.app.Notification;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.google.gson.JsonObject;
import com.mitavo.videoconf.service.redis.RedisService;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import de.greenrobot.event.EventBus;
import fenvaren.com.redis.aidl.RedisAidlCallback;
import fenvaren.com.redis.aidl.RedisAidlInterface;
import stub.Relay;
import stub.RelayClient;
import stub.Servers;

import static com.mitavo.app.TestSupport.settle;
import static com.mitavo.app.TestSupport.waitFor;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Job 21: the message service, bound as the app binds it, against the relay and a second user on it. */
@RunWith(RobolectricTestRunner.class)
public class RedisServiceTest {
    private final SwSdkConfig sc = SwSdkConfig.getInstance();
    /**
     * Blocking queues let tests wait, with a timeout, for callbacks made on the service's threads.
     */
    private final LinkedBlockingQueue<String[]> chats = new LinkedBlockingQueue<>();
    private final LinkedBlockingQueue<String[]> replies = new LinkedBlockingQueue<>();
    private ServiceController<RedisService> controller;
    private RedisAidlInterface service;
    private RelayClient other;
    private String me, peer;

    @BeforeClass
    public static void servers() throws Exception {
        Servers.startAll();
    }

    @Before
    public void bind() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        sc.init(app, 0);
        // Fresh ids per test keep one test's relay traffic apart from another's; peer is always me
        // plus "p".
        me = "u" + System.nanoTime();
        peer = me + "p";
        sc.uid = me;
        // Starts false so that login() waits for this test's login to set it.
        sc.bLoginRedis = false;
        controller = Robolectric.buildService(RedisService.class).create();
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, RedisService.class), controller.get().onBind(null));
        // The binding goes through bindService as in the app, so the callback receives the binder
        // registered above.
        app.bindService(new Intent(app, RedisService.class), new ServiceConnection() {
            public void onServiceConnected(ComponentName name, IBinder binder) {
                service = RedisAidlInterface.Stub.asInterface(binder);
            }

            public void onServiceDisconnected(ComponentName name) {
            }
        }, Context.BIND_AUTO_CREATE);
        // The interface is only usable after onServiceConnected has run, so callbacks are
        // registered after this wait.
        waitFor(() -> service != null);
        // The second argument picks the feed: 0 gets incoming chat through onRedisReceive, 1 gets
        // sendMsgReply.
        service.registerCallback(collector(chats), 0);
        service.registerCallback(collector(replies), 1);
        other = new RelayClient(peer);
    }

    @After
    public void unbind() throws Exception {
        controller.destroy();
        other.closeBlocking();
        com.mitavo.app.TestSupport.resetSingletons();
    }

    /**
     * Stores each call as a String array; replies start with "reply", so a reply is never mistaken
     * for a chat.
     */
    private static RedisAidlCallback collector(final LinkedBlockingQueue<String[]> q) {
        return new RedisAidlCallback.Stub() {
            public void onRedisReceive(String msgType, String from, String to, String content, String inTime, String outTime) {
                q.add(new String[]{msgType, from, to, content, inTime, outTime});
            }

            public void sendMsgReply(String msg, String value) {
                q.add(new String[]{"reply", msg, value});
            }
        };
    }

    private static void post(String event) {
        EventBus.getDefault().post(event);
    }

    private void login() throws Exception {
        post("RedisLogin");
        // Login counts only when the relay sees me online and the service has set bLoginRedis.
        waitFor(() -> Relay.isOnline(me) && sc.bLoginRedis);
    }

    @Test
    public void logsInRelaysChatToChatCallbacksAndLogsOut() throws Exception {
        login();
        other.send(me, "{\"commandCode\":11011}");
        String[] got = chats.poll(5, TimeUnit.SECONDS);
        assertNotNull(got);
        // Only type, sender, receiver and content are compared exactly; the two times vary, so
        // they are checked on their own.
        assertArrayEquals(new String[]{"chat", peer, me, "{\"commandCode\":11011}"}, java.util.Arrays.copyOf(got, 4));
        // The out time is never earlier than the in time; both parse as long.
        assertTrue(Long.parseLong(got[5]) >= Long.parseLong(got[4]));

        // replies go to the type-1 callbacks only, chat to type 0 only
        service.sendMsgReply("11100", "ok");
        assertArrayEquals(new String[]{"reply", "11100", "ok"}, replies.poll(5, TimeUnit.SECONDS));
        // Both queues are empty after the single reply, so it reached exactly one callback, the
        // type-1 one.
        assertTrue(replies.isEmpty() && chats.isEmpty());

        service.sendRedisMessage(peer, "hello");
        // next(5000) waits up to 5 s for what the relay delivers to peer, as JSON with from and
        // content.
        JsonObject sent = other.next(5000);
        assertEquals(me, sent.get("from").getAsString());
        assertEquals("hello", sent.get("content").getAsString());

        post("RedisLogout");
        waitFor(() -> !Relay.isOnline(me));
        other.send(me, "after logout");
        // After logout, a message sent to me must not reach the chat callbacks within 1.5 s.
        settle(1500);
        assertTrue(chats.isEmpty());
    }

    @Test
    public void sendWaitsFiveSecondsForTheConnection() throws Exception {
        service.sendRedisMessage(peer, "never connected");
        // 5.5 s passes before login, which is longer than the five seconds a send waits for a
        // connection.
        settle(5500);
        post("RedisLogin");
        service.sendRedisMessage(peer, "queued");
        JsonObject sent = other.next(8000);
        assertNotNull(sent);
        assertEquals("queued", sent.get("content").getAsString());
        // Only "queued" arrives, and nothing more within 1 s, so the first message was dropped and
        // never delivered late.
        assertNull(other.next(1000));
    }

    @Test
    public void reconnectsWhenTheRelayDropsIt() throws Exception {
        login();
        Relay.drop(me);
        // The drop takes effect at once; the later wait proves the service reconnects without a
        // new RedisLogin.
        assertFalse(Relay.isOnline(me));
        waitFor(() -> Relay.isOnline(me));
        other.send(me, "back");
        String[] got = chats.poll(5, TimeUnit.SECONDS);
        assertEquals("back", got[3]);
    }

    @Test
    public void foregroundNoticeWhileTheAppIsInTheBackground() throws Exception {
        RedisService s = controller.get();
        // In the background the service runs in the foreground with a notification titled 视频会议
        // that opens MyMeetingActivity.
        post("appGoIntoBackground");
        Notification n = shadowOf(s).getLastForegroundNotification();
        assertNotNull(n);
        assertEquals("视频会议", shadowOf(n).getContentTitle());
        assertEquals(MyMeetingActivity.class.getName(),
                shadowOf(n.contentIntent).getSavedIntent().getComponent().getClassName());
        post("appGoIntoFront");
        // Back in front, foreground mode stops and its notification is removed.
        assertTrue(shadowOf(s).isForegroundStopped());
        assertTrue(shadowOf(s).getNotificationShouldRemoved());
    }
}
