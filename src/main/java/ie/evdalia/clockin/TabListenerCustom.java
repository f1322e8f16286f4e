/*
 * Swaps the fragment shown in the activity's content area when an action bar tab is chosen. Each
 * time, it creates a new instance of the tab's fragment class under the tab's tag.
 */
package ie.evdalia.clockin;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;

import ie.evdalia.view.common.Hacks;

public class TabListenerCustom<T extends Fragment> implements ActionBar.TabListener
{
	private final String mTag;
    private final ActionBarActivity mActivity;
    private final Class<T> mClass;
    
	public TabListenerCustom(ActionBarActivity activity, String tag, Class<T> clz)
	{
        mActivity = activity;
        mTag = tag;
        mClass = clz;
	}
	
	@Override
	public void onTabReselected(ActionBar.Tab tab, FragmentTransaction ft) 
	{
		
	}

	@Override
	public void onTabSelected(ActionBar.Tab tab, FragmentTransaction ft) 
	{
        FragmentManager fm = mActivity.getSupportFragmentManager();
 
        // The null check guards a manager that returns no fragment list.
        if(fm.getFragments() != null)
        {
            for(Fragment f : fm.getFragments())
            {
            	// Every existing fragment is removed in its own commit; the new one goes in
            	// through the supplied transaction. A removed fragment leaves a null slot.
            	if(f != null)
            	{
            		fm.beginTransaction().remove(f).commit();
            	}
            }
        }
        
        // A new instance is made on every selection, so fragment state is not kept between tab
        // switches.
        Fragment fragment = Fragment.instantiate(mActivity, mClass.getName());
        
        ft.add(Hacks.getContentViewCompat(), fragment, mTag);
		
	}

	/**
	 * Nothing to do here: the outgoing fragment is removed when the next tab is selected.
	 */
	@Override
	public void onTabUnselected(ActionBar.Tab tab, FragmentTransaction ft) 
	{
		
	}

}
