/*
 * Mutable view of a traces row, filled column by column by SQLLiteLocationStore.GetTrackings
 * through its setters. Its sync and clock-in tests mirror the store's rules: a trace is synced
 * once the server has seen its current device_version, and an open non-idle trace means clocked
 * on.
 */
package ie.evdalia.sql;

import java.util.Date;

public class SQLTrackingDTO {

    /**
     * activity_type_id written for idle periods by InsertIdleState; IsClockedOn treats traces with
     * this id as not clocked on.
     */
    public static int IdleStateID = 0;

    private long _trackingId;
    private Date _startDate;
    private Date _endDate;
    private String _uniqueId;
    private int _deviceVersion;
    private int _actionTypeId;
    private String _memo;

    /**
     * Null when the server has never acknowledged this trace.
     */
    private Integer _server_synched_device_version;

    public SQLTrackingDTO() {

    }


    public void SetServerSynchedVersion(Integer version) {
        _server_synched_device_version = version;

    }

    /**
     * Inverse of the store's pending-upload filter: null means unsynced; synced 1 with device
     * version 2 is unsynced, while synced 2 is synced.
     */
    public Boolean IsSynched() {
        if (_server_synched_device_version == null)
            return false;

        return _server_synched_device_version >= _deviceVersion;

    }

    public int GetDeviceVersion() {
        return _deviceVersion;
    }

    public void SetDeviceVersion(int value) {
        this._deviceVersion = value;
    }

    public int GetActionTypeId() {
        return _actionTypeId;
    }

    public void SetActionTypeId(int value) {
        this._actionTypeId = value;
    }

    public String GetMemo() {
        return _memo;
    }

    public void SetMemo(String value) {
        this._memo = value;
    }


    public String getUniqueId() {
        return _uniqueId;
    }

    public void setUniqueId(String value) {
        this._uniqueId = value;
    }

    public long getTrackingId() {
        return _trackingId;
    }

    public void setTrackingId(long trackingId) {
        this._trackingId = trackingId;
    }

    public boolean IsClockedOn() {
        return (_startDate != null && _endDate == null && _actionTypeId != IdleStateID);
    }

    public Date getStartDate() {
        return _startDate;
    }

    public void setStartDate(Date startDate) {
        this._startDate = startDate;
    }

    public Date getEndDate() {
        return _endDate;
    }

    public void setEndDate(Date endDate) {
        this._endDate = endDate;
    }

    public Long GetStartDateTime() {
        return _startDate == null ? null : _startDate.getTime();
    }

    public Long GetEndDateTime() {
        return _endDate == null ? null : _endDate.getTime();
    }

    /**
     * Open traces report 0 instead of null.
     */
    public Long GetEndDateTimeForWS() {
        Long time = GetEndDateTime();
        if (time == null)
            time = 0L;

        return time;
    }

    @Override
    public String toString() {
        return _startDate.toString();
    }
}
