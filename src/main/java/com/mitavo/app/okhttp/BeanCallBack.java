/*
 * Reads the type argument from the anonymous subclass's generic superclass, then parses the
 * response body into that type with Gson.
 */
package com.mitavo.app.okhttp;

import com.google.gson.Gson;
import com.lzy.okhttputils.callback.AbsCallback;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

import okhttp3.Response;

/**
 * 封装的数据解析Callback：回答的 JSON 由 Gson 解析为类型参数 T（如 new BeanCallBack&lt;Foo&gt;() {}）
 */
public abstract class BeanCallBack<T> extends AbsCallback<T> {

    @Override
    public T parseNetworkResponse(Response response) throws Exception {
        // This works only on a direct subclass with a concrete type argument, as in new
        // BeanCallBack<JsonObject>() {}; a raw subclass fails this cast.
        Type type = ((ParameterizedType) getClass().getGenericSuperclass()).getActualTypeArguments()[0];
        return new Gson().fromJson(response.body().string(), type);
    }
}
