/*
 * Wraps a location result for JSON: LocationUtil starts with status "1" and sets "0", together
 * with location, only when a fix is found.
 */
package com.pelmelix.zy.wccyr.bean;

import java.io.Serializable;

/**
 * 功能: 回调H5的定位结果，status为"0"时成功
 */
public class LocationRsp implements Serializable {

    private String status;

    private LocationBean location;

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public LocationBean getLocation() {
        return location;
    }

    public void setLocation(LocationBean location) {
        this.location = location;
    }
}
