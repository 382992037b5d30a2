/*
 * Shows the user's friends grouped in an expandable list, lets the user tick contacts, and then
 * either returns the picks to the caller or starts a multi-party video meeting with them. onCreate
 * binds the views, resolves uid and token, and starts a handler loop that redraws the meeting
 * history list every 2 seconds. onResume and the reload link call initData: the group-config and
 * user-info replies reach the handler as messages 2 and 3, and the friend list fills arrTypeList
 * and arrUserList. Child taps go through getData, which keeps userDatas, mapList and the adapter's
 * mapIsSelect in step. onClick reads those selections to confirm or to check limits before
 * inviting.
 */
package com.mitavo.app.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.gson.Gson;
import com.mitavo.app.CordovaVCActivity;
import com.mitavo.app.R;
import com.mitavo.app.UserManager;
import com.mitavo.app.adapter.ExpandableFriendAdapter2;
import com.mitavo.app.model.DataBean;
import com.mitavo.app.model.FriendDataBean;
import com.mitavo.app.model.FriendListModel;
import com.mitavo.app.model.GroupConfig;
import com.mitavo.app.model.LiveListModel;
import com.mitavo.app.model.UserBean;
import com.mitavo.app.model.UserData;
import com.mitavo.app.okhttp.BeanCallBack;
import com.mitavo.app.u.DateUtil;
import com.mitavo.app.u.Logger;
import com.mitavo.app.u.Select_View;
import com.mitavo.app.u.U;
import com.mitavo.videoconf.SwSdkConfig;
import com.mitavo.videoconf.VideoSendInviteActivity;
import com.mitavo.videoconf.adapter.MeetingListAdapter;
import com.mitavo.videoconf.service.redis.RedisProtocol;
import com.lzy.okhttputils.OkHttpUtils;
import com.lzy.okhttputils.cache.CacheMode;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Response;

import us.zoom.androidlib.widget.ZMAlertDialog;

public class VideoMeetActivity extends CordovaVCActivity implements Select_View {

    private String uid;
    private String token;

    @Bind(R.id.img_addfr)
    ImageView m_imgAddfr;
    @Bind(R.id.tv_queren)
    TextView m_tvQueren;
    private RelativeLayout m_backBtn;

    //新的朋友数量
    @Bind(R.id.tv_num)
    TextView m_tvNum;
    @Bind(R.id.rl_xinde)
    RelativeLayout m_rlXinde;
    //已选人员数量
    @Bind(R.id.tv_sele_num)
    TextView m_tvSeleNum;
    /**
     * Mode read from the launch intent, 0 when absent. 0 hides the confirm view. 1 and 2 show it
     * and hide the add-friend icon, and 2 also hides mrlHuiyi. The value is also handed to the
     * friend adapter.
     */
    public int xuanze;

    @Bind(R.id.rl_huiyi)
    RelativeLayout mrlHuiyi;

    @Bind(R.id.tv_load)
    TextView m_tvLoad;
    @Bind(R.id.rl_net_conn)
    RelativeLayout m_rlNetConn;
    /**
     * Singleton whose listMeetingshistory backs the meeting list and is checked by handler message
     * 100.
     */
    SwSdkConfig sc = SwSdkConfig.getInstance();
    private MeetingListAdapter meetingListAdapter;
    private ListView meeting_list_ongoing;

