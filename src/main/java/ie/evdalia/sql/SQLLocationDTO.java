/*
 * Immutable row of a stored GPS position joined with its trace's server id, built by
 * SQLLiteLocationStore.GetLocations. Every field is set once in the constructor, and only getters
 * are exposed.
 */
package ie.evdalia.sql;

import java.util.Date;

public class SQLLocationDTO {
    private long _locationId;
    /**
     * Server id of the owning trace (traces.abm_Id); the queries that build this object only
     * return rows where it is set.
     */
    private int _trackingABMId;
    private double mLongitude;
    private double mLatitude;
    private double mAltitude;
    private Date mLogDate;
    private int _deviceVersion;
    private String _provider;
    private double _accuracy;
    /**
     * Boxed so a missing speed stays null instead of 0.0.
     */
    private Double _speed;

    public long getLocationId() {
        return _locationId;
    }

    public double getLongitude() {
        return mLongitude;
    }

    public double getLatitude() {
        return mLatitude;
    }

    public double getAltitude() {
        return mAltitude;
    }

    public Date getLogDate() {
        return mLogDate;
    }

    /**
     * Epoch milliseconds of the log date; throws NullPointerException if the log date is null.
     */
    public Long GetLogDateTime() {
        return mLogDate.getTime();
    }

    public int GetDeviceVersion() {
        return _deviceVersion;
    }

    public int GetTrackingABMId() {
        return _trackingABMId;
    }

    public double get_accuracy() {
        return _accuracy;
    }

    public Double GetSpeed() {
        return _speed;
    }

    public String get_provider() {
        return _provider;
    }

    /**
     * Parameter order is longitude before latitude, the reverse of the query's column order.
     */
    public SQLLocationDTO(long id, int trackingABMId, double longitude, double latitude, double altitude, Date logDate, int deviceVersion, String provider, double accuracy, Double speed) {
        _locationId = id;
        _trackingABMId = trackingABMId;
        mLongitude = longitude;
        mLatitude = latitude;
        mAltitude = altitude;
        mLogDate = logDate;
        _deviceVersion = deviceVersion;

        _provider = provider;
        _accuracy = accuracy;
        _speed = speed;
    }
}
