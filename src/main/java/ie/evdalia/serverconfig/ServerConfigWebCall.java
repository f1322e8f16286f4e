/*
 * Checks a server by calling its ValidateServer method with no arguments; normal return means
 * success, and a null reply is thrown as an exception.
 */
package ie.evdalia.serverconfig;

import ie.evdalia.webservice.common.SimpleNETWebServiceConnector;
import ie.evdalia.webservice.common.WSSingleResult;

import java.util.ArrayList;

public class ServerConfigWebCall {
	public static void ValidateServer(String endPointURL) throws Throwable 
	{
		WSSingleResult result = SimpleNETWebServiceConnector.ExecuteMethodWithSingleResult(endPointURL, "ValidateServer", new ArrayList<>());
		
		if(result == null)
		{
			throw new Exception();
		}
		
	}
}
