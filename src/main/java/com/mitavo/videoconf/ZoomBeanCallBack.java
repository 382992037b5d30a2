/*
 * Turns an OkHttpUtils response into the type given by the concrete subclass. It reads the type
 * argument of the generic superclass. For String it returns the raw body, for other types it
 * decodes the body with Gson, and it returns the Response itself when no type argument is found.
 */
package com.mitavo.videoconf;

import android.os.Handler;

import com.google.gson.Gson;
import com.lzy.okhttputils.callback.AbsCallback;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

import okhttp3.Response;

/**
 * 封装的数据解析Callback，自带Bean数据解析
 */

public abstract class ZoomBeanCallBack<T> extends AbsCallback<T> {
    private Handler handler = new Handler();

    @Override
    public T parseNetworkResponse(Response response) throws Exception {
        T result = null;
        // Gives a ParameterizedType only when the direct subclass fixes T, e.g. an anonymous new
        // ZoomBeanCallBack<Foo>(){}.
        Type type = getClass().getGenericSuperclass();

        if (type instanceof ParameterizedType) {
            ParameterizedType parameterizedType = (ParameterizedType) type;
            Type objectBeanType = parameterizedType.getActualTypeArguments()[0];
            // The body is read into a string once and reused for either result branch.
            String bodyString =  response.body().string();

            if (objectBeanType == String.class)
                result = (T)bodyString;
            else
                result = new Gson().fromJson(bodyString, objectBeanType);
        } else {
            result = (T) response;
        }

        return result;
    }
}
