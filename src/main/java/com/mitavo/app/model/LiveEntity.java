/*
 * Gson target shared by several answers, so any field a given answer leaves out keeps its default:
 * null for text and 0 for numbers.
 */
package com.mitavo.app.model;

/**
 * 一条 data 记录：直播详情（live/*.do），关注收藏状态（getFollowAndCollectStatus.do），
 * 新朋友数（getUnreadNewFriendsCount.do）。服务端只填与该接口相关的字段。
 */
public class LiveEntity {
    private String uid;
    private String title;
    private String headImage;
    private String liveUrl;
    private String pushUrl;
    private String liveGroupId;
    /**
     * Held as text even though it is a time in milliseconds, so callers must parse it.
     */
    private String endTime;
    private int zanCount;
    private int colloctCount;
    /**
     * The isAlready fields read 0 when the answer leaves them out.
     */
    private int isAlreadyZan;
    private int pushDeviceType;
    private int isAlreadyCollect;
    private int isAlreadyFollow;
    private String deviceId;
    /**
     * Only the new-friends count answer fills this, and other answers leave it at 0.
     */
    private int newFriendCount;

    public String getUid() {
        return uid;
    }

    public String getTitle() {
        return title;
    }

    public String getHeadImage() {
        return headImage;
    }

    public String getLiveUrl() {
        return liveUrl;
    }

    public String getPushUrl() {
        return pushUrl;
    }

    public String getLiveGroupId() {
        return liveGroupId;
    }

    /** 结束时间，毫秒 */
    public String getEndTime() {
        return endTime;
    }

    public int getZanCount() {
        return zanCount;
    }

    public int getColloctCount() {
        return colloctCount;
    }

    public int getIsAlreadyZan() {
        return isAlreadyZan;
    }

    /** 推流设备：0 未推流，2 手机 */
    public int getPushDeviceType() {
        return pushDeviceType;
    }

    public int getIsAlreadyCollect() {
        return isAlreadyCollect;
    }

    public int getIsAlreadyFollow() {
        return isAlreadyFollow;
    }

    /** 绑定的展示屏，空或 "0" 表示没有 */
    public String getDeviceId() {
        return deviceId;
    }

    public int getNewFriendCount() {
        return newFriendCount;
    }
}
