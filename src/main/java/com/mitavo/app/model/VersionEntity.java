/*
 * Gson answer model for the version check. Each Version row carries a version number and an
 * Android download address, both as text.
 */
package com.mitavo.app.model;

import java.util.List;

/**
 * 版本检测（checkAppVersion.do）的回答
 */
public class VersionEntity extends BaseBeanModel {
    private List<Version> data;

    public List<Version> getData() {
        return data;
    }

    public static class Version {
        private String vNumber;
        private String androidDownload;

        public String getvNumber() {
            return vNumber;
        }

        public String getAndroidDownload() {
            return androidDownload;
        }
    }
}
