/*
 * Sets up the IM SDK once per process, then initializes the login and register managers. A status
 * listener broadcasts EXIT_APP on forced logout and asks the login manager to re-login on expired
 * credentials.
 */
package com.mitavo.app.im;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import com.tencent.TIMGroupSettings;
import com.tencent.TIMManager;
import com.tencent.TIMUserStatusListener;

public class TCIMInitMgr {

    /**
     * Local broadcast action sent when the account is forced offline.
     */
    public static final String EXIT_APP = "EXIT_APP";

    /**
     * Makes repeat init calls do nothing once the first full pass has finished.
     */
    private static boolean isSDKInit = false;


    public static void init(Context context) {
        if (!isSDKInit) {

            TIMManager.getInstance().disableAutoReport();

            TIMManager.getInstance().init(context);

            TIMManager.getInstance().initGroupSettings(new TIMGroupSettings());

            TIMManager.getInstance().setUserStatusListener(
                    new TIMUserStatusListener() {

                        @Override
                        public void onForceOffline() {
                            // 被踢下线，通知界面退出
                            LocalBroadcastManager.getInstance(context.getApplicationContext()).sendBroadcast(new Intent(EXIT_APP));
                        }

                        @Override
                        public void onUserSigExpired() {
                            //票据过期，需要重新登录
                            TCLoginMgr.getInstance().reLogin();
                        }
                    });


            // The flag is set only after these calls, so an exception earlier leaves it false and
            // a later init call runs the whole setup again.
            TCLoginMgr.getInstance().init(context);
            TCRegisterMgr.getInstance().init(context);
            isSDKInit = true;
        }
    }
}
