package ie.evdalia.view.common;

public class Hacks
{
	/**
	 * The id of the view that holds an activity's content, where fragments are added.
	 */
	public static int getContentViewCompat()
	{
		return android.R.id.content;
	}
}
