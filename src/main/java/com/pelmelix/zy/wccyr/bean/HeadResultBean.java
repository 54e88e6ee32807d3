/*
 * Holds the reply head that HttpRequestFactory reads: any status other than the string "0",
 * including null, makes it call onError with errorMessage.
 */
package com.pelmelix.zy.wccyr.bean;

import java.io.Serializable;

/**
 * 功能: 返回消息头，status为"0"时成功
 */
public class HeadResultBean implements Serializable {

    private String status;

    private String errorMessage;

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public void setErrorMessage(String errorMessage) {
        this.errorMessage = errorMessage;
    }
}
