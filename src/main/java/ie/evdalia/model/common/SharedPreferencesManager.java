/*
 * Stores objects as JSON strings under a key in a named private SharedPreferences file and reads
 * them back. SetDataObject serializes through JsonSerializer, ResetKey removes a key, and
 * GetDataObject deserializes whatever it finds. Writes use commit, so they finish synchronously on
 * the calling thread.
 */
package ie.evdalia.model.common;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

public class SharedPreferencesManager 
{	
	public static <T> void SetDataObject(Context context, String settingFile, String settingKey, T data)
	{
		// A null value is not stored; it removes the key, so a later read returns null.
		if(data == null)
		{
			ResetKey(context, settingFile, settingKey);
		}
		else
		{
			SharedPreferences mySharedPreferences = context.getSharedPreferences(settingFile, Activity.MODE_PRIVATE);
			SharedPreferences.Editor editor = mySharedPreferences.edit();		
			// If serialization fails this passes null, which SharedPreferences treats as removing
			// the key.
			editor.putString(settingKey, JsonSerializer.GetJsonFromObject(data));
			editor.commit();			
		}
	}
	
	public static void ResetKey(Context context, String settingFile, String settingKey)
	{
		SharedPreferences mySharedPreferences = context.getSharedPreferences(settingFile, Activity.MODE_PRIVATE);
		SharedPreferences.Editor editor = mySharedPreferences.edit();
		editor.remove(settingKey);
		editor.commit();
	}
	
	/**
	 * Returns null when the key is absent or the stored JSON cannot be read. A wrong type
	 * surfaces at the caller.
	 */
	public static <T> T GetDataObject(Context context, String settingFile, String settingKey)
	{
		SharedPreferences mySharedPreferences = context.getSharedPreferences(settingFile, Activity.MODE_PRIVATE);
		if(mySharedPreferences.contains(settingKey))
		{
			String json = mySharedPreferences.getString(settingKey, null);			
			return JsonSerializer.GetObjectFromJson(json);
		}
	
		return null;
	}

}
