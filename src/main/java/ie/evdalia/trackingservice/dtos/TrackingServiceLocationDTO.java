/*
 * Holds one location fix as plain values, set once by the static factory and read back through
 * getters; no setter exists, so a fix stays as it was built.
 */
package ie.evdalia.trackingservice.dtos;

/**
 * One location fix as the tracking service stores it; kept as JSON for the last position.
 */
public class TrackingServiceLocationDTO
{
	private double _longitude;
	private double _latitude;
	private double _altitude;
	private String _provider;
	private double _accuracy;
	private long _timeStamp;
	/**
	 * Null when the fix carries no speed.
	 */
	private Double _speed;

	/**
	 * Longitude comes before latitude in the arguments, so passing them the other way round
	 * silently stores a wrong point; pass a null speed when the fix has none.
	 */
	public static TrackingServiceLocationDTO GetNewLocation(double longitude, double latitude, double altitude,
			String provider, double accuracy, long timeStamp, Double speed)
	{
		TrackingServiceLocationDTO location = new TrackingServiceLocationDTO();
		location._longitude = longitude;
		location._latitude = latitude;
		location._altitude = altitude;
		location._provider = provider;
		location._accuracy = accuracy;
		location._timeStamp = timeStamp;
		location._speed = speed;
		return location;
	}

	public double getLongitude() {
		return _longitude;
	}

	public double getLatitude() {
		return _latitude;
	}

	public double getAltitude() {
		return _altitude;
	}

	public String get_provider() {
		return _provider;
	}

	public double get_accuracy() {
		return _accuracy;
	}

	public long GetTimeStamp() {
		return _timeStamp;
	}

	public Double GetSpeed() {
		return _speed;
	}
}
