package com.alct.mdp.model;

/**
 * Stand-in for the ALCT (MDP) platform SDK (not served):  a position in BD-09.
 */
public class Location {

    private double baiduLatitude;
    private double baiduLongitude;
    private String location;
    private String time;

    public double getBaiduLatitude() {
        return baiduLatitude;
    }

    public void setBaiduLatitude(double baiduLatitude) {
        this.baiduLatitude = baiduLatitude;
    }

    public double getBaiduLongitude() {
        return baiduLongitude;
    }

    public void setBaiduLongitude(double baiduLongitude) {
        this.baiduLongitude = baiduLongitude;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public void setTime(String time) {
        this.time = time;
    }
}
