/*
 * Shows the user lists as three action bar tabs, each backed by a TabListenerCustom that swaps in
 * the matching fragment.
 */
package ie.evdalia.clockin;

import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;

import ie.evdalia.login.AllUsersFragment;
import ie.evdalia.login.ExternalUsersFragment;
import ie.evdalia.login.InternalUsersFragment;

public class UserSelectionActivity extends ActionBarActivity 
{
	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		
		ActionBar ab = getSupportActionBar();
		ab.setNavigationMode(ActionBar.NAVIGATION_MODE_TABS);
		ab.setDisplayShowTitleEnabled(false);
		
		// Adding the first tab selects it, which triggers its listener and shows the All list at
		// start.
		ActionBar.Tab tab = ab.newTab();
		tab.setText("All")
		  .setTabListener(new TabListenerCustom<AllUsersFragment>(
				      this, "gu56u5", AllUsersFragment.class));
		ab.addTab(tab);
		
		tab = ab.newTab();
		// Each listener gets a distinct tag, so the fragment it adds can be told apart by tag.
		tab.setText("Internal")
		  .setTabListener(new TabListenerCustom<InternalUsersFragment>(
				      this, "gu56u5h", InternalUsersFragment.class));
		ab.addTab(tab);
		
		tab = ab.newTab();
		tab.setText("External")
		  .setTabListener(new TabListenerCustom<ExternalUsersFragment>(
				      this, "gu56u5h222", ExternalUsersFragment.class));
		ab.addTab(tab);
	}
}
