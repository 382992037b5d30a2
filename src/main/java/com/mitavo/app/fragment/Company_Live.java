/*
 * Hosts two web views in one layout: a plain Android WebView bound from the layout, and a Cordova
 * web view built in code. onCreateView inflates the layout, reads Cordova settings, creates and
 * initialises the Cordova view and configures the plain one, but loads no page. Pages are loaded
 * by EventBus string events in onEventMainThread, which read live flags from UserManager and
 * choose between the external link, the content panel or the bundled HTML page. Registration and
 * binding last from onCreateView to onDestroyView, while the Cordova view is destroyed in
 * onDestroy.
 */
package com.mitavo.app.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.mitavo.app.R;
import com.mitavo.app.UserManager;
import com.mitavo.app.u.Logger;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;

import java.util.ArrayList;

import org.apache.cordova.ConfigXmlParser;
import org.apache.cordova.CordovaInterfaceImpl;
import org.apache.cordova.CordovaPreferences;
import org.apache.cordova.CordovaWebViewImpl;
import org.apache.cordova.PluginEntry;

/**
 * 企业信息fragment
 */
public class Company_Live extends BaseFragment {
    /**
     * Kept so the event handler can cast it to RelativeLayout and attach the Cordova view later.
     */
    View rootView;

    /**
     * Activity bridge for Cordova plugins, restored from the saved bundle and given the plugin
     * manager once the web view is initialised.
     */
    protected CordovaInterfaceImpl cordovaInterface;

    /**
     * Plugin list, preferences and launch URL are filled by loadConfig, and the first two are
     * passed to the Cordova view's init.
     */
    protected ArrayList<PluginEntry> pluginEntries;
    protected CordovaPreferences preferences;
    protected String launchUrl;

    /**
     * Set by the generated binder during ButterKnife.bind and reset to null on unbind, so it is
     * null outside onCreateView..onDestroyView.
     */
    @Bind(R.id.web_view)
    WebView m_webView;
    @Bind(R.id.rl_content)
    RelativeLayout m_rlContent;

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Cloning the inflater with a CordovaContext makes each view in the layout be created with
        // that context rather than the bare activity.
        rootView = inflater.cloneInContext(new CordovaContext(getActivity())).inflate(R.layout.h_home_layout, container, false);

        // Paired with unregister in onDestroyView, so string events stop once the view is gone.
        EventBus.getDefault().register(this);
        cordovaInterface = new CordovaInterfaceImpl(getActivity());
        if (savedInstanceState != null) {
            cordovaInterface.restoreInstanceState(savedInstanceState);
        }
        // Must run before the engine is created, since createEngine and init read the preferences
        // and plugin entries it sets.
        loadConfig();

        // When the view is recreated during the fragment's life, the Cordova view from the
        // previous onCreateView is destroyed before being replaced.
        if (webView != null) {
            webView.handleDestroy();
        }
        webView = new CordovaWebViewImpl(CordovaWebViewImpl.createEngine(getActivity(), preferences));

        webView.getView().setId(100);
        RelativeLayout.LayoutParams wvlp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        webView.getView().setLayoutParams(wvlp);

        // init wires interface, plugins and preferences, and onCordovaInit must follow because it
        // needs the resulting plugin manager.
        if (!webView.isInitialized()) {
            webView.init(cordovaInterface, pluginEntries, preferences);
        }
        cordovaInterface.onCordovaInit(webView.getPluginManager());

        // Must precede the settings calls below, since m_webView is null until bound.
        ButterKnife.bind(this, rootView);
        m_webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        m_webView.getSettings().setJavaScriptEnabled(true);
        m_webView.getSettings().setSupportZoom(true);
        m_webView.getSettings().setBuiltInZoomControls(true);
        m_webView.getSettings().setUseWideViewPort(true);
        m_webView.getSettings().setLoadWithOverviewMode(true);
        m_webView.getSettings().setDomStorageEnabled(true);
        // Every link followed in the plain view reloads in that same view, and returning true
        // marks the navigation as handled so no other app opens it.
        m_webView.setWebViewClient(new WebViewClient() {

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);

                return true;
            }

        });

        // Only the target is recorded here; loading waits for a later event.
        url = "file:///android_asset/www/enterpriselive_homepage40.html";
        return rootView;
    }

    @Override
    public void onDestroy() {
        // The Cordova view outlives onDestroyView, so the last one built is released here.
        webView.handleDestroy();
        super.onDestroy();
    }

    /**
     * CONFIGNAME decides which view is shown, and any other string can only trigger a reload of
     * the bundled page.
     */
    @Subscribe
    public void onEventMainThread(String event) {
        // For the bundled URL this yields enterpriselive_homepage40.html, which any event text
        // containing it matches below.
        String fileName = url.substring(url.lastIndexOf('/') + 1);
        if ("CONFIGNAME".equals(event)){
            // With both live flags "1", the plain WebView shows the configured link and the
            // Cordova page is not loaded.
            if (isNullAndEquals(UserManager.getInstent().userData.liveOpen,UserManager.getInstent().userData.liveUseUrl)){
                if (m_webView != null) {
                    m_webView.setVisibility(View.VISIBLE);
                    m_webView.loadUrl(UserManager.getInstent().userData.liveLinkUrl);
                    Logger.tag("m_webView不为空");
                } else {
                    Logger.tag("m_webView为空");
                }
            }else{
                // liveOpen "0" shows the content panel instead. Any other value, including null or
                // only one flag being "1", falls through to the Cordova page.
                if ("0".equals(UserManager.getInstent().userData.liveOpen)){
                    m_rlContent.setVisibility(View.VISIBLE);
                    m_webView.setVisibility(View.GONE);
                }else{
                    // Removing first stops a repeated CONFIGNAME from adding the Cordova view
                    // twice, since addView throws for a child that already has a parent.
                    try{
                        ((RelativeLayout)rootView).removeView(webView.getView());
                    }catch(Exception e){
                        Logger.tag("没有添加");
                    }

                    ((RelativeLayout)rootView).addView(webView.getView());
                    // While hidden, the fragment records a pending refresh instead of loading now.
                    if (bVisibleToUser) {
                        webView.loadUrl(url);
                    }
                    else {
                        bDelayRefresh = true;
                    }
                    m_webView.setVisibility(View.GONE);
                }
            }
        }else{
            // ALLREF reloads regardless of page, while other events reload only when their text
            // names this page's file.
            if ("ALLREF".equals(event) || event.contains(fileName)) {
                if (bVisibleToUser) {
                    webView.loadUrl(url);
                }
                else {
                    bDelayRefresh = true;
                }
            }
        }
    }

    /**
     * True only when both values are exactly "1"; for example ("1","0") or (null,"1") gives false.
     */
    private boolean isNullAndEquals(String isOpen, String isWeb) {
        if ( !TextUtils.isEmpty(isOpen)  &&  !TextUtils.isEmpty(isWeb) && TextUtils.equals("1", isOpen) && TextUtils.equals("1", isWeb) ) {
            return true;
        }
        return false;
    }


    /**
     * ConfigXmlParser reads the app's Cordova config.xml, and the activity's intent extras are
     * attached as the preference bundle.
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

    /**
     * After unbinding, m_webView and m_rlContent are null, and after unregistering no further
     * events reach this fragment.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
        ButterKnife.unbind(this);
    }

    /**
     * Calls showView() in the Cordova page's JavaScript; posting to the UI thread lets callers
     * invoke it from any thread.
     */
    public void showView() {
        getActivity().runOnUiThread(new Runnable() {
            public void run() {
                webView.sendJavascript("showView()");
            }

        });
    }


}
