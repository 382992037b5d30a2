/*
 * Runs a two-step authorization-code login with no layout of its own. onCreate picks the
 * provider's endpoints and posts the current meeting uid to the authorize endpoint. The Answer
 * callback for that reply then posts the returned code to the token endpoint. Each outcome (an
 * access token, an error field in a reply, a failed request or an unknown provider) ends in back,
 * which opens the web page with a single query parameter and finishes this activity. The clientId,
 * clientSecret and tokenUrl fields are set in onCreate before any request starts and are read
 * later inside the nested callbacks.
 */
package com.mitavo.app.sdk.oauth;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.lzy.okhttputils.OkHttpUtils;
import com.lzy.okhttputils.callback.AbsCallback;
import com.mitavo.app.CordovaVCActivity;
import com.mitavo.app.u.Logger;
import com.mitavo.videoconf.SwSdkConfig;

import java.net.URLEncoder;

import okhttp3.Call;
import okhttp3.Response;

/**
 * 授权登录（授权码方式）：extra oauth_classify 指定的平台给当前用户发授权码，以 client_id / client_secret
 * 和授权码换取 access_token，再打开发起登录的页面 jqqd.html，带上结果（access_token 或 error）
 */
public class OauthActivity extends Activity {
    /**
     * These are fields because the anonymous callbacks read them after onCreate has returned;
     * tokenUrl stays null for an unsupported provider, but no request is made in that case.
     */
    private String clientId, clientSecret, tokenUrl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        clientId = intent.getStringExtra("client_id");
        clientSecret = intent.getStringExtra("client_secret");
        String authorizeUrl;
        // String.valueOf turns a missing extra into the text "null", so the switch reaches the
        // default case instead of throwing on a null string.
        switch (String.valueOf(intent.getStringExtra("oauth_classify"))) {
            case "qiyuan":
                authorizeUrl = ConstantOauth.qiyuan_authorize_url;
                tokenUrl = ConstantOauth.qiyuan_token_url;
                break;
            default:
                back("error", "unsupported_provider");
                return;
        }
        // The uid sent is the meeting controller's current user, which is an empty string until
        // that controller is given a user.
        OkHttpUtils.post(authorizeUrl).params("response_type", "code").params("client_id", clientId)
                .params("uid", SwSdkConfig.getInstance().uid).execute(new Answer() {
            @Override
            void answer(JsonObject o) {
                // Runs only once the first reply has no error field; the code from that reply is
                // exchanged together with the client secret.
                OkHttpUtils.post(tokenUrl).params("grant_type", "authorization_code").params("client_id", clientId)
                        .params("client_secret", clientSecret).params("code", o.get("code").getAsString())
                        .execute(new Answer() {
                    @Override
                    void answer(JsonObject t) {
                        back("access_token", t.get("access_token").getAsString());
                    }
                });
            }
        });
    }

    /** 打开 jqqd.html?key=value 并关闭本页 */
    private void back(String key, String value) {
        Logger.tag("授权结果 " + key);
        Intent page = new Intent(this, CordovaVCActivity.class);
        try {
            // The value is URL-encoded so characters such as & or = in a token cannot split the
            // query; for example, "a b" becomes "a+b".
            page.putExtra("url", "jqqd.html?" + key + "=" + URLEncoder.encode(value, "UTF-8"));
        } catch (Exception e) {
            // If encoding fails, the page still opens with a generic error, so the user is not
            // left on this activity.
            page.putExtra("url", "jqqd.html?error=server_error");
        }
        startActivity(page);
        finish();
    }

    /** 平台的回答：有 error 或请求失败时带着错误回到页面 */
    private abstract class Answer extends AbsCallback<JsonObject> {
        abstract void answer(JsonObject o);

        @Override
        public JsonObject parseNetworkResponse(Response response) throws Exception {
            return new Gson().fromJson(response.body().string(), JsonObject.class);
        }

        @Override
        public void onSuccess(JsonObject o, Call call, Response response) {
            // A null parse result or an error field ends the flow at either step; for example,
            // {"error":"access_denied"} opens jqqd.html?error=access_denied.
            if (o == null || o.has("error")) {
                back("error", o == null ? "server_error" : o.get("error").getAsString());
            } else {
                answer(o);
            }
        }

        @Override
        public void onError(Call call, Response response, Exception e) {
            // A failed request at either step is reported to the page as server_error.
            back("error", "server_error");
        }
    }
}
