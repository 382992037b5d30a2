/*
 * Routes Cordova plugin calls from the web layer to native screens, session storage, event-bus
 * signals, a date picker and an in-app payment. For most actions the JSONArray arguments are
 * turned into text, stripped of brackets and quotes and split on commas, so values arrive as
 * positional strings and a value that contains a comma shifts every later position. The parsed
 * values and the latest CallbackContext are kept in fields that every call overwrites. The time
 * picker, the payment handler and the group-creation callback read these fields later, so a newer
 * call changes what an earlier pending one reports or sends. execute returns true for every
 * action, including unknown ones.
 */
package com.example.plugin;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.bigkoo.pickerview.TimePickerView;
import com.google.gson.Gson;
import com.mitavo.app.CordovaVCActivity;
import com.mitavo.app.MainApplication;
import com.mitavo.app.UserManager;
import com.mitavo.app.activity.ChatActivity;
import com.mitavo.app.activity.FriendActivity;
import com.mitavo.app.activity.LiveActivity;
import com.mitavo.app.activity.VideoMeetActivity;
import com.mitavo.app.activity.WebActivity;
import com.mitavo.app.im.GroupSuccess2;
import com.mitavo.app.im.TCChatRoomMgr;
import com.mitavo.app.model.BaseBeanModel;
import com.mitavo.app.model.Images;
import com.mitavo.app.okhttp.OkHttpListener;
import com.mitavo.app.u.Logger;
import com.mitavo.videoconf.SwSdkConfig;
import com.mitavo.videoconf.VideoSendInviteActivity;
import com.lzy.okhttputils.OkHttpUtils;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.json.JSONArray;
import org.json.JSONException;

/**
 * The creatRoom action passes this instance as the GroupSuccess2 listener, and creatGroup then
 * reads the values that action left in mStrs.
 */
public class OpenActivity extends CordovaPlugin implements GroupSuccess2{
    Activity mActivity;
     /**
      * Holds the positional arguments of the last action that parsed into this field; creatGroup
      * relies on it still holding uid, token and liveId from creatRoom.
      */
     String[] mStrs;
     String mData;
    String mAction;
    /**
     * Replaced on every execute, so the time picker reports through whichever context is current
     * when a time is chosen, not necessarily the one that opened it.
     */
    CallbackContext mCallbackContext=null;

