/*
 * Static helpers converting objects to and from JSON through json-io's JsonReader and JsonWriter.
 * In either direction an IOException is reported to ACRA and null is returned instead of throwing.
 */
package ie.evdalia.model.common;

import com.cedarsoftware.util.io.JsonReader;
import com.cedarsoftware.util.io.JsonWriter;

import java.io.IOException;

import org.acra.ACRA;

public class JsonSerializer 
{

	@SuppressWarnings("unchecked")
	public static <T> T GetObjectFromJson(String jsonValue) 
	{
	    T data = null;
	    try
	    {
	        // The cast is unchecked, so a type mismatch fails only where the caller assigns the
	        // result.
	        data = (T) JsonReader.jsonToJava(jsonValue);
	    } 
	    catch (IOException e) 
	    {
	    	ACRA.getErrorReporter().handleException(e);
	    }
	    return data;
	}
	
	public static <T> String GetJsonFromObject(T data)
	{
    	String jsonValue = null;
		try 
		{
			jsonValue = JsonWriter.objectToJson(data);
		} 
		catch (IOException e) 
		{
	    	ACRA.getErrorReporter().handleException(e);
		}
		return jsonValue;
	}
}
