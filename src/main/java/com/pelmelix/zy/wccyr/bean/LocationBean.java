/*
 * Holds one position fix with a time and an optional address, kept as two coordinate pairs so
 * converted and raw values can both be sent.
 */
package com.pelmelix.zy.wccyr.bean;

import java.io.Serializable;

/**
 * 功能: 位置信息，lat/lon为WGS-84，original*为定位原始坐标
 */
public class LocationBean implements Serializable {

    private double lat;

    private double lon;

    /**
     * LocationUtil stores the same values here as in lat and lon, since system fixes need no
     * conversion.
     */
    private double originalLat;

    private double originalLon;

    private long time;

    private String address;

    public double getLat() {
        return lat;
    }

    public void setLat(double lat) {
        this.lat = lat;
    }

    public double getLon() {
        return lon;
    }

    public void setLon(double lon) {
        this.lon = lon;
    }

    public double getOriginalLat() {
        return originalLat;
    }

    public void setOriginalLat(double originalLat) {
        this.originalLat = originalLat;
    }

    public double getOriginalLon() {
        return originalLon;
    }

    public void setOriginalLon(double originalLon) {
        this.originalLon = originalLon;
    }

    /**
     * From LocationUtil this is Location.getTime(), milliseconds since the Unix epoch in UTC.
     */
    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }
}
