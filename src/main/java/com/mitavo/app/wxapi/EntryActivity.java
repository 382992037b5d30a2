/*
 * Receives WeChat SDK callbacks for the Cordova WeChat plugin. On creation or a new intent it
 * passes the intent to the plugin's API, which calls back onReq or onResp. If the plugin or its
 * API is missing, it only finishes. onResp turns the response's error code into success or error
 * on the plugin's current callback context, packing login results into JSON, and each branch
 * finishes the activity.
 */
package com.mitavo.app.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.mitavo.app.CordovaVCActivity;
import com.mitavo.app.MainApplication;
import com.mitavo.app.u.Logger;
import com.tencent.mm.sdk.constants.ConstantsAPI;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;

import org.json.JSONException;
import org.json.JSONObject;

import xu.li.cordova.wechat.Wechat;

public class EntryActivity extends Activity implements IWXAPIEventHandler {


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Wechat wechat = MainApplication.getInstance().mWechat;

        // Reads the plugin from MainApplication here, while the other methods go through
        // Wechat.instance.
        if (wechat == null) {
            startMainActivity();
        } else if (wechat.getWxAPI() == null) {
            startMainActivity();
        } else {
            wechat.getWxAPI().handleIntent(getIntent(), this);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Stored so that later getIntent calls return the newest intent, not the one that started
        // the activity.
        this.setIntent(intent);

        if (Wechat.instance.getWxAPI() == null) {
            startMainActivity();
        } else {
            Wechat.instance.getWxAPI().handleIntent(intent, this);
        }
    }

    @Override
    public void onResp(BaseResp resp) {

        Log.e("微信log", resp.toString());
        // Only ERR_OK reports success. Every other code reports error with a fixed message, except
        // a cancelled payment.
        switch (resp.errCode) {
            case BaseResp.ErrCode.ERR_OK:
                switch (resp.getType()) {
                    // Login responses report JSON fields. Any other successful type calls
                    // success() with no data.
                    case ConstantsAPI.COMMAND_SENDAUTH:
                        auth(resp);
                        finish();
                        break;
                    default:
                        Wechat.instance.getCurrentCallbackContext().success();
                        finish();
                        break;
                }
                break;
            case BaseResp.ErrCode.ERR_USER_CANCEL:
                // When weChatType is "sendPaymentRequest", a cancel opens CordovaVCActivity on
                // payerr98b.html, finishes the Cordova activity and this one, and breaks before
                // the error callback. Any other or empty type falls through to error("用户点击取消并返回").
                if (!TextUtils.isEmpty(Wechat.instance.getWeChatType())) {
                    if (Wechat.instance.getWeChatType().equals("sendPaymentRequest")) {
                        Intent intent = new Intent(Wechat.instance.cordova.getActivity(), CordovaVCActivity.class);
                        intent.putExtra("url", "payerr98b.html");
                        Wechat.instance.cordova.getActivity().startActivity(intent);
                        Wechat.instance.cordova.getActivity().finish();
                        finish();
                        break;
                    }
                }
                Wechat.instance.getCurrentCallbackContext().error("用户点击取消并返回");
                finish();
                break;
            case BaseResp.ErrCode.ERR_COMM:
                Wechat.instance.getCurrentCallbackContext().error("普通错误");
                finish();
                break;
            case BaseResp.ErrCode.ERR_SENT_FAILED:
                Wechat.instance.getCurrentCallbackContext().error("发送失败");
                finish();
                break;
            case BaseResp.ErrCode.ERR_AUTH_DENIED:
                Wechat.instance.getCurrentCallbackContext().error("授权失败");
                finish();
                break;
            case BaseResp.ErrCode.ERR_UNSUPPORT:
                Wechat.instance.getCurrentCallbackContext().error("微信不支持");
                finish();
                break;
            default:
                Wechat.instance.getCurrentCallbackContext().error("未知错误");
                finish();
                break;
        }
    }

    @Override
    public void onReq(BaseReq req) {
        // Incoming requests from WeChat are not handled; the activity just closes.
        finish();
    }

    /**
     * Only tags the logger and finishes; it starts no activity.
     */
    protected void startMainActivity() {
        Logger.tag("回调");
        finish();
    }

    protected void auth(BaseResp resp) {
        // The cast is valid because it is only called for COMMAND_SENDAUTH responses.
        SendAuth.Resp res = (SendAuth.Resp) resp;

        Log.d("微信log", res.toString());

        JSONObject response = new JSONObject();
        // A JSONException is only logged, so success is still sent with whatever fields were put
        // before the failure.
        try {
            response.put("code", res.code);
            response.put("state", res.state);
            response.put("country", res.country);
            response.put("lang", res.lang);

        } catch (JSONException e) {
            Log.e("微信log", e.getMessage());
        }
        Wechat.instance.getCurrentCallbackContext().success(response);
    }
}
