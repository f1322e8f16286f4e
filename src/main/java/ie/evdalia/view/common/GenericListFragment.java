/*
 * Fragment counterpart of the generic screen base: the controller is made in onCreate and disposed
 * of in onDestroy, and the handler is created on the thread running onCreate.
 */
package ie.evdalia.view.common;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.ListFragment;

import ie.evdalia.model.common.BaseController;

/**
 * A list fragment that owns one controller: created with the fragment, disposed when it is
 * destroyed.
 */
public abstract class GenericListFragment<T extends BaseController<?>> extends ListFragment implements ICommonView
{
	private T _controller;
	private Handler _handler;
	private boolean _disposed;

	public abstract T GetNewController();

	public T GetController()
	{
		return _controller;
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		_handler = new Handler();
		_controller = GetNewController();
	}

	@Override
	public void onDestroy()
	{
		// IsDisposed turns true before disposal starts and stays true from then on.
		_disposed = true;
		_controller.Dispose();
		super.onDestroy();
	}

	@Override
	public boolean IsDisposed()
	{
		return _disposed;
	}

	@Override
	public Handler GetHandler()
	{
		return _handler;
	}
}
