/*
 * User list fragment that loads only users flagged as internal.
 */
package ie.evdalia.login;

public class InternalUsersFragment extends UserListFragment {
    @Override
    protected UserListController.UsersLoadType GetLoadType() {
	return UserListController.UsersLoadType.InternalUsers;
    }

}
