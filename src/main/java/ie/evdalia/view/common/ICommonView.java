package ie.evdalia.view.common;

import android.content.Context;
import android.os.Handler;

/**
 * What controllers and workers need of a screen: its context, a handler on the UI thread, and
 * whether it is gone.
 */
public interface ICommonView
{
	boolean IsDisposed();
	Context GetContext();
	Handler GetHandler();
}
