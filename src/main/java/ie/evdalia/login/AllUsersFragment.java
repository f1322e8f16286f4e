/*
 * User list fragment that asks the controller for every user.
 */
package ie.evdalia.login;

public class AllUsersFragment extends UserListFragment {
    @Override
    protected UserListController.UsersLoadType GetLoadType() {
	return UserListController.UsersLoadType.All;
    }

}
