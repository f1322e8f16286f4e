/*
 * Wraps the login web service calls: AuthenticateUser sends credentials to AuthenticateUserV2, and
 * GetAllUsersList calls GetABMUsers and turns each returned property list into a UserDTO. The
 * internal and external lists both fetch the full list and filter it by the internal flag, so each
 * one makes a full server call.
 */
package ie.evdalia.login;

import android.content.Context;

import ie.evdalia.serverconfig.GlobalSettings;
import ie.evdalia.webservice.common.SimpleNETWebServiceConnector;
import ie.evdalia.webservice.common.WSListResult;
import ie.evdalia.webservice.common.WSParam;
import ie.evdalia.webservice.common.WebServiceException;

import java.util.ArrayList;

public class LoginCallsWeb {

	private static String GetURL(Context context) {

		return GlobalSettings.GetWebServiceURL(context);

	}

	/**
	 * Returns null when the call succeeds and the WebServiceException message when the service
	 * rejects it; any other exception propagates. UserType is 1 for internal and 2 for external
	 * users, and UnitID is sent empty.
	 */
	public static String AuthenticateUser(Context context, UserDTO user)
			throws Throwable {

		String result = null;
		ArrayList<WSParam> arguments = new ArrayList<WSParam>();
		arguments.add(new WSParam("UserType", user.getUserType()));
		arguments.add(new WSParam("UserName", user.get_userName()));
		arguments.add(new WSParam("Password", user.get_Password()));
		arguments.add(new WSParam("UnitID", ""));
		
		try {

			SimpleNETWebServiceConnector.ExecuteMethodWithSingleResult(
					GetURL(context), "AuthenticateUserV2", arguments);

		} catch (WebServiceException webEx) {
			result = webEx.getMessage();
		}

		return result;

	}

	public static ArrayList<UserDTO> GetAllUsersList(Context context)
			throws Throwable {

		ArrayList<WSParam> arguments = new ArrayList<WSParam>();

		WSListResult result = SimpleNETWebServiceConnector
				.ExecuteMethodWithListResult(GetURL(context),
						"GetABMUsers", arguments);

		ArrayList<UserDTO> users = new ArrayList<UserDTO>();

		for (ArrayList<WSParam> object : result.resultList) {
			UserDTO user = new UserDTO();
			for (WSParam property : object) {
				// Properties are matched by name, so unknown ones are skipped and a missing one
				// leaves that field null.
				if (property.getArgumentName().equals("IsInternalUser")) {
					user.set_isInternalUser(Boolean.parseBoolean(property
							.getValue().toString()));
				}

				if (property.getArgumentName().equals("UniqueId")) {
					user.set_uniqueId(property.getValue().toString());
				}

				if (property.getArgumentName().equals("UserName")) {
					user.set_userName(property.getValue().toString());
				}

			}

			users.add(user);

		}

		return users;
	}

	public static ArrayList<UserDTO> GetInternalUsers(Context context)
			throws Throwable {

		return GetFilteredList(context, true);

	}

	public static ArrayList<UserDTO> GetExternalUsers(Context context)
			throws Throwable {

		return GetFilteredList(context, false);

	}

	private static ArrayList<UserDTO> GetFilteredList(Context context,
			Boolean internalUsersOnly) throws Throwable {
		ArrayList<UserDTO> filteredUsers = new ArrayList<UserDTO>();
		ArrayList<UserDTO> allUsers = GetAllUsersList(context);

		for (UserDTO user : allUsers) {
			// Both sides are Boolean objects, so == compares references; it matches because the
			// parsed flag and the literal argument are boxed to the shared Boolean.TRUE or FALSE,
			// and a user with no IsInternalUser property stays null and lands in neither list.
			if (user.get_isInternalUser() == internalUsersOnly) {
				filteredUsers.add(user);
			}
		}
		return filteredUsers;

	}

}
