/*
 * Receives the newest-version reply body: a version string, a download URL, a description and a
 * force flag.
 */
package com.pelmelix.zy.wccyr.bean;

import java.io.Serializable;

/**
 * 功能: 版本更新返回
 */
public class VersionUpdateResp implements Serializable {

    private String version;

    private String downloadUrl;

    private String versionDesc;

    /**
     * 1为强制更新
     */
    private int forceUpdate;

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    /**
     * Returned as received; nothing here checks the URL.
     */
    public String getDownloadUrl() {
        return downloadUrl;
    }

    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }

    public String getVersionDesc() {
        return versionDesc;
    }

    public void setVersionDesc(String versionDesc) {
        this.versionDesc = versionDesc;
    }

    /**
     * An int field reads 0 when the reply omits it, so a missing flag is never the forced value 1.
     */
    public int getForceUpdate() {
        return forceUpdate;
    }

    public void setForceUpdate(int forceUpdate) {
        this.forceUpdate = forceUpdate;
    }
}