    /**
     * Created with no explicit Looper while the activity is constructed, so it handles messages on
     * that thread. Code 1 updates the new-friend badge, 2 and 3 keep the first DataBean of the two
     * initData replies, and 100 drives the meeting list refresh loop.
     */
    Handler handler = new Handler() {
        @Override
        @SuppressLint("WrongConstant")
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case 1:
                    LiveListModel fModel = (LiveListModel) msg.obj;
                    // A null model or empty data hides the badge. Otherwise only the first item's
                    // new-friend count is used: a count of 3 shows "3", and 0 hides the badge.
                    if (dataIsNull(fModel, fModel.getData())) {
                        m_tvNum.setVisibility(View.GONE);
                        break;
                    } else {
                        if (fModel.getData().get(0).getNewFriendCount() > 0) {
                            m_tvNum.setVisibility(View.VISIBLE);
                            m_tvNum.setText(fModel.getData().get(0).getNewFriendCount() + "");
                        } else {
                            m_tvNum.setVisibility(View.GONE);
                        }
                        break;
                    }
                case 2:
                    GroupConfig gConfig = (GroupConfig) msg.obj;
                    // Only the first element is kept. An empty reply leaves the previous value in
                    // place, so the field stays null until a non-empty reply arrives.
                    if (!modelIsNull(gConfig) && !listIsNull(gConfig.getData())) {
                        mUserModelData = gConfig.getData().get(0);
                    }
                    break;
                case 3:
                    GroupConfig gConfig2 = (GroupConfig) msg.obj;
                    if (!modelIsNull(gConfig2) && !listIsNull(gConfig2.getData())) {
                        mUserInfoData = gConfig2.getData().get(0);
                    }
                    break;
                case 100:
                    // Re-posts itself before doing anything else, so the loop keeps running every
                    // 2000 ms whether or not there is history. onDestroy removes message 100 to
                    // end it.
                    handler.sendEmptyMessageDelayed(100,2000);
                        // With history present, the tv_class_name heading is shown and the adapter
                        // is notified. With none, the heading is hidden and the adapter is not
                        // notified.
                        if (sc.listMeetingshistory.size() > 0) {
                            findViewById(R.id.tv_class_name).setVisibility(View.VISIBLE);
                            meetingListAdapter.notifyDataSetChanged();
                        }else{
                            findViewById(R.id.tv_class_name).setVisibility(View.GONE);
                        }
                    break;
            }
        }
    };
    AlertDialog.Builder normalDialog;

    @SuppressLint("WrongConstant")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Locks the screen to portrait whatever the device orientation.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_video_meet);

        // Binding has to come before any use of the @Bind fields, such as m_rlNetConn just below.
        ButterKnife.bind(this);
        // EventBus refuses to register a subscriber that is already registered, so registration is
        // guarded.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }


        //判断网络
        if (!U.CheckNetworkConnected()) {
            // The no-network banner is set once here, and again on the "REF" event or a tap on the
            // reload link.
            m_rlNetConn.setVisibility(View.VISIBLE);
        } else {
            m_rlNetConn.setVisibility(View.GONE);
        }
        Intent intent = getIntent();
        // Read once; later code and the adapter rely on this value not changing.
        xuanze = intent.getIntExtra("xuanze", 0);
        switch (xuanze) {
            case 0:
                m_tvQueren.setVisibility(View.GONE);
                break;
            case 1:
                m_tvQueren.setVisibility(View.VISIBLE);
                m_imgAddfr.setVisibility(View.GONE);
                break;
            case 2:
                m_tvQueren.setVisibility(View.VISIBLE);
                m_imgAddfr.setVisibility(View.GONE);
                mrlHuiyi.setVisibility(View.GONE);
                break;
        }
        // The session in UserManager wins when its uid is non-empty and is not the literal text
        // "null". Otherwise uid and token come from the intent and are written back into
        // UserManager, and the string event "OnUpdateCookie" is posted on the default bus.
        if (!TextUtils.isEmpty(UserManager.getInstent().userData.uid) && !"null".equals(UserManager.getInstent().userData.uid)) {
            uid = UserManager.getInstent().userData.uid;
            token = UserManager.getInstent().userData.token;
        } else {
            uid = intent.getStringExtra("uid");
            token = intent.getStringExtra("token");
            UserManager.getInstent().userData.uid = uid;
            UserManager.getInstent().userData.token = token;
            EventBus.getDefault().post("OnUpdateCookie");
        }

         // Saved after the choice above, so it stores whichever source won, which is null if the
         // intent had no uid.
         U.savePreferences("uid",uid);
        // initView has to run before the next statement because it is what assigns m_backBtn,
        // which has no @Bind.
        initView();
        m_backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        m_imgAddfr.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(VideoMeetActivity.this, AddFriendActivity.class);
                intent.putExtra("uid", uid);
                intent.putExtra("token", token);
                startActivity(intent);

            }
        });

        initProgress();
        m_rlXinde.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The new-friends row reuses the add-friend icon's handler, which opens
                // AddFriendActivity with the same uid and token.
                m_imgAddfr.performClick();
            }
        });

        meeting_list_ongoing = (ListView) findViewById(R.id.meeting_list);
        meetingListAdapter = new MeetingListAdapter(this, SwSdkConfig.getInstance().listMeetingshistory);
        meeting_list_ongoing.setAdapter(meetingListAdapter);
        // Starts the 2-second meeting-list loop handled as message 100.
        handler.sendEmptyMessage(100);
        m_tvLoad.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //判断网络
                if (!U.CheckNetworkConnected()) {
                    m_rlNetConn.setVisibility(View.VISIBLE);
                } else {
                    m_rlNetConn.setVisibility(View.GONE);
                    // Data is refetched only when the network check passes; otherwise the banner
                    // stays visible.
                    initData();
                }
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, including the first one right after onCreate, so the friend list
        // is requested each time the screen comes to the front.
        initData();
    }

    @Override
    @Subscribe
    public void onEventMainThread(String event) {
        // Only the string event "REF" is handled; it re-checks the network and toggles the banner
        // without reloading data.
        if ("REF".equals(event)) {
            if (!U.CheckNetworkConnected()) {
                m_rlNetConn.setVisibility(View.VISIBLE);
            } else {
                m_rlNetConn.setVisibility(View.GONE);
            }
        }
    }
    /**
     * Requests group config with uid and token, with the result sent to handler code 2. It then
     * adds toUid, equal to uid, to the same map and requests user info into code 3. Last, it
     * requests the friend list separately through OkHttpUtils and handles that reply in the
     * callback below.
     */
    private void initData() {
        Map<String, String> params = new HashMap<>();
        params.put("uid", uid);
        params.put("token", token);
        getOkHttpJsonRequest("https://api.example:8080/ServicePro/ws/rest/phone/user/getModulGroup.do", params, new GroupConfig(), handler, 2);

        params.put("toUid", uid);
        getOkHttpJsonRequest("https://api.example:8080/ServicePro/ws/rest/phone/user/getUserInfoById.do", params, new GroupConfig(), handler, 3);

        // Tagged with this activity and cached under a fixed key in DEFAULT cache mode; the
        // callback receives the reply parsed as FriendDataBean.
        OkHttpUtils.post("https://api.example:8080/ServicePro/ws/rest/phone/user/getMyFriend.do")//请求链接
                .params("uid", uid)//请求参数
                .params("token", token)
                .tag(this)//请求的 tag, 主要用于取消对应的请求
                .cacheKey("cacheKey")//设置当前请求的缓存key,建议每个不同功能的请求设置一个
                .cacheMode(CacheMode.DEFAULT)//缓存模式
                .execute(new BeanCallBack<FriendDataBean>() {
                    @Override
                    public void onSuccess(FriendDataBean data, Call call, Response response) {
                        // Both collections are cleared and refilled in reply order. arrTypeList
                        // keeps the group order, and arrUserList maps each groupName to its
                        // members. If two groups share a name, both headers get the members of the
                        // later group.
                        arrTypeList.clear();
                        arrUserList.clear();
                        Log.e("lt", data.toString());
                        for (UserBean bean :
                                data.data) {
                            arrTypeList.add(bean.groupName);
                            arrUserList.put(bean.groupName, bean.result);
                        }
                        setData();
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                        // Only logs; the list keeps whatever it showed before.
                        Log.e("lt", "cccccccccccccccccc");
                    }
                });
    }

    ArrayList<String> arrTypeList = new ArrayList<>();
    Map<String, ArrayList<UserData>> arrUserList = new HashMap<String, ArrayList<UserData>>();

    /**
     * The adapter is created once, over the same list and map objects that onSuccess refills, so
     * later calls only reattach it. Every group is then expanded.
     */
    private void setData() {
        if (adapter == null) {
            adapter = new ExpandableFriendAdapter2(this, arrTypeList, arrUserList, xuanze);
        }
        mListView.setAdapter(adapter);
        for (int i = 0; i < adapter.getGroupCount(); i++) {
            mListView.expandGroup(i);
        }
    }


    ExpandableFriendAdapter2 adapter;
    private ExpandableListView mListView;

    private void initView() {
        m_backBtn = (RelativeLayout) findViewById(R.id.back_button);
        mListView = (ExpandableListView) findViewById(R.id.elv_list_view);
        // Removes the expand/collapse arrow, since groups are always shown expanded.
        mListView.setGroupIndicator(null);

        mListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                // Returning true consumes group taps, so the groups that setData expanded can
                // never be collapsed.
                return true;
            }
        });

        //设置列表子项的点击监听事件
        mListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView expandableListView, View view, int groupPosition, int childPosition, long id) {
                // img_meet is the tick icon in the row; getData swaps its drawable.
                ImageView ivIsSelect = (ImageView) view.findViewById(R.id.img_meet);
                getData(ivIsSelect, groupPosition, childPosition);
                // Returning false leaves the list free to apply its default child-click handling
                // after the toggle.
                return false;
            }
        });
    }


    /**
     * Selected users in tap order; this list is what confirm returns and what the meeting invite
     * is built from.
     */
    ArrayList<UserData> userDatas = new ArrayList<>();
    /**
     * Each selection is stored as a one-entry map from group index to child index. The size of
     * this list is the count shown in m_tvSeleNum.
     */
    ArrayList<Map<Integer, Integer>> mapList = new ArrayList<>();
    /**
     * Set by handler messages 2 and 3. The meeting checks in onClick run only when both are
     * non-null.
     */
    DataBean mUserModelData;
    DataBean mUserInfoData;

    @SuppressLint("WrongConstant")
    @OnClick({R.id.tv_queren, R.id.btn_multi_conf})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_queren:
                // With at least one pick, the selections are returned as FriendListModel JSON
                // under "json" with result code 2, and the activity finishes. With none, the tap
                // does nothing.
                if (userDatas.size() != 0) {
                    Intent intent = new Intent();
                    FriendListModel model = new FriendListModel();
                    model.setData(userDatas);
                    intent.putExtra("json", new Gson().toJson(model));
                    setResult(2, intent);
                    finish();
                }
                break;
            case R.id.btn_multi_conf:
                ArrayList<String> uidArr = new ArrayList<>();
                ArrayList<String> nicknameArr = new ArrayList<>();
                ArrayList<String> headImageArr = new ArrayList<>();
                // Builds three parallel lists with one entry per selected user in tap order. A
                // user with an empty nickname is labelled by mobile instead.
                for(UserData bean : userDatas){
                    uidArr.add(bean.uid);
                    if(TextUtils.isEmpty(bean.nickname)){
                        nicknameArr.add(bean.mobile);
                    }else{
                        nicknameArr.add(bean.nickname);
                    }
                    headImageArr.add(bean.headImage);
                }
                // The +1 counts the caller, so at least one contact must be picked. With 0 picks,
                // 1 < 2 and a toast is shown.
                if(uidArr.size() + 1 < 2){
                    Toast.makeText(this, "请先选择联系人！", Toast.LENGTH_LONG).show();
                    break;
                }

                //判断是否有权限
                if(mUserModelData != null && mUserInfoData != null){
                    // Only an auth value of exactly 1 may start a meeting.
                    if(mUserModelData.getMeetingStartAuth() != 1 ){
                        Toast.makeText(this, "对不起， 您没有权限！", Toast.LENGTH_LONG).show();
                        break;
                    }
                    //判断是否过期
                    if(!TextUtils.isEmpty(mUserInfoData.getValidityTime()) && !TextUtils.equals("0" ,mUserInfoData.getValidityTime())){
                        // time3 comes from DateUtil parsing the validity time. time2 is sysTime
                        // divided by 1000, or the device clock in seconds when sysTime is empty.
                        // The two values are compared directly.
                        long  time3 = DateUtil.getStringToDate(mUserInfoData.getValidityTime(), "");
                        long  time2;
                        if(!TextUtils.isEmpty(mUserInfoData.getSysTime())){
                            time2 = Long.parseLong( (mUserInfoData.getSysTime()))/1000;
                        }else{
                            time2 = System.currentTimeMillis() / 1000;
                        }
                        Logger.tag("time3 " + time3);
                        Logger.tag("time2 " + time2);
                        // Expired: after the toast, callNumberSet is the limit, and "0" means no
                        // limit. For example, callNumberSet "3" with 3 picks gives 3 < 4, so the
                        // dialog appears and no meeting starts.
                        if(time2 > time3){
                            Toast.makeText(this, "对不起，视频会议期限过期，将采用默认配置！", Toast.LENGTH_LONG).show();
                            if(!mUserModelData.getCallNumberSet().equals("0")){
                                int iVideoNumber = Integer.valueOf(mUserModelData.getCallNumberSet());
                                if(iVideoNumber < uidArr.size() + 1){
                                    showNormalDialog("您只能发起" + iVideoNumber + "方会议。" + mUserModelData.getVideoMeetingText());
                                    break;
                                }
                            }
                        }else{
                            // Still valid: fewer than 30 days between the two times, as
                            // DateUtil.getApartDay counts them, only shows a warning. After that,
                            // videoNumber caps the meeting when present; for example, 4 allows at
                            // most 3 picks.
                            long iDay = DateUtil.getApartDay("" + time3, "" + time2);
                            if(iDay < 30){
                                Toast.makeText(this, "您的视频会议期限即将过期，请及时续费！", Toast.LENGTH_LONG).show();
                            }
                            if(!TextUtils.isEmpty(mUserInfoData.getVideoNumber())){
                                int iVideoNumber = Integer.parseInt(mUserInfoData.getVideoNumber());
                                if(iVideoNumber < uidArr.size() + 1){
                                    showNormalDialog("您只能发起" + iVideoNumber + "方会议。" + mUserModelData.getVideoMeetingText());
                                    break;
                                }
                            }
                        }

                    }else{
                        // No expiry date: same check as the expired case, using callNumberSet with
                        // "0" meaning no limit.
                        if(!mUserModelData.getCallNumberSet().equals("0")){
                            int iVideoNumber = Integer.valueOf(mUserModelData.getCallNumberSet());
                            if(iVideoNumber < uidArr.size() + 1){
                                showNormalDialog("您只能发起" + iVideoNumber + "方会议。" + mUserModelData.getVideoMeetingText());
                                break;
                            }
                        }
                    }

                    SwSdkConfig swSdkConfig = SwSdkConfig.getInstance();
                    //如果绑定大屏的话，只能台在大屏端开启会议
                    if(SwSdkConfig.getInstance().did != null && !SwSdkConfig.getInstance().did.equals("0")
                            && !SwSdkConfig.getInstance().did.isEmpty() && !SwSdkConfig.getInstance().did.equals("null")){
                        String showMsg = "当前账号绑定了大屏，只能在大屏端开启会议，是否将此会议同步到大屏上？";
                        ZMAlertDialog noticeDialog = new ZMAlertDialog.Builder(this).setTitle(showMsg)
                                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int whichButton) {
                                        RedisProtocol.MsgContent<RedisProtocol.RemoteStartMeeting> redisBean =
                                                new RedisProtocol.MsgContent<RedisProtocol.RemoteStartMeeting>();
                                        // Builds a RemoteStartMeeting message with this command
                                        // code, the sender's uid and nickname, and the three
                                        // parallel lists, then publishes it through SwSdkConfig on
                                        // the channel made of the uid plus ":tvdev".
                                        redisBean.commandCode = 11022;
                                        redisBean.MsgContent = new RedisProtocol.RemoteStartMeeting();
                                        redisBean.MsgContent.send_time = System.currentTimeMillis();
                                        redisBean.MsgContent.sender_uid = swSdkConfig.uid;
                                        redisBean.MsgContent.sender_nickname = swSdkConfig.nickname;
                                        redisBean.MsgContent.uidArr = uidArr;
                                        redisBean.MsgContent.nicknameArr = nicknameArr;
                                        redisBean.MsgContent.headImageArr = headImageArr;

                                        // Serialized with SwSdkConfig's own Gson instead of the
                                        // plain Gson used by the confirm path.
                                        Gson gson = SwSdkConfig.createGson();
                                        String params = gson.toJson(redisBean);
                                        swSdkConfig.sendRedisMessage(swSdkConfig.uid+":tvdev", params, false);

                                        dialog.cancel();
                                    }
                                }).setNeutralButton("离开", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.cancel();
                                    }
                                }).create();
                        // The back key may dismiss the dialog, but a touch outside it does not.
                        noticeDialog.setCancelable(true);
                        noticeDialog.setCanceledOnTouchOutside(false);
                        noticeDialog.show();
                        break;
                    }
                    // VideoSendInviteActivity starts with the three lists only once the SDK
                    // reports it is initialised; otherwise a toast is shown.
                    if(swSdkConfig.zoomIsInit()){
                        Intent intent = new Intent(this, VideoSendInviteActivity.class);

                        intent.putStringArrayListExtra("uidArr", uidArr);
                        intent.putStringArrayListExtra("nicknameArr", nicknameArr);
                        intent.putStringArrayListExtra("headImageArr", headImageArr);

                        startActivity(intent);
                    }else{
                        Toast.makeText(this, "视频会议未准备好！", Toast.LENGTH_LONG).show();
                    }

                }

                break;
        }
    }

    @Override
    public void getData(ImageView imageView, int listI, int listP) {
        Logger.tag("选择 listI" + listI + " listP " + listP);
        //默认未选中 否则相反
        boolean bFind = false;
        for (Map<Integer, Integer> map : mapList) {
            // Each map holds a single entry, so containsKey plus containsValue matches exactly
            // this pair; for example, group 1 child 2 matches only {1=2}.
            if (map.containsKey(listI) && map.containsValue(listP)) {
                imageView.setImageDrawable(getResources().getDrawable(R.mipmap.weixuanzhong));
                // Removing from the list being iterated works only because the loop breaks right
                // after.
                mapList.remove(map);
                UserData userData = arrUserList.get(arrTypeList.get(listI)).get(listP);
                // Removal goes by uid rather than position because userDatas is in tap order, not
                // list order.
                for (int i = 0; i < userDatas.size(); i++) {
                    if (userData.uid.equals(userDatas.get(i).uid)) {
                        userDatas.remove(i);
                    }
                }
                bFind = true;
                // The image tag is the key under which the adapter records a selection, so add and
                // remove must see the same tag text.
                adapter.mapIsSelect.remove(imageView.getTag().toString());
                break;
            }
        }
        if (!bFind) {
            imageView.setImageDrawable(getResources().getDrawable(R.mipmap.xuanzhong));
            userDatas.add(arrUserList.get(arrTypeList.get(listI)).get(listP));
            Map<Integer, Integer> map = new HashMap<>();
            map.put(listI, listP);
            mapList.add(map);
            // The tag is split on commas and its second part is stored as the value, so the tag
            // must contain a comma; for example, "a,b" stores "b".
            String[] tagParts = imageView.getTag().toString().split(",");
            adapter.mapIsSelect.put(imageView.getTag().toString(), tagParts[1]);
        }

        // The count comes from mapList, so it always matches the number of stored pairs.
        m_tvSeleNum.setText("已选" + mapList.size() + "人");

    }

    /**
     * Builds a fresh builder into normalDialog on each call. The positive button opens
     * CordovaVCActivity at product_details.html with productId taken from getVideoMeetingLink; the
     * negative button only closes the dialog.
     */
    private void showNormalDialog(String msg){
        normalDialog =
                new AlertDialog.Builder(VideoMeetActivity.this);
        normalDialog.setTitle("提示");
        normalDialog.setMessage(msg);
        normalDialog.setPositiveButton("去购买",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        Intent intent = new Intent(VideoMeetActivity.this, CordovaVCActivity.class);
                        intent.putExtra("url", "product_details.html?productId=" + mUserModelData.getVideoMeetingLink());
                        startActivity(intent);
                    }
                });
        normalDialog.setNegativeButton("取消",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                });
        // 显示
        normalDialog.show();
    }
    @Override
    public void onDestroy() {
        // Removes pending message 100, so the 2-second refresh loop stops with the activity before
        // the views are unbound.
        handler.removeMessages(100);
        ButterKnife.unbind(this);
        super.onDestroy();
    }
}
