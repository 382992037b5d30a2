/*
 * Shows an incoming call invitation from a host, lets the user accept or decline it, and times out
 * if neither happens. onCreate copies the caller's details from the launching intent into the
 * shared SwSdkConfig singleton, registers itself as that object's callback activity, and starts
 * the ring sound and a timeout timer. Accepting or declining sends a command 11011 JSON reply to
 * the host through sc.sendRedisMessage. Accepting also replaces the timer with a shorter wait for
 * the meeting details. Events from the config object pass through one Handler, and closing runs
 * through the finish() override, which decides whether to leave the meeting and releases the
 * timer, callback and sound.
 */
package com.mitavo.videoconf;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.NotificationCompat;
import android.view.View;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.mitavo.videoconf.service.redis.RedisProtocol;
import com.mitavo.videoconf.view.roundImage.RoundedImageView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

public class VideoCallActivity extends SwMyCallbackActivity implements  View.OnClickListener {

    /**
     * Used as the log tag in onResume.
     */
    private String tag = SwSdkConfig.class.getSimpleName();
    private SwSdkConfig sc = SwSdkConfig.getInstance();
    /**
     * Snapshot of the invitation's command id taken in onCreate; the timeout task compares it with
     * the current item so that a newer invitation that replaced meetingOnGoingItem is not marked
     * as timed out.
     */
    private String cmd_id = "";
    /**
     * One field serves both the ring timeout and the post-accept wait; mTimerCount is advanced on
     * the timer thread and reset to 0 when accept swaps timers.
     */
    private Timer mTimer = null;
    private int mTimerCount =0;
    static final public int NOTI_ID      = 110;
    /**
     * Message code that the timer tasks post to close the screen on the handler's thread; it must
     * not clash with event codes forwarded by onMyLogicEvent, such as 11014.
     */
    static final public int ACTIVITY_FINISH   = 110;
    TextView tv_callTime;
    TextView tv_callMsg;
    TextView m_tvName;
    RoundedImageView m_imgHeadIcon;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Registering here routes sc events to onMyLogicEvent; finish() unregisters by passing
        // null.
        sc.setCallbackActivity(this);
        sc.member_type="member";

        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.layout_sent_video_chat);

        sc.host_uid = getIntent().getStringExtra("host_uid");
        sc.host_nickname = getIntent().getStringExtra("host_nickname");
        sc.host_headimage = getIntent().getStringExtra("host_headimage");
        sc.host_member_num = getIntent().getStringExtra("host_member_num");

        // This check runs after the extras were copied into sc, and the finish() override still
        // runs, so with no ongoing item leaveCurrentMeeting is called; mTimer is still null here,
        // so no cancel happens.
        if( sc.host_uid == null || sc.host_uid.isEmpty() || sc.meetingOnGoingItem == null ) {
            finish();
            return;
        }

        cmd_id = sc.meetingOnGoingItem.cmd_id;


        // Example: null, empty or "2" gives "talk", while "3" gives "multiconf".
        if(sc.host_member_num == null || sc.host_member_num.isEmpty())
            sc.conf_type="talk";
        else if( sc.host_member_num.equals("2") )
            sc.conf_type="talk";
        else
            sc.conf_type="multiconf";

        findViewById(R.id.bt_jujie).setOnClickListener(this);
        findViewById(R.id.bt_jieting).setOnClickListener(this);

        m_tvName = (TextView)findViewById(R.id.tv_name);
        m_tvName.setText( sc.host_nickname);

        tv_callTime = (TextView)findViewById(R.id.tv_callTime);
        // The start time is passed to Date as epoch milliseconds; 0 leaves the label with its
        // layout text.
        if( sc.meetingOnGoingItem != null && sc.meetingOnGoingItem.meeting_start_time != 0 ) {
            try {
                long startTime = sc.meetingOnGoingItem.meeting_start_time;

                SimpleDateFormat formatter = new SimpleDateFormat("yyyy年MM月dd日  HH时mm分ss秒");
                Date date = new Date(startTime);
                tv_callTime.setText("邀请时间:" + formatter.format(date));
            }
            catch(Exception e) {
                e.printStackTrace();
            }
        }

        tv_callMsg = (TextView)findViewById(R.id.tv_callMsg);

        m_imgHeadIcon = (RoundedImageView)findViewById(R.id.img_headIcon);
        // Glide loads asynchronously, so the bitmap is only set in the callback once it is ready.
        if(  sc.host_headimage != null  ) {
            Glide.with(this).load(sc.host_headimage).asBitmap().into(
                    new SimpleTarget<Bitmap>() {
                        @Override
                        public void onResourceReady(Bitmap bitmap, GlideAnimation<? super Bitmap> glideAnimation) {
                            m_imgHeadIcon.setImageBitmap(bitmap);
                        }
                    });
        }

        // The ring is stopped on accept or in finish().
        sc.talkSoundStart(1);

        mTimer = new Timer();
        // Runs on the timer thread once a second, the first tick at once, so mTimerCount reaches
        // 30 about 29 s after creation and the call times out; finish() is posted to the main thread.
        mTimer.scheduleAtFixedRate(new TimerTask() {
            public void run() {
                mTimerCount++;
                if( mTimerCount >= 30 ) {
                    if( sc.meetingOnGoingItem != null ) {
                        if( cmd_id.equals(sc.meetingOnGoingItem.cmd_id) ) {
                            sc.meetingOnGoingItem.nAcceptCall =2;
                        }
                    }
                    handler.sendEmptyMessage(ACTIVITY_FINISH);
                }
            }
        }, 0, 1000);
    }

    /**
     * Catches a return to this screen after the shared ongoing item was cleared elsewhere.
     */
    protected void onResume() {
        super.onResume();

        if( sc.meetingOnGoingItem == null ) {
            LogFile.i(tag, "onResume sc.meetingOnGoingItem == null");
            finish();
        }
    }

    @Override
    public void onMyLogicEvent(int eventCode, Object info) {

        // Events may arrive off the main thread; posting them moves handling onto the thread that
        // created the handler, which is the one constructing this activity.
        Message msg = handler.obtainMessage( eventCode, info );
        handler.sendMessage(msg);
    }

    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch ( msg.what ) {
                // Closes only when the RedisInfo's cmd_id matches the current invitation; other
                // payload types, null ids or different ids are ignored.
                case 11014:
                    {
                        if( msg.obj instanceof RedisProtocol.RedisInfo) {
                            RedisProtocol.RedisInfo res = (RedisProtocol.RedisInfo)msg.obj;

                            if( sc.meetingOnGoingItem != null && sc.meetingOnGoingItem.cmd_id != null && res.cmd_id != null ) {
                                if( sc.meetingOnGoingItem.cmd_id.equals(res.cmd_id)) {
                                    finish();
                                }
                            }
                        }
                    }
                    break;
                case ACTIVITY_FINISH:
                    finish();
                    break;
            }
        }
    };

    @Override
    public void onDestroy() {
        super.onDestroy();
        sc.hideProgressDialog(this);
    }

    /**
     * The meeting is left unless it was accepted (nAcceptCall 1) and its meeting info has arrived.
     * Example: decline sets 0 and timeout sets 2, so both leave; an accept whose info is still
     * null at the 12th tick also leaves.
     */
    @Override
    public void finish() {
        super.finish();
        if( sc.meetingOnGoingItem == null || sc.meetingOnGoingItem.nAcceptCall != 1 || sc.meetingOnGoingItem.meetingItemInfo == null) {
            sc.leaveCurrentMeeting();
        }

        // finish can run more than once, because a timer task posts ACTIVITY_FINISH on each tick
        // until it is cancelled; nulling the field makes later calls skip the cancel.
        if( mTimer != null ) {
            mTimer.cancel();
            mTimer = null;
        }
        sc.setCallbackActivity(null);
        sc.talkSoundStop();
    }

    @Override
    public void onClick(View view) {
        // Accept: reply, then wait for the meeting details instead of closing.
        if( view.getId() == R.id.bt_jieting ) {

            RedisProtocol.MsgContent<RedisProtocol.RedisMeetingRespond> redisBean = new RedisProtocol.MsgContent<RedisProtocol.RedisMeetingRespond>();
            redisBean.commandCode = 11011;
            redisBean.MsgContent = new RedisProtocol.RedisMeetingRespond();

            redisBean.MsgContent.send_time = System.currentTimeMillis();
            redisBean.MsgContent.sender_uid = sc.uid;
            redisBean.MsgContent.sender_nickname = sc.nickname;
            redisBean.MsgContent.operation = "accept";

            // The cmd_id is added only when present; meetingOnGoingItem itself is dereferenced
            // without a check here.
            if( sc.meetingOnGoingItem.cmd_id != null )
                redisBean.MsgContent.cmd_id = sc.meetingOnGoingItem.cmd_id;

            String msgContent = SwSdkConfig.createGson().toJson(redisBean);

            sc.sendRedisMessage(sc.host_uid, msgContent, true);

            // Cancelling the ring timer stops it from timing out the call during the wait.
            if( mTimer != null)
                mTimer.cancel();

            mTimer = new Timer();
            mTimerCount = 0;
            mTimer.scheduleAtFixedRate(new TimerTask() {
                public void run() {
                    mTimerCount++;
                    // Ticks fall at 0 s, 1 s and so on, so the count reaches 10 at about 9 s. If
                    // the meeting info is still missing then, the no-response text is shown and
                    // bInvalidate is cleared on ticks 10 and 11. At 12, about 11 s,
                    // ACTIVITY_FINISH is posted.
                    if (mTimerCount >= 10) {

                        if( sc.meetingOnGoingItem != null && sc.meetingOnGoingItem.meetingItemInfo == null ) {

                            // The view may only change on the UI thread, and the isFinishing check
                            // skips the update once closing has begun.
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    if( !isFinishing()) {
                                        tv_callMsg.setText("主席没有回应");
                                    }
                                }
                            });
                            sc.meetingOnGoingItem.bInvalidate = false;
                        }

                        if (mTimerCount >= 12) {
                            handler.sendEmptyMessage(ACTIVITY_FINISH);
                        }
                    }
                }
            }, 0, 1000);

            // Hiding both buttons blocks a second reply while waiting.
            findViewById(R.id.bt_jieting).setVisibility(View.INVISIBLE);
            findViewById(R.id.bt_jujie).setVisibility(View.INVISIBLE);
            sc.showProgressDialog("正在等待...", this);
            sc.talkSoundStop();
            // This must be set before any finish() so the override keeps the meeting once its info
            // is present.
            sc.meetingOnGoingItem.nAcceptCall = 1;
            // The meeting is joined at once only if its id is already known; otherwise the wait
            // depends on the info arriving through sc before tick 12.
            if( sc.meetingOnGoingItem != null && sc.meetingOnGoingItem.cmd_id != null) {
                if( sc.meetingOnGoingItem.meetingItemInfo != null && sc.meetingOnGoingItem.meetingItemInfo.meeting_id != null && !sc.meetingOnGoingItem.meetingItemInfo.meeting_id.isEmpty() )
                    sc.joinCustMeeting(sc.meetingOnGoingItem.meetingItemInfo.meeting_id, sc.meetingOnGoingItem.meetingItemInfo.meeting_title);
            }
        }
        else if( view.getId() == R.id.bt_jujie) {

            RedisProtocol.MsgContent<RedisProtocol.RedisMeetingRespond> redisBean = new RedisProtocol.MsgContent<RedisProtocol.RedisMeetingRespond>();
            redisBean.commandCode = 11011;
            redisBean.MsgContent = new RedisProtocol.RedisMeetingRespond();

            redisBean.MsgContent.send_time = System.currentTimeMillis();
            redisBean.MsgContent.sender_uid = sc.uid;
            redisBean.MsgContent.sender_nickname = sc.nickname;
            redisBean.MsgContent.operation = "decline";

            // nAcceptCall becomes 0 only when there is a cmd_id; the finish() that follows leaves
            // the meeting unless the item is accepted with info.
            if( sc.meetingOnGoingItem.cmd_id != null ) {
                redisBean.MsgContent.cmd_id = sc.meetingOnGoingItem.cmd_id;
                sc.meetingOnGoingItem.nAcceptCall = 0;
            }

            String msgContent = SwSdkConfig.createGson().toJson(redisBean);

            sc.sendRedisMessage(sc.host_uid, msgContent, true);
            finish();
        }
    }
    /**
     * Left empty, so the back key does nothing and the screen closes only through the buttons, the
     * timers or a matching event.
     */
    public void onBackPressed() {
    }

    //  状态栏通知
    private void showNotification() {

        // Tapping the notification targets this same activity class; FLAG_UPDATE_CURRENT lets a
        // repeat call update an existing matching PendingIntent's extras instead of creating a new
        // one.
        Intent notificationIntent = new Intent(this, getClass());
        notificationIntent.setAction(Intent.ACTION_MAIN);
        notificationIntent.addCategory(Intent.CATEGORY_LAUNCHER);
        notificationIntent.setFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
        PendingIntent contentIntent = PendingIntent.getActivity(this, 0, notificationIntent,
                PendingIntent.FLAG_UPDATE_CURRENT);

        String contentTitle = getString(R.string.zm_app_name);
        String contentText = "视频聊天呼叫中，轻击继续";

        int smallIcon = R.drawable.zm_conf_notification;
        int notificationColor = getResources().getColor(R.color.zm_notification_icon_bg);

        Bitmap largeIcon = BitmapFactory.decodeResource(getResources(), R.drawable.zm_launcher);

        NotificationCompat.Builder builder = new NotificationCompat.Builder( getApplicationContext())
                .setWhen(0)
                .setSmallIcon(smallIcon)
                .setColor(notificationColor)
                .setContentTitle(contentTitle)
                .setContentText(contentText)
                .setContentIntent(contentIntent);

        builder.setLargeIcon(largeIcon);

        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        // Posting again with NOTI_ID replaces the earlier notification, and closeNotification
        // cancels it by the same id.
        notificationManager.notify(NOTI_ID, builder.build());
    }


    /**
     * Removes the notification posted under NOTI_ID.
     */
    private void closeNotification() {
        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.cancel(NOTI_ID);
    }

}
