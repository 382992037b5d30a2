/*
 * Inherits all WeChat callback handling from EntryActivity under this class name.
 */
package com.mitavo.app.wxapi;

public class WXEntryActivity extends EntryActivity {
}
