/*
 * Parses each response body with Gson into the class of the model object passed in, which serves
 * only as a type sample and is never filled, then posts the parsed object to the handler under the
 * what code; a null parse result posts no message.
 */
package com.mitavo.app.okhttp;

import android.os.Handler;

import com.google.gson.Gson;
import com.lzy.okhttputils.callback.AbsCallback;

import okhttp3.Call;
import okhttp3.Response;

/**
 * 请求回调：回答按 model 的类解析，以 what 发给 handler；请求失败时什么都不发
 */
public class OkHttpListener extends AbsCallback<Object> {
    private final Handler handler;
    private final int what;
    private final Object model;

    public OkHttpListener(Handler handler, int what, Object model) {
        this.handler = handler;
        this.what = what;
        this.model = model;
    }

    @Override
    public Object parseNetworkResponse(Response response) throws Exception {
        return new Gson().fromJson(response.body().string(), model.getClass());
    }

    @Override
    public void onSuccess(Object o, Call call, Response response) {
        if (o != null) {
            handler.sendMessage(handler.obtainMessage(what, o));
        }
    }
}
