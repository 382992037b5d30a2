/*
 * A shared instance that keeps the application context of the given context, so holding it does
 * not keep an activity alive.
 */
package com.mitavo.app.im;

import android.content.Context;

/**
 * IM 账号注册：账号由服务端开通，这里只保存应用 Context
 */
public class TCRegisterMgr {
    private static final TCRegisterMgr instance = new TCRegisterMgr();
    private Context mContext;

    public static TCRegisterMgr getInstance() {
        return instance;
    }

    public void init(Context context) {
        mContext = context.getApplicationContext();
    }
}
