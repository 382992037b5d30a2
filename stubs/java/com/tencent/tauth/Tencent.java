// Stand-in for the QQ open SDK (Tencent Connect): only what the app calls.
package com.tencent.tauth;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

/**
 * Sharing hands the bundle to the QQ app (a mqqapi: link, for a result); the answer comes back
 * through onActivityResultData: RESULT_OK completes, anything else is a cancel. Without QQ the
 * listener gets an error.
 */
public class Tencent {
    private static final int REQUEST_QQ_SHARE = 7001;
    private final String appId;

    private Tencent(String appId) {
        this.appId = appId;
    }

    public static Tencent createInstance(String appId, Context context) {
        return new Tencent(appId);
    }

    public void shareToQQ(Activity activity, Bundle params, IUiListener listener) {
        Uri.Builder uri = Uri.parse("mqqapi://share/to_fri").buildUpon().appendQueryParameter("app_id", appId);
        for (String key : params.keySet()) {
            if (params.getString(key) != null) {
                uri.appendQueryParameter(key, params.getString(key));
            }
        }
        try {
            activity.startActivityForResult(new Intent(Intent.ACTION_VIEW, uri.build()), REQUEST_QQ_SHARE);
        } catch (ActivityNotFoundException e) {
            listener.onError(new UiError(-6, "QQ未安装", null));
        }
    }

    public static boolean onActivityResultData(int requestCode, int resultCode, Intent data, IUiListener listener) {
        if (requestCode != REQUEST_QQ_SHARE) {
            return false;
        }
        if (resultCode == Activity.RESULT_OK) {
            listener.onComplete(data);
        } else {
            listener.onCancel();
        }
        return true;
    }
}
