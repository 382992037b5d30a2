/*
 * Course page fragment holding two web views: the layout's plain WebView and a Cordova web view
 * built in code. onCreateView builds the Cordova view from the parsed config, binds the layout
 * views and sets url to a bundled page, which BaseFragment loads on first visibility. String
 * events from EventBus then pick which view shows and reload or defer a reload. onDestroyView
 * undoes the registration and bindings.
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

public class Company_Course extends BaseFragment {
	protected CordovaInterfaceImpl cordovaInterface;
	protected CordovaPreferences preferences;
	protected String launchUrl;
	View v;
	protected ArrayList<PluginEntry> pluginEntries;

	@Override
	@Nullable
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		// Inflated through a CordovaContext wrapper of the activity rather than the plain
		// inflater.
		v = inflater.cloneInContext(new CordovaContext(getActivity())).inflate(R.layout.h_home_layout, container, false);
		// Registered before any event can arrive; onDestroyView unregisters, so each view creation
		// pairs with one destroy.
		EventBus.getDefault().register(this);
		cordovaInterface = new CordovaInterfaceImpl(getActivity());
		if (savedInstanceState != null) {
			cordovaInterface.restoreInstanceState(savedInstanceState);
		}
		// Must run before the engine is created, because it fills preferences and pluginEntries
		// used in the next lines.
		loadConfig();
		webView = new CordovaWebViewImpl(CordovaWebViewImpl.createEngine(getActivity(), preferences));
		webView.getView().setId(100);
		RelativeLayout.LayoutParams wvlp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		webView.getView().setLayoutParams(wvlp);
		if (!webView.isInitialized()) {
			webView.init(cordovaInterface, pluginEntries, preferences);
		}
		cordovaInterface.onCordovaInit(webView.getPluginManager());

		ButterKnife.bind(this, v);
		// The plain WebView gets JavaScript, zoom, wide viewport and DOM storage; the Cordova view
		// keeps its config settings.
		m_webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
		m_webView.getSettings().setJavaScriptEnabled(true);
		m_webView.getSettings().setSupportZoom(true);
		m_webView.getSettings().setBuiltInZoomControls(true);
		m_webView.getSettings().setUseWideViewPort(true);
		m_webView.getSettings().setLoadWithOverviewMode(true);
		m_webView.getSettings().setDomStorageEnabled(true);

		// Every navigation loads in this same WebView instead of leaving the app.
		m_webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				view.loadUrl(url);
				return true;
			}
		});
		// Set last so the first visibility loads this bundled page into the Cordova view.
		url = "file:///android_asset/www/courses_homepage33.html";
		return v;
	}

	@Bind(R.id.web_view)
	WebView m_webView;
	@Bind(R.id.rl_content)
	RelativeLayout m_rlContent;

	/**
	 * Any posted String arrives here. The file name is the text after the last slash of url, so
	 * for the page set in onCreateView it is courses_homepage33.html, and any event containing
	 * that text counts as a refresh.
	 */
	@Subscribe
	public void onEventMainThread(String event) {
		//记录当前加载的文件名,匹配推送过来的需要刷新的文件名
		String fileName = url.substring(url.lastIndexOf('/') + 1);
		/**
		 * 如果刷新通知事件是 "CONFIGNAME"，检查模块配置是否更新
		 * 或者刷新通知事件是"ALLREF"，或者刷新通知事件包含文件名，则刷新
		 */
		if ("CONFIGNAME".equals(event)) {
			// Both flags "1" shows the plain WebView with courseLinkUrl; courseOpen "0" shows
			// rl_content; any other case shows the Cordova view.
			if (isNullAndEquals(UserManager.getInstent().userData.courseOpen, UserManager.getInstent().userData.courseUseUrl)) {
				if (m_webView != null) {
					m_webView.setVisibility(View.VISIBLE);
					m_webView.loadUrl(UserManager.getInstent().userData.courseLinkUrl);
					Logger.tag("m_webView不为空");
				} else {
					Logger.tag("m_webView为空");
				}
			} else {
				if ("0".equals(UserManager.getInstent().userData.courseOpen)) {
					m_rlContent.setVisibility(View.VISIBLE);
					m_webView.setVisibility(View.GONE);
				} else {

					// Removing first stops addView from failing when the Cordova view is already a
					// child of v after an earlier event.
					try {
						((RelativeLayout) v).removeView(webView.getView());
					} catch (Exception e) {
						Logger.tag("没有添加");
					}
					((RelativeLayout) v).addView(webView.getView());
					// A hidden fragment only sets the flag, so BaseFragment loads url the next
					// time it becomes visible.
					if (bVisibleToUser){
						webView.loadUrl(url);
					}else {
						bDelayRefresh = true;
					}
					m_webView.setVisibility(View.GONE);
				}
			}
		} else if("ALLREF".equals(event)||event.contains(fileName)) {
			if (bVisibleToUser) {
				webView.loadUrl(url);
			} else {

				bDelayRefresh = true;
			}
		}
	}


	/**
	 * True only when both values are exactly "1"; null or empty gives false, e.g. courseOpen "1"
	 * with courseUseUrl "" returns false.
	 */
	private boolean isNullAndEquals(String courseOpen, String courseUseUrl) {
		if (TextUtils.isEmpty(courseOpen)
				|| TextUtils.isEmpty(courseUseUrl)) {
			return false;
		}
		return TextUtils.equals("1", courseOpen) && TextUtils.equals("1", courseUseUrl);
	}

	public void showView() {
		// Posted to the UI thread, so the JavaScript call runs there whatever thread calls
		// showView.
		getActivity().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				webView.sendJavascript("showView()");
			}
		});

	}

	protected void loadConfig() {
		ConfigXmlParser parser = new ConfigXmlParser();
		parser.parse(getActivity());
		preferences = parser.getPreferences();
		// Intent extras are set as the preferences bundle.
		preferences.setPreferencesBundle(getActivity().getIntent().getExtras());
		launchUrl = parser.getLaunchUrl();
		pluginEntries = parser.getPluginEntries();
	}

	@Override
	public void onDestroyView() {
		// Destroys the Cordova view before unregistering, so no event can reach a half-torn-down
		// fragment after this.
		webView.handleDestroy();
		EventBus.getDefault().unregister(this);
		ButterKnife.unbind(this);
		super.onDestroyView();
	}
}