    @Override
    public boolean execute(String action, JSONArray data, CallbackContext callbackContext) throws JSONException {
        Logger.tag("action回调" +action+" --- "+data.toString());
        mCallbackContext=callbackContext;
        mAction=action;
        mActivity = cordova.getActivity();
        switch (action) {
            case "webview"://打开
                // Worked example: data ["u","Title","1","7"] becomes the text u,Title,1,7 and then
                // four strings.
                mData = data.toString().trim();
                mData =  mData.replace("[", "").replace("]", "").replace("\"", "");
                mStrs = mData.trim().split(",");

                // Success is sent before the screen opens, so the JS side always gets an empty
                // result here.
                callbackContext.success("");

                Intent intentWb = new Intent(cordova.getActivity(), WebActivity.class);
                if(mStrs.length>0){
                    // Removes backslashes that the JSON text keeps as escapes, such as a slash
                    // written as \/ inside a URL.
                    mStrs[0]=mStrs[0].replace("\\","");
                }
                intentWb.putExtra("url",mStrs[0]);
                // The title is added only when present and non-empty; a third value must be an
                // integer string for Integer.valueOf, and a fourth is passed on as id.
                if(mStrs.length>1&& !TextUtils.isEmpty(mStrs[1])){
                    intentWb.putExtra("title",mStrs[1]);
                }
                if(mStrs.length>2){
                    intentWb.putExtra("vis",Integer.valueOf(mStrs[2]));
                    if(mStrs.length>3){
                        intentWb.putExtra("id",mStrs[3]);
                    }

                }
                cordova.getActivity().startActivity(intentWb);
                break;
            case "CHAT":
                mData = data.toString().trim();
                mData = mData.replace("[", "").replace("]", "").replace("\"", "");
                mStrs = mData.trim().split(",");
                Intent intentChat = new Intent(cordova.getActivity(), ChatActivity.class);
                // Expects at least four values in the order targetId, name, uid, token; fewer
                // cause an ArrayIndexOutOfBoundsException.
                intentChat.putExtra("targetId", mStrs[0]);
                intentChat.putExtra("name", mStrs[1]);
                intentChat.putExtra("uid", mStrs[2]);
                intentChat.putExtra("token", mStrs[3]);
                cordova.getActivity().startActivity(intentChat);


                break;
            case "OnUpdateCookie"://改变token
                mData = data.toString().trim();
                mData =  mData.replace("[", "").replace("]", "").replace("\"", "");
                mStrs = mData.trim().split(",");
                // An empty call "[]" still splits into one empty string, so the isEmpty check on
                // the first entry is what skips it; once a uid is given, a second value for the
                // token is required.
                if(mStrs.length!=0&&!TextUtils.isEmpty(mStrs[0])){
                    UserManager.getInstent().userData.uid = mStrs[0];
                    UserManager.getInstent().userData.token = mStrs[1];
                    // Other components learn of the new credentials through this string event;
                    // saveUid posts the same one.
                    EventBus.getDefault().post("OnUpdateCookie");
                }
                break;
            case "poen":
                   String[] strings = data.toString().trim().replace("[", "").replace("]", "").replace("\"", "").trim().split(",");
                    callbackContext.success("");
                    Intent intent = new Intent(cordova.getActivity(), FriendActivity.class);
                    intent.putExtra("uid", strings[0]);
                    intent.putExtra("token", strings[1]);
                    cordova.getActivity().startActivity(intent);

                break;
            case "VERSION"://切换版本
                // VERSION and ALLREF post the action name itself as the event.
                EventBus.getDefault().post(action);
                break;
            case "ALLREF":
                EventBus.getDefault().post(action);
                break;
            case "logger":
                Logger.tag("action回调" + action + " --- " + data.toString());

                break;
            case "openVideoMeet":
                String[] videoArgs = data.toString().trim().replace("[", "").replace("]", "").replace("\"", "").trim().split(",");
                callbackContext.success("");
                Intent intentVideo = new Intent(cordova.getActivity(), VideoMeetActivity.class);
                intentVideo.putExtra("uid", videoArgs[0]);
                intentVideo.putExtra("token", videoArgs[1]);
                cordova.getActivity().startActivity(intentVideo);
                break;
            case "live":
                Intent live = new Intent(cordova.getActivity(), LiveActivity.class);
                // Needs five values in the order uid, headIcon, token, nickname, liveId.
                String[] liveArgs = getData(data.toString().trim());
                live.putExtra("uid",liveArgs[0]);
                live.putExtra("headIcon",liveArgs[1]);
                live.putExtra("token",liveArgs[2]);
                live.putExtra("nickname",liveArgs[3]);
                live.putExtra("liveId",liveArgs[4]);
                cordova.getActivity().startActivity(live);
                break;
            case "getInstent"://清空数据
                UserManager.getInstent().clearData();
                break;
            case "getUid"://获取uid
                String uid = UserManager.getInstent().userData.getUid();
                String token = UserManager.getInstent().userData.getToken();
                String three = UserManager.getInstent().userData.getThree();
                // A missing or "0" uid is replaced from the application map when that map holds a
                // uid; with userData uid "0" and map values "42", "t", "x" the result is "42,t,x".
                // If the map has no uid, uid becomes "" while token and three stay as read from
                // userData.
                if (TextUtils.isEmpty(uid)||"0".equals(uid)){
                    uid = "";
                    if(!TextUtils.isEmpty(MainApplication.getInstance().map.get("uid"))){
                        uid = MainApplication.getInstance().map.get("uid");
                        token = MainApplication.getInstance().map.get("token");
                        three = MainApplication.getInstance().map.get("three");
                    }
                }
                // Returns one comma-joined string; any null part appears as the text "null".
                callbackContext.success(uid +","+token+","+three);
                break;
            case "saveUid"://存储uid
                String[] userArgs = getData(data.toString().trim());
                UserManager.getInstent().userData.setUid(userArgs[0]);
                UserManager.getInstent().userData.setToken(userArgs[1]);
                UserManager.getInstent().userData.setThree(userArgs[2]);

                // The same three values go into both UserManager and the application map, which is
                // the store getUid falls back on.
                MainApplication.getInstance().map.put("uid",userArgs[0]);
                MainApplication.getInstance().map.put("token",userArgs[1]);
                MainApplication.getInstance().map.put("three",userArgs[2]);
                EventBus.getDefault().post("OnUpdateCookie");
                break;
            case "videoMeet"://开启视频会议

                mData = data.toString().trim();
                mData =  mData.replace("[", "").replace("]", "").replace("\"", "");
                // Limit -1 keeps trailing empty strings: ["u1","",""] becomes u1,, and yields
                // three entries, which passes the length check, while a plain split would yield
                // only one.
                mStrs = mData.trim().split(",", -1);
                if (mStrs!=null&&mStrs.length>=3){
                    // The invitation screen opens only when the video SDK reports it is
                    // initialised; otherwise a toast is shown and nothing is returned to JS.
                    if (SwSdkConfig.getInstance().zoomIsInit()) {
                        ArrayList<String> uidArr = new ArrayList<>();
                        uidArr.add(mStrs[0]);

                        ArrayList<String> nicknameArr = new ArrayList<>();
                        nicknameArr.add(mStrs[1]);

                        ArrayList<String> headImageArr = new ArrayList<>();
                        headImageArr.add(mStrs[2]);

                        Intent videoMeet = new Intent(cordova.getActivity(), VideoSendInviteActivity.class);
                        videoMeet.putStringArrayListExtra("uidArr", uidArr);
                        videoMeet.putStringArrayListExtra("nicknameArr", nicknameArr);
                        videoMeet.putStringArrayListExtra("headImageArr", headImageArr);
                        cordova.getActivity().startActivity(videoMeet);
                    } else {
                        Toast.makeText(cordova.getActivity(), "视频会议未准备好！", Toast.LENGTH_LONG).show();

                    }

                }

                break;
            case "pageClose":
                EventBus.getDefault().post("pageClose");
                break;
            case "videoHtml":
                // The first argument is a JSON object parsed into Images, with
                // mDataImages.getClass() supplying the target type; its image array carries the
                // HTML at index 0 and an integer flag at index 1.
                mDataImages = new Gson().fromJson(data.getString(0), mDataImages.getClass());
                String[] htmlArgs = mDataImages.getImage();
                Intent videohtml = new Intent(cordova.getActivity(), WebActivity.class);
                videohtml.putExtra("html",htmlArgs[0]);
                videohtml.putExtra("videoHtml",Integer.valueOf(htmlArgs[1]));
                cordova.getActivity().startActivity(videohtml);
                break;
            case "creatRoom":
                mData = data.toString().trim();
                mData =  mData.replace("[", "").replace("]", "").replace("\"", "");
                mStrs = mData.trim().split(",");
                // mStrs must already hold uid, token and liveId here, because creatGroup reads
                // them when the group id arrives.
                TCChatRoomMgr.getInstance().createGroup2(this);
                break;
            case "time":
                // The picker is built and shown on the UI thread because execute is not guaranteed
                // to run there.
                mActivity.runOnUiThread(new Runnable() {//主线程中更新UI
                    @Override
                    public void run() {
                        Calendar starDate = Calendar.getInstance();
                        Calendar endDate = Calendar.getInstance();
                        //结束时间
                        endDate.set(2030, 6, 6);
                        //时间选择器
                        if (pvTime == null) {
                            pvTime = new TimePickerView.Builder(cordova.getActivity(), new TimePickerView.OnTimeSelectListener() {
                                @Override
                                public void onTimeSelect(Date date, View v) {
                                    // Returns the chosen time as epoch milliseconds in decimal
                                    // text; the type flags hide the seconds column.
                                    String validity = date.getTime() + "";
                                    mCallbackContext.success(validity);
                                }
                            })
                                    .setLabel(" 年", " 月", " 日", " 时", " 分", "秒")
                                    .setType(new boolean[]{true, true, true, true, true, false})
                                    .setRangDate(starDate, endDate)
                                    .build();
                        }
                        pvTime.show();
                    }
                });

                break;
            case "alipay":
                // Only the first argument is used, as the order string handed to the payment
                // thread.
                orderInfo = getData(data.toString().trim())[0];

                // 必须异步调用
                Thread payThread = new Thread(payRunnable);
                payThread.start();
                break;
            default:
                break;

        }
        return true;

    }
    TimePickerView pvTime;
    /**
     * Tag that lets mHandler recognise payment-result messages.
     */
    private static final int SDK_PAY_FLAG = 1;
   String orderInfo = "";
    /**
     * Reads orderInfo and mActivity when it runs, so the alipay action sets them before starting
     * the thread; payV2 blocks until the payment flow ends, which is why it runs on its own
     * thread, and its result map is sent to mHandler.
     */
    Runnable payRunnable = new Runnable() {

        @Override
        public void run() {
            PayTask alipay = new PayTask(mActivity);
            Map<String, String> result = alipay.payV2(orderInfo, true);
            Message msg = new Message();
            msg.what = SDK_PAY_FLAG;
            msg.obj = result;
            mHandler.sendMessage(msg);
        }
    };
    /**
     * A Handler built without a Looper argument binds to the thread that creates this plugin, so
     * results are handled there and not on the payment thread.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    @SuppressWarnings("unchecked")
                    Map<String, String> result = (Map<String, String>) msg.obj;
                    Logger.tag("" + result.toString());
                    // resultStatus为6001时跳转支付失败页面
                    if (result != null && result.get("resultStatus") != null && "6001".equals(result.get("resultStatus"))) {
                        Intent intent = new Intent(mActivity, CordovaVCActivity.class);
                        intent.putExtra("url", "payerr98b.html");
                        cordova.getActivity().startActivity(intent);
                        cordova.getActivity().finish();
                    }
                    break;
                }
                default:
                    break;

            }
        }
    };
    /**
     * Performs the same text flattening used inline elsewhere: ["a","b"] becomes {"a","b"}, and an
     * empty array yields one empty string.
     */
    private String[] getData(String text) {
        return text.trim().replace("[", "").replace("]", "").replace("\"", "").trim().split(",");
    }

    @Override
    public void creatGroup(String groupId) {
        // The request combines the creatRoom values with the new group id; the response goes to an
        // OkHttpListener with code 1 and a BaseBeanModel, and nothing is returned to JS from here.
        Map<String, String> map=new HashMap<>();
        map.put("uid",mStrs[0]);
        map.put("token",mStrs[1]);
        map.put("liveId",mStrs[2]);
        map.put("liveGroupId",groupId);
        OkHttpUtils.post("https://sys.example:8080/AppPro/ws/rest/phone/live/createChatRoom.do")
                .params(map)
                .execute(new OkHttpListener(new Handler(),1,new BaseBeanModel()));

    }

    /**
     * Replaced by each videoHtml call; the initial instance also supplies the class that Gson
     * parses into.
     */
    Images mDataImages = new Images();
}
