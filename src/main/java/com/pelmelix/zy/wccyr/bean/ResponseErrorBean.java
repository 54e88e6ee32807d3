/*
 * Error body built in one step by storing a status code and message through inherited setters.
 */
package com.pelmelix.zy.wccyr.bean;

/**
 *    功能: 返回错误消息体
 *    <br>
 */

public class ResponseErrorBean extends HeadResultBean {

    public ResponseErrorBean(String status, String message) {
        this.setStatus(status);
        this.setErrorMessage(message);
    }
}
