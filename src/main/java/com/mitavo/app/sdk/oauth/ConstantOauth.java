/*
 * Constants for third-party login with the qiyuan provider; OauthActivity uses only the two
 * endpoint addresses here and takes the client id and secret it sends from its own intent extras.
 */
package com.mitavo.app.sdk.oauth;

/**
 * 第三方授权登录的应用信息与地址
 */
public class ConstantOauth {
    /** 奇元：本应用的 client_id / client_secret */
    public static final String qiyuan_client_id = "QIYUAN_CLIENT_ID";
    public static final String qiyuan_client_secret = "QIYUAN_CLIENT_SECRET";
    /** 奇元：取授权码、以授权码换 access_token */
    public static final String qiyuan_authorize_url = "https://oauth.example:8080/qiyuan/oauth/authorize";
    public static final String qiyuan_token_url = "https://oauth.example:8080/qiyuan/oauth/token";
}
