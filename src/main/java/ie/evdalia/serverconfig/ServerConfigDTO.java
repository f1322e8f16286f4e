/*
 * Holds the full web service URL, suffix included, that GlobalSettings persists as JSON.
 */
package ie.evdalia.serverconfig;

public class ServerConfigDTO 
{
	private String _serverAddress;

	public ServerConfigDTO()
	{
		
	}
	
	public String GetServerAddress() {
		return _serverAddress;
	}

	public void SetServerAddress(String _serverAddress) {
		this._serverAddress = _serverAddress;
	}

	
}
