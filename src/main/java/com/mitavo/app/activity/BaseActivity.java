/*
 * Base for the native activities. Its static request and answer helpers are also called by
 * CordovaVCActivity, and its instance helpers cover null-like text, the current user and the
 * keyboard.
 */
package com.mitavo.app.activity;

import android.content.Context;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.lzy.okhttputils.OkHttpUtils;
import com.mitavo.app.UserManager;
import com.mitavo.app.model.BaseBeanModel;
import com.mitavo.app.okhttp.OkHttpListener;
import com.mitavo.app.u.Logger;

import java.util.List;
import java.util.Map;

/**
 * 原生页面（聊天、直播）的基类：当前用户和请求、判断的工具方法
 */
public class BaseActivity extends FragmentActivity {
    String uid;
    String token;

    public static void getOkHttpJsonRequest(String url, Map<String, String> map, Object obj, Handler handler, int what) {
        // With params, the form fields are posted and only their names are logged; without them an
        // empty POST is sent. Either way the OkHttpListener reports to handler with what and obj.
        if (map != null) {
            OkHttpUtils.post(url).params(map).execute(new OkHttpListener(handler, what, obj));
            Logger.tag("请求参数 " + map.keySet());
        } else {
            OkHttpUtils.post(url).execute(new OkHttpListener(handler, what, obj));
        }
    }

    /** 回答为空或 stateCode 不为 0 */
    public static boolean modelIsNull(BaseBeanModel model) {
        // A null model or any stateCode other than 0, for example 1, counts as a failed answer.
        if (model == null || model.getStateCode() != 0) {
            Logger.tag("---model---为空或code不等于0" + model);
            return true;
        }
        return false;
    }

    /** 回答失败或没有数据 */
    public static boolean dataIsNull(BaseBeanModel model, List<?> list) {
        // Short-circuits, so the list is checked only once the answer has succeeded.
        return modelIsNull(model) || listIsNull(list);
    }

    public static boolean listIsNull(List<?> list) {
        return list == null || list.isEmpty();
    }

    /** 空字符串或 "null" */
    public boolean isNull2(String s) {
        // The text "null" is treated like null and "", so isMe("null") is false.
        return TextUtils.isEmpty(s) || "null".equals(s);
    }

    /** 是否是当前登录的用户 */
    public boolean isMe(String id) {
        return !isNull2(id) && id.equals(UserManager.getInstent().userData.uid);
    }

    public void hideKeyboard() {
        View focus = getCurrentFocus();
        if (focus != null) {
            ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(focus.getWindowToken(), 0);
        }
    }
}
