/*
 * An Android service that keeps a websocket message-proxy connection logged in as one user and
 * relays traffic between it and bound clients over an AIDL interface. Clients register callbacks
 * with an int cookie: cookie 0 callbacks get incoming chat messages, and cookie 1 callbacks get
 * replies pushed through sendMsgReply. Login comes from a binder call or a RedisLogin EventBus
 * string. The proxy listener registers the user on connect, and after a disconnect or connect
 * error it retries after a one-second pause until logout sets bExit. Broadcasts run on new
 * threads, and a one-permit semaphore keeps them from overlapping on the callback list.
 */
package com.mitavo.videoconf.service.redis;

import android.app.Notification;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.IBinder;
import android.os.PowerManager;
import android.os.RemoteCallbackList;
import android.os.RemoteException;
import android.support.v4.app.NotificationCompat;

import com.mitavo.videoconf.LogFile;
import com.mitavo.videoconf.MyMeetingActivity;
import com.mitavo.videoconf.R;
import com.mitavo.videoconf.SwSdkConfig;
import com.neovisionaries.ws.client.WebSocketException;
import com.neovisionaries.ws.client.WebSocketState;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;

import java.io.IOException;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.Semaphore;

import org.json.JSONException;

import fenvaren.com.redis.aidl.RedisAidlCallback;
import fenvaren.com.redis.aidl.RedisAidlInterface;

public class RedisService extends Service {
    private String tag = "RedisService";
    SwSdkConfig sc = SwSdkConfig.getInstance();

    private MessageProxy _proxy;
    /**
     * Set by logout and cleared by loginServer and onCreate; while it is true the listener neither
     * registers nor reconnects.
     */
    boolean bExit = false;

    private Timer mRoutineTimer = null;
    /**
     * Each registration stores the client's type as the cookie that decides which broadcasts it
     * receives; a client whose process dies is dropped through its binder's death link.
     */
    private RemoteCallbackList<RedisAidlCallback> mCallbacks = new RemoteCallbackList<>();

    /**
     * Empty means logged out, and loginServer compares against it to skip a repeated login for the
     * same user.
     */
    private String userName = "";

