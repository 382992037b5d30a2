/*
 * Runs a live broadcast screen for the liveId in the launching intent. The details request comes
 * back through the handler as what 1. That case starts camera pushing when the broadcast's uid is
 * the signed-in user and playback otherwise, joins the chat group (a host without one creates it),
 * and starts the once-a-second end-time runnable. Chat JSON is sent through TCChatRoomMgr and
 * arrives from TIMManager, and both paths append a ChatView to the list chosen by isLand. Rotation
 * goes through onConfigurationChanged when auto-rotate is on and through MyOrientationDetector
 * when it is off.
 */
package com.mitavo.app.activity;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.OrientationEventListener;
import android.view.Surface;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.gson.Gson;
import com.mitavo.app.Constant;
import com.mitavo.app.R;
import com.mitavo.app.UserManager;
import com.mitavo.app.im.GroupSuccess;
import com.mitavo.app.im.TCChatRoomMgr;
import com.mitavo.app.im.TCSimpleUserInfo;
import com.mitavo.app.model.BaseBeanModel;
import com.mitavo.app.model.ChatEntity;
import com.mitavo.app.model.LiveEntity;
import com.mitavo.app.model.LiveListModel;
import com.mitavo.app.u.GlideUtil;
import com.mitavo.app.u.Logger;
import com.mitavo.app.u.U;
import com.mitavo.app.u.Util;
import com.mitavo.app.view.liveview.ChatView;
import com.mitavo.videoconf.SwSdkConfig;
import com.sina.weibo.sdk.api.WebpageObject;
import com.sina.weibo.sdk.api.WeiboMessage;
import com.sina.weibo.sdk.api.share.IWeiboShareAPI;
import com.sina.weibo.sdk.api.share.SendMessageToWeiboRequest;
import com.sina.weibo.sdk.api.share.WeiboShareSDK;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.exception.WeiboException;
import com.sina.weibo.sdk.utils.Utility;
import com.tencent.TIMElem;
import com.tencent.TIMElemType;
import com.tencent.TIMManager;
import com.tencent.TIMMessage;
import com.tencent.TIMMessageListener;
import com.tencent.TIMTextElem;
import com.tencent.connect.share.QQShare;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.rtmp.ITXLivePlayListener;
import com.tencent.rtmp.ITXLivePushListener;
import com.tencent.rtmp.TXLiveConstants;
import com.tencent.rtmp.TXLivePlayer;
import com.tencent.rtmp.TXLivePushConfig;
import com.tencent.rtmp.TXLivePusher;
import com.tencent.rtmp.ui.TXCloudVideoView;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.zy.yuancheng.weibo.AccessTokenKeeper;

public class LiveActivity extends BaseActivity implements TCChatRoomMgr.TCChatRoomListener, TIMMessageListener, GroupSuccess {

    private static double HIGH = 0.5625;

    @Bind(R.id.video_view)
    TXCloudVideoView mPlayerView;
    @Bind(R.id.ll_edit)
    LinearLayout m_llEdit;
    @Bind(R.id.et_input)
    EditText m_etInput;
    @Bind(R.id.tv_shoucang)
    TextView m_tvShoucang;
    @Bind(R.id.img_share)
    ImageView imgShare;
    @Bind(R.id.mute_open)
    ImageView mute_open;

    @Bind(R.id.rl_vertical)
    RelativeLayout rlVertical;//竖屏
    @Bind(R.id.ll_content_screen)
    LinearLayout m_llContentScreen;
    @Bind(R.id.sv_chat_screen)
    ScrollView m_svChatScreen;

    @Bind(R.id.video_view_land)
    TXCloudVideoView m_videoViewLand;
    @Bind(R.id.tv_shoucang_land)
    TextView m_tvShoucangLand;
    @Bind(R.id.rl_qiehuan_land)
    RelativeLayout m_rlQiehuanLand;
    @Bind(R.id.ll_content_land)
    LinearLayout m_llContentLand;
    @Bind(R.id.sv_chat_land)
    ScrollView m_svChatLand;
    @Bind(R.id.rl_land)
    RelativeLayout m_rlLand;//横屏
    @Bind(R.id.fl_video)
    FrameLayout flVideo;


    @Bind(R.id.img_weibo)
    ImageView m_imgWeibo;
    @Bind(R.id.img_wx)
    ImageView m_imgWx;
    @Bind(R.id.img_qq)
    ImageView m_imgQq;
    @Bind(R.id.tv_quxiao)
    TextView m_tvQuxiao;
    @Bind(R.id.rl_share)
    RelativeLayout m_rlShare;
    @Bind(R.id.img_xuanzhuan)
    ImageView m_imgXuanzhuan;
    @Bind(R.id.img_xuanzhuan1)
    ImageView m_imgXuanzhuan1;


    @Bind(R.id.rl_tishi)
    RelativeLayout m_rlTishi;
    @Bind(R.id.img_wxpyq)
    ImageView imgWxpyq;
    @Bind(R.id.tv_statics)
    TextView m_tvStatics;

    @Bind(R.id.loadingImageView)
    ImageView mLoadingView;
    @Bind(R.id.netbusy_tv)
    TextView mNetBusyTips;
    @Bind(R.id.img_nolive)
    ImageView imgNolive;
    @Bind(R.id.rl_nolive)
    RelativeLayout rlNolive;
    //camera direction
    private int mCamera;
    /**
     * QQ SDK entry created in onCreate. shareQQ sends through it, and onActivityResult feeds
     * results back to it.
     */
    Tencent mTencent;
    TXLivePushConfig mLivePushConfig;
    /**
     * Receives QQ share outcomes both from shareQQ and from results forwarded in onActivityResult.
     */
    BaseUiListener mUiListener;
    //是否是主播推流，反之是观看
    private boolean isPushLive;
    /**
     * Chat group id. It is set from the details reply, or from creatGroup once a new group exists.
     * createChatRoom sends it to the server and onDestroy quits it.
     */
    private String groupId;
    private IWXAPI api;
    /**
     * One page object is reused across WeChat shares; shareWX rewrites its url each time.
     */
    WXWebpageObject webpageObject;

    /**
     * Set by livePlayer for viewers. Other code checks it for null to tell a viewer from a host
     * and to skip actions before setup.
     */
    TXLivePlayer mLivePlayer;
    /**
     * Set by livePusher for the host and cleared to null in onDestroy after the push is stopped.
     */
    TXLivePusher mLivePusher;
    /**
     * Main-looper handler used only to hide the network-busy tip after a delay.
     */
    private Handler mMainHandler;
    FrameLayout.LayoutParams linearParams;
    LiveEntity mLiveEntity;
    /**
     * WeChat target scene. onClick sets session for the friend button and timeline for the moments
     * button before calling shareWX.
     */
    private int mTargetScene = SendMessageToWX.Req.WXSceneSession;
    /**
     * Sensor listener that applies rotation only while system auto-rotate is locked. It is enabled
     * in onCreate and disabled in onDestroy.
     */
    MyOrientationDetector myOrientationDetector;
    public String headIcon;
    public String nickname;
    public String liveId;

