/*
 * Gson answer model whose data list holds DataBean rows; MainApplication reads only the first row.
 */
package com.mitavo.app.model;

import java.util.List;

/**
 * 用户的模块配置（getModulGroup.do）和用户信息（getUserInfoById.do）的回答
 */
public class GroupConfig extends BaseBeanModel {
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }
}
