package ie.evdalia.login;

import ie.evdalia.view.common.ICommonView;

public interface ILoginView extends ICommonView {

	public void OnUserAuthenticationSucceded();
	public void DisplayLoingErrorMessage(String error);
}
