/*
 * Logs the current user into the IM SDK, with uid as the identifier and token as the signature;
 * init and reLogin take the same path.
 */
package com.mitavo.app.im;

import android.content.Context;
import android.text.TextUtils;

import com.mitavo.app.UserManager;
import com.mitavo.app.model.UserData;
import com.mitavo.app.u.Logger;
import com.tencent.TIMCallBack;
import com.tencent.TIMManager;

/**
 * IM 登录：以当前用户的 uid 登录（token 作票据）
 */
public class TCLoginMgr {
    private static final TCLoginMgr instance = new TCLoginMgr();

    public static TCLoginMgr getInstance() {
        return instance;
    }

    /** 已有登录用户时登录 IM */
    public void init(Context context) {
        reLogin();
    }

    /** 当前用户重新登录 IM（票据过期时） */
    public void reLogin() {
        UserData user = UserManager.getInstent().userData;
        // Skipped for an empty or "0" uid, the same logged-out test MainApplication uses, so
        // nothing is sent before login.
        if (TextUtils.isEmpty(user.uid) || "0".equals(user.uid)) {
            return;
        }
        TIMManager.getInstance().login(user.uid, user.token, new TIMCallBack() {
            @Override
            public void onError(int code, String desc) {
                // Results are only logged, and callers get no callback.
                Logger.tag("IM 登录失败 " + code + " " + desc);
            }

            @Override
            public void onSuccess() {
                Logger.tag("IM 登录成功");
            }
        });
    }
}