    //微博 相关
    public static IWeiboShareAPI mWeiboShareAPI = null;
    /**
     * Share description built in case 1 as nickname, fixed text and title. It stays null until the
     * details arrive, so a share made earlier sends no text.
     */
    String mShareText;
    Gson gson = new Gson();
    String title;
    /**
     * Shared chat message object. The send path fills this object in place and sends it, while a
     * received message replaces it, so a send after a receive overwrites the received instance.
     */
    ChatEntity entity = new ChatEntity();
    private TCChatRoomMgr mTCChatRoomMgr;
    /**
     * Created during field initialisation on the main thread, so messages run on the main looper.
     * Each getOkHttpJsonRequest call passes this handler and a what code, and each case casts
     * msg.obj to the model type that call supplied.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    LiveListModel model = (LiveListModel) msg.obj;
                    // isFinishing stops a stream from being set up after the user has already left
                    // the screen.
                    if (!isFinishing() && !dataIsNull(model, model.getData())) {
                        // Only the first entry of the reply's data list is used.
                        mLiveEntity = model.getData().get(0);
                        title = mLiveEntity.getTitle();
                        mShareText = nickname + "邀请您观看" + title + "直播";
                        zanCount = mLiveEntity.getZanCount();
                        // Both orientations' labels show the follower count from the same entity.
                        m_tvShoucangLand.setText("关注 : " + mLiveEntity.getColloctCount() + "人");
                        m_tvShoucang.setText("关注 : " + mLiveEntity.getColloctCount() + "人");
                        // endTime is compared with System.currentTimeMillis in the runnable, so
                        // the server value is treated as epoch milliseconds. A non-numeric value
                        // makes Long.parseLong throw here, before any stream starts.
                        endTime = Long.parseLong(mLiveEntity.getEndTime());
                        // Starts the end-time check. The runnable re-posts itself every second
                        // from then on.
                        handler.postDelayed(runnable, 1000);
                        GlideUtil.getBackGround(mLiveEntity.getHeadImage(), imgNolive);
                        // The host is whoever matches the broadcast's uid: the host pushes, and
                        // everyone else plays.
                        if (isMe(mLiveEntity.getUid())) {
                            mPushUrl = mLiveEntity.getPushUrl();
                            if (!isNull2(mPushUrl)) {
                                Logger.tag("mPushUrl " + mPushUrl);
                                if (TextUtils.isEmpty(mPushUrl) || (!mPushUrl.trim().toLowerCase().startsWith("rtmp://"))) {
                                    Toast.makeText(getApplicationContext(), "推流地址不合法，目前支持rtmp推流!", Toast.LENGTH_SHORT).show();
                                    break;
                                }
                                livePusher();
                            } else {
                                U.ShowToast("推流地址为空");
                            }
                            // A host without a group id creates one. The new id arrives later
                            // through creatGroup, which then registers the chat room with the
                            // server.
                            if (isNull2(mLiveEntity.getLiveGroupId())) {
                                TCChatRoomMgr.getInstance().createGroup();
                            } else {
                                groupId = mLiveEntity.getLiveGroupId();
                                joinGroup(mLiveEntity.getLiveGroupId());
                            }
                            isPushLive = true;
                            checkPermission();

                        } else {
                            checkPermission();
                            mLiveUrl = mLiveEntity.getLiveUrl();
                            if (!isNull2(mLiveUrl)) {
                                // An HLS address is rewritten to the same path ending in .flv,
                                // e.g. ".../a.m3u8" becomes ".../a.flv", because checkPlayUrl
                                // accepts only rtmp or http(s) flv addresses.
                                if (mLiveUrl.contains(".m3u8")) {

                                    mLiveUrl = mLiveUrl.replace(".m3u8", ".flv");
                                    Logger.tag(".flv " + mLiveUrl);

                                }

                                // An address that checkPlayUrl rejects leaves the switch, which
                                // skips both playback and the group join below.
                                if (!checkPlayUrl(mLiveUrl)) {
                                    break;
                                }
                                livePlayer();

                            } else {
                                U.ShowToast("播放地址为空");
                            }

                            // Viewers only join an existing group and never create one.
                            if (!isNull2(mLiveEntity.getLiveGroupId())) {
                                groupId = mLiveEntity.getLiveGroupId();
                                joinGroup(mLiveEntity.getLiveGroupId());
                            }

                        }

                    }

                    break;
                case 2:
                    // The reply's isAlreadyZan after the toggle sets the direction: 1 adds a like
                    // and any other value removes one. For example, 7 likes with isAlreadyZan 1
                    // shows 8.
                    LiveListModel zanModel = (LiveListModel) msg.obj;
                    if (!dataIsNull(zanModel, zanModel.getData())) {
                        if (zanModel.getData().get(0).getIsAlreadyZan() == 1) {
                            zanCount++;
                        } else {
                            zanCount--;
                        }
                        // This overwrites the landscape label that case 1 filled with the follower
                        // count.
                        m_tvShoucangLand.setText("" + zanCount);
                    }
                    break;
                case 3:
                    BaseBeanModel beanModel = (BaseBeanModel) msg.obj;
                    if (!modelIsNull(beanModel)) {
                        Logger.tag("创建群聊成功");
                    }
                    break;
                case 6:
                    // Stores the device type the server reports for this broadcast's push.
                    LiveListModel deviceTypeModel = (LiveListModel) msg.obj;
                    if (!dataIsNull(deviceTypeModel, deviceTypeModel.getData())) {
                        pushType = deviceTypeModel.getData().get(0).getPushDeviceType();
                    }
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Base of the share link. onCreate appends liveId, so QQ, WeChat and Weibo all share the same
     * page for this broadcast.
     */
    String url = "http://app.example/index.php?s=/Home/Index/liveshare/id/";
    /**
     * Seconds left after the one-minute warning. The runnable counts this down.
     */
    int time = 60;
    /**
     * Re-posts itself first, so it ticks every second. Until the end is within 60 000 ms it only
     * checks. The first tick inside that window warns the host and sets endWarned. After that it
     * counts time down from 60, and at 0 it stops playback or pushing and cancels its own pending
     * post, which ends the loop.
     */
    Runnable runnable = new Runnable() {
        @Override
        public void run() {
            // Posting before doing the work keeps the tick going; removeCallbacks below cancels
            // exactly this pending post.
            handler.postDelayed(this, 1000);
            Logger.tag("结束时间 " + endTime + "  当前时间 " + System.currentTimeMillis());
            if (!endWarned) {
                if (endTime - System.currentTimeMillis() <= 60 * 1000) {
                    // Case 1 sets mLiveEntity before it posts this runnable, so the field is
                    // non-null here.
                    if (isMe(mLiveEntity.getUid())) {
                        U.ShowToast("距离直播结束还有1分钟");
                    }
                    endWarned = true;
                }
            } else {
                // The stop is counted from the warning, not from endTime. If the details arrive
                // with 20 s left, the warning fires on the first tick and the stream still stops
                // about 60 ticks later.
                time--;
                if (time <= 0) {
                    if (mLivePlayer != null) {
                        mLivePlayer.stopPlay(true);
                    }
                    if (mLivePusher != null) {
                        mLivePusher.stopPusher();
                    }
                    handler.removeCallbacks(this);

                }
            }
        }
    };
    /**
     * Becomes true after the first tick inside the last minute and is never cleared.
     */
    boolean endWarned;
    /**
     * Push address copied from the details reply. livePusher and the disconnect handler both start
     * pushing to it.
     */
    String mPushUrl = "";
    /**
     * Device type from the what 6 reply.
     */
    int pushType;
    String mLiveUrl = "";
    /**
     * Like count from the details reply, adjusted by one per like reply.
     */
    int zanCount;
    /**
     * Current mute state. Each press of the mute button flips it and swaps the icon to match.
     */
    private boolean mute = false;
    /**
     * Chooses the landscape video view and chat list over the portrait ones.
     */
    private boolean isLand = false;
    /**
     * Layout params of the landscape video view, captured in onCreate and resized in place on
     * landscape changes.
     */
    ViewGroup.LayoutParams land_params;
    /**
     * End of the broadcast in milliseconds, parsed from the details reply.
     */
    long endTime;

