package com.mitavo.app;

/**
 * 常量
 */
public class Constant {
    /** 未登录时的token */
    public static final String TOKEN = "0";
    /** 分享时的图标 */
    public static final String shareLogo = "http://mitavo.oss-cn-beijing.aliyuncs.com/other/logo.png";
}
