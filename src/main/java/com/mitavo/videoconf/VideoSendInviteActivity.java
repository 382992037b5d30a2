/*
 * Runs the host side of a video-meeting invite. onCreate reads the invitees' uid, nickname and
 * head-image lists from the intent into the shared SwSdkConfig, records a MeetingEventItem under a
 * new cmd_id, and posts MSG_SEND_REQ so the handler sends command 11010 to each invitee.
 * onMyLogicEvent relays events into the same handler. The first matching accept stops the timer
 * and creates the room. The 11100 result is re-posted as 11102 to store the meeting, send 11020
 * room details and join as host. A one-second timer or declines can end the page early.
 */
package com.mitavo.videoconf;

import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.mitavo.videoconf.def.MeetingEventItem;
import com.mitavo.videoconf.service.redis.RedisProtocol;
import com.mitavo.videoconf.view.roundImage.RoundedImageView;

import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.CopyOnWriteArrayList;

public class VideoSendInviteActivity extends SwMyCallbackActivity implements View.OnClickListener {
	private String tag = SwSdkConfig.class.getSimpleName();
	private SwSdkConfig sc = SwSdkConfig.getInstance();

	//constant
	public static final int ACTIVITY_FINISH = 110;
	/**
	 * These are handler message codes that share handleMessage with protocol codes 11011, 11100
	 * and 11102 from onMyLogicEvent, so they must stay distinct from those.
	 */
	public static final int MSG_SEND_REQ = 111;

	//ui
	TextView m_tvCallName;
	TextView m_tvCallMsg;
	RoundedImageView m_imgHeadIcon;
	private String mHeadIcon;

	/**
	 * Holds one single-entry map per answer, from invitee uid to "accept" or "decline". A uid that
	 * gives the same answer twice is added once. The timer thread reads it while answers are added.
	 */
	private CopyOnWriteArrayList<Map<String,String>> respond_uidArr = new CopyOnWriteArrayList<Map<String,String>>();
	/**
	 * Built in onCreate as uid + "." + millis. Replies and meetingOnGoingItem updates apply only
	 * when their cmd_id equals it, so answers to an earlier invite are ignored.
	 */
	private String cmd_id = "";
	private Timer timer = null;
	/**
	 * Counts timer ticks and is only written on the timer thread, so it is the number of seconds
	 * since the invite started.
	 */
	private int timerCount = 0;

	/**
	 * Set by the first accept, so later accepts do not create a second room and declines no longer
	 * close the page.
	 */
	private boolean bCreatedRoom = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Makes this activity the target of onMyLogicEvent; finish() clears it with null.
		sc.setCallbackActivity(this);

        sc.member_type = "host";
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		setContentView(R.layout.activity_video_send_invite);

