// Stand-in for the QQ open SDK (Tencent Connect): only what the app calls.
package com.tencent.connect.share;

/** Keys of the share bundle given to Tencent.shareToQQ. */
public class QQShare {
    public static final String SHARE_TO_QQ_TARGET_URL = "targetUrl";
    public static final String SHARE_TO_QQ_TITLE = "title";
    public static final String SHARE_TO_QQ_IMAGE_URL = "imageUrl";
    public static final String SHARE_TO_QQ_SUMMARY = "summary";
    public static final String SHARE_TO_QQ_APP_NAME = "appName";
}
