/*
 * Shows the bundled discovery page in a Cordova web view and reloads it on EventBus string events.
 * onCreateView inflates the layout with a Cordova context, reads config.xml settings, builds and
 * initialises the Cordova view and adds it to the root RelativeLayout, but loads nothing. A
 * matching event loads url, or sets a delayed-refresh flag while the fragment is hidden, and
 * onDestroy destroys the Cordova view.
 */
package com.mitavo.app.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.mitavo.app.R;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;

import java.util.ArrayList;

import org.apache.cordova.ConfigXmlParser;
import org.apache.cordova.CordovaInterfaceImpl;
import org.apache.cordova.CordovaPreferences;
import org.apache.cordova.CordovaWebViewImpl;
import org.apache.cordova.PluginEntry;

public class Fm_Find extends BaseFragment {
    protected CordovaInterfaceImpl cordovaInterface;

    protected ArrayList<PluginEntry> pluginEntries;
    protected CordovaPreferences preferences;
    protected String launchUrl;

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The cast below needs the layout's root to be a RelativeLayout.
        View rootView = inflater.cloneInContext(new CordovaContext(getActivity())).inflate(R.layout.h_home_layout, container, false);

        EventBus.getDefault().register(this);
        cordovaInterface = new CordovaInterfaceImpl(getActivity());
        if (savedInstanceState != null) {
            cordovaInterface.restoreInstanceState(savedInstanceState);
        }
        // Must run before the engine is built, because createEngine and init use its preferences
        // and plugins.
        loadConfig();

        webView = new CordovaWebViewImpl(CordovaWebViewImpl.createEngine(getActivity(), preferences));

        webView.getView().setId(100);
        RelativeLayout.LayoutParams wvlp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        webView.getView().setLayoutParams(wvlp);

        // init first, then onCordovaInit with the plugin manager it produced.
        if (!webView.isInitialized()) {
            webView.init(cordovaInterface, pluginEntries, preferences);
        }
        cordovaInterface.onCordovaInit(webView.getPluginManager());

        ((RelativeLayout) rootView).addView(webView.getView());
        // Recorded target page; the first load waits for a REF, ALLREF or matching event.
        url = "file:///android_asset/www/discovermain.html";

        return rootView;
    }

    @Subscribe
    public void onEventMainThread(String event) {
        // Gives discovermain.html here, so an event whose text contains that name reloads this
        // page.
        String fileName = url.substring(url.lastIndexOf('/') + 1);
        // Unlike the company fragments, REF also triggers a reload here.
        if ("REF".equals(event) || "ALLREF".equals(event) || event.contains(fileName)) {
            // A hidden fragment sets bDelayRefresh rather than loading now.
            if (bVisibleToUser) {
                webView.loadUrl(url);
            }
            else {
                bDelayRefresh = true;
            }
        }
    }

    /**
     * Reads Cordova's config.xml and attaches the intent extras as the preference bundle.
     */
    protected void loadConfig() {
        ConfigXmlParser parser = new ConfigXmlParser();
        parser.parse(getActivity());
        preferences = parser.getPreferences();
        preferences.setPreferencesBundle(getActivity().getIntent().getExtras());
        // Load the String of the URL or the File depending on the value of
        // 'url' property in config.xml
        launchUrl = parser.getLaunchUrl();
        pluginEntries = parser.getPluginEntries();
    }

    @Override
    public void onDestroy() {
        // Releases the Cordova view built in onCreateView.
        webView.handleDestroy();
        super.onDestroy();
    }

    /**
     * Posts a call to the page's JavaScript showView() onto the UI thread.
     */
    public void showView() {
        getActivity().runOnUiThread(new Runnable() {
            public void run() {
                webView.sendJavascript("showView()");
            }

        });
    }
}
