/*
 * Holds the token and user ID sent as a request head; both are null until their setters run.
 */
package com.pelmelix.zy.wccyr.bean;

import java.io.Serializable;

/**
 * 功能: 请求消息头，由H5的startUpload传入
 */
public class HeadRequestBean implements Serializable {

    private String token;

    private String userId;

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }
}
