// Stand-in for the Sina Weibo SDK: only what the app calls.
package com.sina.weibo.sdk.api.share;

/** The Weibo app's answer to a share: errCode 0 ok, 1 cancelled, 2 failed. */
public class BaseResponse {
    public int errCode;
}
