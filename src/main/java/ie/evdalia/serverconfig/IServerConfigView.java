/*
 * Callbacks the server settings controller uses to report a validation outcome to its screen.
 */
package ie.evdalia.serverconfig;

import ie.evdalia.view.common.ICommonView;

public interface IServerConfigView extends ICommonView
{
	void OnValidationSucceeded(String fullServerURL);
	void DisplayErrorMessage(String error);
}
