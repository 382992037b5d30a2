// Stand-in for the Sina Weibo SDK: only what the app calls.
package com.sina.weibo.sdk.auth.sso;

import android.content.Intent;

/** Sign-in through the Weibo app; its answer arrives in onActivityResult. No Weibo app here. */
public class SsoHandler {
    public void authorizeCallBack(int requestCode, int resultCode, Intent data) {
    }
}
