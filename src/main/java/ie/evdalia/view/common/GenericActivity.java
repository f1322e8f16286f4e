/*
 * Base for screens that create their controller in onCreate and dispose of it in onDestroy,
 * handing out the application context and a handler built on the thread that ran onCreate.
 */
package ie.evdalia.view.common;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.ActionBarActivity;

import ie.evdalia.model.common.BaseController;

/**
 * A screen that owns one controller: created with the screen, disposed when it is destroyed.
 */
public abstract class GenericActivity<T extends BaseController<?>> extends ActionBarActivity implements ICommonView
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
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		_handler = new Handler();
		_controller = GetNewController();
	}

	@Override
	protected void onDestroy()
	{
		// The flag is raised before the controller is disposed, so any work that checks IsDisposed
		// during disposal already sees the screen as gone.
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
	public Context GetContext()
	{
		return getApplicationContext();
	}

	@Override
	public Handler GetHandler()
	{
		return _handler;
	}
}
