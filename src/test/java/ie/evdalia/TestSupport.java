/*
 * Shared helpers for the Robolectric tests. The local test server is created lazily under a lock,
 * and server and user settings are written through GlobalSettings. WaitFor polls the main looper
 * so that work posted from background threads gets to run.
 */
package ie.evdalia;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import clockinserver.ClockinServer;
import ie.evdalia.login.UserDTO;
import ie.evdalia.serverconfig.GlobalSettings;
import ie.evdalia.serverconfig.ServerConfigDTO;

import java.util.concurrent.Callable;

/**
 * The server's stand-in, started once on a free port, and the settings the tests share.
 */
public class TestSupport
{
	private static ClockinServer _server;

	public static synchronized ClockinServer Server() throws Exception
	{
		if (_server == null)
		{
			_server = ClockinServer.start(0, "stubs/server/clockin-data.txt");
			// Pointing the error log at this server as soon as it starts lets the tests check
			// error reports on it.
			System.setProperty("clockin.errorlog.url", Address() + "/SmartphoneErrorLog/Service.asmx");
		}
		return _server;
	}

	public static String Address() throws Exception
	{
		return "http://127.0.0.1:" + Server().getPort();
	}

	public static void SetServer(Context context, String address)
	{
		ServerConfigDTO config = new ServerConfigDTO();
		// The address given is the server root; the service path is appended here.
		config.SetServerAddress(address + "/service.asmx");
		GlobalSettings.SetServerConfig(context, config);
	}

	public static UserDTO User(String name, String uniqueId, boolean internal, String password)
	{
		UserDTO user = new UserDTO();
		user.set_userName(name);
		user.set_uniqueId(uniqueId);
		user.set_isInternalUser(internal);
		user.set_Password(password);
		return user;
	}

	/**
	 * Runs the main looper until the condition holds, for work done on other threads.
	 */
	public static void WaitFor(Callable<Boolean> condition) throws Exception
	{
		// At most 500 polls with 20 ms sleeps, roughly ten seconds plus looper time, before the
		// test fails.
		for (int i = 0; i < 500; i++)
		{
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.call())
				return;
			Thread.sleep(20);
		}
		fail("timed out");
	}
}
