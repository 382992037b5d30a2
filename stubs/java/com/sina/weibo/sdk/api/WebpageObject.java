// Stand-in for the Sina Weibo SDK: only what the app calls.
package com.sina.weibo.sdk.api;

/** A web page to share. */
public class WebpageObject {
    public String identify;
    public String title;
    public String description;
    public String actionUrl;
    public String defaultText;
}
