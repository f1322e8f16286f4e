/*
 * Base for the user picker lists: on each resume it asks its controller to load users of the
 * subclass's load type and shows them in a simple list. A tap returns the chosen UserDTO to the
 * hosting activity under EXTRA_USER with RESULT_OK and finishes that activity.
 */
package ie.evdalia.login;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import ie.evdalia.view.common.GenericListFragment;

import java.util.ArrayList;

public abstract class UserListFragment extends
	GenericListFragment<UserListController> implements IUserListView {

    public static final String EXTRA_USER = "EXTRA_USER";

    @Override
    public UserListController GetNewController() {
	return new UserListController(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);

    }

    @Override
    public void onResume() {
	super.onResume();
	GetController().Initialize(GetLoadType());

    }

    @Override
    public void BindUserList(ArrayList<UserDTO> users) {
	// A null list keeps the current adapter, so the previous list, if any, stays shown.
	if (users != null) {

	    ArrayAdapter<UserDTO> adapter = new ArrayAdapter<UserDTO>(
		    getActivity(), android.R.layout.simple_list_item_1, users);
	    setListAdapter(adapter);
	}

    }

    @Override
    public void onListItemClick(ListView l, View v, int position, long id) {
	UserDTO user = (UserDTO) getListAdapter().getItem(position);

	Intent i = new Intent();
	i.putExtra(EXTRA_USER, user);
	getActivity().setResult(Activity.RESULT_OK, i);

	getActivity().finish();

    }

    protected abstract UserListController.UsersLoadType GetLoadType();

    @Override
    public Context GetContext() {
	// Returns the application context, so work that holds it is not tied to the activity's
	// lifetime.
	return getActivity().getApplicationContext();
    }

}
