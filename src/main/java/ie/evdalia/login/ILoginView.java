/*
 * Callbacks the login controller uses to report success or an error message.
 */
package ie.evdalia.login;

import ie.evdalia.view.common.ICommonView;

public interface ILoginView extends ICommonView {

	public void OnUserAuthenticationSucceeded();
	public void DisplayLoginErrorMessage(String error);
}
