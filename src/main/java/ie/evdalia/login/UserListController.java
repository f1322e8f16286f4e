/*
 * Loads users for a list view in a FetchUsersTask: the load type picks all users, internal only or
 * external only from LoginCallsWeb, and the resulting list is passed to the view's BindUserList.
 */
package ie.evdalia.login;

import ie.evdalia.model.common.BackGroundWorker;
import ie.evdalia.model.common.BaseController;
import ie.evdalia.view.common.ICommonView;

import java.util.ArrayList;

public class UserListController extends BaseController<IUserListView> {

    public enum UsersLoadType {
	All, InternalUsers, ExternallUsers
    };

    public UserListController(IUserListView view) {
	super(view);
    }

    /**
     * Each call starts a new task, so repeated calls, such as the one from onResume, fetch the
     * list again.
     */
    public void Initialize(UsersLoadType loadType) {
	FetchUsersTask task = new FetchUsersTask();
	task.execute(loadType);
    }

    private class FetchUsersTask extends
	    BackGroundWorker<UsersLoadType, Void, ArrayList<UserDTO>> {

	@Override
	protected ArrayList<UserDTO> OnExecuteWorkInBackGround(
		UsersLoadType loadType) throws Throwable {
	    ArrayList<UserDTO> users = null;
	    switch (loadType) {
	    case All:
		users = LoginCallsWeb.GetAllUsersList(GetControllerView()
			.GetContext());
		break;
	    case InternalUsers:
		users = LoginCallsWeb.GetInternalUsers(GetControllerView()
			.GetContext());
		break;
	    case ExternallUsers:
		users = LoginCallsWeb.GetExternalUsers(GetControllerView()
			.GetContext());
		break;

	    // With no matching case the result stays null, which BindUserList ignores.
	    default:
		break;
	    }
	    return users;
	}

	@Override
	protected ICommonView GetView() {
	    return GetControllerView();
	}

	@Override
	protected void OnWorkExecutionCompleted(ArrayList<UserDTO> result) {
	    GetControllerView().BindUserList(result);
	}

    }

}
