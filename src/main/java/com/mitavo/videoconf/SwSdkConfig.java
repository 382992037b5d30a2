/*
 * Holds the app-wide meeting state as a lazily created singleton and connects three parties: the
 * meeting server over HTTP, the bound message service over AIDL, and the meeting SDK's status
 * events. Invites travel as JSON relay messages of the form {commandCode, MsgContent}.
 * onRelayMessage turns these into the ongoing MeetingEventItem, the per-user history list saved in
 * shared preferences, and events for the single registered callback activity. init must run first,
 * because storage, the service binding and several screen actions return early while no context is
 * set. Only the history list is guarded by a lock.
 */
package com.mitavo.videoconf;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.media.ToneGenerator;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.RemoteException;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import com.lzy.okhttputils.OkHttpUtils;
import com.mitavo.videoconf.def.MeetingEventItem;
import com.mitavo.videoconf.service.redis.RedisProtocol;
import com.mitavo.videoconf.service.redis.RedisService;

import java.util.ArrayList;

import fenvaren.com.redis.aidl.RedisAidlCallback;
import fenvaren.com.redis.aidl.RedisAidlInterface;
import okhttp3.Call;
import okhttp3.Response;
import us.zoom.sdk.JoinMeetingOptions;
import us.zoom.sdk.JoinMeetingParams;
import us.zoom.sdk.MeetingError;
import us.zoom.sdk.MeetingService;
import us.zoom.sdk.MeetingServiceListener;
import us.zoom.sdk.MeetingStatus;
import us.zoom.sdk.StartMeetingOptions;
import us.zoom.sdk.StartMeetingParamsWithoutLogin;
import us.zoom.sdk.ZoomSDK;
import us.zoom.sdk.ZoomSDKInitializeListener;

/**
 * The meeting controller the meeting screens share: the user, the invite being made or answered
 * (meetingOnGoingItem), the meeting list, the link to the message service (RedisService) and the meeting SDK.
 */
public class SwSdkConfig {
    private static final String tag = "SwSdkConfig";
    private static SwSdkConfig instance;

    /**
     * Every call, not just the first, tries to load the history list, so the list follows a uid
     * change made between calls; the load returns at once when the list's owner has not changed.
     */
    public static SwSdkConfig getInstance() {
        if (instance == null) {
            instance = new SwSdkConfig();
        }
        instance.loadUserMeetingList();
        return instance;
    }

    //user
    public String uid = "";
    public String token = "";
    public String nickname = "";
    public String headImage = "";
    public String did = "";

    //the invite: the host of a received one, the invitees of a sent one
    public String host_uid;
    public String host_nickname;
    public String host_headimage;
    public String host_member_num;
    public ArrayList<String> host_uidArr;
    public ArrayList<String> host_nicknameArr;
    public ArrayList<String> host_headImageArr;

    public String member_type = "none";     //host, member, none
    public String conf_type = "talk";       //talk, multiconf
    public String meeting_room_type = "";
    /**
     * Set by init; it switches meetingServer and the SDK domain to the test hosts.
     */
    public boolean bDebug = false;
    public boolean bLoginRedis = false;

    /**
     * The invite or meeting in progress, or null; it is set when an invite arrives (11010) or a
     * listed meeting is tapped, and it is cleared first thing in leaveCurrentMeeting.
     */
    public MeetingEventItem meetingOnGoingItem = null;
    /**
     * MeetingItemInHistorySet keeps this list newest first and trims it to 30 entries; it is
     * synchronized on itself while being changed or serialized.
     */
    public final ArrayList<MeetingEventItem> listMeetingshistory = new ArrayList<>();
    /**
     * The uid whose saved list is currently loaded; it lets loadUserMeetingList skip repeated
     * loads, and reinit forces a reload by clearing it.
     */
    private String listOwner = null;

    /**
     * Holds the application context, so keeping it in this singleton does not keep an activity
     * alive.
     */
    private Context mContext;
    /**
     * Moves work onto the main thread: relay messages arriving on the service's binder thread,
     * server existence queries, and finishing the callback activity.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private SwMyCallbackActivity mCallbackActivity;
    private ProgressDialog mProgressDialog;
    private ToneGenerator mToneGenerator;
    private Ringtone mRingtone;
    /**
     * True only between the SDK reporting in-meeting and the next idle or failed status, so
     * leaving is triggered once per meeting rather than on every idle report.
     */
    private boolean bInMeeting = false;

