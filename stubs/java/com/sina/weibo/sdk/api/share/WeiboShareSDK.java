// Stand-in for the Sina Weibo SDK: only what the app calls.
package com.sina.weibo.sdk.api.share;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

import com.sina.weibo.sdk.api.WebpageObject;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.WeiboAuthListener;

/**
 * With the Weibo app (package com.sina.weibo) a share is sent to it; without it the web share
 * page opens in the browser, and the user finishes there (the listener hears nothing).
 */
public class WeiboShareSDK {
    private static final String WEIBO_PACKAGE = "com.sina.weibo";
    private static final String EXTRA_ERRCODE = "_weibo_resp_errcode";

    public static IWeiboShareAPI createWeiboAPI(Context context, String appKey) {
        return new ShareApi(context, appKey);
    }

    private static class ShareApi implements IWeiboShareAPI {
        private final Context context;
        private final String appKey;

        ShareApi(Context context, String appKey) {
            this.context = context;
            this.appKey = appKey;
        }

        @Override
        public boolean registerApp() {
            // Always true; nothing is registered, unlike the real SDK, which registers the app key
            // with the Weibo client.
            return true;
        }

        @Override
        public boolean isWeiboAppInstalled() {
            try {
                context.getPackageManager().getPackageInfo(WEIBO_PACKAGE, 0);
                return true;
            } catch (PackageManager.NameNotFoundException e) {
                return false;
            }
        }

        @Override
        public boolean isWeiboAppSupportAPI() {
            // Checks installation only; the real SDK also checks that the installed Weibo version
            // supports the share API.
            return isWeiboAppInstalled();
        }

        @Override
        public boolean sendRequest(Activity activity, SendMessageToWeiboRequest request) {
            WebpageObject page = request.message.mediaObject;
            // Shares only text and link, not the page object the real SDK sends.
            activity.startActivity(new Intent(Intent.ACTION_SEND).setPackage(WEIBO_PACKAGE).setType("text/plain")
                    .putExtra(Intent.EXTRA_TEXT, page.defaultText + " " + page.actionUrl));
            return true;
        }

        @Override
        public boolean sendRequest(Activity activity, SendMessageToWeiboRequest request, AuthInfo authInfo, String token, WeiboAuthListener listener) {
            WebpageObject page = request.message.mediaObject;
            Uri.Builder uri = Uri.parse("https://service.weibo.com/share/share.php").buildUpon()
                    .appendQueryParameter("appkey", appKey);
            if (page.actionUrl != null) {
                uri.appendQueryParameter("url", page.actionUrl);
            }
            if (page.defaultText != null) {
                uri.appendQueryParameter("title", page.defaultText);
            }
            activity.startActivity(new Intent(Intent.ACTION_VIEW, uri.build()));
            return true;
        }

        @Override
        public boolean handleWeiboResponse(Intent intent, IWeiboHandler.Response handler) {
            if (intent == null || !intent.hasExtra(EXTRA_ERRCODE)) {
                return false;
            }
            BaseResponse response = new BaseResponse();
            response.errCode = intent.getIntExtra(EXTRA_ERRCODE, 2);
            handler.onResponse(response);
            return true;
        }
    }
}
