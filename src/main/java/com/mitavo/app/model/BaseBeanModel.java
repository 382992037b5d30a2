/*
 * Base of the answer models. Gson fills stateCode, which stays 0 if the field is absent, so such
 * an answer counts as success.
 */
package com.mitavo.app.model;

/**
 * 接口回答的公共部分：stateCode 为 0 表示成功
 */
public class BaseBeanModel {
    private int stateCode;

    public int getStateCode() {
        return stateCode;
    }
}