    private RedisAidlInterface mRedisAidlInterface = null;
    /**
     * Records the result of bindService, so binding and unbinding each happen only once.
     */
    private boolean bBound = false;

    /**
     * Base URL for server calls; endpoint names such as createMeetingV2 or meetingExist are
     * appended to it.
     */
    private String meetingServer() {
        return bDebug ? "https://test.meeting-server.example:8080/meeting/" : "https://meeting-server.example:8080/meeting/";
    }

    /**
     * @param nDebug 1 uses the test servers and shows debug output
     */
    public void init(Context context, int nDebug) {
        mContext = context.getApplicationContext();
        bDebug = nDebug == 1;
        // If a uid was set before init, its list loads now; before init, loadUserMeetingList
        // returns early because there is no context.
        loadUserMeetingList();
    }

    /**
     * A new user: the previous user's meeting state goes; the new user's list is read when the uid is set.
     */
    public void reinit() {
        LogFile.i(tag, "reinit");
        meetingOnGoingItem = null;
        host_uid = host_nickname = host_headimage = host_member_num = null;
        host_uidArr = host_nicknameArr = host_headImageArr = null;
        member_type = "none";
        // Clearing listOwner lets the next getInstance call load the list of whichever uid is set
        // then, even if it is the same uid.
        listMeetingshistory.clear();
        listOwner = null;
    }

    private void loadUserMeetingList() {
        // Returns early without a context to read from, or when the list already belongs to uid;
        // for example, two getInstance calls with uid 42 read storage only once.
        if (mContext == null || uid == null || uid.isEmpty() || uid.equals(listOwner))
            return;
        // The owner is recorded before reading, so a list that fails to parse still counts as
        // loaded and is not retried on every getInstance call.
        listOwner = uid;
        listMeetingshistory.clear();
        // Each user has their own key, "list" followed by the uid, in the MEETING preferences
        // file; readSharedPreferences returns an empty string when the key is absent.
        String json = readSharedPreferences("MEETING", "list" + uid);
        if (json != null && !json.isEmpty()) {
            try {
                ArrayList<MeetingEventItem> list = createGson().fromJson(json, new TypeToken<ArrayList<MeetingEventItem>>() {
                }.getType());
                listMeetingshistory.addAll(list);
            } catch (Exception e) {
                LogFile.i(tag, "meeting list: " + e);
            }
        }
        // Each loaded item's existence flag is reset to -1 and queried again, because results
        // saved earlier may be stale; items that cannot be queried keep -1.
        for (MeetingEventItem item : listMeetingshistory) {
            item.resMeetingExist = -1;
            queryMeetingExist(item);
        }
    }

    /** Puts the item at the top of the meeting list, once. */
    public void MeetingItemInHistorySet(MeetingEventItem item) {
        if (item == null)
            return;
        synchronized (listMeetingshistory) {
            // Walks backwards so that removing an index does not shift entries not yet visited; an
            // entry matches by identity or by an equal non-null cmd_id.
            for (int i = listMeetingshistory.size() - 1; i >= 0; i--) {
                MeetingEventItem old = listMeetingshistory.get(i);
                if (old == item || (item.cmd_id != null && item.cmd_id.equals(old.cmd_id)))
                    listMeetingshistory.remove(i);
            }
            // The item then goes to the front, and entries beyond 30 are dropped from the end; for
            // example, a 30-entry list plus a new cmd_id becomes 31 and loses its last entry.
            listMeetingshistory.add(0, item);
            while (listMeetingshistory.size() > 30)
                listMeetingshistory.remove(listMeetingshistory.size() - 1);
        }
    }

    public void saveMeetingListData() {
        // Without a uid there is no per-user key to save under.
        if (uid == null || uid.isEmpty())
            return;
        String json;
        // Serialized under the lock so a concurrent MeetingItemInHistorySet cannot change the list
        // mid-write; the preferences write happens outside the lock.
        synchronized (listMeetingshistory) {
            json = createGson().toJson(listMeetingshistory);
        }
        writeSharedPreferences("MEETING", "list" + uid, json);
    }

