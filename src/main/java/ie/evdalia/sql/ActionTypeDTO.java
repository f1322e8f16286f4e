package ie.evdalia.sql;

/**
 * An activity type as the server lists it: its server id and name.
 */
public class ActionTypeDTO {
    private int _serverId;
    private String _name;

    public int get_serverId() {
        return _serverId;
    }

    public void set_serverId(int value) {
        _serverId = value;
    }

    public String get_name() {
        return _name;
    }

    public void set_name(String value) {
        _name = value;
    }

    @Override
    public String toString() {
        return _name;
    }
}
