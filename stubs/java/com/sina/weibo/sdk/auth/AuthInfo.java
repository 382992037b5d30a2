// Stand-in for the Sina Weibo SDK: only what the app calls.
package com.sina.weibo.sdk.auth;

import android.content.Context;

/** The app's key, redirect url and the scopes it asks for; the web share page needs none of them here. */
public class AuthInfo {
    public AuthInfo(Context context, String appKey, String redirectUrl, String scope) {
    }
}
