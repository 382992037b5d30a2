/*
 * Defers a web view reload until the fragment is shown. Subclasses set webView and url; when it
 * becomes visible with bDelayRefresh set, url loads once and the flag clears.
 */
package com.mitavo.app.fragment;

import android.support.v4.app.Fragment;
import android.util.Log;

import org.apache.cordova.CordovaWebView;

public class BaseFragment extends Fragment {
	/**
	 * Starts true so the first time the fragment becomes visible triggers a load.
	 */
	public boolean bDelayRefresh = true;
	public boolean bVisibleToUser = false;
	public String url = "";
	public CordovaWebView webView;
	private String tag = getClass().getSimpleName();

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		bVisibleToUser = isVisibleToUser;
		if (isVisibleToUser) {//可见并且需要刷新
			Log.e(tag, "VisibleToUser");
			// The flag clears even when webView or url is missing, so that showing skips the load
			// until something sets the flag again.
			if (bDelayRefresh) {
				bDelayRefresh = false;
				if (webView != null && url != null && !url.isEmpty()) {
					Log.e(tag, "refresh url");
					webView.loadUrl(url);
				}
			}
		} else {
			Log.e(tag, "NotVisibleToUser");
		}
	}

}
