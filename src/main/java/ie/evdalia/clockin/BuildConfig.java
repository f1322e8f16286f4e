package ie.evdalia.clockin;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
