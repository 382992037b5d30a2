/*
 * Holds app-wide state reached through getInstance: the logged-in user's info map, the open
 * Cordova pages, an object storage client and a count of started activities. The started count
 * turns activity start and stop callbacks into "appGoIntoFront" and "appGoIntoBackground" events.
 * An "OnUpdateCookie" event drives login. The user info request runs first, and only its success
 * saves the user, posts "RedisLogin" and starts the module config request, which ends by posting
 * "CONFIGNAME". An empty or "0" uid instead clears the session and posts "RedisLogout".
 */
package com.mitavo.app;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import com.alibaba.sdk.android.oss.ClientConfiguration;
import com.alibaba.sdk.android.oss.OSS;
import com.alibaba.sdk.android.oss.OSSClient;
import com.alibaba.sdk.android.oss.common.auth.OSSPlainTextAKSKCredentialProvider;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.lzy.okhttputils.OkHttpUtils;
import com.mitavo.app.model.DataBean;
import com.mitavo.app.model.GroupConfig;
import com.mitavo.app.model.UserData;
import com.mitavo.app.okhttp.BeanCallBack;
import com.mitavo.videoconf.SwSdkConfig;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Response;
import xu.li.cordova.wechat.Wechat;

/**
 * 应用：当前用户信息、打开的页面、对象存储连接
 */
public class MainApplication extends Application {
    private static final String USER_API = "https://api.example:8080/ServicePro/ws/rest/phone/user/";
    private static MainApplication instance;

    /** 登录用户的信息 */
    public Map<String, String> map = new HashMap<>();
    /** 打开的页面，按打开顺序 */
    public ArrayList<CordovaVCActivity> mActivities = new ArrayList<>();
    /** 要刷新的页面 */
    public String url;
    /** 其他设备登录提示的次数 */
    public int alertMsg;
    public OSS oss;
    public Wechat mWechat;
    /** 已启动（可见）的页面数 */
    private int started;

    /**
     * Returns null until onCreate has set the instance.
     */
    public static MainApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        ClientConfiguration conf = new ClientConfiguration();
        // HTTP DNS is turned off for the storage client, so it resolves hosts through normal DNS.
        conf.setHttpDnsEnable(false);
        oss = new OSSClient(this, "http://oss-cn-beijing.aliyuncs.com",
                new OSSPlainTextAKSKCredentialProvider("MITAVO_ACCESS_KEY_ID", "MITAVO_ACCESS_KEY_SECRET"), conf);
        EventBus.getDefault().register(this);
        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            public void onActivityStarted(Activity activity) {
                // A new activity starts before the old one stops, so switching pages moves the
                // count 1, 2, 1 and posts nothing; front is posted only on the step from 0 to 1.
                if (started++ == 0) EventBus.getDefault().post("appGoIntoFront");
            }

            public void onActivityStopped(Activity activity) {
                // Posted only when the last started activity stops.
                if (--started == 0) EventBus.getDefault().post("appGoIntoBackground");
            }

            public void onActivityCreated(Activity activity, Bundle bundle) {
            }

            public void onActivityResumed(Activity activity) {
            }

            public void onActivityPaused(Activity activity) {
            }

            public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {
            }

            public void onActivityDestroyed(Activity activity) {
            }
        });
    }

    @Override
    public void onTerminate() {
        EventBus.getDefault().unregister(this);
        super.onTerminate();
    }

    public String getAppVersionName(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * 页面交来登录信息（uid、token）后：取用户信息存入 map 并保存，登录消息服务，再取用户的模块配置；uid 为空或 0 时退出登录
     */
    @Subscribe
    public void onEventMainThread(String event) {
        if (!"OnUpdateCookie".equals(event)) return;
        final UserData user = UserManager.getInstent().userData;
        // The stored user, the info map and the video conference SDK's identity fields are all
        // reset, so no old uid or token is left behind.
        if (android.text.TextUtils.isEmpty(user.uid) || "0".equals(user.uid)) {   // 退出登录
            UserManager.getInstent().clearData();
            map.clear();
            SwSdkConfig sc = SwSdkConfig.getInstance();
            sc.reinit();
            sc.uid = sc.token = sc.nickname = sc.headImage = sc.did = "";
            EventBus.getDefault().post("RedisLogout");
            return;
        }
        // uid and token go into the map before the request, so they are there even if the info
        // request fails.
        map.put("uid", user.uid);
        map.put("token", user.token);
        OkHttpUtils.post(USER_API + "getUserInfoById.do").params("uid", user.uid).params("token", user.token)
                .params("toUid", user.uid).execute(new BeanCallBack<JsonObject>() {
            @Override
            public void onSuccess(JsonObject result, Call call, Response response) {
                // A failed answer leaves the map holding only uid and token and posts nothing, so
                // the module config is not requested either.
                if (result.get("stateCode").getAsInt() != 0) return;
                // Only primitive fields of the first data row are copied, as strings; nested
                // objects, arrays and JSON nulls are skipped, and keys from the server can
                // overwrite uid and token.
                for (Map.Entry<String, JsonElement> entry : result.getAsJsonArray("data").get(0).getAsJsonObject().entrySet()) {
                    if (entry.getValue().isJsonPrimitive()) map.put(entry.getKey(), entry.getValue().getAsString());
                }
                UserManager.getInstent().save();
                EventBus.getDefault().post("RedisLogin");
                // Chained after the info request, so module pages get CONFIGNAME only for a user
                // whose info has loaded.
                loadModulGroup(user);
            }
        });
    }

    /** 用户的模块配置，存入 userData 后通知各模块页面 (CONFIGNAME) */
    private void loadModulGroup(final UserData user) {
        OkHttpUtils.post(USER_API + "getModulGroup.do").params("uid", user.uid).params("token", user.token)
                .execute(new BeanCallBack<GroupConfig>() {
            @Override
            public void onSuccess(GroupConfig config, Call call, Response response) {
                // A non-zero stateCode leaves the user's module fields unchanged and posts
                // nothing.
                if (config.getStateCode() != 0) return;
                DataBean data = config.getData().get(0);
                // Adding "" turns each value into text, so a null reference becomes "null"; the
                // link URLs are assigned as they come, without that step.
                user.serviceOpen = "" + data.getServiceOpen();
                user.serviceUseUrl = "" + data.getServiceUseUrl();
                user.serviceLinkUrl = data.getServiceLinkUrl();
                user.liveOpen = "" + data.getLiveOpen();
                user.liveUseUrl = "" + data.getLiveUseUrl();
                user.liveLinkUrl = data.getLiveLinkUrl();
                user.courseOpen = "" + data.getCourseOpen();
                user.courseUseUrl = "" + data.getCourseUseUrl();
                user.courseLinkUrl = data.getCourseLinkUrl();
                EventBus.getDefault().post("CONFIGNAME");
            }
        });
    }
}
