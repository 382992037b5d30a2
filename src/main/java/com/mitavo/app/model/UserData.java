/*
 * Plain bean with public fields, filled by Gson or set directly, used both for the logged-in user
 * and for list rows.
 */
package com.mitavo.app.model;

/**
 * 用户信息：当前登录用户（UserManager）和联系人列表中的一行
 */
public class UserData {
    public String id;
    /**
     * An empty or "0" uid is treated as logged out by MainApplication and TCLoginMgr.
     */
    public String uid;
    public String token;
    public String three;
    public String nickname;
    public String headImage;
    public String mobile;
    public String job;
    public String companyName;
    public int companyZZStatus;
    public int isFriend;
    /** 绑定的展示屏 */
    public String did;
    // 模块配置
    public String serviceDefine, serviceShowOnMobile, serviceOpen, serviceUseUrl, serviceLinkUrl;
    public String liveDefine, liveShowOnMobile, liveOpen, liveUseUrl, liveLinkUrl;
    public String courseDefine, courseShowOnMobile, courseOpen, courseUseUrl, courseLinkUrl;

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getThree() {
        return three;
    }

    public void setThree(String three) {
        this.three = three;
    }

    public String getNickname() {
        return nickname;
    }

    public String getHeadImage() {
        return headImage;
    }

    public int getCompanyZZStatus() {
        return companyZZStatus;
    }
}
