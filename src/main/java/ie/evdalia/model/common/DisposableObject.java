/*
 * Tracks whether Dispose has run; subclasses release what they hold in OnDispose, which runs
 * before the flag is set.
 */
package ie.evdalia.model.common;

public abstract class DisposableObject
{
	private boolean mDisposed;
	
	protected boolean getIsDisposed()
	{
		return this.mDisposed;
	}

	public void Dispose()
	{
		this.OnDispose();
		this.mDisposed = true;
	}

	protected abstract void OnDispose();
	
}
