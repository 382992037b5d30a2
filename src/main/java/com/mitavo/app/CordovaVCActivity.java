/*
 * Hosts one page from the app's bundled www folder in a Cordova web view, chosen by the "url"
 * extra, which may carry a query string. While alive it sits in MainApplication.mActivities and
 * listens on the EventBus, so string events can reload it. onCreate registers in both places and
 * onDestroy removes it from both. The request and answer checks forward to BaseActivity's static
 * helpers, so Cordova pages share the native pages' rules.
 */
package com.mitavo.app;

import android.os.Bundle;
import android.os.Handler;

import com.mitavo.app.activity.BaseActivity;
import com.mitavo.app.model.BaseBeanModel;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;

import java.util.List;
import java.util.Map;

import org.apache.cordova.CordovaActivity;

/**
 * 打开 www/ 下的页面（extra "url"，可带参数）；打开期间在 MainApplication.mActivities 中
 */
public class CordovaVCActivity extends CordovaActivity {
    public String url;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A missing extra becomes "", which skips the load below, so no page is shown.
        url = getIntent().getStringExtra("url");
        if (url == null) {
            url = "";
        }
        MainApplication.getInstance().mActivities.add(this);
        EventBus.getDefault().register(this);
        if (!url.isEmpty()) {
            loadUrl("file:///android_asset/www/" + url);
            initProgress();
        }
    }

    /** 页面刷新：REF、ALLREF 或含本页文件名的事件 */
    @Subscribe
    public void onEventMainThread(String event) {
        // Only the part before "?" is matched, so an event containing "detail.html" reloads
        // "detail.html?id=5"; the reload keeps the full url with its query.
        if (appView != null && ("REF".equals(event) || "ALLREF".equals(event) || event.contains(url.split("\\?")[0]))) {
            appView.loadUrl("file:///android_asset/www/" + url);
        }
    }

    /** 点击事件，由子类实现 */
    public void onClick() {
    }

    @Override
    public void onDestroy() {
        MainApplication.getInstance().mActivities.remove(this);
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    public void getOkHttpJsonRequest(String url, Map<String, String> map, Object obj, Handler handler, int what) {
        BaseActivity.getOkHttpJsonRequest(url, map, obj, handler, what);
    }

    /** 回答为空或 stateCode 不为 0 */
    public boolean modelIsNull(BaseBeanModel model) {
        return BaseActivity.modelIsNull(model);
    }

    /** 回答失败或没有数据 */
    public boolean dataIsNull(BaseBeanModel model, List<?> list) {
        return BaseActivity.dataIsNull(model, list);
    }

    public boolean listIsNull(List<?> list) {
        return BaseActivity.listIsNull(list);
    }
}
