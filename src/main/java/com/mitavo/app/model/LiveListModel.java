/*
 * Gson answer model for the live-related calls: a list of LiveEntity rows under data.
 */
package com.mitavo.app.model;

import java.util.List;

/**
 * 直播、关注收藏、新朋友数量等接口的回答
 */
public class LiveListModel extends BaseBeanModel {
    private List<LiveEntity> data;

    public List<LiveEntity> getData() {
        return data;
    }
}
