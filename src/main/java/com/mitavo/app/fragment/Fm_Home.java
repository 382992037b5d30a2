/*
 * Home tab: a Fm_Find page pointed at index.html.
 */
package com.mitavo.app.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * 主页
 */
public class Fm_Home extends Fm_Find {

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = super.onCreateView(inflater, container, savedInstanceState);
        // Set after super.onCreateView, so it replaces any url the parent chose, and the load
        // below uses index.html.
        url = "file:///android_asset/www/index.html";
        // 首个tab在创建前已可见
        if (bVisibleToUser) {
            webView.loadUrl(url);
        }
        return rootView;
    }
}
