package com.pelmelix.zy.wccyr;

/**
 * 构建开关（无Gradle，手写）
 */
public final class BuildConfig {
    public static final String APPLICATION_ID = "com.pelmelix.zy.wccyr";
    /**
     * 国家部委SDK位置上传
     */
    public static final boolean MINISTRY_SDK_ENABLE = true;
    /**
     * 订单位置上传
     */
    public static final boolean UPLOAD_LOCATION_ENABLE = true;
    /**
     * 高德高精度定位
     */
    public static final boolean AMAP_POSITION_ENABLE = true;
    /**
     * 公安部(MDP)运单
     */
    public static final boolean isBdEnable = true;
}
