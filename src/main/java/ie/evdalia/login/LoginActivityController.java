/*
 * Checks a password for the chosen user in an AuthenticationTask: online it asks the web service,
 * offline it compares with the last logged user kept in GlobalSettings. An empty result means
 * success, so the user is stored, a server data sync starts, the login is recorded and the view is
 * told; any other text is shown as the error.
 */
package ie.evdalia.login;

import android.content.Context;
import android.text.TextUtils;

import ie.evdalia.model.common.BackGroundWorker;
import ie.evdalia.model.common.BaseController;
import ie.evdalia.model.common.NetworkConnectivity;
import ie.evdalia.serverconfig.GlobalSettings;
import ie.evdalia.syncservice.MasterLogInLogOutController;
import ie.evdalia.syncservice.SyncServiceAndroid;
import ie.evdalia.view.common.ICommonView;

import java.io.IOException;

public class LoginActivityController extends BaseController<ILoginView> {

	private UserDTO _user;

	public LoginActivityController(ILoginView view) {
		super(view);

	}

	public void SetUser(UserDTO user) {
		_user = user;
	}

	/**
	 * Does nothing until SetUser has been called; the password is written into the stored UserDTO
	 * before the task runs.
	 */
	public void ValidateCredentials(String password) {

		if (_user != null) {
			_user.set_Password(password);

			AuthenticationTask task = new AuthenticationTask();
			task.execute(_user);
		}
	}

	private class AuthenticationTask extends
			BackGroundWorker<UserDTO, Void, String> {

		@Override
		protected ICommonView GetView() {

			return GetControllerView();
		}

		@Override
		protected String OnExecuteWorkInBackGround(UserDTO user)
				throws Throwable {
			
			String loginResult;
			Context context = GetControllerView().GetContext();			
			
			if (NetworkConnectivity.isOnline(context)) {
				try {
					loginResult = ValidateOnline(context, user);
				} catch (IOException e) {
					// An unreachable server fails the login, and the last user stays stored.
					loginResult = "Unable To Connect to Server";
				}
			} else {
				loginResult = ValidateOffline(context, user);
			}
			
			// The online path returns null on success and the offline path returns an empty
			// string, and both count as success here.
			if (TextUtils.isEmpty(loginResult)) {
				GlobalSettings.SetUser(context,
						user);
			
					
			//start data sync service
			SyncServiceAndroid.SyncDataFromServer(context, GlobalSettings.GetWebServiceURL(context));
			
			}			
			
			return loginResult;
		}

		@Override
		protected void OnWorkExecutionCompleted(String error) {

			if (TextUtils.isEmpty(error)) {
				
				//login successful
				MasterLogInLogOutController.OnLoginSucceeded(GetControllerView().GetContext());
				
				GetControllerView().OnUserAuthenticationSucceeded();
			} else {
				GetControllerView().DisplayLoginErrorMessage(error);
			}

		}
	}

	private static String ValidateOnline(Context context, UserDTO user)
			throws Throwable {
		return LoginCallsWeb.AuthenticateUser(
				context, user);

	}

	/**
	 * Offline login only accepts the same unique id as the last logged user, then needs an exact
	 * match with the password saved for that user: a different user gets the connectivity message,
	 * the same user with a wrong password gets Incorrect Password.
	 */
	private static String ValidateOffline(Context context, UserDTO user) {
		String loginResult = "";

		UserDTO lastLoggedUser = GlobalSettings.GetLastLoggedUser(context);

		if (lastLoggedUser == null
				|| !TextUtils.equals(lastLoggedUser.get_uniqueId(), user.get_uniqueId())) {
			loginResult = "Authentication requires Internet Connectivity";
		} else {

			if (!lastLoggedUser.get_Password().equals(user.get_Password())) {
				loginResult = "Incorrect Password";
			}
		}

		return loginResult;
	}

}