    /**
     * Sets up the window, views, identity and SDK clients, then sends the details request whose
     * reply drives the rest.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the screen awake for the whole time the activity is shown, both while watching and
        // while pushing.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // requestWindowFeature has to come before setContentView; Android throws if it is called
        // after content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_live);
        // Binding needs the layout set just above. Views read below, such as mPlayerView,
        // m_etInput and m_videoViewLand, come from it.
        ButterKnife.bind(this);
        EventBus.getDefault().post(this);
        mMainHandler = new Handler(Looper.getMainLooper());
        linearParams = (FrameLayout.LayoutParams) mPlayerView.getLayoutParams();
        Intent intent = getIntent();
        // uid and token go into server requests. The head image and nickname go into chat messages
        // and the share text.
        uid = UserManager.getInstent().userData.getUid();
        token = UserManager.getInstent().userData.getToken();
        headIcon = UserManager.getInstent().userData.getHeadImage();
        nickname = UserManager.getInstent().userData.getNickname();
        // If the extra is missing, liveId is null, and it goes into the requests and the share
        // link as the text "null".
        liveId = intent.getStringExtra("liveId");
        m_etInput.setImeOptions(EditorInfo.IME_ACTION_SEND);
        url = url + liveId;
        setListener();
        // Everything that depends on the broadcast waits for this request's what 1 reply.
        getLiveDetile();
        mTCChatRoomMgr = TCChatRoomMgr.getInstance();
        mTCChatRoomMgr.setMessageListener(this);
        // Registers for incoming chat messages. onDestroy removes the same listener.
        TIMManager.getInstance().addMessageListener(this);
        mTencent = Tencent.createInstance("YOUR_QQ_APP_ID", getApplicationContext());
        mUiListener = new BaseUiListener();
        api = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID");
        webpageObject = new WXWebpageObject();
        mWeiboShareAPI = WeiboShareSDK.createWeiboAPI(this, "YOUR_WEIBO_APP_KEY");
        // The Weibo API is registered here, and again on every share in shareToWeibo.
        mWeiboShareAPI.registerApp();
        myOrientationDetector = new MyOrientationDetector(this);
        myOrientationDetector.enable();
        land_params = m_videoViewLand.getLayoutParams();

        U.ShowToast("正在进入直播，请稍后");
        // Runs alongside the details request. Its reply lands in case 6.
        getPushDeviceType();
        // In debug mode the player view also draws the SDK's log overlay.
        if (SwSdkConfig.getInstance().bDebug) {
            mPlayerView.showLog(true);
        }


    }

    private void joinGroup(String groupId) {
        mTCChatRoomMgr.joinGroup(groupId);
    }

    /**
     * Sends uid, token and liveId. Case 1 of the handler handles the reply.
     */
    private void getLiveDetile() {
        Map<String, String> map = new HashMap<>();
        map.put("uid", uid);
        map.put("token", token);
        map.put("liveId", liveId);
        getOkHttpJsonRequest("https://app.example:8080/AppPro/ws/rest/phone/live/getCompanyLiveDetail.do", map, new LiveListModel(), handler, 1);

    }

    /**
     * Toggles the like for this broadcast. Case 2 handles the reply.
     */
    private void zan() {
        Map<String, String> map = new HashMap<>();
        map.put("uid", uid);
        map.put("token", token);
        map.put("liveId", liveId);
        getOkHttpJsonRequest("https://app.example:8080/AppPro/ws/rest/phone/live/addLiveZan.do", map, new LiveListModel(), handler, 2);

    }

    /**
     * Sends only liveId, without credentials. Case 6 handles the reply.
     */
    private void getPushDeviceType() {
        Map<String, String> map = new HashMap<>();
        map.put("liveId", liveId);
        getOkHttpJsonRequest("https://app.example:8080/AppPro/ws/rest/phone/live/getPushDeviceType.do", map, new LiveListModel(), handler, 6);
    }

    /**
     * Registers groupId with the server for this broadcast. Only creatGroup calls it, so groupId
     * is set by then. Case 3 only logs the reply.
     */
    private void createChatRoom() {
        Map<String, String> map = new HashMap<>();
        map.put("uid", uid);
        map.put("token", token);
        map.put("liveId", liveId);
        map.put("liveGroupId", groupId);
        getOkHttpJsonRequest("https://app.example:8080/AppPro/ws/rest/phone/live/createChatRoom.do", map, new BaseBeanModel(), handler, 3);
    }

    /**
     * Reports the push device type: "2" when pushing starts and "0" from onDestroy. Its what code
     * 4 has no case in the handler, so the reply is dropped by default.
     */
    private void setPushType(String type) {
        Map<String, String> map = new HashMap<>();
        map.put("liveId", liveId);
        map.put("pushDeviceType", type);
        getOkHttpJsonRequest("https://app.example:8080/AppPro/ws/rest/phone/live/setPushDeviceType.do", map, new LiveListModel(), handler, 4);
    }

