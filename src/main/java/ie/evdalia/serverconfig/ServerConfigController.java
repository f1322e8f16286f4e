/*
 * Controller for the server settings screen: it builds the service endpoint by appending a fixed
 * path to the typed address and validates it off the UI thread. ValidateServer starts a
 * RunnableWorker that calls the server, packs the outcome into a Result, and then reports either
 * the full URL or an error message to the view. The worker stops early once the view is gone,
 * which happens after Dispose clears it.
 */
package ie.evdalia.serverconfig;

import android.content.Context;
import android.text.TextUtils;

import ie.evdalia.model.common.BaseController;
import ie.evdalia.model.common.RunnableWorker;
import ie.evdalia.view.common.ICommonView;

public class ServerConfigController extends BaseController<IServerConfigView>
{
    /**
     * Suffix appended to the entered address; GetServerURL strips the same length back off.
     */
    private static final String aspToken = "/service.asmx";
	public ServerConfigController(IServerConfigView view) 
	{
		super(view);
	}

	private static String GetFullWSURL(String partialAddress)
	{
		return partialAddress + aspToken;
	}
	
	public String GetServerURL(Context context)
	{
		String serverURL = "http://";
		if(GlobalSettings.ServerSettingsHaveBeenSet(context))
		{
			String fullAddress = GlobalSettings.GetWebServiceURL(context);
			// Assumes the stored URL ends with the suffix, as those saved after validation do: for
			// X + "/service.asmx" it returns X.
			serverURL = fullAddress.substring(0, fullAddress.length() - aspToken.length());
		}
		return serverURL;
	}
	
	public void ValidateServer(String serverUrl)
	{
		ValidateServerSettingsWorker worker = new ValidateServerSettingsWorker();
		worker.execute(serverUrl);
	}
	
	private class ValidateServerSettingsWorker extends RunnableWorker<String, Result>
	{

		@Override
		protected Result OnExecuteWorkInBackGround(String serverAddress) 
		{
			String errorResult = null;
			String fullURL = GetFullWSURL(serverAddress);
			try 
			{
				ServerConfigWebCall.ValidateServer(fullURL);
			} 
			catch (Throwable e) 
			{
				// Any failure, including the exception thrown on a null reply, becomes this one
				// fixed message; the cause is not passed on.
				errorResult = "Unable To Connect to Server";
			}


		    Result r = new Result();
		    r.Error = errorResult;
		    // The URL is set even on failure, but the completion handler uses it only when Error
		    // is empty.
		    r.URL = fullURL;
		    return r;
		}

		@Override
		protected void OnWorkExecutionCompleted(Result result) 
		{
			// TextUtils.isEmpty treats null as empty, so a null Error counts as success.
			if(TextUtils.isEmpty(result.Error))
			{
				GetControllerView().OnValidationSucceeded(result.URL);
			}
			else
			{
				GetControllerView().DisplayErrorMessage(result.Error);
			}
		}

		@Override
		protected ICommonView GetView() {
			return GetControllerView();
		}
		
	}
	
	private class Result
	{
		public String Error;
		public String URL;
	}
	
}
