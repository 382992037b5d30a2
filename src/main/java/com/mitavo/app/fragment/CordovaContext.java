package com.mitavo.app.fragment;

import android.app.Activity;
import android.content.ContextWrapper;

/**
 * The context the Cordova page fragments inflate their layouts in: the hosting activity.
 */
public class CordovaContext extends ContextWrapper {

    public CordovaContext(Activity activity) {
        super(activity);
    }
}
