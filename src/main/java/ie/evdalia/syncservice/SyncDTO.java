/*
 * Carries the server revision number and accepted device version read from a sync reply, which the
 * caller then writes back to the local store.
 */
package ie.evdalia.syncservice;

public class SyncDTO {
    private int _serverRevisionNo;
    private int _syncedDeviceVersion;

    public int get_serverRevisionNo() {
        return _serverRevisionNo;
    }

    public void set_serverRevisionNo(int _serverRevisionNo) {
        this._serverRevisionNo = _serverRevisionNo;
    }

    public int get_syncedDeviceVersion() {
        return _syncedDeviceVersion;
    }

    public void set_syncedDeviceVersion(int _syncedDeviceVersion) {
        this._syncedDeviceVersion = _syncedDeviceVersion;
    }
}
