// Stand-in for the Sina Weibo SDK: only what the app calls.
package com.sina.weibo.sdk.api;

public class WeiboMessage {
    public WebpageObject mediaObject;
}
