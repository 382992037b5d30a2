// Stand-in for the meeting SDK's settings store (com.zipow.videobox.util.PreferenceUtil): nothing set, so the default.
package com.zipow.videobox.util;

public class PreferenceUtil {
    public static boolean readBooleanValue(String key, boolean defaultValue) {
        return defaultValue;
    }
}
