/*
 * Drives UserSelectionActivity under Robolectric against the test server set by TestSupport. It
 * checks which user names each action-bar tab's UserListFragment lists, and what tapping a row
 * hands back. Shown waits until the fragment under a given tag has an adapter before the test
 * reads it, so lists that load after a tab switch cannot race the assertions. Names turns that
 * adapter's rows into strings so one toString comparison covers order and content.
 */
package ie.evdalia.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.support.v7.app.ActionBar;
import android.widget.ListAdapter;

import ie.evdalia.TestSupport;
import ie.evdalia.clockin.UserSelectionActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class UserSelectionActivityTest
{
	private UserSelectionActivity _activity;

	private UserListFragment Shown(final String tag) throws Exception
	{
		// The condition needs both the fragment and its adapter, because a fragment can be
		// attached before its list has loaded.
		TestSupport.WaitFor(new Callable<Boolean>() {
			public Boolean call() {
				UserListFragment f = (UserListFragment) _activity.getSupportFragmentManager().findFragmentByTag(tag);
				return f != null && f.getListAdapter() != null;
			}
		});
		// The fragment is looked up again after the wait, since the anonymous Callable cannot hand
		// back the one it found.
		return (UserListFragment) _activity.getSupportFragmentManager().findFragmentByTag(tag);
	}

	private static List<String> Names(UserListFragment fragment)
	{
		ListAdapter adapter = fragment.getListAdapter();
		List<String> names = new ArrayList<String>();
		for (int i = 0; i < adapter.getCount(); i++)
			names.add(adapter.getItem(i).toString());
		return names;
	}

	@Test
	public void TabsListTheServersUsersAndATapReturnsTheUser() throws Exception
	{
		TestSupport.SetServer(RuntimeEnvironment.getApplication(), TestSupport.Address());
		_activity = Robolectric.buildActivity(UserSelectionActivity.class).setup().get();
		ActionBar bar = _activity.getSupportActionBar();

		// Tab 0 lists every server user, tab 1 the first two and tab 2 the last two, each under
		// its own fragment tag.
		assertEquals("[Mary Byrne, Sean Walsh, Aoife Kelly, Tom Doyle]", Names(Shown("gu56u5")).toString());
		bar.selectTab(bar.getTabAt(1));
		assertEquals("[Mary Byrne, Sean Walsh]", Names(Shown("gu56u5h")).toString());
		bar.selectTab(bar.getTabAt(2));
		UserListFragment external = Shown("gu56u5h222");
		assertEquals("[Aoife Kelly, Tom Doyle]", Names(external).toString());

		// Position 1 and id 1 pick the second row of the tab-2 list. The test expects this to
		// finish the activity with RESULT_OK and a UserDTO under EXTRA_USER carrying unique id
		// X-2002 and user type 2.
		external.onListItemClick(external.getListView(), null, 1, 1);
		assertTrue(_activity.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(_activity).getResultCode());
		UserDTO user = (UserDTO) shadowOf(_activity).getResultIntent().getSerializableExtra(UserListFragment.EXTRA_USER);
		assertEquals("X-2002", user.get_uniqueId());
		assertEquals(2, user.getUserType());
	}

	@Test
	public void TabsPickedFasterThanTheListsLoadStillSwitch() throws Exception
	{
		TestSupport.SetServer(RuntimeEnvironment.getApplication(), TestSupport.Address());
		_activity = Robolectric.buildActivity(UserSelectionActivity.class).setup().get();
		ActionBar bar = _activity.getSupportActionBar();

		// Tabs 1 and 2 are selected back to back without waiting, so the tab-1 list may still be
		// loading when tab 2 takes over. The last assertion checks that going back to tab 1 still
		// shows its own two rows.
		bar.selectTab(bar.getTabAt(1));
		bar.selectTab(bar.getTabAt(2));
		Shown("gu56u5h222");
		bar.selectTab(bar.getTabAt(0));
		Shown("gu56u5");
		bar.selectTab(bar.getTabAt(1));
		assertEquals("[Mary Byrne, Sean Walsh]", Names(Shown("gu56u5h")).toString());
	}
}