		//获取被邀请人信息
		sc.host_uidArr = getIntent().getStringArrayListExtra("uidArr");
		sc.host_nicknameArr = getIntent().getStringArrayListExtra("nicknameArr");
		sc.host_headImageArr = getIntent().getStringArrayListExtra("headImageArr");
		//空和异常数据
		if (sc.uid != null && !sc.uid.isEmpty() && sc.host_uidArr != null && sc.host_nicknameArr != null && sc.host_headImageArr != null && sc.host_uidArr.size() > 0) {
			//初始化页面
			findViewById(R.id.bt_cancel).setOnClickListener(this);
			m_tvCallName = (TextView)findViewById(R.id.tv_callName);
			m_tvCallMsg = (TextView)findViewById(R.id.tv_callMsg);
			// For nicknames A and B this builds "正在邀请A  B  参加视频会议！", with two spaces after each
			// name.
			String callText = "正在邀请";
			for (String nickname : sc.host_nicknameArr) {
				callText += nickname;
				callText += "  ";
			}
			callText += "参加视频会议！";
			m_tvCallName.setText(callText);
			m_imgHeadIcon = (RoundedImageView)findViewById(R.id.img_headIcon);
			//头像只显示第一个
			mHeadIcon = sc.host_headImageArr.get(0);
			// Glide loads the first head image asynchronously and sets the bitmap in the callback;
			// a null URL leaves the default image.
			if (mHeadIcon != null) {
				Glide.with(this)
						.load(mHeadIcon)
						.asBitmap()
						.into(new SimpleTarget<Bitmap>() {
							@Override
							public void onResourceReady(Bitmap bitmap, GlideAnimation<? super Bitmap> glideAnimation) {
								m_imgHeadIcon.setImageBitmap(bitmap);
							}
						});
			}

			//创建一个会议结构
			cmd_id = sc.uid + "." + System.currentTimeMillis();
			// An existing item is reused and its fields are overwritten for this invite.
			if (sc.meetingOnGoingItem == null)
				sc.meetingOnGoingItem = new MeetingEventItem();
			sc.meetingOnGoingItem.cmd_id = cmd_id;
			sc.meetingOnGoingItem.host_uid = sc.uid;
			sc.meetingOnGoingItem.host_nickname = sc.nickname;
			sc.meetingOnGoingItem.host_headimage = sc.host_headimage;
			// Two invitees give "3", because the host is counted.
			sc.meetingOnGoingItem.host_member_num = Integer.toString(sc.host_uidArr.size() + 1);	//所有会议参与人数（包括自己）
			// The item holds the same list objects as sc.host_uidArr, not copies.
			sc.meetingOnGoingItem.uidArr = sc.host_uidArr;
			sc.meetingOnGoingItem.nicknameArr = sc.host_nicknameArr;
			sc.meetingOnGoingItem.meetingStatus = MeetingEventItem.MeetingStatus.ACTIVITY_CALLING;
			sc.meetingOnGoingItem.meeting_start_time = System.currentTimeMillis();

			//发起呼叫
			handler.sendEmptyMessage(MSG_SEND_REQ);

			//播放拨出音
			sc.talkSoundStart(0);

			//每秒计数，超过30秒视为无应答
			timer = new Timer();
			// Ticks every second from time 0 on a background thread. The 31st tick, about 30
			// seconds in, is the first past the limit, and every later tick repeats the timeout
			// steps until finish() or the first accept cancels the timer. Views are touched only
			// through runOnUiThread.
			timer.scheduleAtFixedRate(new TimerTask() {
				@Override
				public void run() {
					timerCount ++;
					if (timerCount > 30) {
						//获取那些人没有回应
						String strMsg = "";
						if (sc.host_uidArr != null) {
							int index = 0;
							for (String inviteeUid : sc.host_uidArr) {
								boolean bFind = false;
								for (Map<String,String> respond : respond_uidArr) {
									if (respond.containsKey(inviteeUid)) {
										bFind = true;
										break;
									}
								}
								if (!bFind)
									strMsg += sc.host_nicknameArr.get(index) + "  ";
								index ++;
							}
						}
						strMsg += "没有回应您的视频会议请求!";

						// Copied into a final local so the UI runnable can capture it. Nicknames
						// are matched to uids by position, so for uids [a, b] where only a
						// answered, the text lists only b's nickname.
						final String msg = strMsg;
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								// The tick can land after finish(), so the text is set only while
								// the page is alive.
								if (!VideoSendInviteActivity.this.isFinishing())
									m_tvCallMsg.setText(msg);
							}
						});

						//判断状态，结束页面
						handler.sendEmptyMessageDelayed(ACTIVITY_FINISH, 2000);

						//因为无应答而取消邀请
						if (sc.meetingOnGoingItem != null && cmd_id.equals(sc.meetingOnGoingItem.cmd_id))
							sc.meetingOnGoingItem.nCancelInvite = 2;
					}
				}
			}, 0, 1000);
		}
		else {
			// Reached when the own uid is empty, any list is missing or no invitee is given; no
			// invite is sent and no timer starts.
			finish();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	public void onMyLogicEvent(int eventCode, Object info) {
		// Moves logic events onto the handler, which was built on the activity's thread, so
		// handleMessage can touch views.
		Message msg = handler.obtainMessage(eventCode, info);
		handler.sendMessage(msg);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		sc.hideProgressDialog(this);
	}

	@Override
	public void finish() {
		super.finish();

		// finish() can run more than once, from cancel, timeout or decline; the null check makes
		// later calls skip the timer.
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
		sc.hideProgressDialog(this);
		sc.setCallbackActivity(null);
		sc.talkSoundStop();
		// Drops pending ACTIVITY_FINISH and delayed 11102 messages so they do not act after the
		// page ends.
		handler.removeCallbacksAndMessages(null);
	}

	@Override
	public void onClick(View view) {
		int id = view.getId();
		// nCancelInvite 0 marks a cancel by the user, while the timer sets 2 for no answer. Both
		// change the item only while it still belongs to this cmd_id.
		if (id == R.id.bt_cancel) {
			//主动取消邀请
			if (sc.meetingOnGoingItem != null && cmd_id.equals(sc.meetingOnGoingItem.cmd_id))
				sc.meetingOnGoingItem.nCancelInvite = 0;

			sc.leaveCurrentMeeting();
			finish();
		}
	}

	/**
	 * Back is ignored, so the page ends only through cancel, timeout, declines or meeting start.
	 */
	@Override
	public void onBackPressed() {
		//屏蔽返回键
	}

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case ACTIVITY_FINISH:
					sc.leaveCurrentMeeting();
					finish();
					break;
				case MSG_SEND_REQ:
					//向各被邀请者进行发送指令
					for (String dstUid : sc.host_uidArr) {
						// Empty uids are skipped. Each request carries cmd_id so replies can be
						// matched.
						if (!dstUid.isEmpty()){
							RedisProtocol.MsgContent<RedisProtocol.RedisMeetingReq> redisBean = new RedisProtocol.MsgContent<RedisProtocol.RedisMeetingReq>();
							redisBean.commandCode = 11010;
							redisBean.MsgContent = new RedisProtocol.RedisMeetingReq();
							redisBean.MsgContent.send_time = System.currentTimeMillis();
							redisBean.MsgContent.host_uid = sc.uid;
							redisBean.MsgContent.host_nickname = sc.nickname;
							redisBean.MsgContent.host_headimage = sc.headImage;
							redisBean.MsgContent.host_member_num = Integer.toString(sc.host_uidArr.size() + 1);
							redisBean.MsgContent.cmd_id = cmd_id;

							String msgContent = sc.createGson().toJson(redisBean);
							sc.sendRedisMessage(dstUid, msgContent, true);
						}
					}
					break;
				case 11011:
					if (msg.obj instanceof RedisProtocol.RedisMeetingRespond) {
						RedisProtocol.RedisMeetingRespond res = (RedisProtocol.RedisMeetingRespond)msg.obj;
						// A reply needs a sender uid and this invite's cmd_id; otherwise it is
						// ignored. A null nickname is blanked so the text below does not show
						// "null".
						if (sc.host_uidArr.size() > 0 && res.sender_uid != null && !res.sender_uid.isEmpty() && cmd_id.equals(res.cmd_id)) {
							if (res.sender_nickname == null)
								res.sender_nickname = "";

							//处理邀请结果
							switch (res.operation) {
								case "accept":
									//似乎没有必要判断是否在被邀请列表中
									for (String uid : sc.host_uidArr) {
										if (res.sender_uid.equals(uid)) {
											Map<String,String> map = new HashMap<String,String>();
											map.put(res.sender_uid, "accept");
											// Only uids in the invite list are recorded; the
											// status text still shows any matching reply.
											respond_uidArr.addIfAbsent(map);
											break;
										}
									}
									m_tvCallMsg.setText(m_tvCallMsg.getText().toString() + "\n" + res.sender_nickname + " 接受了您的视频会议请求！");

									//创建一个会议房间，并将会议信息发送给参与者
									if (!bCreatedRoom) {
										// Timer, cancel button and ringing stop before the room
										// request, so a timeout cannot close the page while the
										// meeting is being prepared.
										bCreatedRoom = true;
										if (timer != null) {
											timer.cancel();
											timer = null;
										}
										findViewById(R.id.bt_cancel).setVisibility(View.INVISIBLE);
										sc.talkSoundStop();
										sc.showProgressDialog("正在准备会议...", VideoSendInviteActivity.this);
										// Passes the total member count, e.g. "3" for two
										// invitees.
										sc.createMeetingV2(Integer.toString(sc.host_uidArr.size() + 1));
									}
									break;
								case "decline":
									//似乎没有必要判断是否在被邀请列表中
									for (String uid : sc.host_uidArr) {
										if (res.sender_uid.equals(uid)) {
											Map<String,String> map = new HashMap<String,String>();
											map.put(res.sender_uid, "decline");
											respond_uidArr.addIfAbsent(map);
											break;
										}
									}
									m_tvCallMsg.setText(m_tvCallMsg.getText().toString() + "\n" + res.sender_nickname + " 拒绝了您的视频会议请求！");

									//判断关闭页面
									if (!bCreatedRoom) {
										// With one invitee, a meeting of two, a single decline
										// ends the page after 1 s and resets member_type from
										// "host" to "none".
										if (sc.host_uidArr.size() + 1 <= 2) {
											sc.member_type = "none";
											handler.sendEmptyMessageDelayed(ACTIVITY_FINISH, 1000);
										}
										else if (sc.host_uidArr.size() <= respond_uidArr.size()) {
											sc.member_type = "none";
											handler.sendEmptyMessageDelayed(ACTIVITY_FINISH, 2000);
										}
									}
									break;
							}
						}
					}
					break;
				case 11100:
					//创建视频会议返回
					Message resultMsg = handler.obtainMessage(11102, msg.obj);
					// The room result is handled as 11102 three seconds later. If the page
					// finishes first, that message is dropped.
					handler.sendMessageDelayed(resultMsg, 3000);
					break;
				case 11102:
					//解析会议信息返回，并将会议号与会议信息告知群员
					CustmeetingDataBean custmeetingDataBean = (CustmeetingDataBean)msg.obj;

                    //本地存储一条会议室记录，直接为房主，并进入会议室
                    if (sc.meetingOnGoingItem != null) {
                    	// Storing and sending run only while meetingOnGoingItem exists; the host
                    	// join at the end runs either way.
                    	MeetingEventItem.MeetingItemInfo meetInfo = new MeetingEventItem.MeetingItemInfo();
                    	meetInfo.meeting_id = custmeetingDataBean.meeting_id;
						meetInfo.meeting_capacity = custmeetingDataBean.meeting_capacity;
						meetInfo.id = custmeetingDataBean.id;
						meetInfo.value = custmeetingDataBean.value;
						meetInfo.sid = custmeetingDataBean.sid;
						meetInfo.uid = custmeetingDataBean.uid;
						meetInfo.token = custmeetingDataBean.token;
						meetInfo.meeting_title = sc.nickname + "的会议";

						//本地存储一条会议记录
						sc.meetingOnGoingItem.meetingStatus = MeetingEventItem.MeetingStatus.ACTIVITY_CREATE_MEETING_SUCCESS;
						sc.meetingOnGoingItem.meetingItemInfo = meetInfo;
						// The item is added to the history and then saved, so the stored list
						// includes this meeting.
						sc.MeetingItemInHistorySet(sc.meetingOnGoingItem);
						sc.saveMeetingListData();

						//会议室信息发送给群员
						for (String dstUid : sc.host_uidArr) {
							if (!dstUid.isEmpty()){
								RedisProtocol.MsgContent<RedisProtocol.MeetingInfo> redisBean = new RedisProtocol.MsgContent<RedisProtocol.MeetingInfo>();
								// Invitees receive the room id, capacity, id, value and cmd_id,
								// but not the host's sid or token.
								redisBean.commandCode = 11020;
								redisBean.MsgContent = new RedisProtocol.MeetingInfo();
								redisBean.MsgContent.send_time = System.currentTimeMillis();
								redisBean.MsgContent.sender_uid = sc.uid;
								redisBean.MsgContent.meeting_id = sc.meetingOnGoingItem.meetingItemInfo.meeting_id;
								redisBean.MsgContent.meeting_capacity = sc.meetingOnGoingItem.meetingItemInfo.meeting_capacity;
								redisBean.MsgContent.id = sc.meetingOnGoingItem.meetingItemInfo.id;
								redisBean.MsgContent.value = sc.meetingOnGoingItem.meetingItemInfo.value;
								redisBean.MsgContent.cmd_id = cmd_id;
								redisBean.MsgContent.meeting_title = sc.nickname + "的会议";

								String msgContent = sc.createGson().toJson(redisBean);
								sc.sendRedisMessage(dstUid, msgContent, true);
							}
						}
					}

					//创建者作为Host登录会议室
					sc.joinCustMeetingAsHost(custmeetingDataBean.meeting_id, custmeetingDataBean.sid, custmeetingDataBean.uid, custmeetingDataBean.token, sc.nickname + "的会议");
					break;
			}
		}
	};
}
