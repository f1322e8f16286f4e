/*
 * View contract through which the user list controller hands over the loaded users.
 */
package ie.evdalia.login;

import ie.evdalia.view.common.ICommonView;

import java.util.ArrayList;

public interface IUserListView extends ICommonView {
	
    public void BindUserList(ArrayList<UserDTO> users);

}
