/*
 * Runs work on an AsyncTask while subclasses supply only the work, the completion handler and the
 * view. Both stages return early once the view is null or disposed, and any Throwable from either
 * hook goes to ACRA instead of propagating.
 */
package ie.evdalia.model.common;

import android.os.AsyncTask;

import ie.evdalia.view.common.ICommonView;

import org.acra.ACRA;

public abstract class BackGroundWorker<Params, Progress, Result> extends AsyncTask<Params, Progress, Result>
{	
	private Boolean CheckIfUIDisposed()
	{
		if(this.GetView() == null)return true;
		return this.GetView().IsDisposed();
	}

	protected abstract Result OnExecuteWorkInBackGround(Params param) throws Throwable;
	protected abstract void OnWorkExecutionCompleted(Result result)  throws Throwable;
	protected abstract ICommonView GetView(); 
	
	@Override
    protected Result doInBackground(Params... params) 
	{
		if(this.CheckIfUIDisposed())return null;
		
		Params param = null;
		// Only the first parameter is used; with none passed, the work receives null.
		if(params.length > 0)
		{
			param = params[0];
		}
		
		Result result = null;
		
		try
		{
			result = OnExecuteWorkInBackGround(param);
		}
		catch(Throwable e)
		{
			ACRA.getErrorReporter().handleException(e);
		}
		
		// Checked again because the view may be disposed while the work runs.
		if(this.CheckIfUIDisposed())return null;
		
		return result;
    }

	@Override
    protected void onPostExecute(Result result) 
    {
		if(this.CheckIfUIDisposed())return;
		
		try
		{
			this.OnWorkExecutionCompleted(result);
		}
		catch(Throwable e)
		{
			ACRA.getErrorReporter().handleException(e);
		}
    }
	
	
}