    /** Asks the meeting server whether the item's meeting still exists (the list shows 正在查询 until then). */
    private void queryMeetingExist(final MeetingEventItem item) {
        // Items without meeting details, such as an invite that never received 11020, are not
        // queried and keep their current resMeetingExist.
        if (item.meetingItemInfo == null || item.meetingItemInfo.meeting_id == null)
            return;
        // Captured now because the request runs later on the main thread.
        final String meetingId = item.meetingItemInfo.meeting_id;
        // ZoomBeanCallBack wants a looper: the request is made on the main thread
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                OkHttpUtils.post(meetingServer() + "meetingExist")
                        .params("uid", uid)
                        .params("token", token)
                        .params("meeting_id", meetingId)
                        .execute(new ZoomBeanCallBack<JsonObject>() {
                            @Override
                            public void onSuccess(JsonObject res, Call call, Response response) {
                                // Only a reply with an exist field updates the item; after a
                                // failed request or any other reply, the item keeps its previous
                                // value.
                                if (res != null && res.has("exist"))
                                    item.resMeetingExist = res.get("exist").getAsInt();
                            }
                        });
            }
        });
    }

    //------------------------------------------------------------------ meeting SDK

    public void zoomInit(Context context) {
        // An earlier context from init is kept; the context is filled in here only when zoomInit
        // is called first.
        if (mContext == null)
            mContext = context.getApplicationContext();
        ZoomSDK sdk = ZoomSDK.getInstance();
        // An SDK that is already initialized only needs the status listener attached.
        if (sdk.isInitialized()) {
            listenMeetingStatus();
            return;
        }
        // The vendor's app key and secret are not part of this code.
        sdk.initialize(context, "", "", bDebug ? "test.meeting-server.example" : "meeting-server.example", new ZoomSDKInitializeListener() {
            @Override
            public void onZoomSDKInitializeResult(int errorCode, int internalErrorCode) {
                // The listener is attached whatever the error code; listenMeetingStatus does
                // nothing if the SDK returns no meeting service.
                LogFile.i(tag, "zoom initialize " + errorCode + " " + internalErrorCode);
                listenMeetingStatus();
            }
        });
    }

    private void listenMeetingStatus() {
        MeetingService meetingService = ZoomSDK.getInstance().getMeetingService();
        if (meetingService != null) {
            // Removing before adding keeps repeated calls from registering the same listener twice
            // and handling each status event twice.
            meetingService.removeListener(meetingServiceListener);
            meetingService.addListener(meetingServiceListener);
        }
    }

    public boolean zoomIsInit() {
        return ZoomSDK.getInstance().isInitialized();
    }

    private final MeetingServiceListener meetingServiceListener = new MeetingServiceListener() {
        @Override
        public void onMeetingStatusChanged(MeetingStatus meetingStatus, int errorCode, int internalErrorCode) {
            LogFile.i(tag, "meeting status " + meetingStatus);
            // Marks the ongoing item as in a meeting; an item that was already left stays
            // untouched, because meetingOnGoingItem is null by then.
            if (meetingStatus == MeetingStatus.MEETING_STATUS_INMEETING) {
                bInMeeting = true;
                if (meetingOnGoingItem != null)
                    meetingOnGoingItem.meetingStatus = MeetingEventItem.MeetingStatus.ACTIVITY_IN_MEETING;
            } else if (meetingStatus == MeetingStatus.MEETING_STATUS_IDLE || meetingStatus == MeetingStatus.MEETING_STATUS_FAILED) {
                // Only the first idle or failed status after being in a meeting calls
                // leaveCurrentMeeting; idle reports outside a meeting are ignored.
                if (bInMeeting) {
                    bInMeeting = false;
                    leaveCurrentMeeting();
                }
            }
        }
    };

    /** Joins a meeting as a member. */
    public void joinCustMeeting(String meetingId, String title) {
        LogFile.i(tag, "joinCustMeeting " + meetingId);
        MeetingService meetingService = ZoomSDK.getInstance().getMeetingService();
        // Both the SDK's meeting service and a context are required; without them nothing happens
        // and the invite screen stays open.
        if (meetingService == null || mContext == null)
            return;
        JoinMeetingParams params = new JoinMeetingParams();
        params.meetingNo = meetingId;
        params.displayName = nickname;
        int ret = meetingService.joinMeetingWithParams(mContext, params, new JoinMeetingOptions());
        LogFile.i(tag, "joinMeetingWithParams " + ret);
        // The callback activity is closed only when the SDK accepted the join; on an error code it
        // stays open.
        if (ret == MeetingError.MEETING_ERROR_SUCCESS)
            closeCallbackActivity();
    }

    /** Starts a meeting created on the meeting server, as its host. */
    public void joinCustMeetingAsHost(String meetingId, String sid, String zoomUid, String zoomToken, String title) {
        LogFile.i(tag, "joinCustMeetingAsHost " + meetingId);
        MeetingService meetingService = ZoomSDK.getInstance().getMeetingService();
        if (meetingService == null || mContext == null)
            return;
        StartMeetingParamsWithoutLogin params = new StartMeetingParamsWithoutLogin();
        params.userId = zoomUid;
        params.zoomToken = zoomToken;
        // The server's sid goes in as the access token, alongside the user id and token passed in.
        params.zoomAccessToken = sid;
        params.meetingNo = meetingId;
        params.displayName = nickname;
        int ret = meetingService.startMeetingWithParams(mContext, params, new StartMeetingOptions());
        LogFile.i(tag, "startMeetingWithParams " + ret);
        if (ret == MeetingError.MEETING_ERROR_SUCCESS)
            closeCallbackActivity();
    }

    /** The invite or answer screen closes once the meeting screen takes over. */
    private void closeCallbackActivity() {
        // Read once into a local so that a later setCallbackActivity does not change which
        // activity gets finished; finish runs on the main thread.
        final SwMyCallbackActivity activity = mCallbackActivity;
        if (activity != null) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    activity.finish();
                }
            });
        }
    }

    /**
     * Leaves the ongoing meeting or invite: a host's invite that has no meeting yet is called off at the
     * invitees (11014), a running meeting is left (ended by its host).
     */
    public void leaveCurrentMeeting() {
        // The item is taken and cleared first, so a second call, for example from the idle status
        // event, finds no item to notify or save.
        MeetingEventItem item = meetingOnGoingItem;
        meetingOnGoingItem = null;
        // Host status is decided by the item's host_uid; for a member's item, or with no item, the
        // SDK is asked to leave without ending the meeting.
        boolean bHost = item != null && uid != null && uid.equals(item.host_uid);
        member_type = "none";
        LogFile.i(tag, "leaveCurrentMeeting " + item);
        if (item != null) {
            // An invite this host sent that never got a meeting (no meetingItemInfo) is called off
            // by sending 11014 with its cmd_id to each invitee; null or empty uids are skipped.
            if (bHost && item.meetingItemInfo == null && item.uidArr != null) {
                for (String dstUid : item.uidArr) {
                    if (dstUid == null || dstUid.isEmpty())
                        continue;
                    RedisProtocol.MsgContent<RedisProtocol.RedisInfo> redisBean = new RedisProtocol.MsgContent<RedisProtocol.RedisInfo>();
                    redisBean.commandCode = 11014;
                    redisBean.MsgContent = new RedisProtocol.RedisInfo();
                    redisBean.MsgContent.send_time = System.currentTimeMillis();
                    redisBean.MsgContent.sender_uid = uid;
                    redisBean.MsgContent.cmd_id = item.cmd_id;
                    // false: this 11014 is not recorded as the item's last command, since the item
                    // is no longer the ongoing one.
                    sendRedisMessage(dstUid, createGson().toJson(redisBean), false);
                }
            }
            if (item.meetingItemInfo == null)
                item.bInvalidate = false;
            // Re-checks the meeting on the server and saves the list, so the history reflects the
            // end of the call.
            queryMeetingExist(item);
            saveMeetingListData();
        }
        // The SDK is told to leave only when it is initialized and not already idle, so calling
        // this outside a meeting changes local state only.
        if (zoomIsInit()) {
            MeetingService meetingService = ZoomSDK.getInstance().getMeetingService();
            if (meetingService != null && meetingService.getMeetingStatus() != MeetingStatus.MEETING_STATUS_IDLE)
                meetingService.leaveCurrentMeeting(bHost);
        }
    }

    /** A tap on a meeting of the list while no meeting runs. */
    public void onClickJoinMeeting(MeetingEventItem item) {
        if (item == null || mContext == null)
            return;
        // A listed item without meeting details cannot be rejoined; the user is told so with a
        // long toast.
        if (item.meetingItemInfo == null) {
            Toast.makeText(mContext, "会议信息不完整，无法加入！", Toast.LENGTH_LONG).show();
            return;
        }
        // The item becomes the ongoing one, and its member count is copied into host_member_num,
        // before the rejoin screen starts.
        meetingOnGoingItem = item;
        host_member_num = item.host_member_num;
        Intent intent = new Intent(mContext, RejoinMeetingActivity.class);
        // NEW_TASK is required because the activity is started from the application context rather
        // than from an activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        mContext.startActivity(intent);
    }

    //------------------------------------------------------------------ meeting server

    /** Creates a meeting for capacity people; the result goes to the callback activity as 11100. */
    public void createMeetingV2(String capacity) {
        OkHttpUtils.post(meetingServer() + "createMeetingV2")
                .params("uid", uid)
                .params("token", token)
                .params("capacity", capacity)
                .execute(new ZoomBeanCallBack<CustmeetingDataBean>() {
                    @Override
                    public void onSuccess(CustmeetingDataBean bean, Call call, Response response) {
                        // A reply counts as a success only with a non-empty meeting_id; the bean
                        // goes to the callback activity as event 11100 and is dropped if no
                        // activity is registered.
                        if (bean != null && bean.meeting_id != null && !bean.meeting_id.isEmpty()) {
                            if (mCallbackActivity != null)
                                mCallbackActivity.onMyLogicEvent(11100, bean);
                        } else {
                            createMeetingFailed();
                        }
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        LogFile.i(tag, "createMeetingV2: " + e);
                        createMeetingFailed();
                    }
                });
    }

    private void createMeetingFailed() {
        // Passing null hides the progress dialog whichever activity showed it.
        hideProgressDialog(null);
        if (mContext != null)
            Toast.makeText(mContext, "创建会议失败！", Toast.LENGTH_LONG).show();
    }

    //------------------------------------------------------------------ message service

    private final RedisAidlCallback.Stub mRedisCallback = new RedisAidlCallback.Stub() {
        @Override
        public void onRedisReceive(String msgType, String from, String to, final String msgContent, String InTime, String OutTime) {
            // Called on a binder thread; the message is handed to the main thread, where all relay
            // handling runs.
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    onRelayMessage(msgContent);
                }
            });
        }

        @Override
        public void sendMsgReply(String msg, String value) {
        }
    };

    private final ServiceConnection mServiceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder binder) {
            // Wraps the binder, then registers the receive callback and, if a user is set, logs
            // in.
            mRedisAidlInterface = RedisAidlInterface.Stub.asInterface(binder);
            try {
                mRedisAidlInterface.registerCallback(mRedisCallback, 0);
                // Login needs a real uid; an empty uid or the text "null" is skipped, which leaves
                // the service connected but not logged in.
                if (uid != null && !uid.isEmpty() && !uid.equals("null"))
                    mRedisAidlInterface.loginRedisServer(uid, token, "");
            } catch (RemoteException e) {
                LogFile.i(tag, e.toString());
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            // Until a new connection arrives, sendRedisMessage drops its messages after logging.
            mRedisAidlInterface = null;
        }
    };

    public void bindingLocalService() {
        if (mContext == null || bBound)
            return;
        // BIND_AUTO_CREATE starts the service if needed; bBound holds whether the bind succeeded,
        // so a failed bind can be tried again.
        bBound = mContext.bindService(new Intent(mContext, RedisService.class), mServiceConnection, Context.BIND_AUTO_CREATE);
    }

    public void unBindingLocalService() {
        if (mContext == null || !bBound)
            return;
        // Unregisters the callback before unbinding; any failure is logged, and the local state is
        // reset anyway.
        try {
            if (mRedisAidlInterface != null)
                mRedisAidlInterface.unregisterCallback(mRedisCallback);
            mContext.unbindService(mServiceConnection);
        } catch (Exception e) {
            LogFile.i(tag, e.toString());
        }
        bBound = false;
        mRedisAidlInterface = null;
    }

    /**
     * @param bMeeting the message belongs to the ongoing meeting, whose last command the list shows
     */
    public void sendRedisMessage(String to, String json, boolean bMeeting) {
        // Only messages about the ongoing item record their commandCode as its cmd_last; a string
        // that cannot be parsed is logged and still sent.
        if (bMeeting && meetingOnGoingItem != null) {
            try {
                meetingOnGoingItem.cmd_last = JsonParser.parseString(json).getAsJsonObject().get("commandCode").getAsInt();
            } catch (Exception e) {
                LogFile.i(tag, e.toString());
            }
        }
        // With no service connection the message is dropped, not queued.
        if (mRedisAidlInterface == null) {
            LogFile.i(tag, "sendRedisMessage: service not bound");
            return;
        }
        try {
            mRedisAidlInterface.sendRedisMessage(to, json);
        } catch (RemoteException e) {
            LogFile.i(tag, e.toString());
        }
    }

    /** The MsgContent of a relay message, read as the given type. */
    private static <T> T content(String json, Class<T> type) {
        // TypeToken.getParameterized builds MsgContent<T> at run time because the generic type is
        // erased; for example, passing RedisInfo reads MsgContent as a RedisInfo.
        RedisProtocol.MsgContent<T> msg = createGson().fromJson(json,
                TypeToken.getParameterized(RedisProtocol.MsgContent.class, type).getType());
        return msg.MsgContent;
    }

    /** A relay message {commandCode, MsgContent}, on the main thread. */
    void onRelayMessage(String json) {
        int code;
        try {
            // Any string that is not a JSON object with an integer commandCode is logged and
            // ignored.
            code = JsonParser.parseString(json).getAsJsonObject().get("commandCode").getAsInt();
        } catch (Exception e) {
            LogFile.i(tag, "not a command: " + json);
            return;
        }
        switch (code) {
            // 11010 is an incoming invite: it becomes the ongoing item, replacing any earlier one,
            // is stored at the top of the saved history, and opens VideoCallActivity with the
            // host's details.
            case 11010: {
                RedisProtocol.RedisMeetingReq req = content(json, RedisProtocol.RedisMeetingReq.class);
                if (req == null || req.host_uid == null)
                    return;
                MeetingEventItem item = new MeetingEventItem();
                item.cmd_id = req.cmd_id;
                item.host_uid = req.host_uid;
                item.host_nickname = req.host_nickname;
                item.host_headimage = req.host_headimage;
                item.host_member_num = req.host_member_num;
                item.meeting_start_time = req.send_time;
                item.meetingStatus = MeetingEventItem.MeetingStatus.ACTIVITY_CALLED;
                item.cmd_last = 11010;
                meetingOnGoingItem = item;
                MeetingItemInHistorySet(item);
                saveMeetingListData();

                Intent intent = new Intent(mContext, VideoCallActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra("host_uid", req.host_uid);
                intent.putExtra("host_nickname", req.host_nickname);
                intent.putExtra("host_headimage", req.host_headimage);
                intent.putExtra("host_member_num", req.host_member_num);
                mContext.startActivity(intent);
                break;
            }
            // 11011 and 11014 update cmd_last only when their cmd_id matches the ongoing item, so
            // replies to an older invite leave it alone; either way they are forwarded to the
            // callback activity.
            case 11011: {
                RedisProtocol.RedisMeetingRespond res = content(json, RedisProtocol.RedisMeetingRespond.class);
                if (meetingOnGoingItem != null && res != null && meetingOnGoingItem.cmd_id != null && meetingOnGoingItem.cmd_id.equals(res.cmd_id))
                    meetingOnGoingItem.cmd_last = code;
                if (mCallbackActivity != null)
                    mCallbackActivity.onMyLogicEvent(code, res);
                break;
            }
            case 11014: {
                RedisProtocol.RedisInfo info = content(json, RedisProtocol.RedisInfo.class);
                if (meetingOnGoingItem != null && info != null && meetingOnGoingItem.cmd_id != null && meetingOnGoingItem.cmd_id.equals(info.cmd_id))
                    meetingOnGoingItem.cmd_last = code;
                if (mCallbackActivity != null)
                    mCallbackActivity.onMyLogicEvent(code, info);
                break;
            }
            // 11020 carries the meeting created for an invite; it is ignored unless its cmd_id
            // matches the ongoing item.
            case 11020: {
                RedisProtocol.MeetingInfo info = content(json, RedisProtocol.MeetingInfo.class);
                MeetingEventItem item = meetingOnGoingItem;
                if (item == null || info == null || item.cmd_id == null || !item.cmd_id.equals(info.cmd_id))
                    return;
                MeetingEventItem.MeetingItemInfo itemInfo = new MeetingEventItem.MeetingItemInfo();
                itemInfo.meeting_id = info.meeting_id;
                itemInfo.meeting_capacity = info.meeting_capacity;
                itemInfo.id = info.id;
                itemInfo.value = info.value;
                itemInfo.meeting_title = info.meeting_title;
                item.meetingItemInfo = itemInfo;
                item.cmd_last = code;
                item.meetingStatus = MeetingEventItem.MeetingStatus.ACTIVITY_CREATE_MEETING_SUCCESS;
                MeetingItemInHistorySet(item);
                saveMeetingListData();
                // When nAcceptCall is 1, the meeting is joined right away with the meeting_id just
                // received.
                if (item.nAcceptCall == 1)
                    joinCustMeeting(itemInfo.meeting_id, itemInfo.meeting_title);
                break;
            }
            default:
                LogFile.i(tag, "command not handled: " + code);
                break;
        }
    }

    //------------------------------------------------------------------ screens

    public void setCallbackActivity(SwMyCallbackActivity activity) {
        // Only one activity receives events: a new one replaces the previous one, and null stops
        // delivery.
        mCallbackActivity = activity;
    }

    /**
     * @param type 0 calling out (the ring back tone), 1 a call coming in (the ringtone)
     */
    public void talkSoundStart(int type) {
        // Any sound already playing is stopped first, so at most one tone or ringtone plays at a
        // time.
        talkSoundStop();
        try {
            if (type == 0) {
                // Type 0 plays a ringing tone on the voice-call stream; any other type plays the
                // default ringtone and needs a context.
                mToneGenerator = new ToneGenerator(AudioManager.STREAM_VOICE_CALL, ToneGenerator.MAX_VOLUME);
                mToneGenerator.startTone(ToneGenerator.TONE_SUP_RINGTONE);
            } else if (mContext != null) {
                mRingtone = RingtoneManager.getRingtone(mContext, RingtoneManager.getDefaultUri(RingtoneManager.TYPE_RINGTONE));
                if (mRingtone != null)
                    mRingtone.play();
            }
        } catch (Exception e) {
            LogFile.i(tag, "talkSoundStart: " + e);
        }
    }

    public void talkSoundStop() {
        if (mToneGenerator != null) {
            // release frees the tone generator's resources; the fields are nulled so that a second
            // stop does nothing.
            mToneGenerator.stopTone();
            mToneGenerator.release();
            mToneGenerator = null;
        }
        if (mRingtone != null) {
            mRingtone.stop();
            mRingtone = null;
        }
    }

    public void showProgressDialog(String msg, Activity activity) {
        // Only one dialog is tracked, so any previous one is dismissed before the new one replaces
        // it.
        hideProgressDialog(null);
        mProgressDialog = new ProgressDialog(activity);
        mProgressDialog.setMessage(msg);
        // Not cancelable: the back key does not close it, and it stays until hideProgressDialog is
        // called.
        mProgressDialog.setCancelable(false);
        mProgressDialog.show();
    }

    /** Hides the dialog shown for activity (any, for null). */
    public void hideProgressDialog(Activity activity) {
        // With a non-null activity, only the dialog owned by that activity is dismissed; errors
        // from dismiss are logged and the field is still cleared.
        if (mProgressDialog != null && (activity == null || mProgressDialog.getOwnerActivity() == activity)) {
            try {
                mProgressDialog.dismiss();
            } catch (Exception e) {
                LogFile.i(tag, e.toString());
            }
            mProgressDialog = null;
        }
    }

    public String readSharedPreferences(String name, String key) {
        // Without a context, a read returns an empty string, the same as for a missing key.
        if (mContext == null)
            return "";
        return mContext.getSharedPreferences(name, Context.MODE_PRIVATE).getString(key, "");
    }

    public void writeSharedPreferences(String name, String key, String value) {
        if (mContext == null)
            return;
        SharedPreferences.Editor editor = mContext.getSharedPreferences(name, Context.MODE_PRIVATE).edit();
        editor.putString(key, value);
        editor.apply();
    }

    public static Gson createGson() {
        return new GsonBuilder().disableHtmlEscaping().create();
    }
}