    /**
     * Hides both camera-switch buttons, since they act only on a pusher.
     */
    private void livePlayer() {
        m_imgXuanzhuan.setVisibility(View.GONE);
        m_imgXuanzhuan1.setVisibility(View.GONE);
        mLivePlayer = new TXLivePlayer(this);
        if (mLivePlayer.isPlaying()) {
            mLivePlayer.stopPlay(true);
        }

        // Playback renders into the portrait view. The address has already passed checkPlayUrl.
        mLivePlayer.setPlayerView(mPlayerView);
        mLivePlayer.startPlay(mLiveUrl, 1);
        mLivePlayer.setRenderMode(1);
        // Begin and first-frame events hide the no-live panel and the spinner. A disconnect shows
        // the panel. Play end re-pulls the same address, and loading shows the spinner.
        mLivePlayer.setPlayListener(new ITXLivePlayListener() {
            @Override
            public void onPlayEvent(int event, Bundle param) {
                Logger.tag(event + "直播回调");
                if (event == TXLiveConstants.PLAY_EVT_PLAY_BEGIN) {
                    rlNolive.setVisibility(View.GONE);
                    stopLoadingAnimation();

                } else if (event == TXLiveConstants.PLAY_ERR_NET_DISCONNECT) {
                    stopLoadingAnimation();
                    U.ShowToast("直播暂停,请稍后重试！");
                    rlNolive.setVisibility(View.VISIBLE);

                } else if (event == TXLiveConstants.PLAY_EVT_PLAY_END) {
                    // 播放结束后重新拉流
                    mLivePlayer.stopPlay(false);
                    mLivePlayer.startPlay(mLiveUrl, 1);
                    startLoadingAnimation();

                } else if (event == TXLiveConstants.PLAY_EVT_PLAY_LOADING) {
                    startLoadingAnimation();

                } else if (event == TXLiveConstants.PLAY_EVT_RCV_FIRST_I_FRAME) {
                    stopLoadingAnimation();
                    rlNolive.setVisibility(View.GONE);

                }
            }

            // Statistics are shown only in debug mode. Both bitrates are divided by 8 before
            // display, e.g. 800 shows as 100.
            @Override
            public void onNetStatus(Bundle bundle) {
                if (SwSdkConfig.getInstance().bDebug) {
                    String msg = "观看客户端：\n" +
                            "当前瞬时CPU使用率:" + bundle.getString(TXLiveConstants.NET_STATUS_CPU_USAGE) +
                            "\n视频分辨率 - 宽:" + bundle.getInt(TXLiveConstants.NET_STATUS_VIDEO_WIDTH) +
                            "\n视频分辨率 - 高:" + bundle.getInt(TXLiveConstants.NET_STATUS_VIDEO_HEIGHT) +
                            "\n当前的网络数据接收速度:" + bundle.getInt(TXLiveConstants.NET_STATUS_NET_SPEED) +
                            "\n网络抖动情况:" + bundle.getInt(TXLiveConstants.NET_STATUS_NET_JITTER) +
                            "\n当前流媒体的视频帧率:" + bundle.getInt(TXLiveConstants.NET_STATUS_VIDEO_FPS) +
                            "\n当前流媒体的视频码率:" + (bundle.getInt(TXLiveConstants.NET_STATUS_VIDEO_BITRATE) / 8) +
                            "\n当前流媒体的音频码率:" + (bundle.getInt(TXLiveConstants.NET_STATUS_AUDIO_BITRATE) / 8) +
                            "\n缓冲区大小:" + bundle.getInt(TXLiveConstants.NET_STATUS_CACHE_SIZE) +
                            "\n连接的服务器IP:" + bundle.getString(TXLiveConstants.NET_STATUS_SERVER_IP);
                    m_tvStatics.setText(msg);
                }
            }
        });
        // The spinner starts right away and stays until a begin, first-frame or disconnect event
        // stops it.
        startLoadingAnimation();
    }

    /**
     * Creates the pusher, gives it a config with a pause image and flags, starts pushing to
     * mPushUrl, attaches the camera preview and reports push type "2".
     */
    private void livePusher() {
        mLivePusher = new TXLivePusher(this);
        mLivePushConfig = new TXLivePushConfig();
        mLivePusher.setConfig(mLivePushConfig);
        mLivePusher.setRenderRotation(TXLiveConstants.RENDER_ROTATION_PORTRAIT);
        mLivePushConfig.setPauseImg(300, 5);
        // decodeResource keeps the image at its resource density rather than scaling it to the
        // screen.
        Bitmap bitmap = decodeResource(getResources(), R.mipmap.pause_publish);
        mLivePushConfig.setPauseImg(bitmap);
        // Pausing covers both video and audio.
        mLivePushConfig.setPauseFlag(TXLiveConstants.PAUSE_FLAG_PAUSE_VIDEO | TXLiveConstants.PAUSE_FLAG_PAUSE_AUDIO);
        // Pushing starts before the camera preview is attached below.
        mLivePusher.startPusher(mPushUrl);
        // With auto-rotate on, onActivityRotation sets the home orientation from the current
        // display rotation and restarts the preview if pushing is active. With auto-rotate locked,
        // the preview goes to the view that matches isLand.
        if (isActivityCanRotation()) {
            onActivityRotation();
        } else {//固定方向推流
            if (!isLand) {
                mLivePusher.startCameraPreview(mPlayerView);
            } else {
                mLivePusher.startCameraPreview(m_videoViewLand);
            }
        }


        mLivePusher.setPushListener(new ITXLivePushListener() {
            @Override
            public void onPushEvent(int event, Bundle param) {
                Logger.tag(event + " bundle " + param.toString());

                // Negative events are errors. Of those, only camera and microphone failures show a
                // toast.
                if (event < 0) {
                    if (event == TXLiveConstants.PUSH_ERR_OPEN_CAMERA_FAIL) {
                        U.ShowToast("打开摄像头失败！");
                    } else if (event == TXLiveConstants.PUSH_ERR_OPEN_MIC_FAIL) {
                        U.ShowToast("打开麦克风失败！");
                    }

                }
                // On a disconnect the pusher is stopped and restarted with the same address. Each
                // further disconnect repeats this.
                if (event == TXLiveConstants.PUSH_ERR_NET_DISCONNECT) {

                    U.ShowToast("网络断开连接！");
                    mLivePusher.stopPusher();
                    mLivePusher.startPusher(mPushUrl);

                } else if (event == TXLiveConstants.PUSH_WARNING_NET_BUSY) {
                    // A busy-network warning only shows the tip, which hides itself after five
                    // seconds.
                    showNetBusyTips();
                }

            }

            @Override
            public void onNetStatus(Bundle bundle) {
                Logger.tag(" onNetStatus " + bundle.toString());
                if (SwSdkConfig.getInstance().bDebug) {
                    String msg = "主播端：" +
                            "\n当前瞬时CPU使用率:" + bundle.getString(TXLiveConstants.NET_STATUS_CPU_USAGE) +
                            "\n视频分辨率 - 宽:" + bundle.getInt(TXLiveConstants.NET_STATUS_VIDEO_WIDTH) +
                            "\n视频分辨率 - 高:" + bundle.getInt(TXLiveConstants.NET_STATUS_VIDEO_HEIGHT) +
                            "\n当前的网络数据接收速度:" + bundle.getInt(TXLiveConstants.NET_STATUS_NET_SPEED) +
                            "\n网络抖动情况:" + bundle.getInt(TXLiveConstants.NET_STATUS_NET_JITTER) +
                            "\n当前流媒体的视频帧率:" + bundle.getInt(TXLiveConstants.NET_STATUS_VIDEO_FPS) +
                            "\n当前流媒体的视频码率:" + (bundle.getInt(TXLiveConstants.NET_STATUS_VIDEO_BITRATE) / 8) +
                            "\n当前流媒体的音频码率:" + (bundle.getInt(TXLiveConstants.NET_STATUS_AUDIO_BITRATE) / 8) +
                            "\n缓冲区大小:" + bundle.getInt(TXLiveConstants.NET_STATUS_CACHE_SIZE) +
                            "\n连接的服务器IP:" + bundle.getString(TXLiveConstants.NET_STATUS_SERVER_IP);
                    m_tvStatics.setText(msg);
                }
            }
        });
        // Tells the server this broadcast is now pushed from this device type.
        setPushType("2");
    }

