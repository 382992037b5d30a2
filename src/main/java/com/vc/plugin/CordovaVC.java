/*
 * Bridges navigation and UI commands from bundled web pages to Android activities. It pushes or
 * presents pages in CordovaVCActivity, or opens an OAuth screen. It closes pages using the
 * application-wide activity stack MainApplication.mActivities and broadcasts plain strings over
 * EventBus for other components to act on. It also shows alert dialogs and toggles the progress
 * bar. execute stores the current activity, raw arguments, first argument and callback in fields,
 * and the UI-thread runnables and showNormalDialog read those fields later. Overlapping calls
 * therefore see the values of the most recent call.
 */
package com.vc.plugin;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import com.mitavo.app.CordovaVCActivity;
import com.mitavo.app.MainApplication;
import com.mitavo.app.sdk.oauth.ConstantOauth;
import com.mitavo.app.sdk.oauth.OauthActivity;
import com.mitavo.app.u.Logger;
import com.mitavo.app.u.U;
import com.mitavo.videoconf.SwSdkConfig;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaActivity;
import org.apache.cordova.CordovaPlugin;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CordovaVC extends CordovaPlugin {
    /**
     * DismissVC copies the activity stack into this list so its finish loop walks a snapshot
     * rather than the application's own list.
     */
    ArrayList<CordovaVCActivity> list = new ArrayList<CordovaVCActivity>();
    /**
     * Raw argument text of the last ShowAlert; showNormalDialog uses "查看详情" as the positive button
     * label when this text contains it.
     */
    String chakan = "";
    String mURL = "";
    String mAction = "";
    /**
     * Time of the last back press that showed the exit toast; it starts at 0, so the first press
     * always shows the toast.
     */
    private long exitTime = 0;
    AlertDialog.Builder normalDialog = null;
    /**
     * Whole argument array as JSON text; a cancel button is added when it contains "取消" anywhere,
     * not only in a particular position.
     */
    String backData;
    CallbackContext callbackContext;
    /**
     * First and optional second element of PopVC's nested array, read later by UI-thread
     * runnables.
     */
    String ids, types;
    /**
     * Copy of the application's alert counter taken when a dialog is built.
     */
    int count;

    CordovaActivity mActivity;

    @Override
    public Boolean shouldAllowBridgeAccess(String url) {
        // Only pages under the bundled asset www folder may reach this plugin; any other URL, such
        // as a remote page, gets false.
        return url.startsWith("file:///android_asset/www/");
    }

    @Override
    public boolean execute(String action, JSONArray data, CallbackContext callbackContext) throws JSONException {
        Logger.tag("调用 " + action);
        mAction = action;
        mActivity = (CordovaActivity) cordova.getActivity();
        backData = data.toString();
        // mURL changes only for a non-empty first argument, so an empty one keeps the previous
        // value that BackToSelectedPage compares against.
        if (!TextUtils.isEmpty(data.getString(0))) mURL = data.getString(0);
        this.callbackContext = callbackContext;
        switch (action) {
            case "PushVC":
                String name = data.getString(0);
                // Success is reported before the page opens, even when the login check below stops
                // it.
                callbackContext.success("成功");
                Intent intent = new Intent(cordova.getActivity(), CordovaVCActivity.class);
                Logger.tag("调用 " + name);
                // This page needs a logged-in uid: without one only a toast is shown and nothing
                // starts; with one, OauthActivity is opened with the qiyuan client credentials
                // instead of a web page.
                if ("jqqd.html".equals(name)){
                    if (TextUtils.isEmpty(SwSdkConfig.getInstance().uid)){
                        U.ShowToast("请首先完成登录");
                        break;
                    }else {
                        intent = new Intent(cordova.getActivity(), OauthActivity.class);
                        intent.putExtra("oauth_classify", "qiyuan");
                        intent.putExtra("client_id", ConstantOauth.qiyuan_client_id);
                        intent.putExtra("client_secret", ConstantOauth.qiyuan_client_secret);
                    }
                }else {
                    intent.putExtra("url", name);
                }
                cordova.getActivity().startActivity(intent);
                break;
            case "PopVC"://关闭当前页面
                String arr = data.getString(0);
                 // The nested array is parsed only when the first argument is non-empty, is not
                 // "[]" and at least two activities are tracked, because the callbacks go to the
                 // second-from-top activity. Example: stack [A, B, C] sends them to B, then C is
                 // finished below.
                 if ((!TextUtils.isEmpty(arr)) && (!"[]".equals(arr)) && MainApplication.getInstance().mActivities.size() >= 2) {
                     JSONArray jsonArray = data.getJSONArray(0);
                     ids = jsonArray.getString(0);
                     // types is set only when the array has exactly two elements; other lengths
                     // leave it null and skip SecondCallBack.
                     types = jsonArray.length() == 2 ? jsonArray.getString(1) : null;
                     Logger.tag("数据 ids " + ids);
                     Logger.tag("数据 types " + types);
                     final CordovaActivity pCurActivity = MainApplication.getInstance().mActivities.get(MainApplication.getInstance().mActivities.size() - 2);
                     // sendJavascript runs on the target activity's UI thread, with the value
                     // passed through jsString so it arrives as a quoted JS string.
                     if (ids != null) pCurActivity.runOnUiThread(new Runnable() {
                                                                     @Override
                                                                     public void run() {
                                                                             pCurActivity.appView.sendJavascript("FirstCallBack(" + jsString(ids) + ")");
                                                                     }
                                                                 });
                     if (types != null) pCurActivity.runOnUiThread(new Runnable() {
                         @Override
                         public void run() {
                             pCurActivity.appView.sendJavascript("SecondCallBack(" + jsString(types) + ")");

                         }
                     });
                 }
                // When activities are tracked, only the top one is closed. Otherwise the plugin's
                // own activity is closed, and the main activity needs a second call within 2000
                // ms: a call at t=5000 shows the toast, another at t=6500 finishes it.
                if (MainApplication.getInstance().mActivities.size() != 0) {
                    MainApplication.getInstance().mActivities.get(MainApplication.getInstance().mActivities.size() - 1).finish();
                } else {
                    if ((cordova.getActivity().getComponentName().toString().contains("MainActivity"))){
                        if ((System.currentTimeMillis() - exitTime) > 2000) {
                            exitTime = System.currentTimeMillis();
                            U.ShowToast("再按一次退出小燕汇客");
                        } else {
                            cordova.getActivity().finish();
                        }
                    }else {
                        cordova.getActivity().finish();
                    }
                }
                break;
            case "PresentVC"://弹出页面
                String login = data.getString(0);
                callbackContext.success("成功");
                Intent intentlogin = new Intent(cordova.getActivity(), CordovaVCActivity.class);
                intentlogin.putExtra("url", login);
                // The presented URL is also saved under the "Present" preference key.
                U.savePreferences("Present", login);
                cordova.getActivity().startActivity(intentlogin);
                break;
            case "DismissVC"://关闭所有页面并通知首页
                String iSmore = data.getString(0);
                // Finishes every tracked activity, then posts "THREEPAGE" if the argument equals
                // it and "ONEPAGE" for any other value.
                list.clear();
                list.addAll(MainApplication.getInstance().mActivities);
                for (int i = 0; i < list.size(); i++) {
                    list.get(i).finish();
                }
                if ("THREEPAGE".equals(iSmore)) {
                    EventBus.getDefault().post("THREEPAGE");
                } else {
                    EventBus.getDefault().post("ONEPAGE");
                }
                break;
            case "Reload":
                if (!data.isNull(0)) {
                    String url = data.getString(0);
                    // Brackets and double quotes are stripped so text like ["a.html"] becomes
                    // a.html; the result is stored on the application and posted. A null first
                    // argument posts "REF" instead.
                    MainApplication.getInstance().url = url.replace("[","").replace("]","").replaceAll("\"","");
                    EventBus.getDefault().post(MainApplication.getInstance().url);
                }else{
                    EventBus.getDefault().post("REF");
                }
                break;
            case "ShowAlert":
                // The message is the second argument, so ShowAlert needs at least two elements.
                final String msg = data.getString(1);
                chakan = data.toString();
                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        showNormalDialog(msg, callbackContext);
                    }
                });
                break;
            case "ShowLoadProgress":
                Logger.tag("显示进度条");
                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mActivity.mProgressBar01.setVisibility(View.VISIBLE);
                    }
                });
                break;
            case "HideLoadProgress":
                Logger.tag("隐藏进度条");
                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mActivity.mProgressBar01.setVisibility(View.GONE);
                    }
                });
                break;
            case "HideTabbar":
            case "ShowTabbar":
                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Both tabbar actions just post their own action name; subscribers decide
                        // what to show or hide.
                        EventBus.getDefault().post(action);
                    }
                });
                break;
            case "BackToSelectedPage":
                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Walks the stack from the top, finishing each activity whose url differs
                        // from mURL and stopping at the first match, which stays open. Example:
                        // urls [a, b, c] with mURL a finishes c and b; with no match every
                        // activity is finished.
                        for (int i=MainApplication.getInstance().mActivities.size()-1;i>=0;i--){
                            if (!(MainApplication.getInstance().mActivities.get(i).url.equals(mURL))){
                                MainApplication.getInstance().mActivities.get(i).finish();
                            }else {
                                break;
                            }
                        }
                    }
                });
                break;
        }
        return true;
    }


    private static String jsString(String value) {
        // JSONObject.quote gives a double-quoted, escaped literal; U+2028 and U+2029 are escaped
        // as well because JavaScript string literals treat them as line terminators. A null value
        // becomes the quoted text "null".
        return JSONObject.quote(String.valueOf(value)).replace("\u2028", "\\u2028").replace("\u2029", "\\u2029");
    }

    private void showNormalDialog(final String msg, final CallbackContext callbackContext) {
        normalDialog = new AlertDialog.Builder(cordova.getActivity());
        normalDialog.setTitle("提示");
        normalDialog.setMessage(msg);
        String buttonText;
        if (!TextUtils.isEmpty(chakan) && chakan.contains("查看详情")){
            buttonText = "查看详情";
        }else {
            buttonText = "确定";
        }
        normalDialog.setPositiveButton(buttonText,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                            // The positive button reports "-1" and the cancel button reports "1",
                            // each through the callback captured for this dialog.
                            callbackContext.success("-1");
                    }
                });
        if (backData.contains("取消")) {
            normalDialog.setNegativeButton("取消",
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            callbackContext.success("1");
                        }
                    });
        }
        //账号在其他设备登录的提示只显示一次
        count = MainApplication.getInstance().alertMsg;
        // A message about the account being logged in on another device is shown only while the
        // application counter is 0. The counter grows on each such message, so later ones are
        // built but not shown; all other messages are always shown.
        if (!TextUtils.isEmpty(msg) && msg.contains("您的账号已在其他设备登录")) {
            if (count == 0) {
                normalDialog.show();
            }
            MainApplication.getInstance().alertMsg++;
        } else {
            normalDialog.show();
        }
    }
}
