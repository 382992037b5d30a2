// Stand-in for the Sina Weibo SDK: only what the app calls.
package com.sina.weibo.sdk.api.share;

import android.app.Activity;
import android.content.Intent;

import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.WeiboAuthListener;

public interface IWeiboShareAPI {
    boolean registerApp();

    boolean isWeiboAppInstalled();

    boolean isWeiboAppSupportAPI();

    /** Through the Weibo app. */
    boolean sendRequest(Activity activity, SendMessageToWeiboRequest request);

    /** Without the Weibo app: the web share page. */
    boolean sendRequest(Activity activity, SendMessageToWeiboRequest request, AuthInfo authInfo, String token, WeiboAuthListener listener);

    /** Reads the Weibo app's answer from the intent that brought it. */
    boolean handleWeiboResponse(Intent intent, IWeiboHandler.Response handler);
}
