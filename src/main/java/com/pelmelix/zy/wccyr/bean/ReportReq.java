/*
 * Carries one position report for a transport: its ID plus map longitude and latitude, with both
 * doubles reading 0.0 until set.
 */
package com.pelmelix.zy.wccyr.bean;

import java.io.Serializable;

/**
 * 功能: 订单位置上传请求
 */
public class ReportReq implements Serializable {

    private String transportId;

    /**
     * Nothing converts coordinates here; callers choose which pair to copy in.
     */
    private double mapLon;

    private double mapLat;

    public String getTransportId() {
        return transportId;
    }

    public void setTransportId(String transportId) {
        this.transportId = transportId;
    }

    public double getMapLon() {
        return mapLon;
    }

    public void setMapLon(double mapLon) {
        this.mapLon = mapLon;
    }

    public double getMapLat() {
        return mapLat;
    }

    public void setMapLat(double mapLat) {
        this.mapLat = mapLat;
    }
}
