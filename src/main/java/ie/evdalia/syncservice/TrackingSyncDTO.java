/*
 * Adds the server-assigned tracking id to the values of a sync reply.
 */
package ie.evdalia.syncservice;

public class TrackingSyncDTO extends SyncDTO {

    private int _serverId;

    public int get_serverId() {
        return _serverId;
    }

    public void set_serverId(int _serverId) {
        this._serverId = _serverId;
    }
}
