/*
 * Runs work on a new thread for each execute call and posts the result to the view's Handler, so
 * OnWorkExecutionCompleted runs on that Handler's thread. The view is checked before the work,
 * after it, and again when the posted runnable runs, since disposal can happen in between;
 * Throwables from either hook go to ACRA.
 */
package ie.evdalia.model.common;

import ie.evdalia.view.common.ICommonView;

import org.acra.ACRA;

public abstract class RunnableWorker<T, V> 
{
	
	private Boolean CheckIfUIDisposed()
	{
		if(this.GetView() == null)return true;
		return this.GetView().IsDisposed();
	}
	
	protected abstract V OnExecuteWorkInBackGround(T arg) throws Throwable;
	protected abstract void OnWorkExecutionCompleted(V result) throws Throwable;
	protected abstract ICommonView GetView(); 
	
	public void execute(T arg)
	{
	    Runnable runnable = new TypedParamRunnable<T>(arg)
	    {						
			public void DoBackGroundWork(T arg) 
			{				
				if(CheckIfUIDisposed())return;
				
				// Stays null if the work throws, so the completion hook then receives null.
				V result = null;
				try
				{
					result = OnExecuteWorkInBackGround(arg);
				}
				catch(Throwable e)
				{
					ACRA.getErrorReporter().handleException(e);
				}
				
				if(CheckIfUIDisposed())return;
				
				// deliver the result on the view's UI thread
				GetView().GetHandler().post(new TypedParamRunnable<V>(result)
				{
					@Override
					public void DoBackGroundWork(V res) 
					{
						if(CheckIfUIDisposed())return;
						
						try
						{
							OnWorkExecutionCompleted(res);
						}
						catch(Throwable e)
						{
							ACRA.getErrorReporter().handleException(e);
						}				
					}
				});
			}
		};
	    Thread thread = new Thread(runnable);
	    thread.start();
	}
}
