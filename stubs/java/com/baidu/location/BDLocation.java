// Stand-in for the Baidu location SDK's fix (com.baidu.location.BDLocation): holds no fix of its own.
package com.baidu.location;

/**
 * This stub has no setters, so every getter gives only null or 0; the SDK's class has setters.
 */
public class BDLocation {

    public static final int TypeGpsLocation = 61;
    public static final int TypeNetWorkLocation = 161;

    private String time;
    private double latitude;
    private double longitude;
    private int locType;
    private String addrStr;
    private String locationDescribe;

    public String getTime() {
        return time;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public int getLocType() {
        return locType;
    }

    public String getAddrStr() {
        return addrStr;
    }

    public String getLocationDescribe() {
        return locationDescribe;
    }
}
