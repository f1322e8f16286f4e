/*
 * User list fragment that loads only users not flagged as internal.
 */
package ie.evdalia.login;

public class ExternalUsersFragment extends UserListFragment {
    @Override
    protected UserListController.UsersLoadType GetLoadType() {
	return UserListController.UsersLoadType.ExternallUsers;
    }
}
