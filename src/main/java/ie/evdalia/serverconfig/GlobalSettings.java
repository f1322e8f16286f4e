/*
 * Typed accessors for the app's persisted settings, each reading, writing or removing one key in a
 * single preferences file through SharedPreferencesManager. Server configuration, tracking
 * settings, the current user, the last logged-in user and the last position are independent JSON
 * entries, so changing one leaves the others as they are. The object getters return null when
 * their key is absent, and passing null to a setter removes its key.
 */
package ie.evdalia.serverconfig;

import android.content.Context;

import ie.evdalia.login.UserDTO;
import ie.evdalia.model.common.SharedPreferencesManager;
import ie.evdalia.trackingservice.dtos.TrackingServiceLocationDTO;

public class GlobalSettings 
{
	/**
	 * Every key below lives in this one file; renaming the file or a key leaves data already
	 * stored under the old name unread.
	 */
	private static final String GLOBAL_SETTINGS_FILE = "GLOBAL_SETTINGS";
	private static final String SETTINGS_SERVER = "SETTINGS_SERVER";
	private static final String SETTINGS_TRACKINGS = "SETTINGS_TRACKINGS";
	private static final String SETTINGS_USER = "SETTINGS_USER";
	private static final String SETTINGS_LASTLOGGEDUSER = "SETTINGS_LASTLOGGEDUSER";
	private static final String SETTINGS_LASTPOSITION = "SETTINGS_LASTPOSITION";
	
	public static UserDTO GetUser(Context context)
	{
		return SharedPreferencesManager.GetDataObject(context, GLOBAL_SETTINGS_FILE, SETTINGS_USER);
	}
	
	/**
	 * Requires a stored user: GetUser returns null otherwise and this call throws a
	 * NullPointerException.
	 */
	public static String GetCurrentUserUniqueId(Context context)
	{
		return GetUser(context).get_uniqueId();
	}
	
	public static ServerConfigDTO GetServerConfig(Context context)
	{
		return SharedPreferencesManager.GetDataObject(context, GLOBAL_SETTINGS_FILE, SETTINGS_SERVER);
	}
	
	public static void SetServerConfig(Context context, ServerConfigDTO data)
	{
		SharedPreferencesManager.SetDataObject(context, GLOBAL_SETTINGS_FILE, SETTINGS_SERVER, data);
	}	
	
	public static TrackingSettingsDTO GetTrackingsSettings(Context context)
	{
		return SharedPreferencesManager.GetDataObject(context, GLOBAL_SETTINGS_FILE, SETTINGS_TRACKINGS);
	}
	
	public static void SetTrackingsSettings(Context context, TrackingSettingsDTO data)
	{
		SharedPreferencesManager.SetDataObject(context, GLOBAL_SETTINGS_FILE, SETTINGS_TRACKINGS, data);
	}		
	
	/**
	 * Requires a saved server config for the same reason; callers can test
	 * ServerSettingsHaveBeenSet first.
	 */
	public static String GetWebServiceURL(Context context)
	{
		return GetServerConfig(context).GetServerAddress();
	}

	/**
	 * Also false when the stored JSON exists but cannot be read, since the getter then returns
	 * null too.
	 */
	public static Boolean ServerSettingsHaveBeenSet(Context context)
	{
		return GetServerConfig(context) != null;
	}
	
	public static Boolean UserHasBeenSet(Context context)
	{
		return GetUser(context) != null;
	}
	
	/**
	 * A null user removes the key, the same as ResetUser.
	 */
	public static void SetUser(Context context, UserDTO user)
	{
		SharedPreferencesManager.SetDataObject(context, GLOBAL_SETTINGS_FILE, SETTINGS_USER, user);
	}
	
	public static void ResetUser(Context context)
	{
		SharedPreferencesManager.ResetKey(context, GLOBAL_SETTINGS_FILE, SETTINGS_USER);
	}
	
	/**
	 * Kept under its own key, apart from the current user, so resetting one does not clear the
	 * other.
	 */
	public static void SetLastLoggedUser(Context context, UserDTO user)
	{
		SharedPreferencesManager.SetDataObject(context, GLOBAL_SETTINGS_FILE, SETTINGS_LASTLOGGEDUSER, user);
	}	
	
	public static void ResetLastLoggedUser(Context context)
	{
		SharedPreferencesManager.ResetKey(context, GLOBAL_SETTINGS_FILE, SETTINGS_LASTLOGGEDUSER);
	}
	
	public static UserDTO GetLastLoggedUser(Context context)
	{
		return SharedPreferencesManager.GetDataObject(context, GLOBAL_SETTINGS_FILE, SETTINGS_LASTLOGGEDUSER);
	}
	
	public static TrackingServiceLocationDTO GetLastPosition(Context context)
	{
		return SharedPreferencesManager.GetDataObject(context, GLOBAL_SETTINGS_FILE, SETTINGS_LASTPOSITION);
	}	
	
	public static void SetLastPosition(Context context, TrackingServiceLocationDTO data)
	{
		SharedPreferencesManager.SetDataObject(context, GLOBAL_SETTINGS_FILE, SETTINGS_LASTPOSITION, data);
	}	
	
	public static void ResetLastPosition(Context context)
	{
		SharedPreferencesManager.ResetKey(context, GLOBAL_SETTINGS_FILE, SETTINGS_LASTPOSITION);
	}
}