    private final RedisAidlInterface.Stub mBinder = new RedisAidlInterface.Stub() {
        @Override
        public void sendMsg(String Command, String Value) throws RemoteException {
            // Unknown commands are ignored. endCall has no break, so it falls through into the
            // leaveCall work: mark the ongoing item as left and save the meeting list.
            switch (Command) {
                case "endCall":
                    if (sc.meetingOnGoingItem != null)
                        sc.meetingOnGoingItem.bReceiveFinishCmd = true;
                case "leaveCall":
                    if (sc.meetingOnGoingItem != null)
                        sc.meetingOnGoingItem.bLeave = true;
                    // Runs even when no meeting is ongoing.
                    sc.saveMeetingListData();
                    break;
            }
        }

        @Override
        public void disconnectRedisServer(String username) throws RemoteException {

        }

        @Override
        public void loginRedisServer(String username, String pwd, String Server) throws RemoteException {
            loginServer(username, pwd, Server);
        }

        @Override
        public void sendRedisMessage(final String to, final String msg) throws RemoteException {
            // The message is sent at once only on an open socket; otherwise a background thread
            // waits for one.
            if (_proxy != null && _proxy.getState() == WebSocketState.OPEN) {
                try {
                    _proxy.sendTextMessage(to, msg);
                    LogFile.i("服务端：sendRedisMessage", "to:" + to + " " + msg);
                } catch (Exception e) {
                    e.printStackTrace();
                    LogFile.i(tag, e.toString());
                }
            } else {
                Runnable task = new Runnable() {
                    @Override
                    public void run() {
                        int i = 0;
                        try {
                            // Polls every 100 ms. Since i++ < 50 allows 50 sleeps, the thread
                            // waits about 5 seconds before it logs and drops the message. _proxy
                            // is read again on each pass, so a reconnect or new login during the
                            // wait is picked up.
                            while (_proxy == null || _proxy.getState() != WebSocketState.OPEN) {
                                if (i++ < 50)
                                    try {
                                        Thread.sleep(100);
                                    } catch (InterruptedException e) {
                                        e.printStackTrace();
                                    }
                                else {
                                    LogFile.i("服务端：sendRedisMessage", "_proxy=null or != WebSocketState.OPEN");
                                    return;
                                }
                            }
                            _proxy.sendTextMessage(to, msg);
                            LogFile.i("服务端：sendRedisMessage", "to:" + to + " " + msg);
                        } catch (Exception e) {
                            e.printStackTrace();
                            LogFile.i(tag, e.toString());
                        }
                    }
                };
                new Thread(task).start();
            }
        }

        @Override
        public void registerCallback(RedisAidlCallback cb, int type) throws RemoteException {
            mCallbacks.register(cb, type);
        }

        @Override
        public void unregisterCallback(RedisAidlCallback cb) throws RemoteException {
            mCallbacks.unregister(cb);
        }

        /**
         * 通知其他应用SDK的处理情况
         *
         * @param MsgCode   保存消息类型
         * @param extraData 保存消息内容
         */
        @Override
        public void sendMsgReply(final String MsgCode, final String extraData) throws RemoteException {
            Runnable task = new Runnable() {
                @Override
                public void run() {
                    try {
                        // beginBroadcast cannot be nested, so this semaphore, which the chat relay
                        // also uses, makes each broadcast wait for the one in progress.
                        semaphore.acquire();
                        boolean bSend = false;
                        final int n = mCallbacks.beginBroadcast();
                        for (int i = 0; i < n; i++) {
                            try {
                                // Only type 1 clients get replies, and a failing client is logged
                                // while the loop goes on to the rest.
                                if ((int) mCallbacks.getBroadcastCookie(i) == 1) {
                                    mCallbacks.getBroadcastItem(i).sendMsgReply(MsgCode, extraData);
                                    bSend = true;
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                LogFile.i("RedisService", e.toString());
                            }
                        }
                        mCallbacks.finishBroadcast();
                        semaphore.release();
                        // When no type 1 client is reached, the reply is only logged.
                        if (!bSend)
                            LogFile.i("RedisService", "client not registered");
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            };
            new Thread(task).start();
        }
    };

    boolean bAvailable = true;

    final Semaphore semaphore = new Semaphore(1);

    /**
     * pwd and Server are not used; the user name alone decides. An empty name or the current name
     * does nothing, while a different name disconnects the old proxy and then connects anew.
     */
    void loginServer(String username, String pwd, String Server) {
        LogFile.i("ws", "loginRedisServer:" + username);
        // Reset first, even when the name checks below skip the connect.
        bExit = false;
        if (!username.isEmpty()) {
            if (userName.isEmpty()) {
                userName = username;
                initLogin();
            } else {
                if (!userName.equals(username)) {
                    userName = username;
                    if (_proxy != null)
                        _proxy.disconnect();
                    initLogin();
                }
            }
        }
    }

    void initLogin() {
        // Created once per login session, and cancelled and nulled in logout.
        if (mRoutineTimer == null) {
            mRoutineTimer = new Timer();
            mRoutineTimer.scheduleAtFixedRate(new TimerTask() {
                @Override
                public void run() {
                }
            }, 0, 5000);
        }

        try {
            boolean isDebug = false;
            // Each call replaces _proxy. The listener below reads _proxy and userName from the
            // service, so it acts on whichever proxy and user are current.
            _proxy = new MessageProxy(isDebug ? "ws://test.meeting-server.example:18080/ws" : "ws://meeting-server.example:18080/ws", 5000, new MessageProxyAdapter() {
                @Override
                public void onTextMessage(String msgType, String from, String to, String Content, String InTime, String OutTime) {
                    Runnable task = new Runnable() {
                        @Override
                        public void run() {
                            // Any incoming message marks the login as live, but only chat messages
                            // are forwarded.
                            sc.bLoginRedis = true;
                            LogFile.i("onTextMessage", "msgType=" + msgType + " from=" + from + " to=" + to + " Content=" + Content + " InTime=" + InTime + " OutTime=" + OutTime);
                            if ("chat".equals(msgType)) {
                                try {
                                    semaphore.acquire();
                                    final int n = mCallbacks.beginBroadcast();
                                    for (int j = 0; j < n; j++) {
                                        try {
                                            // Only type 0 clients receive chat messages.
                                            if (0 == (int) mCallbacks.getBroadcastCookie(j))
                                                mCallbacks.getBroadcastItem(j).onRedisReceive(msgType, from, to, Content, InTime, OutTime);
                                        } catch (RemoteException e) {
                                            e.printStackTrace();
                                        }
                                    }
                                    mCallbacks.finishBroadcast();
                                    semaphore.release();
                                } catch (InterruptedException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    };
                    new Thread(task).start();
                }

                @Override
                public void onConnected() {
                    // Registering as userName after each connect, reconnects included, completes
                    // the login.
                    if (!bExit) {
                        try {
                            if (_proxy != null)
                                _proxy.register(userName);
                        } catch (JSONException e) {
                            e.printStackTrace();
                            return;
                        }
                        LogFile.i("ws", "connected and registered");
                    }
                }

                @Override
                public void onDisconnected(boolean closedByServer) {
                    LogFile.i("ws", "disconnected");
                    try {
                        // The one-second pause keeps a failing server from being retried in a
                        // tight loop.
                        Thread.sleep(1000);
                    } catch (Exception e) {
                    }
                    if (!bExit) {
                        try {
                            // Reconnects only a proxy that was never registered or was registered
                            // as the current user, so a proxy left from a changed user is not
                            // revived.
                            if (_proxy != null && (_proxy.registerName.isEmpty() ||
                                    _proxy.registerName.equals(userName))) {
                                _proxy.recreate().connectAsynchronously();
                                // Marked logged out until the next incoming message sets it again.
                                sc.bLoginRedis = false;
                            }
                        } catch (IOException e) {
                            LogFile.i("ws", e.getMessage());
                        }
                    }
                }

                @Override
                public void onConnectError(WebSocketException cause) {
                    LogFile.i("ws", cause.getMessage());
                    try {
                        Thread.sleep(1000);
                    } catch (Exception e) {
                    }
                    if (!bExit) {
                        try {
                            // Same retry rule as after a disconnect.
                            if (_proxy != null && (_proxy.registerName.isEmpty() ||
                                    _proxy.registerName.equals(userName))) {
                                _proxy.recreate().connectAsynchronously();
                                sc.bLoginRedis = false;
                            }
                        } catch (IOException e) {
                            LogFile.i("ws", e.toString());
                        }
                    }
                }

                @Override
                public void onSendError(WebSocketException cause) {
                    LogFile.i("ws send error", cause.getMessage());
                }
            });
            if (_proxy != null)
                _proxy.connectAsynchronously();
        } catch (IOException e) {
            LogFile.i("ws", e.toString());
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        bExit = false;
        LogFile.i("ws", "RedisService onCreate");
        // Registration lets onEventMainThread receive the string events, and onDestroy
        // unregisters.
        EventBus.getDefault().register(this);
    }

    void logout() {
        LogFile.i("ws", "logout:");
        // Clearing the name makes the next loginServer treat any user as new and connect.
        userName = "";
        // Keeps the listener from reconnecting once the old socket closes.
        bExit = true;
        if (mRoutineTimer != null) {
            mRoutineTimer.cancel();
            mRoutineTimer = null;
        }

        // The proxy is taken here, so a login that follows before the thread runs keeps its own.
        final MessageProxy oldProxy = _proxy;
        _proxy = null;
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    if (oldProxy != null) {
                        // The disconnect runs off the caller's thread, which is the main thread
                        // both for EventBus events and for onDestroy.
                        oldProxy.disconnect();
                    }
                    LogFile.i("ws", "logout _proxy.disconnect()");
                } catch (Exception e) {
                    LogFile.i("ws", e.getMessage());
                }
            }
        }).start();
        LogFile.i("ws", "RedisService onDestroy");
    }

    /**
     * 应用退出销毁服务，注销登录状态
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        logout();
        LogFile.i("ws", "RedisService onDestroy");
        // Drops every registered client so no further callbacks go out.
        mCallbacks.kill();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return mBinder;
    }

    @Override
    public boolean onUnbind(Intent intent) {
        return super.onUnbind(intent);
    }

    @Subscribe
    public void onEventMainThread(String msg) {
        switch (msg) {
            case "RedisLogout":
                logout();
                break;
            case "RedisLogin":
                // Logs in with the SDK's uid only when it is set, passing pwd and Server empty.
                if (SwSdkConfig.getInstance().uid != null && !SwSdkConfig.getInstance().uid.isEmpty())
                    loginServer(SwSdkConfig.getInstance().uid, "", "");
                break;
            case "appGoIntoBackground":
                showNotification();
                break;
            case "appGoIntoFront":
                closeNotification();
                break;
        }
    }

    /**
     * A fixed id, so repeated calls update the same foreground notification.
     */
    private static final int NOTI_KEEPLIVE_ID = 0x2781;
    private void showNotification() {
        Intent notifyIntent = new Intent(Intent.ACTION_MAIN);
        notifyIntent.addCategory(Intent.CATEGORY_LAUNCHER);
        notifyIntent.setClass(this, MyMeetingActivity.class);
        notifyIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
        // Tapping the notification opens MyMeetingActivity the way the launcher would, resuming
        // the existing task when there is one.
        PendingIntent pendingIntentNoti = PendingIntent.getActivity(this, 0, notifyIntent, 0);

        String contentTitle = this.getString(R.string.zm_app_name);
        String subject = "小燕汇客";
        int smallIcon = R.drawable.zm_conf_notification;
        int smallIconColor = getResources().getColor(R.color.zm_notification_icon_bg);

        Bitmap largeIcon = BitmapFactory.decodeResource(getResources(), R.drawable.zm_launcher);

        NotificationCompat.Builder notifyBuilder = new NotificationCompat.
                Builder(this.getApplicationContext()).
                setWhen(0).
                setSmallIcon(smallIcon).
                setColor(smallIconColor).
                setContentTitle(contentTitle).
                setContentText(subject).
                setAutoCancel(true).
                setContentIntent(pendingIntentNoti);

        notifyBuilder.setLargeIcon(largeIcon);

        Notification notify = notifyBuilder.build();

        // Foreground state makes the system much less likely to kill the service while the app is
        // in the background.
        startForeground(NOTI_KEEPLIVE_ID, notify);
    }

    private void closeNotification() {
        // The true argument also removes the notification shown by showNotification.
        stopForeground(true);
    }

    PowerManager.WakeLock wakeLock = null;

    private void acquireWakeLock() {
        // Created and acquired once; a second call while the lock is held does nothing.
        if (null == wakeLock) {
            PowerManager pm = (PowerManager) this.getSystemService(Context.POWER_SERVICE);
            // A partial lock keeps the CPU running while the screen is off.
            wakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK | PowerManager.ON_AFTER_RELEASE, "PostLocationService");
            if (null != wakeLock) {
                wakeLock.acquire();
            }
        }
    }

    // 释放设备电源锁
    private void releaseWakeLock() {
        if (null != wakeLock) {
            // Nulled so a later acquireWakeLock creates and acquires a new lock.
            wakeLock.release();
            wakeLock = null;
        }
    }
}