    /**
     * On the keyboard's send action, a non-blank input is turned into a chat message, sent, shown
     * locally and cleared. Other actions, or blank text, return false so the editor keeps its
     * default handling.
     */
    private void setListener() {
        m_etInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean handled = false;
                if (actionId == EditorInfo.IME_ACTION_SEND) {
                    if (!isNull2(m_etInput.getText().toString().trim())) {
                        // replaceAll takes a regular expression, and this pattern matches one
                        // backslash, so every backslash is removed: "a\/b" becomes "a/b".
                        entity.setHeadPic(headIcon.replaceAll("\\\\", ""));
                        entity.setMsg(m_etInput.getText().toString());
                        entity.setNickName(nickname);
                        entity.setUserId(uid);
                        entity.setUserAction("1");
                        mTCChatRoomMgr.sendTextMessage2(entity);
                        m_etInput.setText("");
                        // The sender's own message is shown at once, built from the same entity
                        // that was just sent.
                        addChatView();
                        hideKeyboard();
                        handled = true;
                    }
                }
                return handled;

            }
        });
    }

    @Subscribe
    public void onEventMainThread(String data) {
        switch (data) {
            case "233333":

                break;
            default:
                break;

        }
    }

    @Override
    public void onJoinGroupCallback(int code, String msg) {


    }


    /**
     * Only logs the result. Code 0 is success, and the type of the first element picks the log
     * text.
     */
    @Override
    public void onSendMsgCallback(int code, TIMMessage timMessage) {

        if (code == 0) {
            TIMElemType elemType = timMessage.getElement(0).getType();
            if (elemType == TIMElemType.Text) {
                Logger.tag("onSendTextMsgsuccess:" + code + " -- ");
            } else if (elemType == TIMElemType.Custom) {
                Logger.tag("onSendCustomMsgsuccess:" + code);
            }
        } else {
            Logger.tag("onSendMsgfail:" + code);
        }
    }

    @Override
    public void onReceiveMsg(int nCmdID, final TCSimpleUserInfo info, final String msg) {

    }

    @Override
    public void onGroupDelete() {

    }

    /**
     * Hands every batch to parseIMMessage and returns false.
     */
    @Override
    public boolean onNewMessages(List<TIMMessage> msgs) {
        Logger.tag("list " + msgs.toString());
        parseIMMessage(msgs);
        return false;
    }

    /**
     * Walks the batch from last to first, so ChatViews are appended in reverse list order. Every
     * non-null text element of each message is handled.
     */
    private void parseIMMessage(List<TIMMessage> msgs) {
        for (int i = msgs.size() - 1; i >= 0; i--) {
            TIMMessage msg = msgs.get(i);
            for (int j = 0; j < msg.getElementCount(); j++) {
                if (msg.getElement(j) != null) {
                    TIMElem elem = msg.getElement(j);
                    TIMElemType type = elem.getType();
                    Logger.tag("收到消息 " + type);
                    if (type == TIMElemType.Text || type.equals(2)) {
                        handleCustomTextMsg(elem);
                    }
                }
            }
        }
    }

    private void handleCustomTextMsg(TIMElem elem) {
        try {
            // The text is expected to hold a ChatEntity as JSON. Text that fails to cast or parse
            // is logged by the catch and dropped.
            if (elem.getType() == TIMElemType.Text || elem.getType().equals(2)) {
                TIMTextElem textElem = (TIMTextElem) elem;
                String msg = textElem.getText();
                Logger.tag("cumstom msg  " + msg);

                //加入聊天
                entity = gson.fromJson(msg, ChatEntity.class);
                addChatView();
            }
        } catch (Exception e) {
            Logger.tag("异常了");
        }


    }

    /**
     * Builds a view for the current entity and appends it to the list chosen by isLand, then
     * scrolls that list to the bottom so the newest message shows.
     */
    private void addChatView() {
        ChatView chatView = new ChatView(this);
        // Each displayed message is marked with screen 1 first, whether it was sent or received.
        entity.setScreen(1);
        chatView.setData(entity);
        if (!isLand) {
            m_llContentScreen.addView(chatView);
            m_svChatScreen.fullScroll(ScrollView.FOCUS_DOWN);
        } else {
            m_llContentLand.addView(chatView);
            m_svChatLand.fullScroll(ScrollView.FOCUS_DOWN);
        }
    }

    /**
     * Tears down in order: the stream, the player view, the chat group, the end-time loop, the
     * orientation sensor and the message listener.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mLivePlayer != null) {
            // Stopping playback here also covers a viewer who leaves before the end-time loop
            // stops it.
            mLivePlayer.stopPlay(true);
        }
        if (mLivePusher != null) {
            // The preview is stopped and the listener cleared before the pusher is dropped, so no
            // push event fires into a destroyed activity.
            mLivePusher.stopCameraPreview(true);
            mLivePusher.stopPusher();
            mLivePusher.setPushListener(null);
            mLivePusher = null;
            // Tells the server pushing has ended. Only the host has a pusher, so only the host
            // sends this.
            setPushType("0");
        }
        mPlayerView.onDestroy();
        if (!"".equals("")) {
            mTCChatRoomMgr.deleteGroup();
        } else {
            // Leaves the chat group recorded in groupId.
            mTCChatRoomMgr.quitGroup(groupId);
        }

        // Removing the runnable ends the end-time loop, which would otherwise keep re-posting
        // itself every second.
        handler.removeCallbacks(runnable);
        myOrientationDetector.disable();
        TIMManager.getInstance().removeMessageListener(this);
    }

    /**
     * One handler serves all nine debounced buttons and switches on the view id.
     */
    @OnClick({R.id.img_xuanzhuan, R.id.img_share, R.id.img_weibo, R.id.img_wx, R.id.img_wxpyq, R.id.img_qq, R.id.tv_quxiao, R.id.img_xuanzhuan1, R.id.mute_open})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.img_xuanzhuan:
                if (mLivePusher == null) {
                    break;
                }
                mLivePusher.switchCamera();
                // mCamera records which camera is active after each switch. Mirroring is on for 1
                // and off for 0, so the first press goes 0 to 1 and turns mirroring on.
                if (mCamera == 0) {
                    mCamera = 1;
                    mLivePusher.setMirror(true);
                } else {
                    mCamera = 0;
                    mLivePusher.setMirror(false);
                }
                break;
            case R.id.img_xuanzhuan1:
                if (mLivePusher == null) {
                    break;
                }
                mLivePusher.switchCamera();
                if (mCamera == 0) {
                    mCamera = 1;
                    mLivePusher.setMirror(true);
                } else {
                    mCamera = 0;
                    mLivePusher.setMirror(false);
                }
                break;
            case R.id.mute_open:
                // Does nothing until a player or pusher exists. When the player is set it takes
                // precedence, and the pusher is muted only otherwise.
                if (mLivePlayer == null && mLivePusher == null) {
                    break;
                }
                // mute flips on each press, and the icon follows the new state.
                if (mute) {
                    if (mLivePlayer == null) {
                        mLivePusher.setMute(false);
                    } else {
                        mLivePlayer.setMute(false);
                    }
                    mute = false;
                    mute_open.setImageResource(R.mipmap.openm);
                } else {
                    if (mLivePlayer == null) {
                        mLivePusher.setMute(true);
                    } else {
                        mLivePlayer.setMute(true);
                    }
                    mute = true;
                    mute_open.setImageResource(R.mipmap.openc);
                }
                break;
            case R.id.img_share:
                // The share panel stays open until cancel, or until a QQ share completes or is
                // cancelled.
                m_rlShare.setVisibility(View.VISIBLE);
                break;
            case R.id.img_weibo:
                shareToWeibo();
                break;
            case R.id.img_wx:
                // The friend button and the moments button share shareWX and differ only in the
                // scene set here.
                mTargetScene = SendMessageToWX.Req.WXSceneSession;
                shareWX();
                break;
            case R.id.img_wxpyq:
                // Moments are shared with the same page, title and thumbnail as a chat share.
                mTargetScene = SendMessageToWX.Req.WXSceneTimeline;
                shareWX();
                break;
            case R.id.img_qq:
                shareQQ();
                break;
            case R.id.tv_quxiao:
                m_rlShare.setVisibility(View.GONE);
                break;
            default:
                break;
        }
    }

    /**
     * Counts creatGroup callbacks so the chat room is registered with the server only once.
     */
    int groupCreatedCount;

    /**
     * Callback from group creation. Each call updates groupId, but only the first one calls
     * createChatRoom.
     */
    @Override
    public void creatGroup(String groupID) {
        Logger.tag("群组id" + groupID);
        groupId = groupID;
        if (groupCreatedCount == 0) {
            createChatRoom();
        }
        groupCreatedCount++;

    }

    /**
     * Shares the broadcast page with its title and share text, both null until the details reply
     * arrives. mUiListener receives the result.
     */
    public void shareQQ() {
        Bundle bundle = new Bundle();
        bundle.putString(QQShare.SHARE_TO_QQ_TARGET_URL, url);
        bundle.putString(QQShare.SHARE_TO_QQ_TITLE, title);
        bundle.putString(QQShare.SHARE_TO_QQ_IMAGE_URL, Constant.shareLogo);
        bundle.putString(QQShare.SHARE_TO_QQ_SUMMARY, mShareText);
        bundle.putString(QQShare.SHARE_TO_QQ_APP_NAME, "DemoApp");
        mTencent.shareToQQ(this, bundle, mUiListener);
    }

    /**
     * Forwards the result to the QQ SDK together with mUiListener, so a share started by shareQQ
     * reports back through BaseUiListener.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Tencent.onActivityResultData(requestCode, resultCode, data, mUiListener);
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Sends the broadcast page to WeChat with a logo thumbnail, to the chat or moments scene held
     * in mTargetScene.
     */
    public void shareWX() {
        webpageObject.webpageUrl = url;
        WXMediaMessage message = new WXMediaMessage(webpageObject);
        message.title = title;
        message.description = mShareText;
        Bitmap bmp = BitmapFactory.decodeResource(getResources(), R.mipmap.logo);
        // The thumbnail is scaled to 150×150, and the source bitmap is recycled only after the
        // scaled copy exists.
        Bitmap thumbBmp = Bitmap.createScaledBitmap(bmp, 150, 150, true);
        bmp.recycle();
        message.thumbData = Util.bmpToByteArray(thumbBmp, true);
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // Gives each request its own transaction id from the current time.
        req.transaction = buildTransaction("webpage");
        req.message = message;
        req.scene = mTargetScene;
        api.sendReq(req);
    }

    /**
     * Joins the type and the current milliseconds, e.g. "webpage" followed by the millisecond
     * count. A null type gives the count alone.
     */
    private String buildTransaction(final String type) {
        return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
    }

    /**
     * Creates and registers a fresh Weibo API instance for every share, then sends.
     */
    private void shareToWeibo() {
        mWeiboShareAPI = WeiboShareSDK.createWeiboAPI(this, "YOUR_WEIBO_APP_KEY");
        mWeiboShareAPI.registerApp();
        sendSingleMessage();
    }

    private void sendSingleMessage() {
        // 1. 初始化微博的分享消息
        WeiboMessage weiboMessage = new WeiboMessage();
        weiboMessage.mediaObject = getWebpageObj();

        // 2. 初始化从第三方到微博的消息请求
        SendMessageToWeiboRequest request = new SendMessageToWeiboRequest();
        // 用transaction唯一标识一个请求
        request.transaction = String.valueOf(System.currentTimeMillis());
        request.message = weiboMessage;

        // 3. 发送请求消息到微博，唤起微博分享界面
        if (mWeiboShareAPI.isWeiboAppInstalled()) {
            // An installed client that does not support the API gets nothing sent and the user
            // sees no message.
            if (mWeiboShareAPI.isWeiboAppSupportAPI()) {
                mWeiboShareAPI.sendRequest(this, request);
            }
        } else {
            // Without the client installed, sharing goes through web authorization in
            // sendSingleMsgWithOutClient.
            sendSingleMsgWithOutClient(request);
        }
    }

    /**
     * 微博客户端没有被安装时，需要使用webview授权分享消息的方式
     */
    private void sendSingleMsgWithOutClient(SendMessageToWeiboRequest request) {
        // The app key, the redirect address and the permission scopes are passed to the web
        // authorization.
        AuthInfo mAuthInfo = new AuthInfo(this, "YOUR_WEIBO_APP_KEY", "http://www.sina.com",
                "email,direct_messages_read,direct_messages_write,friendships_groups_read,friendships_groups_write,statuses_to_me_read,follow_app_official_microblog,invitation_write");
        // A stored token is reused. With none stored, an empty string is passed.
        Oauth2AccessToken mAccessToken = AccessTokenKeeper.readAccessToken(getApplicationContext());
        String mToken = "";
        if (mAccessToken != null) {
            mToken = mAccessToken.getToken();
        }
        mWeiboShareAPI.sendRequest(LiveActivity.this, request, mAuthInfo,
                mToken, new WeiboAuthListener() {

                    @Override
                    public void onWeiboException(
                            WeiboException e) {
                        Logger.tag("异常 " + e.toString());
                    }

                    @Override
                    public void onComplete(Bundle bundle) {
                        // A successful authorization is stored, so the next share can pass its
                        // token.
                        Oauth2AccessToken newToken = Oauth2AccessToken.parseAccessToken(bundle);
                        AccessTokenKeeper.writeAccessToken(LiveActivity.this.getApplicationContext(), newToken);
                    }

                    @Override
                    public void onCancel() {
                        U.ShowToast("取消分享");
                    }
                });
    }

    /**
     * Success and cancel both hide the share panel. Errors are only logged and leave the panel
     * open.
     */
    private class BaseUiListener implements IUiListener {
        @Override
        public void onComplete(Object o) {
            U.ShowToast("分享成功");
            m_rlShare.setVisibility(View.GONE);
        }

        @Override
        public void onError(UiError e) {
            Logger.tag("onError: code:" + e.errorCode + ", msg:"
                    + e.errorMessage + ", detail:" + e.errorDetail);

        }

        @Override
        public void onCancel() {
            m_rlShare.setVisibility(View.GONE);
        }

    }

    /**
     * Each call gets a fresh GUID as identify. Title and text come from the details reply and the
     * link from url.
     */
    private WebpageObject getWebpageObj() {
        WebpageObject mediaObject = new WebpageObject();
        mediaObject.identify = Utility.generateGUID();
        mediaObject.title = title;
        mediaObject.description = mShareText;
        mediaObject.actionUrl = url;
        mediaObject.defaultText = mShareText;
        return mediaObject;
    }

    /**
     * Runs when the activity handles orientation changes itself. A host re-applies the display
     * rotation through onActivityRotation. A viewer's render rotation is set to portrait in both
     * orientations.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {

            if (isPushLive) {
                onActivityRotation();
            } else {
                mLivePlayer.setRenderRotation(TXLiveConstants.RENDER_ROTATION_PORTRAIT);
            }
            // Portrait uses the trans background for the input bar, and landscape uses trans40.
            m_llEdit.setBackground(getResources().getDrawable(R.color.trans));

        } else if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            // Changes the landscape video view's params object in place so that it fills its
            // parent.
            land_params.height = ViewGroup.LayoutParams.MATCH_PARENT;
            land_params.width = ViewGroup.LayoutParams.MATCH_PARENT;
            m_llEdit.setBackground(getResources().getDrawable(R.color.trans40));
            if (isPushLive) {
                onActivityRotation();
            } else {
                mLivePlayer.setRenderRotation(TXLiveConstants.RENDER_ROTATION_PORTRAIT);
            }

        }
        Logger.tag("屏幕旋转角度 " + getWindowManager().getDefaultDisplay().getRotation() + " 摄像头 " + mCamera);
    }


    /**
     * Maps the display rotation to the pusher's home orientation: 0 to home-down, 90 to
     * home-right, 180 to home-up and 270 to home-left. Any other value keeps home-down. The local
     * render rotation stays portrait.
     */
    protected void onActivityRotation() {
        int mobileRotation = this.getWindowManager().getDefaultDisplay().getRotation();
        int pushRotation = TXLiveConstants.VIDEO_ANGLE_HOME_DOWN;
        switch (mobileRotation) {
            case Surface.ROTATION_0:
                pushRotation = TXLiveConstants.VIDEO_ANGLE_HOME_DOWN;
                break;
            case Surface.ROTATION_90:
                pushRotation = TXLiveConstants.VIDEO_ANGLE_HOME_RIGHT;
                break;
            case Surface.ROTATION_180:
                pushRotation = TXLiveConstants.VIDEO_ANGLE_HOME_UP;
                break;
            case Surface.ROTATION_270:
                pushRotation = TXLiveConstants.VIDEO_ANGLE_HOME_LEFT;
                break;
            default:
                break;
        }

        mLivePusher.setRenderRotation(TXLiveConstants.RENDER_ROTATION_PORTRAIT);
        mLivePushConfig.setHomeOrientation(pushRotation);
        // Applied to a running push only. The new config is set and the preview is restarted on
        // the view for the current isLand.
        if (mLivePusher.isPushing()) {
            mLivePusher.setConfig(mLivePushConfig);
            mLivePusher.stopCameraPreview(true);
            if (!isLand) {
                mLivePusher.startCameraPreview(mPlayerView);
            } else {
                mLivePusher.startCameraPreview(m_videoViewLand);
            }
        }
    }

    /**
     * Reads the system auto-rotate setting. A missing value counts as 0 (locked), and any non-zero
     * value means rotation is allowed.
     */
    protected boolean isActivityCanRotation() {
        //获取自动旋转是否锁定
        boolean canRotation = false;
        int autoRotate = Settings.System.getInt(this.getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, 0);
        if (autoRotate == 0) {
            canRotation = false;
        } else {
            canRotation = true;
        }
        return canRotation;
    }

    /**
     * Decodes a resource with the target density set to the resource's own density, so the bitmap
     * keeps its stored size instead of being scaled to the screen.
     */
    private Bitmap decodeResource(Resources resources, int id) {
        TypedValue value = new TypedValue();
        resources.getValue(id, value, true);
        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inTargetDensity = value.density;
        return BitmapFactory.decodeResource(resources, id, opts);
    }

    private void showNetBusyTips() {
        // While the tip is visible, further busy warnings are ignored, so only one hide is pending
        // at a time.
        if (!mNetBusyTips.isShown()) {
            mNetBusyTips.setVisibility(View.VISIBLE);
            mMainHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    mNetBusyTips.setVisibility(View.GONE);
                }
            }, 5 * 1000);
        }
    }

    /**
     * Expects the view's drawable to be an AnimationDrawable; any other drawable makes the cast
     * throw. Visibility and animation change together.
     */
    private void startLoadingAnimation() {
        if (mLoadingView != null) {
            mLoadingView.setVisibility(View.VISIBLE);
            ((AnimationDrawable) mLoadingView.getDrawable()).start();
        }
    }

    private void stopLoadingAnimation() {
        if (mLoadingView != null) {
            mLoadingView.setVisibility(View.GONE);
            ((AnimationDrawable) mLoadingView.getDrawable()).stop();
        }
    }


    /**
     * Accepts rtmp addresses, and http or https addresses containing ".flv". Any other address
     * shows a toast and returns false.
     */
    private boolean checkPlayUrl(final String playUrl) {
        // && binds tighter than ||, so this rejects empty text, or text that starts with none of
        // http, https, rtmp and "/". A "/" path gets past this check but fails the one below.
        if (TextUtils.isEmpty(playUrl) || (!playUrl.startsWith("http://") && !playUrl.startsWith("https://") && !playUrl.startsWith("rtmp://")) && !playUrl.startsWith("/")) {
            Toast.makeText(getApplicationContext(), "播放地址不合法，直播目前仅支持rtmp,flv播放方式!", Toast.LENGTH_SHORT).show();
            return false;
        }
        if (playUrl.startsWith("rtmp://")) {
            return true;
        } else if ((playUrl.startsWith("http://") || playUrl.startsWith("https://")) && playUrl.contains(".flv")) {
            return true;
        } else {
            Toast.makeText(getApplicationContext(), "播放地址不合法，直播目前仅支持rtmp,flv播放方式!", Toast.LENGTH_SHORT).show();
            return false;
        }

    }


    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case 100:
                for (int ret : grantResults) {
                    if (ret != PackageManager.PERMISSION_GRANTED) {
                        break;
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * On API 23 and above, requests whatever is not yet granted with request code 100 and returns
     * false. Otherwise it returns true.
     */
    private boolean checkPermission() {

        // The host needs storage, camera, microphone and phone-state permissions.
        if (isPushLive) {
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
                List<String> permissions = new ArrayList<>();
                if (ActivityCompat.checkSelfPermission(this, android.Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                    permissions.add(android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
                }
                if (ActivityCompat.checkSelfPermission(this, android.Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                    permissions.add(android.Manifest.permission.CAMERA);
                }
                if (ActivityCompat.checkSelfPermission(this, android.Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
                    permissions.add(android.Manifest.permission.RECORD_AUDIO);
                }
                if (ActivityCompat.checkSelfPermission(this, android.Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
                    permissions.add(android.Manifest.permission.READ_PHONE_STATE);
                }
                // Permissions are asked for only when at least one is missing, so a fully granted
                // app shows no dialog.
                if (permissions.size() != 0) {
                    ActivityCompat.requestPermissions(this,
                            permissions.toArray(new String[0]),
                            100);
                    return false;
                }
            }
        } else {
            // A viewer needs only storage.
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
                List<String> permissions = new ArrayList<>();
                if (ActivityCompat.checkSelfPermission(this, android.Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                    permissions.add(android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
                }
                if (permissions.size() != 0) {
                    ActivityCompat.requestPermissions(this,
                            permissions.toArray(new String[0]),
                            100);
                    return false;
                }
            }
        }
        return true;
    }

    //自动旋转关闭时监听手机方向
    public class MyOrientationDetector extends OrientationEventListener {
        public MyOrientationDetector(Context context) {
            super(context);
        }

        /**
         * Turns the sensor angle into a render rotation: the host also gets a home orientation,
         * and a viewer gets a render rotation only.
         */
        @Override
        public void onOrientationChanged(int orientation) {
            // The setting is read on every sensor callback, so turning auto-rotate on hands
            // rotation back to onConfigurationChanged without restarting the detector.
            boolean isAutoRotation = isActivityCanRotation();
            if (isAutoRotation) {
                return;
            }

            // Nothing is applied until a player or pusher has been created from the details reply.
            if (mLivePlayer == null && mLivePusher == null) {
                return;
            }

            int pushRotation = 0;
            int playerRotation = 0;
            int homeOrientation = TXLiveConstants.VIDEO_ANGLE_HOME_DOWN;
            // A phone lying flat reports no usable angle, so the current rotation is kept.
            if (orientation == ORIENTATION_UNKNOWN) {
                // 手机平放时，检测不到有效的角度
                Logger.tag("手机当前处于平放状态");
                return;
            }
            // Each quarter turn matches only within ±10°, e.g. 355 or 5 counts as 0 and 85 counts
            // as 90.
            if (orientation > 350 || orientation < 10) {//0
                Logger.tag("手机当前0度");
                if (isPushLive) {
                    pushRotation = 0;
                    homeOrientation = TXLiveConstants.VIDEO_ANGLE_HOME_DOWN;
                } else {
                    playerRotation = 0;
                }

            } else if ((orientation > 80 && orientation < 100)) {//90
                Logger.tag("手机当前90度");
                if (isPushLive) {
                    // The host's render rotation runs the opposite way: a device at 90 gives
                    // render 270 with home-left, and a device at 270 gives render 90 with
                    // home-right.
                    pushRotation = 270;
                    homeOrientation = TXLiveConstants.VIDEO_ANGLE_HOME_LEFT;
                } else {
                    playerRotation = 90;
                }

            } else if ((orientation > 170 && orientation < 190)) {//180
                Logger.tag("手机当前180度");
                if (isPushLive) {
                    pushRotation = 180;
                    homeOrientation = TXLiveConstants.VIDEO_ANGLE_HOME_UP;
                } else {
                    playerRotation = 180;
                }

            } else if ((orientation > 260 && orientation < 280)) {//270
                if (isPushLive) {
                    pushRotation = 90;
                    homeOrientation = TXLiveConstants.VIDEO_ANGLE_HOME_RIGHT;
                } else {
                    playerRotation = 270;
                }
                Logger.tag("手机当前270度");
            }


            // Readings outside the four windows keep the defaults, so 45° applies rotation 0 and
            // home-down as if the phone were upright. A host whose pusher is gone falls to the
            // player branch, which skips when the player is null.
            if (isPushLive && mLivePusher != null) {
                mLivePushConfig.setHomeOrientation(homeOrientation);
                mLivePusher.setConfig(mLivePushConfig);
                mLivePusher.setRenderRotation(pushRotation);
            } else {
                if (mLivePlayer != null) {
                    mLivePlayer.setRenderRotation(playerRotation);
                }
            }
        }
    }

}
