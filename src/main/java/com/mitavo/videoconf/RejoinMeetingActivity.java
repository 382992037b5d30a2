/*
 * Shows the meeting held in SwSdkConfig.meetingOnGoingItem and lets the user rejoin or leave it,
 * closing on its own after an eight-tick countdown. onCreate sets the shared config's member and
 * conference types, fills in host, title and start time, and starts a one-second timer. onClick
 * either starts the join through SwSdkConfig with a watchdog timer, or marks the meeting as
 * declined. The item's nAcceptCall holds the choice (-1 at start, 2 from the countdown, 1 join, 0
 * leave). finish reads it to decide whether to call leaveCurrentMeeting.
 */
package com.mitavo.videoconf;

import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.mitavo.videoconf.view.roundImage.RoundedImageView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 会议进行中时，提示用户重新加入或离开的页面
 */
public class RejoinMeetingActivity extends SwMyCallbackActivity implements View.OnClickListener {

    /**
     * Message code the handler maps to finish(). The join button posts it after a delay.
     */
    public static final int ACTIVITY_FINISH = 110;
    private String tag = RejoinMeetingActivity.class.getSimpleName();
    private SwSdkConfig sc = SwSdkConfig.getInstance();
    RoundedImageView m_imgHeadIcon;
    TextView m_tvName;
    private Timer mTimer = null;
    /**
     * Shared by the countdown and the join watchdog, and reset to 0 on join. Timer threads
     * increment it while posted UI runnables read it.
     */
    private int mTimerCount = 0;
    TextView tv_leave;//退出按钮
    TextView tv_title;//会议主题
    TextView tv_chairman;
    TextView tv_callMsg;
    TextView tv_callTime;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.layout_rejoin_activity);

        // Without an ongoing item or its meeting info the page closes at once. finish then sees
        // the missing data and calls leaveCurrentMeeting.
        if (sc.meetingOnGoingItem == null || sc.meetingOnGoingItem.meetingItemInfo == null) {
            finish();
            return;
        }

        // -1 is neither join (1) nor leave (0) until the user or the countdown changes it.
        sc.meetingOnGoingItem.nAcceptCall = -1;//初识化值

        // When the own uid matches the host uid, the user is marked host and the room type is set.
        // Otherwise only member_type changes.
        if(sc.uid.equals(sc.meetingOnGoingItem.host_uid)){
            //主席主动参会
            sc.member_type = "host";
            sc.meeting_room_type = "rejoine_timeout";
        } else {
            //成员，非主席
            sc.member_type = "member";
        }

        // Example: host_member_num "2", empty or null gives "talk", while "5" gives "multiconf".
        if(sc.host_member_num == null || sc.host_member_num.isEmpty() || sc.host_member_num.equals("2"))
            sc.conf_type = "talk";
        else
            sc.conf_type = "multiconf";


        findViewById(R.id.bt_joine).setOnClickListener(this);
        findViewById(R.id.bt_leave).setOnClickListener(this);
        tv_leave = (TextView)findViewById(R.id.bt_leave);
        m_tvName = (TextView)findViewById(R.id.tv_name);
        m_tvName.setText(sc.meetingOnGoingItem.host_nickname);
        tv_title = (TextView)findViewById(R.id.tv_title);
        tv_title.setText("主题："+sc.meetingOnGoingItem.meetingItemInfo.meeting_title);
        tv_chairman = (TextView)findViewById(R.id.tv_chairman);
        if(sc.uid.equals(sc.meetingOnGoingItem.host_uid)){
            tv_chairman.setText("发起人:" + sc.meetingOnGoingItem.host_nickname + "(自己)");
        }
        else
            tv_chairman.setText("发起人"+sc.meetingOnGoingItem.host_nickname);

        tv_callMsg = (TextView)findViewById(R.id.tv_callMsg) ;
        tv_callTime = (TextView)findViewById(R.id.tv_callTime);
        //创建时间
        if(sc.meetingOnGoingItem != null && sc.meetingOnGoingItem.meeting_start_time != 0){
            try {
                long startTime = sc.meetingOnGoingItem.meeting_start_time;
                SimpleDateFormat formatter = new SimpleDateFormat("yyyy年MM月dd日  HH时mm分ss秒");
                Date date = new Date(startTime);
                String timeStamp = formatter.format(date);
                tv_callTime.setText(" 创建时间:" + timeStamp);
            }
            catch (Exception e) {
                e.printStackTrace();
            }
        }

        m_imgHeadIcon = (RoundedImageView)findViewById(R.id.img_headIcon);
        if(sc.meetingOnGoingItem.host_headimage !=null) {
            // Glide loads the head image asynchronously and sets the bitmap only when it is ready.
            // With no URL the view keeps its default image.
            Glide.with(this).load(sc.meetingOnGoingItem.host_headimage).asBitmap().into(new SimpleTarget<Bitmap>() {
                @Override
                public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                    m_imgHeadIcon.setImageBitmap(resource);
                }
            });
        }
        /**
         * 倒计时8秒，到时自动离开
         */
        mTimer = new Timer();
        // Ticks start at once and repeat every 1000 ms. The first tick makes the count 1 and the
        // label "离开(7)". The eighth tick, about 7 s later, reaches 8 and finishes the page.
        mTimer.scheduleAtFixedRate(new TimerTask(){
            @Override
            public void run() {
                // The count is raised on the timer thread before the UI runnable reads it, so the
                // shown number is the latest value.
                mTimerCount++;
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        tv_leave.setText("离开("+(8 -mTimerCount)+")");
                        if (isFinishing()) {
                            return;
                        }
                        if(sc.meetingOnGoingItem != null) {
                            // Each tick sets nAcceptCall to 2. If the user never presses join,
                            // finish sees a value other than 1 and leaves the meeting.
                            sc.meetingOnGoingItem.nAcceptCall = 2;
                        }
                        if (mTimerCount >= 8) {
                            if (sc.meetingOnGoingItem != null ) {
                                finish();
                            }
                        }
                    }
                });
            }
        },0,1000);
        // Registers this page with the shared config, and finish clears it again.
        sc.setCallbackActivity(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // If the item was cleared while the page was in the background, the page closes on return.
        if( sc.meetingOnGoingItem ==null){
            LogFile.i(tag,"onResume" + " sc.meetingOnGoingItem == null");
            finish();
        }
    }
    @Override
    public void onMyLogicEvent(int eventCode, Object info) {

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Hides the progress dialog that the join button shows.
        sc.hideProgressDialog(this);
    }

    //退出本页面时立刻取消定时器
    @Override
    public void finish() {
        // finish can run more than once (countdown, watchdog, handler message, leave button). Each
        // run repeats the unregister, timer cancel and leave check.
        super.finish();
        sc.setCallbackActivity(null);
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }
        //未确认加入或会议信息缺失时，离开当前会议
        if(sc.meetingOnGoingItem==null || sc.meetingOnGoingItem.nAcceptCall!=1 ||sc.meetingOnGoingItem.meetingItemInfo==null)
            sc.leaveCurrentMeeting();
        // Drops a pending ACTIVITY_FINISH so the delayed message cannot call finish again after
        // this.
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onClick(View v) {
        if(v.getId() == R.id.bt_joine) {
            if(sc.meetingOnGoingItem != null) {
                // Marking 1 is what stops finish from leaving the current meeting.
                sc.meetingOnGoingItem.nAcceptCall = 1;
            }
            if (mTimer != null) mTimer.cancel();
            // Watchdog: from tick 10, if the item has no meeting info, it shows an error and
            // clears bInvalidate. At tick 12 it finishes. finish cancels this timer too, so the
            // watchdog only runs while the page stays open.
            mTimer = new Timer();
            mTimerCount = 0;
            mTimer.scheduleAtFixedRate(new TimerTask(){
                @Override
                public void run() {
                    mTimerCount++;
                    if (mTimerCount >= 10) {//按加入后10秒未进入
                        if (sc.meetingOnGoingItem != null && sc.meetingOnGoingItem.meetingItemInfo == null) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    if (isFinishing()) {
                                        return;
                                    }
                                    tv_callMsg.setText("加入会议异常结束");
                                }
                            });
                            sc.meetingOnGoingItem.bInvalidate = false;
                        }
                        if(mTimerCount >= 12)
                            finish();
                    }
                }
            },0,1000);
            // Both buttons are hidden so no second choice can be made while waiting.
            findViewById(R.id.bt_joine).setVisibility(View.INVISIBLE);
            findViewById(R.id.bt_leave).setVisibility(View.INVISIBLE);
            sc.showProgressDialog("正在等待...",this);

            //进入会议
            if (sc.meetingOnGoingItem != null && sc.meetingOnGoingItem.meetingItemInfo != null && sc.meetingOnGoingItem.meetingItemInfo.meeting_id != null) {
                // The host path needs host_nickname non-null, the own uid equal to host_uid, and a
                // non-null sid. It passes the user's nickname plus "的会议" as the meeting name. Any
                // other case joins by meeting id and title.
                if (sc.meetingOnGoingItem.host_nickname != null && sc.meetingOnGoingItem.host_uid.equals(sc.uid)
                        && sc.meetingOnGoingItem.meetingItemInfo.sid != null){
                    sc.joinCustMeetingAsHost(sc.meetingOnGoingItem.meetingItemInfo.meeting_id,
                            sc.meetingOnGoingItem.meetingItemInfo.sid,
                            sc.meetingOnGoingItem.meetingItemInfo.uid,
                            sc.meetingOnGoingItem.meetingItemInfo.token,
                            sc.nickname + "的会议");
                }
                else
                    sc.joinCustMeeting(sc.meetingOnGoingItem.meetingItemInfo.meeting_id,
                            sc.meetingOnGoingItem.meetingItemInfo.meeting_title);
            }
            // The page closes about 30 ms later. Because nAcceptCall is already 1, that finish
            // does not leave the meeting.
            handler.sendEmptyMessageDelayed(ACTIVITY_FINISH, 30);//30ms后关闭本页面
        }
        else if(v.getId() == R.id.bt_leave) {
            // Marking 0 makes finish call leaveCurrentMeeting.
            if(sc.meetingOnGoingItem != null)
                sc.meetingOnGoingItem.nAcceptCall = 0;
            finish();
        }
    }

    /**
     * The no-argument Handler binds to the looper of the thread that creates the activity, so
     * handleMessage and finish run there.
     */
    private android.os.Handler handler = new android.os.Handler() {
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case ACTIVITY_FINISH:
                    finish();
                    break;
            }
        }
    };
}
