// Stand-in for the okhttputils library (com.lzy.okhttputils): the entry point hands requests on to okhttp3.
package com.lzy.okhttputils;

import com.lzy.okhttputils.request.PostRequest;

import okhttp3.OkHttpClient;

public class OkHttpUtils {
    static final OkHttpClient CLIENT = new OkHttpClient();

    public static OkHttpClient getOkHttpClient() {
        return CLIENT;
    }

    /** A form POST to url. */
    public static PostRequest post(String url) {
        return new PostRequest(url);
    }
}
