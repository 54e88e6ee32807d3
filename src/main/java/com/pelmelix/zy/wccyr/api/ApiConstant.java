/*
 * Builds the server URLs once when the class loads, so wccyr.server must be set before first use
 * to take effect.
 */
package com.pelmelix.zy.wccyr.api;

/**
 * 接口地址，服务器地址可由系统属性 wccyr.server 指定
 */
public class ApiConstant {

    public static final String BASE_URL = System.getProperty("wccyr.server", "https://portal.example/app/");

    /**
     * 版本更新
     */
    public static final String VERSION_UPDATE_URL = BASE_URL + "version/newest";
}
