/*
 * Geographic position captured from an m_2 source. Latitude, longitude and altitude are stored as
 * doubles and the address as a string, all final and returned unchanged by the getters.
 */
package app.model;

import F2.m_2;

/**
 * 地理位置
 */
public class GeoLocation extends ModelBase {
    /**
     * 纬度
     */
    public final double latitude;
    /**
     * 经度
     */
    public final double longitude;
    /**
     * 海拔
     */
    public final double altitude;
    /**
     * 地址
     */
    public final String address;

    /**
     * The accessors map as follows: f() gives latitude, g() longitude, d() altitude and h() the
     * address.
     */
    public GeoLocation(m_2 geo) {
        this.latitude = geo.f();
        this.longitude = geo.g();
        this.altitude = geo.d();
        this.address = geo.h();
    }

    public double getAltitude() {
        return altitude;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public String getAddress() {
        return address;
    }

}
